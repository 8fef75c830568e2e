/*
 * Covers sign-in from MainActivity: the account sync into the local database, auto sign-in on a
 * later start, refused input, two-step verification by SMS code or PIN with a retry block, and the
 * powered-by links. Verification screens are driven by writing codes, by broadcasting an SMS built
 * in receiveSms, and by runSmsService, which runs the started SMSService by hand. query reads the
 * app's SQLite tables directly to check what the sync stored. relay sits between the app and the
 * test server to alter one text in each reply.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import galreza.ezzetech.com.rehanaflexi.database.DatabaseHelper;
import galreza.ezzetech.com.rehanaflexi.util.ServerConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in with the account sync, auto sign-in, two-step verification (OTP, SMS, PIN, block), the "powered by" links. */
public class SignInTest extends AppTestBase {

    @Test
    public void signInSyncsAccountOpensDashboardAndSignsInAgainOnResume() {
        DashboardActivity dashboard = signIn("reseller", "secret123");
        String shown = texts(dashboard.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Rahim Traders") && shown.contains("Flexiload") && shown.contains("bKash"));
        // query joins all values with spaces, so this is one row: name, balance 5000 and login 1.
        assertEquals("Rahim Traders 5000 1", query("SELECT fullname, balance, login FROM t_user"));
        assertEquals("Flexiload 1 800", query("SELECT title, enable, riskamount FROM t_services WHERE uri=?", "flexiload"));
        String services = query("SELECT COUNT(*) FROM t_services");
        // Every synced service has one colour row, checked by equal counts.
        assertEquals(services, query("SELECT COUNT(*) FROM t_colors"));

        // Opening sign-in again with the stored session goes straight to the dashboard. The
        // repeated sync must not add a second user or duplicate services.
        open(MainActivity.class, null);
        assertEquals(DashboardActivity.class.getName(), nextStarted("the auto sign-in").getComponent().getClassName());
        assertEquals("1", query("SELECT COUNT(*) FROM t_user"));
        assertEquals(services, query("SELECT COUNT(*) FROM t_services"));
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        passLicence();
        MainActivity main = open(MainActivity.class, null);
        EditText login = main.findViewById(R.id.etEmailSignIn), password = main.findViewById(R.id.etPasswordSignIn);
        main.findViewById(R.id.btnLogIn).performClick();
        assertEquals("required", String.valueOf(login.getError()));
        assertEquals("required", String.valueOf(password.getError()));

        login.setText("reseller");
        password.setText("secret124");
        main.findViewById(R.id.btnLogIn).performClick();
        String invalid = main.getString(R.string.invalid);
        waitFor("the invalid-login dialog", () -> dialogTexts(latestDialog()).contains(invalid));
        // A wrong password clears both fields and starts no screen.
        assertEquals("", login.getText().toString() + password.getText());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void otpCodeFromAnIncomingSmsVerifiesAndOpensDashboard() {
        PhoneVarificationActivity verify = signInTo("otpuser", "otp12345", PhoneVarificationActivity.class);
        assertTrue(texts(verify.getWindow().getDecorView()).contains(verify.getString(R.string.verification)));
        // The server keeps the last OTP it sent. The SMS must fill the code field with it, and
        // running SMSService then completes verification.
        String otp = server.lastOtp();
        receiveSms("Use " + otp + " to sign in.");
        assertEquals(otp, verify.codeInput.getText().toString());
        runSmsService();
        assertEquals(DashboardActivity.class.getName(), nextStarted("the dashboard").getComponent().getClassName());
        assertEquals("Karim Store", query("SELECT fullname FROM t_user"));
    }

    @Test
    public void wrongCodesAreRefusedUntilBlockedThenBackToSignIn() {
        PhoneVarificationActivity verify = signInTo("otpuser", "otp12345", PhoneVarificationActivity.class);
        // Chooses a wrong code that cannot equal the real one.
        String wrong = "000000".equals(server.lastOtp()) ? "111111" : "000000";
        // Three wrong tries are sent: the first by the button, the next two by the keyboard's done
        // action. Each one runs SMSService, clears the field and starts nothing.
        verify.codeInput.setText(wrong);
        verify.continueButton.performClick();
        runSmsService();
        assertEquals("", verify.codeInput.getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        for (int i = 0; i < 2; i++) {
            verify.codeInput.setText(wrong);
            verify.codeInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
            runSmsService();
        }
        // After the third try the block dialog shows. Its negative button returns to sign-in,
        // where auto sign-in is then refused with the invalid dialog.
        assertTrue(dialogTexts(latestDialog()).contains("Maximum retry limit exist"));
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent signIn = nextStarted("the sign-in screen");
        assertEquals(MainActivity.class.getName(), signIn.getComponent().getClassName());
        MainActivity main = open(MainActivity.class, signIn);
        String invalid = main.getString(R.string.invalid);
        waitFor("the refused auto sign-in", () -> dialogTexts(latestDialog()).contains(invalid));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void pinAccountVerifiesWithItsPinAndIgnoresSms() {
        PhoneVarificationActivity verify = signInTo("pinuser", "pin12345", PhoneVarificationActivity.class);
        assertTrue(texts(verify.getWindow().getDecorView()).contains(verify.getString(R.string.pinverification)));
        // Pause and resume must not make a PIN account read SMS: the incoming message leaves the
        // field empty and starts no service.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(verify);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(verify);
        receiveSms("Use 123456 to sign in.");
        assertEquals("", verify.codeInput.getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        verify.codeInput.setText("1357");
        verify.continueButton.performClick();
        runSmsService();
        // Exactly one fragment means the account sync ran only once.
        assertEquals("one account sync", 1, verify.getSupportFragmentManager().getFragments().size());
        assertEquals(DashboardActivity.class.getName(), nextStarted("the dashboard").getComponent().getClassName());
    }

    @Test
    public void aNonNumericServiceFieldFailsTheAccountSyncWithoutACrash() throws IOException {
        // The relay blanks min_length in the reply, so a numeric field arrives empty. With tasks
        // run inline, an exception from the background task would fail this test, and the sign-in
        // must start no screen.
        HttpServer relay = relay("\"min_length\":\"11\"", "\"min_length\":\"\"");
        ServerConfig.saveDomain(context, "http://127.0.0.1:" + relay.getAddress().getPort(), "Test", 2);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // a background task's exception reaches the test
        MainActivity main = open(MainActivity.class, null);
        ((EditText) main.findViewById(R.id.etEmailSignIn)).setText("reseller");
        ((EditText) main.findViewById(R.id.etPasswordSignIn)).setText("secret123");
        main.findViewById(R.id.btnLogIn).performClick();
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        relay.stop(0);
    }

    @Test
    public void poweredByLinksOpenTheirWebAddress() {
        passLicence();
        MainActivity main = open(MainActivity.class, null);
        // Each screen's powered-by text opens its own web address with ACTION_VIEW.
        main.findViewById(R.id.txtPoweredBy).performClick();
        Intent web = nextStarted("the vendor's page");
        assertEquals(Intent.ACTION_VIEW + " http://topup.example", web.getAction() + " " + web.getDataString());

        DomainActivity domain = open(DomainActivity.class, null);
        domain.findViewById(R.id.txtPoweredBy).performClick();
        web = nextStarted("the vendor's page");
        assertEquals(Intent.ACTION_VIEW + " http://vendor.example/", web.getAction() + " " + web.getDataString());
    }


    /** Delivers an incoming SMS (a GSM SMS-DELIVER PDU, UCS-2 text) as the system broadcasts it. */
    private void receiveSms(String body) {
        // The fixed header comes first, then one length byte, then the UTF-16BE text. "Use 123456
        // to sign in." is 22 chars, so the length byte is 44. write keeps only the low eight bits,
        // so the text must stay under 256 bytes.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        byte[] head = {0x00, 0x04, 0x0b, (byte) 0x81, 0x10, 0x17, 0x01, 0x00, 0x00, (byte) 0xf9, 0x00, 0x08,
                0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00};
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(head, 0, head.length);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[]{pdu.toByteArray()});
        // The format extra tells the platform to parse the pdus as 3GPP (GSM) messages.
        sms.putExtra("format", "3gpp");
        context.sendBroadcast(sms);
        idle();
    }

    /** Passes each request on to the stand-in and its reply back, with one text in the reply replaced. */
    private HttpServer relay(String text, String replacement) throws IOException {
        HttpServer relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        relay.createContext("/", exchange -> {
            // Each request is replayed to the same path on the test server with its body and
            // Content-Type. The reply is read as UTF-8, the text is replaced and the result is
            // sent back with status 200.
            HttpURLConnection c = (HttpURLConnection) new URL(serverUrl() + exchange.getRequestURI()).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
            try (OutputStream out = c.getOutputStream()) { out.write(exchange.getRequestBody().readAllBytes()); }
            byte[] reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)
                    .replace(text, replacement).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(reply); }
        });
        relay.start();
        return relay;
    }

    /** The rows of a query on the app's database, values joined by spaces. */
    private String query(String sql, String... args) {
        // A new DatabaseHelper opens the same database the app writes; args bind the ?
        // placeholders in order.
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        StringBuilder out = new StringBuilder();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext())
                for (int i = 0; i < c.getColumnCount(); i++) out.append(out.length() > 0 ? " " : "").append(c.getString(i));
        }
        return out.toString();
    }
}
