/*
 * Checks the history, payment history and report screens against transactions posted straight to
 * the test server. Each test signs in, then uses topUp or send to post encrypted request envelopes
 * with the signed-in token, so the screens under test only read data. rows renders each data row
 * through the list adapter and joins its texts with bars, so one string comparison covers a whole
 * row. scrollToEnd, refresh and activity recreation drive the paging and reloads.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import galreza.ezzetech.com.rehanaflexi.model.ApiKeys;
import galreza.ezzetech.com.rehanaflexi.util.QueryBuilder;
import galreza.ezzetech.com.rehanaflexi.util.TokenStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Transaction history, payment history and report, read from what the stand-in has recorded. */
public class HistoryReportTest extends AppTestBase {

    @Test
    public void historyPagesRefreshesSearchesAndShowsDetails() {
        DashboardActivity dash = signIn("reseller", "secret123");
        // Thirteen top-ups fill more than one page: the first page holds 10 rows, and the latest
        // top-up, the recharge, comes first.
        for (int i = 1; i <= 12; i++) topUp("flexiload", String.format("0171100%04d", i), 10 * i);
        topUp("recharge", "01811000000", 25);
        HistoryActivity history = open(HistoryActivity.class, tapTile(dash, "history", HistoryActivity.class));
        ListView list = history.findViewById(R.id.lvHistoryList);
        waitFor("the first page", () -> rows(list).size() == 10);
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("01811000000 Recharge|"));
        // Reaching the last row loads the next page, which adds the remaining 3 rows for 13 in
        // all; row 12 is the oldest top-up, 01711000001.
        scrollToEnd(list);
        waitFor("the second page", () -> rows(list).size() == 13);
        assertTrue(rows(list).get(12), rows(list).get(12).startsWith("01711000001 Prepaid|"));

        topUp("flexiload", "01911000000", 500);
        refresh(history.findViewById(R.id.historyContainer));
        // After a pull-to-refresh the list is back to a single page of 10, with the newest top-up
        // first.
        waitFor("the refreshed first page", () -> rows(list).size() == 10 && rows(list).get(0).startsWith("01911000000"));

        history.findViewById(R.id.action_search).performClick();
        idle();
        // Submitting 0181 must leave only the recharge to 01811000000.
        find(history.getWindow().getDecorView(), SearchView.class).setQuery("0181", true);
        waitFor("the search result", () -> rows(list).size() == 1);
        list.performItemClick(list.getChildAt(0), 0, list.getAdapter().getItemId(0));
        // The details dialog is checked piece by piece: title, number, both amounts, transaction
        // id and status.
        String details = dialogTexts(latestDialog());
        for (String s : new String[]{"Recharge Details", "01811000000", "25.00", "24.25", "TX1013", "SUCCESS"})
            assertTrue(details, details.contains(s));
    }

    @Test
    public void historyKeepsItsPlaceWhenRecreated() {
        DashboardActivity dash = signIn("reseller", "secret123");
        for (int i = 1; i <= 10; i++) topUp("flexiload", String.format("0171100%04d", i), 10 * i);
        ActivityController<HistoryActivity> c =
                Robolectric.buildActivity(HistoryActivity.class, tapTile(dash, "history", HistoryActivity.class)).setup();
        ListView list = c.get().findViewById(R.id.lvHistoryList);
        waitFor("the history", () -> rows(list).size() == 10);
        // Scrolling by one list height moves the first visible row past 0, and recreate must
        // restore that same row after reloading.
        list.scrollListBy(list.getHeight());
        idle();
        int first = list.getFirstVisiblePosition();
        assertTrue(String.valueOf(first), first > 0);

        c.recreate();
        ListView again = c.get().findViewById(R.id.lvHistoryList);
        waitFor("the history at the same row", () -> rows(again).size() == 10 && again.getFirstVisiblePosition() == first);
    }

    @Test
    public void paymentHistoryShowsPaymentsAndTheReceivedTotal() {
        DashboardActivity dash = signIn("reseller", "secret123");
        // Two vouchers are redeemed in order; the list shows the later one first, and the total is
        // their sum, 500 + 250 = 750.00.
        send(ApiKeys.getVoucherEndpoint(), ApiKeys.pinParams[0], "5000100010001000", ApiKeys.pinParams[1], "1234");
        send(ApiKeys.getVoucherEndpoint(), ApiKeys.pinParams[0], "5000100010002000", ApiKeys.pinParams[1], "5678");
        shadowOf(dash).clickMenuItem(R.id.action_paymenthistory);
        PayHistoryActivity pay = open(PayHistoryActivity.class, nextStarted("payment history"));
        ListView list = pay.findViewById(R.id.lvPHistoryList);
        waitFor("the payments", () -> rows(list).size() == 2);
        assertTrue(rows(list).get(0), rows(list).get(0).startsWith("ePin Voucher|250.00|Voucher 5000100010002000|"));
        assertTrue(rows(list).get(1), rows(list).get(1).startsWith("ePin Voucher|500.00|Voucher 5000100010001000|"));
        assertEquals("750.00", ((TextView) pay.findViewById(R.id.txtTotalReceive)).getText().toString());
    }

    @Test
    public void reportSumsEachServiceClosesItsLoadingDialogAndIsFreshOnReturn() {
        DashboardActivity dash = signIn("reseller", "secret123");
        topUp("flexiload", "01711000001", 100);
        topUp("flexiload", "01711000002", 50);
        topUp("recharge", "01811000000", 40);
        Intent report = tapTile(dash, "report", ReportActivity.class);
        ActivityController<ReportActivity> c;
        synchronized (server) { // the stand-in answers only after the screen was paused and resumed mid-load
            c = Robolectric.buildActivity(ReportActivity.class, report).setup();
            c.pause().resume();
        }
        ListView list = c.get().findViewById(R.id.lvReportList);
        waitFor("the report", () -> rows(list).size() == 2);
        // The flexiload top-ups of 100 and 50 merge into one Flexiload row of 150.00, and the
        // recharge makes the second row.
        assertEquals("[Flexiload|Amount: 150.00|147.00|, Recharge|Amount: 40.00|38.80|]", rows(list).toString());
        // No ProgressDialog may still be showing, including one from the resume that happened
        // mid-load.
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse("a report loading dialog stays", d instanceof ProgressDialog && d.isShowing());

        c.pause().stop();
        // A top-up made while the screen is stopped must show after restart, so the report reloads
        // on return. Recharge goes from 40 to 100, still in two rows.
        topUp("recharge", "01811000000", 60);
        c.restart().resume();
        waitFor("the report again", () -> rows(list).toString().contains("Recharge|Amount: 100.00|97.00|"));
        assertEquals(2, rows(list).size());
    }

    /** Scrolls the list down as a finger would until its last row shows. */
    private static void scrollToEnd(ListView list) {
        // The loop stops after at most 20 half-height scrolls, so a list that never reaches its
        // end leaves the loop, and the later waitFor then fails.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
            idle();
        }
    }

    /** The texts of the list's rows as its adapter draws them (the trailing status row left out). */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++)
            if (a.getItemViewType(i) == 0) out.add(texts(a.getView(i, null, list)).replace('\n', '|'));
        return out;
    }


    /**
     * Depth-first search that returns the first view of the type, the root included, or null if
     * there is none.
     */
    private static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V v = find(((ViewGroup) view).getChildAt(i), type);
                if (v != null) return v;
            }
        return null;
    }

    /** A top-up sent to the stand-in as the app sends one, with the signed-in token. */
    private void topUp(String service, String number, double amount) {
        // The three transfer parameters take the number, the amount as text (100.0 for 100) and a
        // fixed 1.
        send(service, ApiKeys.transferParams[0], number, ApiKeys.transferParams[1], String.valueOf(amount),
                ApiKeys.transferParams[2], "1");
    }

    private void send(String action, String... inner) {
        Map<String, String> in = new HashMap<>();
        // inner holds keys and values in turn; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < inner.length; i += 2) in.put(inner[i], inner[i + 1]);
        // The envelope is encrypted with QueryBuilder.encryptMap and posted as the single default
        // field. A reply without the VALID marker fails the test.
        String reply = postField(QueryBuilder.encryptMap(envelope(action, TokenStore.getToken(context), in)));
        assertTrue(reply, reply.contains("\"VALID\""));
    }
}
