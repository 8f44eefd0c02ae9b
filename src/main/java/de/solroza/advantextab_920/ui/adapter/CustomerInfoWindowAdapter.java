package de.solroza.advantextab_920.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.dao.SolrozaDAOException;
import de.solroza.advantextab_920.data.dao.HistoryDAO;
import de.solroza.advantextab_920.data.dao.HistoryKategorieDAO;
import de.solroza.advantextab_920.data.model.History;
import de.solroza.advantextab_920.data.model.HistoryKategorie;
import de.solroza.advantextab_920.data.model.Kunde;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google maps info window adapter.
 *
 */
public class CustomerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	private static final String TAG = CustomerInfoWindowAdapter.class.getSimpleName();
	
	private Map<Marker, Kunde> mMarkerAndCustomer;
	
	private Context mContext;
	
	private HistoryDAO mHistoryDao;
	
	private HistoryKategorieDAO mHistKatDao;
	
	/**
	 * Default constructor.
	 * 
	 * @param context App context
	 */
	public CustomerInfoWindowAdapter(Context context) {
		mContext = context;
		mMarkerAndCustomer = new HashMap<Marker, Kunde>();
		
		mHistoryDao = new HistoryDAO(context);
		mHistoryDao.openToRead();
		
		mHistKatDao = new HistoryKategorieDAO(context);
		mHistKatDao.openToRead();
	}
	
	/**
	 * Returning a view here replaces the whole info window, so getInfoContents is not consulted.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		// The marker must have been registered through addMarkerWithCustomer; item is used below
		// without a null check.
		Kunde item = mMarkerAndCustomer.get(marker);
		LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		View v = inflater.inflate(R.layout.view_customer_info_window, null);
		TextView name = (TextView) v.findViewById(R.id.textViewCustomerInfoWindowName);
		TextView street = (TextView) v.findViewById(R.id.textViewCustomerInfoWindowStreet);
		TextView city = (TextView) v.findViewById(R.id.textViewCustomerInfoWindowCity);
		TextView lastVisit = (TextView) v.findViewById(R.id.textViewCustomerInfoWindowLastVisit);
		TextView nextVisit = (TextView) v.findViewById(R.id.textViewCustomerInfoWindowNextVisit);
		
		// stuff descriptive informaion
		name.setText(String.format("%s [%s]", item.getName1(), item.getKdNr()));
		street.setText(item.getStrasse());
		city.setText(String.format("%s %s", item.getPlz(), item.getOrt()));
		
		// last visit and next visit
		try {
			// History is read from the database each time the window is built.
			List<History> history = mHistoryDao.getHistoryForKunde(item);
			History dateNextVisit = null;
			History dateLastVisit = null;
			
			Date now = new Date();
			
			for(History h : history) {
				// Entries without a category, with a non-visit category or without a timestamp are
				// ignored.
				if(h.getHistoryKategorieId() == 0) {
					continue;
				}
				
				HistoryKategorie hk = (HistoryKategorie) mHistKatDao.get(h.getHistoryKategorieId());
				
				if(!hk.isBesuch() || h.getZeitpunkt() == null) {
					continue;
				}
				
				// Strictly before now counts as past; a visit at exactly now counts as next. The
				// strict comparisons below keep the first entry seen when timestamps are equal.
				if(h.getZeitpunkt().getTime() < now.getTime()) {
					// look for last visit
					if(dateLastVisit == null) {
						// very first assignement
						dateLastVisit = h;
					}
					else {
						if(h.getZeitpunkt().getTime() > dateLastVisit.getZeitpunkt().getTime()) {
							dateLastVisit = h;
						}
					}
				}
				else {
					// look for next visit
					if(dateNextVisit == null) {
						// very first assignement
						dateNextVisit = h;
					}
					else {
						if(h.getZeitpunkt().getTime() < dateNextVisit.getZeitpunkt().getTime()) {
							dateNextVisit = h;
						}
					}
				}
				
			}
			
			if(dateLastVisit != null) {
				lastVisit.setText(dateLastVisit.getZeitpunktWithoutSecondsAsString());
			}
			else {
				lastVisit.setText(R.string.label_customer_search_next_visit_no_entry);
			}
			
			if(dateNextVisit != null) {
				nextVisit.setText(dateNextVisit.getZeitpunktWithoutSecondsAsString());
			}
			else {
				nextVisit.setText(R.string.label_customer_search_next_visit_no_entry);
			}
		} catch (SolrozaDAOException e) {
			Log.w(TAG, "Excpeption when reading history category!", e);
			// On a read failure both visit fields fall back to the no-entry text; name and address
			// are already filled.
			lastVisit.setText(R.string.label_customer_search_next_visit_no_entry);
			nextVisit.setText(R.string.label_customer_search_next_visit_no_entry);
		}
		
		return v;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Unused while getInfoWindow returns a view.
		return null;
	}

	/**
	 * Clear the adapter.
	 */
	public void clear() {
		mMarkerAndCustomer.clear();
	}
	
	/**
	 * Close the adapter and DAO objects.
	 */
	public void close() {
		// The DAOs are closed after this, so no further windows should be built.
		clear();
		
		mHistoryDao.close();
		mHistKatDao.close();
	}
	
	/**
	 * Add marker and customer pair to the adapter.<br>
	 * If marker exist in the map, old value will be overwritten by completly new with given customer
	 * object.
	 * 
	 * @param marker Given marker object
	 * @param customer Customer object to put
	 */
	public void addMarkerWithCustomer(Marker marker, Kunde customer) {
		mMarkerAndCustomer.put(marker, customer);
	}
	
	/**
	 * Get customer for given marker.
	 * 
	 * @param marker Given marker object
	 * 
	 * @return Customer object or null, if marker doesn't exist
	 */
	public Kunde getCustomer(Marker marker) {
		return mMarkerAndCustomer.get(marker);
	}
	
}
