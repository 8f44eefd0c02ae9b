/*
 * Exercises the home screen after login and first sync: the sync-state circle and pending-change
 * tiles, the visit list, recently viewed customers and articles, the weekly schedule grid and the
 * navigation drawer. Tests set up states by writing through the app's DAOs and shared preferences:
 * queued changes, read articles, an extra visit category and an old sync time. They then return to
 * Home, or start it again, and read its views. openAndGoBack performs the open-detail, go-back and
 * deliver-result sequence. draw renders frames so that frame-driven content and drawer slides
 * advance, and the static helpers read drawable ids, badges, grid slots and colours.
 */
package de.solroza.advantextab_920;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.provider.CalendarContract;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import de.solroza.advantextab_920.app.ArticleActivity;
import de.solroza.advantextab_920.app.ArticleDetailActivity;
import de.solroza.advantextab_920.app.CustomerActivity;
import de.solroza.advantextab_920.app.CustomerDetailActivity;
import de.solroza.advantextab_920.app.HomeActivity;
import de.solroza.advantextab_920.app.LoginActivity;
import de.solroza.advantextab_920.app.OpportunityActivity;
import de.solroza.advantextab_920.app.ResubmissionActivity;
import de.solroza.advantextab_920.app.SolrozaSharedPreferences;
import de.solroza.advantextab_920.data.dao.ArtikelDAO;
import de.solroza.advantextab_920.data.dao.ChangeModelDataDAO;
import de.solroza.advantextab_920.data.dao.HistoryDAO;
import de.solroza.advantextab_920.data.dao.HistoryKategorieDAO;
import de.solroza.advantextab_920.data.model.Artikel;
import de.solroza.advantextab_920.data.model.History;
import de.solroza.advantextab_920.data.model.HistoryKategorie;
import de.solroza.advantextab_920.data.model.KundeHistory;
import de.solroza.advantextab_920.ui.BadgeView;
import de.solroza.advantextab_920.util.DateUtils;

/** Home dashboard, weekly schedule and the navigation drawer, after login and the first sync. */
public class HomeTest extends AppTest {
    @Test
    public void homeDashboard() throws Exception {
        Activity home = app.logInAndSync(server);
        // resourceOf gives the drawable resource the background was created from.
        assertEquals(R.drawable.circle_green, resourceOf(app.find("viewHomeSyncStateCircle")));
        assertTrue(app.texts().contains(home.getString(R.string.label_home_sync_state_green)));
        // Nothing is pending yet, so there are no tiles. No customer has been viewed, so the
        // recently viewed label is gone.
        assertEquals(0, ((ViewGroup) app.find("layoutHomeSyncState")).getChildCount());
        assertEquals(View.GONE, app.find("textViewHomeRecentlyViewedCustomerLabel").getVisibility());

        // aberger's visits (category Besuch) of +-30 days, oldest first; jkoch's are left out.
        ListView visits = (ListView) app.find("listViewHomeHistory");
        // Collects history ids in list order and notes the first entry whose time is not before
        // now. next stays -1 if every visit is past.
        List<Integer> ids = new ArrayList<Integer>();
        int next = -1;
        for (int i = 0; i < visits.getCount(); i++) {
            History history = ((KundeHistory) visits.getItemAtPosition(i)).getHistory();
            ids.add(history.getId());
            if (next < 0 && !history.getZeitpunkt().before(new Date())) {
                next = i;
            }
        }
        // Id 6 comes first as the oldest visit, so the order is by time, not by id.
        assertEquals(Arrays.asList(6, 1, 2, 3, 4, 5, 7), ids);
        // Scrolled to the next visit (the last one if all are past); the pinned section header
        // is drawn on every frame.
        next = next < 0 ? ids.size() - 1 : next;
        // The list has scrolled away from the top, and the next visit lies inside the visible
        // range.
        assertTrue(visits.getFirstVisiblePosition() > 0);
        assertTrue(visits.getFirstVisiblePosition() <= next && next <= visits.getLastVisiblePosition());
        // Two frames are drawn before the texts are read, so the pinned header's upcoming label is
        // among them.
        draw();
        draw();
        assertTrue(app.texts().contains(home.getString(R.string.history_visit_upcoming)));

        // A tap opens the customer at that history entry.
        KundeHistory visit = (KundeHistory) visits.getItemAtPosition(next);
        // getChildAt counts only visible children, so the position is offset by the first visible
        // position.
        visits.performItemClick(visits.getChildAt(next - visits.getFirstVisiblePosition()), next, 0);
        Intent detail = shadowOf(home).peekNextStartedActivity();
        assertEquals(visit.getKunde().getId(), detail.getIntExtra("KUNDE_ID", 0));
        assertEquals(visit.getHistory().getId(), detail.getIntExtra("HISTORY_ID", 0));
        // A detail opened from a visit selects navigation index 3. Changes are queued before going
        // back, so Home shows them on return.
        openAndGoBack(home, () -> assertEquals(3, app.activity.getActionBar().getSelectedNavigationIndex()),
                () -> queueChanges(visit));

        // Back on Home: the customer is recently viewed, and the pending changes show per table.
        assertEquals(R.drawable.circle_yellow, resourceOf(app.find("viewHomeSyncStateCircle")));
        List<String> texts = app.texts();
        assertTrue(texts.contains(home.getString(R.string.label_home_sync_state_yellow, 0)));
        List<String> badges = new ArrayList<String>();
        ViewGroup tiles = (ViewGroup) app.find("layoutHomeSyncState");
        for (int i = 0; i < tiles.getChildCount(); i++) {
            badges.add(((TextView) tiles.getChildAt(i).findViewById(R.id.textViewSyncStateItem)).getText()
                    + " " + badgeOf(tiles.getChildAt(i)));
        }
        // Tile order is not asserted, so the strings are sorted. The two history inserts count 2
        // and the customer update counts 1.
        Collections.sort(badges);
        assertEquals(Arrays.asList(home.getString(R.string.headline_customer_details_history) + " 2",
                home.getString(R.string.headline_customer) + " 1"), badges);
        ViewGroup customers = (ViewGroup) app.find("layoutHomeRecentlyViewedCustomer");
        assertEquals(1, customers.getChildCount());
        // The tile text joins Name1 and Name2 with a space.
        assertTrue(texts.contains(visit.getKunde().getName1() + " " + visit.getKunde().getName2()));

        // Last sync more than 7 days ago: red. The customer tile opens the customer without a
        // history entry.
        home.getSharedPreferences(SolrozaSharedPreferences.PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE).edit()
                .putString("timestamp", DateUtils.getInstance().formatDateTime(DateUtils.getInstance().substractDays(new Date(), 10)))
                .commit();
        customers.getChildAt(0).performClick();
        detail = shadowOf(home).peekNextStartedActivity();
        assertEquals(CustomerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(visit.getKunde().getId(), detail.getIntExtra("KUNDE_ID", 0));
        // Unlike a visit tap, the customer tile passes only KUNDE_ID.
        assertFalse(detail.hasExtra("HISTORY_ID"));
        // Nothing to check or do in the detail; the round trip only brings Home back with the old
        // timestamp.
        openAndGoBack(home, () -> { }, () -> { });
        assertEquals(R.drawable.circle_red, resourceOf(app.find("viewHomeSyncStateCircle")));
        assertTrue(app.texts().contains(home.getString(R.string.label_home_sync_state_red, 10)));

        // The calendar button opens the calendar at now.
        long before = System.currentTimeMillis();
        app.click("imageButtonHomeCalendar");
        Intent calendar = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, calendar.getAction());
        assertEquals(CalendarContract.CONTENT_URI.getAuthority(), calendar.getData().getAuthority());
        assertEquals("time", calendar.getData().getPathSegments().get(0));
        // The last path segment is a time in milliseconds and must not be earlier than the moment
        // before the click.
        assertTrue(Long.parseLong(calendar.getData().getLastPathSegment()) >= before);

        // Eleven articles read, the last read has the highest article number: Home lists the ten
        // read last, newest first.
        ArtikelDAO dao = new ArtikelDAO(home);
        dao.openToWrite();
        Artikel template = (Artikel) dao.get(1);
        // Articles 1 to 5 are updated in place. For i from 6 to 11, the one template object gets
        // id 100 + i and number 9000 + i and is stored as a new article.
        for (int i = 1; i <= 11; i++) {
            Artikel artikel = i <= 5 ? (Artikel) dao.get(i) : template;
            if (i > 5) {
                artikel.setId(100 + i);
                artikel.setArtikelNr("9000" + i);
            }
            // Read times are now minus (12 - i) minutes: i = 11 was read one minute ago and i = 1
            // eleven minutes ago.
            artikel.setLeseZeitstempel(System.currentTimeMillis() - (12 - i) * 60000L);
            dao.addOrUpdate(artikel);
        }
        dao.close();
        // Starts Home again so that it reads the changed articles.
        home = app.start(new Intent(home, HomeActivity.class));
        ViewGroup articles = (ViewGroup) app.find("layoutHomeRecentlyViewedArticles");
        assertEquals(View.VISIBLE, app.find("textViewHomeRecentlyViewedArticlesLabel").getVisibility());
        assertEquals(10, articles.getChildCount());
        articles.getChildAt(0).performClick();
        detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Newest first, so tile 0 is id 111 (i = 11). Only ten of the eleven are shown, so tile 9
        // is article 2, and article 1, read earliest, is left out.
        assertEquals(111, detail.getIntExtra("ARTIKEL_ID", 0));
        articles.getChildAt(9).performClick();
        assertEquals(2, shadowOf(home).getNextStartedActivity().getIntExtra("ARTIKEL_ID", 0));
    }

    @Test
    public void weeklySchedule() throws Exception {
        Activity home = app.logInAndSync(server);
        // A second visit category in cream: aberger's Thursday visit gets it.
        HistoryKategorieDAO kategorieDao = new HistoryKategorieDAO(home);
        kategorieDao.openToWrite();
        // Category 3 is copied as a new category 99 that counts as a visit. History entry 4 is
        // then pointed at it.
        HistoryKategorie kategorie = kategorieDao.getHistoryKategorieWithID(3);
        kategorie.setId(99);
        kategorie.setBesuch(true);
        kategorieDao.addOrUpdate(kategorie);
        kategorieDao.close();
        HistoryDAO historyDao = new HistoryDAO(home);
        historyDao.openToWrite();
        History thursday = (History) historyDao.get(4);
        thursday.setHistoryKategorieId(99);
        historyDao.add(thursday);
        historyDao.close();

        app.tab(1);
        // mondayOf gives this week's Monday. assertWeek checks the Monday and Friday labels.
        Date monday = mondayOf(new Date());
        assertWeek(monday);

        // Previous, next, the date picker and today change the week.
        app.click("imageButtonWeeklySchedulePreviousWeek");
        // Previous goes back 7 days. The two clicks on next that follow land one week ahead of
        // today's week.
        assertWeek(DateUtils.getInstance().substractDays(monday, 7));
        app.click("imageButtonWeeklyScheduleNextWeek");
        app.click("imageButtonWeeklyScheduleNextWeek");
        assertWeek(DateUtils.getInstance().addDays(monday, 7));
        app.click("imageButtonWeeklyScheduleDatePicker");
        app.waitUntil(() -> app.dialog() instanceof DatePickerDialog);
        Calendar picked = Calendar.getInstance();
        picked.setTime(DateUtils.getInstance().addDays(monday, 30));
        ((DatePickerDialog) app.dialog()).updateDate(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH),
                picked.get(Calendar.DAY_OF_MONTH));
        app.ok();
        // The picked day is 30 days after Monday. Its week starts 28 days after Monday, because 30
        // is four weeks and two days.
        assertWeek(DateUtils.getInstance().addDays(monday, 28));
        app.click("buttonGoToToday");
        assertWeek(monday);

        // Monday 9:00-10:00 Hotel am Maschsee (sky blue), Thursday 11:00 Restaurant Leineufer
        // (cream); jkoch's Tuesday 13:00 visit is not shown.
        ListView grid = (ListView) app.find("listViewCustomerWeeklySchedule");
        // Adapter positions are hours: rows 9, 11 and 13 hold those hours' slots.
        View nine = grid.getAdapter().getView(9, null, grid);
        View eleven = grid.getAdapter().getView(11, null, grid);
        View thirteen = grid.getAdapter().getView(13, null, grid);
        TextView mondayNine = slot(nine, R.id.layoutWeeklyScheduleMonday, R.id.textViewWeeklyScheduleItemOne);
        assertEquals("Hotel am Maschsee", mondayNine.getText().toString());
        // The one-hour visit fills both half slots of the 9:00 row.
        assertEquals("Hotel am Maschsee", slot(nine, R.id.layoutWeeklyScheduleMonday, R.id.textViewWeeklyScheduleItemTwo).getText().toString());
        assertEquals("", slot(nine, R.id.layoutWeeklyScheduleTuesday, R.id.textViewWeeklyScheduleItemOne).getText().toString());
        TextView thursdayEleven = slot(eleven, R.id.layoutWeeklyScheduleThuersday, R.id.textViewWeeklyScheduleItemOne);
        assertEquals("Restaurant Leineufer", thursdayEleven.getText().toString());
        assertEquals("", slot(thirteen, R.id.layoutWeeklyScheduleTuesday, R.id.textViewWeeklyScheduleItemOne).getText().toString());
        // The slot colour is taken from the current state's gradient, so each visit category
        // reaches the background with its own colour.
        assertEquals(home.getResources().getColor(R.color.delphi_cl_blue), colorOf(mondayNine));
        assertEquals(home.getResources().getColor(R.color.delphi_cl_cream), colorOf(thursdayEleven));

        // A tap opens the customer at that history entry.
        mondayNine.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(CustomerDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The Monday 9:00 visit is history entry 1 of customer 1.
        assertEquals(1, detail.getIntExtra("KUNDE_ID", 0));
        assertEquals(1, detail.getIntExtra("HISTORY_ID", 0));
    }

    @Test
    public void navigationDrawer() throws Exception {
        Activity home = app.logInAndSync(server);
        DrawerLayout drawer = (DrawerLayout) app.find("drawerLayout");
        // The home button opens the drawer, and settle draws frames until the slide has finished.
        assertTrue(shadowOf(home).clickMenuItem(android.R.id.home));
        settle(drawer, true);

        // Home's own entry selects the first tab and closes the drawer.
        home.getActionBar().setSelectedNavigationItem(1);
        app.drawer(0);
        assertEquals(0, home.getActionBar().getSelectedNavigationIndex());
        settle(drawer, false);
        assertNull(shadowOf(home).getNextStartedActivity());

        // Each other entry opens its screen and closes the current one.
        Class<?>[] screens = {CustomerActivity.class, ArticleActivity.class, OpportunityActivity.class,
                ResubmissionActivity.class, HomeActivity.class};
        // Each entry maps to the screen at the same index. From any other screen, entry 0 starts
        // Home, while on Home itself it only selects a tab.
        int[] entries = {1, 2, 3, 4, 0};
        for (int i = 0; i < screens.length; i++) {
            Activity current = app.activity;
            app.drawer(entries[i]);
            assertTrue(current.isFinishing());
            assertTrue(screens[i].isInstance(app.follow()));
        }

        // Back on a screen without its own way back leads Home; on Home it closes the app.
        app.drawer(1);
        app.follow();
        Activity customers = app.activity;
        // The customer list opened from the drawer finishes on back and starts Home. Back on Home
        // then finishes Home itself.
        customers.onBackPressed();
        assertTrue(customers.isFinishing());
        assertTrue(app.follow() instanceof HomeActivity);
        app.activity.onBackPressed();
        assertTrue(app.activity.isFinishing());

        // Remote support opens the store page of its app and keeps the screen; logout opens login.
        home = app.start(new Intent(home, HomeActivity.class));
        // Entry 6 starts a market page and keeps Home. Entry 5 finishes Home and starts login.
        app.drawer(6);
        assertFalse(home.isFinishing());
        assertEquals("market://details?id=com.teamviewer.quicksupport.market",
                shadowOf(home).getNextStartedActivity().getDataString());
        app.drawer(5);
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Runs the drawer's slide, which moves on each drawn frame, until it is open or closed. */
    private void settle(DrawerLayout drawer, boolean open) {
        // Each poll draws one frame, which moves the slide, then compares the drawer's open state
        // with the goal.
        app.waitUntil(() -> {
            draw();
            return drawer.isDrawerOpen(Gravity.LEFT) == open;
        });
    }

    /**
     * Opens the detail that the screen started, runs the check there, then goes back as the user
     * does; the screen gets the detail's result. Before going back, runs the given action.
     */
    private void openAndGoBack(Activity screen, Runnable check, Runnable beforeBack) throws Exception {
        // Peeks at the intent, leaving it queued, so it can still be paired with the detail's
        // result. check runs while the detail is current, and beforeBack runs after it.
        Intent intent = shadowOf(screen).peekNextStartedActivity();
        Activity detail = app.follow();
        check.run();
        beforeBack.run();
        detail.onBackPressed();
        app.idle();
        assertTrue(detail.isFinishing());
        app.deliverResult(screen, intent, detail);
    }

    /** Changes waiting for the sync: the customer updated, two history entries added. */
    private void queueChanges(KundeHistory visit) {
        // The DAO calls can throw checked exceptions, which Runnable.run cannot pass on, so they
        // are rethrown unchecked.
        try {
            ChangeModelDataDAO dao = new ChangeModelDataDAO(app.activity);
            dao.openToWrite();
            // One update for the customer and two inserts for the same history entry give the tile
            // counts 1 and 2.
            dao.addEntryForModel(visit.getKunde(), "UPDATE");
            dao.addEntryForModel(visit.getHistory(), "INSERT");
            dao.addEntryForModel(visit.getHistory(), "INSERT");
            dao.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void draw() {
        View root = app.activity.getWindow().getDecorView();
        // Renders the whole window into a throwaway bitmap the size of the decor view. It needs a
        // laid-out window, because a width or height of 0 makes createBitmap throw.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Returns the text of the first visible BadgeView among the tile's direct children, or null if
     * none is visible. A null badge appears as the word null in the joined string.
     */
    private static String badgeOf(View tile) {
        ViewGroup group = (ViewGroup) tile.findViewById(R.id.layoutSyncStateCarouselItem);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof BadgeView
                    && group.getChildAt(i).getVisibility() == View.VISIBLE) {
                return ((TextView) group.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    private static int resourceOf(View view) {
        // Reads the resource id from Robolectric's shadow of the background drawable.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static TextView slot(View row, int day, int half) {
        // Finds the day column inside the hour row, then the half slot within that column.
        return (TextView) row.findViewById(day).findViewById(half);
    }

    private static int colorOf(TextView slot) {
        // Expects the background to be a state list whose current drawable is a GradientDrawable.
        // Any other background fails with ClassCastException.
        return ((GradientDrawable) ((StateListDrawable) slot.getBackground()).getCurrent()).getColor().getDefaultColor();
    }

    private static Date mondayOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and (d + 5) % 7 is the number of days
        // since Monday. Monday 2 gives 0, Wednesday 4 gives 2, and Sunday 1 gives 6. The time of
        // day is kept.
        calendar.add(Calendar.DATE, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return calendar.getTime();
    }

    private void assertWeek(Date monday) {
        List<String> texts = app.texts();
        // If Monday's label is missing, the failure message lists every text on screen. Friday is
        // Monday plus 4 days.
        assertTrue(texts.toString(), texts.contains(app.activity.getString(R.string.label_weekly_scheduler_monday,
                DateUtils.getInstance().formatDate(monday))));
        assertTrue(texts.contains(app.activity.getString(R.string.label_weekly_scheduler_friday,
                DateUtils.getInstance().formatDate(DateUtils.getInstance().addDays(monday, 4)))));
    }
}
