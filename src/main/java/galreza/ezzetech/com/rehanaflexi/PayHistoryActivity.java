/*
 * Shows a paged list of past payments with pull-to-refresh and a running total. A single loader
 * with id 0 fetches the pages, using an endpoint URL worked out in onCreate; onLoadFinished swaps
 * in the delivered list, updates the total text and stops the refresh spinner. Scrolling near the
 * end forces the same loader to fetch again, while a swipe refresh clears the list, resets the
 * loader's paging state and reloads. The first visible row and its pixel offset are saved across
 * recreation and reapplied after the next finished load.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.model.OrderInfo;
import galreza.ezzetech.com.rehanaflexi.util.ServerConfig;

import java.util.ArrayList;

public class PayHistoryActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<ArrayList<OrderInfo>>, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    private SwipeRefreshLayout refreshLayout;
    private ListView historyList;
    private TextView totalReceiveText;

    private static int pageCounter = 0;
    /**
     * Holds the current rows; onLoadFinished replaces this reference with the loader's list rather
     * than appending to it, and reload empties it in place.
     */
    ArrayList<OrderInfo> payments = new ArrayList<OrderInfo>();
    boolean refreshing = false;
    private PayHistoryAdapter adapter = new PayHistoryAdapter(this, this);
    private GalreZaApplication app;

    private String endpointUrl;
    /**
     * Static, so it keeps its last value across instances of this screen; it is written to the
     * total text only after a non-empty load.
     */
    public static String totalAmount = "0000";

    /**
     * Row index to scroll back to after the next load, or -1 when none is pending; as an int field
     * it starts at 0, so the first finished load also scrolls to the top once.
     */
    private int savedPosition;
    private int savedTop;

    /**
     * Asks loader 0 to fetch again; does nothing if it has not been created yet or has been
     * destroyed.
     */
    private void forceLoad() {
        Loader<ArrayList<OrderInfo>> loader = getSupportLoaderManager().getLoader(0);
        if (loader != null) {
            loader.forceLoad();
        }
    }

    /**
     * Treats a missing loader as busy, so reload(false) and onScroll start nothing until
     * initLoader has run.
     */
    final boolean isLoaderBusy() {
        Loader<ArrayList<OrderInfo>> loader = getSupportLoaderManager().getLoader(0);
        return loader != null ? ((PayHistoryLoader) loader).isLoading() : true;
    }

    /**
     * A missing loader reports that there are no further pages.
     */
    final boolean canLoadMore() {
        Loader<ArrayList<OrderInfo>> loader = getSupportLoaderManager().getLoader(0);
        return loader != null ? ((PayHistoryLoader) loader).hasMore() : false;
    }

    @Override
    public Loader<ArrayList<OrderInfo>> onCreateLoader(int i, Bundle bundle) {
        // Called from initLoader in onCreate, which is why endpointUrl must be assigned before
        // that call.
        return new PayHistoryLoader(this, endpointUrl);
    }

    @Override
    public void onRefresh() {
        refreshing = true;
        reload(true);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<OrderInfo>> loader) {

    }

    @Override
    public void onLoadFinished(Loader<ArrayList<OrderInfo>> loader, ArrayList<OrderInfo> data) {
        // A null or empty result leaves the current list and total untouched, but the adapter is
        // still refreshed and the spinner stopped, so a failed page does not leave the spinner
        // running.
        if (data != null && data.size() > 0) {
            payments = data;
            totalReceiveText.setText(totalAmount);
        }

        adapter.notifyDataSetChanged();

        // Applies the saved scroll position once, then marks it used with -1 so later page loads
        // do not jump back.
        if (savedPosition != -1) {
            historyList.setSelectionFromTop(savedPosition, savedTop);
            savedPosition = -1;
        }

        refreshing = false;
        refreshLayout.setRefreshing(false);
    }

    /**
     * With clear true this runs even while a load is in flight, as a swipe refresh needs; with
     * false it runs only when the loader is idle. In both cases the list is emptied, the adapter
     * invalidated and the loader's state reset before the forced fetch.
     */
    public void reload(boolean clear) {
        if (!isLoaderBusy() || clear) {
            payments.clear();
            adapter.notifyDataSetInvalidated();
            ((PayHistoryLoader) (getSupportLoaderManager().getLoader(0))).resetState();
            forceLoad();
        }
    }

    public boolean hasError() {
        Loader<ArrayList<OrderInfo>> loader = getSupportLoaderManager().getLoader(0);
        return loader != null ? ((PayHistoryLoader) loader).hasError() : false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_history_layout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        app = (GalreZaApplication)getApplicationContext();

        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.phistoryContainer);
        historyList = (ListView) findViewById(R.id.lvPHistoryList);
        historyList.setOnScrollListener(this);
        historyList.setDrawSelectorOnTop(true);
        historyList.setAdapter(adapter);

        totalReceiveText = (TextView) findViewById(R.id.txtTotalReceive);

        refreshLayout.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange, R.color.purple);
        refreshLayout.setOnRefreshListener(this);

        // The endpoint is the configured domain plus the controller path, or a fixed fallback host
        // with the same path when no domain is stored.
        if (ServerConfig.getDomainName(this) != null) {
            endpointUrl = ServerConfig.getDomainName(this) + "/" + EzzeLib.getController();
        } else {
            endpointUrl = "https://topup.example/" + EzzeLib.getController();
        }

        // Id 0 is the id that every other method here looks up.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onDestroy() {
        // Removes loader 0 so a later instance of this screen starts with a new one.
        getSupportLoaderManager().destroyLoader(0);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            savedPosition = savedInstanceState.getInt("position", -1);
            savedTop = savedInstanceState.getInt("top", 0);
        } else {
            savedPosition = -1;
            savedTop = 0;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Records the position of the top row and how far its view is scrolled above the list's
        // top; for example, position 12 with top -30 reopens with row 12 shifted 30 pixels up. An
        // empty list saves offset 0.
        View v = historyList.getChildAt(0);
        int top = (v == null) ? 0 : v.getTop();
        outState.putInt("position", historyList.getFirstVisiblePosition());
        outState.putInt("top", top);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
        // load the next page once the list is scrolled to (nearly) its end
        boolean loadMore = firstVisible + visibleCount >= totalCount - 1;
        // With 20 rows and 8 visible from row 11, 11+8=19 reaches 20-1, so a page is fetched. The
        // visibleCount check stops an empty list, where 0+0 >= -1, from starting a load, and the
        // busy check stops a second fetch while one is running.
        if (!isLoaderBusy() && canLoadMore() && visibleCount != 0 && loadMore) {
            forceLoad();
        }
    }

}
