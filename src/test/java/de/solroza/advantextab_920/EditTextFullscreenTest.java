/*
 * Checks that a field's full-screen editor opens with the field's text, hands typed text back on
 * accept and leaves the field unchanged on cancel, and that the accepted memo is posted with the
 * opportunity.
 */
package de.solroza.advantextab_920;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import de.solroza.advantextab_920.app.EditTextFullscreenActivity;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextLayout;

public class EditTextFullscreenTest extends AppTest {
    /**
     * Reads through the custom layout's own getText rather than an inner EditText.
     */
    private String text(String idName) {
        return ((SolrozaEditTextLayout) app.find(idName)).getText();
    }

    /**
     * Taps the full-screen button of the field, types the text in the editor, presses the editor's
     * menu item and delivers its result to the caller, as the system does.
     */
    private void editFullscreen(String idName, String text, String menuItem) throws Exception {
        Activity caller = app.activity;
        String before = text(idName);
        app.find(idName).findViewById(R.id.solrozaEditTextImageViewFullscreen).performClick();
        app.idle();
        // Peeks at the request, leaving it queued, so the same intent can later be paired with the
        // editor's result.
        Intent request = shadowOf(caller).peekNextStartedActivityForResult().intent;
        Activity editor = app.follow();
        assertTrue(editor instanceof EditTextFullscreenActivity);
        // The editor must open with the field's current text.
        assertEquals(before, text("layoutEditTextFullscreen"));
        app.type("layoutEditTextFullscreen", text);
        app.menu(menuItem);
        assertTrue(editor.isFinishing());
        app.deliverResult(caller, request, editor);
    }

    @Test
    public void acceptAndCancel() throws Exception {
        app.logInAndSync(server);
        // Drawer entry 3 opens the opportunities screen, and Update makes its memo editable.
        app.drawer(3);
        app.follow();
        app.menu("actionButtonUpdate");
        // The memo has a line break, so text with more than one line must come back whole.
        String memo = "Angebot über 140 Zimmer\nmit Frottier";

        editFullscreen("layoutEditTextCustomerOpportunityMemo", memo, "actionButtonAccept");
        assertEquals(memo, text("layoutEditTextCustomerOpportunityMemo"));
        editFullscreen("layoutEditTextCustomerOpportunityMemo", "verworfen", "actionButtonCancel");
        // Cancel leaves the memo as accepted before, even though the editor held other text.
        assertEquals(memo, text("layoutEditTextCustomerOpportunityMemo"));

        // The text taken over is saved with the opportunity.
        app.menu("actionButtonAccept");
        // Waits until the server has recorded one change before reading the row.
        app.waitUntil(() -> server.getChanges().size() == 1);
        assertEquals(memo, server.getRow("ABSATZCH", 1).get("Memo").asText());
    }
}
