package galreza.ezzetech.com.rehanaflexi.adapters;

import android.support.v4.b.ac;
import android.support.v4.b.ao;
import android.support.v4.b.bc;

import galreza.ezzetech.com.rehanaflexi.billpay.BillPayFragment;
import galreza.ezzetech.com.rehanaflexi.billpay.SmsLogsFragment;
import galreza.ezzetech.com.rehanaflexi.model.TransactionSummary;

/**
 * Two-tab pager for bill payment. Both tabs receive the same service.
 */
public class BillPagerAdapter extends bc {
    private TransactionSummary service;
    private String[] tabTitles = {"NEW BILLPAY", "BILLPAY HISTORY"};

    public BillPagerAdapter(ao fm, TransactionSummary service) {
        super(fm);
        this.service = service;
    }

    // Fragment for the tab at the given position.
    @Override
    public ac a(int position) {
        ac getItem = null;

        // Positions other than 0 and 1 return null; the count of 2 keeps the pager inside this
        // range.
        switch (position) {
            case 0:
                getItem = new BillPayFragment();
                ((BillPayFragment) getItem).setUserProfile(this.service);
                break;
            case 1:
                getItem = new SmsLogsFragment();
                ((SmsLogsFragment) getItem).onLoaderReset(this.service);
                break;
        }

        return getItem;
    }

    // Number of tabs.
    @Override
    public int b() {
        // Must match the number of cases in a(int) and the length of tabTitles.
        return 2;
    }

    // Title of the tab at the given position.
    @Override
    public CharSequence b(int position) {
        return tabTitles[position];
    }
}
