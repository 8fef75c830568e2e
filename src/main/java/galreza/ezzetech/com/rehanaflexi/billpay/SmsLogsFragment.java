/*
 * Shows a swipe-refreshable, paged list of history rows and opens a detail dialog when a row is
 * tapped. Loader id 0 is first created when the fragment's menu becomes visible, and it is rebuilt
 * on a swipe. The fragment asks that loader whether it is loading, has more pages or failed, and
 * forces another run when scrolling nears the end. Results replace the items list only when
 * non-empty, and the first delivery after recreation restores the saved scroll position. The
 * dialog parses the row's text lines differently for the "prepaidcard", "billpay" and "sms"
 * service references.
 */
package galreza.ezzetech.com.rehanaflexi.billpay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.R;
import galreza.ezzetech.com.rehanaflexi.model.SubscriptionInfo;
import galreza.ezzetech.com.rehanaflexi.model.TransactionSummary;
import galreza.ezzetech.com.rehanaflexi.util.Logger;
import galreza.ezzetech.com.rehanaflexi.util.ServerConfig;
import galreza.ezzetech.com.rehanaflexi.util.ViewUtil;

import java.util.ArrayList;

/**
 * Fragment listing history rows for the transaction summary set through setService; the service's
 * reference chooses the loader query and which detail dialog layout is shown.
 */
public class SmsLogsFragment extends android.support.v4.app.Fragment implements LoaderManager.LoaderCallbacks<ArrayList<SubscriptionInfo>>, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
    private ListView listView;
    /**
     * savedPosition and savedTop hold the first visible list index and its pixel offset, taken in
     * onSaveInstanceState; a position of -1 means there is nothing to restore.
     */
    private int savedPosition;
    private int savedTop;
    /**
     * Server root plus the EzzeLib controller path, built in onCreate and passed to each
     * HistoryLoader.
     */
    private String baseUrl;
    private HistoryAdapter adapter;
    /**
     * Static, so it is shared by every instance and reset to 0 by each setService call.
     */
    private static int selection = 0;
    private TransactionSummary service;
    boolean loading = false;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Rows used by item clicks; onItemClick indexes into this list by list position.
     */
    ArrayList<SubscriptionInfo> items = new ArrayList<SubscriptionInfo>();

    public SmsLogsFragment()
    {
        adapter = new HistoryAdapter(this, getActivity());
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The options menu is switched off, so onCreateOptionsMenu and the search handler only run
        // if the menu is enabled elsewhere.
        setHasOptionsMenu(false);
        if (savedInstanceState != null)
        {
            // The defaults of -1 and 0 match the fresh-start branch, so a bundle without these
            // keys behaves like a first launch.
            savedPosition = savedInstanceState.getInt("position", -1);
            savedTop = savedInstanceState.getInt("top", 0);
            // The service survives recreation through the bundle; the loader and the dialog
            // both dereference it, so it must be set before either runs.
            service = (TransactionSummary) savedInstanceState.getSerializable("SER");
        }
        else
        {
            savedPosition = -1;
            savedTop = 0;
        }

        // Without a stored domain name a fixed fallback host is used; in both cases the controller
        // path is appended after a slash.
        if (ServerConfig.getDomainName(getActivity()) != null)
            baseUrl = ServerConfig.getDomainName(getActivity()) + "/" + EzzeLib.getController();
        else
            baseUrl = "https://topup-service.example/" + EzzeLib.getController();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The search action is consumed without further work; returning true stops any other
        // handler from seeing it.
        if (id == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void setService(TransactionSummary service)
    {
        this.service = service;
        selection = 0;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.sms_logs_fragment, container, false);
        listView = (ListView) v.findViewById(R.id.lvSMSLogsList);
        // The fragment listens to its own list: scrolling drives paging through onScroll, and
        // clicks open the detail dialog.
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        listView.setDrawSelectorOnTop(true);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.smsContainer);
        swipeRefresh.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange, R.color.purple);
        // A swipe calls onRefresh, which rebuilds loader 0 from scratch.
        swipeRefresh.setOnRefreshListener(this);
        return v;
    }

    // Loader delivered its result
    @Override
    public void onLoadFinished(Loader<ArrayList<SubscriptionInfo>> loader, ArrayList<SubscriptionInfo> data)
    {
        // A null or empty result keeps the previous rows, so a refresh that returns nothing leaves
        // the old list on screen.
        if (data != null && data.size() > 0) items = data;
        adapter.notifyDataSetChanged();
        // The scroll position is restored only once; resetting savedPosition to -1 stops later
        // page loads from jumping back.
        if (savedPosition != -1)
        {
            listView.setSelectionFromTop(savedPosition, savedTop);
            savedPosition = -1;
        }
        loading = false;
        // Hides the spinner whether the load came from a swipe or from paging.
        swipeRefresh.setRefreshing(false);
    }

    // Loader was reset
    @Override
    public void onLoaderReset(Loader<ArrayList<SubscriptionInfo>> loader)
    {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The list position is used directly as an index into items, so items must hold more than
        // position rows or get throws IndexOutOfBoundsException.
        showDetailsDialog(items.get(position));
    }

    public void onSaveInstanceState(Bundle outState)
    {
        // With row 12 shown partly scrolled off by 30 pixels, this saves position 12 and top -30;
        // an empty list has no child and saves top 0.
        int index = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();
        outState.putInt("position", index);
        outState.putInt("top", top);
        // Saving the service lets onCreate put it back, so onCreateLoader and the dialog can still
        // read its reference after recreation.
        outState.putSerializable("SER", this.service);
        super.onSaveInstanceState(outState);
    }

    // Creates the history loader
    @Override
    public Loader<ArrayList<SubscriptionInfo>> onCreateLoader(int id, Bundle args)
    {
        // service must be non-null here; setService or restored state supplies it.
        return new HistoryLoader(getActivity(), baseUrl, service.getUri());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

    // Loads the next page once the list is scrolled near its end
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Paging needs three things: no load running, the loader reporting more pages, and at
        // least one visible row, because visibleItemCount is 0 before layout.
        if (!isLoading() && hasMore() && visibleItemCount != 0)
        {
            // Fires one row before the end: with 20 items, first visible 12 and 7 visible, 12 + 7
            // = 19 >= 19, so loadMore runs.
            if ((firstVisibleItem + visibleItemCount) >= (totalItemCount - 1))
            {
                loadMore();
            } else
            {
                Logger.log("NO RES");
            }
        }
        else{
            Logger.log("NO RES");
        }
    }

    /**
     * Returns true while loader 0 does not exist yet, which blocks paging until initLoader has
     * created it.
     */
    final boolean isLoading()
    {
        Loader loader = getLoaderManager().getLoader(0);
        boolean stillLoading = true;

        if (loader != null)
            stillLoading = ((HistoryLoader)loader).isLoading();
        return stillLoading;
    }

    /**
     * Returns false without a loader; otherwise the HistoryLoader decides whether another page
     * exists.
     */
    final boolean hasMore()
    {
        Loader loader = getLoaderManager().getLoader(0);
        boolean hasMore = false;

        if (loader != null)
            hasMore = ((HistoryLoader)loader).hasMorePages();

        return hasMore;
    }

    /**
     * Returns false when loader 0 does not exist; otherwise it reports the HistoryLoader's error
     * flag.
     */
    public boolean hasLoadError()
    {
        Loader loader = getLoaderManager().getLoader(0);
        boolean hasError = false;

        if (loader != null)
            hasError = ((HistoryLoader)loader).hasError();

        return hasError;
    }

    /**
     * Re-runs loader 0 in place rather than recreating it, so the HistoryLoader's own state
     * carries into the next load; does nothing if the loader was never created.
     */
    private void loadMore()
    {
        Loader loader = getLoaderManager().getLoader(0);

        if (loader != null)
            loader.forceLoad();
    }

    public void onDestroy()
    {
        // Destroying loader 0 here stops it from delivering into a fragment whose views are gone.
        getLoaderManager().destroyLoader(0);
        super.onDestroy();
    }

    // Swipe-to-refresh: drop the loader and start it again
    @Override
    public void onRefresh() {
        // Destroy must come before init: initLoader alone would reuse the existing loader 0 and
        // its data instead of building a fresh HistoryLoader.
        loading = true;
        getLoaderManager().destroyLoader(0);
        getLoaderManager().initLoader(0 , null, this);
    }

    /**
     * Loading starts only once the menu becomes visible; repeated calls with visible true reuse
     * the loader that already exists.
     */
    public void setMenuVisibility(final boolean visible)
    {
        super.setMenuVisibility(visible);

        if (visible)
            getLoaderManager().initLoader(0 , null, this);
    }


    /**
     * Builds a dialog that cannot be cancelled; the service reference, compared
     * case-insensitively, picks the layout, and a reference matching none of the three shows only
     * the Close button.
     */
    private void showDetailsDialog(SubscriptionInfo item) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        if (this.service.getUri().equalsIgnoreCase("prepaidcard")) {
            View prepaidCardLayout = inflater.inflate(R.layout.prepaid_card_history_row, null);
            TextView txtOpt = (TextView) prepaidCardLayout.findViewById(R.id.txtOpt);
            TextView txtAmount = (TextView) prepaidCardLayout.findViewById(R.id.txtAmount);
            TextView txtCost = (TextView) prepaidCardLayout.findViewById(R.id.txtCost);
            TextView txtSerial = (TextView) prepaidCardLayout.findViewById(R.id.txtSerial);
            TextView txtPIN = (TextView) prepaidCardLayout.findViewById(R.id.txtPIN);
            TextView txtStatus = (TextView) prepaidCardLayout.findViewById(R.id.txtStatus);
            TextView txtDateTime = (TextView) prepaidCardLayout.findViewById(R.id.txtDateTime);
            TextView txtTitle = (TextView) prepaidCardLayout.findViewById(R.id.txtDialogTitle);
            txtTitle.setText(this.service.getTitle() + " Details");
            builder.setView(prepaidCardLayout);

            try {

                // A provider of "-1" means no provider, so the row's number is shown in its place.
                if (!item.getProvider().equals("-1"))
                    txtOpt.setText(item.getProvider());
                else
                    txtOpt.setText(item.getNumber());
                // Line1 is read as "label: value - label: value"; for example "Amount: 100 - Cost:
                // 98" splits on '-' into two parts, and splitting each on ':' gives 100 and 98. A
                // line with no '-' or no ':' throws ArrayIndexOutOfBoundsException.
                String summary = item.getLine1().trim();
                String[] details = summary.split("-");
                txtAmount.setText(details[0].trim().split(":")[1].trim());
                txtCost.setText(details[1].trim().split(":")[1].trim());
                // Line2 is split at "PIN:": the text before it is "label: serial", and the rest is
                // the PIN, so "Serial: 123 PIN: 456" yields 123 and 456.
                String[] security = item.getLine2().trim().split("PIN:");
                txtSerial.setText(security[0].trim().split(":")[1].trim());
                txtPIN.setText(security[1].trim());
                ViewUtil.setStatusColor(txtStatus, item.getStatus());
                txtStatus.setText(item.getStatus());
                txtDateTime.setText(item.getDate());

            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
        }

        if (this.service.getUri().equalsIgnoreCase("billpay")) {
            View billPayLayout = inflater.inflate(R.layout.billpay_dialog_list, null);
            TextView txtProvider = (TextView) billPayLayout.findViewById(R.id.txtProvider);
            TextView txtNumber = (TextView) billPayLayout.findViewById(R.id.txtNumber);
            TextView txtAmount = (TextView) billPayLayout.findViewById(R.id.txtAmount);
            TextView txtCost = (TextView) billPayLayout.findViewById(R.id.txtCost);
            TextView txtTrxId = (TextView) billPayLayout.findViewById(R.id.txtTrxId);
            TextView txtStatus = (TextView) billPayLayout.findViewById(R.id.txtStatus);
            TextView txtDateTime = (TextView) billPayLayout.findViewById(R.id.txtDateTime);
            TextView txtTitle = (TextView) billPayLayout.findViewById(R.id.txtDialogTitle);
            txtTitle.setText(this.service.getTitle() + " Details");
            builder.setView(billPayLayout);


            try {
                // The provider is read as "label:value" and only the part after the first colon is
                // shown; a provider of "-1" leaves the field as inflated.
                if (!item.getProvider().equals("-1")) {
                    String option = item.getProvider().trim();
                    String[] opt = option.split(":");
                    txtProvider.setText(opt[1]);
                }
                // Only the text before the first space of the number is shown.
                String[] number = item.getNumber().split(" ");
                txtNumber.setText(number[0].trim());
                String summary = item.getLine1().trim();
                String[] details = summary.split("-");
                txtAmount.setText(details[0].trim().split(":")[1].trim());
                txtCost.setText(details[1].trim().split(":")[1].trim());
                // The part of Line2 after its first colon is shown as the transaction ID; text
                // after a second colon is dropped.
                txtTrxId.setText(item.getLine2().trim().split(":")[1].trim());
                ViewUtil.setStatusColor(txtStatus, item.getStatus());
                txtStatus.setText(item.getStatus());
                txtDateTime.setText(item.getDate());

            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
        }

        if (this.service.getUri().equalsIgnoreCase("sms")) {
            View smsLayout = inflater.inflate(R.layout.sms_dialog_list, null);
            TextView txtNumber = (TextView) smsLayout.findViewById(R.id.txtNumber);
            TextView txtSenderId = (TextView) smsLayout.findViewById(R.id.txtSenderID);
            TextView txtMessage = (TextView) smsLayout.findViewById(R.id.txtMessage);
            TextView txtAmount = (TextView) smsLayout.findViewById(R.id.txtAmount);
            TextView txtCost = (TextView) smsLayout.findViewById(R.id.txtCost);
            TextView txtStatus = (TextView) smsLayout.findViewById(R.id.txtStatus);
            TextView txtDateTime = (TextView) smsLayout.findViewById(R.id.txtDateTime);
            TextView txtTitle = (TextView) smsLayout.findViewById(R.id.txtDialogTitle);
            txtTitle.setText(this.service.getTitle() + " Details");
            builder.setView(smsLayout);


            try {
                txtNumber.setText(item.getNumber());
                String summary = item.getLine1().trim();
                // For SMS the first part of Line1 gives the sender ID and the second the cost,
                // while Line2 is shown whole as the message.
                String[] details = summary.split("-");
                txtSenderId.setText(details[0].trim().split(":")[1].trim());
                txtCost.setText(details[1].trim().split(":")[1].trim());
                txtMessage.setText(item.getLine2());
                ViewUtil.setStatusColor(txtStatus, item.getStatus());
                txtStatus.setText(item.getStatus());
                txtDateTime.setText(item.getDate());
            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
        }

        // The Close button is the only way out, because setCancelable(false) ignores back presses
        // and outside taps.
        builder.setPositiveButton(getResources().getString(R.string.close) , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
