/*
 * Shows a bill payment screen for the TransactionSummary passed in the launch intent under SERV.
 * Its title goes into the toolbar, and it is handed to BillPagerAdapter to build the pages of a
 * ViewPager. SlidingTabLayout draws tabs for the pager and reports page changes back to this
 * activity as its listener. Back and up both finish with a slide-right animation. The summary is
 * also written to and read from saved state under the key SER.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;

import galreza.ezzetech.com.rehanaflexi.adapters.BillPagerAdapter;
import galreza.ezzetech.com.rehanaflexi.model.TransactionSummary;

public class BillPayActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

        private Toolbar toolbar;
        private TransactionSummary service;
        private  SlidingTabLayout tabLayout;
        private ViewPager viewPager;
        private BillPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.billpay_layout);

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.billpager);
        // The launch intent must carry a TransactionSummary under SERV; without it the title call
        // on the next line throws.
        service = (TransactionSummary)getIntent().getSerializableExtra("SERV");
        getSupportActionBar().setTitle(service.getTitle());

        // View Pager setup
        pagerAdapter = new BillPagerAdapter(getSupportFragmentManager(), service);
        // Page content comes from the summary given to the adapter, so it follows the launching
        // intent.
        viewPager.setAdapter(pagerAdapter);

        // Sliding tab layout setup
        tabLayout = (SlidingTabLayout) findViewById(R.id.billtabs);
        tabLayout.setTabViewIds(R.layout.custom_tab_view, R.id.tabText);
        tabLayout.setDistributeEvenly(true);
        // Page changes reported by the tab layout reach onPageSelected below.
        tabLayout.setOnPageChangeListener(this);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.primary));
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is consumed and finishes the activity directly, with the same slide-right animation
        // the up button uses.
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
        boolean result = false;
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
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Runs after onCreate, so it only replaces the field; the title and adapter already
            // built from the intent are not rebuilt.
            service = (TransactionSummary) savedInstanceState.getSerializable("SER");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Written before calling super so the summary goes into the saved bundle under SER.
        bundle.putSerializable("SER",service);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the pager on the selected page with a smooth scroll and reapplies the accent
        // indicator colour.
        viewPager.setCurrentItem(position, true);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        tabLayout.setSelected(true);
    }

    /**
     * Scroll offsets and scroll state need no handling here; these methods are present only for
     * the listener interface.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
