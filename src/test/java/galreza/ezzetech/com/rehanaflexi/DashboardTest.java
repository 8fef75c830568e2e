/*
 * Exercises DashboardActivity after a real sign-in with the server's reseller account. The first
 * test walks the header, balance, options menu and every grid tile, comparing tile colours with
 * the DatabaseManager colour table and each tile's started activity. The other tests open menu
 * items and check log out, the about dialog, and the add-fund chooser with its WebView page. The
 * AppTestBase helpers run the main looper so that background replies land before each assertion.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import galreza.ezzetech.com.galreza.EzzeLib;
import galreza.ezzetech.com.rehanaflexi.database.DatabaseManager;
import galreza.ezzetech.com.rehanaflexi.model.TransactionSummary;
import galreza.ezzetech.com.rehanaflexi.util.TokenStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dashboard after sign-in: header, balance, notice, service grid and its routing, menu, log out, about, add fund. */
public class DashboardTest extends AppTestBase {

    /**
     * Returns the text of the view with this id under root; throws ClassCastException if that view
     * is not a TextView and NullPointerException if it is absent.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsAccountBalanceNoticeAndRoutesEveryTile() {
        DashboardActivity dash = signIn("reseller", "secret123");
        // The notice dialog opens right after sign-in and must be closed before the rest of the
        // screen is checked.
        String notice = dialogTexts(latestDialog());
        assertTrue(notice, notice.contains(dash.getString(R.string.notice)) && notice.contains("Welcome! This is the stand-in server"));
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        View root = dash.getWindow().getDecorView();
        // The profile symbol is the first letter of the account name: R for Rahim Traders.
        assertEquals("R", text(root, R.id.txtProfileSymbol));
        assertEquals("Rahim Traders", text(root, R.id.txtUserName));
        // The balance arrives from a background task with two decimals, so 5000.0 shows as 5000.00
        // in the default locale's format.
        waitFor("the stand-in's balance", () -> text(root, R.id.txtAmount).equals(String.format("%.2f", 5000.0)));
        // A reply whose balance is an empty string must leave the shown value equal to the
        // activity's current balance field.
        new DashboardBalanceTask(dash).showBalance("{\"response\":\"VALID\",\"data\":{\"balance\":\"\"}}");
        assertEquals(String.format("%.2f", dash.balance), text(root, R.id.txtAmount));

        Menu menu = shadowOf(dash).getOptionsMenu();
        assertTrue(menu.findItem(R.id.action_changepassword).isVisible());
        assertFalse("Change PIN is for PIN accounts only", menu.findItem(R.id.action_changepin).isVisible());

        ServiceGridView grid = dash.findViewById(R.id.gridView);
        String[] titles = {"Flexiload", "bKash", "Recharge", "International", "Bill Pay", "Prepaid Card", "SMS",
                "History", "Report", "Support"};
        Class<?>[] screens = {RequestActivity.class, RequestActivity.class, RequestActivity.class, GlobalActivity.class,
                BillPayActivity.class, PrepaidActivity.class, SMSActivity.class, HistoryActivity.class,
                ReportActivity.class, SupportActivity.class};
        // The grid holds exactly the ten tiles listed, in this order.
        assertEquals(titles.length, grid.getCount());
        DatabaseManager db = new DatabaseManager(dash);
        db.open();
        for (int i = 0; i < titles.length; i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            assertEquals(titles[i], text(tile, R.id.textView));
            View image = tile.findViewById(R.id.layoutService);
            TransactionSummary service = (TransactionSummary) grid.getAdapter().getItem(i);
            // The first seven tiles are services, drawn on a ShapeDrawable whose colour comes from
            // the colour table by the tile's uri. History, Report and Support have a different
            // background.
            if (i < 7) {
                assertEquals(titles[i], db.getColor(service.getUri()),
                        ((ShapeDrawable) image.getBackground()).getPaint().getColor());
            } else {
                assertFalse(titles[i], image.getBackground() instanceof ShapeDrawable);
            }
            // Each click starts one activity, which nextStarted removes, so the next loop step
            // reads the next tile's intent. Three tiles share RequestActivity, so the title in the
            // SERV extra tells them apart.
            grid.performItemClick(tile, i, i);
            Intent opened = nextStarted(titles[i] + "'s screen");
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
            assertEquals(titles[i], ((TransactionSummary) opened.getSerializableExtra("SERV")).getTitle());
        }
        db.close();

        View up = dash.findViewById(R.id.imgUp), down = dash.findViewById(R.id.imgDown);
        // Scrolling 400 pixels down must show only the up arrow, and scrolling back to the top
        // only the down arrow. idle lets the scroll listener run before each check.
        grid.scrollListBy(400);
        idle();
        assertEquals(View.VISIBLE, up.getVisibility());
        assertEquals(View.GONE, down.getVisibility());
        grid.scrollListBy(-400);
        idle();
        assertEquals(View.GONE, up.getVisibility());
        assertEquals(View.VISIBLE, down.getVisibility());
    }

    @Test
    public void logOutClearsSessionAndLocalData() {
        DashboardActivity dash = signIn("reseller", "secret123");
        shadowOf(dash).clickMenuItem(R.id.action_logout);
        Dialog confirm = latestDialog();
        assertTrue(dialogTexts(confirm).contains(dash.getString(R.string.logout_msg)));
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted("sign-in").getComponent().getClassName());
        // After confirming, the token store must report signed out, the user table must be empty
        // and no active services may remain.
        assertFalse(TokenStore.isLoggedIn(context));
        DatabaseManager db = new DatabaseManager(context);
        db.open();
        assertFalse(db.hasUsers());
        android.database.Cursor services = db.getActiveServices();
        assertEquals(0, services.getCount());
        services.close();
        db.close();
    }

    @Test
    public void aboutShowsVersionAndTexts() {
        DashboardActivity dash = signIn("reseller", "secret123");
        shadowOf(dash).clickMenuItem(R.id.action_aboutus);
        String about = dialogTexts(latestDialog());
        // The about dialog must show the title string, the version label, the vendor name, the
        // mail address and the web address.
        for (String s : new String[]{dash.getString(R.string.abt_us), "E.1.0", "Vendor Software Co.",
                "info@vendor.example", "http://vendor.example/"})
            assertTrue(about, about.contains(s));
    }

    @Test
    public void addFundOffersGatewayOnlyForSslDomainAndLoadsItsPage() throws Exception {
        DashboardActivity dash = signIn("reseller", "secret123");
        shadowOf(dash).clickMenuItem(R.id.action_addfund);
        idle();
        // The chooser is a DialogFragment tagged opt. Without ssl it offers the voucher but not
        // the payment gateway.
        Dialog chooser = ((DialogFragment) dash.getSupportFragmentManager().findFragmentByTag("opt")).getDialog();
        String options = dialogTexts(chooser);
        assertTrue(options, options.contains("ePin Voucher"));
        assertFalse(options, options.contains("Payment Gateway"));
        ((AlertDialog) chooser).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        // The chooser is opened again from the dashboard text link, this time with ssl on.
        TokenStore.saveSslEnabled(context, true); // as a passed domain check with ssl would
        dash.findViewById(R.id.txtAddFound).performClick();
        idle();
        chooser = ((DialogFragment) dash.getSupportFragmentManager().findFragmentByTag("opt")).getDialog();
        assertTrue(dialogTexts(chooser).contains("Payment Gateway"));
        ListView list = chooser.findViewById(R.id.lvFunds);
        // With ssl on, row 1 is the Payment Gateway entry, and clicking it starts AddFundActivity.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent gateway = nextStarted("the payment gateway");
        assertEquals(AddFundActivity.class.getName(), gateway.getComponent().getClassName());

        AddFundActivity page = open(AddFundActivity.class, gateway);
        String url = shadowOf((WebView) page.findViewById(R.id.wbTarrif)).getLastLoadedUrl();
        // The page URL carries the session token as a query parameter. Fetching the same URL from
        // the server must return the account's unpaid page.
        assertTrue(url, url.startsWith(serverUrl() + "/" + EzzeLib.getController() + "/addfund?token="));
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes Scanner return the whole stream as one token.
            String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(html, html.contains("Account: reseller") && html.contains("UNPAID"));
        }
        WebView web = page.findViewById(R.id.wbTarrif);
        String link = serverUrl() + "/help";
        // True from shouldOverrideUrlLoading means the client loads the link itself, which the
        // last loaded URL then confirms.
        assertTrue("a tapped link is loaded once, by the client", shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
    }
}
