/*
 * Shows recently viewed customers from a KundeDAO cursor in a list with a total-count header. init
 * opens the DAO and creates the adapter that initScreen then attaches and fills. The list reloads
 * after API syncs and on every model change. A tap opens the customer's detail screen. Unlike the
 * favorites screen, no tab count is updated here.
 */
package de.solroza.advantextab_920.app;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.dao.SolrozaDAOException;
import de.solroza.advantextab_920.data.dao.KundeDAO;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Kunde;
import de.solroza.advantextab_920.ui.adapter.CustomerListViewCursorAdapter;

public class CustomerRecentlyFragment extends SolrozaFragment {
	
	/**
	 * Passed as the first argument of the recently-viewed query on each refresh.
	 */
	private static final int RECENTLY_VIEWED_COUNT = 20;

	private CustomerListViewCursorAdapter mListViewAdapter;
	private KundeDAO                      mKundeDao;
	
	@Override
	protected void initScreen(View view) {
		super.initScreen(view);
		ListView listView = (ListView) view.findViewById(R.id.listViewCustomerHistory);
    	// Header
    	View header = getActivity().getLayoutInflater().inflate(R.layout.view_list_header_total_count, null);
    	// Header first, then the adapter, as older Android versions require.
    	listView.addHeaderView(header);
    	// Adapter
    	listView.setAdapter( mListViewAdapter );
        // Click handler
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The header at position 0 is skipped; other positions return the Kunde for that
            	// row.
            	if (position > 0) {
	                Kunde kunde = (Kunde) parent.getItemAtPosition(position);
	                Intent intent = new Intent(getActivity(), CustomerDetailActivity.class);
	                intent.putExtra("KUNDE_ID", kunde.getId());
	                getActivity().startActivityForResult(intent, AdvantextFragmentActivity.REQUEST_CODE_SHOW_CUSTOMER_DETAIL);
            	}
            }
        });
    	
    	refreshHistoryList( view );
	}
	
	@Override
	protected void cleanupScreen() {
		super.cleanupScreen();
    	// Only the adapter's current cursor is closed here; cleanup later closes the adapter
    	// itself and the DAO.
    	Cursor cursor = mListViewAdapter.getCursor();
    	if (cursor != null) {
    		cursor.close();
    	}
	}
	
	@Override
	protected String getHeadlineText() {
		return getString(R.string.headline_customer_history);
	}
	
	@Override
	protected String getSubHeadlineText() {
		return "";
	}
	
	@Override
	protected void onApiSyncDone() {
		// refresh list
		refreshHistoryList(getView());
	}
	
	@Override
	protected void init(Bundle savedInstanceState) {
		// DAO
		mKundeDao = new KundeDAO(getActivity());
		mKundeDao.openToRead();
		// List View Adapter
    	mListViewAdapter = new CustomerListViewCursorAdapter(getActivity(), false);
	}

	@Override
	protected void cleanup() {
		// DAO
		mKundeDao.close();
		// List Adapter
		mListViewAdapter.close();
	}
	
	@Override
	protected void onModelDataChanged(SolrozaModel model, String propertyName) {
		// Reloads on any model change, regardless of which property changed.
		refreshHistoryList( getView() );
	}
	
	
	
	
	
    private void refreshHistoryList(View view) {
    	try {
    		TextView textViewTotalCount = (TextView) view.findViewById(R.id.textViewListHeaderTotalCount);
    		// The second query argument is always 0; the cursor replaces whatever the adapter held
    		// before.
    		mListViewAdapter.changeCursor( mKundeDao.getKundenCursorRecentlyViewed(RECENTLY_VIEWED_COUNT, 0) );
    		textViewTotalCount.setText(String.valueOf(mListViewAdapter.getCount()));
    	} catch (SolrozaDAOException e) {
    		// On a query failure the old cursor and count stay as they were.
    		showErrorDialog(e.getLocalizedMessage());
    	}
    }
    
    
	
    
	
	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_customer_recently;
	}
	
	@Override
	protected int getHeadlineIconId() {
		return R.drawable.ic_customer_recently;
	}
	
}
