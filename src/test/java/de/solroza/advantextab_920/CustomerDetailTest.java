/*
 * Drives the customer detail screen through the inherited app helper and checks what the views
 * show against the rows and change list held by the server object. Before each test, setUp logs
 * in, syncs and opens the customer list from drawer entry 1. That list activity is kept so the
 * detail's result can be delivered back to it. Small helpers read a tab's badge text, an edit
 * field's text or error, and the next intent the current screen started. The tests press menu
 * items, type into fields and tap rows, then assert the outcome in the views and on the server.
 */
package de.solroza.advantextab_920;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Before;
import org.junit.Test;

import de.solroza.advantextab_920.app.CustomerActivity;
import de.solroza.advantextab_920.app.CustomerDetailActivity;

/** Customer detail: overview (view, add, edit, delete, intents), contacts and contracts. */
public class CustomerDetailTest extends AppTest {
    /**
     * The customer list opened in setUp. The detail's result is handed back to it so that the
     * header count can be checked afterwards.
     */
    Activity customers;

    /**
     * This runs before every test, so each test starts on the customer list with a fresh login and
     * sync. The assertion stops early if drawer entry 1 opened some other screen.
     */
    @Before
    public void setUp() throws Exception {
        app.logInAndSync(server);
        app.drawer(1);
        customers = app.follow();
        assertTrue(customers instanceof CustomerActivity);
    }

    /**
     * Reads the text of the view with id 4711 inside the custom view of the tab at this position
     * in the current action bar. Contacts use position 1 and contracts use position 5.
     */
    private String badge(int position) {
        return ((TextView) app.activity.getActionBar().getTabAt(position).getCustomView().findViewById(4711)).getText().toString();
    }

    /**
     * Form rows are layouts looked up by id name, and the input itself is their inner EditText.
     * This helper and error both go one level down by that fixed id.
     */
    private String text(String idName) {
        return ((EditText) app.find(idName).findViewById(R.id.advantextEditTextEditText)).getText().toString();
    }

    /**
     * Returns null when no error is set. Callers wrap the result in String.valueOf, so a missing
     * error compares as the text null and the assertion fails with a readable message.
     */
    private CharSequence error(String idName) {
        return ((EditText) app.find(idName).findViewById(R.id.advantextEditTextEditText)).getError();
    }

    /**
     * Removes the next started intent from Robolectric's queue. Each call consumes one intent, so
     * two clicks in a row need two calls.
     */
    private Intent started() {
        return shadowOf(app.activity).getNextStartedActivity();
    }

    @Test
    public void overviewShowsAddsAndDeletesACustomer() throws Exception {
        app.menu("actionButtonAdd");
        Activity detail = app.follow();
        // A customer without an id opens with only its overview tab. After it is posted, the same
        // detail has seven tabs.
        assertEquals(1, detail.getActionBar().getTabCount());

        // Name 1 and the address type are required.
        app.menu("actionButtonAccept");
        assertEquals("Dieses Feld darf nicht leer sein.", String.valueOf(error("layoutEditCustomerDetailName1")));
        assertEquals("Bitte einen Eintrag auswählen.", String.valueOf(((TextView) app.find("layoutSpinnerCustomerOverviewCustomerType")
                .findViewById(R.id.advantextSpinnerTextViewLabel)).getError()));
        // A failed validation sends nothing, so the server's change list is still empty.
        assertTrue(server.getChanges().isEmpty());

        app.type("layoutEditCustomerDetailName1", "Kantine Nord");
        app.type("layoutEditCustomerDetailStreet", "Nordring 1");
        app.type("layoutEditCustomerDetailPostalCode", "30179");
        app.type("layoutEditCustomerDetailCity", "Hannover");
        app.type("layoutEditCustomerDetailWebsite", "www.kantine-nord.example");
        // Spinner selections are entry positions. Position 2 of the level spinner comes back as
        // KdStufeID 2 on the posted row.
        app.select("layoutSpinnerCustomerOverviewCustomerType", 2);
        app.select("layoutSpinnerCustomerOverviewCustomerLevel", 2);
        app.menu("actionButtonAccept");

        // Posted: the stand-in gives it id 9 and the next customer number; the detail gets all tabs.
        ObjectNode row = server.getRow("KUNDEN", 9);
        assertEquals("Kantine Nord", row.path("Name1").asText());
        assertEquals("Nordring 1", row.path("Strasse").asText());
        assertEquals(2, row.path("KdStufeID").asInt());
        assertEquals(7, detail.getActionBar().getTabCount());
        assertEquals("10009", text("layoutEditCustomerDetailKdNr"));

        // The website and map buttons start their viewers.
        app.click("imageButtonCustomerDetailWebsite");
        Intent web = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.kantine-nord.example", web.getDataString());
        app.click("imageButtonCustomerDetailMap");
        Intent map = started().getParcelableExtra(Intent.EXTRA_INTENT);
        // The geo query joins postal code, city and street, each followed by a plus sign, with
        // fixed 0,0 coordinates in front.
        assertEquals("geo:0,0?q=30179+Hannover+Nordring 1+", map.getData().toString());

        // Delete asks first, then removes the customer here and at the stand-in and closes the detail.
        assertTrue(app.menuItem("actionButtonDelete").isVisible());
        app.menu("actionButtonDelete");
        assertEquals("Soll der Kunde Kantine Nord gelöscht werden?", app.ok());
        assertNull(server.getRow("KUNDEN", 9));
        assertTrue(detail.isFinishing());
        // The detail finishes with result code 2.
        assertEquals(2, shadowOf(detail).getResultCode());
        // getNextStartedActivityForResult gives the intent the list used to open the detail, and
        // deliverResult pairs it with the finished detail. Afterwards the header's filtered count
        // reads 8 again, because the new ninth customer is gone.
        app.deliverResult(customers, shadowOf(customers).getNextStartedActivityForResult().intent, detail);
        assertEquals("8", ((TextView) app.find("textViewListHeaderFilteredCount")).getText().toString());
    }

    @Test
    public void overviewEditIsValidatedAndPosted() throws Exception {
        // openCustomer goes by part of a name. The customer it finds here is row 3 on the server,
        // as read below.
        assertTrue(app.openCustomer("Leineufer") instanceof CustomerDetailActivity);
        assertEquals("Restaurant Leineufer", text("layoutEditCustomerDetailName1"));
        assertEquals("Am Hohen Ufer 5", text("layoutEditCustomerDetailStreet"));
        assertTrue(app.menuItem("actionButtonUpdate").isVisible());

        // Fields change only after Update. Clearing Name 1 and accepting shows the empty-field
        // error, and Accept stays visible, so the form is still being edited.
        app.menu("actionButtonUpdate");
        app.type("layoutEditCustomerDetailName1", "");
        app.menu("actionButtonAccept");
        assertEquals("Dieses Feld darf nicht leer sein.", String.valueOf(error("layoutEditCustomerDetailName1")));
        assertTrue(app.menuItem("actionButtonAccept").isVisible());

        app.type("layoutEditCustomerDetailName1", "Restaurant Leineufer");
        app.type("layoutEditCustomerDetailName2", "Gastro GmbH");
        app.select("layoutSpinnerCustomerOverviewCustomerLevel", 1);
        app.menu("actionButtonAccept");

        ObjectNode row = server.getRow("KUNDEN", 3);
        assertEquals("Gastro GmbH", row.path("Name2").asText());
        assertEquals(1, row.path("KdStufeID").asInt());
        // Status stays A, and there is exactly one change, so the rejected accept before it posted
        // nothing.
        assertEquals("A", row.path("Status").asText());
        assertEquals(1, server.getChanges().size());
        // Level position 1 is now shown by its label, Gold.
        assertTrue(app.texts().contains("Gold"));
    }

    @Test
    public void contactsListCallMailAddEditAndDelete() throws Exception {
        assertTrue(app.openCustomer("Maschsee") instanceof CustomerDetailActivity);
        app.tab(1);
        ListView list = (ListView) app.find("listViewCustomerDetailsContacts");
        // The list counts three entries while the badge says 2. The list count is one above the
        // number of contacts, and the first contact is shown without any tap.
        assertEquals(3, list.getCount());
        assertEquals("2", badge(1));
        assertEquals("Hoffmann", text("layoutEditCustomerContactName"));

        app.clickRow("listViewCustomerDetailsContacts", 2);
        assertEquals("Wagner", text("layoutEditCustomerContactName"));
        app.click("imageButtonCustomerDetailContactPhoneCall");
        // Only the call button starts its intent directly. The mail and website buttons wrap
        // theirs in EXTRA_INTENT.
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+49 511 1000-20", call.getDataString());
        app.click("imageButtonCustomerDetailContactMailSend");
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("s.wagner@hotel-maschsee.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Add: the mail address is checked.
        app.menu("actionButtonAdd");
        app.type("layoutEditCustomerContactName", "Krüger");
        app.type("layoutEditCustomerContactMail", "krueger@");
        app.menu("actionButtonAccept");
        assertEquals("Bitte eine gültige E-Mail-Adresse eingeben.", String.valueOf(error("layoutEditCustomerContactMail")));
        app.type("layoutEditCustomerContactMail", "a.krueger@hotel-maschsee.example");
        app.menu("actionButtonAccept");
        // The new contact gets server id 7 and TableID 1, the id of this customer. The list and
        // the badge each grow by one.
        ObjectNode row = server.getRow("SACHBEAR", 7);
        assertEquals("Krüger", row.path("Name").asText());
        assertEquals(1, row.path("TableID").asInt());
        assertEquals(4, list.getCount());
        assertEquals("3", badge(1));

        // Edit: the change is posted.
        app.menu("actionButtonUpdate");
        app.type("layoutEditCustomerContactPhone", "+49 511 1000-30");
        app.menu("actionButtonAccept");
        assertEquals("+49 511 1000-30", server.getRow("SACHBEAR", 7).path("TelefonNorm").asText());
        // Delete stays hidden for a contact the server already knows, even right after editing it.
        assertFalse(app.menuItem("actionButtonDelete").isVisible());

        // Delete is offered for a contact that only this device knows: one added while the
        // stand-in is away.
        server.stop();
        app.menu("actionButtonAdd");
        app.type("layoutEditCustomerContactName", "Lange");
        app.menu("actionButtonAccept");
        assertEquals("Lange", text("layoutEditCustomerContactName"));
        assertTrue(app.menuItem("actionButtonDelete").isVisible());
        app.menu("actionButtonDelete");
        assertEquals("Soll der Ansprechpartner Lange gelöscht werden?", app.ok());
        // Removing the local-only contact returns the list and badge to their counts before it was
        // added: 4 entries and a badge of 3.
        assertEquals(4, list.getCount());
        assertEquals("3", badge(1));
    }

    @Test
    public void contactsCancelSelectsTheRowItShows() throws Exception {
        assertTrue(app.openCustomer("Maschsee") instanceof CustomerDetailActivity);
        app.tab(1);
        app.clickRow("listViewCustomerDetailsContacts", 2);
        app.menu("actionButtonUpdate");
        app.menu("actionButtonCancel");
        // Row 2 was tapped, but cancelling the edit shows the first contact again.
        assertEquals("Hoffmann", text("layoutEditCustomerContactName"));

        // The edit goes to the contact shown, not to the one selected before the cancel.
        app.menu("actionButtonUpdate");
        app.type("layoutEditCustomerContactPosition", "Leitung Housekeeping");
        app.menu("actionButtonAccept");
        // Server row 1, the first contact, gets the new position. Row 2, the row tapped before the
        // cancel, keeps its old value.
        assertEquals("Leitung Housekeeping", server.getRow("SACHBEAR", 1).path("Position").asText());
        assertEquals("Direktor", server.getRow("SACHBEAR", 2).path("Position").asText());
    }

    @Test
    public void contractsShowTheirAreas() throws Exception {
        assertTrue(app.openCustomer("Maschsee") instanceof CustomerDetailActivity);
        app.tab(5);
        ListView list = (ListView) app.find("listViewCustomerDetailsContracts");
        // As with contacts, the list counts three entries against a badge of 2. The first contract
        // is shown until a row is tapped.
        assertEquals(3, list.getCount());
        assertEquals("2", badge(5));
        assertEquals("Berufsbekleidung Hotel", text("layoutEditCustomerContractBez"));
        assertEquals("2001", text("layoutEditCustomerContractNumber"));
        assertEquals("Workwear", text("layoutEditCustomerContractGroup"));

        // Row 2 switches the form to the second contract, with its own name, number and group.
        app.clickRow("listViewCustomerDetailsContracts", 2);
        assertEquals("Flachwäsche Hotel", text("layoutEditCustomerContractBez"));
        assertEquals("2005", text("layoutEditCustomerContractNumber"));
        assertEquals("Flat linen", text("layoutEditCustomerContractGroup"));
    }
}
