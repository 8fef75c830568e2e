/*
 * Starts the app from its launcher intent and checks the domain screen. The saved domain's licence
 * check ends in the licence dialog, and an empty domain disables Continue and sets a required
 * error. The test server's address is refused with the same dialog while the screen stays open.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app starts: the launcher screen checks its domain, the licence server refuses it, and the licence error stays. */
public class AppStartTest extends AppTestBase {

    @Test
    public void launcherChecksDomainAndShowsLicenceError() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        DomainActivity activity = open(DomainActivity.class, launch);
        String licence = activity.getString(R.string.license);
        waitFor("the licence dialog of the saved domain", () -> dialogTexts(latestDialog()).contains(licence));
        System.out.println("=== First screen ===\n" + texts(activity.getWindow().getDecorView())
                + "=== Dialog ===\n" + dialogTexts(latestDialog()));
        latestDialog().dismiss();

        EditText domain = activity.findViewById(R.id.etDomainName);
        Button next = activity.findViewById(R.id.btnContinue);
        // With empty text Continue is disabled, so submitDomainInput is called directly to reach
        // the validation error.
        domain.setText("");
        assertFalse(next.isEnabled());
        activity.submitDomainInput();
        assertEquals("required", String.valueOf(domain.getError()));

        domain.setText(serverUrl());
        assertTrue(next.isEnabled());
        next.performClick();
        waitFor("the stand-in's refusal", () -> dialogTexts(latestDialog()).contains(licence));
        assertFalse(activity.isFinishing());
    }
}
