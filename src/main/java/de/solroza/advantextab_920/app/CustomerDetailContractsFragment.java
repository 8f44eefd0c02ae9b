/*
 * Shows the loaded customer's contracts (Vertrag rows) in a list with one header row, and a detail
 * panel for the selected contract. init opens a VertragDAO and a BereichDAO and cleanup closes
 * them. initScreen builds the list and adapter and calls refreshContractsList with index 0; that
 * method reloads the contracts, picks the entry to show and passes it to refreshContractDetails.
 * Clicks on list rows set the adapter's highlighted position and reuse the same detail method.
 */
package de.solroza.advantextab_920.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.dao.SolrozaDAOException;
import de.solroza.advantextab_920.data.dao.BereichDAO;
import de.solroza.advantextab_920.data.dao.VertragDAO;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Bereich;
import de.solroza.advantextab_920.data.model.Vertrag;
import de.solroza.advantextab_920.ui.AlertDialogOkHandler;
import de.solroza.advantextab_920.ui.adapter.CustomerContractListViewAdapter;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextLayout;
import de.solroza.advantextab_920.ui.form.SolrozaSwitchLayout;

import java.util.ArrayList;

public class CustomerDetailContractsFragment extends CustomerDetailFragment {
	
	/**
	 * Opened in init and closed in cleanup; the BereichDAO is used only to turn a contract's
	 * Bereich id into the group name.
	 */
	private VertragDAO mVertragDao;
	private BereichDAO mBereichDao;
	/**
	 * Both are assigned only in initScreen, and only when a customer is loaded.
	 */
	private ListView mListViewContracts;
	private CustomerContractListViewAdapter mListAdapter;
	
	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_customer_detail_contracts;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		mVertragDao = new VertragDAO(getActivity());
		mVertragDao.openToRead();
		mBereichDao = new BereichDAO(getActivity());
		mBereichDao.openToRead();
		
	}

	@Override
	protected void cleanup() {
		// Closes both DAOs opened in init.
		mVertragDao.close();
		mBereichDao.close();
	}

	@Override
	protected void initScreen(final View rootView) {
		super.initScreen(rootView);
		
		// precondition: geladener Kunde
		if (getCustomer() != null) {
			mListViewContracts = (ListView) rootView.findViewById(R.id.listViewCustomerDetailsContracts);
			View headerView = getActivity().getLayoutInflater().inflate(R.layout.view_list_header_total_count, null);
			// The header is added before setAdapter, so list position 0 is the header row.
			mListViewContracts.addHeaderView(headerView);
			mListAdapter = new CustomerContractListViewAdapter(getActivity(), new ArrayList<Vertrag>());
			mListAdapter.setSelectedItemPosition(0);
			mListViewContracts.setAdapter(mListAdapter);
			mListViewContracts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Positions below the header count are header rows and are ignored.
					if (position < mListViewContracts.getHeaderViewsCount()) {
						return;
					}
					// mListViewContracts hat eine Header-View -> position -1 für Adapter
					mListAdapter.setSelectedItemPosition(position -1);
					mListAdapter.notifyDataSetChanged();
					// getItemAtPosition on the list takes the list position including the header,
					// so position is passed as is here, while the adapter's selection uses
					// position - 1. Example: list position 2 is adapter index 1, the same Vertrag.
					Vertrag vertrag = (Vertrag) parent.getItemAtPosition(position);
					refreshContractDetails(rootView, vertrag);
				}
			});
			
			// zweiter Parameter: selektiere dieses Item in Liste
			refreshContractsList(rootView, 0);
		} else {
			// Without a customer no list or adapter is created; the error dialog finishes the
			// activity on OK.
			showErrorDialog(getString(R.string.error_no_data_found), new AlertDialogOkHandler() {
				@Override
				public void onOkButtonPressed() {
					// Activity schließen
					getActivity().finish();					
				}
			});
		}
		
	}

	/**
	 * Reloads the customer's contracts, then shows selectedListItem if it is a valid adapter
	 * index, otherwise the first entry, otherwise an empty panel. Example: selectedListItem 4 with
	 * 2 contracts falls back to index 0. The header count and the activity's contracts tab count
	 * are then set to the adapter size.
	 */
	private void refreshContractsList(View rootView, int selectedListItem) {
		TextView totalCount = (TextView) rootView.findViewById(R.id.textViewListHeaderTotalCount);
		
		try {
			// Clearing first keeps repeated calls from appending the same contracts again.
			mListAdapter.clear();
			mListAdapter.addAll(mVertragDao.getVertraegeForCustomer(getCustomer()));
			
			// wähle selektiertes Item aus Liste aus
			if (selectedListItem >= 0 && selectedListItem < mListAdapter.getCount()) {
				// setSelection scrolls the list, while setSelectedItemPosition only marks the
				// highlighted row.
				mListViewContracts.setSelection(selectedListItem);
				mListAdapter.setSelectedItemPosition(selectedListItem);
				mListAdapter.notifyDataSetChanged();
				Vertrag vertrag = mListAdapter.getItem(selectedListItem);
				refreshContractDetails(rootView, vertrag);
			} else if (mListAdapter.getCount() > 0) {
				// selektiere erstes Item in Liste
				mListViewContracts.setSelection(0);
				mListAdapter.setSelectedItemPosition(0);
				mListAdapter.notifyDataSetChanged();
				Vertrag vertrag = mListAdapter.getItem(0);
				refreshContractDetails(rootView, vertrag);
			} else {
				// keine Daten vorhanden
				refreshContractDetails(rootView, null);
			}
						
			// setze Anzahl Einträge in Header-View
			totalCount.setText(String.valueOf(mListAdapter.getCount()));
			// aktualisiere totalCount im Tab
			((CustomerDetailActivity) getSolrozaActivity()).setTabCountContracts(mListAdapter.getCount());
			
		} catch (SolrozaDAOException e) {
			// If the DAO fails after clear, the list is left empty and the header and tab counts
			// are not updated.
			showErrorDialog(e.getLocalizedMessage());
		}
	}
	
	/**
	 * With a Vertrag, its date fields are taken from its AsString getters, and the number,
	 * deadline and extension go through String.valueOf, so a deadline of 3 shows as "3". With
	 * null, the switch is reset and the fields are cleared.
	 */
	private void refreshContractDetails (View rootView, Vertrag vertrag) {
		SolrozaSwitchLayout layoutSwitchCustomerContractStatus = (SolrozaSwitchLayout) rootView.findViewById(R.id.layoutSwitchCustomerContractStatus);
		SolrozaEditTextLayout layoutEditCustomerContractBez = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContractBez);
		SolrozaEditTextLayout layoutEditCustomerContractNumber = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContractNumber);
		SolrozaEditTextLayout layoutEditCustomerContractStartDate = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContractStartDate);
		SolrozaEditTextLayout layoutEditCustomerContractEndDate = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContractEndDate);
		SolrozaEditTextLayout layoutEditCustomerContractPossibleEnd = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContractPossibleEnd);
		SolrozaEditTextLayout layoutEditCustomerContractConclusionDate = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContractConclusionDate);
		SolrozaEditTextLayout layoutEditCustomerContractCancelationDate = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContractCancelationDate);
		SolrozaEditTextLayout layoutEditCustomerContractCancelationToDate = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContractCancelationToDate);
		SolrozaEditTextLayout layoutEditCustomerContractDeadline = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContractDeadline);
		SolrozaEditTextLayout layoutEditCustomerContractExtension = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContractExtension);
		SolrozaEditTextLayout layoutEditCustomerContractPriceRisingDate = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContractPriceRisingDate);
		SolrozaEditTextLayout layoutEditCustomerContractPriceRisingPercent = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContractPriceRisingPercent);
		SolrozaEditTextLayout layoutEditCustomerContractGroup = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContractGroup);
		SolrozaEditTextLayout layoutEditCustomerContractPriceGuaranteeDate = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContractPriceGuaranteeDate);
		
		if (vertrag != null) {
			layoutSwitchCustomerContractStatus.setToggleButtonChecked(vertrag.isStatusActive());
			layoutEditCustomerContractBez.setText(vertrag.getBez());
			layoutEditCustomerContractNumber.setText(String.valueOf(vertrag.getNr()));
			layoutEditCustomerContractStartDate.setText(vertrag.getVertragStartAsString());
			layoutEditCustomerContractEndDate.setText(vertrag.getVertragEndeAsString());
			layoutEditCustomerContractPossibleEnd.setText(vertrag.getVertragEndeMoeglAsString());
			layoutEditCustomerContractConclusionDate.setText(vertrag.getVertragAbschlussAsString());
			layoutEditCustomerContractCancelationDate.setText(vertrag.getVertragKuendEinAsString());
			layoutEditCustomerContractCancelationToDate.setText(vertrag.getVertragKuendZumAsString());
			layoutEditCustomerContractDeadline.setText(String.valueOf(vertrag.getVertragFrist()));
			layoutEditCustomerContractExtension.setText(String.valueOf(vertrag.getVertragVerlaengerung()));
			layoutEditCustomerContractPriceRisingDate.setText(vertrag.getLetztePeDatumAsString());
			layoutEditCustomerContractPriceRisingPercent.setText(vertrag.getLetztePeProz());
			layoutEditCustomerContractPriceGuaranteeDate.setText(vertrag.getPreisgarantieAsString());
			
			// The group lookup has its own try, so a DAO failure blanks only the group field and
			// the other filled fields stay as set.
			try {
				Bereich bereich = (Bereich) mBereichDao.get(vertrag.getBereichId());
				layoutEditCustomerContractGroup.setText(bereich.getLocalizedBez(getActivity()));
			} catch (SolrozaDAOException e) {
				layoutEditCustomerContractGroup.setText("");
			}
		} else {
			// kein Vertrag
			layoutSwitchCustomerContractStatus.setToggleButtonChecked(false);
			layoutEditCustomerContractBez.clearText();
			layoutEditCustomerContractNumber.clearText();
			layoutEditCustomerContractStartDate.clearText();
			layoutEditCustomerContractEndDate.clearText();
			layoutEditCustomerContractPossibleEnd.clearText();
			layoutEditCustomerContractConclusionDate.clearText();
			layoutEditCustomerContractCancelationDate.clearText();
			layoutEditCustomerContractCancelationToDate.clearText();
			layoutEditCustomerContractDeadline.clearText();
			layoutEditCustomerContractExtension.clearText();
			layoutEditCustomerContractPriceRisingDate.clearText();
			layoutEditCustomerContractPriceRisingPercent.clearText();
			layoutEditCustomerContractPriceGuaranteeDate.clearText();
		}
	}

	@Override
	protected void onApiSyncDone() {
		// nichts zu tun
	}

	
	@Override
	protected String getHeadlineText() {
		return getString(R.string.headline_customer_details_contracts);
	}
	
	@Override
	protected String getSubHeadlineText() {
		String subHeadlineText = "";
		if (getCustomer() != null) {
			// Example: Name1 "Muster" with KdNr 4711 gives "Muster [4711]"; without a customer the
			// subheadline is empty.
			subHeadlineText = String.format("%s [%s]", getCustomer().getName1(), getCustomer().getKdNr()); 
		}
		return subHeadlineText;
	}
	
	@Override
	protected int getMenuResourceId() {
		return R.menu.menu_action_bar_customer_detail_contracts;
	}

	@Override
	protected int getHeadlineIconId() {
		return R.drawable.ic_contracts;
	}

	@Override
	protected void onModelDataChanged(SolrozaModel model, String extra) {
		// nichts zu tun
	}
}
