/*
 * Each test signs in as the same reseller, opens a screen through its dashboard tile, fills the
 * fields and drives the dialogs by pressing their buttons. After each step it waits on the main
 * looper for the result. A send goes through either a confirm dialog or the PIN dialog that
 * sendWithPin fills, and its outcome is read from the titled alert that awaitAlert waits for. The
 * expected figures assume the account holds 5000.00 when each test starts: 100 sent leaves 4900.00
 * and 200 leaves 4800.00. The contact picker is answered with a one-row fake cursor instead of a
 * real phone book.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import galreza.ezzetech.com.rehanaflexi.model.PaymentResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local top-up (RequestActivity) and international top-up (GlobalActivity), from their dashboard tiles. */
public class TopUpTest extends AppTestBase {

    /**
     * Sends 100 from the flexiload tile and checks the success text, which has the amount with two
     * decimals and the balance dropping from 5000.00 to 4900.00. It then checks how the sent
     * number is offered again.
     */
    @Test
    public void localTopUpSendsThenSuggestsAndPicksNumbers() {
        DashboardActivity dash = signIn("reseller", "secret123");
        RequestActivity a = openTile(dash, "flexiload", RequestActivity.class);
        AutoCompleteTextView number = a.findViewById(R.id.etNumber);
        EditText amount = a.findViewById(R.id.etAmount);
        number.setText("01712345678");
        amount.setText("100");
        // For this tile the first click shows a send_title confirmation, not the PIN entry that
        // the bkash tile shows later in this class.
        a.findViewById(R.id.btnSendNow).performClick();
        assertTrue(dialogTexts(latestDialog()).contains(a.getString(R.string.send_title)));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        String done = awaitAlert("Success");
        assertTrue(done, done.contains("100.00 to 01712345678") && done.contains("New balance: 4900.00"));
        // Dismissing the success alert comes before the checks below, which expect both fields to
        // be empty afterwards.
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("", number.getText().toString());
        assertEquals("", amount.getText().toString());

        // the screen opened again offers the stored number from the start
        RequestActivity again = openTile(dash, "flexiload", RequestActivity.class);
        // A second screen opened from the same dashboard already holds one suggestion, the number
        // sent above, before anything is typed.
        assertEquals(1, ((AutoCompleteTextView) again.findViewById(R.id.etNumber)).getAdapter().getCount());

        // the number sent is suggested from t_request; tapping the suggestion fills the field
        number.requestFocus();
        // Back on the first screen, the prefix "0171" must filter the stored numbers down to the
        // one sent. AutoCompleteTextView filters asynchronously, so the count is polled.
        number.setText("0171");
        waitFor("a suggestion", () -> number.getAdapter().getCount() == 1);
        // The drop-down and the two frames let the popup lay out its rows, so setListSelection(0)
        // has a row to select and performCompletion copies it into the field.
        number.showDropDown();
        frame();
        number.setListSelection(0);
        frame();
        number.performCompletion();
        assertEquals("01712345678", number.getText().toString());
        // A shorter prefix still matches only that one stored number.
        number.setText("017");
        waitFor("the suggestion again", () -> number.getAdapter().getCount() == 1);

        // a contact picked from the phone book fills the field, with or without the country prefix
        number.setText("");
        // "+880 1712-345678" loses its space, dash and the leading "+88", keeping the 0: the
        // digits 8801712345678 end up as 01712345678.
        pickContact(a, "+880 1712-345678");
        assertEquals("01712345678", number.getText().toString());
        // A number without the prefix only loses its space: "01812 345678" becomes "01812345678".
        pickContact(a, "01812 345678");
        assertEquals("01812345678", number.getText().toString());
    }

    @Test
    public void globalTopUpLoadsCountriesAndOperatorsAndSends() {
        DashboardActivity dash = signIn("reseller", "secret123");
        GlobalActivity a = openTile(dash, "intopup", GlobalActivity.class);
        Spinner country = a.findViewById(R.id.spCountry);
        Spinner operator = a.findViewById(R.id.spOperator);
        // The spinner has no adapter until the countries arrive, so the condition checks for null
        // before counting the three entries.
        waitFor("the countries", () -> country.getAdapter() != null && country.getAdapter().getCount() == 3);
        // In this data, index 1 is Malaysia: its operators start with Maxis and its code is +60.
        country.setSelection(1);
        waitFor("Malaysia's operators", () -> operator.getAdapter() != null
                && "Maxis".equals(((PaymentResult) operator.getAdapter().getItem(0)).getName()));
        assertEquals("+60", ((EditText) a.findViewById(R.id.etPhoneCode)).getText().toString());
        AutoCompleteTextView number = a.findViewById(R.id.etNumber);
        EditText amount = a.findViewById(R.id.etAmount);
        amount.setText("200");

        // Eight digits where the operator wants nine: the send still goes through the PIN dialog,
        // and the refusal comes back as an Error alert naming the required length.
        number.setText("12345678");
        sendWithPin(a, "1234");
        assertTrue(awaitAlert("Error").contains("9 digits after the country code +60"));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);

        number.setText("123456789");
        sendWithPin(a, "1234");
        String done = awaitAlert("Success");
        // The number sent is the code without "+" followed by the typed digits: 60 + 123456789 =
        // 60123456789.
        assertTrue(done, done.contains("200.00 to 60123456789") && done.contains("New balance: 4800.00"));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("", number.getText().toString());

        // the screen opened again offers the stored number from the start
        GlobalActivity again = openTile(dash, "intopup", GlobalActivity.class);
        assertEquals(1, ((AutoCompleteTextView) again.findViewById(R.id.etNumber)).getAdapter().getCount());
    }

    @Test
    public void globalTopUpSendsAfterRecreate() {
        // With no country picked, the first one is used. Its code 91 shows in the expected number
        // 919876543210.
        ActivityController<GlobalActivity> c = Robolectric.buildActivity(GlobalActivity.class,
                tapTile(signIn("reseller", "secret123"), "intopup", GlobalActivity.class)).setup();
        // recreate() rebuilds the activity. The new instance from get() is the one driven, not the
        // one setup() built.
        GlobalActivity a = c.recreate().get();
        Spinner operator = a.findViewById(R.id.spOperator);
        // Only the arrival of an operator adapter is awaited. Which operators arrive is not
        // checked.
        waitFor("India's operators", () -> operator.getAdapter() != null);
        ((EditText) a.findViewById(R.id.etNumber)).setText("9876543210");
        ((EditText) a.findViewById(R.id.etAmount)).setText("200");
        sendWithPin(a, "1234");
        assertTrue(awaitAlert("Success").contains("200.00 to 919876543210"));
    }

    @Test
    public void globalCountriesLoadAfterPauseWhileLoading() {
        ActivityController<GlobalActivity> c = Robolectric.buildActivity(GlobalActivity.class,
                tapTile(signIn("reseller", "secret123"), "intopup", GlobalActivity.class));
        // Counting the dialogs already shown lets the next index pick exactly the dialog that
        // create() shows.
        int shown = ShadowDialog.getShownDialogs().size();
        c.create();
        Dialog loading = ShadowDialog.getShownDialogs().get(shown); // the countries' (the operators' comes later)
        // The lifecycle is stepped by hand so that a pause and a resume land while the countries
        // are still loading. The loading dialog must still close once they arrive.
        c.start().postCreate(null).resume().pause().resume().visible();
        Spinner country = c.get().findViewById(R.id.spCountry);
        waitFor("the countries", () -> country.getAdapter() != null && country.getAdapter().getCount() == 3);
        assertFalse(loading.isShowing());
    }

    @Test
    public void globalOperatorsSelectableAfterAnOfflinePick() {
        GlobalActivity a = openTile(signIn("reseller", "secret123"), "intopup", GlobalActivity.class);
        Spinner country = a.findViewById(R.id.spCountry);
        Spinner operator = a.findViewById(R.id.spOperator);
        waitFor("the countries", () -> country.getAdapter() != null && country.getAdapter().getCount() == 3);
        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        // The current network info is kept so that it can be restored after the offline pick.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        country.setSelection(1);
        waitFor("the operators disabled", () -> !operator.isEnabled());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Index 2 rather than 1, so that the selection actually changes and the spinner calls its
        // listener again.
        country.setSelection(2);
        waitFor("the Emirates' operators", () -> "Etisalat".equals(((PaymentResult) operator.getAdapter().getItem(0)).getName()));
        assertTrue(operator.isEnabled());
    }

    @Test
    public void globalWithoutCountriesSendsNothingAndKeepsPickedNumber() {
        Intent intent = tapTile(signIn("reseller", "secret123"), "intopup", GlobalActivity.class);
        // The connection is cut before the screen opens, so the countries never load.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        GlobalActivity a = open(GlobalActivity.class, intent);
        EditText number = a.findViewById(R.id.etNumber);
        number.setText("123456789");
        ((EditText) a.findViewById(R.id.etAmount)).setText("200");
        Dialog before = latestDialog();
        a.findViewById(R.id.btnSendNow).performClick();
        // Reference equality: an unchanged latest dialog means the click opened none, and only the
        // opt_sel toast appears.
        assertTrue(before == latestDialog());
        assertEquals(a.getString(R.string.opt_sel), ShadowToast.getTextOfLatestToast());
        // Even with no country loaded, a picked "+60 12-345 6789" is stripped of the "+60" and its
        // separators, leaving "123456789".
        pickContact(a, "+60 12-345 6789");
        assertEquals("123456789", number.getText().toString());
    }

    @Test
    public void localRulesLengthAmountPinAndBalance() {
        RequestActivity a = openTile(signIn("reseller", "secret123"), "bkash", RequestActivity.class);
        EditText number = a.findViewById(R.id.etNumber);
        EditText amount = a.findViewById(R.id.etAmount);
        Dialog before = latestDialog();

        // each field's first failing check keeps its message
        a.findViewById(R.id.btnSendNow).performClick();
        // One click flags both empty fields with "required", so each field is checked on its own.
        assertEquals("required", String.valueOf(number.getError()));
        assertEquals("required", String.valueOf(amount.getError()));
        // "0171234" has 7 digits, under the minimum of 11. "017123456789" below has 12, over the
        // maximum.
        number.setText("0171234");
        amount.setText("100");
        a.findViewById(R.id.btnSendNow).performClick();
        assertTrue(String.valueOf(number.getError()).contains("at least 11"));
        number.setText("017123456789");
        a.findViewById(R.id.btnSendNow).performClick();
        assertTrue(String.valueOf(number.getError()).contains("at most 11"));
        number.setText("01712345678");
        // 20 is under the 50.0 minimum. The number now passes, so its error is cleared to null.
        amount.setText("20");
        a.findViewById(R.id.btnSendNow).performClick();
        assertNull(number.getError());
        assertEquals("Amount should be 50.0 to 10000.0", String.valueOf(amount.getError()));
        assertTrue(before == latestDialog());

        // the PIN: an empty one sends nothing, a wrong one gets the server's message
        amount.setText("100");
        // The keyboard's Done action on the amount field also starts the send. Here it opens the
        // PIN dialog titled pinconfm.
        amount.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Dialog pin = latestDialog();
        assertTrue(dialogTexts(pin).contains(a.getString(R.string.pinconfm)));
        // Pressing OK with the PIN empty closes the dialog and opens nothing further, so the
        // latest dialog is still the PIN one.
        press(pin, DialogInterface.BUTTON_POSITIVE);
        assertFalse(pin.isShowing());
        assertTrue(pin == latestDialog());
        sendWithPin(a, "9999");
        assertTrue(awaitAlert("Error").contains("Wrong PIN."));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);

        // the balance: more than the account holds is refused, and the form is kept
        amount.setText("6000");
        // 6000 is more than the 5000.00 balance. After the Error alert, the amount stays in its
        // field.
        sendWithPin(a, "1234");
        assertTrue(awaitAlert("Error").contains("Insufficient balance (5000.00)"));
        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("6000", amount.getText().toString());
    }

    private <T extends Activity> T openTile(DashboardActivity dashboard, String uri, Class<T> screen) {
        // The tile's intent is taken from the dashboard and the screen is opened with it, so the
        // screen gets the extras a real tap would give.
        return open(screen, tapTile(dashboard, uri, screen));
    }

    /** Picks a contact with this number in the phone book the pick button opens. */
    private static void pickContact(Activity a, String phone) {
        a.findViewById(R.id.btnPickNumber).performClick();
        // The click starts the picker for a result. The shadow only records that intent, and the
        // intent is fetched here so it can be answered.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Any row under Phone.CONTENT_URI will do. "7" is only the row id that the result carries.
        Uri contact = Uri.withAppendedPath(Phone.CONTENT_URI, "7");
        // The shadow resolver answers queries on that URI with the fake cursor, so the activity
        // reads the given phone string.
        shadowOf(a.getContentResolver()).setCursor(contact, contactRow(phone));
        // Delivering RESULT_OK with the URI as data takes the activity through the same result
        // path as a real pick.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
    }

    private static void sendWithPin(Activity a, String pin) {
        a.findViewById(R.id.btnSendNow).performClick();
        // The newest dialog must be the PIN dialog, because only that one holds etPinNumber.
        Dialog d = latestDialog();
        ((EditText) d.findViewById(R.id.etPinNumber)).setText(pin);
        press(d, DialogInterface.BUTTON_POSITIVE);
    }

    /** Lets the popup lay out its list (a frame of the main looper's clock). */
    private static void frame() {
        // One hundred milliseconds of the main looper's clock runs any delayed posts, such as the
        // popup's layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void press(Dialog d, int which) {
        ((AlertDialog) d).getButton(which).performClick();
        // Idling runs the work the button posted, so its effects are done before the caller
        // asserts.
        idle();
    }

    private static String awaitAlert(String title) {
        // Matching the title followed by a newline expects dialogTexts to put the title first on
        // its own line. It also keeps an older alert with different text from matching.
        waitFor("the " + title + " alert", () -> dialogTexts(latestDialog()).startsWith(title + "\n"));
        return dialogTexts(latestDialog());
    }

    private static BaseCursor contactRow(String phone) {
        // A one-row cursor: moveToFirst succeeds, only Phone.NUMBER has an index (0), and any
        // column reads as the phone string. close() does nothing, so the activity may close it
        // freely.
        return new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return Phone.NUMBER.equals(column) ? 0 : -1; }
            @Override public String getString(int column) { return phone; }
            @Override public void close() { }
        };
    }
}
