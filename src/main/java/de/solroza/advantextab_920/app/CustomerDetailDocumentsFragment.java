/*
 * Lists the current customer's documents under a total-count header row, merging plain documents
 * and RechKo records into one adapter. init opens both DAOs read-only, and initScreen builds the
 * list and fills it. The list is filled again after each API sync. Tapping a row opens that
 * document through the download-and-view call, choosing the overload by the row's runtime type.
 * Without a customer, an error dialog closes the activity instead.
 */
package de.solroza.advantextab_920.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.dao.SolrozaDAOException;
import de.solroza.advantextab_920.data.dao.DocumentDAO;
import de.solroza.advantextab_920.data.dao.RechKoDAO;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Document;
import de.solroza.advantextab_920.data.model.RechKo;
import de.solroza.advantextab_920.data.model.RechKoDocument;
import de.solroza.advantextab_920.ui.AlertDialogOkHandler;
import de.solroza.advantextab_920.ui.adapter.DocumentsListViewAdapter;

import java.util.ArrayList;

public class CustomerDetailDocumentsFragment extends CustomerDetailFragment {

	/**
	 * Both DAOs are opened for reading in init and closed in cleanup, so init must have run before
	 * any refresh.
	 */
	private DocumentDAO mDocumentDao;
	private RechKoDAO mRechKoDao;
	private DocumentsListViewAdapter mListAdapter;

	@Override
	protected String getHeadlineText() {
		return getString(R.string.headline_customer_details_documents);
	}

	@Override
	protected String getSubHeadlineText() {
		// With name1 "Muster" and KdNr "1001" this yields "Muster [1001]"; without a customer the
		// sub-headline is empty.
		if (getCustomer() != null) {
			return String.format("%s [%s]", getCustomer().getName1(), getCustomer().getKdNr());
		}
		return "";
	}

	@Override
	protected void onApiSyncDone() {
		// refresh list
		refreshDocumentsList( getView() );
	}
	
	@Override
	protected void init(Bundle savedInstanceState) {
		// DAO
		mDocumentDao = new DocumentDAO(getActivity());
		mDocumentDao.openToRead();
		mRechKoDao = new RechKoDAO(getActivity());
		mRechKoDao.openToRead();
	}

	@Override
	protected void cleanup() {
		mDocumentDao.close();
		mRechKoDao.close();
	}

	@Override
	protected void cleanupScreen() {
		super.cleanupScreen();
		// mListAdapter is only created when a customer exists, so it stays null on the
		// error-dialog path.
		if (mListAdapter != null) {
			mListAdapter.close();
		}
	}

	@Override
	protected void initScreen(View view) {
		super.initScreen(view);
		
		if (getCustomer() != null) {
			ListView listView = (ListView) view.findViewById(R.id.listViewCustomerDetailDocuments);
			View header = getActivity().getLayoutInflater().inflate(R.layout.view_list_header_total_count, null);
			listView.addHeaderView(header);
			mListAdapter = new DocumentsListViewAdapter(getActivity(), new ArrayList<Document>());
			listView.setAdapter(mListAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				// Position 0 is the header row, which holds no Document; getItemAtPosition maps
				// the later positions onto the adapter.
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 is the header view
					if (position > 0) {
						// Open/view document
						Document document = (Document) parent.getItemAtPosition(position);
						// Overloads are picked by static type, so only this cast routes RechKo
						// rows to the RechKoDocument variant.
						if (document instanceof RechKoDocument) {
							intentDownloadAndViewDocument( (RechKoDocument) document);
						} else {
							intentDownloadAndViewDocument( document);
						}
					}
				}
			});
		
			refreshDocumentsList( view );
			
		} else {
			// No list is built; confirming the dialog finishes the hosting activity.
			showErrorDialog(getString(R.string.error_no_data_found), new AlertDialogOkHandler() {
				@Override
				public void onOkButtonPressed() {
					getActivity().finish();
				}
			});
		}
	}

	@Override
	protected void onModelDataChanged(SolrozaModel model, String propertyName) {
	}
    
    
    private void refreshDocumentsList(View view) {
    	TextView textViewTotalCount = (TextView) view.findViewById(R.id.textViewListHeaderTotalCount);
		try {
			// Clearing first keeps repeated refreshes from appending duplicates.
			mListAdapter.clear();
			mListAdapter.addAll( mDocumentDao.getDocumentsForKunde(getCustomer()) );
			for (RechKo rechKo : mRechKoDao.getRechKoForKunde( getCustomer() )) {
				mListAdapter.add( new RechKoDocument(rechKo) );
			}
			// The count covers both sources, e.g. 3 documents plus 2 RechKo records shows 5, and
			// is also pushed to the activity's documents tab.
			textViewTotalCount.setText( String.valueOf(mListAdapter.getCount()) );
			((CustomerDetailActivity) getSolrozaActivity()).setTabCountDocument( mListAdapter.getCount() );
		} catch (SolrozaDAOException e) {
			showErrorDialog( e.getLocalizedMessage() );
		}
    }

    
    
    
	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_customer_detail_documents;
	}

	@Override
	protected int getHeadlineIconId() {
		return R.drawable.ic_documents;
	}

	@Override
	protected int getMenuResourceId() {
		return R.menu.menu_action_bar_customer_detail_documents;
	}
	
}
