package galreza.ezzetech.com.rehanaflexi.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import galreza.ezzetech.com.rehanaflexi.billpay.BillPayFragment;
import galreza.ezzetech.com.rehanaflexi.billpay.SmsLogsFragment;
import galreza.ezzetech.com.rehanaflexi.model.TransactionSummary;

/**
 * Two-tab pager for bill payment. Both tabs receive the same service.
 */
public class BillPagerAdapter extends FragmentPagerAdapter {
    private TransactionSummary service;
    private String[] tabTitles = {"NEW BILLPAY", "BILLPAY HISTORY"};

    public BillPagerAdapter(FragmentManager fm, TransactionSummary service) {
        super(fm);
        this.service = service;
    }

    // Fragment for the tab at the given position.
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;

        // Positions other than 0 and 1 return null; the count of 2 keeps the pager inside this
        // range.
        switch (position) {
            case 0:
                fragment = new BillPayFragment();
                ((BillPayFragment) fragment).setService(this.service);
                break;
            case 1:
                fragment = new SmsLogsFragment();
                ((SmsLogsFragment) fragment).setService(this.service);
                break;
        }

        return fragment;
    }

    // Number of tabs.
    @Override
    public int getCount() {
        // Must match the number of cases in getItem(int) and the length of tabTitles.
        return 2;
    }

    // Title of the tab at the given position.
    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
