/*
 * Exercises the opportunity list and its panel after a synced login: filtering, editing with
 * changes sent to the test server, and deleting an opportunity that exists only on the device.
 * Helpers pick spinner entries by text prefix, read text from form layouts or plain TextViews, and
 * read the local change queue through its DAO. Each test checks the list header counts, the
 * server's rows and recorded changes, and what is left in the queue.
 */
package de.solroza.advantextab_920;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;

import org.junit.Test;

import de.solroza.advantextab_920.app.OpportunityActivity;
import de.solroza.advantextab_920.data.dao.ChangeModelDataDAO;
import de.solroza.advantextab_920.data.model.ChangeModelData;
import de.solroza.advantextab_920.ui.SlidingLayer;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextLayout;
import de.solroza.advantextab_920.ui.model.SpinnerItem;

public class OpportunityTest extends AppTest {
    /** Picks the item whose text starts with that text in a spinner form field. */
    private void select(String idName, String text) {
        Spinner spinner = (Spinner) app.find(idName).findViewById(R.id.advantextSpinnerSpinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((SpinnerItem) spinner.getItemAtPosition(i)).getText(app.activity).startsWith(text)) {
                spinner.setSelection(i);
            }
        }
        app.idle();
    }

    private String text(String idName) {
        View view = app.find(idName);
        // Form layouts give their text through getText; any other view is cast to TextView, which
        // fails for other view types.
        return view instanceof SolrozaEditTextLayout ? ((SolrozaEditTextLayout) view).getText()
                : ((TextView) view).getText().toString();
    }

    /** The change queue (CHGDATA) on the device. */
    private List<ChangeModelData> queue() throws Exception {
        // Opened for reading and closed in finally, even when the query throws.
        ChangeModelDataDAO dao = new ChangeModelDataDAO(app.activity);
        dao.openToRead();
        try {
            return dao.getAllChangeModelData();
        } finally {
            dao.close();
        }
    }

    @Test
    public void searchAndUpdate() throws Exception {
        app.logInAndSync(server);
        app.drawer(3);
        app.follow();
        assertTrue(app.activity instanceof OpportunityActivity);
        // At the start only the opportunities in offer tracking show: 2 of 5.
        assertEquals("2", text("textViewListHeaderFilteredCount"));
        assertEquals("5", text("textViewListHeaderTotalCount"));

        app.click("imageButtonCustomerOpportunityPanelOpen");
        assertTrue(((SlidingLayer) app.find("slidingLayerCustomerOpportunity")).isOpened());
        // Choosing the none entry removes the offer tracking filter, giving 5 of 5; postal code
        // 3016 then leaves 2, and the lower-case name leaves 1, so name matching ignores case.
        select("layoutSpinnerFilterOpportunitySearchOfferTracking", app.activity.getString(R.string.spinner_none));
        assertEquals("5", text("textViewListHeaderFilteredCount"));
        app.type("layoutEditTextFilterOpportunitySearchCustomerPostalCode", "3016");
        assertEquals("2", text("textViewListHeaderFilteredCount"));
        app.type("layoutEditTextFilterOpportunitySearchCustomerName", "klinikum");
        assertEquals("1", text("textViewListHeaderFilteredCount"));
        assertTrue(app.texts().contains("Klinikum Nordstadt [10002]"));
        // With one row left, the panel shows that opportunity's name.
        assertEquals("Warnschutzkleidung", text("layoutEditTextCustomerOpportunityBez"));

        // Edit it: the panel keeps the opportunity's own probability, not the new stage's 50.
        app.menu("actionButtonUpdate");
        app.type("layoutEditTextCustomerOpportunityBez", "Warnschutzkleidung Haus B");
        select("layoutSpinnerCustomerOpportunityAcquisitionLevel", "Offer sent");
        app.menu("actionButtonAccept");
        // Waits until the server has one change, then checks row 5 there: the new Bez, AkqStufeID
        // 2 and PlanProzent 70.
        app.waitUntil(() -> server.getChanges().size() == 1);
        assertEquals("Warnschutzkleidung Haus B", text("layoutEditTextCustomerOpportunityBez"));
        assertEquals("70", text("layoutEditTextCustomerOpportunityProbability"));
        ObjectNode row = server.getRow("ABSATZCH", 5);
        assertEquals("Warnschutzkleidung Haus B", row.get("Bez").asText());
        assertEquals(2, row.get("AkqStufeID").asInt());
        assertEquals(70, row.get("PlanProzent").asInt());

        // Won: the stage is out of offer tracking, so the only row leaves the list filtered on it.
        select("layoutSpinnerFilterOpportunitySearchOfferTracking", app.activity.getString(R.string.spinner_true));
        // With offer tracking filtered to true, the edited opportunity still shows: 1 row.
        assertEquals("1", text("textViewListHeaderFilteredCount"));
        app.menu("actionButtonUpdate");
        select("layoutSpinnerCustomerOpportunityAcquisitionLevel", "Won");
        app.menu("actionButtonAccept");
        app.waitUntil(() -> server.getChanges().size() == 2);
        // No dialog follows this save, and the filtered count drops to 0; on the server the row
        // now has stage 4 and the second change is an UPDATE.
        assertNull(app.dialog());
        assertEquals("0", text("textViewListHeaderFilteredCount"));
        assertEquals(4, server.getRow("ABSATZCH", 5).get("AkqStufeID").asInt());
        assertEquals("UPDATE", server.getChanges().get(1).type());
        // Both changes went through the queue, and each left it once posted.
        assertEquals(0, queue().size());
    }

    @Test
    public void deleteLocalOnlyOpportunity() throws Exception {
        app.logInAndSync(server);
        app.drawer(3);
        app.follow();
        // An opportunity added at the hotel while the server refuses the device stays on the device only.
        app.click("imageButtonCustomerDetail");
        app.follow();
        app.tab(2);
        // The add action on tab 2 of the customer detail opens a new opportunity form.
        app.menu("actionButtonAdd");
        app.type("layoutEditTextCustomerOpportunityBez", "Frottierwäsche Spa");
        select("layoutSpinnerCustomerOpportunityAcquisitionLevel", "First contact");
        // Blocking the device just before accept keeps the INSERT off the server; activating again
        // right after lets later requests pass.
        server.block(AppDriver.DEVICE_ID);
        app.menu("actionButtonAccept");
        server.activate(AppDriver.DEVICE_ID, "aberger");

        app.drawer(3);
        app.follow();
        app.click("imageButtonCustomerOpportunityPanelOpen");
        // The new first-contact opportunity is found with offer tracking set to false and the
        // customer name filter.
        select("layoutSpinnerFilterOpportunitySearchOfferTracking", app.activity.getString(R.string.spinner_false));
        app.type("layoutEditTextFilterOpportunitySearchCustomerName", "Maschsee");
        assertEquals("1", text("textViewListHeaderFilteredCount"));
        assertEquals("Frottierwäsche Spa", text("layoutEditTextCustomerOpportunityBez"));
        app.menu("actionButtonDelete");
        // app.ok confirms the delete question and returns its text.
        assertEquals(app.activity.getString(R.string.question_delete_opportunity), app.ok());
        assertNull(app.dialog());
        assertEquals("0", text("textViewListHeaderFilteredCount"));
        // The total of 5 is the same as after the sync, so only the local opportunity was removed.
        assertEquals("5", text("textViewListHeaderTotalCount"));
        // The queued INSERT that never reached the server gives way to a DELETE.
        List<ChangeModelData> queue = queue();
        assertEquals(1, queue.size());
        assertEquals("DELETE", queue.get(0).getType());
        assertEquals("ABSATZCH", queue.get(0).getTableName());

        // The next sync posts the queue.
        app.drawer(0);
        app.follow();
        app.menu("actionButtonSync");
        assertEquals(0, queue().size());
        assertEquals(5, server.getRows("ABSATZCH").size());
    }
}
