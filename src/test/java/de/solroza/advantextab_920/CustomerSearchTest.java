/*
 * Exercises the customer search screen: text, postal code, number, status and address-type
 * filters, the radius spinner around a location, the map of the results, and the favourites and
 * recently viewed tabs. Before each test, setUp logs in, syncs and opens the customer list. result
 * turns the search list into the names it shows, followed by the header's filtered and total
 * counts, so one list comparison checks both. titles reads marker titles from the map. Each test
 * changes inputs through the app helper and compares these lists after every step.
 */
package de.solroza.advantextab_920;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import de.solroza.advantextab_920.app.CustomerActivity;
import de.solroza.advantextab_920.app.CustomerDetailActivity;
import de.solroza.advantextab_920.data.model.Kunde;

/** Customer screen: search with its filters, radius search, map, favourites and recently viewed. */
public class CustomerSearchTest extends AppTest {
    /**
     * Every test starts from the synced list of eight customers.
     */
    @Before
    public void setUp() throws Exception {
        app.logInAndSync(server);
        app.drawer(1);
        assertTrue(app.follow() instanceof CustomerActivity);
    }

    /** The names of the customers that the search list shows, and the header's counts. */
    private List<String> result() {
        // The loop starts after the header views, so only customer items are cast to Kunde.
        ListView list = (ListView) app.find("listViewCustomerSearch");
        List<String> names = new ArrayList<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            names.add(((Kunde) list.getItemAtPosition(i)).getName1());
        }
        // The counts text is always appended last, so even an empty search yields a single
        // element, such as 0 of 8.
        names.add(((TextView) app.find("textViewListHeaderFilteredCount")).getText() + " of "
                + ((TextView) app.find("textViewListHeaderTotalCount")).getText());
        return names;
    }

    private List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<String>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void searchByTextAndFilters() throws Exception {
        // There are nine elements: eight customers and the counts text at index 8.
        assertEquals(9, result().size());
        assertEquals("8 of 8", result().get(8));

        // The name matches Name1, Name2 or Name3; every other filter applies to all three.
        app.type("layoutCustomerSearchInputName", "GmbH");
        assertEquals(List.of("Hotel am Maschsee", "Metallbau Kröpcke GmbH", "2 of 8"), result());
        // Checking the status filter drops one of the two matches. Adding a city that neither
        // remaining customer has leaves only the counts.
        app.click("checkboxFilterStatusActive");
        assertEquals(List.of("Hotel am Maschsee", "1 of 8"), result());
        app.type("layoutCustomerSearchInputCity", "Celle");
        assertEquals(List.of("0 of 8"), result());

        app.click("imageButtonSearchClear");
        // The postal code matches on part of the code: 3016 finds two customers. The number field
        // then narrows the result by part of the customer number.
        app.type("layoutCustomerSearchInputPostalCode", "3016");
        assertEquals(List.of("Hotel am Maschsee", "Klinikum Nordstadt", "2 of 8"), result());
        app.type("layoutCustomerSearchInputNumber", "02");
        assertEquals(List.of("Klinikum Nordstadt", "1 of 8"), result());

        app.click("imageButtonSearchClear");
        // Address type position 2 leaves two customers.
        app.select("layoutCustomerSearchSpinnerAdrArt", 2);
        assertEquals(List.of("Hotel Linden Garten", "Restaurant Leineufer", "2 of 8"), result());
    }

    @Test
    public void radiusSearchAroundOwnLocationAndAroundACustomer() throws Exception {
        // The spinner is the inner widget of the labelled layout. It stays disabled while the
        // label says there is no centre.
        Spinner radius = (Spinner) app.find("layoutCustomerSearchSpinnerRadius").findViewById(R.id.advantextSpinnerSpinner);
        assertFalse(radius.isEnabled());
        assertTrue(app.texts().contains("Umkreis um keinen Standort"));

        // A location fix near Kröpcke enables the radius.
        Location here = new Location("gps");
        here.setLatitude(52.3744);
        here.setLongitude(9.7386);
        ((MapView) app.find("mapView")).getMap().performMyLocationChange(here);
        app.idle();
        assertTrue(radius.isEnabled());
        assertTrue(app.texts().contains("Umkreis um aktuellen Standort"));
        // Radius position 1 keeps one customer near the fix, and position 5 covers all eight.
        app.select("layoutCustomerSearchSpinnerRadius", 1);
        assertEquals(List.of("Restaurant Leineufer", "1 of 8"), result());
        app.select("layoutCustomerSearchSpinnerRadius", 5);
        assertEquals("8 of 8", result().get(8));

        // Around a customer: its overview's location search button opens the search around it.
        app.click("imageButtonSearchClear");
        assertTrue(app.openCustomer("Maschsee") instanceof CustomerDetailActivity);
        app.click("imageButtonCustomerDetailMapLocationSearch");
        assertTrue(app.follow() instanceof CustomerActivity);
        assertTrue(app.texts().contains("Umkreis um Arthur-Menge-Ufer 3, 30169 Hannover"));
        app.select("layoutCustomerSearchSpinnerRadius", 1);
        // The label names the customer's address as the centre. Radius position 1 around it finds
        // three customers, one of them the customer itself.
        assertEquals(List.of("Bäckerei Südstadt", "Hotel am Maschsee", "Restaurant Leineufer", "3 of 8"), result());
    }

    @Test
    public void mapShowsTheResultAndFollowsTheCamera() throws Exception {
        app.click("imageButtonCustomerSearchToggleView");
        GoogleMap map = ((MapView) app.find("mapView")).getMap();

        // Every customer has coordinates: 8 markers, and the camera fits them with its padding.
        assertEquals(8, titles(map).size());
        LatLngBounds camera = map.getCameraPosition().latLngBounds;
        // The fitted camera must reach past the outermost customers on every side: south-west
        // below and left of them, north-east above and right.
        assertTrue(camera.southwest.latitude < 52.3627 && camera.southwest.longitude < 9.7068);
        assertTrue(camera.northeast.latitude > 52.3932 && camera.northeast.longitude > 9.7703);
        // Later searches list the visible region, so the customers on the edge of the fit stay in it.
        app.type("layoutCustomerSearchInputPostalCode", "3016");
        // Markers follow the filter: a partial postal code leaves three, and emptying it brings
        // back all eight.
        assertEquals(List.of("Hotel am Maschsee", "Klinikum Nordstadt", "Metallbau Kröpcke GmbH"), titles(map));
        app.type("layoutCustomerSearchInputPostalCode", "");
        assertEquals(8, titles(map).size());
        app.click("checkboxFilterStatusActive");
        // With the status filter checked, seven markers remain in this order. Indexes 4 and 6
        // below rely on it.
        assertEquals(List.of("Bäckerei Südstadt", "Hotel Linden Garten", "Hotel am Maschsee", "Klinikum Nordstadt",
                "Pflegeheim Eilenriede", "Restaurant Leineufer", "Seniorenresidenz List"), titles(map));

        // The info window: name, address, last and next visit; a click selects the customer's row.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
        Calendar day = Calendar.getInstance();
        Marker eilenriede = map.getMarkers().get(4);
        map.performMarkerClick(eilenriede);
        View window = eilenriede.getInfoWindowView();
        assertEquals("Pflegeheim Eilenriede [10005]", text(window, R.id.textViewCustomerInfoWindowName));
        assertEquals("Hindenburgstraße 12", text(window, R.id.textViewCustomerInfoWindowStreet));
        assertEquals("30175 Hannover", text(window, R.id.textViewCustomerInfoWindowCity));
        day.add(Calendar.DAY_OF_MONTH, -25);
        assertEquals(format.format(day.getTime()) + " 10:00", text(window, R.id.textViewCustomerInfoWindowLastVisit));
        assertEquals("Kein Eintrag", text(window, R.id.textViewCustomerInfoWindowNextVisit));
        Marker list = map.getMarkers().get(6);
        map.performMarkerClick(list);
        // day already stands 25 days back, so adding 25 + 9 moves it to nine days ahead, the next
        // visit at 13:00 of marker 6.
        day.add(Calendar.DAY_OF_MONTH, 25 + 9);
        assertEquals("Kein Eintrag", text(list.getInfoWindowView(), R.id.textViewCustomerInfoWindowLastVisit));
        assertEquals(format.format(day.getTime()) + " 13:00", text(list.getInfoWindowView(), R.id.textViewCustomerInfoWindowNextVisit));
        app.click("imageButtonCustomerSearchToggleView");
        // Flipping back to the list shows the row of the last clicked marker as selected.
        assertEquals("Seniorenresidenz List",
                ((Kunde) ((ListView) app.find("listViewCustomerSearch")).getSelectedItem()).getName1());

        // A search made while the list shows is on the map when it flips back.
        app.type("layoutCustomerSearchInputPostalCode", "3016");
        app.click("imageButtonCustomerSearchToggleView");
        assertEquals(List.of("Hotel am Maschsee", "Klinikum Nordstadt"), titles(map));
        // Empties the postal code so that only the camera move below limits the markers.
        app.type("layoutCustomerSearchInputPostalCode", "");

        // Moving the map shows the customers in the visible region only.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(new LatLng(52.36, 9.73), new LatLng(52.38, 9.76)), 0));
        app.idle();
        assertEquals(List.of("Bäckerei Südstadt", "Hotel am Maschsee", "Pflegeheim Eilenriede", "Restaurant Leineufer"), titles(map));

        // The info window opens the customer's detail.
        map.performInfoWindowClick(map.getMarkers().get(1));
        // Marker 1 of the four is the customer with id 1, which goes to the detail as the KUNDE_ID
        // extra.
        assertEquals(1, shadowOf(app.activity).getNextStartedActivity().getIntExtra("KUNDE_ID", 0));
    }

    @Test
    public void favouritesAndRecentlyViewed() throws Exception {
        // Kept because app.activity changes once a detail opens, and the detail's result must come
        // back to this list.
        Activity customers = app.activity;
        // Tab 1's custom view holds the favourites badge as its view with id 4711.
        View badge = customers.getActionBar().getTabAt(1).getCustomView();

        // The star in a row marks the customer: the favourites tab lists it and its badge counts it.
        ListView list = (ListView) app.find("listViewCustomerSearch");
        // The star on visible child 3 toggles that customer's favourite mark. idle lets the tabs
        // and badge update.
        list.getChildAt(3).findViewById(R.id.imageViewCustomerListFavorite).performClick();
        app.idle();
        ListView favourites = (ListView) app.find("listViewCustomerFavorites");
        // The customer is read at position 1, after one leading entry, so a count of 2 means one
        // favourite.
        assertEquals(2, favourites.getCount());
        assertEquals("Hotel am Maschsee", ((Kunde) favourites.getItemAtPosition(1)).getName1());
        assertEquals("1", ((TextView) badge.findViewById(4711)).getText());
        assertTrue(badge.findViewById(4711).isShown());

        list.getChildAt(3).findViewById(R.id.imageViewCustomerListFavorite).performClick();
        app.idle();
        assertEquals(1, favourites.getCount());
        // A second tap removes the mark. One entry is left, and the badge is hidden rather than
        // showing 0.
        assertFalse(badge.findViewById(4711).isShown());

        // Opening a detail stamps the customer as viewed; back on the list, the tab shows it first.
        list.performItemClick(list.getChildAt(4), 4, list.getItemIdAtPosition(4));
        Activity detail = app.follow();
        detail.onBackPressed();
        app.deliverResult(customers, shadowOf(customers).getNextStartedActivityForResult().intent, detail);
        app.tab(2);
        ListView recently = (ListView) app.find("listViewCustomerHistory");
        // Two entries, with the viewed customer at position 1 after the leading entry.
        assertEquals(2, recently.getCount());
        assertEquals("Klinikum Nordstadt", ((Kunde) recently.getItemAtPosition(1)).getName1());
        assertTrue(app.texts().contains("Zuletzt angesehene Kunden"));
    }
}
