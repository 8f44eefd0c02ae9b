/*
 * Robolectric tests that drive the article screens through AppDriver against a stub server, each
 * one logging in, syncing and opening the articles screen from the navigation drawer. Lists are
 * read from the row views currently laid out, by the text of each row's article number view, so
 * only on-screen rows count. Spinners are set by SpinnerItem id, and pager pages are found by
 * their counter text. The tests then check search filters, favourites stored through ArtikelDAO,
 * the recently viewed order, the detail fields, a document fetched through the shadowed
 * DownloadManager and opened through the content provider, and swiping in the image slideshow.
 */
package de.solroza.advantextab_920;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.OpenableColumns;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDownloadManager;

import de.solroza.advantextab_920.app.ArticleActivity;
import de.solroza.advantextab_920.app.ArticleDetailActivity;
import de.solroza.advantextab_920.app.SlideshowArticleActivity;
import de.solroza.advantextab_920.data.dao.ArtikelDAO;
import de.solroza.advantextab_920.ui.BadgeView;
import de.solroza.advantextab_920.ui.model.SpinnerItem;

/** The article screens: search, favourites, recently viewed, detail, documents and the image slideshow. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleTest extends AppTest {
    /** Taps the drawer entry "articles", as a user does. */
    private void openArticles() throws Exception {
        // Position 2 is the third drawer row; follow() builds the activity the current screen
        // started, and the assertion fails if that is not the article list.
        app.drawer(2);
        assertTrue(app.follow() instanceof ArticleActivity);
    }

    /** The article numbers in the rows of a list, header left out. */
    private List<String> rows(String listId) {
        ListView list = (ListView) app.find(listId);
        List<String> numbers = new ArrayList<String>();
        // Only the children now laid out are scanned, so rows scrolled off screen are missing; a
        // child without the number view, such as the list header, gives null and is skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView number = (TextView) list.getChildAt(i).findViewById(R.id.textViewArticleListItemArtikelNr);
            if (number != null) {
                numbers.add(number.getText().toString());
            }
        }
        return numbers;
    }

    private View row(String listId, String number) {
        ListView list = (ListView) app.find(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.textViewArticleListItemArtikelNr);
            // Matching by prefix lets "10030" find the row reading "10030 - Inactive"; the first
            // visible match wins, so a short prefix like "10" would pick 10010.
            if (text != null && text.getText().toString().startsWith(number)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + number + " in " + rows(listId));
    }

    private void tapRow(String listId, String number) {
        ListView list = (ListView) app.find(listId);
        View row = row(listId, number);
        // The position comes from the row view itself, so it counts list header views as ListView
        // does, and the id is read at that same position before the click listener runs.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        app.idle();
    }

    /** Picks the entry with that id in a spinner of a form layout. */
    private void select(String layoutId, int itemId) {
        Spinner spinner = (Spinner) app.find(layoutId).findViewById(R.id.advantextSpinnerSpinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Compares the item's id, not its index; a Radius of 5 km, for example, has id 5.
            // Unlike AppDriver.select this stops at the first match and fails when none matches,
            // so a missing filter value is reported instead of silently ignored.
            if (((SpinnerItem) spinner.getItemAtPosition(i)).getId() == itemId) {
                spinner.setSelection(i);
                app.idle();
                return;
            }
        }
        throw new AssertionError("no item " + itemId + " in " + layoutId);
    }

    private String field(View root, int layoutId) {
        // A form layout holds its value in an inner EditText; this reads the text of the layout
        // with that id below root.
        return ((TextView) root.findViewById(layoutId).findViewById(R.id.advantextEditTextEditText)).getText().toString();
    }

    private String badge(int tab) {
        // The badge is looked up by a fixed view id inside the tab's custom view; an absent or
        // hidden badge reads as "", so a tab without a shown count compares equal to the empty
        // string.
        BadgeView badge = (BadgeView) app.activity.getActionBar().getTabAt(tab).getCustomView().findViewById(4711);
        return badge == null || !badge.isShown() ? "" : badge.getText().toString();
    }

    @Test
    public void searchByTextAndFilters() throws Exception {
        app.logInAndSync(server);
        openArticles();
        // All five synced articles in list order; the inactive one carries its status in the
        // number text, which is why row() matches by prefix.
        List<String> all = Arrays.asList("10010", "10020", "10030 - Inactive", "20010", "30010");
        assertEquals(all, rows("listViewArticleSearch"));

        // Typing filters at once; the header then shows 1 filtered out of 5 in total.
        app.type("layoutArticleSearchInputCode", "jacke");
        assertEquals(Arrays.asList("10010"), rows("listViewArticleSearch"));
        assertEquals("1", ((TextView) app.find("textViewListHeaderFilteredCount")).getText().toString());
        assertEquals("5", ((TextView) app.find("textViewListHeaderTotalCount")).getText().toString());
        // The same field also narrows by article number: "200" leaves only 20010.
        app.type("layoutArticleSearchInputCode", "200");
        assertEquals(Arrays.asList("20010"), rows("listViewArticleSearch"));
        app.click("imageButtonSearchClear");
        assertEquals(all, rows("listViewArticleSearch"));

        // Filters combine: group 1 leaves two rows, colour 2 set to 3 keeps both, and norms 1
        // drops 10030.
        select("layoutArticleSearchSpinnerGroup", 1);
        assertEquals(Arrays.asList("10010", "10030 - Inactive"), rows("listViewArticleSearch"));
        select("layoutArticleSearchSpinnerColor2", 3);
        assertEquals(Arrays.asList("10010", "10030 - Inactive"), rows("listViewArticleSearch"));
        select("layoutArticleSearchSpinnerNorms", 1);
        assertEquals(Arrays.asList("10010"), rows("listViewArticleSearch"));
        app.click("imageButtonSearchClear");

        // Collection 2 shows 20010, which group 1 excluded, so the clear at the line above must
        // have reset the spinners as well as the text.
        select("layoutArticleSearchSpinnerCollection", 2);
        assertEquals(Arrays.asList("10030 - Inactive", "20010"), rows("listViewArticleSearch"));
        // The active-status checkbox drops the inactive 10030.
        app.click("checkboxFilterStatusActive");
        assertEquals(Arrays.asList("20010"), rows("listViewArticleSearch"));
        // Service 3 leaves no rows; switching service to 2 and adding colour 1 brings 20010 back.
        select("layoutArticleSearchSpinnerService", 3);
        assertEquals(Arrays.asList(), rows("listViewArticleSearch"));
        select("layoutArticleSearchSpinnerService", 2);
        select("layoutArticleSearchSpinnerColor1", 1);
        assertEquals(Arrays.asList("20010"), rows("listViewArticleSearch"));

        tapRow("listViewArticleSearch", "20010");
        // The detail screen receives the database id, not the article number: 20010 is id 3.
        Intent detail = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("ARTIKEL_ID", -1));
    }

    @Test
    public void favourites() throws Exception {
        app.logInAndSync(server);
        openArticles();
        // Each click on the star toggles the favourite; idle() lets the list and the tab badge
        // catch up before the next step.
        row("listViewArticleSearch", "10010").findViewById(R.id.imageViewArticleListFavorite).performClick();
        app.idle();
        row("listViewArticleSearch", "20010").findViewById(R.id.imageViewArticleListFavorite).performClick();
        app.idle();
        assertEquals("2", badge(1));

        app.tab(1);
        assertEquals(Arrays.asList("10010", "20010"), rows("listViewArticleFavorites"));
        // Unstarring in the favourites tab removes the row at once and lowers the badge from 2 to
        // 1.
        row("listViewArticleFavorites", "10010").findViewById(R.id.imageViewArticleListFavorite).performClick();
        app.idle();
        assertEquals(Arrays.asList("20010"), rows("listViewArticleFavorites"));
        assertEquals("1", badge(1));

        // Reads the stored flags back through the DAO: 10010 is id 1 and no longer a favourite,
        // 20010 is id 3 and still one.
        ArtikelDAO dao = new ArtikelDAO(app.activity);
        dao.openToRead();
        assertFalse(dao.getArtikel(1).isFavorit());
        assertTrue(dao.getArtikel(3).isFavorit());
        dao.close();
    }

    @Test
    public void recentlyViewed() throws Exception {
        app.logInAndSync(server);
        openArticles();
        // follow() replaces app.activity with the detail screen, and AppDriver has no back action,
        // so the list activity is kept here and set back by hand after the back press.
        ArticleActivity articles = (ArticleActivity) app.activity;
        tapRow("listViewArticleSearch", "20010");
        app.follow();
        // Back to the list; the view time is kept in seconds, so the next view comes a second later.
        app.activity.onBackPressed();
        app.activity = articles;
        Thread.sleep(1100);
        tapRow("listViewArticleSearch", "10010");
        app.follow();
        // Opening the articles screen again from the detail screen's drawer builds a new activity,
        // whose recent tab reads the views just stored.
        openArticles();

        app.tab(2);
        // Newest first: 10010 was viewed last, after the one-second pause.
        assertEquals(Arrays.asList("10010", "20010"), rows("listViewArticleRecently"));
        tapRow("listViewArticleRecently", "20010");
        assertEquals(3, shadowOf(app.activity).getNextStartedActivity().getIntExtra("ARTIKEL_ID", -1));
    }

    @Test
    public void detailOverview() throws Exception {
        app.logInAndSync(server);
        openArticles();
        tapRow("listViewArticleSearch", "10010");
        assertTrue(app.follow() instanceof ArticleDetailActivity);
        // Taking the window's root lets field() reach every form layout on the screen, whichever
        // container holds it.
        View root = app.activity.findViewById(R.id.layoutEditArticleDetailsNumber).getRootView();
        assertTrue(app.texts().contains("Work jacket navy"));
        assertEquals("10010", field(root, R.id.layoutEditArticleDetailsNumber));
        assertEquals("Bundjacke mit Reflexstreifen", field(root, R.id.layoutEditArticleDetailsMemo));
        assertEquals("Jackets", field(root, R.id.layoutEditArticleDetailsGroup));
        assertEquals("Active", field(root, R.id.layoutEditArticleDetailsStatus));
        assertEquals("EN ISO 13688, EN ISO 20471", field(root, R.id.layoutEditArticleDetailsNorms));
        assertEquals("Navy", field(root, R.id.layoutEditArticleDetailsColor1));
        assertEquals("Grey", field(root, R.id.layoutEditArticleDetailsColor2));
        assertEquals("L, M, XL", field(root, R.id.layoutEditArticleDetailsSizes));
        assertEquals("Classic", field(root, R.id.layoutEditArticleDetailsCollection));
        assertEquals("1 Piece", field(root, R.id.layoutEditArticleDetailsBundle));
        assertEquals("39.90 €", field(root, R.id.layoutEditArticleSellingPrice));
        assertEquals("BUNDJACKE", field(root, R.id.layoutEditArticleDetailsSearchCode1));
        assertEquals("JACKE", field(root, R.id.layoutEditArticleDetailsSearchCode2));
        assertEquals("65% polyester, 35% cotton, Gewicht: 245", field(root, R.id.layoutEditArticleDetailsMisch));
        // The preview: the first of the article's two images, loaded from the stand-in's /img.
        View page = page("viewPagerArticleSlideshow", 0);
        // "1 / 2" shows the article has two images; the preview must show the first.
        assertEquals("1 / 2", ((TextView) page.findViewById(R.id.textViewSlideshowArticleCounter)).getText().toString());
        assertColour(0x1F3A93, image(page));
    }

    /** The page of an image pager that shows the image at that position. */
    private View page(String pagerId, int position) {
        ViewPager pager = (ViewPager) app.find(pagerId);
        // Builds the counter text the page shows, e.g. position 0 of 2 gives "1 / 2"; the page is
        // found by that text, not by child index.
        String counter = (position + 1) + " / " + pager.getAdapter().getCount();
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView text = (TextView) pager.getChildAt(i).findViewById(R.id.textViewSlideshowArticleCounter);
            if (text.getText().toString().equals(counter)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + counter);
    }

    /** Waits until the page's image has come in from /img, and returns it. */
    private Bitmap image(View page) {
        ImageView image = (ImageView) page.findViewById(R.id.imageViewSlideshowArticleItem);
        // Waits until both the image holds a bitmap and the progress bar is gone; waitUntil fails
        // after 60 seconds, listing the screen's texts.
        app.waitUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && page.findViewById(R.id.progressBarSlideshowArticleItem).getVisibility() == View.GONE);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static void assertColour(int rgb, Bitmap bitmap) {
        // Checks the centre pixel; shifts 0, 8 and 16 compare the blue, green and red bytes, and
        // alpha is ignored. Each may differ by up to 4, so for 0x1F3A93 red may be 27 to 35.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        for (int shift = 0; shift <= 16; shift += 8) {
            int expected = (rgb >> shift) & 0xFF;
            int actual = (pixel >> shift) & 0xFF;
            assertTrue(String.format("colour %06X, expected %06X", pixel & 0xFFFFFF, rgb), Math.abs(expected - actual) <= 4);
        }
    }

    @Test
    public void documentDownloadAndView() throws Exception {
        app.logInAndSync(server);
        openArticles();
        tapRow("listViewArticleSearch", "10010");
        app.follow();
        app.tab(1);
        assertEquals("1", badge(1));
        ListView list = (ListView) app.find("listViewArticleDetailDocuments");
        assertEquals(2, list.getCount());
        assertTrue(app.texts().contains("Datenblatt Bundjacke"));

        // Tapping the document row queues exactly one download request and nothing else.
        app.clickRow("listViewArticleDetailDocuments", 1);
        DownloadManager manager = (DownloadManager) app.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        assertEquals(1, downloads.getRequestCount());
        // The click does not return the request id, so it is read from the manager's query; with
        // one request the first row is it.
        android.database.Cursor queued = manager.query(new DownloadManager.Query());
        queued.moveToFirst();
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        queued.close();
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        // The request asks for document 4 with the device id given to the device at launch.
        assertTrue(request.getUri().toString().endsWith("/doc?id=4&deviceid=" + AppDriver.DEVICE_ID));
        assertEquals("application/pdf", request.getMimeType().toString());

        // The system fetches the file with the request's headers into its destination, then announces it.
        File file = new File(request.getDestination().getPath());
        // The request's own headers are replayed against the stub server, which must answer 200
        // for the download to succeed.
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
        for (android.util.Pair<String, String> header : request.getRequestHeaders()) {
            connection.setRequestProperty(header.first, header.second);
        }
        assertEquals(200, connection.getResponseCode());
        file.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream()) {
            Files.copy(in, file.toPath());
        }
        // Marking the request successful and broadcasting ACTION_DOWNLOAD_COMPLETE with its id is
        // what lets the app open the file; idle() runs the receiver.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        app.idle();

        Intent view = viewIntent();
        assertEquals("application/pdf", view.getType());
        // The provider serves the downloaded file: the stand-in's PDF.
        android.database.Cursor shared = app.activity.getContentResolver().query(view.getData(), null, null, null, null);
        assertTrue(shared.moveToFirst());
        // The provider must report the downloaded file's own name and byte size.
        assertEquals(file.getName(), shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        assertEquals(file.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        shared.close();
        // The first four bytes, read as ASCII, must be the PDF signature.
        assertEquals("%PDF", new String(Files.readAllBytes(file.toPath()), "US-ASCII").substring(0, 4));

        // Tapped again, the file is there: it opens without a new download.
        app.clickRow("listViewArticleDetailDocuments", 1);
        // Same content URI and still one request: the existing file is reused.
        assertEquals(view.getData(), viewIntent().getData());
        assertEquals(1, downloads.getRequestCount());
    }

    /** The view intent inside the chooser that the app started last. */
    private Intent viewIntent() {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start;
        // the view intent travels inside the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("de.solroza.advantextab_920.provider", view.getData().getAuthority());
        // Without the read grant, the app picked in the chooser could not open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return view;
    }

    @Test
    public void imageSlideshow() throws Exception {
        app.logInAndSync(server);
        openArticles();
        tapRow("listViewArticleSearch", "10010");
        app.follow();
        View page = page("viewPagerArticleSlideshow", 0);
        // The preview's image must have loaded before the tap opens the slideshow.
        image(page);
        page.findViewById(R.id.imageViewSlideshowArticleItem).performClick();
        assertTrue(app.follow() instanceof SlideshowArticleActivity);
        // The slideshow's title is the article's name.
        assertEquals("Work jacket navy", app.activity.getActionBar().getTitle().toString());

        ViewPager pager = (ViewPager) app.find("viewPagerArticleSlideshow");
        assertEquals(0, pager.getCurrentItem());
        assertColour(0x1F3A93, image(page("viewPagerArticleSlideshow", 0)));
        // Swipe to the left: the second image.
        pager.beginFakeDrag();
        // A drag of 70% of the width to the left, so on release the pager settles on the next
        // page.
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        app.idle();
        assertEquals(1, pager.getCurrentItem());
        assertColour(0x8A9BB5, image(page("viewPagerArticleSlideshow", 1)));
        // The second page is the last, so its next-image arrow is hidden.
        assertEquals(View.GONE, page("viewPagerArticleSlideshow", 1).findViewById(R.id.imageViewSlideshowArticleNextItem).getVisibility());

        // Tapping the image in the slideshow closes the activity.
        page("viewPagerArticleSlideshow", 1).findViewById(R.id.imageViewSlideshowArticleItem).performClick();
        assertTrue(app.activity.isFinishing());
    }
}
