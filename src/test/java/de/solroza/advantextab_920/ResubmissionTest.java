/*
 * Drives the follow-up search screen as a user would and checks what it lists. After logging in
 * and syncing, the test opens drawer entry 4 and checks that the date field starts at today. It
 * then narrows the list step by step: a later date, a code text, a channel and an address type.
 * Last, it taps the first row and checks the customer detail that opens. The helpers send a touch
 * to a form field's inner input, answer the dialog it opens and press OK. Afterwards list, count
 * and subjects read the screen anew, so each assertion sees the state left by the last filter.
 */
package de.solroza.advantextab_920;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import de.solroza.advantextab_920.app.CustomerDetailActivity;
import de.solroza.advantextab_920.data.model.History;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextLayout;
import de.solroza.advantextab_920.util.DateUtils;

public class ResubmissionTest extends AppTest {
    /** Touches the input of a form layout, as a finger does. */
    private void touch(String idName, int inputId) {
        // MotionEvent.obtain takes down time and event time, both now here, then the action, the
        // point (1,1) near the view's top-left corner and meta state 0.
        long now = SystemClock.uptimeMillis();
        app.find(idName).findViewById(inputId)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        app.idle();
    }

    /** Picks the date in the field's date picker, days from today. */
    private void pickDate(String idName, int days) {
        touch(idName, R.id.advantextEditTextEditText);
        // Calendar.add rolls over month and year ends, so 10 days from the 25th lands early in the
        // next month.
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, days);
        ((DatePickerDialog) app.dialog()).updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH));
        app.ok();
    }

    /** Checks the item with that text in the field's multi-select dialog and presses OK. */
    private void multiSelect(String idName, String item) {
        touch(idName, R.id.solrozaMultiSelectEditText);
        ListView items = ((AlertDialog) app.dialog()).getListView();
        // Items are matched by toString, and every match is clicked; if none matches, OK is
        // pressed with the selection unchanged.
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemAtPosition(i).toString().equals(item)) {
                items.performItemClick(items.getChildAt(i), i, items.getItemIdAtPosition(i));
            }
        }
        app.ok();
    }

    private ListView list() {
        return (ListView) app.find("listViewResubmissionSearch");
    }

    private String count() {
        return ((TextView) app.find("layoutResubmissionItemCount")).getText().toString();
    }

    /** The subjects of the listed follow-ups, in list order. */
    private List<String> subjects() {
        List<String> subjects = new ArrayList<String>();
        // Each adapter item must be a History, or the cast throws ClassCastException.
        for (int i = 0; i < list().getCount(); i++) {
            subjects.add(((History) list().getItemAtPosition(i)).getBetreff());
        }
        return subjects;
    }

    @Test
    public void filterAndOpenAtEntry() throws Exception {
        app.logInAndSync(server);
        app.drawer(4);
        app.follow();
        // Due until today: the open follow-ups of aberger up to today; the one in 9 days is not due yet.
        assertEquals(DateUtils.getInstance().formatDate(new Date()),
                ((SolrozaEditTextLayout) app.find("textResubmissionSearchDate")).getText());
        // containsAll ignores order and extra rows, so other due entries do not fail this check.
        assertTrue(subjects().containsAll(Arrays.asList("Angebot nachfassen", "Reklamation Lieferung", "Nachlieferung Jacken")));
        assertFalse(subjects().contains("Vertragsverlängerung"));
        // The item-count label must show the number of rows the list holds.
        assertEquals(String.valueOf(list().getCount()), count());

        // Ten days ahead takes in the entry due in 9 days.
        pickDate("textResubmissionSearchDate", 10);
        assertTrue(subjects().contains("Vertragsverlängerung"));
        app.type("layoutResubmissionSearchInputCode", "VERTRAG");
        assertEquals(Arrays.asList("Vertragsverlängerung"), subjects());
        // The code filter is cleared so that the next check tests the channel filter alone.
        app.type("layoutResubmissionSearchInputCode", "");
        multiSelect("layoutResubmissionSearchSpinnerChannel", "E-mail");
        assertEquals(Arrays.asList("Angebot nachfassen", "Nachlieferung Jacken"), subjects());
        assertEquals("2", count());
        // Filters add up: channel E-mail left two rows, and Prospect narrows them to one, which is
        // row 0 below.
        multiSelect("layoutResubmissionSearchSpinnerAdrArt", "Prospect");
        assertEquals(Arrays.asList("Angebot nachfassen"), subjects());

        // A tap opens the customer's detail on its history tab at that entry.
        app.clickRow("listViewResubmissionSearch", 0);
        assertTrue(app.follow() instanceof CustomerDetailActivity);
        // getIntExtra gives the default 0 when the extra is missing, so a missing KUNDE_ID fails
        // this check.
        assertEquals(7, app.activity.getIntent().getIntExtra("KUNDE_ID", 0));
        // The index is zero-based, so 3 is the fourth tab.
        assertEquals(3, app.activity.getActionBar().getSelectedNavigationIndex());
        assertEquals("Angebot für Flachwäsche nachfassen",
                ((SolrozaEditTextLayout) app.find("layoutEditTextCustomerHistoryMemo")).getText());
    }
}
