/*
 * Supplies a two-tab pager that pairs NEW SMS with SMS HISTORY, giving both pages the
 * TransactionSummary passed in at construction. getItem builds an SmsFragment for position 0 and
 * an SmsLogsFragment for position 1, and returns null for any other position. getCount and
 * getPageTitle both read tabTitles, so titles and pages share one index.
 */
package galreza.ezzetech.com.rehanaflexi.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import galreza.ezzetech.com.rehanaflexi.billpay.SmsFragment;
import galreza.ezzetech.com.rehanaflexi.billpay.SmsLogsFragment;
import galreza.ezzetech.com.rehanaflexi.model.TransactionSummary;

public class SmsPagerAdapter extends FragmentPagerAdapter {
    private String [] tabTitles = {"NEW SMS", "SMS HISTORY"};
    private TransactionSummary service = null;

    public SmsPagerAdapter(FragmentManager fm, TransactionSummary service) {
        super(fm);
        this.service = service;
    }

    /**
     * FragmentPagerAdapter calls this only when it has no fragment for the position yet, so
     * setService runs once for each newly created page.
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if(position == 0){
            fragment = new SmsFragment();
            ((SmsFragment)fragment).setService(service);
        }else if(position == 1){
            fragment = new SmsLogsFragment();
            ((SmsLogsFragment)fragment).setService(service);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
