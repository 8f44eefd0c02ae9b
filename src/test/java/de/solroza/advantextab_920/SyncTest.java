package de.solroza.advantextab_920;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.acra.ACRA;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import de.solroza.advantextab_920.data.dao.AppLogDAO;
import de.solroza.advantextab_920.data.dao.ChangeModelDataDAO;
import de.solroza.advantextab_920.data.dao.DAOFactory;
import de.solroza.advantextab_920.data.dao.KundeDAO;
import de.solroza.advantextab_920.data.dao.SolrozaDAO;
import de.solroza.advantextab_920.data.model.Kunde;
import de.solroza.advantextab_920.ui.ProgressBarLoadingDialogDim;
import de.solroza.stub.ApiStubServer;

/** The data sync jobs: full and incremental sync, single posts, app log and crash reports, forced re-init. */
public class SyncTest extends AppTest {
    @Test
    public void firstFullSyncFromHomesQuestion() throws Exception {
        app.logIn(server);
        app.waitUntil(() -> app.dialog() instanceof AlertDialog);
        List<String> progress = sync(() -> ((AlertDialog) app.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick());

        // The dialog named each table as its rows came in, with the progress in percent.
        assertTrue(progress.toString(), progress.containsAll(List.of("LANGUAGE", "KUNDEN", "JPG")));
        assertTrue(progress.toString(), progress.stream().anyMatch(t -> t.matches("\\d+ % / \\d+ %")));
        for (String table : new String[] {"LANGUAGE", "MITARBEI", "KUNDEN", "HISTORY", "JPG"}) {
            assertEquals(table, server.getRows(table).size(), count(table));
        }
        app.idle();
        String today = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
        assertTrue(app.texts().toString(), app.texts().stream().anyMatch(t -> t.startsWith(
                "Benutzer: aberger – Letzte Synchronisation: " + today) && t.endsWith("Revision: " + server.getRevision())));
    }

    @Test
    public void incrementalSyncFromTheMenu() throws Exception {
        app.logInAndSync(server);
        // At the server: a customer changed often (more than one /upd page), a history entry deleted,
        // a customer added (fetched through /tbl).
        ObjectNode changed = server.getRow("KUNDEN", 1);
        for (int i = 1; i <= 60; i++) {
            server.saveRow("KUNDEN", changed.put("Name2", "Stand " + i));
        }
        server.deleteRow("HISTORY", 1);
        ObjectNode added = server.getRow("KUNDEN", 2).put("Name1", "Neukunde");
        added.remove("ID");
        int addedId = server.saveRow("KUNDEN", added);
        // At the device: a customer changed and queued, as the edit screens do.
        Kunde local = queueNameChange(3, "Lokal geändert");
        KundeDAO kunden = new KundeDAO(app.activity);
        kunden.openToWrite();
        kunden.addOrUpdate(local);
        kunden.close();

        sync(() -> shadowOf(app.activity).clickMenuItem(R.id.actionButtonSync));

        // The progress dialog closes only when /chg and every /upd page are done.
        assertEquals("Lokal geändert", server.getRow("KUNDEN", 3).path("Name1").asText());
        assertEquals(0, count("CHGDATA"));
        assertEquals("Stand 60", kunde(1).getName2());
        assertEquals("Neukunde", kunde(addedId).getName1());
        assertEquals(server.getRows("HISTORY").size(), count("HISTORY"));
        app.idle();
        assertTrue(app.texts().toString(), app.texts().stream().anyMatch(t -> t.endsWith("Revision: " + server.getRevision())));
    }

    @Test
    public void refusedChangeStaysQueued() throws Exception {
        app.logInAndSync(server);
        queueNameChange(3, "Lokal geändert");

        // The requests run inline: /log and /init go with the click, then the device is blocked, so /chg is refused.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app.activity).clickMenuItem(R.id.actionButtonSync);
        server.block(AppDriver.DEVICE_ID);
        assertEquals("101: Device not activated", app.ok());
        assertEquals(1, count("CHGDATA"));
    }

    @Test
    public void newCustomerIsPostedAtOnce() throws Exception {
        app.logInAndSync(server);
        app.drawer(1);
        app.follow();
        app.menu("actionButtonAdd");
        app.follow();
        app.type("layoutEditCustomerDetailName1", "Wäscherei Neu");
        ((Spinner) app.find("layoutSpinnerCustomerOverviewCustomerType").findViewById(R.id.advantextSpinnerSpinner))
                .setSelection(1);
        app.idle();
        app.menu("actionButtonAccept");

        ApiStubServer.Change last = server.getChanges().get(server.getChanges().size() - 1);
        assertEquals("KUNDEN INSERT", last.table() + " " + last.type());
        ObjectNode row = server.getRow("KUNDEN", last.rowId());
        assertEquals("Wäscherei Neu", row.path("Name1").asText());
        // The server's row, with its ID and customer number, replaced the local one.
        assertEquals(row.path("KdNr").asInt(), kunde(last.rowId()).getKdNr());
        assertEquals(server.getRows("KUNDEN").size(), count("KUNDEN"));
        assertEquals(0, count("CHGDATA"));
        assertTrue(app.texts().toString(), app.texts().contains("Wäscherei Neu [" + row.path("KdNr").asInt() + "]"));
    }

    @Test
    public void crashReportGoesUpWithTheNextSync() throws Exception {
        app.logInAndSync(server);
        // ACRA's reporter, as for an uncaught error; its handler would end the process afterwards.
        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("Testabsturz"));
        app.waitUntil(() -> count("LOG") > 0);
        int reports = count("LOG");

        // A blocked device's sync is refused, and the report waits for the next one.
        server.block(AppDriver.DEVICE_ID);
        app.menu("actionButtonSync");
        assertEquals("101: Device not activated", app.ok());
        assertEquals(reports, count("LOG"));
        server.activate(AppDriver.DEVICE_ID, "aberger");

        app.menu("actionButtonSync");

        assertEquals(0, count("LOG"));
        assertTrue(server.getLogs().toString(), server.getLogs().stream().anyMatch(log -> log.path("Level").asText()
                .equals("FATAL") && log.path("Message").asText().contains("IllegalStateException: Testabsturz")));
    }

    @Test
    public void forcedReInitAfterTheServerWasReset() throws Exception {
        ObjectNode added = server.getRow("KUNDEN", 2).put("Name1", "Neukunde");
        added.remove("ID");
        int addedId = server.saveRow("KUNDEN", added);
        app.logInAndSync(server);
        assertEquals("Neukunde", kunde(addedId).getName1());
        // The server starts anew from its data file: its revision is now below the device's, so /upd answers 111.
        int port = server.getPort();
        server.stop();
        server = new ApiStubServer(port, new File("stubs/data.json").toPath(),
                File.createTempFile("stub-devices", ".json").toPath());
        server.activate(AppDriver.DEVICE_ID, "aberger");
        server.start();

        app.menu("actionButtonSync");
        assertEquals(app.activity.getString(R.string.question_sync_force_init), app.ok());

        // The local data was wiped and loaded anew.
        assertEquals(0, kunde(addedId).getId());
        assertEquals(server.getRows("KUNDEN").size(), count("KUNDEN"));
        assertTrue(app.texts().toString(), app.texts().stream().anyMatch(t -> t.endsWith("Revision: " + server.getRevision())));
    }

    /**
     * Runs the sync that start begins until its progress dialog closes. The requests run inline, so
     * each step of the sync is one message of the main looper. Returns the texts the dialog showed.
     */
    private List<String> sync(Runnable start) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        start.run();
        // A dialog button's click arrives as a message of its own.
        for (int i = 0; i < 10 && !(app.dialog() instanceof ProgressBarLoadingDialogDim); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        List<String> shown = new ArrayList<>();
        while (app.dialog() instanceof ProgressBarLoadingDialogDim) {
            collect(app.dialog().getWindow().getDecorView(), shown);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return shown;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && !texts.contains(((TextView) view).getText().toString())) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private int count(String table) {
        try {
            SolrozaDAO dao = table.equals("CHGDATA") ? new ChangeModelDataDAO(app.activity)
                    : table.equals("LOG") ? new AppLogDAO(app.activity)
                    : DAOFactory.getInstance().createDAO(table, app.activity);
            dao.openToRead();
            try {
                return dao.getCount();
            } finally {
                dao.close();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Gives the customer a new Name1 and queues the change, as the edit screens do. */
    private Kunde queueNameChange(int id, String name) throws Exception {
        Kunde local = kunde(id);
        local.setName1(name);
        ChangeModelDataDAO changes = new ChangeModelDataDAO(app.activity);
        changes.openToWrite();
        changes.addEntryForModel(local, "UPDATE");
        changes.close();
        return local;
    }

    private Kunde kunde(int id) throws Exception {
        KundeDAO dao = new KundeDAO(app.activity);
        dao.openToRead();
        try {
            return dao.getKunde(id);
        } finally {
            dao.close();
        }
    }
}
