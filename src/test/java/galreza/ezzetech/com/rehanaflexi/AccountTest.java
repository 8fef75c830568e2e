/*
 * Drives the create-account and forgot-password flows of the sign-in screen against the local test
 * server, using the AppTestBase helpers. Each test first writes a passed licence so that
 * MainActivity opens on sign-in. It then clicks buttons, fills fields and runs the main looper
 * until the server's reply shows as a dialog or a started activity. Dialogs are read through
 * latestDialog, so each step must close the dialog it checked before the next one appears.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Create an account (page 2 of the sign-in screen) and forgot password. */
public class AccountTest extends AppTestBase {

    @Test
    public void createAccountRefusesBadAndTakenEmailThenSignsInWithTheNewAccount() {
        passLicence();
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.btnCreateAccount).performClick();
        ((EditText) main.findViewById(R.id.etTextUserName)).setText("Nadia Mobile");
        ((EditText) main.findViewById(R.id.etTextMobile)).setText("01711000099");
        EditText email = main.findViewById(R.id.etTextEmail);

        // An address without an at sign is refused on the spot: the error is read straight after
        // the click, without waiting on the looper.
        email.setText("nadia.example.com");
        main.findViewById(R.id.btnRegister).performClick();
        assertEquals("invalid email", String.valueOf(email.getError()));

        // The server already holds this address, so registration must stop at its dialog.
        // Dismissing the dialog keeps its text from matching later checks.
        email.setText("otp@example.com");
        main.findViewById(R.id.btnRegister).performClick();
        waitFor("the stand-in's message", () -> dialogTexts(latestDialog()).contains("already exists"));
        latestDialog().dismiss();
        // getNextStartedActivity also removes the entry it returns, so the later nextStarted call
        // sees only the dashboard launch.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        email.setText("nadia@example.com");
        main.findViewById(R.id.btnRegister).performClick();
        // A fresh address succeeds and goes straight to the dashboard, whose intent is opened to
        // check that the new name shows.
        Intent dashboard = nextStarted("the dashboard of the new account");
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
        String shown = texts(open(DashboardActivity.class, dashboard).getWindow().getDecorView());
        assertTrue(shown, shown.contains("Nadia Mobile"));
    }

    @Test
    public void forgotPasswordAnswersUnknownPairWithErrorAndKnownPairWithSuccess() {
        passLicence();
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.btnForgetPass).performClick();
        ForgotPassActivity forgot = open(ForgotPassActivity.class, nextStarted("the forgot-password screen"));
        EditText mobile = forgot.findViewById(R.id.etMobileNumber), email = forgot.findViewById(R.id.etEmailAddress);

        mobile.setText("01711000002");
        email.setText("reseller@example.com");
        // An unknown mobile and e-mail pair gets the error dialog. Confirming it must clear both
        // fields, checked by joining them into one empty string.
        Dialog answer = confirm(forgot, "No account has this e-mail address and mobile number.");
        ((AlertDialog) answer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", mobile.getText().toString() + email.getText());

        // A matching pair gets the success text, and confirming it returns to sign-in and finishes
        // the forgot-password screen.
        mobile.setText("01711000001");
        email.setText("reseller@example.com");
        answer = confirm(forgot, "Your password has been sent to reseller@example.com.");
        ((AlertDialog) answer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted("the sign-in screen").getComponent().getClassName());
        assertTrue(forgot.isFinishing());
    }

    /** Presses Reset, says yes to the confirmation and waits for the stand-in's answer. */
    private Dialog confirm(ForgotPassActivity forgot, String message) {
        // Two dialogs follow each other: the reset confirmation, checked by its title, then the
        // server's answer, which becomes the latest dialog once the positive button is pressed.
        forgot.findViewById(R.id.btnReset).performClick();
        assertTrue(dialogTexts(latestDialog()).contains(forgot.getString(R.string.reset_title)));
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(message, () -> dialogTexts(latestDialog()).contains(message));
        return latestDialog();
    }

}
