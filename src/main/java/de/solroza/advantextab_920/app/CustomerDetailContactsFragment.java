/*
 * Shows the contacts of one customer as a selectable list next to a read-only detail form, and
 * lets the user add, edit or delete a contact through action-bar buttons. Loading, cancel and sync
 * go through refreshContactsList, which reloads all contacts from the read DAO, picks a row and
 * hands it to refreshContactDetails to fill the form. A list click calls refreshContactDetails
 * directly. updateContactDetailsInputFields then sets which fields can be edited and which menu
 * buttons show. Add and update snapshot each field's value and switch to edit mode; accept
 * validates, writes the contact and a change-log entry through separately opened write DAOs, and
 * may push the change with performPostSync. The inherited mActionType and mMenu carry the pending
 * action and the menu between these calls, and the adapter's selected index decides which contact
 * update, delete and the menu refer to.
 */
package de.solroza.advantextab_920.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.dao.SolrozaDAOException;
import de.solroza.advantextab_920.data.dao.ChangeModelDataDAO;
import de.solroza.advantextab_920.data.dao.SachbearbeiterDAO;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.ChangeModelData;
import de.solroza.advantextab_920.data.model.Sachbearbeiter;
import de.solroza.advantextab_920.ui.AlertDialogOkCancelHandler;
import de.solroza.advantextab_920.ui.AlertDialogOkHandler;
import de.solroza.advantextab_920.ui.adapter.CustomerContactListViewAdapter;
import de.solroza.advantextab_920.ui.form.SolrozaDatePickerLayout;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextLayout;
import de.solroza.advantextab_920.ui.form.SolrozaSwitchLayout;
import de.solroza.advantextab_920.ui.form.validator.EmailFormValidator;
import de.solroza.advantextab_920.ui.form.validator.NonEmptyFormValidator;

import java.util.ArrayList;

/**
 * Fills the hooks of CustomerDetailFragment for the contacts tab: layout, headline, menu, DAO
 * lifecycle and the add, update, delete, accept and cancel actions.
 */
public class CustomerDetailContactsFragment extends CustomerDetailFragment {

    private static final String TAG = CustomerDetailContactsFragment.class.getSimpleName();

    /**
     * Backs the contact list. Update, delete and the menu logic read its selected index, not the
     * ListView's own selection. It is created only when a customer exists and stays null
     * otherwise.
     */
    private CustomerContactListViewAdapter mListAdapter;

    /**
     * Read-only DAO, opened in init and closed in cleanup, used only to load the customer's
     * contacts; writes open their own DAOs in onActionButtonAcceptPressed.
     */
    private SachbearbeiterDAO mSachbearbeiterDao;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // After the superclass has handled the menu, resets it to browse mode with every field
        // locked, so add, update and delete match the currently selected contact.
        updateContactDetailsInputFields(getView(), false, false);
    }

    @Override
    protected void initScreen(final View rootView) {
        super.initScreen(rootView);

        // Without a customer there is nothing to list: the adapter is never created, and the error
        // dialog closes the activity on OK.
        if(getCustomer() != null) {

            final ListView lv = (ListView)rootView.findViewById(R.id.listViewCustomerDetailsContacts);
            // The header row holding the total count is added as non-selectable, which shifts
            // every contact's list position by one; the click handler below relies on that offset.
            lv.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.view_list_header_total_count, null), null, false);

            mListAdapter = new CustomerContactListViewAdapter(getActivity(), new ArrayList<Sachbearbeiter>());
            // Index 0 is preselected so the menu logic has a valid index as soon as contacts are
            // loaded.
            mListAdapter.setSelectedItemPosition(0);
            lv.setAdapter(mListAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Switching rows while an action is pending abandons it through the superclass
                    // cancel. This bypasses this class's override, which would reload the list and
                    // select the first contact instead of the clicked one.
                    if(mActionType != null) {
                        CustomerDetailContactsFragment.super.onActionButtonCancelPressed();
                    }

                    // the list header occupies position 0
                    mListAdapter.setSelectedItemPosition(position -1);
                    mListAdapter.notifyDataSetChanged();

                    // getItemAtPosition on the ListView counts the header, so it gets the raw
                    // position while the adapter gets position - 1. For example, clicking the
                    // first contact gives position 1 and adapter index 0, and both calls refer to
                    // the same contact.
                    final Sachbearbeiter contact = (Sachbearbeiter)parent.getItemAtPosition(position);
                    refreshContactDetails(rootView, contact);
                }
            });

            // A null contact makes refreshContactsList select the first contact, or clear the form
            // when the list is empty.
            refreshContactsList(rootView, null);
        } else {
            showErrorDialog(getString(R.string.error_no_data_found),
                    new AlertDialogOkHandler() {
                        @Override
                        public void onOkButtonPressed() {
                            getActivity().finish();
                        }
                    });
        }
    }

    /**
     * Reloads every contact of the customer and selects the given one by looking it up in the
     * fresh list. A result outside 0..count-1, such as for null or a contact no longer listed,
     * falls back to the first row, and an empty list clears the form. Also updates the header
     * count and the activity's contact tab count.
     */
    private void refreshContactsList(View rootView, Sachbearbeiter contact) {

        final TextView textViewTotalListItemCount = (TextView)rootView.findViewById(R.id.textViewListHeaderTotalCount);
        final ListView lv = (ListView)rootView.findViewById(R.id.listViewCustomerDetailsContacts);

        try {

            mListAdapter.clear();
            // The list is cleared and refilled from the database on every call, so the selection
            // has to be found again in the new contents.
            mListAdapter.addAll(mSachbearbeiterDao.getSachebarbeiterForKunde(getCustomer()));

            int positionToSelect = mListAdapter.getPosition(contact);
            if(positionToSelect >= 0 && positionToSelect < mListAdapter.getCount()) {
                // Both the ListView position and the adapter's own selected index are set, because
                // the menu logic, delete and accept read the adapter's index.
                lv.setSelection(positionToSelect);
                mListAdapter.setSelectedItemPosition(positionToSelect);

                final Sachbearbeiter selectedItem = mListAdapter.getItem(positionToSelect);
                refreshContactDetails(rootView, selectedItem);

            } else if(mListAdapter.getCount() > 0) {
                lv.setSelection(0);
                mListAdapter.setSelectedItemPosition(0);
                refreshContactDetails(rootView, mListAdapter.getItem(0));
            } else {
                refreshContactDetails(rootView, null);
            }

            // The count comes from the adapter, so the header row is not included.
            textViewTotalListItemCount.setText(String.valueOf(mListAdapter.getCount()));

            ((CustomerDetailActivity)getSolrozaActivity()).setTabCountContact(mListAdapter.getCount());

        } catch (SolrozaDAOException e) {
            // DAO failures are shown as a dialog with the exception message.
            showErrorDialog(e.getMessage());
        }
    }

    /**
     * Same reload as the contact-based overload, but it selects by index and has no fallback: an
     * index outside the new list clears the form instead of choosing the first row. For example,
     * after deleting the contact at index 2, index 1 is passed and reselected; after deleting
     * index 0, -1 clears the form. Used after delete and after an API sync.
     */
    private void refreshContactsList(View rootView, int positionToSelect) {

        final TextView textViewTotalListItemCount = (TextView)rootView.findViewById(R.id.textViewListHeaderTotalCount);
        final ListView lv = (ListView)rootView.findViewById(R.id.listViewCustomerDetailsContacts);

        try {

            mListAdapter.clear();
            mListAdapter.addAll(mSachbearbeiterDao.getSachebarbeiterForKunde(getCustomer()));

            if(positionToSelect >= 0 && positionToSelect < mListAdapter.getCount()) {
                lv.setSelection(positionToSelect);
                mListAdapter.setSelectedItemPosition(positionToSelect);

                final Sachbearbeiter selectedItem = mListAdapter.getItem(positionToSelect);
                refreshContactDetails(rootView, selectedItem);

            } else {
                refreshContactDetails(rootView, null);
            }

            textViewTotalListItemCount.setText(String.valueOf(mListAdapter.getCount()));

            ((CustomerDetailActivity)getSolrozaActivity()).setTabCountContact(mListAdapter.getCount());

        } catch (SolrozaDAOException e) {
            showErrorDialog(e.getMessage());
        }
    }

    /**
     * Fills the detail form from one contact, or blanks it for null, and attaches validators and
     * call and mail buttons for that contact. It always ends with every field locked and the menu
     * in browse state.
     */
    private void refreshContactDetails(View rootView, final Sachbearbeiter contact) {

        final SolrozaEditTextLayout layoutName = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContactName);
        final SolrozaEditTextLayout layoutFirstName = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContactFirstName);
        final SolrozaEditTextLayout layoutPhone = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContactPhone);
        final SolrozaEditTextLayout layoutFax = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContactFax);
        final SolrozaEditTextLayout layoutMobile = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContactMobile);
        final SolrozaEditTextLayout layoutPosition = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContactPosition);
        final SolrozaEditTextLayout layoutDepartment = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContactDepartment);
        final SolrozaEditTextLayout layoutComment = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContactComment);
        final SolrozaEditTextLayout layoutTitle = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContactTitle);
        final SolrozaEditTextLayout layoutSalutation = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContactSalutation);
        final SolrozaEditTextLayout layoutMail = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContactMail);
        final SolrozaDatePickerLayout layoutBirthday = (SolrozaDatePickerLayout) rootView.findViewById(R.id.layoutDatePickerCustomerContactBirthdate);
        final SolrozaSwitchLayout layoutStatus = (SolrozaSwitchLayout) rootView.findViewById(R.id.layoutSwitchCustomerContactStatus);

        final ImageButton btnPhoneCall = (ImageButton)rootView.findViewById(R.id.imageButtonCustomerDetailContactPhoneCall);
        final ImageButton btnMobileCall = (ImageButton)rootView.findViewById(R.id.imageButtonCustomerDetailContactMobileCall);
        final ImageButton btnMailSend = (ImageButton)rootView.findViewById(R.id.imageButtonCustomerDetailContactMailSend);

        if(contact != null) {

            // These menu changes are provisional: the closing updateContactDetailsInputFields call
            // recomputes update and delete visibility from the adapter's selected item.
            if(mMenu != null) {

                if(contact.isLocalOnly()) {
                    mMenu.findItem(R.id.actionButtonDelete).setVisible(true);
                }

                mMenu.findItem(R.id.actionButtonUpdate).setVisible(true);
            }

            layoutName.setText(contact.getName());
            layoutFirstName.setText(contact.getVorname());
            layoutPhone.setText(contact.getTelefonNorm());
            layoutFax.setText(contact.getTelefaxNorm());
            layoutMobile.setText(contact.getMobilNorm());
            layoutPosition.setText(contact.getPosition());
            layoutDepartment.setText(contact.getAbteilung());
            layoutComment.setText(contact.getBemerk());
            layoutTitle.setText(contact.getTitel());
            layoutSalutation.setText(contact.getAnrede());
            layoutMail.setText(contact.getEmail());
            layoutBirthday.setText(contact.getGeburtstagAsString());
            layoutStatus.setToggleButtonChecked(contact.isStatusActive());

            // Validators are attached again on every refresh: the name must not be empty and the
            // mail must be a valid address. Accept calls validate on just these two fields.
            layoutName.setFormValidator(new NonEmptyFormValidator(getActivity()));
            layoutMail.setFormValidator(new EmailFormValidator(getActivity()));

            // Each button is shown only for a non-empty number or address. Its listener captures
            // this contact, so a later refresh replaces it with one bound to the new contact.
            if(!TextUtils.isEmpty(contact.getTelefonNorm())) {

                btnPhoneCall.setVisibility(View.VISIBLE);
                btnPhoneCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intentMakePhoneCall(contact.getTelefonNorm());
                    }
                });
            } else {
                btnPhoneCall.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(contact.getMobilNorm())) {

                btnMobileCall.setVisibility(View.VISIBLE);
                btnMobileCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intentMakePhoneCall(contact.getMobilNorm());
                    }
                });
            } else {
                btnMobileCall.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(contact.getEmail())) {

                btnMailSend.setVisibility(View.VISIBLE);
                btnMailSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intentSendMail(contact.getEmail());
                    }
                });
            } else {
                btnMailSend.setVisibility(View.GONE);
            }
        } else {
            // With no contact, every field and the switch are reset and all three action buttons
            // hidden, so nothing from a previous contact stays visible.
            layoutName.setText("");
            layoutFirstName.setText("");
            layoutPhone.setText("");
            layoutFax.setText("");
            layoutMobile.setText("");
            layoutPosition.setText("");
            layoutDepartment.setText("");
            layoutComment.setText("");
            layoutTitle.setText("");
            layoutSalutation.setText("");
            layoutMail.setText("");
            layoutBirthday.setText("");
            layoutStatus.setToggleButtonChecked(false);
            btnMailSend.setVisibility(View.GONE);
            btnMobileCall.setVisibility(View.GONE);
            btnPhoneCall.setVisibility(View.GONE);

            if(mMenu != null) {

                mMenu.findItem(R.id.actionButtonDelete).setVisible(false);
                mMenu.findItem(R.id.actionButtonUpdate).setVisible(false);
            }
        }

        // Runs in both branches, so showing a contact always leaves the form read-only and the
        // menu in browse mode.
        updateContactDetailsInputFields(rootView, false, false);
    }

    @Override
    protected String getHeadlineText() {
        return getString(R.string.headline_customer_details_contacts);
    }

    @Override
    protected String getSubHeadlineText() {

        // Empty when no customer is set; otherwise the name followed by the customer number, e.g.
        // name North Depot and number 10042 give "North Depot [10042]".
        String subHeadlineText = "";

        if(getCustomer() != null) {
            subHeadlineText = String.format("%s [%s]", getCustomer().getName1(), getCustomer().getKdNr());
        }

        return subHeadlineText;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_customer_detail_contacts;
    }

    @Override
    protected void init(Bundle fragmentState) {
        // Opens the read DAO that refreshContactsList queries; cleanup closes it again.
        mSachbearbeiterDao = new SachbearbeiterDAO(getActivity());
        mSachbearbeiterDao.openToRead();
    }

    @Override
    protected void cleanup() {
        mSachbearbeiterDao.close();
    }

    @Override
    protected void onApiSyncDone() {

        final View rootView = getView();

        // After a sync the list is reloaded and the same index reselected. If the list has shrunk
        // below that index, the form is cleared rather than falling back to the first row.
        refreshContactsList(rootView, mListAdapter.getSelectedItemPosition());
    }

    @Override
    protected void onModelDataChanged(SolrozaModel model, String tableName) {
    }

    @Override
    protected int getHeadlineIconId() {
        return R.drawable.ic_contacts;
    }

    @Override
    protected int getMenuResourceId() {
        return R.menu.menu_action_bar_customer_detail_contacts;
    }

    /**
     * edit sets whether every form field accepts input. state chooses the menu: true shows only
     * accept and cancel for a pending action. false shows add, plus update and delete for the
     * selected contact, with delete offered only for a local-only contact.
     */
    private void updateContactDetailsInputFields(View rootView, boolean edit, boolean state) {

        final SolrozaEditTextLayout layoutName = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContactName);
        final SolrozaEditTextLayout layoutFirstName = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContactFirstName);
        final SolrozaEditTextLayout layoutPhone = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContactPhone);
        final SolrozaEditTextLayout layoutFax = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContactFax);
        final SolrozaEditTextLayout layoutMobile = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContactMobile);
        final SolrozaEditTextLayout layoutPosition = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContactPosition);
        final SolrozaEditTextLayout layoutDepartment = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContactDepartment);
        final SolrozaEditTextLayout layoutComment = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContactComment);
        final SolrozaEditTextLayout layoutTitle = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContactTitle);
        final SolrozaEditTextLayout layoutSalutation = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContactSalutation);
        final SolrozaEditTextLayout layoutMail = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerContactMail);
        final SolrozaDatePickerLayout layoutBirthday = (SolrozaDatePickerLayout) rootView.findViewById(R.id.layoutDatePickerCustomerContactBirthdate);
        final SolrozaSwitchLayout layoutStatus = (SolrozaSwitchLayout) rootView.findViewById(R.id.layoutSwitchCustomerContactStatus);

        if(edit) {
            layoutName.setInputEnabled(true);
            layoutFirstName.setInputEnabled(true);
            layoutPhone.setInputEnabled(true);
            layoutFax.setInputEnabled(true);
            layoutMobile.setInputEnabled(true);
            layoutPosition.setInputEnabled(true);
            layoutPhone.setInputEnabled(true);
            layoutDepartment.setInputEnabled(true);
            layoutComment.setInputEnabled(true);
            layoutTitle.setInputEnabled(true);
            layoutMail.setInputEnabled(true);
            layoutSalutation.setInputEnabled(true);
            layoutBirthday.setInputEnabled(true);
            layoutStatus.setToggleButtonEnabled(true);
        } else {
            layoutName.setInputEnabled(false);
            layoutFirstName.setInputEnabled(false);
            layoutPhone.setInputEnabled(false);
            layoutFax.setInputEnabled(false);
            layoutMobile.setInputEnabled(false);
            layoutPosition.setInputEnabled(false);
            layoutPhone.setInputEnabled(false);
            layoutDepartment.setInputEnabled(false);
            layoutComment.setInputEnabled(false);
            layoutTitle.setInputEnabled(false);
            layoutSalutation.setInputEnabled(false);
            layoutMail.setInputEnabled(false);
            layoutBirthday.setInputEnabled(false);
            layoutStatus.setToggleButtonEnabled(false);
        }

        if(mMenu != null) {

            if(state) {

                mMenu.findItem(R.id.actionButtonUpdate).setVisible(false);
                mMenu.findItem(R.id.actionButtonAdd).setVisible(false);
                mMenu.findItem(R.id.actionButtonDelete).setVisible(false);
                mMenu.findItem(R.id.actionButtonAccept).setVisible(true);
                mMenu.findItem(R.id.actionButtonCancel).setVisible(true);
            } else {
                // Add stays available in browse mode even when the list is empty.
                mMenu.findItem(R.id.actionButtonAdd).setVisible(true);

                // getItem below requires the adapter's selected index to be within 0..count-1
                // whenever the list is not empty. Without a customer there is no adapter.
                if(mListAdapter != null && mListAdapter.getCount() > 0) {
                    mMenu.findItem(R.id.actionButtonUpdate).setVisible(true);

                    final Sachbearbeiter selectedItem = mListAdapter.getItem(mListAdapter.getSelectedItemPosition());

                    if(selectedItem.isLocalOnly()) {
                        mMenu.findItem(R.id.actionButtonDelete).setVisible(true);
                    } else {
                        mMenu.findItem(R.id.actionButtonDelete).setVisible(false);
                    }

                } else {
                    mMenu.findItem(R.id.actionButtonUpdate).setVisible(false);
                    mMenu.findItem(R.id.actionButtonDelete).setVisible(false);
                }

                // Accept and cancel belong only to a pending action, so browse mode always hides
                // them.
                mMenu.findItem(R.id.actionButtonAccept).setVisible(false);
                mMenu.findItem(R.id.actionButtonCancel).setVisible(false);
            }
        }
    }

    /**
     * Starts an insert: clears the form and snapshots the empty values, so on accept
     * isOriginalValueChanged reports exactly the fields the user filled in. It then sets
     * mActionType to INSERT and unlocks the fields, with only accept and cancel in the menu.
     */
    @Override
    protected void onActionButtonAddPressed() {
        super.onActionButtonAddPressed();

        final SolrozaEditTextLayout layoutName = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactName);
        final SolrozaEditTextLayout layoutFirstName = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactFirstName);
        final SolrozaEditTextLayout layoutPhone = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactPhone);
        final SolrozaEditTextLayout layoutFax = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactFax);
        final SolrozaEditTextLayout layoutMobile = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactMobile);
        final SolrozaEditTextLayout layoutPosition = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactPosition);
        final SolrozaEditTextLayout layoutDepartment = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactDepartment);
        final SolrozaEditTextLayout layoutComment = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactComment);
        final SolrozaEditTextLayout layoutTitle = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactTitle);
        final SolrozaEditTextLayout layoutSalutation = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactSalutation);
        final SolrozaEditTextLayout layoutMail = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactMail);
        final SolrozaDatePickerLayout layoutBirthday = (SolrozaDatePickerLayout) getView().findViewById(R.id.layoutDatePickerCustomerContactBirthdate);
        final SolrozaSwitchLayout layoutStatus = (SolrozaSwitchLayout) getView().findViewById(R.id.layoutSwitchCustomerContactStatus);

        layoutName.setText("");
        layoutFirstName.setText("");
        layoutPhone.setText("");
        layoutFax.setText("");
        layoutMobile.setText("");
        layoutPosition.setText("");
        layoutDepartment.setText("");
        layoutComment.setText("");
        layoutTitle.setText("");
        layoutSalutation.setText("");
        layoutMail.setText("");
        layoutBirthday.setText("");
        layoutStatus.setToggleButtonChecked(false);


        // The snapshot must follow the clearing. A snapshot of the previous contact's values would
        // mark every field that held a value as changed.
        layoutName.snapshotOriginalValue();
        layoutFirstName.snapshotOriginalValue();
        layoutPhone.snapshotOriginalValue();
        layoutFax.snapshotOriginalValue();
        layoutMobile.snapshotOriginalValue();
        layoutPosition.snapshotOriginalValue();
        layoutDepartment.snapshotOriginalValue();
        layoutComment.snapshotOriginalValue();
        layoutTitle.snapshotOriginalValue();
        layoutSalutation.snapshotOriginalValue();
        layoutMail.snapshotOriginalValue();
        layoutBirthday.snapshotOriginalValue();
        layoutStatus.snapshotOriginalValue();

        mActionType = "INSERT";

        updateContactDetailsInputFields(getView(), true, true);
    }

    /**
     * Starts an edit of the selected contact by snapshotting the values currently shown, so accept
     * writes only fields that differ from them. This override does not assign mActionType; accept
     * takes its UPDATE branch only if mActionType holds "UPDATE".
     */
    @Override
    protected void onActionButtonUdpatePressed() {
        super.onActionButtonUdpatePressed();

        final SolrozaEditTextLayout layoutName = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactName);
        final SolrozaEditTextLayout layoutFirstName = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactFirstName);
        final SolrozaEditTextLayout layoutPhone = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactPhone);
        final SolrozaEditTextLayout layoutFax = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactFax);
        final SolrozaEditTextLayout layoutMobile = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactMobile);
        final SolrozaEditTextLayout layoutPosition = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactPosition);
        final SolrozaEditTextLayout layoutDepartment = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactDepartment);
        final SolrozaEditTextLayout layoutComment = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactComment);
        final SolrozaEditTextLayout layoutTitle = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactTitle);
        final SolrozaEditTextLayout layoutSalutation = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactSalutation);
        final SolrozaEditTextLayout layoutMail = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactMail);
        final SolrozaDatePickerLayout layoutBirthday = (SolrozaDatePickerLayout) getView().findViewById(R.id.layoutDatePickerCustomerContactBirthdate);
        final SolrozaSwitchLayout layoutStatus = (SolrozaSwitchLayout) getView().findViewById(R.id.layoutSwitchCustomerContactStatus);

        layoutName.snapshotOriginalValue();
        layoutFirstName.snapshotOriginalValue();
        layoutPhone.snapshotOriginalValue();
        layoutFax.snapshotOriginalValue();
        layoutMobile.snapshotOriginalValue();
        layoutPosition.snapshotOriginalValue();
        layoutDepartment.snapshotOriginalValue();
        layoutComment.snapshotOriginalValue();
        layoutTitle.snapshotOriginalValue();
        layoutSalutation.snapshotOriginalValue();
        layoutMail.snapshotOriginalValue();
        layoutBirthday.snapshotOriginalValue();
        layoutStatus.snapshotOriginalValue();

        updateContactDetailsInputFields(getView(), true, true);
    }

    @Override
    protected void onActionButtonDeletePressed() {
        // Asks for confirmation using the selected contact's name. OK runs this class's accept,
        // whose DELETE branch acts on the adapter's selected item. Cancel uses the superclass
        // cancel, so the list is not reloaded.
        super.onActionButtonDeletePressed();

        final Sachbearbeiter selection = mListAdapter.getItem(mListAdapter.getSelectedItemPosition());

        showQuestionDialog(getString(R.string.question_delete_contact, selection.getName()), new AlertDialogOkCancelHandler() {
            @Override
            public void onOkButtonPressed() {
                onActionButtonAcceptPressed();
            }

            @Override
            public void onCancelButtonPressed() {
                CustomerDetailContactsFragment.super.onActionButtonCancelPressed();
            }
        });
    }

    @Override
    protected void onActionButtonCancelPressed() {
        // Ends a pending action and reloads the list with the first contact selected, which
        // refills the form from the reloaded data and discards unsaved input. For example,
        // cancelling an edit of the third contact shows the first one.
        super.onActionButtonCancelPressed();

        refreshContactsList(getView(), null);
    }

    @Override
    protected void onActionButtonAcceptPressed() {

        final SolrozaEditTextLayout layoutName = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactName);
        final SolrozaEditTextLayout layoutFirstName = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactFirstName);
        final SolrozaEditTextLayout layoutPhone = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactPhone);
        final SolrozaEditTextLayout layoutFax = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactFax);
        final SolrozaEditTextLayout layoutMobile = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactMobile);
        final SolrozaEditTextLayout layoutPosition = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactPosition);
        final SolrozaEditTextLayout layoutDepartment = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactDepartment);
        final SolrozaEditTextLayout layoutComment = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactComment);
        final SolrozaEditTextLayout layoutTitle = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactTitle);
        final SolrozaEditTextLayout layoutSalutation = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactSalutation);
        final SolrozaEditTextLayout layoutMail = (SolrozaEditTextLayout) getView().findViewById(R.id.layoutEditCustomerContactMail);
        final SolrozaDatePickerLayout layoutBirthday = (SolrozaDatePickerLayout) getView().findViewById(R.id.layoutDatePickerCustomerContactBirthdate);
        final SolrozaSwitchLayout layoutStatus = (SolrozaSwitchLayout) getView().findViewById(R.id.layoutSwitchCustomerContactStatus);

        boolean performAction = true;

        if(("UPDATE".equals(mActionType)) || ("INSERT".equals(mActionType))) {

            boolean validate = true;

            // &= evaluates both validate calls even when the first fails, so the name and the mail
            // field can both show their errors at once.
            validate &= layoutName.validate();
            validate &= layoutMail.validate();

            performAction = validate;
        }

        if(performAction) {

            // The superclass accept runs only after validation has passed.
            super.onActionButtonAcceptPressed();

            Sachbearbeiter contact = null;

            // The target is read from the adapter's selected index before any reload changes it;
            // for INSERT it stays null.
            if(("UPDATE".equals(mActionType)) || ("DELETE".equals(mActionType))) {
                contact = mListAdapter.getItem(mListAdapter.getSelectedItemPosition());
            }

            // Declared outside try and null-checked in finally, so a failure while constructing or
            // opening either DAO still closes whichever one was created.
            SachbearbeiterDAO daoSachbearbeiter = null;
            ChangeModelDataDAO daoChangeModel = null;

            try {

                daoSachbearbeiter = new SachbearbeiterDAO(getActivity());
                daoSachbearbeiter.openToWrite();

                daoChangeModel = new ChangeModelDataDAO(getActivity());
                daoChangeModel.openToWrite();

                ChangeModelData changeModelData = null;

                if("DELETE".equals(mActionType)) {
                    // Only the id is copied into a fresh object, and that object is what the
                    // change log and the delete receive.
                    final Sachbearbeiter sbToDelete = new Sachbearbeiter();
                    sbToDelete.setId(contact.getId());

                    // The change-log entry is written before the row is deleted, and its result is
                    // what performPostSync sends.
                    changeModelData = daoChangeModel.addEntryForModel(sbToDelete, "DELETE");

                    daoSachbearbeiter.delete(sbToDelete);

                    Toast.makeText(getActivity(), getString(R.string.toast_contact_data_deleted, contact.getName()), Toast.LENGTH_SHORT).show();
                    // Reselects the row above the deleted one: deleting index 3 selects index 2,
                    // while deleting index 0 passes -1 and clears the form.
                    refreshContactsList(getView(), mListAdapter.getSelectedItemPosition() - 1);

                    // Nothing is pushed when either the customer or the contact is flagged
                    // local-only.
                    if((!getCustomer().isLocalOnly()) && (!contact.isLocalOnly())) {
                        performPostSync(changeModelData);
                    }
                } else if("INSERT".equals(mActionType)) {

                    final Sachbearbeiter sbToInsert = new Sachbearbeiter();
                    // The new id comes from the contact DAO before the object is logged or saved.
                    sbToInsert.setId(daoSachbearbeiter.getNewInsertId());

                    // Because the snapshot was taken of empty fields, only fields the user typed
                    // into are set; the others stay unset on the new object.
                    if(layoutName.isOriginalValueChanged()) {sbToInsert.setName(layoutName.getText());}
                    if(layoutFirstName.isOriginalValueChanged()) {sbToInsert.setVorname(layoutFirstName.getText());}
                    if(layoutPosition.isOriginalValueChanged()) {sbToInsert.setPosition(layoutPosition.getText());}
                    if(layoutDepartment.isOriginalValueChanged()) {sbToInsert.setAbteilung(layoutDepartment.getText());}
                    if(layoutFax.isOriginalValueChanged()) {sbToInsert.setTelefaxNorm(layoutFax.getText());}
                    if(layoutPhone.isOriginalValueChanged()) {sbToInsert.setTelefonNorm(layoutPhone.getText());}
                    if(layoutMobile.isOriginalValueChanged()) {sbToInsert.setMobilNorm(layoutMobile.getText());}
                    if(layoutComment.isOriginalValueChanged()) {sbToInsert.setBemerk(layoutComment.getText());}
                    if(layoutTitle.isOriginalValueChanged()) {sbToInsert.setTitel(layoutTitle.getText());}
                    if(layoutSalutation.isOriginalValueChanged()) {sbToInsert.setAnrede(layoutSalutation.getText());}
                    if(layoutMail.isOriginalValueChanged()) {sbToInsert.setEmail(layoutMail.getText());}
                    if(layoutBirthday.isOriginalValueChanged()) {sbToInsert.setGeburtstag(layoutBirthday.getText());}

                    // Unlike the text fields, the status is written whether or not the switch was
                    // changed.
                    sbToInsert.setStatus(layoutStatus.isToggleButtonChecked());

                    // Links the contact to its customer by the customer's table name and id.
                    sbToInsert.setTableName(getCustomer().getTableNameForDAO());
                    sbToInsert.setTableId(getCustomer().getId());

                    changeModelData = daoChangeModel.addEntryForModel(sbToInsert, mActionType);

                    daoSachbearbeiter.addOrUpdate(sbToInsert);

                    Toast.makeText(getActivity(), getString(R.string.toast_contact_data_added, sbToInsert.getName()), Toast.LENGTH_SHORT).show();
                    // Passes the new object so the reload can select it; if it is not found, the
                    // first contact is selected.
                    refreshContactsList(getView(), sbToInsert);

                    // Only the customer's flag is checked here, while update and delete also check
                    // the contact's.
                    if(!getCustomer().isLocalOnly()) {
                        performPostSync(changeModelData);
                    }
                } else if("UPDATE".equals(mActionType)) {

                    // sbToUpdate is a delta for the change log: the id and only the changed
                    // fields. The same changes go into the full contact, which is what gets saved.
                    // Example: if only the phone changed, the log entry carries the id, the phone
                    // and the customer link, and the saved row keeps all other values of contact.
                    final Sachbearbeiter sbToUpdate = new Sachbearbeiter();
                    sbToUpdate.setId(contact.getId());

                    if(layoutName.isOriginalValueChanged()) {sbToUpdate.setName(layoutName.getText()); contact.setName(layoutName.getText());}
                    if(layoutFirstName.isOriginalValueChanged()) {sbToUpdate.setVorname(layoutFirstName.getText()); contact.setVorname(layoutFirstName.getText());}
                    if(layoutPosition.isOriginalValueChanged()) {sbToUpdate.setPosition(layoutPosition.getText()); contact.setPosition(layoutPosition.getText());}
                    if(layoutDepartment.isOriginalValueChanged()) {sbToUpdate.setAbteilung(layoutDepartment.getText()); contact.setAbteilung(layoutDepartment.getText());}
                    if(layoutFax.isOriginalValueChanged()) {sbToUpdate.setTelefaxNorm(layoutFax.getText()); contact.setTelefaxNorm(layoutFax.getText());}
                    if(layoutPhone.isOriginalValueChanged()) {sbToUpdate.setTelefonNorm(layoutPhone.getText()); contact.setTelefonNorm(layoutPhone.getText());}
                    if(layoutMobile.isOriginalValueChanged()) {sbToUpdate.setMobilNorm(layoutMobile.getText()); contact.setMobilNorm(layoutMobile.getText());}
                    if(layoutComment.isOriginalValueChanged()) {sbToUpdate.setBemerk(layoutComment.getText()); contact.setBemerk(layoutComment.getText());}
                    if(layoutTitle.isOriginalValueChanged()) {sbToUpdate.setTitel(layoutTitle.getText()); contact.setTitel(layoutTitle.getText());}
                    if(layoutSalutation.isOriginalValueChanged()) {sbToUpdate.setAnrede(layoutSalutation.getText()); contact.setAnrede(layoutSalutation.getText());}
                    if(layoutMail.isOriginalValueChanged()) {sbToUpdate.setEmail(layoutMail.getText()); contact.setEmail(layoutMail.getText());}
                    if(layoutBirthday.isOriginalValueChanged()) {sbToUpdate.setGeburtstag(layoutBirthday.getText()); contact.setGeburtstag(layoutBirthday.getText());}
                    // Unlike insert, the status is written only if the switch differs from its
                    // snapshot.
                    if(layoutStatus.isOriginalValueChanged()) {sbToUpdate.setStatus(layoutStatus.isToggleButtonChecked()); contact.setStatus(layoutStatus.isToggleButtonChecked());}

                    sbToUpdate.setTableName(getCustomer().getTableNameForDAO());
                    sbToUpdate.setTableId(getCustomer().getId());

                    changeModelData = daoChangeModel.addEntryForModel(sbToUpdate, "UPDATE");

                    daoSachbearbeiter.addOrUpdate(contact);

                    Toast.makeText(getActivity(), getString(R.string.toast_contact_data_changed, contact.getName()), Toast.LENGTH_SHORT).show();
                    // Passing the edited contact lets the reload select the same entry again.
                    refreshContactsList(getView(), contact);

                    if((!getCustomer().isLocalOnly()) && (!contact.isLocalOnly())) {
                        performPostSync(changeModelData);
                    }
                }

                // Returns the form and menu to browse mode after a successful action. On an
                // exception this step is skipped and an error dialog shows instead.
                updateContactDetailsInputFields(getView(), false, false);

            } catch (Exception e) {
                showErrorDialog(e.getMessage());
            } finally {
                if(daoChangeModel != null) {
                    daoChangeModel.close();
                }
                if(daoSachbearbeiter != null) {
                    daoSachbearbeiter.close();
                }
            }
        }
    }
}
