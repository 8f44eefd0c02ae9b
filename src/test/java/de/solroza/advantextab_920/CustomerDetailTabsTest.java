/*
 * Robolectric tests that drive the customer detail's documents, history, opportunities and
 * articles tabs through their views, menus and dialogs, then check the lists, the form fields and
 * the rows on the inherited test server. Each test first calls openTab, which logs in and syncs,
 * starts the detail activity for one customer, taps a tab and returns the root view of that tab's
 * fragment. The remaining helpers act as the user and the system would: they tap rows, pick
 * spinner, multi-select, date and time values, complete download-manager requests and answer a
 * camera intent. Every test relies on the inherited app and server fields, and setUp empties
 * FileProvider's static root cache before each test.
 */
package de.solroza.advantextab_920;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;

import de.solroza.advantextab_920.app.ArticleDetailActivity;
import de.solroza.advantextab_920.app.CustomerDetailActivity;
import de.solroza.advantextab_920.app.CustomerDetailArticleFragment;
import de.solroza.advantextab_920.app.CustomerDetailDocumentsFragment;
import de.solroza.advantextab_920.app.CustomerDetailHistoryFragment;
import de.solroza.advantextab_920.app.CustomerDetailOpportunitiesFragment;
import de.solroza.advantextab_920.app.SlideshowHistoryImageActivity;
import de.solroza.advantextab_920.data.model.History;
import de.solroza.advantextab_920.ui.SlidingLayer;
import de.solroza.advantextab_920.ui.form.SolrozaCheckableImageButton;
import de.solroza.advantextab_920.ui.model.SpinnerItem;
import de.solroza.advantextab_920.util.DateUtils;

/**
 * The customer detail's tabs: documents and invoices, history (filters, appointments, rating,
 * photos, messages), opportunities and customer articles. Each test logs in, syncs and opens the
 * detail of a customer at one tab, as a tap in the customer list does.
 */
public class CustomerDetailTabsTest extends AppTest {
    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the roots it read in a static cache, which outlives the app (and its
        // files directory) of an earlier test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The cache field is read by reflection, so it is made accessible first; get(null) is used
        // because the field is static.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    // ------------------------------------------------------------------ documents and invoices

    @Test
    public void documentsAndInvoicesAreListedAndOpened() throws Exception {
        // Customer 1 at tab index 6. The tab's total-count header should read 4 documents.
        View page = openTab(1, 6, CustomerDetailDocumentsFragment.class);
        ListView list = (ListView) page.findViewById(R.id.listViewCustomerDetailDocuments);
        assertEquals("4", text(page, R.id.textViewListHeaderTotalCount));
        assertEquals("Rechnung 70001", rowText(list, 3, R.id.textViewDocumentListItemBez));
        // The invoice shows its own date, not the time of the screen.
        assertEquals(DateUtils.getInstance().formatDate(day(-45)) + " | PDF | 1843.27 EUR",
                rowText(list, 3, R.id.textViewDocumentListItemExtension));

        // A tap on a document row enqueues a download; completeDownload finishes the latest
        // request and returns the view intent the app then starts.
        tap(list, 3);
        Intent view = completeDownload("type=RECHKO");
        assertEquals("application/pdf", view.getType());
        assertTrue(read(view.getData()).contains("Rechnung 70001"));

        // Once downloaded, the invoice opens from the cache without a new download.
        int requests = shadowOf(downloadManager()).getRequestCount();
        tap(list, 3);
        assertEquals(requests, shadowOf(downloadManager()).getRequestCount());
        // With no download to finish, the chooser is expected at once, read straight from the
        // started activities.
        assertTrue(read(viewIntent().getData()).contains("Rechnung 70001"));

        tap(list, 1);
        // The trailing "&" keeps the check from matching a URL such as "id=12&".
        view = completeDownload("id=1&");
        assertTrue(read(view.getData()).contains("Rahmenvertrag Hotel am Maschsee"));
    }

    // ------------------------------------------------------------------ history

    @Test
    public void historyFilters() throws Exception {
        // Customer 1 at tab index 3. Before any tap, the form already shows the subject of a
        // selected row.
        View page = openTab(1, 3, CustomerDetailHistoryFragment.class);
        assertEquals(2, rows(page));
        assertEquals("Besuch Bettwäsche", editText(page, R.id.layoutEditTextCustomerHistoryBez));
        assertEquals("", editText(page, R.id.layoutEditTextCustomerHistoryFinisherName));

        // Opens the sliding filter panel. idle() runs the work that the click posted before the
        // panel state is read.
        page.findViewById(R.id.imageButtonCustomerHistoryPanelOpen).performClick();
        app.idle();
        assertTrue(((SlidingLayer) page.findViewById(R.id.slidingLayerCustomerHistory)).isOpened());
        // The "Done" status filter leaves one row, and the form moves to that row, including its
        // finisher.
        multiSelect(page, R.id.layoutMultiSelectFilterCustomerHistoryStatus, "Done");
        assertEquals(1, rows(page));
        assertEquals("Besuch Berufsbekleidung", editText(page, R.id.layoutEditTextCustomerHistoryBez));
        assertEquals("Anna Berger", editText(page, R.id.layoutEditTextCustomerHistoryFinisherName));
        // Channel "Phone" is added on top of the status filter, which leaves no row. The total
        // count stays 2 while the filtered count drops to 0.
        multiSelect(page, R.id.layoutMultiSelectFilterCustomerHistoryChannel, "Phone");
        assertEquals(0, rows(page));
        assertEquals("2", text(page, R.id.textViewListHeaderTotalCount));
        assertEquals("0", text(page, R.id.textViewListHeaderFilteredCount));

        // Clearing the filters brings back both rows.
        page.findViewById(R.id.imageButtonCustomerHistoryFilterClear).performClick();
        app.idle();
        assertEquals(2, rows(page));
    }

    @Test
    public void historyAppointmentAddEditDelete() throws Exception {
        // Customer 3 has one history row: a visit.
        View page = openTab(3, 3, CustomerDetailHistoryFragment.class);
        assertEquals(1, rows(page));

        // Each menu() call fails with the item's name when that action is hidden, rather than
        // tapping it.
        menu("actionButtonAdd");
        select(page, R.id.layoutSpinnerCustomerHistoryCategory, "Customer visit (Besuch)");
        // The visit category presets the appointment, whose end is an hour after the start.
        assertEquals("Appointment", selected(page, R.id.layoutSpinnerCustomerHistoryProcess));
        assertTrue(page.findViewById(R.id.layoutEditTextCustomerHistoryDurationDate).isShown());
        // The date is two days from today, so the test works on any run date.
        pickDate(page, R.id.layoutEditTextCustomerHistoryDate, day(2));
        // Setting the start to 10:30 makes the end default to 11:30, one hour later.
        pickTime(page, R.id.layoutEditTextCustomerHistoryTime, 10, 30);
        assertEquals("11:30", editText(page, R.id.layoutEditTextCustomerHistoryDurationTime));
        // The end is moved to 12:00, so the saved duration is 1.5 hours. This is checked against
        // Dauer below.
        pickTime(page, R.id.layoutEditTextCustomerHistoryDurationTime, 12, 0);
        select(page, R.id.layoutEditTextCustomerHistoryCreatorName, "Koch, Jonas");

        // The smiley buttons act as one choice: checking neutral unchecks good.
        SolrozaCheckableImageButton good = (SolrozaCheckableImageButton) page.findViewById(R.id.checkable_image_smiley_good);
        SolrozaCheckableImageButton neutral = (SolrozaCheckableImageButton) page.findViewById(R.id.checkable_image_smiley_neutral);
        good.performClick();
        neutral.performClick();
        assertFalse(good.isChecked());
        assertTrue(neutral.isChecked());
        app.type("layoutEditTextCustomerHistoryBez", "Musterteile");
        app.type("layoutEditTextCustomerHistoryMemo", "Muster der Kochjacken zeigen");
        // Accepting saves the appointment. The rows read from the server below show that the save
        // reached it.
        menu("actionButtonAccept");

        assertEquals(2, rows(page));
        // The new row is found by its subject. The other fields are then checked against what the
        // form set.
        ObjectNode row = serverRow("HISTORY", "Betreff", "Musterteile");
        // Only the date and the hh:mm start are compared, as a prefix of Zeitpunkt.
        assertTrue(row.path("Zeitpunkt").asText().startsWith(DateUtils.getInstance().formatDate(day(2)) + " 10:30"));
        assertEquals(1.5, row.path("Dauer").asDouble(), 0.001);
        assertEquals(3, row.path("HistVorgID").asInt());
        assertEquals(2, row.path("MitarbeiID").asInt());
        assertEquals(2, row.path("Erfolg").asInt());
        // TableID matches customer 3, whose detail is open.
        assertEquals(3, row.path("TableID").asInt());
        // The saved appointment shows its own end.
        assertEquals("12:00", editText(page, R.id.layoutEditTextCustomerHistoryDurationTime));

        // Only the subject changes in this edit. The duration read back afterwards must still be
        // 1.5.
        menu("actionButtonUpdate");
        app.type("layoutEditTextCustomerHistoryBez", "Musterteile Küche");
        menu("actionButtonAccept");
        // Re-reads the row by its ID, because the subject used for the earlier lookup has changed.
        row = server.getRow("HISTORY", row.path("ID").asInt());
        assertEquals("Musterteile Küche", row.path("Betreff").asText());
        assertEquals(1.5, row.path("Dauer").asDouble(), 0.001);
        assertEquals("12:00", editText(page, R.id.layoutEditTextCustomerHistoryDurationTime));
        // Tapping another row drops an edit; back on this row, it still shows its own end.
        menu("actionButtonUpdate");
        // An edit is started and then left by tapping another row. Tapping back must show the
        // stored 12:00 end, not a leftover value.
        tapHistory(page, "Erstgespräch");
        tapHistory(page, "Musterteile Küche");
        assertEquals("12:00", editText(page, R.id.layoutEditTextCustomerHistoryDurationTime));

        menu("actionButtonDelete");
        // Delete asks for a confirmation. app.ok() answers it before the list and the server are
        // checked.
        app.ok();
        assertEquals(1, rows(page));
        assertNull(server.getRow("HISTORY", row.path("ID").asInt()));
    }

    @Test
    public void firstAppointmentOfACustomer() throws Exception {
        // Customer 4 has no history yet; an appointment is added to the empty list.
        View page = openTab(4, 3, CustomerDetailHistoryFragment.class);
        // The list starts empty, so the add path is tested with no row to copy from.
        assertEquals(0, rows(page));
        menu("actionButtonAdd");
        select(page, R.id.layoutSpinnerCustomerHistoryCategory, "Customer visit (Besuch)");
        assertEquals("Appointment", selected(page, R.id.layoutSpinnerCustomerHistoryProcess));
        app.type("layoutEditTextCustomerHistoryBez", "Erstbesuch");
        menu("actionButtonAccept");
        assertEquals(1, rows(page));
        // The first history row is linked to customer 4 through TableID.
        assertEquals(4, serverRow("HISTORY", "Betreff", "Erstbesuch").path("TableID").asInt());
    }

    @Test
    public void appointmentShowsItsStoredEnd() throws Exception {
        // Customer 8's visit on Wednesday 14:00 is an appointment of half an hour.
        View page = openTab(8, 3, CustomerDetailHistoryFragment.class);
        assertEquals("Besuch Matten", editText(page, R.id.layoutEditTextCustomerHistoryBez));
        // 14:00 plus a stored half hour gives the end 14:30.
        assertEquals("14:30", editText(page, R.id.layoutEditTextCustomerHistoryDurationTime));
    }

    @Test
    public void historyPhotosAndMessage() throws Exception {
        // Customer 2's complaint of yesterday 14:30 has a photo from the server, taken at 14:40.
        View page = openTab(2, 3, CustomerDetailHistoryFragment.class);
        // tapHistory selects the row and checks that the form switched to it.
        tapHistory(page, "Reklamation Lieferung");
        ViewGroup images = (ViewGroup) page.findViewById(R.id.layoutCustomerHistoryImages);
        // One carousel item is shown, labelled with the photo's own time from yesterday, not the
        // time of the complaint.
        assertEquals(1, images.getChildCount());
        assertEquals(DateUtils.getInstance().formatDate(day(-1)) + " 14:40",
                text(images.getChildAt(0), R.id.textViewCarouselJpgItem));

        // takePhoto adds a second carousel item. The JPG filter below counts the server rows with
        // an image for history 9, which is the complaint.
        takePhoto();
        assertEquals(2, images.getChildCount());
        assertEquals(2, server.getRows("JPG").stream().filter(r -> r.path("TableID").asInt() == 9
                && r.path("TableName").asText().equals("HISTORY") && r.path("Image").asText().length() > 0).count());

        // The detail activity is kept, because following into the slideshow changes app.activity.
        // It is put back afterwards so that later helpers act on the detail again.
        Activity detail = app.activity;
        images.getChildAt(1).performClick();
        Activity slideshow = app.follow();
        assertTrue(slideshow instanceof SlideshowHistoryImageActivity);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) slideshow.findViewById(R.id.viewPagerHistoryImageSlideshow);
        assertEquals(2, pager.getAdapter().getCount());
        // The slideshow opens on index 1, the second image, which is the one that was tapped.
        assertEquals(1, pager.getCurrentItem());
        slideshow.finish();
        app.activity = detail;

        page.findViewById(R.id.btnHistoryMessage).performClick();
        app.idle();
        // The message form is a PopupWindow, not a dialog, so it is taken from the shadow
        // application's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        assertEquals("Reklamation Lieferung", editText(content, R.id.inpHistoryMessageSubject));
        multiSelect(content, R.id.spnHistoryMessageTo, "Koch, Jonas");
        content.findViewById(R.id.btnHistoryMessageSend).performClick();
        app.idle();
        // Sending closes the popup. Its single MESSAGE row goes to recipient "2" and is tied to
        // history 9.
        assertFalse(popup.isShowing());
        ObjectNode message = server.getRows("MESSAGE").get(0);
        assertEquals("2", message.path("An").asText());
        assertEquals(9, message.path("HistoryID").asInt());
        assertEquals("Kunde meldet fehlende Jacken in der Lieferung", message.path("Body").asText());
    }

    // ------------------------------------------------------------------ opportunities

    @Test
    public void opportunityAddEditDelete() throws Exception {
        // Customer 1 at tab index 2. The total-count header starts at 1 opportunity.
        View page = openTab(1, 2, CustomerDetailOpportunitiesFragment.class);
        assertEquals("1", text(page, R.id.textViewListHeaderTotalCount));

        menu("actionButtonAdd");
        app.type("layoutEditTextCustomerOpportunityBez", "Matten Lobby");
        app.type("layoutEditTextCustomerOpportunityProbability", "30");
        // The group "Mats" ends up as BereichID 3 on the server row.
        select(page, R.id.layoutSpinnerCustomerOpportunityGroup, "Mats");
        menu("actionButtonAccept");
        assertEquals("2", text(page, R.id.textViewListHeaderTotalCount));
        ObjectNode row = serverRow("ABSATZCH", "Bez", "Matten Lobby");
        assertEquals(1, row.path("KundenID").asInt());
        assertEquals(3, row.path("BereichID").asInt());
        assertEquals(1, row.path("VertreterID").asInt());

        menu("actionButtonUpdate");
        app.type("layoutEditTextCustomerOpportunityProbability", "40");
        menu("actionButtonAccept");
        // The edit is checked by reading the same server row again by ID.
        assertEquals(40, server.getRow("ABSATZCH", row.path("ID").asInt()).path("PlanProzent").asInt());

        // Only an opportunity that is on this device alone can be deleted: one added offline.
        assertFalse(app.menuItem("actionButtonDelete").isVisible());
        // With the server stopped, the next added opportunity stays on the device only. That makes
        // the delete action visible, and menu() asserts this.
        server.stop();
        menu("actionButtonAdd");
        app.type("layoutEditTextCustomerOpportunityBez", "Matten Küche");
        menu("actionButtonAccept");
        assertEquals("3", text(page, R.id.textViewListHeaderTotalCount));
        menu("actionButtonDelete");
        app.ok();
        // Deleting the local opportunity brings the count back from 3 to 2.
        assertEquals("2", text(page, R.id.textViewListHeaderTotalCount));
    }

    // ------------------------------------------------------------------ customer articles

    @Test
    public void customerArticlesListAndDetail() throws Exception {
        // Customer 1 at tab index 4. Before any tap, the form shows the first article.
        View page = openTab(1, 4, CustomerDetailArticleFragment.class);
        ListView list = (ListView) page.findViewById(R.id.listViewCustomerDetailsArticle);
        assertEquals("2", text(page, R.id.textViewListHeaderTotalCount));
        assertEquals("Work jacket navy", editText(page, R.id.layoutEditCustomerArticleBez));

        // Position 2 is read from the adapter, where position 0 is the header row.
        tap(list, 2);
        assertEquals("10020", editText(page, R.id.layoutEditCustomerArticleNumber));
        // A tap on the header row keeps the selection.
        tap(list, 0);
        assertEquals("10020", editText(page, R.id.layoutEditCustomerArticleNumber));
        assertEquals("32.50 EUR", editText(page, R.id.layoutEditCustomerArticleSellingPrice));
        // The detail button opens ArticleDetailActivity and passes the shown article's ID as
        // ARTIKEL_ID.
        page.findViewById(R.id.imageButtonCustomerDetailArticle).performClick();
        Activity detail = app.follow();
        assertTrue(detail instanceof ArticleDetailActivity);
        assertEquals(2, detail.getIntent().getIntExtra("ARTIKEL_ID", 0));
    }

    // ------------------------------------------------------------------ helpers

    /** Taps an item of the action bar, which must be showing. */
    private void menu(String idName) {
        // The assertion message names the item, so a hidden action fails clearly instead of
        // tapping nothing.
        assertTrue(idName + " is hidden", app.menuItem(idName).isVisible());
        app.menu(idName);
    }

    /** Logs in, syncs, opens the customer's detail and taps the tab; returns the page's view. */
    private View openTab(int kundeId, int tab, Class<? extends Fragment> page) throws Exception {
        // Runs in this order: login and sync, then the activity start, then the tab tap, so the
        // fragment shows synced data.
        app.logInAndSync(server);
        app.start(new Intent(RuntimeEnvironment.getApplication(), CustomerDetailActivity.class)
                .putExtra("KUNDE_ID", kundeId));
        app.tab(tab);
        // Scans the support fragment manager and returns the view of the first fragment of the
        // wanted class. If none is found, an AssertionError names the class.
        for (Fragment f : ((FragmentActivity) app.activity).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /**
     * A date relative to now in the default calendar. add() rolls over months and years, so
     * day(-45) is always 45 days back.
     */
    private static Date day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String editText(View parent, int id) {
        // Each form layout wraps an inner EditText with a shared ID. The lookup is done in two
        // steps: first the layout, then that EditText.
        return ((EditText) parent.findViewById(id).findViewById(R.id.advantextEditTextEditText)).getText().toString();
    }

    private static String rowText(ListView list, int position, int id) {
        // Builds a fresh row view with a null convertView, so rows that are not on screen can
        // still be read.
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /** The list's rows, without its header. */
    private static int rows(View page) {
        ListView list = (ListView) page.findViewById(R.id.listViewCustomerDetailHistory);
        // In a list with header views, the adapter count includes the headers, so they are
        // subtracted. For example, 3 adapter items with 1 header give 2 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private void tap(ListView list, int position) {
        // Clicks with a freshly built row view, its position and the ID the list reports, then
        // idles so the app's reaction has run.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        app.idle();
    }

    /** Taps the history row with that subject. */
    private void tapHistory(View page, String betreff) {
        ListView list = (ListView) page.findViewById(R.id.listViewCustomerDetailHistory);
        // Starts after the header views, because only the positions after them hold History items.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            if (betreff.equals(((History) list.getItemAtPosition(i)).getBetreff())) {
                tap(list, i);
                // Checks that the form followed the tap before the test goes on.
                assertEquals(betreff, editText(page, R.id.layoutEditTextCustomerHistoryBez));
                return;
            }
        }
        throw new AssertionError("no history " + betreff);
    }

    private void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up event at the same time and point form a tap delivered as touches, not
        // as performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        app.idle();
    }

    /** Picks the item with that text in the spinner of a form layout. */
    private void select(View page, int layoutId, String text) {
        Spinner spinner = (Spinner) page.findViewById(layoutId).findViewById(R.id.advantextSpinnerSpinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Each item's text is resolved with the activity context and compared exactly. An
            // AssertionError is thrown if no item matches.
            if (text.equals(((SpinnerItem) spinner.getItemAtPosition(i)).getText(app.activity))) {
                spinner.setSelection(i);
                app.idle();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    private String selected(View page, int layoutId) {
        Spinner spinner = (Spinner) page.findViewById(layoutId).findViewById(R.id.advantextSpinnerSpinner);
        return ((SpinnerItem) spinner.getSelectedItem()).getText(app.activity);
    }

    /** Opens the multi-select dialog, checks the item with that text and presses OK. */
    private void multiSelect(View parent, int layoutId, String text) {
        // The field is touched to open its dialog. app.dialog() then returns the dialog that
        // opened.
        touch(parent.findViewById(layoutId).findViewById(R.id.solrozaMultiSelectEditText));
        AlertDialog dialog = (AlertDialog) app.dialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (text.equals(String.valueOf(items.getItemAtPosition(i)))) {
                // Checks the item whose string matches, passing its position as its ID, then
                // confirms with the positive button.
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                app.idle();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    private void pickDate(View page, int layoutId, Date date) {
        touch(page.findViewById(layoutId).findViewById(R.id.advantextEditTextEditText));
        DatePickerDialog dialog = (DatePickerDialog) app.dialog();
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar months are zero-based, as updateDate expects, so they are passed on unchanged.
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        app.idle();
    }

    private void pickTime(View page, int layoutId, int hour, int minute) {
        touch(page.findViewById(layoutId).findViewById(R.id.advantextEditTextEditText));
        TimePickerDialog dialog = (TimePickerDialog) app.dialog();
        // The hour is on a 24-hour clock, as 10:30 and 12:00 in the tests show.
        dialog.updateTime(hour, minute);
        dialog.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        app.idle();
    }

    /** The server row of the table whose fields have these values (name, value, name, value...). */
    private ObjectNode serverRow(String table, String... fieldsAndValues) {
        for (ObjectNode row : server.getRows(table)) {
            boolean match = true;
            for (int i = 0; i < fieldsAndValues.length; i += 2) {
                match &= fieldsAndValues[i + 1].equals(row.path(fieldsAndValues[i]).asText());
            }
            if (match) {
                return row;
            }
        }
        // The failure message lists all rows of the table, to show what was there instead.
        throw new AssertionError("no " + table + " row; rows: " + server.getRows(table));
    }

    private DownloadManager downloadManager() {
        return (DownloadManager) app.activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Does what the system's download manager does with the last request: fetches the URL with the
     * request's headers into its destination, marks it successful and broadcasts its completion.
     * Returns the intent the app then opens the file with.
     */
    private Intent completeDownload(String urlPart) throws Exception {
        // The request with the highest ID is taken as the latest one. If there are no downloads,
        // id stays 0.
        Cursor downloads = downloadManager().query(new DownloadManager.Query());
        long id = 0;
        while (downloads.moveToNext()) {
            id = Math.max(id, downloads.getLong(downloads.getColumnIndex(DownloadManager.COLUMN_ID)));
        }
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloadManager()).getRequest(id));
        // The URL must contain the given part. The message shows the whole URL when it does not.
        assertTrue(request.getUri().toString(), request.getUri().toString().contains(urlPart));
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
        // Copies the request's headers onto the real connection, so the server gets the same
        // request the app built.
        for (Pair<String, String> header : request.getRequestHeaders()) {
            connection.setRequestProperty(header.first, header.second);
        }
        File file = new File(request.getDestination().getPath());
        // The parent directories are created first. Files.copy then fails if the destination file
        // already exists.
        file.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream()) {
            Files.copy(in, file.toPath());
        }
        // The status is set before the broadcast, because the app queries the download when it
        // receives the completion. The extra carries the same ID.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        app.idle();
        return viewIntent();
    }

    /** The view intent inside the chooser the app started last. */
    private Intent viewIntent() {
        // The app is expected to wrap its ACTION_VIEW intent in a chooser. Both actions are
        // asserted.
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        assertNotNull("nothing started", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        return view;
    }

    /** The app's file that a content URI of its file provider names. */
    private File file(Uri uri) {
        assertEquals("de.solroza.advantextab_920.provider", uri.getAuthority());
        // A first path segment of "downloads" maps to the Downloads directory, and any other
        // segment to Pictures. The last segment is the file name.
        String dir = uri.getPathSegments().get(0).equals("downloads") ? Environment.DIRECTORY_DOWNLOADS
                : Environment.DIRECTORY_PICTURES;
        return new File(app.activity.getExternalFilesDir(dir), uri.getLastPathSegment());
    }

    private String read(Uri uri) throws Exception {
        // ISO-8859-1 maps each byte to exactly one char, so any file content decodes without error
        // for the contains checks.
        return new String(Files.readAllBytes(file(uri).toPath()), StandardCharsets.ISO_8859_1);
    }

    /**
     * Presses the camera button with a camera app present, and answers as that app: writes a JPEG to
     * the file the app asked for and returns OK.
     */
    private void takePhoto() throws Exception {
        // Registers a camera activity for ACTION_IMAGE_CAPTURE, so the app's camera action finds a
        // handler.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(app.activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        menu("actionButtonCamera");
        ShadowActivity.IntentForResult request = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // The app names the output file in EXTRA_OUTPUT. The fake camera writes a 400×300 JPEG at
        // quality 90 to the matching local file.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF2E8B57);
        try (OutputStream out = new FileOutputStream(file(output))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, because the photo is already in the file the app
        // asked for.
        shadowOf(app.activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        app.idle();
    }
}
