package galreza.ezzetech.com.rehanaflexi.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import galreza.ezzetech.com.rehanaflexi.billpay.BuyPrepaidFragment;
import galreza.ezzetech.com.rehanaflexi.billpay.SmsLogsFragment;
import galreza.ezzetech.com.rehanaflexi.model.TransactionSummary;

/**
 * Two-tab pager; tab order here must match the position checks in getItem(int), since titles and pages
 * are looked up by the same index.
 */
public class CardPagerAdapter extends FragmentPagerAdapter {
    private String [] tabTitles = {"BUY CARD", "CARD HISTORY"};
    private TransactionSummary service = null;

    public CardPagerAdapter(FragmentManager fm,TransactionSummary service) {
        super(fm);
        this.service = service;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if(position == 0){
            fragment = new BuyPrepaidFragment();
            ((BuyPrepaidFragment)fragment).setService(service);
        }else if(position == 1){
            fragment = new SmsLogsFragment();
            ((SmsLogsFragment)fragment).setService(service);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Page count comes from the title array, so adding a tab means adding both a title and a
        // branch in getItem(int).
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
