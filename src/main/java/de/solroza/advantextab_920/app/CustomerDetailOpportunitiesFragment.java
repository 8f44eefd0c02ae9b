/*
 * Shows one customer's sales opportunities as a list with a header row that carries the total
 * count, plus a detail form of text fields and lookup spinners for the selected entry. The list
 * refresh methods reload rows from the opportunity DAO, choose a row and fill the form through
 * refreshOpportunityDetails, which always leaves the form read-only. The add and update buttons
 * snapshot the form, attach validators and unlock it; the accept button then writes an INSERT,
 * UPDATE or DELETE chosen by mActionType. Every write is paired with a change record and may be
 * followed by a post-sync. Read DAOs are opened in init and closed in cleanup, and write DAOs live
 * only for one accept.
 */
package de.solroza.advantextab_920.app;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.dao.AbsatzChanceDAO;
import de.solroza.advantextab_920.data.dao.SolrozaDAOException;
import de.solroza.advantextab_920.data.dao.AkquiseStufeDAO;
import de.solroza.advantextab_920.data.dao.BereichDAO;
import de.solroza.advantextab_920.data.dao.ChangeModelDataDAO;
import de.solroza.advantextab_920.data.dao.KontaktArtDAO;
import de.solroza.advantextab_920.data.dao.KuendigungsGrundDAO;
import de.solroza.advantextab_920.data.dao.MitarbeiterDAO;
import de.solroza.advantextab_920.data.dao.StandortDAO;
import de.solroza.advantextab_920.data.dao.VerkaufsAktionDAO;
import de.solroza.advantextab_920.data.dao.VertragstypDAO;
import de.solroza.advantextab_920.data.dao.WettbewerberDAO;
import de.solroza.advantextab_920.data.model.AbsatzChance;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.AkquiseStufe;
import de.solroza.advantextab_920.data.model.ChangeModelData;
import de.solroza.advantextab_920.data.model.Mitarbeiter;
import de.solroza.advantextab_920.login.LoginManager;
import de.solroza.advantextab_920.ui.AlertDialogOkCancelHandler;
import de.solroza.advantextab_920.ui.AlertDialogOkHandler;
import de.solroza.advantextab_920.ui.adapter.CustomerOpportunitiesListViewAdapter;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextLayout;
import de.solroza.advantextab_920.ui.form.SolrozaSpinnerLayout;
import de.solroza.advantextab_920.ui.form.validator.CurrencyFormValidator;
import de.solroza.advantextab_920.ui.form.validator.NonEmptyFormValidator;
import de.solroza.advantextab_920.ui.form.validator.PercentageFormValidator;
import de.solroza.advantextab_920.ui.model.PleaseSelectSpinnerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Customer-detail tab for opportunities; the base fragment drives the lifecycle hooks and action
 * buttons overridden here, and the current customer comes from getCustomer().
 */
public class CustomerDetailOpportunitiesFragment extends CustomerDetailFragment {

	private static final String TAG = CustomerDetailOpportunitiesFragment.class.getSimpleName();
	
	/**
	 * Created only in initScreen, and only when a customer is present, so it stays null on the
	 * error path.
	 */
	protected ListView mListViewOpportunities;
	/**
	 * Holds the loaded opportunities and the selected adapter index, which is the single source
	 * for "current opportunity" in update, delete and menu logic.
	 */
	protected CustomerOpportunitiesListViewAdapter mListAdapter;
	
	// data access objects
	protected BereichDAO mBereichDao;
	protected VertragstypDAO mVertragstypDao;
	protected MitarbeiterDAO mMitarbeiterDao;
	protected VerkaufsAktionDAO mVerkaufsAktionDao;
	protected StandortDAO mStandortDao;
	protected WettbewerberDAO mWettbewerbDao;
	protected AkquiseStufeDAO mAkquiseStufeDao;
	protected KuendigungsGrundDAO mKuendigunsGrundDao;
	protected AbsatzChanceDAO mAbsatzChanceDao;
	/**
	 * Read-only lookup source for the contact-type spinner, opened in init and closed in cleanup
	 * like the other nine.
	 */
	private KontaktArtDAO mKontaktArtDao;

	@Override
	protected void initScreen(View view) {
		// The base setup runs first so getCustomer() and the inflated layout are ready for the
		// checks below.
		super.initScreen(view);
		
		// Without a customer nothing is wired up, and the adapter and list view stay null.
		if (getCustomer() != null)
		{
			mListViewOpportunities = (ListView) view.findViewById(R.id.listViewCustomerDetailOpportunities);
			
			// Inflated without a parent and added as a non-selectable header;
			// refreshOpportunitiesList later writes the row count into its text view.
			View viewTotalCount = getActivity().getLayoutInflater().inflate(R.layout.view_list_header_total_count, null);
			mListViewOpportunities.addHeaderView(viewTotalCount, null, false);
			
			mListAdapter = new CustomerOpportunitiesListViewAdapter(getActivity(), new ArrayList<AbsatzChance>());
			// Index 0 is marked as selected before any data arrives, so the first row is
			// highlighted as soon as the list fills.
			mListAdapter.setSelectedItemPosition(0);
			mListViewOpportunities.setAdapter(mListAdapter);
			
			mListViewOpportunities.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
					// The list has a header view, so ListView positions are one ahead of adapter
					// indexes. A click at position 3 selects adapter index 2; the header itself
					// takes no clicks.
					mListAdapter.setSelectedItemPosition(position-1);
					// Redraws the rows so the highlight moves to the newly selected index.
					mListAdapter.notifyDataSetChanged();
					
					// ListView.getItemAtPosition accounts for header views, so the raw list
					// position is used here, unlike the adapter index above.
					AbsatzChance item = (AbsatzChance) adapterView.getItemAtPosition(position);
					// Passes the fragment's root view so the form fields can be looked up in it.
					refreshOpportunityDetails(view, item);
				}
				
			});
			
			// The first load requests index 0; on an empty list the form is cleared instead.
			refreshOpportunitiesList(view, 0);
		}
		else
		{
			// Missing customer data ends the screen: the dialog's OK closes the hosting activity.
			showErrorDialog(getString(R.string.error_no_data_found), new AlertDialogOkHandler(){

				@Override
				public void onOkButtonPressed() {
					getActivity().finish();
				} // end onOkButtonPressed()
				
			});
		}
	}

	/**
	 * Reloads the list and selects the row matching a given opportunity object; used after insert
	 * and update so the saved entry stays selected.
	 */
	protected void refreshOpportunitiesList(View view, AbsatzChance chanceSelected)
	{
		// The count text view sits in the header inflated in initScreen, so initScreen must have
		// run first.
		TextView textViewTotalCount = (TextView) view.findViewById(R.id.textViewListHeaderTotalCount);
		
		try
		{
			// Clearing before addAll replaces the whole list, so rows removed in storage also
			// vanish from the screen.
			mListAdapter.clear();
			mListAdapter.addAll(mAbsatzChanceDao.getAbsatzChancenForKunde(getCustomer()));
			
			// getPosition returns -1 when no reloaded row matches the given object, for example
			// after it was deleted; the range check below then falls back to the first row.
			int pos = mListAdapter.getPosition(chanceSelected);
			
			if (pos >= 0 && pos < mListAdapter.getCount())
			{
				mListViewOpportunities.setSelection(pos);
				mListAdapter.setSelectedItemPosition(pos);
				mListAdapter.notifyDataSetChanged();
				refreshOpportunityDetails(view, mListAdapter.getItem(pos));
			}
			else
			{
				// Fallback: select the first row if any exists, otherwise pass null to blank the
				// form.
				if (mListAdapter.getCount() > 0)
				{
					mListViewOpportunities.setSelection(0);
					mListAdapter.setSelectedItemPosition(0);
					mListAdapter.notifyDataSetChanged();
					refreshOpportunityDetails(view, mListAdapter.getItem(0));
				}
				else
				{
					refreshOpportunityDetails(view, null);
				}
			}

			// Header label and activity tab badge both show the new row count; with 3
			// opportunities each reads 3.
			textViewTotalCount.setText(String.valueOf(mListAdapter.getCount()));
			((CustomerDetailActivity)getSolrozaActivity()).setTabCountOpportunity(mListAdapter.getCount());
		}
		catch(SolrozaDAOException ade)
		{
			// A failed load shows the exception text; the adapter may already be cleared at that
			// point.
			showErrorDialog(ade.getLocalizedMessage());
		}
	} // end refreshOpportunitiesList()

	/**
	 * Same reload as the object-based overload, but selects by adapter index; used for the initial
	 * load, after sync, cancel and delete.
	 */
	protected void refreshOpportunitiesList(View view, int positionSelected)
	{
		TextView textViewTotalCount = (TextView) view.findViewById(R.id.textViewListHeaderTotalCount);
		
		try
		{
			mListAdapter.clear();
			mListAdapter.addAll(mAbsatzChanceDao.getAbsatzChancenForKunde(getCustomer()));
			
			// An index outside 0..count-1 falls back to row 0; for example, index -1 after
			// deleting the first row selects the new first row.
			if (positionSelected >= 0 && positionSelected < mListAdapter.getCount())
			{
				mListViewOpportunities.setSelection(positionSelected);
				mListAdapter.setSelectedItemPosition(positionSelected);
				mListAdapter.notifyDataSetChanged();
				refreshOpportunityDetails(view, mListAdapter.getItem(positionSelected));
			}
			else
			{
				if (mListAdapter.getCount() > 0)
				{
					mListViewOpportunities.setSelection(0);
					mListAdapter.setSelectedItemPosition(0);
					mListAdapter.notifyDataSetChanged();
					refreshOpportunityDetails(view, mListAdapter.getItem(0));
				}
				else
				{
					refreshOpportunityDetails(view, null);
				}
			}

			textViewTotalCount.setText(String.valueOf(mListAdapter.getCount()));
			((CustomerDetailActivity)getSolrozaActivity()).setTabCountOpportunity(mListAdapter.getCount());
		}
		catch(SolrozaDAOException ade)
		{
			showErrorDialog(ade.getLocalizedMessage());
		}
	} // end refreshOpportunitiesList()

	/**
	 * Fills the detail form from an opportunity, or blanks it for null, and then locks all inputs;
	 * callers that want editing must unlock the form afterwards.
	 */
	protected void refreshOpportunityDetails(View view, AbsatzChance opportunity)
	{
		SolrozaEditTextLayout layoutBezeichnung = (SolrozaEditTextLayout)view.findViewById(R.id.layoutEditTextCustomerOpportunityBez);
		SolrozaEditTextLayout layoutProposalDate = (SolrozaEditTextLayout)view.findViewById(R.id.layoutEditTextCustomerOpportunityProposalDate);
		SolrozaEditTextLayout layoutRevenueWeekly = (SolrozaEditTextLayout)view.findViewById(R.id.layoutEditTextCustomerOpportunityRevenueWeekly);
		SolrozaEditTextLayout layoutRevenueOneTime = (SolrozaEditTextLayout)view.findViewById(R.id.layoutEditTextCustomerOpportunityRevenueOneTime);
		SolrozaEditTextLayout layoutProbability = (SolrozaEditTextLayout)view.findViewById(R.id.layoutEditTextCustomerOpportunityProbability);
		SolrozaEditTextLayout layoutAcquisitionDate = (SolrozaEditTextLayout)view.findViewById(R.id.layoutEditTextCustomerOpportunityAcquisitionDate);
		SolrozaEditTextLayout layoutCompetitorDate = (SolrozaEditTextLayout)view.findViewById(R.id.layoutEditTextCustomerOpportunityCompetitorDate);
		SolrozaEditTextLayout layoutMemo = (SolrozaEditTextLayout)view.findViewById(R.id.layoutEditTextCustomerOpportunityMemo);

		SolrozaSpinnerLayout spinnerGroup = (SolrozaSpinnerLayout)view.findViewById(R.id.layoutSpinnerCustomerOpportunityGroup);
		SolrozaSpinnerLayout spinnerContractType = (SolrozaSpinnerLayout)view.findViewById(R.id.layoutSpinnerCustomerOpportunityContractType);
		SolrozaSpinnerLayout spinnerCompetitor = (SolrozaSpinnerLayout)view.findViewById(R.id.layoutSpinnerCustomerOpportunityCompetitor);
		SolrozaSpinnerLayout spinnerAgent = (SolrozaSpinnerLayout)view.findViewById(R.id.layoutSpinnerCustomerOpportunityAgent);
		SolrozaSpinnerLayout spinnerTeleAgent = (SolrozaSpinnerLayout)view.findViewById(R.id.layoutSpinnerCustomerOpportunityTeleAgent);
		SolrozaSpinnerLayout spinnerSalePromotion = (SolrozaSpinnerLayout)view.findViewById(R.id.layoutSpinnerCustomerOpportunitySalePromotion);
		SolrozaSpinnerLayout spinnerPlace = (SolrozaSpinnerLayout)view.findViewById(R.id.layoutSpinnerCustomerOpportunityPlace);
		SolrozaSpinnerLayout spinnerAcquisitionLevel = (SolrozaSpinnerLayout)view.findViewById(R.id.layoutSpinnerCustomerOpportunityAcquisitionLevel);
		SolrozaSpinnerLayout spinnerAcceptanceReason = (SolrozaSpinnerLayout)view.findViewById(R.id.layoutSpinnerCustomerOpportunityAcceptanceReason);
		SolrozaSpinnerLayout spinnerCancellationReason = (SolrozaSpinnerLayout)view.findViewById(R.id.layoutSpinnerCustomerOpportunityCancellationReason);
		// The contact-type spinner is looked up in getView() rather than in the passed view.
		SolrozaSpinnerLayout spinnerKontArt = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityKontArt);
		
		try
		{
			if (opportunity != null)
			{
				layoutBezeichnung.setText(opportunity.getBezeichnung());
				layoutProposalDate.setText(opportunity.getAngebotsDatumAsString());
				// Both revenue fields are formatted with the value from getVertragWae().
				layoutRevenueWeekly.setText(opportunity.getPlanUmsatzAsString(getVertragWae()));
				layoutRevenueOneTime.setText(opportunity.getPlanUmsatzEinmaligAsString(getVertragWae()));
				layoutProbability.setText(opportunity.getPlanProzentAsString());
				layoutAcquisitionDate.setText(opportunity.getPlanDatumAsString());
				layoutCompetitorDate.setText(opportunity.getVertragWettbewerbBisAsString());
				layoutMemo.setText(opportunity.getMemo());
			}
			else
			{
				// A null opportunity clears every text field, so an empty list or a new entry
				// shows a blank form.
				layoutBezeichnung.setText("");
				layoutProposalDate.setText("");
				layoutRevenueWeekly.setText("");
				layoutRevenueOneTime.setText("");
				layoutProbability.setText("");
				layoutAcquisitionDate.setText("");
				layoutCompetitorDate.setText("");
				layoutMemo.setText("");
			}
			
			// Lookup items are loaded from the DAO only on the first fill; later calls pass null
			// and only supply the id to select. With a null opportunity the id is 0.
			if (spinnerGroup.hasItems() == false)
			{
				populateSpinner(spinnerGroup, mBereichDao.getBereiche(), (opportunity != null ? opportunity.getBereichId() : 0));
			}
			else
			{
				populateSpinner(spinnerGroup, null, (opportunity != null ? opportunity.getBereichId() : 0));
			}
			
			if (spinnerContractType.hasItems() == false)
			{
				populateSpinner(spinnerContractType, mVertragstypDao.getVertragstypen(), (opportunity != null ? opportunity.getVertragsTypId() : 0));
			}
			else
			{
				populateSpinner(spinnerContractType, null, (opportunity != null ? opportunity.getVertragsTypId() : 0));
			}
			
			if (spinnerCompetitor.hasItems() == false)
			{
				populateSpinner(spinnerCompetitor, mWettbewerbDao.getWettbewerber(), (opportunity != null ? opportunity.getWettbewerbId() : 0));
			}
			else
			{
				populateSpinner(spinnerCompetitor, null, (opportunity != null ? opportunity.getWettbewerbId() : 0));
			}
			
			if (spinnerAgent.hasItems() == false)
			{
				// The agent and tele-agent spinners both list all employees from the same DAO
				// query.
				populateSpinner(spinnerAgent, mMitarbeiterDao.getMitarbeiter(), (opportunity != null ? opportunity.getVertreterId() : 0));
			}
			else
			{
				populateSpinner(spinnerAgent, null, (opportunity != null ? opportunity.getVertreterId() : 0));
			}

			if (spinnerTeleAgent.hasItems() == false)
			{
				populateSpinner(spinnerTeleAgent, mMitarbeiterDao.getMitarbeiter(), (opportunity != null ? opportunity.getTeleAgentId() : 0));
			}
			else
			{
				populateSpinner(spinnerTeleAgent, null, (opportunity != null ? opportunity.getTeleAgentId() : 0));
			}

			if (spinnerSalePromotion.hasItems() == false)
			{
				populateSpinner(spinnerSalePromotion, mVerkaufsAktionDao.getVerkaufsaktionen(), (opportunity != null ? opportunity.getVerkaufsAktionId() : 0));
			}
			else
			{
				populateSpinner(spinnerSalePromotion, null, (opportunity != null ? opportunity.getVerkaufsAktionId() : 0));
			}

			if (spinnerPlace.hasItems() == false)
			{
				populateSpinner(spinnerPlace, mStandortDao.getStandorte(), (opportunity != null ? opportunity.getStandortId() : 0));
			}
			else
			{
				populateSpinner(spinnerPlace, null, (opportunity != null ? opportunity.getStandortId() : 0));
			}
			
			if (spinnerAcquisitionLevel.hasItems() == false)
			{
				populateSpinner(spinnerAcquisitionLevel, mAkquiseStufeDao.getAkquiseStufen(), (opportunity != null ? opportunity.getAkquiseStufeId() : 0));
			}
			else
			{
				populateSpinner(spinnerAcquisitionLevel, null, (opportunity != null ? opportunity.getAkquiseStufeId() : 0));
			}

			if (spinnerAcceptanceReason.hasItems() == false)
			{
				// Acceptance and cancellation reasons come from the same DAO through two different
				// queries.
				populateSpinner(spinnerAcceptanceReason, mKuendigunsGrundDao.getZusageGruende(), (opportunity != null ? opportunity.getZusageGrundId() : 0));
			}
			else
			{
				populateSpinner(spinnerAcceptanceReason, null, (opportunity != null ? opportunity.getZusageGrundId() : 0));
			}

			if (spinnerCancellationReason.hasItems() == false)
			{
				populateSpinner(spinnerCancellationReason, mKuendigunsGrundDao.getAbsageGruende(), (opportunity != null ? opportunity.getAbsageGrundId() : 0));
			}
			else
			{
				populateSpinner(spinnerCancellationReason, null, (opportunity != null ? opportunity.getAbsageGrundId() : 0));
			}
			
			if (spinnerKontArt.hasItems() == false)
			{
				populateSpinner(spinnerKontArt, mKontaktArtDao.getKontaktArten(), (opportunity != null ? opportunity.getKontArtID() : 0));
			}
			else
			{
				populateSpinner(spinnerKontArt, null, (opportunity != null ? opportunity.getKontArtID() : 0));
			}
		}
		catch(SolrozaDAOException ade)
		{
			// A lookup failure stops the remaining spinner fills, but the form is still locked
			// below, because that call is outside the try.
			Log.e(TAG, "Exception when refreshing opportunity detail view!", ade);
			showErrorDialog(ade.getMessage());
		}
		
		// Always ends read-only. This is why the add and update handlers call this refresh before
		// they unlock the form; in the reverse order the form would end up locked.
		updateOpportunityDetailsInputFields(view, false, false);
	} // end refreshOpportunityDetails()
	
	/**
	 * Switches every form input between editable and locked, and sets which action-bar items are
	 * visible: edit mode shows only accept and cancel, and view mode shows add, delete and update
	 * as the selected row allows.
	 */
	protected void updateOpportunityDetailsInputFields(View view, boolean enableInput, boolean isEditingMode)
	{
		SolrozaEditTextLayout layoutBezeichnung = (SolrozaEditTextLayout)view.findViewById(R.id.layoutEditTextCustomerOpportunityBez);
		SolrozaEditTextLayout layoutProposalDate = (SolrozaEditTextLayout)view.findViewById(R.id.layoutEditTextCustomerOpportunityProposalDate);
		SolrozaEditTextLayout layoutRevenueWeekly = (SolrozaEditTextLayout)view.findViewById(R.id.layoutEditTextCustomerOpportunityRevenueWeekly);
		SolrozaEditTextLayout layoutRevenueOneTime = (SolrozaEditTextLayout)view.findViewById(R.id.layoutEditTextCustomerOpportunityRevenueOneTime);
		SolrozaEditTextLayout layoutProbability = (SolrozaEditTextLayout)view.findViewById(R.id.layoutEditTextCustomerOpportunityProbability);
		SolrozaEditTextLayout layoutAcquisitionDate = (SolrozaEditTextLayout)view.findViewById(R.id.layoutEditTextCustomerOpportunityAcquisitionDate);
		SolrozaEditTextLayout layoutCompetitorDate = (SolrozaEditTextLayout)view.findViewById(R.id.layoutEditTextCustomerOpportunityCompetitorDate);
		SolrozaEditTextLayout layoutMemo = (SolrozaEditTextLayout)view.findViewById(R.id.layoutEditTextCustomerOpportunityMemo);

		SolrozaSpinnerLayout spinnerGroup = (SolrozaSpinnerLayout)view.findViewById(R.id.layoutSpinnerCustomerOpportunityGroup);
		SolrozaSpinnerLayout spinnerContractType = (SolrozaSpinnerLayout)view.findViewById(R.id.layoutSpinnerCustomerOpportunityContractType);
		SolrozaSpinnerLayout spinnerCompetitor = (SolrozaSpinnerLayout)view.findViewById(R.id.layoutSpinnerCustomerOpportunityCompetitor);
		SolrozaSpinnerLayout spinnerAgent = (SolrozaSpinnerLayout)view.findViewById(R.id.layoutSpinnerCustomerOpportunityAgent);
		SolrozaSpinnerLayout spinnerTeleAgent = (SolrozaSpinnerLayout)view.findViewById(R.id.layoutSpinnerCustomerOpportunityTeleAgent);
		SolrozaSpinnerLayout spinnerSalePromotion = (SolrozaSpinnerLayout)view.findViewById(R.id.layoutSpinnerCustomerOpportunitySalePromotion);
		SolrozaSpinnerLayout spinnerPlace = (SolrozaSpinnerLayout)view.findViewById(R.id.layoutSpinnerCustomerOpportunityPlace);
		SolrozaSpinnerLayout spinnerAcquisitionLevel = (SolrozaSpinnerLayout)view.findViewById(R.id.layoutSpinnerCustomerOpportunityAcquisitionLevel);
		SolrozaSpinnerLayout spinnerAcceptanceReason = (SolrozaSpinnerLayout)view.findViewById(R.id.layoutSpinnerCustomerOpportunityAcceptanceReason);
		SolrozaSpinnerLayout spinnerCancellationReason = (SolrozaSpinnerLayout)view.findViewById(R.id.layoutSpinnerCustomerOpportunityCancellationReason);
		SolrozaSpinnerLayout spinnerKontArt = (SolrozaSpinnerLayout)view.findViewById(R.id.layoutSpinnerCustomerOpportunityKontArt);
		
		if (enableInput)
		{
			layoutBezeichnung.setInputEnabled(true);
			layoutProposalDate.setInputEnabled(true);
			layoutRevenueWeekly.setInputEnabled(true);
			layoutRevenueOneTime.setInputEnabled(true);
			layoutProbability.setInputEnabled(true);
			layoutAcquisitionDate.setInputEnabled(true);
			layoutCompetitorDate.setInputEnabled(true);
			layoutMemo.setInputEnabled(true);
			spinnerGroup.setSpinnerEnabled(true);
			spinnerContractType.setSpinnerEnabled(true);
			spinnerCompetitor.setSpinnerEnabled(true);
			spinnerAgent.setSpinnerEnabled(true);
			spinnerTeleAgent.setSpinnerEnabled(true);
			spinnerSalePromotion.setSpinnerEnabled(true);
			spinnerPlace.setSpinnerEnabled(true);
			spinnerAcquisitionLevel.setSpinnerEnabled(true);
			spinnerAcceptanceReason.setSpinnerEnabled(true);
			spinnerCancellationReason.setSpinnerEnabled(true);
			spinnerKontArt.setSpinnerEnabled(true);
			
			// A new listener is attached each time the form is unlocked. It syncs the probability
			// field with the chosen acquisition level.
			spinnerAcquisitionLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Position 0 is ignored. The code maps spinner position n to list index n-1,
					// which relies on exactly one leading entry before the DAO's levels in the
					// same order.
					if (position > 0)
					{
						try
						{
							// The level list is queried again on each selection rather than reused
							// from the spinner fill.
							List<AkquiseStufe> akquiseStufen = mAkquiseStufeDao.getAkquiseStufen();
							AkquiseStufe selectedAkquiseStufe = akquiseStufen.get(position-1);
							
							// A level with a fixed probability overwrites the field with its
							// planned percent; for example, a level with 40 shows "40".
							if (selectedAkquiseStufe.isFixWahrscheinlichkeit())
							{
								layoutProbability.setText(Integer.toString(selectedAkquiseStufe.getPlanProzent()));
							}
							
							// The field is locked when the probability is fixed and editable
							// otherwise.
							layoutProbability.setInputEnabled(selectedAkquiseStufe.isFixWahrscheinlichkeit() ? false : true );
						}
						catch (SolrozaDAOException ade)
						{
							Log.e(TAG, "Exception when refreshing opportunity detail view!", ade);
							showErrorDialog(ade.getMessage());
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					// With no selection the user can always type a probability.
					layoutProbability.setInputEnabled(true);
				}
				
			});
		}
		else
		{
			layoutBezeichnung.setInputEnabled(false);
			layoutProposalDate.setInputEnabled(false);
			layoutRevenueWeekly.setInputEnabled(false);
			layoutRevenueOneTime.setInputEnabled(false);
			layoutProbability.setInputEnabled(false);
			layoutAcquisitionDate.setInputEnabled(false);
			layoutCompetitorDate.setInputEnabled(false);
			layoutMemo.setInputEnabled(false);
			spinnerGroup.setSpinnerEnabled(false);
			spinnerContractType.setSpinnerEnabled(false);
			spinnerCompetitor.setSpinnerEnabled(false);
			spinnerAgent.setSpinnerEnabled(false);
			spinnerTeleAgent.setSpinnerEnabled(false);
			spinnerSalePromotion.setSpinnerEnabled(false);
			spinnerPlace.setSpinnerEnabled(false);
			spinnerAcquisitionLevel.setSpinnerEnabled(false);
			spinnerAcceptanceReason.setSpinnerEnabled(false);
			spinnerCancellationReason.setSpinnerEnabled(false);
			spinnerKontArt.setSpinnerEnabled(false);
		}
		
		// The menu may not exist yet on the first refresh; onCreateOptionsMenu runs this method
		// again once it does.
		if (mMenu != null)
		{
			if (isEditingMode)
			{
				mMenu.findItem(R.id.actionButtonUpdate).setVisible(false);
				mMenu.findItem(R.id.actionButtonAdd).setVisible(false);
				mMenu.findItem(R.id.actionButtonDelete).setVisible(false);
				mMenu.findItem(R.id.actionButtonAccept).setVisible(true);
				mMenu.findItem(R.id.actionButtonCancel).setVisible(true);
			}
			else
			{
				mMenu.findItem(R.id.actionButtonAdd).setVisible(true);
				
				// With an empty list, or no adapter yet, update and delete are hidden because
				// there is nothing to act on.
				if (mListAdapter != null && mListAdapter.getCount() > 0)
				{
					AbsatzChance selectedOpportunity = mListAdapter.getItem(mListAdapter.getSelectedItemPosition());
					
					if (selectedOpportunity != null)
					{
						if (selectedOpportunity.isLocalOnly())
						{
							// Delete is offered only for entries that exist only on the device.
							mMenu.findItem(R.id.actionButtonDelete).setVisible(true);
						}
						else
						{
							mMenu.findItem(R.id.actionButtonDelete).setVisible(false);
						}
						
						// An entry with an acceptance or cancellation reason id above 0 counts as
						// closed, so update is hidden; both ids at 0 keep update visible.
						if (selectedOpportunity.getAbsageGrundId() > 0 || selectedOpportunity.getZusageGrundId() > 0)
						{
							mMenu.findItem(R.id.actionButtonUpdate).setVisible(false);
						}
						else
						{
							mMenu.findItem(R.id.actionButtonUpdate).setVisible(true);
						}
					}
				}
				else
				{
					mMenu.findItem(R.id.actionButtonUpdate).setVisible(false);
					mMenu.findItem(R.id.actionButtonDelete).setVisible(false);
				}
				
				mMenu.findItem(R.id.actionButtonAccept).setVisible(false);
				mMenu.findItem(R.id.actionButtonCancel).setVisible(false);
			}
		}
	} // end updateOpportunityDetailsInputFields()
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// Applies view-mode menu visibility now that the menu exists; getView() must already be
		// non-null here.
		updateOpportunityDetailsInputFields(getView(), false, false);
	} // end onCreateOptionsMenu()

	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_customer_detail_opportunities;
	}

	@Override
	protected String getHeadlineText() {
		return getString(R.string.headline_customer_details_opportunities);
	}

	@Override
	protected String getSubHeadlineText() {
		if (getCustomer() != null)
		{
			// Formats as name and customer number, e.g. "Example GmbH [10045]".
			return String.format("%s [%s]", getCustomer().getName1(), getCustomer().getKdNr());
		}
		else
		{
			return "";
		}
	}

	@Override
	protected int getHeadlineIconId() {
		return R.drawable.ic_opportunities;
	}

	@Override
	protected int getMenuResourceId() {
		return R.menu.menu_action_bar_customer_detail_opportunities;
	}

	@Override
	protected void onApiSyncDone() {
		// After a sync the list reloads and keeps the same adapter index; an index now out of
		// range falls back to row 0.
		refreshOpportunitiesList(getView(), mListAdapter.getSelectedItemPosition());
	} // end onApiSyncDone()

	@Override
	protected void onModelDataChanged(SolrozaModel model, String fieldId) {
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// Each lookup DAO is opened read-only here and kept open for the fragment's life; the
		// refresh methods depend on all of them being open.
		mBereichDao = new BereichDAO(getActivity());
		mBereichDao.openToRead();

		mVertragstypDao = new VertragstypDAO(getActivity());
		mVertragstypDao.openToRead();

		mMitarbeiterDao = new MitarbeiterDAO(getActivity());
		mMitarbeiterDao.openToRead();
		
		mVerkaufsAktionDao = new VerkaufsAktionDAO(getActivity());
		mVerkaufsAktionDao.openToRead();
		
		mStandortDao = new StandortDAO(getActivity());
		mStandortDao.openToRead();
		
		mWettbewerbDao = new WettbewerberDAO(getActivity());
		mWettbewerbDao.openToRead();
		
		mAkquiseStufeDao = new AkquiseStufeDAO(getActivity());
		mAkquiseStufeDao.openToRead();
		
		mKuendigunsGrundDao = new KuendigungsGrundDAO(getActivity());
		mKuendigunsGrundDao.openToRead();
		
		mAbsatzChanceDao = new AbsatzChanceDAO(getActivity());
		mAbsatzChanceDao.openToRead();
		
		mKontaktArtDao = new KontaktArtDAO(getActivity());
		mKontaktArtDao.openToRead();
	}

	@Override
	protected void cleanup() {
		// Closes the same ten DAOs opened in init. A field left null would throw here, so init
		// must have run.
		mBereichDao.close();
		mVertragstypDao.close();
		mMitarbeiterDao.close();
		mVerkaufsAktionDao.close();
		mStandortDao.close();
		mWettbewerbDao.close();
		mAkquiseStufeDao.close();
		mKuendigunsGrundDao.close();
		mAbsatzChanceDao.close();
		mKontaktArtDao.close();
	}

	@Override
	protected void cleanupScreen() {
		// The adapter is null when initScreen found no customer.
		if (mListAdapter != null) {
			mListAdapter.close();
		}
	}

	@Override
	protected void onActionButtonAddPressed() {
		// The base handler runs first; it is expected to set mActionType, which the accept handler
		// later reads.
		super.onActionButtonAddPressed();
		
		SolrozaEditTextLayout layoutBezeichnung = (SolrozaEditTextLayout)getView().findViewById(R.id.layoutEditTextCustomerOpportunityBez);
		SolrozaEditTextLayout layoutProposalDate = (SolrozaEditTextLayout)getView().findViewById(R.id.layoutEditTextCustomerOpportunityProposalDate);
		SolrozaEditTextLayout layoutRevenueWeekly = (SolrozaEditTextLayout)getView().findViewById(R.id.layoutEditTextCustomerOpportunityRevenueWeekly);
		SolrozaEditTextLayout layoutRevenueOneTime = (SolrozaEditTextLayout)getView().findViewById(R.id.layoutEditTextCustomerOpportunityRevenueOneTime);
		SolrozaEditTextLayout layoutProbability = (SolrozaEditTextLayout)getView().findViewById(R.id.layoutEditTextCustomerOpportunityProbability);
		SolrozaEditTextLayout layoutAcquisitionDate = (SolrozaEditTextLayout)getView().findViewById(R.id.layoutEditTextCustomerOpportunityAcquisitionDate);
		SolrozaEditTextLayout layoutCompetitorDate = (SolrozaEditTextLayout)getView().findViewById(R.id.layoutEditTextCustomerOpportunityCompetitorDate);
		SolrozaEditTextLayout layoutMemo = (SolrozaEditTextLayout)getView().findViewById(R.id.layoutEditTextCustomerOpportunityMemo);

		SolrozaSpinnerLayout spinnerGroup = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityGroup);
		SolrozaSpinnerLayout spinnerContractType = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityContractType);
		SolrozaSpinnerLayout spinnerCompetitor = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityCompetitor);
		SolrozaSpinnerLayout spinnerAgent = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityAgent);
		SolrozaSpinnerLayout spinnerTeleAgent = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityTeleAgent);
		SolrozaSpinnerLayout spinnerSalePromotion = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunitySalePromotion);
		SolrozaSpinnerLayout spinnerPlace = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityPlace);
		SolrozaSpinnerLayout spinnerAcquisitionLevel = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityAcquisitionLevel);
		SolrozaSpinnerLayout spinnerAcceptanceReason = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityAcceptanceReason);
		SolrozaSpinnerLayout spinnerCancellationReason = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityCancellationReason);
		SolrozaSpinnerLayout spinnerKontArt = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityKontArt);
		
		// Empties the text fields and moves each spinner to the placeholder item's id, so a new
		// entry starts blank.
		layoutBezeichnung.clearText();
		layoutProposalDate.clearText();
		layoutRevenueWeekly.clearText();
		layoutRevenueOneTime.clearText();
		layoutProbability.clearText();
		layoutAcquisitionDate.clearText();
		layoutCompetitorDate.clearText();
		layoutMemo.clearText();
		spinnerGroup.setSelectedSpinnerItemWithId(new PleaseSelectSpinnerItem("").getId());
		spinnerContractType.setSelectedSpinnerItemWithId(new PleaseSelectSpinnerItem("").getId());
		spinnerCompetitor.setSelectedSpinnerItemWithId(new PleaseSelectSpinnerItem("").getId());
		spinnerAgent.setSelectedSpinnerItemWithId(new PleaseSelectSpinnerItem("").getId());
		spinnerTeleAgent.setSelectedSpinnerItemWithId(new PleaseSelectSpinnerItem("").getId());
		spinnerSalePromotion.setSelectedSpinnerItemWithId(new PleaseSelectSpinnerItem("").getId());
		spinnerPlace.setSelectedSpinnerItemWithId(new PleaseSelectSpinnerItem("").getId());
		spinnerAcquisitionLevel.setSelectedSpinnerItemWithId(new PleaseSelectSpinnerItem("").getId());
		spinnerAcceptanceReason.setSelectedSpinnerItemWithId(new PleaseSelectSpinnerItem("").getId());
		spinnerCancellationReason.setSelectedSpinnerItemWithId(new PleaseSelectSpinnerItem("").getId());
		spinnerKontArt.setSelectedSpinnerItemWithId(new PleaseSelectSpinnerItem("").getId());
		
		// Snapshots are taken of the blank form. When saving, isOriginalValueChanged then reports
		// every field the user filled, and only those are copied into the new opportunity.
		layoutBezeichnung.snapshotOriginalValue();
		layoutProposalDate.snapshotOriginalValue();
		layoutRevenueWeekly.snapshotOriginalValue();
		layoutRevenueOneTime.snapshotOriginalValue();
		layoutProbability.snapshotOriginalValue();
		layoutAcquisitionDate.snapshotOriginalValue();
		layoutCompetitorDate.snapshotOriginalValue();
		layoutMemo.snapshotOriginalValue();
		spinnerGroup.snapshotOriginalValue();
		spinnerContractType.snapshotOriginalValue();
		spinnerCompetitor.snapshotOriginalValue();
		spinnerAgent.snapshotOriginalValue();
		spinnerTeleAgent.snapshotOriginalValue();
		spinnerSalePromotion.snapshotOriginalValue();
		spinnerPlace.snapshotOriginalValue();
		spinnerAcquisitionLevel.snapshotOriginalValue();
		spinnerAcceptanceReason.snapshotOriginalValue();
		spinnerCancellationReason.snapshotOriginalValue();
		spinnerKontArt.snapshotOriginalValue();
		
		// Name must be non-empty, probability must be a percentage and both revenues must be
		// currency values; accept runs these before saving.
		layoutBezeichnung.setFormValidator(new NonEmptyFormValidator(getActivity()));
		layoutProbability.setFormValidator(new PercentageFormValidator(getActivity()));
		layoutRevenueOneTime.setFormValidator(new CurrencyFormValidator(getActivity()));
		layoutRevenueWeekly.setFormValidator(new CurrencyFormValidator(getActivity()));
		
		// Refreshes with null and then unlocks; the refresh locks the form, so the unlock must
		// come second.
		refreshOpportunityDetails(getView(), null);
		updateOpportunityDetailsInputFields(getView(), true, true);
		
		// currently logged in agent will be selected in agent spinner
		spinnerAgent.setSelectedSpinnerItemWithId(LoginManager.getInstance().getLoginState(getActivity()).getUserId());
		
		try
		{
			// Loads the logged-in employee to read their location id.
			Mitarbeiter mitarbeiter = (Mitarbeiter) mMitarbeiterDao.get(LoginManager.getInstance().getLoginState(getActivity()).getUserId());
			
			// location of currently logged in agent will be selected in place spinner
			spinnerPlace.setSelectedSpinnerItemWithId(mitarbeiter.getStandortId());
		}
		catch (SolrozaDAOException ade)
		{
			// A lookup failure only leaves the place spinner at its previous selection; add mode
			// stays active.
			ade.printStackTrace();
		}
	}

	@Override
	protected void onActionButtonUdpatePressed() {
		// Unlike add, the form keeps the selected opportunity's values; the snapshots below record
		// them as the baseline for change detection.
		super.onActionButtonUdpatePressed();
		
		SolrozaEditTextLayout layoutBezeichnung = (SolrozaEditTextLayout)getView().findViewById(R.id.layoutEditTextCustomerOpportunityBez);
		SolrozaEditTextLayout layoutProposalDate = (SolrozaEditTextLayout)getView().findViewById(R.id.layoutEditTextCustomerOpportunityProposalDate);
		SolrozaEditTextLayout layoutRevenueWeekly = (SolrozaEditTextLayout)getView().findViewById(R.id.layoutEditTextCustomerOpportunityRevenueWeekly);
		SolrozaEditTextLayout layoutRevenueOneTime = (SolrozaEditTextLayout)getView().findViewById(R.id.layoutEditTextCustomerOpportunityRevenueOneTime);
		SolrozaEditTextLayout layoutProbability = (SolrozaEditTextLayout)getView().findViewById(R.id.layoutEditTextCustomerOpportunityProbability);
		SolrozaEditTextLayout layoutAcquisitionDate = (SolrozaEditTextLayout)getView().findViewById(R.id.layoutEditTextCustomerOpportunityAcquisitionDate);
		SolrozaEditTextLayout layoutCompetitorDate = (SolrozaEditTextLayout)getView().findViewById(R.id.layoutEditTextCustomerOpportunityCompetitorDate);
		SolrozaEditTextLayout layoutMemo = (SolrozaEditTextLayout)getView().findViewById(R.id.layoutEditTextCustomerOpportunityMemo);

		SolrozaSpinnerLayout spinnerGroup = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityGroup);
		SolrozaSpinnerLayout spinnerContractType = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityContractType);
		SolrozaSpinnerLayout spinnerCompetitor = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityCompetitor);
		SolrozaSpinnerLayout spinnerAgent = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityAgent);
		SolrozaSpinnerLayout spinnerTeleAgent = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityTeleAgent);
		SolrozaSpinnerLayout spinnerSalePromotion = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunitySalePromotion);
		SolrozaSpinnerLayout spinnerPlace = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityPlace);
		SolrozaSpinnerLayout spinnerAcquisitionLevel = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityAcquisitionLevel);
		SolrozaSpinnerLayout spinnerAcceptanceReason = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityAcceptanceReason);
		SolrozaSpinnerLayout spinnerCancellationReason = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityCancellationReason);
		SolrozaSpinnerLayout spinnerKontArt = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityKontArt);

		layoutBezeichnung.snapshotOriginalValue();
		layoutProposalDate.snapshotOriginalValue();
		layoutRevenueWeekly.snapshotOriginalValue();
		layoutRevenueOneTime.snapshotOriginalValue();
		layoutProbability.snapshotOriginalValue();
		layoutAcquisitionDate.snapshotOriginalValue();
		layoutCompetitorDate.snapshotOriginalValue();
		layoutMemo.snapshotOriginalValue();
		spinnerGroup.snapshotOriginalValue();
		spinnerContractType.snapshotOriginalValue();
		spinnerCompetitor.snapshotOriginalValue();
		spinnerAgent.snapshotOriginalValue();
		spinnerTeleAgent.snapshotOriginalValue();
		spinnerSalePromotion.snapshotOriginalValue();
		spinnerPlace.snapshotOriginalValue();
		spinnerAcquisitionLevel.snapshotOriginalValue();
		spinnerAcceptanceReason.snapshotOriginalValue();
		spinnerCancellationReason.snapshotOriginalValue();
		spinnerKontArt.snapshotOriginalValue();
		
		// The same four validators as in add mode guard the fields before accept.
		layoutBezeichnung.setFormValidator(new NonEmptyFormValidator(getActivity()));
		layoutProbability.setFormValidator(new PercentageFormValidator(getActivity()));
		layoutRevenueOneTime.setFormValidator(new CurrencyFormValidator(getActivity()));
		layoutRevenueWeekly.setFormValidator(new CurrencyFormValidator(getActivity()));
		
		// The edited row is taken from the adapter's selection, which the accept handler reads
		// again for UPDATE.
		AbsatzChance selectedOpportunity = mListAdapter.getItem(mListAdapter.getSelectedItemPosition());
		
		// Redisplays the selected entry and then unlocks the form, in the same order as in add
		// mode.
		refreshOpportunityDetails(getView(), selectedOpportunity);
		updateOpportunityDetailsInputFields(getView(), true, true);
	} // end onActionButtonUdpatePressed()

	@Override
	protected void onActionButtonDeletePressed() {
		super.onActionButtonDeletePressed();

		// Deletion happens only after confirmation: OK runs this class's accept handler, which
		// takes the DELETE branch through mActionType.
		showQuestionDialog(getString(R.string.question_delete_opportunity), new AlertDialogOkCancelHandler(){

			@Override
			public void onOkButtonPressed() {
				onActionButtonAcceptPressed();
			}

			@Override
			public void onCancelButtonPressed() {
				// Calls the base cancel directly, bypassing this class's override, so no list
				// reload happens when the user declines.
				CustomerDetailOpportunitiesFragment.super.onActionButtonCancelPressed();
			}
			
		});
	} // end onActionButtonDeletePressed()

	@Override
	protected void onActionButtonCancelPressed() {
		super.onActionButtonCancelPressed();
		
		// Discards unsaved edits by reloading from storage at the current index; the detail
		// refresh also locks the form again.
		refreshOpportunitiesList(getView(), mListAdapter.getSelectedItemPosition());
	} // end onActionButtonCancelPressed()
	
	@Override
	protected void onActionButtonAcceptPressed() {
		SolrozaEditTextLayout layoutBezeichnung = (SolrozaEditTextLayout)getView().findViewById(R.id.layoutEditTextCustomerOpportunityBez);
		SolrozaEditTextLayout layoutProposalDate = (SolrozaEditTextLayout)getView().findViewById(R.id.layoutEditTextCustomerOpportunityProposalDate);
		SolrozaEditTextLayout layoutRevenueWeekly = (SolrozaEditTextLayout)getView().findViewById(R.id.layoutEditTextCustomerOpportunityRevenueWeekly);
		SolrozaEditTextLayout layoutRevenueOneTime = (SolrozaEditTextLayout)getView().findViewById(R.id.layoutEditTextCustomerOpportunityRevenueOneTime);
		SolrozaEditTextLayout layoutProbability = (SolrozaEditTextLayout)getView().findViewById(R.id.layoutEditTextCustomerOpportunityProbability);
		SolrozaEditTextLayout layoutAcquisitionDate = (SolrozaEditTextLayout)getView().findViewById(R.id.layoutEditTextCustomerOpportunityAcquisitionDate);
		SolrozaEditTextLayout layoutCompetitorDate = (SolrozaEditTextLayout)getView().findViewById(R.id.layoutEditTextCustomerOpportunityCompetitorDate);
		SolrozaEditTextLayout layoutMemo = (SolrozaEditTextLayout)getView().findViewById(R.id.layoutEditTextCustomerOpportunityMemo);

		SolrozaSpinnerLayout spinnerGroup = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityGroup);
		SolrozaSpinnerLayout spinnerContractType = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityContractType);
		SolrozaSpinnerLayout spinnerCompetitor = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityCompetitor);
		SolrozaSpinnerLayout spinnerAgent = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityAgent);
		SolrozaSpinnerLayout spinnerTeleAgent = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityTeleAgent);
		SolrozaSpinnerLayout spinnerSalePromotion = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunitySalePromotion);
		SolrozaSpinnerLayout spinnerPlace = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityPlace);
		SolrozaSpinnerLayout spinnerAcquisitionLevel = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityAcquisitionLevel);
		SolrozaSpinnerLayout spinnerAcceptanceReason = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityAcceptanceReason);
		SolrozaSpinnerLayout spinnerCancellationReason = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityCancellationReason);
		SolrozaSpinnerLayout spinnerKontArt = (SolrozaSpinnerLayout)getView().findViewById(R.id.layoutSpinnerCustomerOpportunityKontArt);
	
		// Validation applies only to INSERT and UPDATE; other actions such as DELETE pass straight
		// through. The non-short-circuit & runs all four validators, so every invalid field
		// reports an error, not just the first.
		if (!("UPDATE".equals(mActionType) || "INSERT".equals(mActionType)) ||
			layoutBezeichnung.validate() &
			layoutProbability.validate() &
			layoutRevenueOneTime.validate() &
			layoutRevenueWeekly.validate())
		{
			AbsatzChanceDAO absatzChanceDao = null;
			ChangeModelDataDAO changeDataDao = null;
			// Stays null for INSERT; only UPDATE and DELETE act on an existing row.
			AbsatzChance selectedOpportunity = null;
			
			if ("UPDATE".equals(mActionType) || "DELETE".equals(mActionType))
			{
				selectedOpportunity = mListAdapter.getItem(mListAdapter.getSelectedItemPosition());
			}
			
			// The base accept runs after validation passes and after the selected row is captured,
			// before any write.
			super.onActionButtonAcceptPressed();
			
			try
			{
				// Write-mode DAOs are opened just for this save, separate from the read-only
				// fields, and are closed in finally.
				absatzChanceDao = new AbsatzChanceDAO(getActivity());
				absatzChanceDao.openToWrite();

				changeDataDao = new ChangeModelDataDAO(getActivity());
				changeDataDao.openToWrite();
				
				if ("DELETE".equals(mActionType))
				{
					// The record used for deletion carries only the id, so the change record and
					// the delete both identify the row by id alone.
					AbsatzChance chanceToDelete = new AbsatzChance();
					chanceToDelete.setId(selectedOpportunity.getId());
					
					// The change record is written before the row is deleted. It is passed to
					// performPostSync later.
					ChangeModelData changeData = changeDataDao.addEntryForModel(chanceToDelete, "DELETE");
					absatzChanceDao.delete(chanceToDelete);

					Toast.makeText(getActivity(), getString(R.string.toast_opportunity_data_deleted, selectedOpportunity.getBezeichnung()), Toast.LENGTH_SHORT).show();
					
					// Selects the row before the deleted one; deleting index 0 asks for -1, which
					// falls back to row 0, or to a blank form when the list is now empty.
					refreshOpportunitiesList(getView(), mListAdapter.getSelectedItemPosition()-1);
					
					// Post-sync runs only when both the customer and the deleted opportunity are
					// not local-only.
					if (!getCustomer().isLocalOnly() && !selectedOpportunity.isLocalOnly())
					{
						performPostSync(changeData);
					}
				}
				else if ("INSERT".equals(mActionType))
				{
					AbsatzChance newChance = new AbsatzChance();
					newChance.setKundenId(getCustomer().getId());
					// The new row gets its id from the DAO before any fields are set, so the
					// change record and the stored row share it.
					newChance.setId(absatzChanceDao.getNewInsertId());
					
					// Each field is copied only if it differs from the blank snapshot taken in add
					// mode; untouched fields keep AbsatzChance's defaults.
					if (layoutBezeichnung.isOriginalValueChanged())
					{
						newChance.setBezeichnung(layoutBezeichnung.getText());
					}
					
					if (layoutRevenueWeekly.isOriginalValueChanged())
					{
						newChance.setPlanUmsatz(layoutRevenueWeekly.getText());
					}
					
					if (layoutRevenueOneTime.isOriginalValueChanged())
					{
						newChance.setPlanUmsatzEinmalig(layoutRevenueOneTime.getText());
					}
					
					if (layoutProbability.isOriginalValueChanged())
					{
						newChance.setPlanProzent(layoutProbability.getText());
					}
					
					if (layoutProposalDate.isOriginalValueChanged())
					{
						newChance.setAngebotsDatum(layoutProposalDate.getText());
					}
					
					if (layoutAcquisitionDate.isOriginalValueChanged())
					{
						newChance.setPlanDatum(layoutAcquisitionDate.getText());
					}
					
					if (layoutCompetitorDate.isOriginalValueChanged())
					{
						newChance.setVertragWettbewerbBis(layoutCompetitorDate.getText());
					}
					
					if (layoutMemo.isOriginalValueChanged())
					{
						newChance.setMemo(layoutMemo.getText());
					}
					
					if (spinnerGroup.isOriginalValueChanged())
					{
						newChance.setBereichId(spinnerGroup.getSelectedSpinnerItem().getId());
					}
					
					if (spinnerContractType.isOriginalValueChanged())
					{
						newChance.setVertragsTypId(spinnerContractType.getSelectedSpinnerItem().getId());
					}
					
					if (spinnerCompetitor.isOriginalValueChanged())
					{
						newChance.setWettbewerbId(spinnerCompetitor.getSelectedSpinnerItem().getId());
					}
					
					if (spinnerAgent.isOriginalValueChanged())
					{
						newChance.setVertreterId(spinnerAgent.getSelectedSpinnerItem().getId());
					}

					if (spinnerTeleAgent.isOriginalValueChanged())
					{
						newChance.setTeleAgentId(spinnerTeleAgent.getSelectedSpinnerItem().getId());
					}

					if (spinnerSalePromotion.isOriginalValueChanged())
					{
						newChance.setVerkaufsAktionId(spinnerSalePromotion.getSelectedSpinnerItem().getId());
					}
					
					if (spinnerPlace.isOriginalValueChanged())
					{
						newChance.setStandortId(spinnerPlace.getSelectedSpinnerItem().getId());
					}
					
					if (spinnerAcquisitionLevel.isOriginalValueChanged())
					{
						newChance.setAkquiseStufeId(spinnerAcquisitionLevel.getSelectedSpinnerItem().getId());
					}
					
					if (spinnerAcceptanceReason.isOriginalValueChanged())
					{
						newChance.setZusageGrundId(spinnerAcceptanceReason.getSelectedSpinnerItem().getId());
					}
					
					if (spinnerCancellationReason.isOriginalValueChanged())
					{
						newChance.setAbsageGrundId(spinnerCancellationReason.getSelectedSpinnerItem().getId());
					}
					
					if (spinnerKontArt.isOriginalValueChanged())
					{
						newChance.setKontArtID(spinnerKontArt.getSelectedSpinnerItem().getId());
					}
					
					// The change record stores the same object that is persisted, containing only
					// the changed fields.
					ChangeModelData changeData = changeDataDao.addEntryForModel(newChance, mActionType);
					absatzChanceDao.addOrUpdate(newChance);

					Toast.makeText(getActivity(), getString(R.string.toast_opportunity_data_added, newChance.getBezeichnung()), Toast.LENGTH_SHORT).show();
					
					// Reselects by object; if getPosition finds no equal row among the reloaded
					// instances, row 0 is selected instead.
					refreshOpportunitiesList(getView(), newChance);
					
					// For inserts only the customer's local-only flag is checked, since the new
					// opportunity itself is not tested.
					if (!getCustomer().isLocalOnly())
					{
						performPostSync(changeData);
					}
				}
				else if ("UPDATE".equals(mActionType))
				{
					// Carries only the id, the customer id and the edited fields, so the change
					// record describes just the delta.
					final AbsatzChance chanceToModify = new AbsatzChance();
					chanceToModify.setId(selectedOpportunity.getId());
					chanceToModify.setKundenId(getCustomer().getId());
					
					// Each edit is applied twice: to the delta for the change record, and to the
					// full selected opportunity, which is what gets stored.
					if (layoutBezeichnung.isOriginalValueChanged())
					{
						chanceToModify.setBezeichnung(layoutBezeichnung.getText());
						selectedOpportunity.setBezeichnung(layoutBezeichnung.getText());
					}
					
					if (layoutRevenueWeekly.isOriginalValueChanged())
					{
						chanceToModify.setPlanUmsatz(layoutRevenueWeekly.getText());
						selectedOpportunity.setPlanUmsatz(layoutRevenueWeekly.getText());
					}
					
					if (layoutRevenueOneTime.isOriginalValueChanged())
					{
						chanceToModify.setPlanUmsatzEinmalig(layoutRevenueOneTime.getText());
						selectedOpportunity.setPlanUmsatzEinmalig(layoutRevenueOneTime.getText());
					}
					
					if (layoutProbability.isOriginalValueChanged())
					{
						chanceToModify.setPlanProzent(layoutProbability.getText());
						selectedOpportunity.setPlanProzent(layoutProbability.getText());
					}
					
					if (layoutProposalDate.isOriginalValueChanged())
					{
						chanceToModify.setAngebotsDatum(layoutProposalDate.getText());
						selectedOpportunity.setAngebotsDatum(layoutProposalDate.getText());
					}
					
					if (layoutAcquisitionDate.isOriginalValueChanged())
					{
						chanceToModify.setPlanDatum(layoutAcquisitionDate.getText());
						selectedOpportunity.setPlanDatum(layoutAcquisitionDate.getText());
					}
					
					if (layoutCompetitorDate.isOriginalValueChanged())
					{
						chanceToModify.setVertragWettbewerbBis(layoutCompetitorDate.getText());
						selectedOpportunity.setVertragWettbewerbBis(layoutCompetitorDate.getText());
					}
					
					if (layoutMemo.isOriginalValueChanged())
					{
						chanceToModify.setMemo(layoutMemo.getText());
						selectedOpportunity.setMemo(layoutMemo.getText());
					}
					
					if (spinnerGroup.isOriginalValueChanged())
					{
						chanceToModify.setBereichId(spinnerGroup.getSelectedSpinnerItem().getId());
						selectedOpportunity.setBereichId(spinnerGroup.getSelectedSpinnerItem().getId());
					}
					
					if (spinnerContractType.isOriginalValueChanged())
					{
						chanceToModify.setVertragsTypId(spinnerContractType.getSelectedSpinnerItem().getId());
						selectedOpportunity.setVertragsTypId(spinnerContractType.getSelectedSpinnerItem().getId());
					}
					
					if (spinnerCompetitor.isOriginalValueChanged())
					{
						chanceToModify.setWettbewerbId(spinnerCompetitor.getSelectedSpinnerItem().getId());
						selectedOpportunity.setWettbewerbId(spinnerCompetitor.getSelectedSpinnerItem().getId());
					}
					
					if (spinnerAgent.isOriginalValueChanged())
					{
						chanceToModify.setVertreterId(spinnerAgent.getSelectedSpinnerItem().getId());
						selectedOpportunity.setVertreterId(spinnerAgent.getSelectedSpinnerItem().getId());
					}

					if (spinnerTeleAgent.isOriginalValueChanged())
					{
						chanceToModify.setTeleAgentId(spinnerTeleAgent.getSelectedSpinnerItem().getId());
						selectedOpportunity.setTeleAgentId(spinnerTeleAgent.getSelectedSpinnerItem().getId());
					}

					if (spinnerSalePromotion.isOriginalValueChanged())
					{
						chanceToModify.setVerkaufsAktionId(spinnerSalePromotion.getSelectedSpinnerItem().getId());
						selectedOpportunity.setVerkaufsAktionId(spinnerSalePromotion.getSelectedSpinnerItem().getId());
					}
					
					if (spinnerPlace.isOriginalValueChanged())
					{
						chanceToModify.setStandortId(spinnerPlace.getSelectedSpinnerItem().getId());
						selectedOpportunity.setStandortId(spinnerPlace.getSelectedSpinnerItem().getId());
					}
					
					if (spinnerAcquisitionLevel.isOriginalValueChanged())
					{
						chanceToModify.setAkquiseStufeId(spinnerAcquisitionLevel.getSelectedSpinnerItem().getId());
						selectedOpportunity.setAkquiseStufeId(spinnerAcquisitionLevel.getSelectedSpinnerItem().getId());
					}
					
					if (spinnerAcceptanceReason.isOriginalValueChanged())
					{
						chanceToModify.setZusageGrundId(spinnerAcceptanceReason.getSelectedSpinnerItem().getId());
						selectedOpportunity.setZusageGrundId(spinnerAcceptanceReason.getSelectedSpinnerItem().getId());
					}
					
					if (spinnerCancellationReason.isOriginalValueChanged())
					{
						chanceToModify.setAbsageGrundId(spinnerCancellationReason.getSelectedSpinnerItem().getId());
						selectedOpportunity.setAbsageGrundId(spinnerCancellationReason.getSelectedSpinnerItem().getId());
					}
					
					if (spinnerKontArt.isOriginalValueChanged())
					{
						chanceToModify.setKontArtID(spinnerKontArt.getSelectedSpinnerItem().getId());
						selectedOpportunity.setKontArtID(spinnerKontArt.getSelectedSpinnerItem().getId());
					}
					
					// The change record gets the delta, while addOrUpdate persists the complete,
					// merged adapter item.
					ChangeModelData changeData = changeDataDao.addEntryForModel(chanceToModify, mActionType);
					absatzChanceDao.addOrUpdate(selectedOpportunity);

					Toast.makeText(getActivity(), getString(R.string.toast_opportunity_data_changed, selectedOpportunity.getBezeichnung()), Toast.LENGTH_SHORT).show();
					
					// Reselects the updated entry by object after the reload, falling back to row
					// 0 if no row matches.
					refreshOpportunitiesList(getView(), selectedOpportunity);
					
					if (!getCustomer().isLocalOnly() && !selectedOpportunity.isLocalOnly())
					{
						performPostSync(changeData);
					}
				}
				
				// A successful accept returns the form to view mode; on an exception this line is
				// skipped.
				updateOpportunityDetailsInputFields(getView(), false, false);
			}
			catch (Exception e)
			{
				// Catches every exception, including runtime ones from missing views or a null
				// selection, and shows its message.
				Log.e(TAG, "Exception when accepting data changes!", e);
				showErrorDialog(e.getMessage());
			}
			finally
			{
				// Runs whether or not the save succeeded; each DAO is closed only if its
				// constructor was reached.
				if (changeDataDao != null)
				{
					changeDataDao.close();
				}
				
				if (absatzChanceDao != null)
				{
					absatzChanceDao.close();
				}
			}
		}
	} // end onActionButtonAcceptPressed()
}
