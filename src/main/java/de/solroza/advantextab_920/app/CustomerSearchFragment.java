/*
 * Drives a customer search screen that shows the same filtered customers both as a list and as
 * markers on a map, with one card-flip button switching between them. init opens the DAOs and
 * builds the spinner data, initScreen wires every filter input to refreshCustomerList and
 * refreshCustomerMap, and cleanup and cleanupScreen close what init and the list queries opened.
 * Both refresh methods read the current filter widgets on each call, and choose between the user's
 * location, mCustomerLocationSearch or no location for the radius filter, in that order of
 * preference. Three boolean flags shared by all callbacks decide when the map may be redrawn: map
 * support, a one-time initialization handshake, and a block used while the filters are being
 * cleared.
 */
package de.solroza.advantextab_920.app;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.dao.AdressArtDAO;
import de.solroza.advantextab_920.data.dao.SolrozaDAOException;
import de.solroza.advantextab_920.data.dao.KundeDAO;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Kunde;
import de.solroza.advantextab_920.ui.adapter.CustomerInfoWindowAdapter;
import de.solroza.advantextab_920.ui.adapter.CustomerListViewCursorAdapter;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextLayout;
import de.solroza.advantextab_920.ui.form.SolrozaSpinnerLayout;
import de.solroza.advantextab_920.ui.model.Radius;
import de.solroza.advantextab_920.ui.model.SpinnerItem;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

public class CustomerSearchFragment extends MapFragment {
	
	private static final String TAG = CustomerSearchFragment.class.getSimpleName();
	
	/**
	 * Set once in initScreen from the Play services check; when false, refreshCustomerMap returns
	 * at once and the list/map toggle gets no click listener.
	 */
	private boolean isMapSupported;
	/**
	 * Stays false until the map's first camera change, which the first map refresh provokes by
	 * animating to the customers' bounds. Until then, map refreshes fetch without the
	 * visible-region bounds and add the map listeners; afterwards they fetch only inside the
	 * visible region.
	 */
	private boolean isMapInitialized;
	/**
	 * True only while the clear button resets the inputs, so that the text and selection callbacks
	 * this raises make both refresh methods return early instead of querying once per cleared
	 * field.
	 */
	private boolean isListRefreshBlocked;
	
	/**
	 * Preferred centre for the radius filter; when null, mCustomerLocationSearch is used if
	 * present, otherwise no radius filter applies.
	 */
	protected Location mUserLocation;
	private KundeDAO mKundeDao;
	private CustomerListViewCursorAdapter mListViewAdapter;
	private List<Radius> mRadien;
	private List<? extends SpinnerItem> mAdressArten;
	private CustomerInfoWindowAdapter mInfoWindowAdapter;
	/**
	 * Upper bound on map markers per query; a result of exactly this size makes the map header
	 * show a note that not all customers are drawn.
	 */
	private static final int MAP_LIMIT = 300;
	
	@Override
	protected void initScreen(View view) {
		// Uses mListViewAdapter, mAdressArten and mRadien, so init must have run before this
		// method.
		super.initScreen(view);
		
		// Any exception in the setup is logged and shown in a dialog, and all setup steps after
		// the failing one are skipped.
		try {
			
			// Liste
			
			ListView listViewCustomerSearch = (ListView) view.findViewById(R.id.listViewCustomerSearch);
			// Adds one header row for the total/filtered counts; it takes list position 0, so
			// customer rows start at position 1.
			listViewCustomerSearch.addHeaderView(getActivity().getLayoutInflater().inflate(
					R.layout.view_list_header_total_filtered_count_, null));
			listViewCustomerSearch.setAdapter(mListViewAdapter);
			listViewCustomerSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					// Position 0 is the count header, not a customer, so clicks on it are ignored.
					if (position > 0) {
						Kunde customer = (Kunde) parent.getItemAtPosition(position);
						Intent intent = new Intent(getActivity(), CustomerDetailActivity.class);
						intent.putExtra("KUNDE_ID", customer.getId());
						getActivity().startActivityForResult(intent, AdvantextFragmentActivity.REQUEST_CODE_SHOW_CUSTOMER_DETAIL);
					}
				}
			});
			
			
			// Suchwerkzeuge belegen
			
			TextWatcher customerSearchWatcher = new TextWatcher() {

				@Override
				public void beforeTextChanged(CharSequence css, int i, int i1, int i2) {
				}
				
				@Override
				public void onTextChanged(CharSequence css, int i, int i1, int i2) {
				}
				
				// Each keystroke in any of the four text inputs re-queries the list; the map is
				// only redrawn once its initialization handshake has finished.
				@Override
				public void afterTextChanged(Editable editable) {
					// Liste aktualisieren
					refreshCustomerList(view);
					// Karte aktualisieren
					if (isMapInitialized) {
						refreshCustomerMap(view, true);
					}
				}
			};
			
			final SolrozaEditTextLayout editTextSearchCompanyName =
					(SolrozaEditTextLayout) view.findViewById(R.id.layoutCustomerSearchInputName);
			final SolrozaEditTextLayout editTextSearchCustomerNumber =
					(SolrozaEditTextLayout) view.findViewById(R.id.layoutCustomerSearchInputNumber);
			final SolrozaEditTextLayout editTextSearchCompanyCity =
					(SolrozaEditTextLayout) view.findViewById(R.id.layoutCustomerSearchInputCity);
			final SolrozaEditTextLayout editTextSearchCompanyPostalCode =
					(SolrozaEditTextLayout) view.findViewById(R.id.layoutCustomerSearchInputPostalCode);
			final SolrozaSpinnerLayout spinnerAdrArt =
					(SolrozaSpinnerLayout) view.findViewById(R.id.layoutCustomerSearchSpinnerAdrArt);
			final SolrozaSpinnerLayout spinnerRadius =
					(SolrozaSpinnerLayout) view.findViewById(R.id.layoutCustomerSearchSpinnerRadius);
			
			editTextSearchCompanyName.addTextWatcher(customerSearchWatcher);
			editTextSearchCustomerNumber.addTextWatcher(customerSearchWatcher);
			editTextSearchCompanyCity.addTextWatcher(customerSearchWatcher);
			editTextSearchCompanyPostalCode.addTextWatcher(customerSearchWatcher);
			
			// The same listener instance is set on both spinners, so the counter below is shared:
			// the first selection event from each spinner during setup uses up one of the two
			// skips.
			AdapterView.OnItemSelectedListener spinnerSelectedListener = new AdapterView.OnItemSelectedListener() {
				
				/**
				 * Die ersten beiden Aufrufe kommen direkt in der Initialisierungsphase frivol und
				 * koennen ignoriert werden.
				 */
				int mRefreshCounter = 2;
	
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View itemView, int position, long l) {
						
					// Example: the address-type spinner's initial event lowers the counter from 2
					// to 1, the radius spinner's lowers it to 0, and only the third event onwards
					// refreshes.
					if (mRefreshCounter > 0) {
						mRefreshCounter--;
					} else {
						// Liste aktualisieren
						refreshCustomerList(view);
						// Karte aktualisieren
						if (isMapInitialized) {
							refreshCustomerMap(view, true);
						}
					}
				}
	
				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {
				}
			};
			
			// Both spinners start on their item at index 0.
			populateSpinner(spinnerAdrArt, mAdressArten, 0);
			spinnerAdrArt.setOnItemSelectedListener(spinnerSelectedListener);
			populateSpinner(spinnerRadius, mRadien, 0);
			spinnerRadius.setOnItemSelectedListener(spinnerSelectedListener);
			
			// The radius spinner is only enabled when a centre exists, and its label names that
			// centre, the user location taking precedence over the searched customer's address.
			if (mUserLocation == null && mCustomerLocationSearch == null) {
				spinnerRadius.setLabelText(getString(R.string.label_customer_search_radius,
						getString(R.string.label_customer_search_no_location)));
			} else {
				spinnerRadius.setSpinnerEnabled(true);
				if (mUserLocation != null) {
					spinnerRadius.setLabelText(getString(R.string.label_customer_search_radius,
							getString(R.string.label_customer_search_user_location)));
				} else if (mCustomerLocationSearch != null) {
					spinnerRadius.setLabelText(getString(R.string.label_customer_search_radius,
							String.format("%s, %s %s",
							mCustomerLocationSearch.getStrasse(),
							mCustomerLocationSearch.getPlz(),
							mCustomerLocationSearch.getOrt())));
				}
			}
			
			CheckBox checkBoxFilterStatus = (CheckBox) view.findViewById(R.id.checkboxFilterStatusActive);
			checkBoxFilterStatus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Liste aktualisieren
					refreshCustomerList(view);
					// Karte aktualisieren
					if (isMapInitialized) {
						refreshCustomerMap(view, true);
					}
				}
			});
			
			// Suche-Button
			ImageButton imageButtonSearchClear = (ImageButton) view.findViewById(R.id.imageButtonSearchClear);
			// Clears all six filters with refreshes blocked, then unblocks and refreshes list and
			// map once. The map refresh here is called without the isMapInitialized check, so
			// before the handshake it runs the first-time path again.
			imageButtonSearchClear.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Event Listener temporaer deaktivieren
					isListRefreshBlocked = true;
					
					editTextSearchCompanyName.clearText();
					editTextSearchCustomerNumber.clearText();
					editTextSearchCompanyCity.clearText();
					editTextSearchCompanyPostalCode.clearText();
					spinnerAdrArt.clearSelection();
					spinnerRadius.clearSelection();
					
					// Event Listener wieder aktivieren und manuell Aktualisierung ausloesen
					isListRefreshBlocked = false;
					
					// Liste aktualisieren
					refreshCustomerList(view);
					// Karte aktualisieren
					refreshCustomerMap(view, true);
				}
			});
			
			
			// Karte
			
			isMapSupported = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity())
					== ConnectionResult.SUCCESS;
			
			// Without Play services the map is never initialized and the toggle button does
			// nothing.
			if (isMapSupported) {
				// Karte initialisieren
				MapsInitializer.initialize(getActivity());
				
				// Wechsel-Button anlegen
				ImageButton imageButtonCustomerSearchToggleView = (ImageButton)
						view.findViewById(R.id.imageButtonCustomerSearchToggleView);
				imageButtonCustomerSearchToggleView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						performListMapFlipAnimation(view);
					}
				});
			}
			
			
			// Berechtigungen anfordern
			requestPermission(Manifest.permission.ACCESS_FINE_LOCATION);
			
			
			// Liste und Karte fuellen
			
			refreshCustomerList(view);
			// zoom is false here, which only has an effect once the map is initialized; on this
			// first call the map is filled and the camera handshake starts.
			refreshCustomerMap(view, false);
			
		} catch (Exception e) {
			Log.e(TAG, "Exception when creating customer search screen!", e);
			showErrorDialog(e.getMessage());
		}
	}
	
	private void requestPermission(String permission) {
		// Runtime permission requests exist only from API 23 (M) on; older versions grant the
		// permission at install time. Request code 0 is passed with a single-element permission
		// array.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_DENIED) {
				ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, 0);
			}
		}
	}
	
	@Override
	protected void cleanupScreen() {
		super.cleanupScreen();
		// changeCursor in refreshCustomerList closes each previous cursor, so only the cursor
		// currently held by the adapter is left to close here.
		Cursor cursor = mListViewAdapter.getCursor();
		if (cursor != null) cursor.close();
	}
	
	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_customer_search;
	}
	
	@Override
	protected String getHeadlineText() {
		return getString(R.string.headline_customer_search);
	}
	
	@Override
	protected int getHeadlineIconId() {
		return R.drawable.ic_customer;
	}
	
	@Override
	protected int getMenuResourceId() {
		return R.menu.menu_action_bar_customer_search;
	}
	
	@SuppressWarnings("SpellCheckingInspection")
	@Override
	protected String getSubHeadlineText() {
		// An empty sub-headline.
		return "";
	}
	
	/**
	 * After a data sync, both views are re-queried; the map only once initialized.
	 */
	@Override
	protected void onApiSyncDone() {
		// Liste aktualisieren
		refreshCustomerList(getView());
		// Karte aktualisieren
		if (isMapInitialized) {
			refreshCustomerMap(getView(), true);
		}
	}
	
	@Override
	protected void onModelDataChanged(SolrozaModel model, String method) {
		// A change without a method name triggers no refresh.
		if (method != null) {
			// Liste aktualisieren
			refreshCustomerList(getView());
			// Karte aktualisieren
			if (isMapInitialized) {
				refreshCustomerMap(getView(), true);
			}
		}
	}
	
	private void refreshCustomerList(View view) {
		
		// Returns while the clear button is resetting the filters; the button refreshes once
		// itself afterwards.
		if (isListRefreshBlocked) return;
		
		try {
			
			TextView textViewListHeaderFilteredCount =
					(TextView) view.findViewById(R.id.textViewListHeaderFilteredCount);
			TextView textViewListHeaderTotalCount =
					(TextView) view.findViewById(R.id.textViewListHeaderTotalCount);
			
			SolrozaEditTextLayout layoutCustomerSearchInputName =
					(SolrozaEditTextLayout) view.findViewById(R.id.layoutCustomerSearchInputName);
			SolrozaEditTextLayout layoutCustomerSearchInputNumber =
					(SolrozaEditTextLayout) view.findViewById(R.id.layoutCustomerSearchInputNumber);
			SolrozaEditTextLayout layoutCustomerSearchInputCity =
					(SolrozaEditTextLayout) view.findViewById(R.id.layoutCustomerSearchInputCity);
			SolrozaEditTextLayout layoutCustomerSearchInputPostalCode =
					(SolrozaEditTextLayout) view.findViewById(R.id.layoutCustomerSearchInputPostalCode);
			SolrozaSpinnerLayout layoutCustomerSearchSpinnerAdrArt =
					(SolrozaSpinnerLayout) view.findViewById(R.id.layoutCustomerSearchSpinnerAdrArt);
			SolrozaSpinnerLayout layoutCustomerSearchSpinnerRadius =
					(SolrozaSpinnerLayout) view.findViewById(R.id.layoutCustomerSearchSpinnerRadius);
			CheckBox checkboxFilterStatusActive =
					(CheckBox) view.findViewById(R.id.checkboxFilterStatusActive);
			
			String nameLike = layoutCustomerSearchInputName.getText();
			String customerNumberLike = layoutCustomerSearchInputNumber.getText();
			String cityLike = layoutCustomerSearchInputCity.getText();
			String postalCodeLike = layoutCustomerSearchInputPostalCode.getText();
			// Both spinner item ids are passed on as filter values; the radius spinner's id is
			// treated as the radius in kilometres.
			int kundenartId = layoutCustomerSearchSpinnerAdrArt.getSelectedSpinnerItem().getId();
			int radiusInKm = layoutCustomerSearchSpinnerRadius.getSelectedSpinnerItem().getId();
			
			// Status
			String status = "";
			if (checkboxFilterStatusActive.isChecked()) {
				status = "A";
			}
			
			Cursor cursor;
			// A radius filter only applies when the selected radius item reports itself selectable
			// and a centre exists; the user location is checked before the searched customer's
			// location. In every other case the query without coordinates is used.
			if (layoutCustomerSearchSpinnerRadius.getSelectedSpinnerItem().isSelectable() && mUserLocation != null) {
				cursor = mKundeDao.getKundenCursorWithFilter(nameLike, customerNumberLike, cityLike,
						postalCodeLike, kundenartId, mUserLocation.getLatitude(), mUserLocation.getLongitude(),
						radiusInKm, status);
			} else if (layoutCustomerSearchSpinnerRadius.getSelectedSpinnerItem().isSelectable() && mCustomerLocationSearch != null) {
				cursor = mKundeDao.getKundenCursorWithFilter(nameLike, customerNumberLike, cityLike,
						postalCodeLike, kundenartId, mCustomerLocationSearch.getLatitude(), mCustomerLocationSearch.getLongitude(),
						radiusInKm, status);
			} else {
				cursor = mKundeDao.getKundenCursorWithFilter(nameLike, customerNumberLike, cityLike,
						postalCodeLike, kundenartId, false, status);
			}
			
			// changeCursor replaces the adapter's cursor and closes the previous one, so repeated
			// refreshes do not leave cursors open.
			mListViewAdapter.changeCursor(cursor);
			
			// Setze Gesamtanzahl an Objekten und Anzahl an gefilterten in der Liste
			textViewListHeaderTotalCount.setText(String.valueOf(mKundeDao.getCount()));
			textViewListHeaderFilteredCount.setText(String.valueOf(mListViewAdapter.getCount()));
			
		} catch (SolrozaDAOException e) {
			// Only DAO errors are caught here; the list keeps its previous cursor when the query
			// fails.
			showErrorDialog(e.getLocalizedMessage());
		}
	}
	
	/**
	 * Die Karte sollte nur dann neu gezeichnet werden, wenn weder ein automatischer Event losgeht,
	 * noch die Karte gerade nicht im Vordergrund ist (Listenansicht).
	 */
	private void refreshCustomerMap(View view, boolean zoom) {
		
		// Frueh-Exit: Karte wird nicht unterstuetzt
		if (!isMapSupported) return;
		
		// Frueh-Exit: Automatischer Event
		if (isListRefreshBlocked) return;
		
		// Frueh-Exit: Aktualisierung nicht notwendig/gewuenscht
		if (isMapInitialized && !zoom) return;
		
		// Frueh-Exit: Karte ist gerade nicht im Vordergrund
		View layoutCustomerSearchMap = view.findViewById(R.id.layoutCustomerSearchMap);
		// The map layout's alpha is the code's marker for which side faces the user: 0 means the
		// list side is showing, so there is nothing visible to redraw. The flip animation's end
		// handler refreshes the map once it has become visible.
		if (layoutCustomerSearchMap.getAlpha() == 0.0d) return;
		
		// Frueh-Exit: Karte wurde nicht korrekt initialisiert
		if (mMapView == null) return;
		
		TextView textViewMapHeaderFilteredCount =
				(TextView) view.findViewById(R.id.textViewMapHeaderFilteredCount);
		TextView textViewMapHeaderTotalCount =
				(TextView) view.findViewById(R.id.textViewMapHeaderTotalCount);
		SolrozaEditTextLayout layoutCustomerSearchInputName =
				(SolrozaEditTextLayout) view.findViewById(R.id.layoutCustomerSearchInputName);
		SolrozaEditTextLayout layoutCustomerSearchInputNumber =
				(SolrozaEditTextLayout) view.findViewById(R.id.layoutCustomerSearchInputNumber);
		SolrozaEditTextLayout layoutCustomerSearchInputCity =
				(SolrozaEditTextLayout) view.findViewById(R.id.layoutCustomerSearchInputCity);
		SolrozaEditTextLayout layoutCustomerSearchInputPostalCode =
				(SolrozaEditTextLayout) view.findViewById(R.id.layoutCustomerSearchInputPostalCode);
		SolrozaSpinnerLayout layoutCustomerSearchSpinnerAdrArt =
				(SolrozaSpinnerLayout) view.findViewById(R.id.layoutCustomerSearchSpinnerAdrArt);
		SolrozaSpinnerLayout layoutCustomerSearchSpinnerRadius =
				(SolrozaSpinnerLayout) view.findViewById(R.id.layoutCustomerSearchSpinnerRadius);
		ImageView imageViewMapHeaderError =
				(ImageView) view.findViewById(R.id.imageViewMapHeaderError);
		TextView textViewMapHeaderErrorNote =
				(TextView) view.findViewById(R.id.textViewMapHeaderErrorNote);
		
		// Status
		String status = "";
		CheckBox checkboxFilterStatusActive =
				(CheckBox) view.findViewById(R.id.checkboxFilterStatusActive);
		if (checkboxFilterStatusActive.isChecked()) {
			status = "A";
		}
		
		String nameLike = layoutCustomerSearchInputName.getText();
		String customerNumberLike = layoutCustomerSearchInputNumber.getText();
		String cityLike = layoutCustomerSearchInputCity.getText();
		String postalCodeLike = layoutCustomerSearchInputPostalCode.getText();
		int kundenartId = layoutCustomerSearchSpinnerAdrArt.getSelectedSpinnerItem().getId();
		
		try {
			
			// Loesche zunaechst alle Markierungen auf der Karte...
			mMapView.getMap().clear();
			// ... und der Zwischenspeicher fuer die Info-Fenster
			mInfoWindowAdapter.clear();
			
			// Aktuell verfuegbare Kunden anfordern
			List<Kunde> filteredCustomers;
			int totalCount = mKundeDao.getCount();
			int filteredCount = 0;
			
			// Once initialized, only customers inside the currently visible map rectangle
			// (south-west to north-east corner) are fetched, so panning or zooming changes the
			// markers. The filtered count, by contrast, is requested without these bounds.
			if (isMapInitialized) {
				// Ermittle die sichtbare Region in geographischen Koordinaten
				VisibleRegion visibleRegion = mMapView.getMap().getProjection().getVisibleRegion();
				LatLngBounds visibleArea = visibleRegion.latLngBounds;
				
				if (mUserLocation != null &&
						layoutCustomerSearchSpinnerRadius.getSelectedSpinnerItem().isSelectable()) {
					
					filteredCustomers = mKundeDao.getKundenWithFilter(nameLike, customerNumberLike,
							cityLike, postalCodeLike, kundenartId, MAP_LIMIT, 0, mUserLocation.getLatitude(),
							mUserLocation.getLongitude(), layoutCustomerSearchSpinnerRadius.getSelectedSpinnerItem().getId(),
							visibleArea.southwest.latitude, visibleArea.southwest.longitude, visibleArea.northeast.latitude,
							visibleArea.northeast.longitude, status);
					
					filteredCount = mKundeDao.getCountWithFilter(nameLike, customerNumberLike, cityLike,
							postalCodeLike, kundenartId, mUserLocation.getLatitude(), mUserLocation.getLongitude(),
							layoutCustomerSearchSpinnerRadius.getSelectedSpinnerItem().getId(), status);
					
				} else if (mCustomerLocationSearch != null &&
						layoutCustomerSearchSpinnerRadius.getSelectedSpinnerItem().isSelectable()) {
					
					filteredCustomers = mKundeDao.getKundenWithFilter(nameLike, customerNumberLike,
							cityLike, postalCodeLike, kundenartId, MAP_LIMIT, 0, mCustomerLocationSearch.getLatitude(),
							mCustomerLocationSearch.getLongitude(), layoutCustomerSearchSpinnerRadius.getSelectedSpinnerItem().getId(),
							visibleArea.southwest.latitude, visibleArea.southwest.longitude, visibleArea.northeast.latitude,
							visibleArea.northeast.longitude, status);
					
					filteredCount = mKundeDao.getCountWithFilter(nameLike, customerNumberLike, cityLike,
							postalCodeLike, kundenartId, mCustomerLocationSearch.getLatitude(), mCustomerLocationSearch.getLongitude(),
							layoutCustomerSearchSpinnerRadius.getSelectedSpinnerItem().getId(), status);
					
				} else {
					
					filteredCustomers = mKundeDao.getKundenWithFilter(nameLike, customerNumberLike,
							cityLike, postalCodeLike, kundenartId, MAP_LIMIT, 0, visibleArea.southwest.latitude,
							visibleArea.southwest.longitude, visibleArea.northeast.latitude,
							visibleArea.northeast.longitude, status);
					
					filteredCount = mKundeDao.getCountWithFilter(nameLike, customerNumberLike, cityLike,
							postalCodeLike, kundenartId, true, status);
				}
				
			} else {
				
				// Before initialization there are no visible bounds to use yet, so customers are
				// fetched by filter and optional radius only; the camera is then fitted to them
				// further below.
				if (layoutCustomerSearchSpinnerRadius.getSelectedSpinnerItem().isSelectable() && mUserLocation != null) {
					// Es darf nur nach einem bestimmten Radius gefiltert werden und eine
					// Standort-Angabe ist vorhanden
					filteredCustomers = mKundeDao.getKundenWithFilter(nameLike, customerNumberLike,
							cityLike, postalCodeLike, kundenartId, MAP_LIMIT, 0, mUserLocation.getLatitude(),
							mUserLocation.getLongitude(), layoutCustomerSearchSpinnerRadius.getSelectedSpinnerItem().getId(), status);
					
					filteredCount = mKundeDao.getCountWithFilter(nameLike, customerNumberLike, cityLike,
							postalCodeLike, kundenartId, mUserLocation.getLatitude(), mUserLocation.getLongitude(),
							layoutCustomerSearchSpinnerRadius.getSelectedSpinnerItem().getId(), status);
				} else if (layoutCustomerSearchSpinnerRadius.getSelectedSpinnerItem().isSelectable() && mCustomerLocationSearch != null) {
					// Es darf nur nach einem bestimmten Radius gefiltert werden und eine
					// Standort-Angabe ist vorhanden
					filteredCustomers = mKundeDao.getKundenWithFilter(nameLike, customerNumberLike,
							cityLike, postalCodeLike, kundenartId, MAP_LIMIT, 0, mCustomerLocationSearch.getLatitude(),
							mCustomerLocationSearch.getLongitude(), layoutCustomerSearchSpinnerRadius.getSelectedSpinnerItem().getId(), status);
					
					filteredCount = mKundeDao.getCountWithFilter(nameLike, customerNumberLike, cityLike,
							postalCodeLike, kundenartId, mCustomerLocationSearch.getLatitude(), mCustomerLocationSearch.getLongitude(),
							layoutCustomerSearchSpinnerRadius.getSelectedSpinnerItem().getId(), status);
				} else {
					filteredCustomers = mKundeDao.getKundenWithFilter(nameLike, customerNumberLike,
							cityLike, postalCodeLike, kundenartId, MAP_LIMIT, 0, true, status);
					
					filteredCount = mKundeDao.getCountWithFilter(nameLike, customerNumberLike, cityLike,
							postalCodeLike, kundenartId, true, status);
				}
			}
			
			// Setze Gesamtanzahl an Objekten und Anzahl an gefilterten in der Karte
			textViewMapHeaderFilteredCount.setText(String.valueOf(filteredCount));
			textViewMapHeaderTotalCount.setText(String.valueOf(totalCount));
			
			// Zeige Fehlermeldung
			if (filteredCustomers.size() == MAP_LIMIT) {
				imageViewMapHeaderError.setVisibility(View.VISIBLE);
				textViewMapHeaderErrorNote.setVisibility(View.VISIBLE);
				textViewMapHeaderErrorNote.setText(getString(R.string.label_search_map_header_error_note, MAP_LIMIT));
			} else {
				imageViewMapHeaderError.setVisibility(View.GONE);
				textViewMapHeaderErrorNote.setVisibility(View.GONE);
			}
			
			// Erzeuge nun Markierungen fuer alle Kunden
			// noinspection Convert2streamapi
			for (Kunde customer : filteredCustomers) {
				// Marker-Definition anlegen
				MarkerOptions markerOptions = new MarkerOptions();
				// Each customer marker uses the customer's own coordinates, its name as title and
				// its own icon, and is registered with the info window adapter so a click can find
				// the customer again.
				markerOptions.position(new LatLng(customer.getLatitude(), customer.getLongitude()));
				markerOptions.title(customer.getName1());
				markerOptions.icon(BitmapDescriptorFactory.fromResource(
						customer.getIconResourceId(true)));
				// Marker auf der Karte hinzufuegen
				Marker marker = mMapView.getMap().addMarker(markerOptions);
				// zum Adapter hinzufuegen, damit die Info-Fenster erzeugt werden koennen
				mInfoWindowAdapter.addMarkerWithCustomer(marker, customer);
			}
			
			// Wenn es eine Radius-Filterung gibt, dann die Kreisflaeche einzeichnen
			if (layoutCustomerSearchSpinnerRadius.getSelectedSpinnerItem().isSelectable()) {
				// The circle radius is in metres, so the item id in kilometres is multiplied by
				// 1000: id 20 draws a 20000 m circle. The centre follows the same precedence as
				// the query, user location first.
				CircleOptions options = new CircleOptions()
						.radius(layoutCustomerSearchSpinnerRadius.getSelectedSpinnerItem().getId() * 1000)
						.fillColor(Color.TRANSPARENT)
						.strokeColor(Color.BLUE)
						.strokeWidth(1f);
				
				if (mUserLocation != null) {
					options.center(new LatLng(mUserLocation.getLatitude(), mUserLocation.getLongitude()));
				} else if (mCustomerLocationSearch != null) {
					options.center(new LatLng(mCustomerLocationSearch.getLatitude(), mCustomerLocationSearch.getLongitude()));
				}
				
				mMapView.getMap().addCircle(options);
			}
			
			// Wenn eine Standort-Angabe gemacht wurde, dann die Position markieren
			if (mCustomerLocationSearch != null) {
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.position(new LatLng(mCustomerLocationSearch.getLatitude(), mCustomerLocationSearch.getLongitude()));
				markerOptions.title(mCustomerLocationSearch.getName1());
				Marker marker = mMapView.getMap().addMarker(markerOptions);
				// zum Adapter hinzufuegen, damit die Info-Fenster erzeugt werden koennen
				mInfoWindowAdapter.addMarkerWithCustomer(marker, mCustomerLocationSearch);
			}
			
			// Zoom Level bestimmen und hineinzoomen (sonst kommt auch kein Events)
			
			if (!isMapInitialized) {
				// Ermittle den Bereich der Karte, auf den heran gezoomt werden soll
				
				// Berechnung des Bereiches nur durchfuehren, wenn es gefilterte Kunden gibt
				if (!filteredCustomers.isEmpty()) {
					// The bounds start as a single point at the first customer and are widened by
					// including every later position outside them; e.g. customers at (50, 8) and
					// (51, 9) give south-west (50, 8) and north-east (51, 9).
					LatLngBounds latLngBounds = null;
					// dieser Algorithmus geht die Positionen durch und erzeugt ein LatLngBounds-Objekt
					for (Kunde customer : filteredCustomers) {
						LatLng position = new LatLng(customer.getLatitude(), customer.getLongitude());
						// falls es das erste Objekt ist, dann muesste der initiale Bereich folgendermassen
						// erzeugt werden: << new LatLngBounds(position, position); >>
						if (latLngBounds == null) {
							latLngBounds = new LatLngBounds(position, position);
						} else if (!latLngBounds.contains(position)) {
							latLngBounds = latLngBounds.including(position);
						}
					}
					
					if (latLngBounds != null) {
						final int padding = 10; // Offset von Rand, in Pixel
						// Moves the camera so all customers fit with 10 pixels of margin; the
						// resulting camera change completes the initialization handshake.
						CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, padding);
						mMapView.getMap().animateCamera(cameraUpdate);
					} else {
						// Einmal-Event abfangen
						isMapInitialized = true;
					}
				}
				
				mMapView.getMap().setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
					
					@Override
					public void onCameraChange(CameraPosition position) {
						// The first camera change only sets the flag; every later pan or zoom
						// redraws the map for the new visible region.
						if (isMapInitialized) {
							refreshCustomerMap(getView(), true);
						} else {
							isMapInitialized = true;
						}
					}
				});
				
				mMapView.getMap().setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						// Returning true below stops the map's default marker handling, so the
						// info window is opened here explicitly.
						marker.showInfoWindow();
						Kunde customer = mInfoWindowAdapter.getCustomer(marker);
						ListView listViewCustomerSearch = (ListView) view.findViewById(R.id.listViewCustomerSearch);
						// The header row shifts list positions by the header count, so a customer
						// at adapter position 4 is selected at list position 5.
						listViewCustomerSearch.setSelection(mListViewAdapter.getPosition(customer) + listViewCustomerSearch.getHeaderViewsCount());
						return true;
					}
				});
				mMapView.getMap().setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick(Marker marker) {
						Kunde customer = mInfoWindowAdapter.getCustomer(marker);
						// A marker without a cached customer opens nothing.
						if (customer != null) {
							Intent intent = new Intent(getActivity(), CustomerDetailActivity.class);
							intent.putExtra("KUNDE_ID", customer.getId());
							getActivity().startActivityForResult(intent, AdvantextFragmentActivity.REQUEST_CODE_SHOW_CUSTOMER_DETAIL);
						}
					}
				});
				// The adapter holds the customers registered above, which it needs to build the
				// info windows.
				mMapView.getMap().setInfoWindowAdapter(mInfoWindowAdapter);
			}
		} catch (SolrozaDAOException e) {
			showErrorDialog(e.getMessage());
		}
	}
	
	@Override
	protected void onActionButtonAddPressed() {
		
		Intent intent = new Intent(getActivity(), CustomerDetailActivity.class);
		// Starts the detail screen without a KUNDE_ID extra, unlike the list and map click paths,
		// with the same request code.
		getActivity().startActivityForResult(intent, AdvantextFragmentActivity.REQUEST_CODE_SHOW_CUSTOMER_DETAIL);
	}
	
	/**
	 * SneakyThrows lets checked exceptions from opening the customer DAO leave this method without
	 * being declared.
	 */
	@SneakyThrows
	@Override
	protected void init(Bundle savedInstanceState) {
		
		mInfoWindowAdapter = new CustomerInfoWindowAdapter(getActivity());
		mKundeDao = new KundeDAO(getActivity());
		// The customer DAO stays open for the fragment's lifetime and is closed in cleanup.
		mKundeDao.openToRead();
		mListViewAdapter = new CustomerListViewCursorAdapter(getActivity(), false);
		
		AdressArtDAO adressArtDao = null;
		// The address-type DAO is only needed for reading the spinner items once, so it is closed
		// in finally even when reading fails.
		try {
			adressArtDao = new AdressArtDAO(getActivity());
			adressArtDao.openToRead();
			mAdressArten = adressArtDao.getAdressArten();
		} catch (SolrozaDAOException e) {
			showErrorDialog(e.getMessage());
		} finally {
			// Sicherstellen, dass die Datenbankverbindung geschlossen wird
			if (adressArtDao != null) adressArtDao.close();
		}
		
		// Six radius choices in ascending order: 1, 5, 10, 20, 50 and 100.
		mRadien = new ArrayList<>();
		mRadien.add(new Radius(1));
		mRadien.add(new Radius(5));
		mRadien.add(new Radius(10));
		mRadien.add(new Radius(20));
		mRadien.add(new Radius(50));
		mRadien.add(new Radius(100));
	}
	
	@Override
	protected void cleanup() {
		
		// Closes the DAO opened in init and both adapters created there.
		mKundeDao.close();
		mListViewAdapter.close();
		mInfoWindowAdapter.close();
	}
	
	@Override
	public boolean isDelayedInitScreenAllowed() {
		return false;
	}
	
	/**
	 * Mit dieser Animation zeigt man dem User an, dass es eine Flip Karte ist.
	 *
	 * @param view Der Hauptframe
	 */
	private void performListMapFlipAnimation(View view) {
		
		final SolrozaSpinnerLayout layoutCustomerSearchSpinnerRadius =
				(SolrozaSpinnerLayout) view.findViewById(R.id.layoutCustomerSearchSpinnerRadius);
		final ImageButton imageButtonToggleView =
				(ImageButton) view.findViewById(R.id.imageButtonCustomerSearchToggleView);
		final View layoutCustomerSearchMap = view.findViewById(R.id.layoutCustomerSearchMap);
		final View listViewCustomerSearch = view.findViewById(R.id.listViewCustomerSearch);
		
		final AnimatorSet listAnimatorSet;
		final AnimatorSet mapAnimatorSet;
		View visibleView;
		View hiddenView;
		
		// Alpha 0 on the map layout means the list is showing, so the left flip animators move the
		// list out and the map in; otherwise the right flip animators bring the list back.
		if (layoutCustomerSearchMap.getAlpha() == 0) {
			// flip left -> Liste ist gerade sichtbar
			listAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.card_flip_left_out);
			mapAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.card_flip_left_in);
			visibleView = listViewCustomerSearch;
			hiddenView = layoutCustomerSearchMap;
		} else {
			// flip right -> Karte ist gerade sichtbar
			listAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.card_flip_right_out);
			mapAnimatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.card_flip_right_in);
			visibleView = layoutCustomerSearchMap;
			hiddenView = listViewCustomerSearch;
		}
		// Schaltet anhand des Parameters "visibleView" die Sichtbareit auf bzw. ab. Zusehen ist
		// immer nur eine View
		hiddenView.setVisibility(View.VISIBLE);
		// Nothing is started when the hidden view is already fully opaque.
		if (hiddenView.getAlpha() != 1) {
			// Sichtbare View ausblenden, verborgene View einblenden
			listAnimatorSet.setTarget(visibleView);
			mapAnimatorSet.setTarget(hiddenView);
			final View finalVisibleView = visibleView;
			listAnimatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// When the map was the visible view, the list is now in front and the button
					// shows the map icon; otherwise the map is now in front and is redrawn with
					// zoom so its markers match the current filters.
					if (finalVisibleView == layoutCustomerSearchMap) {
						// Switched to ListView
						imageButtonToggleView.setImageResource(R.drawable.ic_action_map);
					} else {
						// Switched to MapView
						imageButtonToggleView.setImageResource(R.drawable.ic_action_view_as_list);
						// refresh Map
						refreshCustomerMap(getView(), true);
					}
					// Once the flip ends, the view that was turned away is removed from layout,
					// leaving only one of the two visible.
					finalVisibleView.setVisibility(View.GONE);
				}
			});
			listAnimatorSet.start();
			mapAnimatorSet.start();
		}
	}
	
	@Override
	protected void onUserLocationChanged(Location userLocation) {
		SolrozaSpinnerLayout layoutCustomerSearchSpinnerRadius =
				(SolrozaSpinnerLayout) getView().findViewById(R.id.layoutCustomerSearchSpinnerRadius);
		View mapView = getView().findViewById(R.id.mapView);
		
		// The new location is stored before any refresh, so the queries below use it.
		mUserLocation = userLocation;
		// While the map is on screen, losing the location resets the radius spinner to the item
		// with id 0, disables it and redraws the map without a radius.
		if (mapView.isShown()) {
			if (mUserLocation != null) {
				layoutCustomerSearchSpinnerRadius.setSpinnerEnabled(true);
				layoutCustomerSearchSpinnerRadius
						.setLabelText(getString(R.string.label_customer_search_radius,
								getString(R.string.label_customer_search_user_location)));
				if (mUserLocation == null) refreshCustomerMap(getView(), true);
			} else {
				layoutCustomerSearchSpinnerRadius.setSelectedSpinnerItemWithId(0);
				layoutCustomerSearchSpinnerRadius.setSpinnerEnabled(false);
				layoutCustomerSearchSpinnerRadius
						.setLabelText(getString(R.string.label_customer_search_radius,
								getString(R.string.label_customer_search_no_location)));
				refreshCustomerMap(getView(), true);
			}
		} else {
			// While the list is showing, only the radius spinner's enabled state and label are
			// updated and no refresh is made.
			if (mUserLocation != null) {
				layoutCustomerSearchSpinnerRadius.setSpinnerEnabled(true);
				layoutCustomerSearchSpinnerRadius
						.setLabelText(getString(R.string.label_customer_search_radius,
								getString(R.string.label_customer_search_user_location)));
			} else {
				layoutCustomerSearchSpinnerRadius.setSpinnerEnabled(false);
				layoutCustomerSearchSpinnerRadius
						.setLabelText(getString(R.string.label_customer_search_radius,
								getString(R.string.label_customer_search_no_location)));
			}
		}
	}
}
