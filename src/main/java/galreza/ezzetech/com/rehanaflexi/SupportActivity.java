/*
 * Lists support tickets for one service in a paged, pull-to-refresh list and opens either a
 * ticket's messages or the new-ticket screen. Loader 0, a SupportTicketLoader built from baseUrl
 * and the service URI, supplies the pages, and the activity asks it whether it is loading, has
 * more pages or has failed. Scrolling near the end forces the next page, a swipe empties the list
 * and resets the loader, and onResume rebuilds the loader each time. The first visible row and its
 * offset survive recreation and are reapplied after the next load.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.model.ShippingDetails;
import galreza.ezzetech.com.rehanaflexi.model.TransactionSummary;
import galreza.ezzetech.com.rehanaflexi.util.ServerConfig;

import java.util.ArrayList;

/**
 * Activity to show the support tickets.
 */
public class SupportActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<ArrayList<ShippingDetails>>,
                                                                  SwipeRefreshLayout.OnRefreshListener,
                                                                  View.OnClickListener, AbsListView.OnScrollListener,
                                                                  AdapterView.OnItemClickListener
{
    static int sharedCounter;
    private String baseUrl;

    private TransactionSummary service;
    private SwipeRefreshLayout swipeRefresh;
    private ListView listView;
    /**
     * Row index and pixel offset to restore after the next load; -1 means there is nothing to
     * restore, and the position returns to -1 once it has been applied.
     */
    private int savedPosition, savedTop;
    private FloatingActionButton fabPlus;

    ArrayList<ShippingDetails> items = new ArrayList<>();
    private SupportListAdapter adapter = new SupportListAdapter(this, this);
    boolean refreshing = false;

    /**
     * Does nothing when loader 0 does not exist yet, which is the case before the first onResume.
     */
    private void forceLoad() {
        Loader loader = getSupportLoaderManager().getLoader(0);

        if (null != loader)
            loader.forceLoad();
    }

    /**
     * Returns the loader's isLoading() value. With no loader it returns true, which makes onScroll
     * and reload treat the list as busy.
     */
    final boolean isLoaderBusy() {
        Loader loader = getSupportLoaderManager().getLoader(0);

        if (null != loader)
            return ((SupportTicketLoader) loader).isLoading();

        return true;
    }

    /**
     * With no loader it reports no further pages, so onScroll never forces a load.
     */
    final boolean canLoadMore() {
        Loader loader = getSupportLoaderManager().getLoader(0);

        if (null != loader)
            return ((SupportTicketLoader) loader).hasMorePages();

        return false;
    }

    @Override
    public Loader<ArrayList<ShippingDetails>> onCreateLoader(int id, Bundle args) {
        // Reads baseUrl and service, so it must run after onCreate has set both; initLoader is
        // only called from onResume, which guarantees that order.
        return new SupportTicketLoader(this, baseUrl, service.getUri());
    }

    @Override
    public void onRefresh() {
        refreshing = true;

        // A swipe always forces a reload with a null term, even when a page is already loading.
        reload(true, null);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<ShippingDetails>> loader) {
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<ShippingDetails>> loader,
                               ArrayList<ShippingDetails> data) {
        // A null or empty result leaves items unchanged, so after reload has cleared it the list
        // stays empty.
        if (null != data && data.size() > 0)
            items = data;

        adapter.notifyDataSetChanged();

        // On a fresh start onRestoreInstanceState is not called and savedPosition is still 0, so
        // the first load scrolls to the top row.
        if (savedPosition != -1) {
            listView.setSelectionFromTop(savedPosition, savedTop);

            savedPosition = -1;
        }

        refreshing = false;
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Runs when forced or when isLoaderBusy() is false. Loader 0 must already exist, since
     * resetState is called on it directly.
     */
    public void reload(boolean force, String term) {
        if (!isLoaderBusy() || force) {
            // The list is emptied and the adapter invalidated before the loader is reset, so old
            // rows are gone while the new data loads.
            items.clear();
            adapter.notifyDataSetInvalidated();

            SupportTicketLoader loader = (SupportTicketLoader) getSupportLoaderManager().getLoader(0);

            loader.resetState(term);

            forceLoad();
        }
    }

    public boolean hasError() {
        Loader loader = getSupportLoaderManager().getLoader(0);

        if (null != loader)
            return ((SupportTicketLoader) loader).didFail();
        return false;
    }

    @Override
    public void onClick(View view) {
        // The plus button is the only view given this listener, so any click opens the new-ticket
        // screen.
        Intent intent = new Intent(this, NewSupportActivity.class);

        startActivity(intent);

        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.support_layout);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The starting intent must carry a TransactionSummary under "SERV". Its title becomes the
        // title.
        service = (TransactionSummary) getIntent().getSerializableExtra("SERV");
        getSupportActionBar().setTitle(service.getTitle());

        // The stored domain, when present, prefixes the controller path, otherwise a fixed
        // fallback host does; every loader created later uses this value.
        if (null != ServerConfig.getDomainName(this))
            baseUrl = ServerConfig.getDomainName(this) + "/" + EzzeLib.getController();
        else
            baseUrl = "https://mobile-topup.example" + "/" + EzzeLib.getController();

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.supportContainer);
        listView = (ListView) findViewById(R.id.lvSupportList);
        fabPlus = (FloatingActionButton) findViewById(R.id.normal_plus);

        fabPlus.setOnClickListener(this);

        swipeRefresh.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange, R.color.purple);
        swipeRefresh.setOnRefreshListener(this);

        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        listView.setDrawSelectorOnTop(true);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        getSupportLoaderManager().destroyLoader(0);

        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes items directly, which assumes the adapter's rows follow items in order;
        // the chosen ticket is passed to SupportMessageActivity under "SPP".
        ShippingDetails item = items.get(position);

        Intent intent = new Intent(this, SupportMessageActivity.class);
        intent.putExtra("SPP", item);

        startActivity(intent);

        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

            return true;
        }
        else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Replaces the service read from the intent in onCreate with the copy saved under "SER".
        if (null != savedInstanceState)
            service = (TransactionSummary) savedInstanceState.getSerializable("SER");

        if (null != savedInstanceState) {
            savedPosition = savedInstanceState.getInt("position", -1);
            savedTop = savedInstanceState.getInt("top", 0);
        }
        else {
            savedPosition = -1;
            savedTop = 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Destroying first makes initLoader call onCreateLoader for a new loader on every resume
        // instead of reusing the existing one, including after returning from a ticket or the
        // new-ticket screen.
        getSupportLoaderManager().destroyLoader(0);
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("SER", service);

        // Saves the first visible row and its top edge offset from the list top; when the list has
        // no child views the offset is 0.
        View view = listView.getChildAt(0);
        int position;
        position = listView.getFirstVisiblePosition();

        int top;
        if (null != view)
            top = view.getTop();
        else
            top = 0;

        outState.putInt("position", position);
        outState.putInt("top", top);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Nothing is requested while a page is loading, when the loader reports no more pages, or
        // when no rows are visible.
        if (isLoaderBusy()) {
            return;
        }
        else if (!canLoadMore())
            return;

        if (visibleItemCount == 0)
            return;
        else if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
            forceLoad();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    static {
        sharedCounter = 0;
    }
}
