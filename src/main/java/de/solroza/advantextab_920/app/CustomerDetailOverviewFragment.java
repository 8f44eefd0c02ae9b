/*
 * Shows one customer's master data on a detail screen and lets the user add, edit or delete that
 * customer. init opens read-only DAOs, and initScreen uses their lists to fill the spinners from
 * getCustomer(), along with the text fields, a circle coloured by customer level and the website,
 * map and location buttons. The options menu picks insert mode when the activity intent has no
 * KUNDE_ID extra, and view mode otherwise. Update snapshots each editable field and unlocks it;
 * accept validates, writes a change-log entry, saves the customer, may post-sync, notifies the
 * activity and sets a result code. Delete asks for confirmation and then reuses the accept path,
 * with the shared mActionType string choosing the branch.
 */
package de.solroza.advantextab_920.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.dao.AbcDAO;
import de.solroza.advantextab_920.data.dao.AdressArtDAO;
import de.solroza.advantextab_920.data.dao.SolrozaDAOException;
import de.solroza.advantextab_920.data.dao.BrancheDAO;
import de.solroza.advantextab_920.data.dao.ChangeModelDataDAO;
import de.solroza.advantextab_920.data.dao.FirmaDAO;
import de.solroza.advantextab_920.data.dao.KontaktArtDAO;
import de.solroza.advantextab_920.data.dao.KundeDAO;
import de.solroza.advantextab_920.data.dao.KundenGfDAO;
import de.solroza.advantextab_920.data.dao.KundenStufeDAO;
import de.solroza.advantextab_920.data.dao.MitarbeiterDAO;
import de.solroza.advantextab_920.data.dao.ZahlZielDAO;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.ChangeModelData;
import de.solroza.advantextab_920.data.model.Kunde;
import de.solroza.advantextab_920.data.model.KundenStufe;
import de.solroza.advantextab_920.ui.AlertDialogOkCancelHandler;
import de.solroza.advantextab_920.ui.adapter.SpinnerAdapter;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextLayout;
import de.solroza.advantextab_920.ui.form.SolrozaSpinnerLayout;
import de.solroza.advantextab_920.ui.form.SolrozaSpinnerSingleLineLayout;
import de.solroza.advantextab_920.ui.form.SolrozaSwitchLayout;
import de.solroza.advantextab_920.ui.form.validator.IdValidator;
import de.solroza.advantextab_920.ui.form.validator.NonEmptyFormValidator;
import de.solroza.advantextab_920.ui.model.SpinnerItem;

import java.util.Date;

/**
 * Works on the customer returned by getCustomer() and on the inherited mActionType, mMenu and
 * dialog helpers. mActionType holds "INSERT", "UPDATE" or "DELETE" while an action is open, and
 * cancel sets it back to null for plain viewing.
 */
public class CustomerDetailOverviewFragment extends CustomerDetailFragment {

    private static final String TAG = CustomerDetailOverviewFragment.class.getSimpleName();
    /**
     * Outcome of the last successful accept: 1 after an insert, 2 after a delete, 3 after an
     * update. It stays 0 until one of these succeeds, and cancel does not reset it.
     */
    private int mResultCode;
    /**
     * Read-only DAO opened in init and closed in cleanup; initScreen asks it whether the customer
     * has a new or updated change entry. Accept opens its own writable instance instead of using
     * this one.
     */
    private ChangeModelDataDAO mChangeModelDataDao;
    /**
     * Read-only lookup DAOs, like the one above, opened in init and closed in cleanup; each
     * supplies the item list for one or two spinners in initScreen.
     */
    private KundenStufeDAO mKundenStufeDao;
    private BrancheDAO mBrancheDao;
    private KundenGfDAO mKundeGfDao;
    private AbcDAO mAbcDao;
    private FirmaDAO mFirmaDao;
    private KontaktArtDAO mKontaktArtDao;
    private AdressArtDAO mAdressArtDao;
    private MitarbeiterDAO mMitarbeiterDao;
    /**
     * Supplies the payment term for the display-only field; that field is left out of
     * updateInputFields, so it never becomes editable.
     */
    private ZahlZielDAO mZahlZielDao;

    /**
     * Adds nothing to the superclass lifecycle step; the DAOs are opened in init and closed in
     * cleanup instead.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Runs whenever the options menu is built and sets the screen mode. Without a KUNDE_ID extra
     * the activity was started for a new customer, so the fields and the accept/cancel buttons are
     * enabled at once; otherwise everything starts read-only and only the update button is
     * offered.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // init screen (if we are in insert mode [i.e. clicked on 'new' in list mode]
        Intent intent = getActivity().getIntent();
        if (!intent.hasExtra("KUNDE_ID")) {
            // INSERT has to be stored before updateInputFields runs, because that method enables
            // the customer-type spinner and attaches its IdValidator only when mActionType already
            // reads INSERT.
            mActionType = "INSERT";
            updateInputFields(getView(), true, true);
        } else {
            updateInputFields(getView(), false, false);
        }
    }

    /**
     * Fills the screen with the current customer's data and
     * marks the headline if the customer is new or updated.
     */
    @Override
    protected void initScreen(View rootView) {
        // The superclass runs first. The rest of this method reads getCustomer() and the DAOs from
        // init, so init must have run and a customer must be loaded. The method is rerun after a
        // sync, after model changes and on cancel, and each run overwrites any unsaved field edits
        // with the customer's values.
        super.initScreen(rootView);
        try {
            // check if we have updated/new for sync entries for the current customer detail
            if (mChangeModelDataDao.isNew(getCustomer())) {
                // A customer reported as new is marked as new only; isUpdated is not asked in that
                // case.
                markHeadlineAsNew(rootView);
            } else if (mChangeModelDataDao.isUpdated(getCustomer())) {
                markHeadlineAsModified(rootView);
            }

            /* init this activity's layout fields */
            ImageButton websiteImageButton = (ImageButton) rootView.findViewById(R.id.imageButtonCustomerDetailWebsite);
            // The three image buttons are shown or hidden further down, depending on the
            // customer's website, street and stored coordinates.
            ImageButton mapImageButton = (ImageButton) rootView.findViewById(R.id.imageButtonCustomerDetailMap);
            ImageButton mapLocationSearchImageButton = (ImageButton) rootView.findViewById(R.id.imageButtonCustomerDetailMapLocationSearch);
            SolrozaEditTextLayout customerNoEditTextLayout = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerDetailKdNr);
            SolrozaEditTextLayout companyName1EditTextLayout = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerDetailName1);
            SolrozaEditTextLayout companyName2EditTextLayout = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerDetailName2);
            SolrozaEditTextLayout companyName3EditTextLayout = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerDetailName3);
            SolrozaEditTextLayout streetEditTextLayout = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerDetailStreet);
            SolrozaEditTextLayout countryEditTextLayout = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerDetailCountry);
            SolrozaEditTextLayout postalCodeEditTextLayout = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerDetailPostalCode);
            SolrozaEditTextLayout cityEditTextLayout = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerDetailCity);
            SolrozaEditTextLayout websiteEditTextLayout = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerDetailWebsite);
            SolrozaEditTextLayout termOfPaymentEditTextLayout = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerDetailTermOfPayment);
            SolrozaSpinnerLayout customerLevelSpinnerLayout = (SolrozaSpinnerLayout) rootView.findViewById(R.id.layoutSpinnerCustomerOverviewCustomerLevel);
            SolrozaSpinnerLayout businessSectorSpinnerLayout = (SolrozaSpinnerLayout) rootView.findViewById(R.id.layoutSpinnerCustomerOverviewBusinessSector);
            SolrozaSpinnerLayout businessSegmentSpinnerLayout = (SolrozaSpinnerLayout) rootView.findViewById(R.id.layoutSpinnerCustomerOverviewBusinessSegment);
            SolrozaSpinnerLayout companySpinnerLayout = (SolrozaSpinnerLayout) rootView.findViewById(R.id.layoutSpinnerCustomerOverviewCompany);
            SolrozaSpinnerLayout abcSpinnerLayout = (SolrozaSpinnerLayout) rootView.findViewById(R.id.layoutSpinnerCustomerOverviewAbc);
            SolrozaSpinnerLayout abcPotentialSpinnerLayout = (SolrozaSpinnerLayout) rootView.findViewById(R.id.layoutSpinnerCustomerOverviewAbcPotential);
            SolrozaSpinnerLayout contactTypeSpinnerLayout = (SolrozaSpinnerLayout) rootView.findViewById(R.id.layoutSpinnerCustomerOverviewContactType);
            SolrozaSpinnerLayout customerTypeSpinnerLayout = (SolrozaSpinnerLayout) rootView.findViewById(R.id.layoutSpinnerCustomerOverviewCustomerType);
            SolrozaSwitchLayout contactStatusToggleButtonLayout = (SolrozaSwitchLayout) rootView.findViewById(R.id.layoutToggleButtonCustomerContactStatus);
            // Circle whose background the level spinner listener recolours. It is final so the
            // anonymous listener can capture it, and its background must be a GradientDrawable for
            // the cast in the listener to succeed.
            final View viewCircleLevel = rootView.findViewById(R.id.viewCircleCustomerOverviewLevel);

            /* fill layout with data from customer */
            customerNoEditTextLayout.setText(Integer.toString(getCustomer().getKdNr()));
            companyName1EditTextLayout.setText(getCustomer().getName1());
            companyName2EditTextLayout.setText(getCustomer().getName2());
            companyName3EditTextLayout.setText(getCustomer().getName3());
            streetEditTextLayout.setText(getCustomer().getStrasse());
            countryEditTextLayout.setText(getCustomer().getLand());
            postalCodeEditTextLayout.setText(getCustomer().getPlz());
            cityEditTextLayout.setText(getCustomer().getOrt());
            websiteEditTextLayout.setText(getCustomer().getWebSite());
            // The switch shows the active state; accept reads it back as the new status on every
            // save.
            contactStatusToggleButtonLayout.setToggleButtonChecked(getCustomer().isStatusActive());

            // init form validators
            customerNoEditTextLayout.setFormValidator(new NonEmptyFormValidator(getActivity()));
            // Only the customer number and name 1 get a non-empty check. Accept validates name 1
            // but never the customer number, which stays read-only in every mode.
            companyName1EditTextLayout.setFormValidator(new NonEmptyFormValidator(getActivity()));

            // configure website, map, and map-search(?) button
            if (!TextUtils.isEmpty(getCustomer().getWebSite())) {
                // The website button appears only for a non-empty website. The listener reads
                // getCustomer() at click time, so it opens the value stored on the customer, not
                // text typed into the field but not yet accepted.
                websiteImageButton.setVisibility(View.VISIBLE);
                websiteImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intentViewWebSite(getCustomer().getWebSite());
                    }
                });
            } else {
                // GONE rather than INVISIBLE, so the hidden button frees its space in the layout.
                websiteImageButton.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(getCustomer().getStrasse())) {
                // Opening the map is offered whenever a street is present; postal code and city
                // are passed along and may be empty.
                mapImageButton.setVisibility(View.VISIBLE);
                mapImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intentViewMap(getCustomer().getPlz(), getCustomer().getOrt(), getCustomer().getStrasse());
                    }
                });
            } else {
                mapImageButton.setVisibility(View.GONE);
            }
            // Both coordinates must be non-zero, so 0.0 in either one counts as no stored
            // position; a customer at exactly latitude 0, for instance, gets no location button.
            if (0D != getCustomer().getLatitude() && 0D != getCustomer().getLongitude()) {
                mapLocationSearchImageButton.setVisibility(View.VISIBLE);
                mapLocationSearchImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // start activity
                        Intent customerIntent = new Intent(getActivity(), CustomerActivity.class);
                        // The opened activity gets the customer id under the same KUNDE_ID key
                        // that this screen's own intent uses to signal view mode.
                        customerIntent.putExtra("KUNDE_ID", getCustomer().getId());
                        startActivity(customerIntent);
                    }
                });
            } else {
                mapLocationSearchImageButton.setVisibility(View.GONE);
            }

            // init spinners
            populateSpinner(customerLevelSpinnerLayout, mKundenStufeDao.getKundenStufen(), getCustomer().getKdStufeId());
            // Recolours the circle on each level selection, so the circle follows the spinner
            // while the user edits. A selected item that is not a KundenStufe leaves the circle
            // transparent.
            customerLevelSpinnerLayout.setSpinnerOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    final SpinnerItem spinnerItem = ((SpinnerAdapter) parent.getAdapter()).getItem(position);
                    // change color of circle
                    final GradientDrawable circleShape = (GradientDrawable) viewCircleLevel.getBackground();
                    if (spinnerItem instanceof KundenStufe) {
                        final int color = ((KundenStufe) spinnerItem).getFarbe();
                        // Alpha is fixed at fully opaque; the masks below drop the top byte of the
                        // stored colour.
                        int alphaInt = 255;
                        // getFarbe keeps red in the low byte, green in the next and blue in the
                        // third, the reverse of Android's packing, so each channel is masked and
                        // shifted out. For 0x00336699 this gives red 0x99 = 153, green 0x66 = 102
                        // and blue 0x33 = 51, drawn opaque.
                        int redInt = color & 0x000000FF;
                        int greenInt = (color & 0x0000FF00) >> 8;
                        int blueInt = (color & 0x00FF0000) >> 16;
                        circleShape.setColor(Color.argb(alphaInt, redInt, greenInt, blueInt));
                    } else {
                        // transparent
                        circleShape.setColor(Color.argb(0, 0, 0, 0));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // nothing here
                }
            });
            // Each spinner is filled from its DAO list, with the customer's stored id preselected.
            populateSpinner(businessSectorSpinnerLayout, mBrancheDao.getBranchen(), getCustomer().getBrancheId());
            populateSpinner(businessSegmentSpinnerLayout, mKundeGfDao.getKundenGeschaeftsfelder(), getCustomer().getKdGfId());
            populateSpinner(companySpinnerLayout, mFirmaDao.getFirmen(), getCustomer().getFirmaId());
            populateSpinner(abcSpinnerLayout, mAbcDao.getAbcsForKunden(false), getCustomer().getAbcId());
            populateSpinner(abcPotentialSpinnerLayout, mAbcDao.getAbcsForKunden(true), getCustomer().getAbcPotId());
            populateSpinner(contactTypeSpinnerLayout, mKontaktArtDao.getKontaktArten(), getCustomer().getKontArtId());
            // Customer type is filled like the other spinners but stays locked unless the screen
            // is in insert mode.
            populateSpinner(customerTypeSpinnerLayout, mAdressArtDao.getAdressArten(), getCustomer().getAdrArtId());

            // fill term-of-payment field (display only)
            termOfPaymentEditTextLayout.setText(mZahlZielDao.getZahlZielForKunde(getCustomer()).getLocalizedBez(getActivity()));

            // update headline icon with favorite icon, if customer is favorite
            if (getCustomer().isFavorit()) {
                // Only a favourite changes the headline icon here; the null check covers a layout
                // without imageViewHeadline.
                ImageView headlineImageView = (ImageView) rootView.findViewById(R.id.imageViewHeadline);
                if (null != headlineImageView) {
                    headlineImageView.setImageResource(R.drawable.ic_customer_favorite);
                }
            }

        } catch (SolrozaDAOException daoException) {
            // A DAO failure stops filling at that point: views set before it keep their new
            // values, the rest keep what they showed before, and the message goes to an error
            // dialog.
            Log.e(TAG, "Exception when screen init!", daoException);
            showErrorDialog(daoException.getMessage());
        }
    }

    @Override
    protected String getHeadlineText() {
        return getString(R.string.headline_customer_details_overview);
    }

    @Override
    protected String getSubHeadlineText() {
        // subheadline: <name1> [<kd-nr>]
        String customerName = "";
        // With no customer the sub-headline is empty. With one it reads name 1, then the customer
        // number in brackets; a null name 1 becomes an empty string, so number 1042 with no name
        // gives " [1042]".
        if (null != getCustomer()) {
            if (null != getCustomer().getName1()) {
                customerName = getCustomer().getName1();
            }
            return String.format("%s [%s]", customerName, getCustomer().getKdNr());
        } else {
            return "";
        }
    }

    @Override
    protected int getHeadlineIconId() {
        // headline icon: status-specific customer icon
        if (null != getCustomer()) {
            // Falls back to the generic customer icon when no customer is loaded; otherwise the
            // customer supplies its own status-dependent icon.
            return getCustomer().getIconResourceId(false);
        } else {
            return R.drawable.ic_customer;
        }
    }

    /**
     * Rebuilds the screen after an API sync so that data the sync changed is shown.
     */
    @Override
    protected void onApiSyncDone() {
        initScreen(getView());
    }

    /**
     * Closes the screen when the change is a DELETE of this customer, passing the deleted result
     * code to the caller. Any other change, including changes to other models, rebuilds the
     * screen. Whether the model is this customer is decided by its equals method.
     */
    @Override
    protected void onModelDataChanged(SolrozaModel changedModel, String changeType) {
        // check if current customer was deleted
        if (null != changeType && "DELETE".equals(changeType) && changedModel.equals(getCustomer())) {
            getActivity().setResult(AdvantextFragmentActivity.RESULT_CODE_CUSTOMER_DELETED);
            getActivity().finish();
        } else {
            initScreen(getView());
        }
    }

    /**
     * Updates the input fields and the action menu buttons.
     *
     * @param inputEnabled     if true, make input fields editable
     * @param actionsMenuEnabledResourceId if true, hide update-button and show save + cancel buttons
     */
    private void updateInputFields(View containerView, boolean inputEnabled, boolean actionsMenuEnabledResourceId) {
        // gather input views
        SolrozaEditTextLayout customerNoEditTextLayout = (SolrozaEditTextLayout) containerView.findViewById(R.id.layoutEditCustomerDetailKdNr);
        // Looks up every form view on each call instead of caching it, so the method acts on
        // whatever container view it is given.
        SolrozaEditTextLayout companyName1EditTextLayout = (SolrozaEditTextLayout) containerView.findViewById(R.id.layoutEditCustomerDetailName1);
        SolrozaEditTextLayout companyName2EditTextLayout = (SolrozaEditTextLayout) containerView.findViewById(R.id.layoutEditCustomerDetailName2);
        SolrozaEditTextLayout companyName3EditTextLayout = (SolrozaEditTextLayout) containerView.findViewById(R.id.layoutEditCustomerDetailName3);
        SolrozaEditTextLayout streetEditTextLayout = (SolrozaEditTextLayout) containerView.findViewById(R.id.layoutEditCustomerDetailStreet);
        SolrozaEditTextLayout countryEditTextLayout = (SolrozaEditTextLayout) containerView.findViewById(R.id.layoutEditCustomerDetailCountry);
        SolrozaEditTextLayout postalCodeEditTextLayout = (SolrozaEditTextLayout) containerView.findViewById(R.id.layoutEditCustomerDetailPostalCode);
        SolrozaEditTextLayout cityEditTextLayout = (SolrozaEditTextLayout) containerView.findViewById(R.id.layoutEditCustomerDetailCity);
        SolrozaEditTextLayout websiteEditTextLayout = (SolrozaEditTextLayout) containerView.findViewById(R.id.layoutEditCustomerDetailWebsite);
        SolrozaSpinnerLayout customerLevelSpinnerLayout = (SolrozaSpinnerLayout) containerView.findViewById(R.id.layoutSpinnerCustomerOverviewCustomerLevel);
        SolrozaSpinnerLayout businessSectorSpinnerLayout = (SolrozaSpinnerLayout) containerView.findViewById(R.id.layoutSpinnerCustomerOverviewBusinessSector);
        SolrozaSpinnerLayout businessSegmentSpinnerLayout = (SolrozaSpinnerLayout) containerView.findViewById(R.id.layoutSpinnerCustomerOverviewBusinessSegment);
        SolrozaSpinnerLayout companySpinnerLayout = (SolrozaSpinnerLayout) containerView.findViewById(R.id.layoutSpinnerCustomerOverviewCompany);
        SolrozaSpinnerLayout abcSpinnerLayout = (SolrozaSpinnerLayout) containerView.findViewById(R.id.layoutSpinnerCustomerOverviewAbc);
        SolrozaSpinnerLayout abcPotentialSpinnerLayout = (SolrozaSpinnerLayout) containerView.findViewById(R.id.layoutSpinnerCustomerOverviewAbcPotential);
        SolrozaSpinnerLayout contactTypeSpinnerLayout = (SolrozaSpinnerLayout) containerView.findViewById(R.id.layoutSpinnerCustomerOverviewContactType);
        // The same view is cast to SolrozaSpinnerLayout in initScreen and
        // onActionButtonAcceptPressed, so it must satisfy both types.
        SolrozaSpinnerSingleLineLayout customerTypeSpinnerSingleLineLayout = (SolrozaSpinnerSingleLineLayout) containerView.findViewById(R.id.layoutSpinnerCustomerOverviewCustomerType);
        SolrozaSwitchLayout contactStatusToggleButtonSwitchLayout = (SolrozaSwitchLayout) containerView.findViewById(R.id.layoutToggleButtonCustomerContactStatus);

        // The customer number stays read-only in both branches, so an existing number is never
        // changed through this screen.
        if (inputEnabled) {
            customerNoEditTextLayout.setInputEnabled(false);
            companyName1EditTextLayout.setInputEnabled(true);
            companyName2EditTextLayout.setInputEnabled(true);
            companyName3EditTextLayout.setInputEnabled(true);
            streetEditTextLayout.setInputEnabled(true);
            countryEditTextLayout.setInputEnabled(true);
            postalCodeEditTextLayout.setInputEnabled(true);
            cityEditTextLayout.setInputEnabled(true);
            websiteEditTextLayout.setInputEnabled(true);
            customerLevelSpinnerLayout.setSpinnerEnabled(true);
            businessSectorSpinnerLayout.setSpinnerEnabled(true);
            businessSegmentSpinnerLayout.setSpinnerEnabled(true);
            companySpinnerLayout.setSpinnerEnabled(true);
            abcSpinnerLayout.setSpinnerEnabled(true);
            abcPotentialSpinnerLayout.setSpinnerEnabled(true);
            contactTypeSpinnerLayout.setSpinnerEnabled(true);
            // Customer type is editable only while inserting; in update mode it keeps its stored
            // value and accept does not copy it.
            if ("INSERT".equals(mActionType)) {
                customerTypeSpinnerSingleLineLayout.setSpinnerEnabled(true);
                // the customer type is only selectable (and validated by id) when adding a new customer
                customerTypeSpinnerSingleLineLayout.setFormValidator(new IdValidator(getActivity()));
            } else {
                customerTypeSpinnerSingleLineLayout.setSpinnerEnabled(false);
            }
            contactStatusToggleButtonSwitchLayout.setToggleButtonEnabled(true);
        } else {
            customerNoEditTextLayout.setInputEnabled(false);
            companyName1EditTextLayout.setInputEnabled(false);
            companyName2EditTextLayout.setInputEnabled(false);
            companyName3EditTextLayout.setInputEnabled(false);
            streetEditTextLayout.setInputEnabled(false);
            countryEditTextLayout.setInputEnabled(false);
            postalCodeEditTextLayout.setInputEnabled(false);
            cityEditTextLayout.setInputEnabled(false);
            websiteEditTextLayout.setInputEnabled(false);
            customerLevelSpinnerLayout.setSpinnerEnabled(false);
            businessSectorSpinnerLayout.setSpinnerEnabled(false);
            businessSegmentSpinnerLayout.setSpinnerEnabled(false);
            companySpinnerLayout.setSpinnerEnabled(false);
            abcSpinnerLayout.setSpinnerEnabled(false);
            abcPotentialSpinnerLayout.setSpinnerEnabled(false);
            contactTypeSpinnerLayout.setSpinnerEnabled(false);
            // In view mode the customer type is locked like every other field; a validator
            // attached during an insert stays attached.
            customerTypeSpinnerSingleLineLayout.setSpinnerEnabled(false);
            contactStatusToggleButtonSwitchLayout.setToggleButtonEnabled(false);
        }

        /* configure action buttons (if active in menu) */
        if (null != mMenu) {
            // While mMenu is null only the fields change. Once the menu exists, the flag switches
            // between the accept/cancel pair and the update button, and the two sets are never
            // visible together.
            if (actionsMenuEnabledResourceId) {
                // now active: "accept" & "cancel" button, inactive: update button
                mMenu.findItem(R.id.actionButtonUpdate).setVisible(false);
                mMenu.findItem(R.id.actionButtonAccept).setVisible(true);
                mMenu.findItem(R.id.actionButtonCancel).setVisible(true);
            } else {
                // "update" button is only active, if current customer is editable
                final Kunde customer = getCustomer();
                // Update is offered only for a loaded customer whose getIsEditable() is true, so a
                // read-only customer can be viewed but not edited.
                mMenu.findItem(R.id.actionButtonUpdate).setVisible(null != customer && customer.getIsEditable());
                // inactive: "accept" & "cancel" buttons
                mMenu.findItem(R.id.actionButtonAccept).setVisible(false);
                mMenu.findItem(R.id.actionButtonCancel).setVisible(false);
            }
        }
    }

    /**
     * Returns the result code of this fragment.
     *
     * @return result code for notification towards activity
     */
    @Override
    public int getResultCode() {
        // A failed accept leaves the earlier value in place, because each assignment comes after
        // the DAO calls that can throw.
        return mResultCode;
    }

    /**
     * Asks for confirmation and executes the delete action
     */
    @Override
    protected void onActionButtonDeletePressed() {
        /* store last action type for later handling */
        super.onActionButtonDeletePressed();
        // DELETE is stored before the dialog opens because OK calls onActionButtonAcceptPressed,
        // which picks its branch from mActionType. That call still runs the name 1 and
        // customer-type validation before deleting anything.
        mActionType = "DELETE";

        /* ask for confirmation */
        showQuestionDialog(getString(R.string.question_delete_customer, getCustomer().getName1()), new AlertDialogOkCancelHandler() {
            @Override
            public void onOkButtonPressed() {
                /* switch to delete action handling */
                onActionButtonAcceptPressed();
            }

            // This calls the superclass handler directly through
            // CustomerDetailOverviewFragment.super, so this class's own cancel override is
            // bypassed. That override would rebuild the screen or finish the activity; here
            // mActionType keeps the value DELETE.
            @Override
            public void onCancelButtonPressed() {
                /* cancel the delete action */
                CustomerDetailOverviewFragment.super.onActionButtonCancelPressed();
            }
        });
    }

    /**
     * Executes the update action
     */
    @Override
    protected void onActionButtonUdpatePressed() {
        // The snapshots must be taken before the fields are unlocked, because
        // isOriginalValueChanged in accept compares against them. Customer type and payment term
        // get no snapshot.
        super.onActionButtonUdpatePressed();

        /* gather input edit text fields for later original value snapshot handling */
        SolrozaEditTextLayout customerNoEditTextLayout = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerDetailKdNr);
        SolrozaEditTextLayout companyName1EditTextLayout = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerDetailName1);
        SolrozaEditTextLayout companyName2EditTextLayout = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerDetailName2);
        SolrozaEditTextLayout companyName3EditTextLayout = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerDetailName3);
        SolrozaEditTextLayout streetEditTextLayout = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerDetailStreet);
        SolrozaEditTextLayout countryEditTextLayout = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerDetailCountry);
        SolrozaEditTextLayout postalCodeEditTextLayout = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerDetailPostalCode);
        SolrozaEditTextLayout cityEditTextLayout = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerDetailCity);
        SolrozaEditTextLayout websiteEditTextLayout = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerDetailWebsite);
        SolrozaSpinnerLayout customerLevelSpinnerLayout = (SolrozaSpinnerLayout) getView().findViewById(R.id.layoutSpinnerCustomerOverviewCustomerLevel);
        SolrozaSpinnerLayout businessSectorSpinnerLayout = (SolrozaSpinnerLayout) getView().findViewById(R.id.layoutSpinnerCustomerOverviewBusinessSector);
        SolrozaSpinnerLayout businessSegmentSpinnerLayout = (SolrozaSpinnerLayout) getView().findViewById(R.id.layoutSpinnerCustomerOverviewBusinessSegment);
        SolrozaSpinnerLayout companySpinnerLayout = (SolrozaSpinnerLayout) getView().findViewById(R.id.layoutSpinnerCustomerOverviewCompany);
        SolrozaSpinnerLayout abcSpinnerLayout = (SolrozaSpinnerLayout) getView().findViewById(R.id.layoutSpinnerCustomerOverviewAbc);
        SolrozaSpinnerLayout abcPotentialSpinnerLayout = (SolrozaSpinnerLayout) getView().findViewById(R.id.layoutSpinnerCustomerOverviewAbcPotential);
        SolrozaSpinnerLayout contactTypeSpinnerLayout = (SolrozaSpinnerLayout) getView().findViewById(R.id.layoutSpinnerCustomerOverviewContactType);
        SolrozaSwitchLayout contactStatusToggleButtonSwitchLayout = (SolrozaSwitchLayout) getView().findViewById(R.id.layoutToggleButtonCustomerContactStatus);

        // save original values here, to see which value has been changed during update
        customerNoEditTextLayout.snapshotOriginalValue();
        companyName1EditTextLayout.snapshotOriginalValue();
        companyName2EditTextLayout.snapshotOriginalValue();
        companyName3EditTextLayout.snapshotOriginalValue();
        streetEditTextLayout.snapshotOriginalValue();
        countryEditTextLayout.snapshotOriginalValue();
        postalCodeEditTextLayout.snapshotOriginalValue();
        cityEditTextLayout.snapshotOriginalValue();
        websiteEditTextLayout.snapshotOriginalValue();
        customerLevelSpinnerLayout.snapshotOriginalValue();
        businessSectorSpinnerLayout.snapshotOriginalValue();
        businessSegmentSpinnerLayout.snapshotOriginalValue();
        companySpinnerLayout.snapshotOriginalValue();
        abcSpinnerLayout.snapshotOriginalValue();
        abcPotentialSpinnerLayout.snapshotOriginalValue();
        contactTypeSpinnerLayout.snapshotOriginalValue();
        // The switch is snapshotted too, although accept copies its state on every save whether it
        // changed or not.
        contactStatusToggleButtonSwitchLayout.snapshotOriginalValue();

        /* store last action type for later handling */
        mActionType = "UPDATE";

        /* make input fields editable and show the accept and cancel menu buttons */
        updateInputFields(getView(), true, true);
    }

    /**
     * Stores the changes to the changing history + model.
     */
    @Override
    protected void onActionButtonAcceptPressed() {
        /* gather input edit text fields */
        SolrozaEditTextLayout companyName1EditTextLayout = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerDetailName1);
        SolrozaEditTextLayout companyName2EditTextLayout = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerDetailName2);
        SolrozaEditTextLayout companyName3EditTextLayout = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerDetailName3);
        SolrozaEditTextLayout streetEditTextLayout = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerDetailStreet);
        SolrozaEditTextLayout countryEditTextLayout = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerDetailCountry);
        SolrozaEditTextLayout postalCodeEditTextLayout = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerDetailPostalCode);
        SolrozaEditTextLayout cityEditTextLayout = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerDetailCity);
        SolrozaEditTextLayout websiteEditTextLayout = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerDetailWebsite);
        SolrozaSpinnerLayout customerLevelSpinnerLayout = (SolrozaSpinnerLayout) getView().findViewById(R.id.layoutSpinnerCustomerOverviewCustomerLevel);
        SolrozaSpinnerLayout businessSectorSpinnerLayout = (SolrozaSpinnerLayout) getView().findViewById(R.id.layoutSpinnerCustomerOverviewBusinessSector);
        SolrozaSpinnerLayout businessSegmentSpinnerLayout = (SolrozaSpinnerLayout) getView().findViewById(R.id.layoutSpinnerCustomerOverviewBusinessSegment);
        SolrozaSpinnerLayout companySpinnerLayout = (SolrozaSpinnerLayout) getView().findViewById(R.id.layoutSpinnerCustomerOverviewCompany);
        SolrozaSpinnerLayout abcSpinnerLayout = (SolrozaSpinnerLayout) getView().findViewById(R.id.layoutSpinnerCustomerOverviewAbc);
        SolrozaSpinnerLayout abcPotentialSpinnerLayout = (SolrozaSpinnerLayout) getView().findViewById(R.id.layoutSpinnerCustomerOverviewAbcPotential);
        SolrozaSpinnerLayout contactTypeSpinnerLayout = (SolrozaSpinnerLayout) getView().findViewById(R.id.layoutSpinnerCustomerOverviewContactType);
        SolrozaSpinnerLayout customerTypeSpinnerLayout = (SolrozaSpinnerLayout) getView().findViewById(R.id.layoutSpinnerCustomerOverviewCustomerType);
        SolrozaSwitchLayout contactStatusToggleButtonSwitchLayout = (SolrozaSwitchLayout) getView().findViewById(R.id.layoutToggleButtonCustomerContactStatus);

        // validate input fields
        boolean valid = true;
        // The non-short-circuit &= makes both validate() calls run, so both fields can show their
        // errors at once. If either fails, the method returns before the superclass handler and
        // before any DAO is opened, and the fields stay editable.
        valid &= companyName1EditTextLayout.validate();
        valid &= customerTypeSpinnerLayout.validate();
        if (!valid) {
            /* do nothing */
            return;
        }
        // Reached only with valid input; the superclass step runs before anything is written.
        super.onActionButtonAcceptPressed();

        // Errors are held in these variables and reported in the finally block. After that both
        // DAOs are closed and the form is locked again, whether the save worked or not.
        SolrozaDAOException daoException = null;
        Exception exception = null;
        KundeDAO kundeDao = null;
        ChangeModelDataDAO changeModelDataDao = null;
        try {
            // Writable DAOs are opened for each save and closed in finally; they are separate
            // instances from the read-only DAOs of init. If an open throws, any DAO not yet
            // created stays null and is skipped when closing.
            kundeDao = new KundeDAO(getActivity());
            kundeDao.openToWrite();
            changeModelDataDao = new ChangeModelDataDAO(getActivity());
            changeModelDataDao.openToWrite();

            if ("DELETE".equals(mActionType)) {
                // prepare original values before delete
                Kunde origLocationModel = new Kunde();
                // The delete path uses a bare Kunde that carries only the id. The change entry is
                // added first, and its return value is what a later post-sync receives.
                origLocationModel.setId(getCustomer().getId());

                // store only 'deleted' type for deleted customers
                ChangeModelData changeModelData = changeModelDataDao.addEntryForModel(origLocationModel, "DELETE");

                // delete the current customer
                kundeDao.delete(origLocationModel);

                // user feedback: delete toast
                Toast.makeText(getActivity(), getString(R.string.toast_customer_data_deleted, getCustomer().getName1()), Toast.LENGTH_SHORT).show();

                // notify about the deleted customer
                getSolrozaActivity().notifyModelDataChanged(getCustomer(), "DELETE");

                // set result code
                mResultCode = 2;

                // only customers that are not local only are synced
                if (!getCustomer().isLocalOnly()) {
                    // The toast, the DELETE notification and result code 2 all happen before this
                    // step. The post-sync then gets the change entry, except for a local-only
                    // customer, which is deleted without one.
                    performPostSync(changeModelData);
                }

            } else if ("UPDATE".equals(mActionType) || "INSERT".equals(mActionType)) {
                // build original model with update data
                Kunde origCustomerModel = new Kunde();
                // origCustomerModel collects only the fields whose value differs from its
                // snapshot, plus the id and the status, and each such value is also written into
                // getCustomer(). The change entry therefore holds a delta, while
                // kundeDao.addOrUpdate saves the full customer.
                origCustomerModel.setId(getCustomer().getId()); // also store id on "INSERT" for later reference...

                if (companyName1EditTextLayout.isOriginalValueChanged()) {
                    origCustomerModel.setName1(companyName1EditTextLayout.getText());
                    getCustomer().setName1(companyName1EditTextLayout.getText());
                }
                if (companyName2EditTextLayout.isOriginalValueChanged()) {
                    origCustomerModel.setName2(companyName2EditTextLayout.getText());
                    getCustomer().setName2(companyName2EditTextLayout.getText());
                }
                if (companyName3EditTextLayout.isOriginalValueChanged()) {
                    origCustomerModel.setName3(companyName3EditTextLayout.getText());
                    getCustomer().setName3(companyName3EditTextLayout.getText());
                }
                if (streetEditTextLayout.isOriginalValueChanged()) {
                    origCustomerModel.setStrasse(streetEditTextLayout.getText());
                    getCustomer().setStrasse(streetEditTextLayout.getText());
                }
                if (countryEditTextLayout.isOriginalValueChanged()) {
                    origCustomerModel.setLand(countryEditTextLayout.getText());
                    getCustomer().setLand(countryEditTextLayout.getText());
                }
                if (postalCodeEditTextLayout.isOriginalValueChanged()) {
                    origCustomerModel.setPlz(postalCodeEditTextLayout.getText());
                    getCustomer().setPlz(postalCodeEditTextLayout.getText());
                }
                if (cityEditTextLayout.isOriginalValueChanged()) {
                    origCustomerModel.setOrt(cityEditTextLayout.getText());
                    getCustomer().setOrt(cityEditTextLayout.getText());
                }
                if (websiteEditTextLayout.isOriginalValueChanged()) {
                    origCustomerModel.setWebSite(websiteEditTextLayout.getText());
                    getCustomer().setWebSite(websiteEditTextLayout.getText());
                }
                if (customerLevelSpinnerLayout.isOriginalValueChanged()) {
                    // The id comes from the selected spinner item, read once for the delta model
                    // and once for the customer.
                    origCustomerModel.setKdStufeId(customerLevelSpinnerLayout.getSelectedSpinnerItem().getId());
                    getCustomer().setKdStufeId(customerLevelSpinnerLayout.getSelectedSpinnerItem().getId());
                }
                if (businessSectorSpinnerLayout.isOriginalValueChanged()) {
                    origCustomerModel.setBrancheId(businessSectorSpinnerLayout.getSelectedSpinnerItem().getId());
                    getCustomer().setBrancheId(businessSectorSpinnerLayout.getSelectedSpinnerItem().getId());
                }
                if (businessSegmentSpinnerLayout.isOriginalValueChanged()) {
                    origCustomerModel.setKdGfId(businessSegmentSpinnerLayout.getSelectedSpinnerItem().getId());
                    getCustomer().setKdGfId(businessSegmentSpinnerLayout.getSelectedSpinnerItem().getId());
                }
                if (companySpinnerLayout.isOriginalValueChanged()) {
                    origCustomerModel.setFirmaId(companySpinnerLayout.getSelectedSpinnerItem().getId());
                    getCustomer().setFirmaId(companySpinnerLayout.getSelectedSpinnerItem().getId());
                }
                if (abcSpinnerLayout.isOriginalValueChanged()) {
                    origCustomerModel.setAbcId(abcSpinnerLayout.getSelectedSpinnerItem().getId());
                    getCustomer().setAbcId(abcSpinnerLayout.getSelectedSpinnerItem().getId());
                }
                if (abcPotentialSpinnerLayout.isOriginalValueChanged()) {
                    origCustomerModel.setAbcPotId(abcPotentialSpinnerLayout.getSelectedSpinnerItem().getId());
                    getCustomer().setAbcPotId(abcPotentialSpinnerLayout.getSelectedSpinnerItem().getId());
                }
                if (contactTypeSpinnerLayout.isOriginalValueChanged()) {
                    origCustomerModel.setKontArtId(contactTypeSpinnerLayout.getSelectedSpinnerItem().getId());
                    getCustomer().setKontArtId(contactTypeSpinnerLayout.getSelectedSpinnerItem().getId());
                }
                // Status is copied unconditionally: toJSONObject sends getStatus(), which turns a
                // status left unset into "I", so an unchanged switch would deactivate the customer.
                origCustomerModel.setStatus(contactStatusToggleButtonSwitchLayout.isToggleButtonChecked());
                getCustomer().setStatus(contactStatusToggleButtonSwitchLayout.isToggleButtonChecked());
                if ("INSERT".equals(mActionType)) {
                    // Only an insert stamps the read time, in milliseconds since the epoch, and
                    // takes the chosen customer type. Both values go onto the customer but not
                    // into the change entry.
                    getCustomer().setLeseZeitstempel(new Date().getTime());
                    getCustomer().setAdrArtId(customerTypeSpinnerLayout.getSelectedSpinnerItem().getId());
                }

                // store only updated values to changeHistory
                ChangeModelData changeModelData = changeModelDataDao.addEntryForModel(origCustomerModel, mActionType);

                // save all updated attributes to the model item
                kundeDao.addOrUpdate(getCustomer());

                // An insert is always post-synced, an update only for a customer that is not local
                // only. Either way the customer has already been saved locally before the sync
                // call.
                if ("INSERT".equals(mActionType)) {
                    // new customers are always synced
                    performPostSync(changeModelData);
                } else {
                    // only perform post sync if the current model is not local only
                    if (!getCustomer().isLocalOnly()) {
                        performPostSync(changeModelData);
                    }
                }

                // user feedback: update|save toast
                if ("UPDATE".equals(mActionType)) {
                    // The notification passes the already updated customer object, so listeners
                    // see the saved values.
                    Toast.makeText(getActivity(), getString(R.string.toast_customer_data_changed, getCustomer().getName1()), Toast.LENGTH_SHORT).show();
                    /* publish event -> TODO: use a better event system... */
                    getSolrozaActivity().notifyModelDataChanged(getCustomer(), "UPDATE");
                    mResultCode = 3;
                    markHeadlineAsModified(getView());
                } else if ("INSERT".equals(mActionType)) {
                    Toast.makeText(getActivity(), getString(R.string.toast_customer_data_added, getCustomer().getName1()), Toast.LENGTH_SHORT).show();
                    /* publish event -> TODO: use a better event system... */
                    getSolrozaActivity().notifyModelDataChanged(getCustomer(), "INSERT");
                    // A successful insert sets code 1 and marks the headline as new, the same
                    // marking initScreen gives a customer with a new change entry.
                    mResultCode = 1;
                    markHeadlineAsNew(getView());
                }
            }
        } catch (SolrozaDAOException dao) {
            // A DAO failure and any other exception are kept apart only to pick the message
            // source; both end in the same error dialog.
            daoException = dao;
        } catch (Exception e) {
            exception = e;
        } finally {
            if (null != daoException) {
                showErrorDialog(daoException.getMessage());
            } else if (null != exception) {
                showErrorDialog(exception.getMessage());
            }
            // Each close is guarded because an earlier failure may have left that DAO null; the
            // change DAO is closed before the customer DAO.
            if (null != changeModelDataDao) {
                changeModelDataDao.close();
            }
            if (null != kundeDao) {
                kundeDao.close();
            }
            // finish action mode
            updateInputFields(getView(), false, false);
        }
    }

    /**
     * Resets the changes in the ui and restores the original values
     */
    @Override
    protected void onActionButtonCancelPressed() {
        super.onActionButtonCancelPressed();

        // check if we were in insert mode
        Intent intent = getActivity().getIntent();
        // With a KUNDE_ID, the edit is undone by rebuilding the screen from getCustomer(), which
        // accept has not touched, and then locking the form. Without it, the screen was opened for
        // a new customer, so cancelling closes the activity.
        if (intent.hasExtra("KUNDE_ID")) {
            // Clearing the action type keeps a later accept from reusing the cancelled UPDATE or
            // INSERT.
            mActionType = null;
            initScreen(getView());
            updateInputFields(getView(), false, false);
        } else {
            // cancel == finish
            getActivity().finish();
        }
    }

    /**
     * Inits this fragment
     *
     * @param savedInstanceState
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        // Every DAO is opened read-only here and kept for the fragment's lifetime; initScreen
        // depends on them, so this must run before it.
        mChangeModelDataDao = new ChangeModelDataDAO(getActivity());
        mChangeModelDataDao.openToRead();
        mKundenStufeDao = new KundenStufeDAO(getActivity());
        mKundenStufeDao.openToRead();
        mBrancheDao = new BrancheDAO(getActivity());
        mBrancheDao.openToRead();
        mKundeGfDao = new KundenGfDAO(getActivity());
        mKundeGfDao.openToRead();
        mAbcDao = new AbcDAO(getActivity());
        mAbcDao.openToRead();
        mFirmaDao = new FirmaDAO(getActivity());
        mFirmaDao.openToRead();
        mKontaktArtDao = new KontaktArtDAO(getActivity());
        mKontaktArtDao.openToRead();
        mAdressArtDao = new AdressArtDAO(getActivity());
        mAdressArtDao.openToRead();
        mMitarbeiterDao = new MitarbeiterDAO(getActivity());
        mMitarbeiterDao.openToRead();
        mZahlZielDao = new ZahlZielDAO(getActivity());
        mZahlZielDao.openToRead();
    }

    /**
     * Cleanup
     */
    @Override
    protected void cleanup() {
        // Each close is null-guarded, so cleanup does not fail on a DAO that init never created.
        if (null != mChangeModelDataDao) {
            mChangeModelDataDao.close();
        }
        if (null != mKundenStufeDao) {
            mKundenStufeDao.close();
        }
        if (null != mBrancheDao) {
            mBrancheDao.close();
        }
        if (null != mKundeGfDao) {
            mKundeGfDao.close();
        }
        if (null != mAbcDao) {
            mAbcDao.close();
        }
        if (null != mFirmaDao) {
            mFirmaDao.close();
        }
        if (null != mKontaktArtDao) {
            mKontaktArtDao.close();
        }
        if (null != mAdressArtDao) {
            mAdressArtDao.close();
        }
        if (null != mMitarbeiterDao) {
            mMitarbeiterDao.close();
        }
        if (null != mZahlZielDao) {
            mZahlZielDao.close();
        }
    }

    @Override
    protected int getFragmentLayoutId() {
        // This layout must contain every view id looked up in this class; a missing one makes its
        // cast or method call fail.
        return R.layout.fragment_customer_detail_overview;
    }

    /**
     * Returns the id of this fragment's menu
     *
     * @return menu resource id
     */
    @Override
    protected int getMenuResourceId() {
        // This menu must provide the update, accept and cancel item ids used by updateInputFields;
        // findItem returns null for a missing id, and the following setVisible call would then
        // throw.
        return R.menu.menu_action_bar_customer_detail_overview;
    }

}
