/*
 * Shows one service's cards as swipeable pages under a tab strip. onCreate reads a
 * TransactionSummary from the SERV intent extra, uses its title for the toolbar, builds the
 * CardPagerAdapter from it, and links the SlidingTabLayout to the ViewPager. The tab layout passes
 * page changes to this activity, which selects the page again and reapplies the indicator color.
 * The summary is written under the key SER when the activity's state is saved.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;

import galreza.ezzetech.com.rehanaflexi.adapters.CardPagerAdapter;
import galreza.ezzetech.com.rehanaflexi.model.TransactionSummary;

public class PrepaidActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    private ViewPager pager;
    private CardPagerAdapter pagerAdapter;
    private SlidingTabLayout tabs;
    private TransactionSummary service;
    private Toolbar toolbar;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Moves the pager to the selected page with a smooth scroll and sets the tab indicator
        // back to the accent color.
        pager.setCurrentItem(position, true);
        tabs.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        tabs.setSelected(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prepaid_layout);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        // The toolbar must become the support action bar before getSupportActionBar is used below.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        pager = (ViewPager) findViewById(R.id.prepager);
        // Expects the SERV extra; both the title and the pager adapter come from it.
        service = (TransactionSummary) getIntent().getSerializableExtra("SERV");
        getSupportActionBar().setTitle(service.getTitle());

        pagerAdapter = new CardPagerAdapter(getSupportFragmentManager(), service);

        pager.setAdapter(pagerAdapter);
        tabs = (SlidingTabLayout) findViewById(R.id.pretabs);
        // Tab layout, spacing, listener and colors are set before setViewPager attaches the pager.
        tabs.setTabViewIds(R.layout.custom_tab_view, R.id.tabText);
        tabs.setDistributeEvenly(true);
        tabs.setOnPageChangeListener(this);
        tabs.setBackgroundColor(getResources().getColor(R.color.primary));
        tabs.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        tabs.setViewPager(pager);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so the title and adapter have already been built from the intent
        // extra; the restored summary is what the next save writes.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            service = (TransactionSummary) savedInstanceState.getSerializable("SER");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("SER", service);
        super.onSaveInstanceState(outState);
    }
}
