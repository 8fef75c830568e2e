package galreza.ezzetech.com.rehanaflexi.adapters;

import android.support.v4.b.ac;
import android.support.v4.b.ao;
import android.support.v4.b.bc;

import galreza.ezzetech.com.rehanaflexi.billpay.SmsFragment;
import galreza.ezzetech.com.rehanaflexi.billpay.SmsLogsFragment;
import galreza.ezzetech.com.rehanaflexi.model.TransactionSummary;

/**
 * Same layout as CardPagerAdapter, but page 0 is the new-SMS screen.
 */
public class SmsPagerAdapter extends bc {
    private String [] tabTitles = {"NEW SMS", "SMS HISTORY"};
    private TransactionSummary service = null;

    public SmsPagerAdapter(ao fm, TransactionSummary service) {
        super(fm);
        this.service = service;
    }

    @Override
    public ac a(int position) {
        ac fragment = null;
        if(position == 0){
            fragment = new SmsFragment();
            ((SmsFragment)fragment).setSettings(service);
        }else if(position == 1){
            fragment = new SmsLogsFragment();
            ((SmsLogsFragment)fragment).setSettings(service);
        }
        return fragment;
    }

    @Override
    public int b() {
        return tabTitles.length;
    }

    @Override
    public CharSequence b(int position) {
        return tabTitles[position];
    }
}
