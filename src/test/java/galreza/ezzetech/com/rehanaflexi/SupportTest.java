/*
 * Exercises the support-ticket screens end to end against the local server that the AppTestBase
 * helpers drive. Each test signs in, opens the support tile from the dashboard, and then works
 * through the ticket list, the new-ticket form or a ticket's conversation. The private helpers
 * read the rows back the way the adapter renders them. allTickets checks a complete 13-row list.
 * openTicket posts tickets straight to the server so that the list has enough rows to need a
 * second page.
 */
package galreza.ezzetech.com.rehanaflexi;

import android.content.Intent;
import android.graphics.Color;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import galreza.ezzetech.com.rehanaflexi.model.ApiKeys;
import galreza.ezzetech.com.rehanaflexi.model.ShippingDetails;
import galreza.ezzetech.com.rehanaflexi.util.QueryBuilder;
import galreza.ezzetech.com.rehanaflexi.util.TokenStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Support tickets: the list, a new ticket, and a ticket's conversation with replies, against the stand-in. */
public class SupportTest extends AppTestBase {

    @Test
    public void ticketListPagesWithStatusColoursAndShowsEveryTicketOnEachVisitRefreshAndRecreation() {
        // Sign in comes first because openTicket sends the token that TokenStore keeps from this
        // sign-in.
        DashboardActivity dash = signIn("reseller", "secret123");
        // Eleven new tickets plus the two the server already holds make the 13 that allTickets
        // expects. The newest comes first, so "Ticket 11" is row 0.
        for (int i = 1; i <= 11; i++) openTicket("Ticket " + i, "Question " + i);
        // setup runs the activity through create, start and resume, so the first page request is
        // already under way.
        ActivityController<SupportActivity> c = Robolectric.buildActivity(SupportActivity.class, tapTile(dash, "support", SupportActivity.class)).setup();
        ListView list = c.get().findViewById(R.id.lvSupportList);
        allTickets(list);
        // Row 0 is a new ticket, while rows 11 and 12 are the server's own two tickets. All three
        // status colours must differ as shown.
        assertEquals(Color.parseColor("#af0f0f"), statusColour(list, 0));
        // The rendered row is passed as the failure message so that a mismatch shows what the row
        // actually held.
        assertTrue(rows(list, 11), rows(list, 11).startsWith("Wrong number recharged|"));
        assertEquals(Color.parseColor("#707070"), statusColour(list, 11));
        assertEquals(Color.parseColor("#0faf26"), statusColour(list, 12));

        // After a refresh the count must settle at exactly 13. A reload that appended rows instead
        // of replacing them would overshoot and fail.
        refresh(c.get().findViewById(R.id.supportContainer));
        allTickets(list);
        // Stopping and then restarting the screen must bring back the same 13 rows, with none lost
        // and none doubled.
        c.pause().stop();
        c.restart().resume();
        allTickets(list);
        // recreate builds a new activity with new views, so the old ListView reference is stale
        // and the list is looked up again.
        c.recreate();
        allTickets(c.get().findViewById(R.id.lvSupportList));
    }

    @Test
    public void newTicketFromTheListOpensItsConversation() {
        DashboardActivity dash = signIn("reseller", "secret123");
        ActivityController<SupportActivity> c = Robolectric.buildActivity(SupportActivity.class, tapTile(dash, "support", SupportActivity.class)).setup();
        ListView list = c.get().findViewById(R.id.lvSupportList);
        // Before any ticket is opened, the server holds two tickets.
        waitFor("the tickets", () -> count(list) == 2);
        c.get().findViewById(R.id.normal_plus).performClick();
        NewSupportActivity ticket = open(NewSupportActivity.class, nextStarted("a new ticket"));
        // The list screen is paused and stopped while the form is in front, as it would be on a
        // device. Its resume further down is what must reload the list.
        c.pause().stop();
        EditText title = ticket.findViewById(R.id.etTitle), message = ticket.findViewById(R.id.etMessage);
        // Submitting an empty form must mark both fields, not only the first one.
        ticket.findViewById(R.id.btnSubmit).performClick();
        assertEquals("required", String.valueOf(title.getError()));
        assertEquals("required", String.valueOf(message.getError()));
        title.setText("SMS not delivered");
        message.setText("My SMS to 01711000009 did not arrive.");
        ticket.findViewById(R.id.btnSubmit).performClick();
        Intent conversation = nextStarted("the new ticket's conversation");
        // The conversation intent carries the created ticket in the "SPP" extra, and its title
        // must match the one typed.
        assertEquals("SMS not delivered", ((ShippingDetails) conversation.getSerializableExtra("SPP")).getTitle());
        SupportMessageActivity chat = open(SupportMessageActivity.class, conversation);
        ListView messages = chat.findViewById(R.id.lvMessages);
        waitFor("the ticket's message", () -> count(messages) == 1);
        assertTrue(rows(messages, 0), rows(messages, 0).contains("My SMS to 01711000009 did not arrive."));

        // Resuming the list must fetch it again, so the new ticket appears on top and the count
        // reaches 3.
        c.restart().resume();
        waitFor("the new ticket in the list", () -> count(list) == 3);
        assertTrue(rows(list, 0), rows(list, 0).startsWith("SMS not delivered|"));
    }

    @Test
    public void conversationLoadsAndRepliesBySendAndByDone() {
        DashboardActivity dash = signIn("reseller", "secret123");
        SupportActivity support = open(SupportActivity.class, tapTile(dash, "support", SupportActivity.class));
        ListView list = support.findViewById(R.id.lvSupportList);
        waitFor("the tickets", () -> count(list) == 2);
        // Position 1 is the ticket that accepts replies. Position 0 is refused further down.
        SupportMessageActivity chat = openConversation(list, 1);
        ListView messages = chat.findViewById(R.id.lvMessages);
        waitFor("the conversation", () -> count(messages) == 2);
        assertTrue(rows(messages, 1), rows(messages, 1).contains("The 500 has been added to your balance."));

        EditText input = chat.findViewById(R.id.etMessage);
        // An empty send must be rejected locally with an error on the input.
        chat.findViewById(R.id.btnSend).performClick();
        assertEquals("required", String.valueOf(input.getError()));
        input.setText("It shows now, thank you.");
        chat.findViewById(R.id.btnSend).performClick();
        waitFor("the reply sent by the button", () -> count(messages) == 3);
        assertTrue(rows(messages, 2), rows(messages, 2).contains("It shows now, thank you."));
        // A successful send clears the input, so the next reply starts from an empty field.
        assertEquals("", input.getText().toString());
        input.setText("Please close the ticket.");
        // Pressing Done on the keyboard must send just as the button does.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("the reply sent by Done", () -> count(messages) == 4);
        assertTrue(rows(messages, 3), rows(messages, 3).contains("Please close the ticket."));

        // The support screen is still alive behind the first conversation, so its list can start a
        // second one.
        SupportMessageActivity closed = openConversation(list, 0);
        waitFor("the closed ticket", () -> count(closed.findViewById(R.id.lvMessages)) == 2);
        ((EditText) closed.findViewById(R.id.etMessage)).setText("Why?");
        closed.findViewById(R.id.btnSend).performClick();
        // The server's refusal reaches the user as a dialog, which is polled until its text shows.
        waitFor("the stand-in's refusal", () -> dialogTexts(latestDialog()).contains("This ticket is closed."));
    }

    /** Waits for the first page of all 13 tickets, scrolls to the end, and waits for the rest. */
    private static void allTickets(ListView list) {
        // Ten rows is the first page. A count of at least 10 lets the wait pass even if the second
        // page has already arrived.
        waitFor("the first page", () -> count(list) >= 10);
        // Each half-height scroll brings rows nearer the end. The count includes the trailing row,
        // so the loop stops once that row is visible, or after 20 scrolls.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight() / 2);
            idle();
        }
        // Exactly 13 rows means the second page added three and duplicated none.
        waitFor("the second page", () -> count(list) == 13);
        // The '|' after the title rules out prefixes: "Ticket 1|" would not match a row that
        // starts "Ticket 11|".
        assertTrue(rows(list, 0), rows(list, 0).startsWith("Ticket 11|"));
        assertTrue(rows(list, 12), rows(list, 12).startsWith("Balance not added|"));
    }

    private SupportMessageActivity openConversation(ListView list, int position) {
        // A fresh row view is built for the click, and the position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent intent = nextStarted("the conversation");
        // The started intent must target the conversation screen before that screen is opened from
        // it.
        assertEquals(SupportMessageActivity.class.getName(), intent.getComponent().getClassName());
        return open(SupportMessageActivity.class, intent);
    }

    /** The number of item rows the list's adapter has (the trailing status row left out). */
    private static int count(ListView list) {
        ListAdapter a = list.getAdapter();
        int n = 0;
        // A missing adapter counts as zero rows, so waitFor can poll before the list has been set
        // up.
        for (int i = 0; a != null && i < a.getCount(); i++) if (a.isEnabled(i)) n++;
        return n;
    }

    private static String rows(ListView list, int position) {
        // Line breaks become '|'. A row showing "Ticket 3" above "Open" reads "Ticket 3|Open".
        return texts(list.getAdapter().getView(position, null, list)).replace('\n', '|');
    }

    private static int statusColour(ListView list, int position) {
        // The row is rendered fresh, and the colour is read from its status text.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.txtStatus)).getCurrentTextColor();
    }

    /** Opens a ticket at the stand-in as the app's new-ticket screen does, with the signed-in token. */
    private void openTicket(String title, String message) {
        Map<String, String> in = new HashMap<>();
        // Key 0 is paired with the fixed value at index 1, and keys 2 and 3 carry the title and
        // message.
        in.put(ApiKeys.messageParams[0], ApiKeys.messageParams[1]);
        in.put(ApiKeys.messageParams[2], title);
        in.put(ApiKeys.messageParams[3], message);
        // The map is wrapped with the support endpoint and the signed-in token, encrypted, and
        // posted as one field.
        String reply = postField(QueryBuilder.encryptMap(envelope(ApiKeys.supportEndpoint(), TokenStore.getToken(context), in)));
        // Only a reply containing the quoted "VALID" counts as a created ticket.
        assertTrue(reply, reply.contains("\"VALID\""));
    }
}
