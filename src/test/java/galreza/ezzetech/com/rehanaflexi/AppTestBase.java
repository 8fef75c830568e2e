package galreza.ezzetech.com.rehanaflexi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.model.TransactionSummary;
import galreza.ezzetech.com.rehanaflexi.network.ApiRequest;
import galreza.ezzetech.com.rehanaflexi.network.RequestRunner;
import galreza.ezzetech.com.rehanaflexi.services.SMSService;
import galreza.ezzetech.com.rehanaflexi.util.QueryBuilder;
import galreza.ezzetech.com.rehanaflexi.util.ServerConfig;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts a fresh server stand-in on a free port of 127.0.0.1 and stands behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StandInServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected String serverUrl() {
        return "http://127.0.0.1:" + server.port();
    }

    /** Writes domain_shared_prefs as a passed licence check would. */
    protected void passLicence() {
        ServerConfig.saveDomain(context, serverUrl(), "Test", 2);
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        T activity = c.setup().get();
        idle();
        return activity;
    }

    /** Waits for the next screen the app starts and returns its intent. */
    protected static Intent nextStarted(String what) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(what, () -> app.peekNextStartedActivity() != null);
        return app.getNextStartedActivity();
    }

    /** Signs in on the app's sign-in screen, behind the licence check, and opens the screen it starts next. */
    protected <T extends Activity> T signInTo(String login, String password, Class<T> next) {
        passLicence();
        MainActivity main = open(MainActivity.class, null);
        ((EditText) main.findViewById(R.id.etEmailSignIn)).setText(login);
        ((EditText) main.findViewById(R.id.etPasswordSignIn)).setText(password);
        main.findViewById(R.id.btnLogIn).performClick();
        Intent started = nextStarted("the screen after sign-in");
        assertEquals(next.getName(), started.getComponent().getClassName());
        return open(next, started);
    }

    /** Signs in an account without two-step verification and opens the dashboard. */
    protected DashboardActivity signIn(String login, String password) {
        return signInTo(login, password, DashboardActivity.class);
    }

    /** Runs the SMSService the app started, as the system would, and delivers its broadcast. */
    protected static void runSmsService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SMSService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(SMSService.class, started).create().handleIntent();
        idle();
    }

    /** The request envelope as the app builds it: action, token and the inner map as JSON. */
    protected static Map<String, String> envelope(String action, String token, Map<String, String> inner) {
        Map<String, String> outer = new HashMap<>();
        outer.put(EzzeLib.getAction(), action);
        if (token != null) outer.put(EzzeLib.getToken(), token);
        if (inner != null) outer.put(EzzeLib.getParameter(), QueryBuilder.toJson(inner));
        return outer;
    }

    /** Posts one form field through the app's transport to the stand-in and returns the reply text. */
    protected String postField(String field) {
        ApiRequest request = new ApiRequest();
        request.setUrl(serverUrl() + "/" + EzzeLib.getController());
        request.setMethod(EzzeLib.getMethod());
        request.addParam(EzzeLib.getDefaultAction(), field);
        return RequestRunner.execute(request);
    }

    /** Taps the dashboard tile of the reference and returns the intent of the screen it starts. */
    protected static Intent tapTile(DashboardActivity dash, String reference, Class<? extends Activity> type) {
        GridView grid = dash.findViewById(R.id.gridView);
        int p = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (reference.equals(((TransactionSummary) grid.getAdapter().getItem(i)).getUri())) p = i;
        assertTrue("no " + reference + " tile", p >= 0);
        grid.performItemClick(null, p, p);
        Intent intent = nextStarted(reference);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Pulls the list down: runs the refresh listener the screen gave its SwipeRefreshLayout. */
    protected static void refresh(SwipeRefreshLayout layout) {
        try {
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException e) { break; }
        }
        fail("timed out waiting for " + what);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** All texts a view tree shows, one string. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.length() > 0) out.append(t).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    protected static String dialogTexts(Dialog dialog) {
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }
}
