/*
 * Shows the SMS pages for the service passed in the "SERV" extra in a ViewPager, with a
 * SlidingTabLayout as its tab bar. onCreate sets up the toolbar, builds SmsPagerAdapter from the
 * service and styles the tabs. It registers this activity as the tab layout's page-change listener
 * before setViewPager wires the pager and builds the tabs. Back and up both close with a slide
 * transition. The service is kept across state save and restore under "SER".
 */
package galreza.ezzetech.com.rehanaflexi;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;

import galreza.ezzetech.com.rehanaflexi.adapters.SmsPagerAdapter;
import galreza.ezzetech.com.rehanaflexi.model.TransactionSummary;

public class SMSActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private SmsPagerAdapter pagerAdapter;
    private SlidingTabLayout slidingTabs;
    private TransactionSummary service;
    private Toolbar toolbar;
    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {

    }

    /**
     * Each time this callback fires with a position, it passes that position and true to the
     * pager. It then re-applies the accent indicator colour and marks the tab layout selected.
     */
    @Override
    public void onPageSelected(int position) {
        viewPager.setCurrentItem(position, true);
        slidingTabs.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        slidingTabs.setSelected(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sms_layout);
        toolbar=(Toolbar)findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        viewPager=(ViewPager)findViewById(R.id.smspager);
        service=(TransactionSummary)getIntent().getSerializableExtra("SERV");
        getSupportActionBar().setTitle(service.getTitle());
        pagerAdapter=new SmsPagerAdapter(getSupportFragmentManager(),service);
        viewPager.setAdapter(pagerAdapter);
        slidingTabs=(SlidingTabLayout)findViewById(R.id.smstabs);
        // Must be set before setViewPager, because populateTabs reads these ids when it builds the
        // tabs.
        slidingTabs.setTabViewIds(R.layout.custom_tab_view,R.id.tabText);
        slidingTabs.setDistributeEvenly(true);
        // Registered before setViewPager; the tab layout keeps this activity in its
        // pageChangeListener field.
        slidingTabs.setOnPageChangeListener(this);
        slidingTabs.setBackgroundColor(getResources().getColor(R.color.primary));
        slidingTabs.setSelectedIndicatorColors(getResources().getColor(R.color.accent));
        slidingTabs.setViewPager(viewPager);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventProcessed=true;
        if(keyCode==KeyEvent.KEYCODE_BACK){
            SMSActivity.this.finish();
            overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
        }
        else{
            eventProcessed=super.onKeyDown(keyCode,event);
        }
        return eventProcessed;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean eventProcessed=true;
        if(item.getItemId()==android.R.id.home){
            SMSActivity.this.finish();
            overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
        }
        else{
            eventProcessed=super.onOptionsItemSelected(item);
        }
        return eventProcessed;
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Any non-null bundle overwrites the intent's service with the value stored under "SER".
        if(savedInstanceState!=null){
            service=(TransactionSummary)savedInstanceState.getSerializable("SER");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("SER",service);
        super.onSaveInstanceState(outState);
    }
}
