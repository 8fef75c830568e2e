/*
 * Drives the account screens reached from the dashboard end to end under Robolectric, against the
 * local HTTP server that AppTestBase starts fresh for each test. Each test signs in, opens a
 * screen, fills its fields and checks in turn the field errors, the confirmation dialog and the
 * dialog showing the server's reply. Each server-backed step follows the same order: tap the
 * button, accept the confirmation with press, then wait for the reply with answered. The end of
 * each test signs in again or reloads a screen, to show that the change really reached the server.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import galreza.ezzetech.com.rehanaflexi.util.TokenStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs reached from the dashboard: ePin voucher, change password, change PIN, my profile. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Clicks the menu item, waits for the intent the dashboard starts, checks that it targets the
     * expected class, then builds that activity from the same intent so it receives any extras; a
     * different screen fails the assertion.
     */
    private <T extends Activity> T fromMenu(DashboardActivity dash, int item, Class<T> type) {
        shadowOf(dash).clickMenuItem(item);
        Intent intent = nextStarted(type.getSimpleName());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /**
     * Clicks a button of the newest dialog, then runs the main looper once so work posted by the
     * click runs before the next step; the latest dialog must be an AlertDialog, or the cast
     * throws.
     */
    private static void press(int button) {
        ((AlertDialog) latestDialog()).getButton(button).performClick();
        idle();
    }

    /** Waits for the dialog showing the text, then presses its positive button. */
    private static void answered(String title, String text) {
        // Waits for the text first because the reply comes back from background work; the title is
        // then checked as a prefix, and the whole dialog text serves as the failure message so it
        // shows what actually appeared.
        waitFor("\"" + text + "\"", () -> dialogTexts(latestDialog()).contains(text));
        assertTrue(dialogTexts(latestDialog()), dialogTexts(latestDialog()).startsWith(title));
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Sets the field ids[i] to values[i]; values must have at least as many entries as ids, or the
     * loop throws ArrayIndexOutOfBoundsException.
     */
    private static void fill(Activity a, int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(values[i]);
    }

    /**
     * String.valueOf turns a missing error into the text "null", so a field with no error compares
     * as "null", not as an empty string.
     */
    private static String error(Activity a, int id) {
        return String.valueOf(((EditText) a.findViewById(id)).getError());
    }

    /** Signs in a PIN account: the sign-in screen, then the PIN screen and its verification service. */
    private DashboardActivity signInWithPin(String login, String password, String pin) {
        // For a PIN account, sign-in leads to the verification screen instead of the dashboard,
        // and signInTo asserts that.
        PhoneVarificationActivity verify = signInTo(login, password, PhoneVarificationActivity.class);
        fill(verify, new int[]{R.id.etVerification}, pin);
        verify.findViewById(R.id.btnContinue).performClick();
        // Continue starts SMSService; the service runs only when the test runs it here, and the
        // dashboard starts after its broadcast is delivered.
        runSmsService();
        return open(DashboardActivity.class, nextStarted("the dashboard"));
    }

    @Test
    public void redeemVoucherAddsItsValueOnce() {
        DashboardActivity dash = signIn("reseller", "secret123");
        // Add fund shows a dialog fragment tagged "opt" whose list holds the funding options; the
        // first option leads to the voucher screen.
        shadowOf(dash).clickMenuItem(R.id.action_addfund);
        idle();
        ListView options = ((DialogFragment) dash.getSupportFragmentManager().findFragmentByTag("opt"))
                .getDialog().findViewById(R.id.lvFunds);
        options.performItemClick(options.getChildAt(0), 0, 0);
        FundRequestActivity fund = open(FundRequestActivity.class, nextStarted("the voucher screen"));
        int[] fields = {R.id.etVoucherNumber, R.id.etPinNumber};

        // Tapping with both fields empty must mark each one "required" before any confirmation
        // dialog appears.
        fund.findViewById(R.id.btnRedeemVoucher).performClick();
        assertEquals("required", error(fund, R.id.etVoucherNumber));
        assertEquals("required", error(fund, R.id.etPinNumber));

        // The server credits this voucher's 500.00 to the reseller's starting balance of 5000.00,
        // giving 5500.00.
        fill(fund, fields, "5000100010001000", "1234");
        fund.findViewById(R.id.btnRedeemVoucher).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        answered("Success", "500.00 has been added. New balance: 5500.00.");

        // Redeeming the same voucher a second time must be refused, so the balance stays at
        // 5500.00.
        fill(fund, fields, "5000100010001000", "1234");
        fund.findViewById(R.id.btnRedeemVoucher).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        answered("Error", "This voucher has already been used.");

        // A new dashboard opened without an intent loads the balance again; %.2f turns 5500.0 into
        // "5500.00", the text txtAmount must show.
        DashboardActivity again = open(DashboardActivity.class, null);
        waitFor("the new balance", () -> String.format("%.2f", 5500.0)
                .equals(((TextView) again.findViewById(R.id.txtAmount)).getText().toString()));
    }

    @Test
    public void changePasswordChecksCurrentAndSignsOut() {
        DashboardActivity dash = signIn("reseller", "secret123");
        ChangePasswordActivity change = fromMenu(dash, R.id.action_changepassword, ChangePasswordActivity.class);
        int[] fields = {R.id.etCurrentPassword, R.id.etNewPassword, R.id.etConfirmPassword};

        // The new-password field is left empty, so the check reports "required" there.
        fill(change, fields, "secret123", "", "");
        change.findViewById(R.id.btnChange).performClick();
        assertEquals("required", error(change, R.id.etNewPassword));
        // Both new values are filled but differ, so only the match check can fail now.
        fill(change, fields, "secret123", "newpass1", "newpass2");
        change.findViewById(R.id.btnChange).performClick();
        assertEquals("The New Password field does not match the Confirm Password field",
                error(change, R.id.etConfirmPassword));
        // A mismatch must stop before any prompt: the profile_dlg_msg text may not be on a showing
        // dialog, and dialogTexts returns "" when none is showing.
        assertFalse(dialogTexts(latestDialog()).contains(change.getString(R.string.profile_dlg_msg)));

        // The fields pass local checks, so the wrong current password is caught only by the
        // server's reply.
        fill(change, fields, "wrong", "newpass1", "newpass1");
        change.findViewById(R.id.btnChange).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        answered("Error", "The current password is wrong.");

        fill(change, fields, "secret123", "newpass1", "newpass1");
        change.findViewById(R.id.btnChange).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        answered("Success", "Your password has been changed.");
        // The dashboard started after the change must in turn start the sign-in screen, and the
        // stored sign-in state must be cleared.
        open(DashboardActivity.class, nextStarted("the dashboard"));
        assertEquals(MainActivity.class.getName(), nextStarted("sign-in").getComponent().getClassName());
        assertFalse(TokenStore.isLoggedIn(context));

        // Signing in with newpass1 shows the server now holds the new password; signIn fails if no
        // dashboard follows.
        signIn("reseller", "newpass1");
    }

    @Test
    public void changePinForPinAccount() {
        // Signs in with 1357 as the current PIN, which the later steps change.
        DashboardActivity dash = signInWithPin("pinuser", "pin12345", "1357");
        // The change-PIN menu item has to be visible for an account that signs in with a PIN.
        assertTrue(shadowOf(dash).getOptionsMenu().findItem(R.id.action_changepin).isVisible());
        ChangePinActivity change = fromMenu(dash, R.id.action_changepin, ChangePinActivity.class);
        int[] fields = {R.id.etCurrentPIN, R.id.etNewPIN, R.id.etConfirmPIN};

        // Only the new-PIN field is checked here, and with it empty it must show "required".
        fill(change, fields, "1357", "", "");
        change.findViewById(R.id.btnChange).performClick();
        assertEquals("required", error(change, R.id.etNewPIN));
        // 2468 and 2469 differ, so the confirm field must report the mismatch.
        fill(change, fields, "1357", "2468", "2469");
        change.findViewById(R.id.btnChange).performClick();
        assertEquals("The New PIN field does not match the Confirm PIN field", error(change, R.id.etConfirmPIN));

        // 9999 passes local checks, so only the server can reject it as the wrong current PIN.
        fill(change, fields, "9999", "2468", "2468");
        change.findViewById(R.id.btnChange).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        answered("Error", "The current PIN is wrong.");
        // After the rejection the current-PIN field must be cleared.
        assertEquals("", ((EditText) change.findViewById(R.id.etCurrentPIN)).getText().toString());

        fill(change, fields, "1357", "2468", "2468");
        change.findViewById(R.id.btnChange).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        answered("Success", "Your PIN has been changed.");

        // Signing in again with 2468 shows the new PIN is in force on the server.
        signInWithPin("pinuser", "pin12345", "2468");
    }

    @Test
    public void profileShowsFieldsRefreshesAndOpensUpdate() {
        DashboardActivity dash = signIn("reseller", "secret123");
        MyProfileActivity profile = fromMenu(dash, R.id.action_profile, MyProfileActivity.class);
        // The profile loads in the background, so the test waits until the full name has text.
        waitFor("the profile", () -> profile.fullNameText.getText().length() > 0);
        // Collects only the visible texts of the profile table, so hidden rows never match.
        String shown = texts(profile.findViewById(R.id.tblProfile));
        // Each value the server returns for this account must appear somewhere in the table.
        for (String s : new String[]{"Rahim Traders", "reseller@example.com", "01711000001", "RAHIMTRD", "25000",
                "2030-12-31", "Not Available", "2024-01-15 10:30:00"})
            assertTrue(shown, shown.contains(s));
        assertTrue(profile.lastLoginText.getText().length() > 0);

        // Clearing the name first makes the refresh observable: the wait below passes only after
        // the reload writes the name again.
        profile.fullNameText.setText("");
        shadowOf(profile).clickMenuItem(R.id.action_refresh);
        // Refresh asks for confirmation, so its positive button is pressed before the reload
        // starts.
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor("the reloaded profile", () -> "Rahim Traders".equals(profile.fullNameText.getText().toString()));

        // The update button must start the screen for a new support ticket.
        profile.findViewById(R.id.btnUpdate).performClick();
        assertEquals(NewSupportActivity.class.getName(), nextStarted("a new ticket").getComponent().getClassName());
    }
}
