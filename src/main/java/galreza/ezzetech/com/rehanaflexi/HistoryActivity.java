/*
 * Lists the transaction history of one service passed in through the "SERV" intent extra, loaded
 * from the server by a HistoryLoader kept under loader id 0. Swipe-to-refresh and the search box
 * both clear the list and restart that loader, optionally with a filter, and scrolling near the
 * end asks for more. Each non-empty result replaces historyItems and, after recreation, restores
 * the saved scroll position once. Tapping a row splits its text fields into a details dialog.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.database.DatabaseManager;
import galreza.ezzetech.com.rehanaflexi.model.SubscriptionInfo;
import galreza.ezzetech.com.rehanaflexi.model.TransactionSummary;
import galreza.ezzetech.com.rehanaflexi.util.ServerConfig;
import galreza.ezzetech.com.rehanaflexi.util.ViewUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class HistoryActivity extends AppCompatActivity implements android.support.v4.app.LoaderManager.LoaderCallbacks<ArrayList<SubscriptionInfo>>, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private String baseUrl;
    /**
     * First visible row and its pixel offset, saved across recreation. A savedPosition of -1 means
     * there is nothing left to restore.
     */
    private int savedPosition, savedTop;
    private SwipeRefreshLayout refreshLayout;
    private TransactionSummary service;
    /**
     * True from a swipe refresh until the next result arrives, when it is written back to the
     * refresh indicator.
     */
    boolean refreshing = false;
    private HistoryListAdapter historyAdapter = new HistoryListAdapter(this,this);
    /**
     * Rows that are clicked and shown. Each non-empty result replaces the list, and reloadHistory
     * clears it.
     */
    ArrayList<SubscriptionInfo> historyItems = new ArrayList<>();
    private ListView listView;
    private DatabaseManager dbHelper;
    private static int instanceCount = 0;
    private void showDetails(SubscriptionInfo history) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();
        View root = inflater.inflate(R.layout.sms_details_dialog, null);
        TextView numTxt = (TextView) root.findViewById(R.id.txtNumber);
        TextView typeTxt = (TextView) root.findViewById(R.id.txtType);
        TextView amtTxt = (TextView) root.findViewById(R.id.txtAmount);
        TextView cstTxt = (TextView) root.findViewById(R.id.txtCost);
        TextView trnTxt = (TextView) root.findViewById(R.id.txtTrxId);
        TextView stsTxt = (TextView) root.findViewById(R.id.txtStatus);
        TextView datTxt = (TextView) root.findViewById(R.id.txtDateTime);
        TextView title = (TextView) root.findViewById(R.id.txtDialogTitle);
        dbHelper.open();
        // The title prefers the stored title for the row's service from the local database, and falls
        // back to the current service's title when none is found.
        String storedTitle = dbHelper.getServiceTitle(history.getService());
        dbHelper.close();
        if (storedTitle != null) {
            title.setText(storedTitle+" Details");
        } else {
            title.setText(service.getTitle()+" Details");
        }
        builder.setView(root);
        // Fields are filled one by one so that a malformed entry still shows what parsed before it
        try {
            // Start holds the number and type separated by a space. End holds two "label:value"
            // pairs separated by "-", so an end of "A:50 - C:49" gives amount "50" and cost "49".
            // The renewal field's value after the colon is the transaction id.
            String[] parts = history.getNumber().split(" ");
            String number = parts[0].trim();
            numTxt.setText(number);
            String type = parts[1].trim();
            typeTxt.setText(type);
            parts = history.getLine1().trim().split("-");
            String amount = parts[0].trim().split(":")[1].trim();
            amtTxt.setText(amount);
            String cost = parts[1].trim().split(":")[1].trim();
            cstTxt.setText(cost);
            // getDate() supplies the date-time, and getStatus() supplies the status text, which also
            // picks its color.
            datTxt.setText(history.getDate());
            ViewUtil.setStatusColor(stsTxt, history.getStatus());
            stsTxt.setText(history.getStatus());
            trnTxt.setText(history.getLine2().trim().split(":")[1].trim());
        } catch (ArrayIndexOutOfBoundsException ae) {
            ae.printStackTrace();
        }
        builder.setPositiveButton(getResources().getString(R.string.close), new HistoryDismissListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    /**
     * Loads "<service folder>/<plan>.png" from the app assets as the icon background. It returns
     * false when the asset cannot be opened, leaving the view as it was.
     */
    boolean loadServiceIcon(ImageView serviceIcon, SubscriptionInfo history) {
        AssetManager assets = getAssets();
        InputStream istr;
        boolean isLoaded = false;
        try {
            istr = assets.open(getResources().getString(R.string.service)+"/"+history.getService() + ".png");
            Drawable d = Drawable.createFromStream(istr,history.getService());
            serviceIcon.setBackgroundDrawable(d);
            istr.close();
            isLoaded = true;
        } catch (IOException e) {
            e.printStackTrace();
            isLoaded = false;
        }
        return isLoaded;
    }

    /**
     * Looks up loader id 0 and calls forceLoad() on it; nothing happens when no loader exists yet.
     */
    private void forceLoad() {
        android.support.v4.content.Loader loader = getSupportLoaderManager().getLoader(0);
        if (loader != null) {
            loader.forceLoad();
        }
    }

    /**
     * Returns the loader's isLoading() value, or true when there is no loader. The true case makes
     * onScroll skip paging and makes reloadHistory run only when forced.
     */
    final boolean isLoaderBusy() {
        android.support.v4.content.Loader loader = getSupportLoaderManager().getLoader(0);
        if (loader != null) {
            return ((HistoryLoader)loader).isLoading();
        }
        return true;
    }

    /**
     * False when there is no loader; otherwise reports whether the loader has more pages.
     */
    final boolean canLoadMore() {
        android.support.v4.content.Loader loader = getSupportLoaderManager().getLoader(0);
        if (loader != null) {
            return ((HistoryLoader)loader).hasMorePages();
        }
        return false;
    }

    @Override
    public android.support.v4.content.Loader<ArrayList<SubscriptionInfo>> onCreateLoader(int id, Bundle args) {
        return new HistoryLoader(this, baseUrl, service.getUri());
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader<ArrayList<SubscriptionInfo>> loader, ArrayList<SubscriptionInfo> data) {
        if ((data != null) && data.size() > 0) {
            historyItems = data;
        }
        historyAdapter.notifyDataSetChanged();
        if (savedPosition != -1) {
            listView.setSelectionFromTop(savedPosition, savedTop);
            savedPosition = -1;
        }
        refreshing = false;
        refreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader<ArrayList<SubscriptionInfo>> loader) {
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        reloadHistory(true, null);
    }

    /**
     * Runs when forced or when isLoaderBusy() is false. It empties the list, tells the adapter
     * its data is invalid, gives the filter to loader 0 and calls forceLoad. Loader 0 must
     * already exist, because it is cast and used without a null check.
     */
    public void reloadHistory(boolean force, String searchTag) {
        if (!isLoaderBusy() || force) {
            historyItems.clear();
            historyAdapter.notifyDataSetInvalidated();
            ((HistoryLoader) getSupportLoaderManager().getLoader(0)).setFilter(searchTag);
            forceLoad();
        }
    }

    /**
     * Returns the loader's isFailed() value, or false when there is no loader.
     */
    public boolean hasError() {
        android.support.v4.content.Loader loader = getSupportLoaderManager().getLoader(0);
        if (loader != null) {
            return ((HistoryLoader) loader).isFailed();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Intent intent = getIntent();
        service = (TransactionSummary) intent.getSerializableExtra("SERV");
        getSupportActionBar().setTitle(service.getTitle());
        dbHelper = new DatabaseManager(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.historyContainer);
        listView = (ListView) findViewById(R.id.lvHistoryList);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        listView.setDrawSelectorOnTop(true);
        listView.setAdapter(historyAdapter);
        refreshLayout.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange, R.color.purple);
        refreshLayout.setOnRefreshListener(this);
        // Same domain rule as GlobalActivity: the stored server name plus the controller path,
        // otherwise a fixed host.
        if (ServerConfig.getDomainName(this) != null) {
            baseUrl = ServerConfig.getDomainName(this)+"/"+ EzzeLib.getController();
        } else {
            baseUrl = "https://recharge.example/"+ EzzeLib.getController();
        }
        // Passes id 0 and this activity to the support loader manager; every loader lookup in this
        // class uses id 0.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView)searchItem.getActionView();
        // The flags are ORed onto the existing IME options, so the keyboard shows a search action
        // and stays out of full-screen extract mode.
        int options = searchView.getImeOptions();
        options |= EditorInfo.IME_ACTION_SEARCH;
        options |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        options |= EditorInfo.IME_FLAG_NO_FULLSCREEN;
        searchView.setImeOptions(options);
        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            // Query text from the search view is handled by HistorySearchListener.
            searchView.setOnQueryTextListener(new HistorySearchListener(this, searchView));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        getSupportLoaderManager().destroyLoader(0);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position indexes historyItems directly, so that list must match what the adapter
        // shows.
        showDetails(historyItems.get(position));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the service and the scroll state. The defaults of -1 and 0 mean no position is
        // restored.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            service = (TransactionSummary) savedInstanceState.getSerializable("SER");
        }
        if (savedInstanceState != null) {
            savedPosition = savedInstanceState.getInt("position",-1);
            savedTop = savedInstanceState.getInt("top",0);
        }  else {
            savedPosition = -1;
            savedTop = 0;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("SER", service);
        View v = listView.getChildAt(0);
        // top is the first visible child's offset from the top of the list, or 0 when the list has
        // no children, so the restored list lines up to the pixel.
        int top = (v == null) ? 0 : v.getTop();
        outState.putInt("position",listView.getFirstVisiblePosition());
        outState.putInt("top",top);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Asks for more rows when isLoaderBusy() is false, canLoadMore() is true and the last
        // visible row reaches the second-to-last item. For example, first 10, 8 visible and 19
        // total gives 18 >= 18, which triggers forceLoad. A visibleItemCount of 0 is skipped,
        // so a pass with nothing laid out does not trigger a load.
        if (!isLoaderBusy() && canLoadMore()) {
            if (visibleItemCount != 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1)) {
                forceLoad();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
