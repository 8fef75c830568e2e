package galreza.ezzetech.com.rehanaflexi.adapters;

import android.support.v4.b.ac;
import android.support.v4.b.ao;
import android.support.v4.b.bc;

import galreza.ezzetech.com.rehanaflexi.billpay.BuyPrepaidFragment;
import galreza.ezzetech.com.rehanaflexi.billpay.SmsLogsFragment;
import galreza.ezzetech.com.rehanaflexi.model.TransactionSummary;

/**
 * Two-tab pager; tab order here must match the position checks in a(int), since titles and pages
 * are looked up by the same index.
 */
public class CardPagerAdapter extends bc {
    private String [] tabTitles = {"BUY CARD", "CARD HISTORY"};
    private TransactionSummary service = null;

    public CardPagerAdapter(ao fm,TransactionSummary service) {
        super(fm);
        this.service = service;
    }

    @Override
    public ac a(int position) {
        ac fragment = null;
        if(position == 0){
            fragment = new BuyPrepaidFragment();
            ((BuyPrepaidFragment)fragment).setUserInfo(service);
        }else if(position == 1){
            fragment = new SmsLogsFragment();
            ((SmsLogsFragment)fragment).setSettings(service);
        }
        return fragment;
    }

    @Override
    public int b() {
        // Page count comes from the title array, so adding a tab means adding both a title and a
        // branch in a(int).
        return tabTitles.length;
    }

    @Override
    public CharSequence b(int position) {
        return tabTitles[position];
    }
}
