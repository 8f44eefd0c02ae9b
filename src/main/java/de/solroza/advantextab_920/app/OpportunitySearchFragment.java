/*
 * Runs a search screen for sales opportunities. Four text filters and a yes/no/none spinner feed a
 * cursor query on the opportunity DAO, and that cursor backs a list whose selected row fills a
 * read-only detail form. The list adapter holds the selected row, and getCustomer, getWae, the
 * menu logic and the accept handler all read it from there. Editing starts with snapshots of every
 * field. Accepting writes only the changed fields through write-opened DAOs, records a change
 * entry and posts it to the server when neither customer nor opportunity is local-only.
 */
package de.solroza.advantextab_920.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.dao.AbsatzChanceDAO;
import de.solroza.advantextab_920.data.dao.SolrozaDAOException;
import de.solroza.advantextab_920.data.dao.AkquiseStufeDAO;
import de.solroza.advantextab_920.data.dao.BereichDAO;
import de.solroza.advantextab_920.data.dao.ChangeModelDataDAO;
import de.solroza.advantextab_920.data.dao.KuendigungsGrundDAO;
import de.solroza.advantextab_920.data.dao.MitarbeiterDAO;
import de.solroza.advantextab_920.data.dao.StandortDAO;
import de.solroza.advantextab_920.data.dao.VerkaufsAktionDAO;
import de.solroza.advantextab_920.data.dao.VertragstypDAO;
import de.solroza.advantextab_920.data.dao.WaeDAO;
import de.solroza.advantextab_920.data.dao.WettbewerberDAO;
import de.solroza.advantextab_920.data.model.AbsatzChance;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.ChangeModelData;
import de.solroza.advantextab_920.data.model.Kunde;
import de.solroza.advantextab_920.data.model.KundeAbsatzChance;
import de.solroza.advantextab_920.data.model.Wae;
import de.solroza.advantextab_920.ui.AlertDialogOkCancelHandler;
import de.solroza.advantextab_920.ui.SlidingLayer;
import de.solroza.advantextab_920.ui.adapter.CustomerOpportunitiesListViewCursorAdapter;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextLayout;
import de.solroza.advantextab_920.ui.form.SolrozaSpinnerLayout;
import de.solroza.advantextab_920.ui.form.validator.CurrencyFormValidator;
import de.solroza.advantextab_920.ui.form.validator.NonEmptyFormValidator;
import de.solroza.advantextab_920.ui.form.validator.PercentageFormValidator;
import de.solroza.advantextab_920.ui.model.SimpleSpinnerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides the lifecycle and action-button hooks of FormActionFragment; mMenu, mActionType,
 * showErrorDialog, populateSpinner and performPostSync are inherited from that base and used here
 * as they stand.
 */
public class OpportunitySearchFragment extends FormActionFragment {

   /*
    * Constants
    */
   private static final String TAG = CustomerDetailOpportunitiesFragment.class.getSimpleName();

   /*
    * UI Elements
    */
   protected ListView mListViewOpportunities;

   /*
    * Data Access
    */
   private boolean isListRefreshBlocked;
   /**
    * Cursor-backed adapter that also stores the selected row's position, so the selection survives
    * cursor swaps; every method that needs "the current opportunity" asks this adapter rather than
    * the ListView.
    */
   protected CustomerOpportunitiesListViewCursorAdapter mListAdapter;
   /**
    * Read only by getWae, which looks up the customer's contract record to format the two revenue
    * fields.
    */
   private WaeDAO mWaeDao;
   protected BereichDAO mBereichDao;
   protected VertragstypDAO mVertragstypDao;
   /**
    * Read-only source for the competitor spinner; like the other lookup DAOs it is opened in init
    * and closed in cleanup.
    */
   protected WettbewerberDAO mWettbewerbDao;
   /**
    * One DAO feeds two spinners, the agent and the tele-agent, which both list the same employee
    * rows.
    */
   protected MitarbeiterDAO mMitarbeiterDao;
   protected VerkaufsAktionDAO mVerkaufsAktionDao;
   protected StandortDAO mStandortDao;
   protected AkquiseStufeDAO mAkquiseStufeDao;
   /**
    * Serves both reason spinners: getZusageGruende fills the acceptance reasons and
    * getAbsageGruende the cancellation reasons.
    */
   protected KuendigungsGrundDAO mKuendigunsGrundDao;
   /**
    * Opened for reading only and used for the list query and the total count; the accept handler
    * opens its own instance for writing instead of reusing this one.
    */
   protected AbsatzChanceDAO mAbsatzChanceDao;

   /**
    * Creates the adapter and all lookup DAOs. initScreen, cleanup and the refresh methods
    * dereference these fields without null checks, so each one must be set here.
    */
   @Override
   protected void init(Bundle fragmentState) {
      // Instantiate list adapter
      this.mListAdapter = new CustomerOpportunitiesListViewCursorAdapter(this.getActivity(), false);

      // Create DAOs (needed for dropdowns)
      this.mWaeDao = new WaeDAO(getActivity());
      // Each DAO is opened right after construction; cleanup closes the same ten DAOs plus the
      // adapter, so any DAO added here needs a matching close there.
      this.mWaeDao.openToRead();
      this.mBereichDao = new BereichDAO(getActivity());
      this.mBereichDao.openToRead();
      this.mVertragstypDao = new VertragstypDAO(getActivity());
      this.mVertragstypDao.openToRead();
      this.mMitarbeiterDao = new MitarbeiterDAO(getActivity());
      this.mMitarbeiterDao.openToRead();
      this.mVerkaufsAktionDao = new VerkaufsAktionDAO(getActivity());
      this.mVerkaufsAktionDao.openToRead();
      this.mStandortDao = new StandortDAO(getActivity());
      this.mStandortDao.openToRead();
      this.mWettbewerbDao = new WettbewerberDAO(getActivity());
      this.mWettbewerbDao.openToRead();
      this.mAkquiseStufeDao = new AkquiseStufeDAO(getActivity());
      this.mAkquiseStufeDao.openToRead();
      this.mKuendigunsGrundDao = new KuendigungsGrundDAO(getActivity());
      this.mKuendigunsGrundDao.openToRead();
      this.mAbsatzChanceDao = new AbsatzChanceDAO(getActivity());
      this.mAbsatzChanceDao.openToRead();

   }

   @Override
   protected void initScreen(final View fragmentView) {
      // The base setup runs first so shared screen state exists before this fragment wires its
      // list and filters.
      super.initScreen(fragmentView);

      try {

         // Everything below sits in one try block, so a failed view lookup or cast stops the rest
         // of the wiring and shows an error dialog instead of crashing.
         this.mListViewOpportunities = (ListView) fragmentView.findViewById(R.id.listViewCustomerDetailOpportunities);

         // The header carries the total and filtered count TextViews; the refresh methods find
         // them through fragmentView.findViewById, so they resolve only once this header is
         // attached to the list.
         View listHeader =
               this.getActivity().getLayoutInflater()
                     .inflate(R.layout.view_list_header_total_filtered_count_, null);

         // Added as a non-selectable header before setAdapter. It shifts every ListView position
         // by one relative to adapter positions, which is why the click handler subtracts one.
         this.mListViewOpportunities.addHeaderView(listHeader, null, false);

         // Initialize the list view with the list adapter
         this.mListAdapter.setSelectedItemPosition(0);
         // Selection starts at adapter row 0; the first refreshOpportunitiesList call at the end
         // of this method confirms or resets it once the cursor exists.
         this.mListViewOpportunities.setAdapter(this.mListAdapter);
         this.mListViewOpportunities.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
               // ListView positions count the header, adapter positions do not. Clicking the third
               // visible row gives position 3, which is stored as adapter row 2.
               // notifyDataSetChanged redraws so the highlight moves.
               OpportunitySearchFragment.this.mListAdapter.setSelectedItemPosition(position - 1);
               OpportunitySearchFragment.this.mListAdapter.notifyDataSetChanged();
               // getItemAtPosition on the ListView takes the header-inclusive position, so the raw
               // position is passed here, not position - 1.
               AbsatzChance selectedOpportunity =
                     (AbsatzChance) adapterView.getItemAtPosition(position);
               OpportunitySearchFragment.this.refreshOpportunityDetails(fragmentView,
                     selectedOpportunity);

            }
         });

         // Search form stuff:
         TextWatcher companySearchTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
               // Any keystroke in any of the four filter fields re-queries, and the literal 0
               // picks the int overload, so the selection jumps back to the first match.
               OpportunitySearchFragment.this.refreshOpportunitiesList(fragmentView, 0);
            }
         };

         // The same four filter fields and spinner are looked up again by id in each refresh, so
         // they need no fields of their own.
         final SolrozaEditTextLayout editTextSearchCompanyName =
               (SolrozaEditTextLayout) fragmentView
                     .findViewById(R.id.layoutEditTextFilterOpportunitySearchCustomerName);
         final SolrozaEditTextLayout editTextSearchCompanyNumber =
               (SolrozaEditTextLayout) fragmentView
                     .findViewById(R.id.layoutEditTextFilterOpportunitySearchCustomerNumber);
         final SolrozaEditTextLayout editTextSearchCompanyCity =
               (SolrozaEditTextLayout) fragmentView
                     .findViewById(R.id.layoutEditTextFilterOpportunitySearchCustomerCity);
         final SolrozaEditTextLayout editTextSearchCompanyPostalCode =
               (SolrozaEditTextLayout) fragmentView
                     .findViewById(R.id.layoutEditTextFilterOpportunitySearchCustomerPostalCode);
         final SolrozaSpinnerLayout spinnerLayoutOfferTracking =
               (SolrozaSpinnerLayout) fragmentView
                     .findViewById(R.id.layoutSpinnerFilterOpportunitySearchOfferTracking);
         // One watcher instance serves all four fields because each change triggers the same full
         // re-query over all filters.
         editTextSearchCompanyName.addTextWatcher(companySearchTextWatcher);
         editTextSearchCompanyNumber.addTextWatcher(companySearchTextWatcher);
         editTextSearchCompanyCity.addTextWatcher(companySearchTextWatcher);
         editTextSearchCompanyPostalCode.addTextWatcher(companySearchTextWatcher);

         // Setup offer-tracking spinner
         List<SimpleSpinnerItem> spinnerItemsOfferTracking = new ArrayList<SimpleSpinnerItem>();
         // The item ids are what the DAO query receives as offerTracking: 1 for the true label, 0
         // for false and -1 for none.
         spinnerItemsOfferTracking.add(new SimpleSpinnerItem(
               this.getString(R.string.spinner_true), 1));
         spinnerItemsOfferTracking.add(new SimpleSpinnerItem(
               this.getString(R.string.spinner_false), 0));
         spinnerItemsOfferTracking.add(new SimpleSpinnerItem(
               this.getString(R.string.spinner_none), -1));
         // Setting the adapter makes the spinner fire one selection event on its own, which the
         // counter in the listener below absorbs.
         spinnerLayoutOfferTracking.setSpinnerAdapter(spinnerItemsOfferTracking);
         spinnerLayoutOfferTracking.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Skips the selection event fired when the adapter is set
            private int mRefreshCounter = 1;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
               // Counter starts at 1. The first event, caused by setAdapter, only decrements it to
               // 0, and every later user selection falls through to the refresh. Without it,
               // screen setup would query twice.
               if (this.mRefreshCounter > 0) {
                  this.mRefreshCounter--;
               } else {
                  OpportunitySearchFragment.this.refreshOpportunitiesList(fragmentView, 0);
               }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
         });

         ((ImageButton) fragmentView
               .findViewById(R.id.imageButtonCustomerOpportunityFilterClear))
               .setOnClickListener(new View.OnClickListener() {

                  @Override
                  public void onClick(View view) {
                     // Raising the flag turns every refresh triggered by the four clearText calls
                     // and the spinner reset into an immediate return, so the list is queried once
                     // by the explicit call below instead of up to five times.
                     OpportunitySearchFragment.this.isListRefreshBlocked = true;
                     editTextSearchCompanyName.clearText();
                     editTextSearchCompanyNumber.clearText();
                     editTextSearchCompanyCity.clearText();
                     editTextSearchCompanyPostalCode.clearText();
                     spinnerLayoutOfferTracking.clearSelection();
                     OpportunitySearchFragment.this.isListRefreshBlocked = false;
                     // The flag must be lowered before this call, otherwise this refresh would
                     // also be skipped and the list would keep the old filter results.
                     OpportunitySearchFragment.this.refreshOpportunitiesList(fragmentView, 0);
                  }
               });

         final ImageButton panelOpenButton =
               (ImageButton) fragmentView
                     .findViewById(R.id.imageButtonCustomerOpportunityPanelOpen);
         final SlidingLayer slidingLayer =
               (SlidingLayer) fragmentView
                     .findViewById(R.id.slidingLayerCustomerOpportunity);
         panelOpenButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
               // Every toggle scrolls the list back to its top before the layer moves.
               OpportunitySearchFragment.this.mListViewOpportunities.setSelection(0);
               // Opening hides the background image and closing shows it again, so the image is
               // visible only while the layer is closed.
               if (slidingLayer.isOpened()) {
                  OpportunitySearchFragment.this.showBackgroundImage();
                  slidingLayer.closeLayer(true);
               } else {
                  slidingLayer.openLayer(true);
                  OpportunitySearchFragment.this.hideBackgroundImage();
               }
            }
         });

         // Initial load: runs the query with the empty filters and selects the first row if there
         // is one, which also fills the detail form and its spinners.
         this.refreshOpportunitiesList(fragmentView, 0);

      } catch (Exception e) {
         // The whole exception, stack trace included, goes to the log, while the dialog shows only
         // its message.
         Log.w(TAG, e);
         this.showErrorDialog(e.getMessage());
      }

   }

   @Override
   protected void cleanup() {
      // Closes the adapter before the DAOs; every DAO opened in init is closed here.
      this.mListAdapter.close();
      this.mWaeDao.close();
      this.mBereichDao.close();
      this.mVertragstypDao.close();
      this.mMitarbeiterDao.close();
      this.mVerkaufsAktionDao.close();
      this.mStandortDao.close();
      this.mWettbewerbDao.close();
      this.mAkquiseStufeDao.close();
      this.mKuendigunsGrundDao.close();
      this.mAbsatzChanceDao.close();
   }

   @Override
   protected void cleanupScreen() {
      // Nothing to do...
   }

   @Override
   protected int getFragmentLayoutId() {
      return R.layout.fragment_opportunity_search;
   }

   @Override
   protected int getMenuResourceId() {
      return R.menu.menu_action_bar_opportunity_search;
   }

   @Override
   protected String getHeadlineText() {
      return this.getString(R.string.headline_opportunity_search);
   }

   @Override
   protected int getHeadlineIconId() {
      return R.drawable.ic_opportunities;
   }

   @Override
   protected String getSubHeadlineText() {
      return null;
   }

   @Override
   protected void onApiSyncDone() {
      // After a sync the data may have changed underneath, so the list is re-queried with the
      // current filters while keeping the selected index; if that index no longer exists the first
      // row is selected.
      this.refreshOpportunitiesList(getView(), this.mListAdapter.getSelectedItemPosition());
   }

   /**
    * Model change notifications are ignored; this screen refreshes only on sync, filter changes
    * and its own actions.
    */
   @Override
   protected void onModelDataChanged(SolrozaModel model, String action) {
   }

   /**
    * Returns the customer of the adapter's selected row, or null when nothing is selected. Callers
    * in the accept handler call this before refreshing the list, because a refresh can move the
    * selection.
    */
   protected Kunde getCustomer() {
      KundeAbsatzChance selectedKundeAbsatzChance = this.mListAdapter.getSelectedKundeAbsatzChance();
      if (selectedKundeAbsatzChance != null) {
         return selectedKundeAbsatzChance.getKunde();
      } else {
         return null;
      }
   }

   /**
    * Resolves the selected customer's contract id through the read DAO; both a missing selection
    * and a DAO failure return null, which is then passed on to the revenue formatters.
    */
   protected Wae getWae() {
      KundeAbsatzChance selectedKundeAbsatzChance = this.mListAdapter.getSelectedKundeAbsatzChance();
      if (selectedKundeAbsatzChance != null) {
         try {
            // Goes through the customer's contract id rather than through the opportunity itself.
            return (Wae) this.mWaeDao.get(selectedKundeAbsatzChance.getKunde().getVertragWaeID());
         } catch (SolrozaDAOException e) {
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Variant that keeps a specific opportunity selected after the re-query, used after an update
    * so the edited row stays selected even if it moved within the filtered result.
    */
   protected void refreshOpportunitiesList(View fragmentView, AbsatzChance opportunity) {

      // Returns while the clear button resets the filters; see the flag handling there.
      if (this.isListRefreshBlocked) {
         return;
      }

      AbsatzChance currentOpportunity;
      TextView listHeaderTotalCount =
            (TextView) fragmentView.findViewById(R.id.textViewListHeaderTotalCount);
      TextView listHeaderFilteredCount =
            (TextView) fragmentView.findViewById(R.id.textViewListHeaderFilteredCount);
      final SolrozaEditTextLayout editTextSearchCompanyName =
            (SolrozaEditTextLayout) fragmentView
                  .findViewById(R.id.layoutEditTextFilterOpportunitySearchCustomerName);
      final SolrozaEditTextLayout editTextSearchCompanyNumber =
            (SolrozaEditTextLayout) fragmentView
                  .findViewById(R.id.layoutEditTextFilterOpportunitySearchCustomerNumber);
      final SolrozaEditTextLayout editTextSearchCompanyCity =
            (SolrozaEditTextLayout) fragmentView
                  .findViewById(R.id.layoutEditTextFilterOpportunitySearchCustomerCity);
      final SolrozaEditTextLayout editTextSearchCompanyPostalCode =
            (SolrozaEditTextLayout) fragmentView
                  .findViewById(R.id.layoutEditTextFilterOpportunitySearchCustomerPostalCode);
      final SolrozaSpinnerLayout spinnerLayoutOfferTracking =
            (SolrozaSpinnerLayout) fragmentView
                  .findViewById(R.id.layoutSpinnerFilterOpportunitySearchOfferTracking);

      try {
         String name = editTextSearchCompanyName.getText();
         String number = editTextSearchCompanyNumber.getText();
         String city = editTextSearchCompanyCity.getText();
         String postalCode = editTextSearchCompanyPostalCode.getText();
         // The spinner id (1, 0 or -1) is passed to the query unchanged alongside the four raw
         // filter texts.
         int offerTracking = spinnerLayoutOfferTracking.getSelectedSpinnerItem().getId();

         // changeCursor swaps in the new cursor; the adapter's selected position is set again
         // below for the new data.
         this.mListAdapter.changeCursor(this.mAbsatzChanceDao
               .getAbsatzChancenKundenNachverfolgungCursor(name, number, city, postalCode,
                     offerTracking));
         // Finds the given object's row in the new cursor. A negative or out-of-range result means
         // it no longer matches the filters.
         int position = this.mListAdapter.getPosition(opportunity);
         if (position >= 0 && position < this.mListAdapter.getCount()) {
            this.mListViewOpportunities.setSelection(position);
            this.mListAdapter.setSelectedItemPosition(position);
            this.mListAdapter.notifyDataSetChanged();
            currentOpportunity = (AbsatzChance) this.mListAdapter.getItem(position);
            this.refreshOpportunityDetails(fragmentView, currentOpportunity);
         }
         // If opportunity is not in list anymore, select first one (if there is at lest one)
         else if (this.mListAdapter.getCount() > 0) {
            // Fallback for an opportunity that dropped out of the filtered result: the first row
            // is selected and shown, as long as the result is not empty.
            this.mListViewOpportunities.setSelection(0);
            this.mListAdapter.setSelectedItemPosition(0);
            this.mListAdapter.notifyDataSetChanged();
            currentOpportunity = (AbsatzChance) this.mListAdapter.getItem(0);
            this.refreshOpportunityDetails(fragmentView, currentOpportunity);
         } else {
            // An empty result clears the detail form and disables the customer button.
            this.refreshOpportunityDetails(fragmentView, null);
         }
         // Filtered count is the rows in the current cursor; the total below comes from a separate
         // DAO count that is independent of the filters, e.g. 4 of 120.
         listHeaderFilteredCount.setText(String.valueOf(this.mListAdapter.getCount()));
         listHeaderTotalCount.setText(String.valueOf(this.mAbsatzChanceDao
               .getCountAbsatzChancenKundenNachverfolgung()));

      } catch (SolrozaDAOException e) {
         // Only the message is logged, and the user sees a generic no-data text rather than the
         // exception text.
         Log.w(TAG, e.getMessage());
         this.showErrorDialog(this.getString(R.string.error_no_data_found));
      }
   }

   /**
    * Index-based variant used by the filters, sync, cancel and delete; an index of 0 selects the
    * first row.
    */
   protected void refreshOpportunitiesList(View fragmentView, int selectedListItemPosition) {

      if (this.isListRefreshBlocked) {
         return;
      }

      AbsatzChance currentOpportunity;
      TextView listHeaderTotalCount =
            (TextView) fragmentView.findViewById(R.id.textViewListHeaderTotalCount);
      TextView listHeaderFilteredCount =
            (TextView) fragmentView.findViewById(R.id.textViewListHeaderFilteredCount);
      final SolrozaEditTextLayout editTextSearchCompanyName =
            (SolrozaEditTextLayout) fragmentView
                  .findViewById(R.id.layoutEditTextFilterOpportunitySearchCustomerName);
      final SolrozaEditTextLayout editTextSearchCompanyNumber =
            (SolrozaEditTextLayout) fragmentView
                  .findViewById(R.id.layoutEditTextFilterOpportunitySearchCustomerNumber);
      final SolrozaEditTextLayout editTextSearchCompanyCity =
            (SolrozaEditTextLayout) fragmentView
                  .findViewById(R.id.layoutEditTextFilterOpportunitySearchCustomerCity);
      final SolrozaEditTextLayout editTextSearchCompanyPostalCode =
            (SolrozaEditTextLayout) fragmentView
                  .findViewById(R.id.layoutEditTextFilterOpportunitySearchCustomerPostalCode);
      final SolrozaSpinnerLayout spinnerLayoutOfferTracking =
            (SolrozaSpinnerLayout) fragmentView
                  .findViewById(R.id.layoutSpinnerFilterOpportunitySearchOfferTracking);

      try {

         String name = editTextSearchCompanyName.getText();
         String number = editTextSearchCompanyNumber.getText();
         String city = editTextSearchCompanyCity.getText();
         String postalCode = editTextSearchCompanyPostalCode.getText();
         int offerTracking = spinnerLayoutOfferTracking.getSelectedSpinnerItem().getId();

         this.mListAdapter.changeCursor(this.mAbsatzChanceDao
               .getAbsatzChancenKundenNachverfolgungCursor(name, number, city, postalCode,
                     offerTracking));
         // Out-of-range check: a delete passing selected - 1 from row 0 gives -1, and a shrunken
         // result can make an old index too large; both fall through to the first-row branch.
         if (selectedListItemPosition >= 0 &&
               selectedListItemPosition < this.mListAdapter.getCount()) {
            this.mListViewOpportunities.setSelection(selectedListItemPosition);
            this.mListAdapter.setSelectedItemPosition(selectedListItemPosition);
            this.mListAdapter.notifyDataSetChanged();
            currentOpportunity = (AbsatzChance) this.mListAdapter.getItem(selectedListItemPosition);
            this.refreshOpportunityDetails(fragmentView, currentOpportunity);
         }
         // If the position is not in the list anymore, select first one (if there is at least one)
         else if (this.mListAdapter.getCount() > 0) {
            this.mListViewOpportunities.setSelection(0);
            this.mListAdapter.setSelectedItemPosition(0);
            this.mListAdapter.notifyDataSetChanged();
            currentOpportunity = (AbsatzChance) this.mListAdapter.getItem(0);
            this.refreshOpportunityDetails(fragmentView, currentOpportunity);
         } else {
            this.refreshOpportunityDetails(fragmentView, null);
         }
         listHeaderFilteredCount.setText(String.valueOf(this.mListAdapter.getCount()));
         listHeaderTotalCount.setText(String.valueOf(this.mAbsatzChanceDao
               .getCountAbsatzChancenKundenNachverfolgung()));

      } catch (SolrozaDAOException e) {
         // Unlike the object-based variant, this one shows the exception's localized message and
         // does not log it.
         this.showErrorDialog(e.getLocalizedMessage());
      }
   }

   /**
    * Fills the detail form from one opportunity, or clears it for null, selects matching ids in
    * all ten spinners and finally forces the form back to read-only.
    */
   protected void refreshOpportunityDetails(View fragmentView, AbsatzChance opportunity) {

      final SolrozaEditTextLayout editTextDesc =
            (SolrozaEditTextLayout) fragmentView
                  .findViewById(R.id.layoutEditTextCustomerOpportunityBez);
      final SolrozaEditTextLayout editTextProposalDate =
            (SolrozaEditTextLayout) fragmentView
                  .findViewById(R.id.layoutEditTextCustomerOpportunityProposalDate);
      final SolrozaEditTextLayout editTextRevenueWeekly =
            (SolrozaEditTextLayout) fragmentView
                  .findViewById(R.id.layoutEditTextCustomerOpportunityRevenueWeekly);
      final SolrozaEditTextLayout editTextRevenueOnetime =
            (SolrozaEditTextLayout) fragmentView
                  .findViewById(R.id.layoutEditTextCustomerOpportunityRevenueOneTime);
      final SolrozaEditTextLayout editTextProbability =
            (SolrozaEditTextLayout) fragmentView
                  .findViewById(R.id.layoutEditTextCustomerOpportunityProbability);
      final SolrozaEditTextLayout editTextAcquisitionDate =
            (SolrozaEditTextLayout) fragmentView
                  .findViewById(R.id.layoutEditTextCustomerOpportunityAcquisitionDate);
      final SolrozaEditTextLayout editTextCompetitorDate =
            (SolrozaEditTextLayout) fragmentView
                  .findViewById(R.id.layoutEditTextCustomerOpportunityCompetitorDate);
      final SolrozaEditTextLayout editTextMemo =
            (SolrozaEditTextLayout) fragmentView
                  .findViewById(R.id.layoutEditTextCustomerOpportunityMemo);
      final SolrozaSpinnerLayout spinnerLayoutGroup =
            (SolrozaSpinnerLayout) fragmentView
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityGroup);
      final SolrozaSpinnerLayout spinnerLayoutContractType =
            (SolrozaSpinnerLayout) fragmentView
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityContractType);
      final SolrozaSpinnerLayout spinnerLayoutCompetitor =
            (SolrozaSpinnerLayout) fragmentView
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityCompetitor);
      final SolrozaSpinnerLayout spinnerLayoutAgent =
            (SolrozaSpinnerLayout) fragmentView
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityAgent);
      final SolrozaSpinnerLayout spinnerLayoutTeleAgent =
            (SolrozaSpinnerLayout) fragmentView
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityTeleAgent);
      final SolrozaSpinnerLayout spinnerLayoutSalePromotion =
            (SolrozaSpinnerLayout) fragmentView
                  .findViewById(R.id.layoutSpinnerCustomerOpportunitySalePromotion);
      final SolrozaSpinnerLayout spinnerLayoutPlace =
            (SolrozaSpinnerLayout) fragmentView
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityPlace);
      final SolrozaSpinnerLayout spinnerLayoutAcquisitionLevel =
            (SolrozaSpinnerLayout) fragmentView
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityAcquisitionLevel);
      final SolrozaSpinnerLayout spinnerLayoutAcceptanceReason =
            (SolrozaSpinnerLayout) fragmentView
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityAcceptanceReason);
      final SolrozaSpinnerLayout spinnerLayoutCancellationReason =
            (SolrozaSpinnerLayout) fragmentView
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityCancellationReason);
      final ImageButton imageButtonCustomerDetail =
            (ImageButton) fragmentView
                  .findViewById(R.id.imageButtonCustomerDetail);

      try {
         // A null opportunity takes the else branch, which blanks the texts; the spinners below
         // still run and are asked to select id 0.
         if (opportunity != null) {
            editTextDesc.setText(opportunity.getBezeichnung());
            editTextProposalDate.setText(opportunity.getAngebotsDatumAsString());
            // getWae is called once for each revenue field, so the contract lookup runs twice per
            // refresh.
            editTextRevenueWeekly.setText(opportunity.getPlanUmsatzAsString(this.getWae()));
            editTextRevenueOnetime.setText(opportunity.getPlanUmsatzEinmaligAsString(this.getWae()));
            editTextProbability.setText(opportunity.getPlanProzentAsString());
            editTextAcquisitionDate.setText(opportunity.getPlanDatumAsString());
            editTextCompetitorDate.setText(opportunity.getVertragWettbewerbBisAsString());
            editTextMemo.setText(opportunity.getMemo());
            imageButtonCustomerDetail.setEnabled(true);
            // The listener reads getCustomer when clicked, not when set, so it opens whichever
            // customer is selected at that moment and passes its id as the extra KUNDE_ID.
            imageButtonCustomerDetail.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  Intent intent = new Intent(getActivity(), CustomerDetailActivity.class);
                  intent.putExtra("KUNDE_ID", getCustomer().getId());
                  startActivity(intent);

               }
            });
         } else {
            // Empty strings rather than null are written, and the button is disabled, so the old
            // listener cannot be used while no row is selected.
            editTextDesc.setText("");
            editTextProposalDate.setText("");
            editTextRevenueWeekly.setText("");
            editTextRevenueOnetime.setText("");
            editTextProbability.setText("");
            editTextAcquisitionDate.setText("");
            editTextCompetitorDate.setText("");
            editTextMemo.setText("");
            imageButtonCustomerDetail.setEnabled(false);
         }

         // Only the first fill of each spinner queries its DAO; once items exist, null is passed
         // instead of a list together with just the id to select, so lookup data is loaded once
         // per screen.
         if (!spinnerLayoutGroup.hasItems()) {
            this.populateSpinner(spinnerLayoutGroup,
                  this.mBereichDao.getBereiche(),
                  opportunity != null ? opportunity.getBereichId() : 0);
         } else {
            this.populateSpinner(spinnerLayoutGroup,
                  null,
                  opportunity != null ? opportunity.getBereichId() : 0);
         }

         if (!spinnerLayoutContractType.hasItems()) {
            this.populateSpinner(spinnerLayoutContractType,
                  this.mVertragstypDao.getVertragstypen(),
                  opportunity != null ? opportunity.getVertragsTypId() : 0);
         } else {
            this.populateSpinner(spinnerLayoutContractType,
                  null,
                  opportunity != null ? opportunity.getVertragsTypId() : 0);
         }

         if (!spinnerLayoutCompetitor.hasItems()) {
            this.populateSpinner(spinnerLayoutCompetitor,
                  this.mWettbewerbDao.getWettbewerber(),
                  opportunity != null ? opportunity.getWettbewerbId() : 0);
         } else {
            this.populateSpinner(spinnerLayoutCompetitor,
                  null,
                  opportunity != null ? opportunity.getWettbewerbId() : 0);
         }

         if (!spinnerLayoutAgent.hasItems()) {
            this.populateSpinner(spinnerLayoutAgent,
                  this.mMitarbeiterDao.getMitarbeiter(),
                  opportunity != null ? opportunity.getVertreterId() : 0);
         } else {
            this.populateSpinner(spinnerLayoutAgent,
                  null,
                  opportunity != null ? opportunity.getVertreterId() : 0);
         }

         // Same employee query as the agent spinner, run separately because each spinner is filled
         // on its own first call.
         if (!spinnerLayoutTeleAgent.hasItems()) {
            this.populateSpinner(spinnerLayoutTeleAgent,
                  this.mMitarbeiterDao.getMitarbeiter(),
                  opportunity != null ? opportunity.getTeleAgentId() : 0);
         } else {
            this.populateSpinner(spinnerLayoutTeleAgent,
                  null,
                  opportunity != null ? opportunity.getTeleAgentId() : 0);
         }

         if (!spinnerLayoutSalePromotion.hasItems()) {
            this.populateSpinner(spinnerLayoutSalePromotion,
                  this.mVerkaufsAktionDao.getVerkaufsaktionen(),
                  opportunity != null ? opportunity.getVerkaufsAktionId() : 0);
         } else {
            this.populateSpinner(spinnerLayoutSalePromotion,
                  null,
                  opportunity != null ? opportunity.getVerkaufsAktionId() : 0);
         }

         if (!spinnerLayoutPlace.hasItems()) {
            this.populateSpinner(spinnerLayoutPlace,
                  this.mStandortDao.getStandorte(),
                  opportunity != null ? opportunity.getStandortId() : 0);
         } else {
            this.populateSpinner(spinnerLayoutPlace,
                  null,
                  opportunity != null ? opportunity.getStandortId() : 0);
         }

         if (!spinnerLayoutAcquisitionLevel.hasItems()) {
            this.populateSpinner(spinnerLayoutAcquisitionLevel,
                  this.mAkquiseStufeDao.getAkquiseStufen(),
                  opportunity != null ? opportunity.getAkquiseStufeId() : 0);
         } else {
            this.populateSpinner(spinnerLayoutAcquisitionLevel,
                  null,
                  opportunity != null ? opportunity.getAkquiseStufeId() : 0);
         }

         // Acceptance and cancellation reasons come from the same DAO but from two different
         // queries.
         if (!spinnerLayoutAcceptanceReason.hasItems()) {
            this.populateSpinner(spinnerLayoutAcceptanceReason,
                  this.mKuendigunsGrundDao.getZusageGruende(),
                  opportunity != null ? opportunity.getZusageGrundId() : 0);
         } else {
            this.populateSpinner(spinnerLayoutAcceptanceReason,
                  null,
                  opportunity != null ? opportunity.getZusageGrundId() : 0);
         }

         if (!spinnerLayoutCancellationReason.hasItems()) {
            this.populateSpinner(spinnerLayoutCancellationReason,
                  this.mKuendigunsGrundDao.getAbsageGruende(),
                  opportunity != null ? opportunity.getAbsageGrundId() : 0);
         } else {
            this.populateSpinner(spinnerLayoutCancellationReason,
                  null,
                  opportunity != null ? opportunity.getAbsageGrundId() : 0);
         }

      } catch (SolrozaDAOException e) {
         // A DAO failure while filling a spinner skips the remaining spinners, but the text fields
         // were already written and the read-only reset below still runs.
         Log.e(TAG, "Exception when refreshing opportunity detail view!", e);
         this.showErrorDialog(e.getMessage());
      }

      // Every detail refresh ends in read-only mode with the normal buttons. The edit action
      // therefore has to enable the fields after its own refresh, not before.
      this.updateOpportunityDetailsInputFields(fragmentView, false, false);

   }

   /**
    * Toggles all eight text fields and ten spinners together, then adjusts the action-bar items.
    * The second flag chooses between the edit-mode buttons (accept/cancel) and the view-mode
    * buttons (update/delete).
    */
   protected void updateOpportunityDetailsInputFields(View fragmentView, boolean enabled,
         boolean actionButtonsVisible) {

      final SolrozaEditTextLayout editTextDesc =
            (SolrozaEditTextLayout) fragmentView
                  .findViewById(R.id.layoutEditTextCustomerOpportunityBez);
      final SolrozaEditTextLayout editTextProposalDate =
            (SolrozaEditTextLayout) fragmentView
                  .findViewById(R.id.layoutEditTextCustomerOpportunityProposalDate);
      final SolrozaEditTextLayout editTextRevenueWeekly =
            (SolrozaEditTextLayout) fragmentView
                  .findViewById(R.id.layoutEditTextCustomerOpportunityRevenueWeekly);
      final SolrozaEditTextLayout editTextRevenueOnetime =
            (SolrozaEditTextLayout) fragmentView
                  .findViewById(R.id.layoutEditTextCustomerOpportunityRevenueOneTime);
      final SolrozaEditTextLayout editTextProbability =
            (SolrozaEditTextLayout) fragmentView
                  .findViewById(R.id.layoutEditTextCustomerOpportunityProbability);
      final SolrozaEditTextLayout editTextAcquisitionDate =
            (SolrozaEditTextLayout) fragmentView
                  .findViewById(R.id.layoutEditTextCustomerOpportunityAcquisitionDate);
      final SolrozaEditTextLayout editTextCompetitorDate =
            (SolrozaEditTextLayout) fragmentView
                  .findViewById(R.id.layoutEditTextCustomerOpportunityCompetitorDate);
      final SolrozaEditTextLayout editTextMemo =
            (SolrozaEditTextLayout) fragmentView
                  .findViewById(R.id.layoutEditTextCustomerOpportunityMemo);
      final SolrozaSpinnerLayout spinnerLayoutGroup =
            (SolrozaSpinnerLayout) fragmentView
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityGroup);
      final SolrozaSpinnerLayout spinnerLayoutContractType =
            (SolrozaSpinnerLayout) fragmentView
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityContractType);
      final SolrozaSpinnerLayout spinnerLayoutCompetitor =
            (SolrozaSpinnerLayout) fragmentView
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityCompetitor);
      final SolrozaSpinnerLayout spinnerLayoutAgent =
            (SolrozaSpinnerLayout) fragmentView
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityAgent);
      final SolrozaSpinnerLayout spinnerLayoutTeleAgent =
            (SolrozaSpinnerLayout) fragmentView
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityTeleAgent);
      final SolrozaSpinnerLayout spinnerLayoutSalePromotion =
            (SolrozaSpinnerLayout) fragmentView
                  .findViewById(R.id.layoutSpinnerCustomerOpportunitySalePromotion);
      final SolrozaSpinnerLayout spinnerLayoutPlace =
            (SolrozaSpinnerLayout) fragmentView
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityPlace);
      final SolrozaSpinnerLayout spinnerLayoutAcquisitionLevel =
            (SolrozaSpinnerLayout) fragmentView
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityAcquisitionLevel);
      final SolrozaSpinnerLayout spinnerLayoutAcceptanceReason =
            (SolrozaSpinnerLayout) fragmentView
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityAcceptanceReason);
      final SolrozaSpinnerLayout spinnerLayoutCancellationReason =
            (SolrozaSpinnerLayout) fragmentView
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityCancellationReason);

      // Both branches set all eighteen views, so a field added to the form must be added to both
      // lists and to the lookup list above.
      if (enabled) {
         editTextDesc.setInputEnabled(true);
         editTextProposalDate.setInputEnabled(true);
         editTextRevenueWeekly.setInputEnabled(true);
         editTextRevenueOnetime.setInputEnabled(true);
         editTextProbability.setInputEnabled(true);
         editTextAcquisitionDate.setInputEnabled(true);
         editTextCompetitorDate.setInputEnabled(true);
         editTextMemo.setInputEnabled(true);
         spinnerLayoutGroup.setSpinnerEnabled(true);
         spinnerLayoutContractType.setSpinnerEnabled(true);
         spinnerLayoutCompetitor.setSpinnerEnabled(true);
         spinnerLayoutAgent.setSpinnerEnabled(true);
         spinnerLayoutTeleAgent.setSpinnerEnabled(true);
         spinnerLayoutSalePromotion.setSpinnerEnabled(true);
         spinnerLayoutPlace.setSpinnerEnabled(true);
         spinnerLayoutAcquisitionLevel.setSpinnerEnabled(true);
         spinnerLayoutAcceptanceReason.setSpinnerEnabled(true);
         spinnerLayoutCancellationReason.setSpinnerEnabled(true);
      } else {
         editTextDesc.setInputEnabled(false);
         editTextProposalDate.setInputEnabled(false);
         editTextRevenueWeekly.setInputEnabled(false);
         editTextRevenueOnetime.setInputEnabled(false);
         editTextProbability.setInputEnabled(false);
         editTextAcquisitionDate.setInputEnabled(false);
         editTextCompetitorDate.setInputEnabled(false);
         editTextMemo.setInputEnabled(false);
         spinnerLayoutGroup.setSpinnerEnabled(false);
         spinnerLayoutContractType.setSpinnerEnabled(false);
         spinnerLayoutCompetitor.setSpinnerEnabled(false);
         spinnerLayoutAgent.setSpinnerEnabled(false);
         spinnerLayoutTeleAgent.setSpinnerEnabled(false);
         spinnerLayoutSalePromotion.setSpinnerEnabled(false);
         spinnerLayoutPlace.setSpinnerEnabled(false);
         spinnerLayoutAcquisitionLevel.setSpinnerEnabled(false);
         spinnerLayoutAcceptanceReason.setSpinnerEnabled(false);
         spinnerLayoutCancellationReason.setSpinnerEnabled(false);
      }

      // The menu may not exist yet during the first refresh; onCreateOptionsMenu calls this method
      // again once it does.
      if (this.mMenu != null) {
         // Edit mode shows only accept and cancel, so update and delete cannot be pressed while an
         // edit is open.
         if (actionButtonsVisible) {
            this.mMenu.findItem(R.id.actionButtonUpdate).setVisible(false);
            this.mMenu.findItem(R.id.actionButtonDelete).setVisible(false);
            this.mMenu.findItem(R.id.actionButtonAccept).setVisible(true);
            this.mMenu.findItem(R.id.actionButtonCancel).setVisible(true);
         } else {
            // With an empty list there is nothing to edit or delete, so both are hidden.
            if (this.mListAdapter.getCount() > 0) {
               this.mMenu.findItem(R.id.actionButtonUpdate).setVisible(true);
               AbsatzChance absatzChance =
                     (AbsatzChance) this.mListAdapter.getItem(this.mListAdapter
                           .getSelectedItemPosition());
               // Delete is offered only for opportunities flagged as local-only; any other row can
               // be updated but not deleted here.
               if (absatzChance != null && absatzChance.isLocalOnly()) {
                  this.mMenu.findItem(R.id.actionButtonDelete).setVisible(true);
               } else {
                  this.mMenu.findItem(R.id.actionButtonDelete).setVisible(false);
               }
            } else {
               this.mMenu.findItem(R.id.actionButtonUpdate).setVisible(false);
               this.mMenu.findItem(R.id.actionButtonDelete).setVisible(false);
            }
            this.mMenu.findItem(R.id.actionButtonAccept).setVisible(false);
            this.mMenu.findItem(R.id.actionButtonCancel).setVisible(false);
         }
      }

   }

   /*
    * Click Handling
    */

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      // Re-applies view-mode button visibility once the menu exists, covering refreshes that ran
      // while mMenu was still null.
      super.onCreateOptionsMenu(menu, inflater);
      this.updateOpportunityDetailsInputFields(getView(), false, false);
   }

   @Override
   protected void onActionButtonUdpatePressed() {
      // The base call runs before the snapshots; the accept handler later branches on mActionType,
      // which the base class owns.
      super.onActionButtonUdpatePressed();

      final SolrozaEditTextLayout editTextDesc =
            (SolrozaEditTextLayout) this.getView()
                  .findViewById(R.id.layoutEditTextCustomerOpportunityBez);
      final SolrozaEditTextLayout editTextProposalDate =
            (SolrozaEditTextLayout) this.getView()
                  .findViewById(R.id.layoutEditTextCustomerOpportunityProposalDate);
      final SolrozaEditTextLayout editTextRevenueWeekly =
            (SolrozaEditTextLayout) this.getView()
                  .findViewById(R.id.layoutEditTextCustomerOpportunityRevenueWeekly);
      final SolrozaEditTextLayout editTextRevenueOnetime =
            (SolrozaEditTextLayout) this.getView()
                  .findViewById(R.id.layoutEditTextCustomerOpportunityRevenueOneTime);
      final SolrozaEditTextLayout editTextProbability =
            (SolrozaEditTextLayout) this.getView()
                  .findViewById(R.id.layoutEditTextCustomerOpportunityProbability);
      final SolrozaEditTextLayout editTextAcquisitionDate =
            (SolrozaEditTextLayout) this.getView()
                  .findViewById(R.id.layoutEditTextCustomerOpportunityAcquisitionDate);
      final SolrozaEditTextLayout editTextCompetitorDate =
            (SolrozaEditTextLayout) this.getView()
                  .findViewById(R.id.layoutEditTextCustomerOpportunityCompetitorDate);
      final SolrozaEditTextLayout editTextMemo =
            (SolrozaEditTextLayout) this.getView()
                  .findViewById(R.id.layoutEditTextCustomerOpportunityMemo);
      final SolrozaSpinnerLayout spinnerLayoutGroup =
            (SolrozaSpinnerLayout) this.getView()
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityGroup);
      final SolrozaSpinnerLayout spinnerLayoutContractType =
            (SolrozaSpinnerLayout) this.getView()
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityContractType);
      final SolrozaSpinnerLayout spinnerLayoutCompetitor =
            (SolrozaSpinnerLayout) this.getView()
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityCompetitor);
      final SolrozaSpinnerLayout spinnerLayoutAgent =
            (SolrozaSpinnerLayout) this.getView()
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityAgent);
      final SolrozaSpinnerLayout spinnerLayoutTeleAgent =
            (SolrozaSpinnerLayout) this.getView()
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityTeleAgent);
      final SolrozaSpinnerLayout spinnerLayoutSalePromotion =
            (SolrozaSpinnerLayout) this.getView()
                  .findViewById(R.id.layoutSpinnerCustomerOpportunitySalePromotion);
      final SolrozaSpinnerLayout spinnerLayoutPlace =
            (SolrozaSpinnerLayout) this.getView()
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityPlace);
      final SolrozaSpinnerLayout spinnerLayoutAcquisitionLevel =
            (SolrozaSpinnerLayout) this.getView()
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityAcquisitionLevel);
      final SolrozaSpinnerLayout spinnerLayoutAcceptanceReason =
            (SolrozaSpinnerLayout) this.getView()
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityAcceptanceReason);
      final SolrozaSpinnerLayout spinnerLayoutCancellationReason =
            (SolrozaSpinnerLayout) this.getView()
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityCancellationReason);

      // Snapshot values now to detect potential changes
      editTextDesc.snapshotOriginalValue();
      // The snapshots are what isOriginalValueChanged in the accept handler compares against, so
      // only fields edited after this point count as changed.
      editTextProposalDate.snapshotOriginalValue();
      editTextRevenueWeekly.snapshotOriginalValue();
      editTextRevenueOnetime.snapshotOriginalValue();
      editTextProbability.snapshotOriginalValue();
      editTextAcquisitionDate.snapshotOriginalValue();
      editTextCompetitorDate.snapshotOriginalValue();
      editTextMemo.snapshotOriginalValue();
      spinnerLayoutGroup.snapshotOriginalValue();
      spinnerLayoutContractType.snapshotOriginalValue();
      spinnerLayoutCompetitor.snapshotOriginalValue();
      spinnerLayoutAgent.snapshotOriginalValue();
      spinnerLayoutTeleAgent.snapshotOriginalValue();
      spinnerLayoutSalePromotion.snapshotOriginalValue();
      spinnerLayoutPlace.snapshotOriginalValue();
      spinnerLayoutAcquisitionLevel.snapshotOriginalValue();
      spinnerLayoutAcceptanceReason.snapshotOriginalValue();
      spinnerLayoutCancellationReason.snapshotOriginalValue();

      // Set validators for the validated fields
      editTextDesc.setFormValidator(new NonEmptyFormValidator(this.getActivity()));
      editTextProbability.setFormValidator(new PercentageFormValidator(this.getActivity()));
      editTextRevenueOnetime.setFormValidator(new CurrencyFormValidator(this.getActivity()));
      editTextRevenueWeekly.setFormValidator(new CurrencyFormValidator(this.getActivity()));
      // Exactly these five views are validated in the accept handler; the acquisition-level
      // spinner is treated as required through a non-empty check.
      spinnerLayoutAcquisitionLevel.setFormValidator(new NonEmptyFormValidator(this.getActivity()));

      // Refresh the displayed data and update buttons
      AbsatzChance selectedOpportunity =
            (AbsatzChance) this.mListAdapter
                  .getItem(this.mListAdapter.getSelectedItemPosition());
      // Reloads the form from the selected row, which also resets it to read-only, and only then
      // the next line enables editing; swapping these two calls would leave the form locked.
      this.refreshOpportunityDetails(getView(), selectedOpportunity);
      // true, true enables all inputs and switches the menu to accept/cancel.
      this.updateOpportunityDetailsInputFields(getView(), true, true);
   }

   @Override
   protected void onActionButtonDeletePressed() {
      super.onActionButtonDeletePressed();
      // Deletion asks first. OK routes through the accept handler, whose DELETE branch does the
      // work.
      this.showQuestionDialog(this.getString(R.string.question_delete_opportunity),
            new AlertDialogOkCancelHandler() {
               @Override
               public void onOkButtonPressed() {
                  // Deletion is carried out by the accept handler
                  OpportunitySearchFragment.this.onActionButtonAcceptPressed();
               }

               @Override
               public void onCancelButtonPressed() {
                  // Calls the base cancel directly, skipping this class's override, so declining
                  // the delete does not re-query the list.
                  OpportunitySearchFragment.super.onActionButtonCancelPressed();
               }
            });
   }

   @Override
   protected void onActionButtonCancelPressed() {
      // Base cancel first, then a re-query at the same index, which reloads the stored values over
      // any edits and puts the form back into read-only mode.
      super.onActionButtonCancelPressed();
      this.refreshOpportunitiesList(getView(), this.mListAdapter.getSelectedItemPosition());
   }

   /**
    * Commits an UPDATE or DELETE for the selected opportunity. INSERT is accepted but does nothing
    * here, and for any other action type the opportunity stays null.
    */
   @Override
   protected void onActionButtonAcceptPressed() {

      final SolrozaEditTextLayout editTextDesc =
            (SolrozaEditTextLayout) this.getView()
                  .findViewById(R.id.layoutEditTextCustomerOpportunityBez);
      final SolrozaEditTextLayout editTextProposalDate =
            (SolrozaEditTextLayout) this.getView()
                  .findViewById(R.id.layoutEditTextCustomerOpportunityProposalDate);
      final SolrozaEditTextLayout editTextRevenueWeekly =
            (SolrozaEditTextLayout) this.getView()
                  .findViewById(R.id.layoutEditTextCustomerOpportunityRevenueWeekly);
      final SolrozaEditTextLayout editTextRevenueOnetime =
            (SolrozaEditTextLayout) this.getView()
                  .findViewById(R.id.layoutEditTextCustomerOpportunityRevenueOneTime);
      final SolrozaEditTextLayout editTextProbability =
            (SolrozaEditTextLayout) this.getView()
                  .findViewById(R.id.layoutEditTextCustomerOpportunityProbability);
      final SolrozaEditTextLayout editTextAcquisitionDate =
            (SolrozaEditTextLayout) this.getView()
                  .findViewById(R.id.layoutEditTextCustomerOpportunityAcquisitionDate);
      final SolrozaEditTextLayout editTextCompetitorDate =
            (SolrozaEditTextLayout) this.getView()
                  .findViewById(R.id.layoutEditTextCustomerOpportunityCompetitorDate);
      final SolrozaEditTextLayout editTextMemo =
            (SolrozaEditTextLayout) this.getView()
                  .findViewById(R.id.layoutEditTextCustomerOpportunityMemo);
      final SolrozaSpinnerLayout spinnerLayoutGroup =
            (SolrozaSpinnerLayout) this.getView()
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityGroup);
      final SolrozaSpinnerLayout spinnerLayoutContractType =
            (SolrozaSpinnerLayout) this.getView()
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityContractType);
      final SolrozaSpinnerLayout spinnerLayoutCompetitor =
            (SolrozaSpinnerLayout) this.getView()
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityCompetitor);
      final SolrozaSpinnerLayout spinnerLayoutAgent =
            (SolrozaSpinnerLayout) this.getView()
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityAgent);
      final SolrozaSpinnerLayout spinnerLayoutTeleAgent =
            (SolrozaSpinnerLayout) this.getView()
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityTeleAgent);
      final SolrozaSpinnerLayout spinnerLayoutSalePromotion =
            (SolrozaSpinnerLayout) this.getView()
                  .findViewById(R.id.layoutSpinnerCustomerOpportunitySalePromotion);
      final SolrozaSpinnerLayout spinnerLayoutPlace =
            (SolrozaSpinnerLayout) this.getView()
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityPlace);
      final SolrozaSpinnerLayout spinnerLayoutAcquisitionLevel =
            (SolrozaSpinnerLayout) this.getView()
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityAcquisitionLevel);
      final SolrozaSpinnerLayout spinnerLayoutAcceptanceReason =
            (SolrozaSpinnerLayout) this.getView()
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityAcceptanceReason);
      final SolrozaSpinnerLayout spinnerLayoutCancellationReason =
            (SolrozaSpinnerLayout) this.getView()
                  .findViewById(R.id.layoutSpinnerCustomerOpportunityCancellationReason);

      boolean valid;
      AbsatzChance opportunity = null;
      AbsatzChance selectedOpportunity;
      AbsatzChance changedOpportunity;

      // Both UPDATE and DELETE go through validation, so the fields must currently hold valid
      // values even when only deleting.
      if ("UPDATE".equals(this.mActionType) || "DELETE".equals(this.mActionType)) {

         valid = true;
         // The non-short-circuit &= calls every validate, so all invalid fields are flagged at
         // once. With an empty description and a bad percentage, both are marked, not just the
         // first.
         valid &= editTextDesc.validate();
         valid &= editTextProbability.validate();
         valid &= editTextRevenueOnetime.validate();
         valid &= editTextRevenueWeekly.validate();
         valid &= spinnerLayoutAcquisitionLevel.validate();

         // Returns before the base accept, so the form stays in edit mode and the user can correct
         // the marked fields.
         if (!valid) {
            return;
         }

         // The adapter's item is taken as the object to change. The UPDATE branch writes the new
         // values into it and saves it whole.
         super.onActionButtonAcceptPressed();
         selectedOpportunity =
               (AbsatzChance) this.mListAdapter.getItem(this.mListAdapter
                     .getSelectedItemPosition());

         opportunity = selectedOpportunity;

      }

      // Separate write-opened DAOs are created for each accept; the nulls let the finally block
      // close only those that were actually constructed.
      AbsatzChanceDAO absatzChanceDao = null;
      ChangeModelDataDAO changeModelDataDao = null;
      ChangeModelData changeModelData;
      try {
         absatzChanceDao = new AbsatzChanceDAO(this.getActivity());
         absatzChanceDao.openToWrite();
         changeModelDataDao = new ChangeModelDataDAO(this.getActivity());
         changeModelDataDao.openToWrite();

         // DELETE needs only the id, so the change record carries an otherwise empty opportunity.
         if ("DELETE".equals(this.mActionType)) {
            changedOpportunity = new AbsatzChance();
            changedOpportunity.setId(opportunity.getId());
            // The change entry is recorded before the local delete, and its result is what gets
            // posted to the server.
            changeModelData =
                  changeModelDataDao.addEntryForModel(changedOpportunity, "DELETE");
            absatzChanceDao.delete(changedOpportunity);

            Toast.makeText(
                  this.getActivity(),
                  this.getString(R.string.toast_opportunity_data_deleted,
                        opportunity.getBezeichnung()),
                  Toast.LENGTH_SHORT).show();

            // Sync is skipped when the customer or the opportunity exists only locally.
            // getCustomer is read here, before the list refresh below changes the selection.
            if (!this.getCustomer().isLocalOnly() && !opportunity.isLocalOnly()) {
               // Perform API Sync
               this.performPostSync(changeModelData);
            }

            // Selects the row above the deleted one, e.g. deleting row 3 selects row 2. From row 0
            // the index -1 is out of range, so the first remaining row is chosen.
            this.refreshOpportunitiesList(getView(),
                  this.mListAdapter.getSelectedItemPosition() - 1);

         } else if ("INSERT".equals(this.mActionType)) {
            // Inserting is not handled here
         } else if ("UPDATE".equals(this.mActionType)) {
            // The change record starts with just the id and customer id; each changed field is
            // added below, so the logged entry holds only the delta.
            changedOpportunity = new AbsatzChance();
            changedOpportunity.setId(opportunity.getId());
            changedOpportunity.setKundenId(this.getCustomer().getId());

            // Each field is written to both objects: the delta record for the change log and the
            // full opportunity that is saved locally. Unchanged fields keep their stored values.
            if (editTextDesc.isOriginalValueChanged()) {
               changedOpportunity.setBezeichnung(editTextDesc.getText());
               opportunity.setBezeichnung(editTextDesc.getText());
            }

            if (editTextRevenueWeekly.isOriginalValueChanged()) {
               changedOpportunity.setPlanUmsatz(editTextRevenueWeekly.getText());
               opportunity.setPlanUmsatz(editTextRevenueWeekly.getText());
            }

            if (editTextRevenueOnetime.isOriginalValueChanged()) {
               changedOpportunity.setPlanUmsatzEinmalig(editTextRevenueOnetime.getText());
               opportunity.setPlanUmsatzEinmalig(editTextRevenueOnetime.getText());
            }

            if (editTextProbability.isOriginalValueChanged()) {
               changedOpportunity.setPlanProzent(editTextProbability.getText());
               opportunity.setPlanProzent(editTextProbability.getText());
            }

            if (editTextProposalDate.isOriginalValueChanged()) {
               changedOpportunity.setAngebotsDatum(editTextProposalDate.getText());
               opportunity.setAngebotsDatum(editTextProposalDate.getText());
            }

            if (editTextAcquisitionDate.isOriginalValueChanged()) {
               changedOpportunity.setPlanDatum(editTextAcquisitionDate.getText());
               opportunity.setPlanDatum(editTextAcquisitionDate.getText());
            }

            if (editTextCompetitorDate.isOriginalValueChanged()) {
               changedOpportunity.setVertragWettbewerbBis(editTextCompetitorDate.getText());
               opportunity.setVertragWettbewerbBis(editTextCompetitorDate.getText());
            }

            if (editTextMemo.isOriginalValueChanged()) {
               changedOpportunity.setMemo(editTextMemo.getText());
               opportunity.setMemo(editTextMemo.getText());
            }

            // For spinners the stored value is the selected item's id, read from the spinner at
            // accept time.
            if (spinnerLayoutGroup.isOriginalValueChanged()) {
               changedOpportunity.setBereichId(spinnerLayoutGroup.getSelectedSpinnerItem().getId());
               opportunity.setBereichId(spinnerLayoutGroup.getSelectedSpinnerItem().getId());
            }

            if (spinnerLayoutContractType.isOriginalValueChanged()) {
               changedOpportunity.setVertragsTypId(spinnerLayoutContractType
                     .getSelectedSpinnerItem().getId());
               opportunity.setVertragsTypId(spinnerLayoutContractType.getSelectedSpinnerItem()
                     .getId());
            }

            if (spinnerLayoutCompetitor.isOriginalValueChanged()) {
               changedOpportunity.setWettbewerbId(spinnerLayoutCompetitor.getSelectedSpinnerItem()
                     .getId());
               opportunity.setWettbewerbId(spinnerLayoutCompetitor.getSelectedSpinnerItem().getId());
            }

            if (spinnerLayoutAgent.isOriginalValueChanged()) {
               changedOpportunity.setVertreterId(spinnerLayoutAgent.getSelectedSpinnerItem()
                     .getId());
               opportunity.setVertreterId(spinnerLayoutAgent.getSelectedSpinnerItem().getId());
            }

            if (spinnerLayoutTeleAgent.isOriginalValueChanged()) {
               changedOpportunity.setTeleAgentId(spinnerLayoutTeleAgent.getSelectedSpinnerItem()
                     .getId());
               opportunity.setTeleAgentId(spinnerLayoutTeleAgent.getSelectedSpinnerItem().getId());
            }

            if (spinnerLayoutSalePromotion.isOriginalValueChanged()) {
               changedOpportunity.setVerkaufsAktionId(spinnerLayoutSalePromotion
                     .getSelectedSpinnerItem().getId());
               opportunity.setVerkaufsAktionId(spinnerLayoutSalePromotion.getSelectedSpinnerItem()
                     .getId());
            }

            if (spinnerLayoutPlace.isOriginalValueChanged()) {
               changedOpportunity.setStandortId(spinnerLayoutPlace.getSelectedSpinnerItem().getId());
               opportunity.setStandortId(spinnerLayoutPlace.getSelectedSpinnerItem().getId());
            }

            if (spinnerLayoutAcquisitionLevel.isOriginalValueChanged()) {
               changedOpportunity.setAkquiseStufeId(spinnerLayoutAcquisitionLevel
                     .getSelectedSpinnerItem().getId());
               opportunity.setAkquiseStufeId(spinnerLayoutAcquisitionLevel.getSelectedSpinnerItem()
                     .getId());
            }

            if (spinnerLayoutAcceptanceReason.isOriginalValueChanged()) {
               changedOpportunity.setZusageGrundId(spinnerLayoutAcceptanceReason
                     .getSelectedSpinnerItem().getId());
               opportunity.setZusageGrundId(spinnerLayoutAcceptanceReason.getSelectedSpinnerItem()
                     .getId());
            }

            if (spinnerLayoutCancellationReason.isOriginalValueChanged()) {
               changedOpportunity.setAbsageGrundId(spinnerLayoutCancellationReason
                     .getSelectedSpinnerItem().getId());
               opportunity.setAbsageGrundId(spinnerLayoutCancellationReason.getSelectedSpinnerItem()
                     .getId());
            }

            // Finally update local data and log changes
            changeModelData = changeModelDataDao.addEntryForModel(changedOpportunity, this.mActionType);
            // The full, merged opportunity is saved, while the change log above got only the
            // changed fields.
            absatzChanceDao.addOrUpdate(opportunity);

            Toast.makeText(
                  this.getActivity(),
                  this.getString(R.string.toast_opportunity_data_changed,
                        opportunity.getBezeichnung()),
                  Toast.LENGTH_SHORT).show();

            // Same local-only check as for deletes, again done before the list refresh.
            if (!this.getCustomer().isLocalOnly() && !opportunity.isLocalOnly()) {
               // Perform API Sync
               this.performPostSync(changeModelData);
            }

            // Re-selects by object, so the edited opportunity stays selected even if its position
            // in the filtered result has changed.
            this.refreshOpportunitiesList(getView(), opportunity);

         }

         // Returns to view mode after any completed action. On a validation failure the method
         // returned earlier and never reaches this.
         this.updateOpportunityDetailsInputFields(getView(), false, false);

      } catch (Exception e) {
         // Any failure while writing is logged with its stack trace and shown by message; the
         // finally block still closes the DAOs.
         Log.e(TAG, "Exception when accepting data changes!", e);
         this.showErrorDialog(e.getMessage());
      } finally {
         // Closes the change-log DAO and the opportunity DAO in turn; either can be null if
         // construction failed.
         if (changeModelDataDao != null) {
            changeModelDataDao.close();
         }
         if (absatzChanceDao != null) {
            absatzChanceDao.close();
         }
      }

   }

}
