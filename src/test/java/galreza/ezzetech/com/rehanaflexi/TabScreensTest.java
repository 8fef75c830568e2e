/*
 * Drives the bill payment, prepaid card and SMS screens through their forms, PIN or confirm
 * dialogs, result dialogs and history tabs, against the local server. Every test reaches its
 * screen by signing in and tapping a dashboard tile through tile. Two variants cover the loading
 * edge cases: openTileServerDown stops the server so the list fails, and pauseWhileLoading holds
 * the server's lock while pausing. The gesture helpers, drag, swipe and pull, feed touch events by
 * hand and then step the main looper frame by frame, because Robolectric never draws. stored and
 * rows read results back from the database and from the list adapters.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import galreza.ezzetech.com.rehanaflexi.database.DatabaseManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Bill payment, prepaid card and SMS screens with their history tab, from the dashboard tiles against the stand-in. */
public class TabScreensTest extends AppTestBase {

    @Test
    public void paysBillWithPinAndListsItInBillHistory() {
        BillPayActivity a = openTile("billpay", BillPayActivity.class);
        Spinner provider = a.findViewById(R.id.spProvider);
        // The provider list loads asynchronously, so the wait allows for a missing adapter before
        // checking for four entries.
        waitFor("the providers", () -> provider.getAdapter() != null && provider.getAdapter().getCount() == 4);
        EditText name = a.findViewById(R.id.etAccountName);
        // With every field empty, the account name must still be flagged.
        a.findViewById(R.id.btnSendNow).performClick();
        assertEquals("required", String.valueOf(name.getError()));
        fillBill(a);
        a.findViewById(R.id.btnSendNow).performClick();
        // A filled form with the spinner left at entry 0 is refused with the provider toast.
        assertEquals(a.getString(R.string.provider), ShadowToast.getTextOfLatestToast());
        select(provider, 1);
        a.findViewById(R.id.btnSendNow).performClick();
        Dialog pin = latestDialog();
        // The PIN dialog names the selected provider, so the choice is confirmed before paying.
        assertTrue(dialogTexts(pin).contains("DESCO Electricity"));
        ((EditText) pin.findViewById(R.id.etPinNumber)).setText("1234");
        ((AlertDialog) pin).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A correct PIN makes the server answer with a dialog showing the new balance.
        waitFor("the stand-in's answer", () -> dialogTexts(latestDialog()).contains("New balance: 4750.00"));
        // A successful payment saves the account number in the local database.
        assertTrue(stored("20301234"));
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the result clears the account number field.
        assertEquals("", text(a, R.id.etAccountNumber));
        // Reopening with the same intent builds a new screen whose account field suggests the
        // saved number, which is exactly one entry.
        BillPayActivity again = open(BillPayActivity.class, a.getIntent());
        assertEquals("the stored number is suggested", 1,
                ((AutoCompleteTextView) again.findViewById(R.id.etAccountNumber)).getAdapter().getCount());

        tab(a, R.id.billtabs, 1);
        ListView list = a.findViewById(R.id.lvSMSLogsList);
        waitFor("the bill history", () -> rows(list).contains("20301234 Bill"));
        // The click passes no row view, only position 0.
        list.performItemClick(null, 0, 0);
        Dialog details = latestDialog();
        assertEquals("DESCO Electricity 20301234 250.00", text(details, R.id.txtProvider) + " "
                + text(details, R.id.txtNumber) + " " + text(details, R.id.txtAmount));
        // The transaction id is generated, so only its TX-plus-digits shape is checked.
        assertTrue(text(details, R.id.txtTrxId).matches("TX[0-9]+"));
    }

    @Test
    public void billPayWithoutProviderListAsksForProvider() {
        // With the provider list never loaded, the form below can only fail at the provider check.
        BillPayActivity a = openTileServerDown("billpay", BillPayActivity.class);
        fillBill(a);
        a.findViewById(R.id.btnSendNow).performClick();
        assertEquals(a.getString(R.string.provider), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void billPayLoadsProvidersWhenPausedWhileLoading() {
        // The screen was paused and resumed while its provider request was blocked.
        BillPayActivity a = pauseWhileLoading("billpay", BillPayActivity.class);
        Spinner provider = a.findViewById(R.id.spProvider);
        waitFor("the providers", () -> provider.getAdapter() != null && provider.getAdapter().getCount() == 4);
        // Once the providers arrive, the loading dialog must be gone.
        assertFalse(loading.isShowing());
    }

    @Test
    public void buysPrepaidCardAndShowsItAgainInCardHistory() {
        PrepaidActivity a = openTile("prepaidcard", PrepaidActivity.class);
        Spinner operator = a.findViewById(R.id.spOperator);
        Spinner amount = a.findViewById(R.id.spAmount);
        waitFor("the card operators", () -> operator.getAdapter() != null && operator.getAdapter().getCount() == 5);
        a.findViewById(R.id.btnSendNow).performClick();
        // Sending before any operator is chosen gives the operator toast.
        assertEquals(a.getString(R.string.opt_sel), ShadowToast.getTextOfLatestToast());
        select(operator, 4);
        // Operator 4 has no amounts, so the amount spinner ends empty and sending is refused with
        // the amount toast.
        waitFor("Airtel's amounts (none)", () -> amount.getAdapter() != null && amount.getAdapter().getCount() == 0);
        a.findViewById(R.id.btnSendNow).performClick();
        assertEquals(a.getString(R.string.amount_title), ShadowToast.getTextOfLatestToast());
        select(operator, 2);
        // Operator 2 offers two amounts, and the one at index 1 is the 500.00 checked on the card.
        waitFor("Robi's amounts", () -> amount.getAdapter() != null && amount.getAdapter().getCount() == 2);
        select(amount, 1);
        // Choosing postpaid must show "PostPaid" in the PIN dialog.
        a.findViewById(R.id.rdPostpaid).performClick();
        a.findViewById(R.id.btnSendNow).performClick();
        Dialog pin = latestDialog();
        assertTrue(dialogTexts(pin).contains("PostPaid"));
        ((EditText) pin.findViewById(R.id.etPinNumber)).setText("1234");
        ((AlertDialog) pin).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the card details", () -> dialogTexts(latestDialog()).contains(a.getString(R.string.crd_details)));
        Dialog card = latestDialog();
        String serial = text(card, R.id.txtSerial), cardPin = text(card, R.id.txtPIN);
        // The serial and card PIN are generated, so only their shapes are checked: SN followed by
        // 10 digits, and 14 digits.
        assertTrue(serial, serial.matches("SN[0-9]{10}"));
        assertTrue(cardPin, cardPin.matches("[0-9]{14}"));
        assertEquals("Robi Postpaid 500.00", text(card, R.id.txtOperator) + " " + text(card, R.id.txtType) + " " + text(card, R.id.txtAmount));
        // The card dialog is dismissed so it cannot be mistaken later for the history details
        // dialog.
        card.dismiss();

        tab(a, R.id.pretabs, 1);
        ListView list = a.findViewById(R.id.lvSMSLogsList);
        // The history must show the card bought just now, matched by its serial.
        waitFor("the card history", () -> rows(list).contains(serial));
        list.performItemClick(null, 0, 0);
        Dialog details = latestDialog();
        assertEquals(serial + " " + cardPin, text(details, R.id.txtSerial) + " " + text(details, R.id.txtPIN));
    }

    @Test
    public void prepaidWithoutOperatorListAsksForOperator() {
        // The server is down, so no operators load and any send stops at the operator check.
        PrepaidActivity a = openTileServerDown("prepaidcard", PrepaidActivity.class);
        a.findViewById(R.id.btnSendNow).performClick();
        assertEquals(a.getString(R.string.opt_sel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void prepaidLoadsOperatorsWhenPausedWhileLoading() {
        PrepaidActivity a = pauseWhileLoading("prepaidcard", PrepaidActivity.class);
        Spinner operator = a.findViewById(R.id.spOperator);
        waitFor("the card operators", () -> operator.getAdapter() != null && operator.getAdapter().getCount() == 5);
        assertFalse(loading.isShowing());
    }

    @Test
    public void sendsSmsWithConfirm() {
        SMSActivity a = openTile("sms", SMSActivity.class);
        EditText number = a.findViewById(R.id.etNumber);
        a.findViewById(R.id.btnSendNow).performClick();
        assertEquals("required", String.valueOf(number.getError()));
        // Seven digits trips the 11-digit minimum.
        type(a, R.id.etNumber, "0182233");
        a.findViewById(R.id.btnSendNow).performClick();
        assertTrue(String.valueOf(number.getError()).contains("at least 11"));
        StringBuilder text = new StringBuilder();
        // Twenty copies of the 11-character "Hello all! " make 220 characters. The expected "SMS
        // [2] Left [86]" fits 153 characters per part: 2 × 153 − 220 = 86.
        for (int i = 0; i < 20; i++) text.append("Hello all! ");
        type(a, R.id.etMessage, text.toString());
        assertEquals("SMS [2] Left [86]", text(a, R.id.txtSMSCount) + " " + text(a, R.id.txtSMsLeft));
        // sendSms goes through the confirm and result dialogs, then checks that the message field
        // was cleared.
        sendSms(a, "01711222333", text.toString());
        assertTrue(stored("01711222333"));
        SMSActivity again = open(SMSActivity.class, a.getIntent());
        assertEquals("the stored number is suggested", 1,
                ((AutoCompleteTextView) again.findViewById(R.id.etNumber)).getAdapter().getCount());
    }

    @Test
    public void historyTabListsNewestFirstAndRefreshesOnPull() {
        SMSActivity a = openTile("sms", SMSActivity.class);
        sendSms(a, "01711000111", "first");
        ViewPager pager = a.findViewById(R.id.smspager);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.smstabs)).getChildAt(0);
        // A direction of −1 drags from 90% to 10% of the width, moving to page 1.
        swipe(pager, -1);
        assertEquals(1, pager.getCurrentItem());
        // The pager must come to rest fully on page 1, with its scroll offset equal to one page
        // width.
        assertEquals(pager.getWidth(), pager.getScrollX());
        // The tab strip follows the swipe.
        assertTrue(tabs.getChildAt(1).isSelected());
        ListView list = a.findViewById(R.id.lvSMSLogsList);
        waitFor("the SMS history", () -> rows(list).contains("01711000111"));

        tab(a, R.id.smstabs, 0);
        sendSms(a, "01711000222", "second");
        tab(a, R.id.smstabs, 1);
        // The history tab does not reload by itself, so the second message stays missing until the
        // pull.
        assertFalse(rows(list).contains("01711000222"));
        pull(a.findViewById(R.id.smsContainer));
        waitFor("the refreshed history", () -> rows(list).contains("01711000222"));
        String rows = rows(list);
        // Newest first: the second number must appear earlier in the rendered rows than the first.
        assertTrue(rows, rows.indexOf("01711000222") < rows.indexOf("01711000111"));
        list.performItemClick(null, 0, 0);
        Dialog details = latestDialog();
        // Row 0 is the second message, showing the sender name typed by sendSms.
        assertEquals("RAHIM second", text(details, R.id.txtSenderID) + " " + text(details, R.id.txtMessage));
    }

    // ---- helpers ----

    private <T extends Activity> T openTile(String uri, Class<T> type) {
        // Signs in, taps the tile, and opens the screen that the tile's intent names.
        return open(type, tile(uri, type));
    }

    private Intent tile(String uri, Class<? extends Activity> type) {
        // Each call signs in again, because every screen needs a signed-in session.
        DashboardActivity d = signIn("reseller", "secret123");
        // A dialog left over from sign-in would otherwise be taken for the screen's own dialog by
        // latestDialog.
        if (latestDialog() != null) latestDialog().dismiss();
        // Returns the tile's intent, so callers can decide how to start the screen.
        return tapTile(d, uri, type);
    }

    /** Opens the tile's screen with the stand-in stopped, so its list fails to load. */
    private <T extends Activity> T openTileServerDown(String uri, Class<T> type) {
        // The intent is taken while the server still runs, because tile needs it for sign-in.
        Intent intent = tile(uri, type);
        server.stop();
        T a = open(type, intent);
        // A ProgressDialog that is no longer showing marks the end of the failed load.
        waitFor("the failed list", () -> latestDialog() instanceof ProgressDialog && !latestDialog().isShowing());
        return a;
    }

    /** The list's loading dialog that pauseWhileLoading saw (a card's amounts load with one of their own). */
    private Dialog loading;

    /**
     * Opens the tile's screen and pauses and resumes it while its list loads: the stand-in answers
     * each request holding its own lock, so it answers none while the test holds that lock.
     */
    private <T extends Activity> T pauseWhileLoading(String uri, Class<T> type) {
        Intent intent = tile(uri, type);
        // While the test holds the server's lock, requests stay unanswered, so the loading dialog
        // is certain to be up during the pause.
        synchronized (server) {
            ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
            idle();
            // Kept in the field so the test can later check that this same dialog has closed.
            loading = latestDialog();
            assertTrue(loading instanceof ProgressDialog && loading.isShowing());
            // Returning leaves the synchronized block, which releases the lock and lets the held
            // request complete.
            return c.pause().resume().get();
        }
    }

    private static void fillBill(BillPayActivity a) {
        // Fills every bill field except the provider, which callers choose separately.
        type(a, R.id.etAccountNumber, "20301234");
        type(a, R.id.etAccountName, "Rahim Uddin");
        type(a, R.id.etAreaName, "Mirpur");
        type(a, R.id.etAmount, "250");
        type(a, R.id.etDescription, "June bill");
    }

    private void sendSms(SMSActivity a, String number, String message) {
        type(a, R.id.etNumber, number);
        type(a, R.id.etYourName, "RAHIM");
        type(a, R.id.etMessage, message);
        a.findViewById(R.id.btnSendNow).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server's answer names the number, which tells this result apart from earlier ones.
        waitFor("the stand-in's answer", () -> dialogTexts(latestDialog()).contains("sent to " + number));
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // A completed send must clear the message field.
        assertEquals("", text(a, R.id.etMessage));
    }

    /** Taps a tab of the activity's tab bar. */
    private static void tab(Activity a, int tabsId, int position) {
        ((ViewGroup) ((ViewGroup) a.findViewById(tabsId)).getChildAt(0)).getChildAt(position).performClick();
        // The tab view's first child is the strip holding one view per tab. Idling lets the page
        // change and any load run.
        idle();
    }

    private static void swipe(View view, int direction) {
        // The finger moves from 50% − 40%·direction to 50% + 40%·direction of the width. For
        // example, +1 drags from 10% to 90%.
        drag(view, 0.5f + 0.4f * -direction, 0.5f, 0.5f + 0.4f * direction, 0.5f);
    }

    /**
     * Pulls the list down until the spinner shows. The layout calls its refresh listener when the spinner's
     * animation ends on a drawn frame; Robolectric draws none, so the test ends that animation as the frame would.
     */
    private static void pull(SwipeRefreshLayout layout) {
        // The drag starts at 5% of the height and ends at 95%, which is long enough to pass the
        // refresh threshold.
        drag(layout, 0.5f, 0.05f, 0.5f, 0.95f);
        assertTrue(layout.isRefreshing());
        try {
            // onAnimationEnd is protected on View, so it is reached by reflection and invoked on
            // each ImageView child, which holds the spinner.
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            for (int i = 0; i < layout.getChildCount(); i++)
                if (layout.getChildAt(i) instanceof ImageView) end.invoke(layout.getChildAt(i));
        } catch (ReflectiveOperationException e) {
            // A failed lookup or call fails the test instead of skipping the refresh.
            throw new AssertionError(e);
        }
        idle();
    }

    /** A finger drag across the view, from and to fractions of its size, then the frames that settle it. */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        // All events share the down time t, as MotionEvent requires for one gesture.
        long t = SystemClock.uptimeMillis();
        float w = v.getWidth(), h = v.getHeight();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0 * w, y0 * h, 0));
        // Ten moves 10 ms apart at evenly spaced points. The fifth move of a 90% → 10% swipe sits
        // at 50% of the width.
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
                    (x0 + (x1 - x0) * i / 10) * w, (y0 + (y1 - y0) * i / 10) * h, 0));
        // The finger lifts at t + 110, right after the last move.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1 * w, y1 * h, 0));
        for (int frame = 0; frame < 60; frame++) { // Robolectric draws no frames: run the scroll each would
            // Sixty 16 ms frames give any fling or settle about a second of looper time to finish.
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            v.computeScroll();
        }
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Selects as the spinner does on screen: Robolectric's own shortcut would tell the listener twice. */
    private static void select(Spinner spinner, int position) {
        // The property is cleared in finally, so it can never leak into later selections or tests.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            spinner.setSelection(position);
            idle();
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    private boolean stored(String number) {
        // A fresh manager is opened and closed around the single lookup.
        DatabaseManager db = new DatabaseManager(context);
        db.open();
        boolean has = db.hasRequest(number);
        db.close();
        return has;
    }

    /** The texts of the list's data rows as the adapter shows them. */
    private static String rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            if (adapter.getItemViewType(i) == 0) out.append(texts(adapter.getView(i, null, list))).append("--\n");
        return out.toString();
    }
}
