/*
 * Shows the favorite customers from a KundeDAO cursor in a list under a total-count header. init
 * opens the DAO and creates the adapter before initScreen attaches it and loads the first cursor.
 * The list reloads after API syncs and model changes. Tapping a customer opens its detail screen.
 * The count goes to both the header and the favorites tab of the hosting CustomerActivity.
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

public class CustomerFavoritesFragment extends SolrozaFragment {
	
	/**
	 * Created in init, because initScreen attaches it to the list right away; cleanup closes it.
	 */
	private CustomerListViewCursorAdapter mListViewAdapter;
	private KundeDAO                      mKundeDao;
	
	@Override
	protected void initScreen(View view) {
		super.initScreen(view);
		ListView listView = (ListView) view.findViewById(R.id.listViewCustomerFavorites);
    	// Header
    	View header = getActivity().getLayoutInflater().inflate(R.layout.view_list_header_total_count, null);
    	// The header is added before setAdapter, which older Android versions require for header
    	// views.
    	listView.addHeaderView(header);
    	// Adapter
    	listView.setAdapter( mListViewAdapter );
        // Click handler
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// Position 0 is the count header, so only customer rows open the detail screen.
            	if (position > 0) {
	                Kunde kunde = (Kunde) parent.getItemAtPosition(position);
	                Intent intent = new Intent(getActivity(), CustomerDetailActivity.class);
	                intent.putExtra("KUNDE_ID", kunde.getId());
	                // Started through the activity, so the result arrives in the activity's
	                // onActivityResult with the customer-detail request code.
	                getActivity().startActivityForResult(intent, AdvantextFragmentActivity.REQUEST_CODE_SHOW_CUSTOMER_DETAIL);
            	}
            }
        });
    	
    	refreshFavoritesList( view );
	}
	
	@Override
	protected void cleanupScreen() {
		super.cleanupScreen();
    	// Closes the cursor the adapter currently holds when the screen is torn down; the adapter
    	// and DAO are closed later in cleanup.
    	Cursor cursor = mListViewAdapter.getCursor();
    	if (cursor != null) {
    		cursor.close();
    	}
	}
	
	@Override
	protected String getHeadlineText() {
		return getString(R.string.headline_customer_favorites);
	}
	
	@Override
	protected String getSubHeadlineText() {
		return "";
	}
	
	@Override
	protected void onApiSyncDone() {
		// refresh list
		refreshFavoritesList(getView());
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
		// Any model change, whatever the property, reloads the whole list.
		refreshFavoritesList( getView() );
	}
	
	
	
	
	
    private void refreshFavoritesList(View view) {
    	try {
    		TextView textViewTotalCount = (TextView) view.findViewById(R.id.textViewListHeaderTotalCount);
    		// The count is read from the adapter after the new cursor is set, so the header and
    		// the tab show the same number.
    		mListViewAdapter.changeCursor( mKundeDao.getKundenCursorFavorites() );
    		textViewTotalCount.setText(String.valueOf(mListViewAdapter.getCount()));
        	((CustomerActivity) getSolrozaActivity()).setTabCountFavorites( mListViewAdapter.getCount() );
    	} catch (SolrozaDAOException e) {
    		// When the query fails, changeCursor is never reached, so the previous cursor stays
    		// and only the error is shown.
    		showErrorDialog(e.getLocalizedMessage());
    	}
    }
    
    
	
	
	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_customer_favorites;
	}
	
	@Override
	protected int getHeadlineIconId() {
		return R.drawable.ic_customer_favorite;
	}
	
}
