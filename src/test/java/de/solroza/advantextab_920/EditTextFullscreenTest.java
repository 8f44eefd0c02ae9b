package de.solroza.advantextab_920;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.solroza.advantextab_920.app.EditTextFullscreenActivity;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextLayout;
import de.solroza.stub.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
public class EditTextFullscreenTest {
    ApiStubServer server;
    AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps an entry of the navigation drawer and opens the activity it starts. */
    private void drawer(int position) throws Exception {
        ListView list = (ListView) app.find("listviewActionbarMenu");
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        app.idle();
        app.follow();
    }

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
        Intent request = shadowOf(caller).peekNextStartedActivityForResult().intent;
        Activity editor = app.follow();
        assertTrue(editor instanceof EditTextFullscreenActivity);
        assertEquals(before, text("layoutEditTextFullscreen"));
        app.type("layoutEditTextFullscreen", text);
        app.menu(menuItem);
        assertTrue(editor.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        app.activity = caller;
        app.idle();
    }

    @Test
    public void acceptAndCancel() throws Exception {
        app.logInAndSync(server);
        drawer(3);
        app.menu("actionButtonUpdate");
        String memo = "Angebot über 140 Zimmer\nmit Frottier";

        editFullscreen("layoutEditTextCustomerOpportunityMemo", memo, "actionButtonAccept");
        assertEquals(memo, text("layoutEditTextCustomerOpportunityMemo"));
        editFullscreen("layoutEditTextCustomerOpportunityMemo", "verworfen", "actionButtonCancel");
        assertEquals(memo, text("layoutEditTextCustomerOpportunityMemo"));

        // The text taken over is saved with the opportunity.
        app.menu("actionButtonAccept");
        app.waitUntil(() -> server.getChanges().size() == 1);
        assertEquals(memo, server.getRow("ABSATZCH", 1).get("Memo").asText());
    }
}
