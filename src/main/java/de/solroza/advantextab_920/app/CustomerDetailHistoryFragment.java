/*
 * Shows one customer's contact history as a filterable list beside a detail form, and lets the
 * user add, change, delete, follow up, photograph and message about History rows. initScreen wires
 * the filters, list, follow-up button, rating buttons and message popup. refreshHistoryList
 * reloads the adapter from HistoryDAO under the current filters and picks a row, and
 * refreshHistoryDetails fills the form from it and returns the form to read-only mode. Add and
 * onActionButtonUdpatePressed switch the form to editing, and onActionButtonAcceptPressed writes
 * the change through write DAOs plus a change record that performPostSync may push. The read DAOs
 * opened in init are shared by all of these until cleanup.
 */
package de.solroza.advantextab_920.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.dao.SolrozaDAOException;
import de.solroza.advantextab_920.data.dao.BereichDAO;
import de.solroza.advantextab_920.data.dao.ChangeModelDataDAO;
import de.solroza.advantextab_920.data.dao.DocTypeDAO;
import de.solroza.advantextab_920.data.dao.DocumentDAO;
import de.solroza.advantextab_920.data.dao.HistoryDAO;
import de.solroza.advantextab_920.data.dao.HistoryKanalDAO;
import de.solroza.advantextab_920.data.dao.HistoryKategorieDAO;
import de.solroza.advantextab_920.data.dao.HistoryRichtungDAO;
import de.solroza.advantextab_920.data.dao.HistoryVorgangDAO;
import de.solroza.advantextab_920.data.dao.JpgDAO;
import de.solroza.advantextab_920.data.dao.MessageDAO;
import de.solroza.advantextab_920.data.dao.MitarbeiterDAO;
import de.solroza.advantextab_920.data.dao.SachbearbeiterDAO;
import de.solroza.advantextab_920.data.dao.StatusDAO;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Bereich;
import de.solroza.advantextab_920.data.model.ChangeModelData;
import de.solroza.advantextab_920.data.model.DocType;
import de.solroza.advantextab_920.data.model.Document;
import de.solroza.advantextab_920.data.model.History;
import de.solroza.advantextab_920.data.model.HistoryKategorie;
import de.solroza.advantextab_920.data.model.HistoryVorgang;
import de.solroza.advantextab_920.data.model.Jpg;
import de.solroza.advantextab_920.data.model.Message;
import de.solroza.advantextab_920.data.model.Mitarbeiter;
import de.solroza.advantextab_920.data.model.Sachbearbeiter;
import de.solroza.advantextab_920.data.model.Status;
import de.solroza.advantextab_920.login.LoginManager;
import de.solroza.advantextab_920.ui.AlertDialogOkCancelHandler;
import de.solroza.advantextab_920.ui.AlertDialogOkHandler;
import de.solroza.advantextab_920.ui.OnMultiSelectChangedListener;
import de.solroza.advantextab_920.ui.SlidingLayer;
import de.solroza.advantextab_920.ui.adapter.CustomerHistoryListViewAdapter;
import de.solroza.advantextab_920.ui.form.SolrozaCheckableImageButton;
import de.solroza.advantextab_920.ui.form.SolrozaDatePickerSingleLineLayout;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextLayout;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextSingleLineLayout;
import de.solroza.advantextab_920.ui.form.SolrozaMultiSelectLayout;
import de.solroza.advantextab_920.ui.form.SolrozaSpinnerLayout;
import de.solroza.advantextab_920.ui.form.validator.NonEmptyFormValidator;
import de.solroza.advantextab_920.ui.model.PleaseSelectSpinnerItem;
import de.solroza.advantextab_920.ui.model.SpinnerItem;
import de.solroza.advantextab_920.util.DateUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements the checkable-button listener itself, so the three rating buttons share one
 * exclusive-selection handler, onCheckedChanged.
 */
public class CustomerDetailHistoryFragment extends CustomerDetailFragment
        implements SolrozaCheckableImageButton.OnCheckedChangeListener {

    private final static String TAG = CustomerDetailHistoryFragment.class.getSimpleName();

    /**
     * Backs the history ListView. Its selected position is zero-based and excludes the header, and
     * it is the row that update, delete, camera, follow-up and cancel treat as the current
     * History.
     */
    private CustomerHistoryListViewAdapter mListAdapter;

    /**
     * Read DAOs opened in init and closed in cleanup. Writes in onActionButtonAcceptPressed and
     * onActivityResult use separate DAOs opened for writing and closed right after.
     */
    private HistoryDAO mHistoryDao;
    private BereichDAO mBereichDao;
    private SachbearbeiterDAO mSachbearbeiterDao;
    private HistoryKategorieDAO mHistKatDao;
    private DocumentDAO mDocumentDao;
    private DocTypeDAO mDocTypeDao;
    private JpgDAO mJpgDao;
    private MitarbeiterDAO mMitarbeiterDAO;
    private HistoryKanalDAO mHistKanalDao;
    private HistoryRichtungDAO mHistRichtDao;
    private HistoryVorgangDAO mHistVorgDao;
    private MessageDAO mMessageDAO;

    /**
     * Process number of the History last shown by refreshHistoryDetails, or 0 for none. A new
     * History gets it only when non-zero; add and update reset it, and the follow-up button may
     * fill it from lastHistoryID.
     */
    private int VorgangsNr = 0;
    /**
     * Id of the last History shown in the details. A null history does not reset it, so it keeps
     * the previous row's id; the message popup and the follow-up fallback read it.
     */
    private int lastHistoryID;
    /**
     * True while the form is in add or update mode. Only then does a category pick copy its
     * defaults and updateEditDateLabel preset the appointment end.
     */
    private boolean isHistoryChangeable;
    /**
     * Update mode only: the first category selection callback after the listener is set just turns
     * this true, so the stored channel, process and direction survive entering edit mode.
     */
    private boolean changeHistory;
    private StatusDAO mStatusDao;
    private ListView mListViewHistory;
    /**
     * While true, both refreshHistoryList overloads return at once; the clear-filter button uses
     * it so three clearSelection calls lead to one reload.
     */
    private boolean isListRefreshBlocked;
    /**
     * The rating button that is checked, or null. On accept its custom tag becomes the History
     * success value.
     */
    private SolrozaCheckableImageButton mCurrentCheckedButton;
    /**
     * Set by the follow-up button and cleared by the add button. While set, an inserted History
     * gets potentialParentHistoryID as parent and the parent's process number.
     */
    private boolean isFolgeHistory = false;
    /**
     * Stays -1 until the follow-up button captures the selected row's id.
     */
    private int potentialParentHistoryID = -1;

    @Override
    protected void initScreen(View v) {
        super.initScreen(v);

        try {
            // Without a customer there is nothing to list, so the activity is closed after the
            // user confirms the error.
            if (getCustomer() == null) {
                String errorText = getString(R.string.error_no_data_found);
                showErrorDialog(errorText, new AlertDialogOkHandler() {
                    @Override
                    public void onOkButtonPressed() {
                        getActivity().finish();
                    }
                });
            } else {
                // Get ListView of History
                mListViewHistory = (ListView) v.findViewById(R.id.listViewCustomerDetailHistory);

                // Inflate View with row to display "Showing x of y items." text at top of history.
                LayoutInflater headerInflater = getActivity().getLayoutInflater();
                // The header takes list position 0, so every click position is one more than the
                // adapter index; the item click listener below relies on that.
                View headerView = headerInflater.inflate(
                        R.layout.view_list_header_total_filtered_count_, null);
                mListViewHistory.addHeaderView(headerView);


                // The sliding panel holding the history filters.

                // Get reference to the panel
                final SlidingLayer mSlidingLayerHistoryFilter = (SlidingLayer) v
                        .findViewById(R.id.slidingLayerCustomerHistory);

                // Get Button which opens the panel when clicked
                ImageButton openSlidingPanelButton = (ImageButton) v
                        .findViewById(R.id.imageButtonCustomerHistoryPanelOpen);
                // Looked up from the same id as mSlidingLayerHistoryFilter, so both names refer to
                // one panel.
                final SlidingLayer mSlidingPanel = (SlidingLayer) v
                        .findViewById(R.id.slidingLayerCustomerHistory);
                // Add listener to toggle the panel between opened and closed state.
                openSlidingPanelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Scrolls to the top before toggling; the background image shows while the
                        // panel is closed and hides while it is open.
                        mListViewHistory.setSelection(0);
                        if (mSlidingLayerHistoryFilter.isOpened()) {
                            showBackgroundImage();
                            mSlidingPanel.closeLayer(true);
                        } else {
                            mSlidingPanel.openLayer(true);
                            hideBackgroundImage();
                        }
                    }
                });


                // Starts an insert that keeps the shown History's values as a template and links
                // it to that row as parent. Nothing happens while the list is empty.
                Button btnFolge = (Button) v.findViewById(R.id.btnHistoryFolge);
                btnFolge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View button) {
                        if (mListAdapter.getCount() != 0) {
                            // The adapter's selected position has no header offset; the row there
                            // becomes the parent of the new entry.
                            if (mListAdapter.getItem(mListAdapter.getSelectedItemPosition()) != null) {
                                History selectedHistory = mListAdapter.getItem(mListAdapter.getSelectedItemPosition());
                                potentialParentHistoryID = selectedHistory.getId();
                            }

                            // Runs only the base add handling. This class's
                            // onActionButtonAddPressed would reset VorgangsNr and isFolgeHistory
                            // and clear the form through Add(true).
                            CustomerDetailHistoryFragment.this.SuperOnActionButtonAddPressed();
                            // Falls back to the shown row's id when it had no process number.
                            // While isFolgeHistory is set, accept later replaces it with the
                            // parent's own process number.
                            if (VorgangsNr == 0)
                                VorgangsNr = lastHistoryID;
                            isFolgeHistory = true;
                            // Add(false) keeps the text and spinner values of the shown History
                            // and clears only the finishing date and finisher.
                            CustomerDetailHistoryFragment.this.Add(false);

                            // Preselect the follow up category so that the user does not have to look for it
                            SolrozaSpinnerLayout categoryLayout = (SolrozaSpinnerLayout) v
                                    .findViewById(R.id.layoutSpinnerCustomerHistoryCategory);
                            try {
                                // The category spinner still shows the old row's category, so its
                                // stored follow-up category is looked up. A value of -1 leaves the
                                // spinner unchanged, and a lookup failure is only logged.
                                HistoryKategorie category = mHistKatDao.getHistoryKategorieWithID(categoryLayout.getSelectedSpinnerItem().getId());
                                int folgeHistoryKategorieID = category.getFolgeHistKatID();
                                if (folgeHistoryKategorieID != -1) {
                                    categoryLayout.setSelectedSpinnerItemWithId(folgeHistoryKategorieID);
                                }
                            } catch (Exception e) {
                                Log.w(TAG, "Cannot read HistKat from database!", e);
                            }
                        }
                    }
                });

                // Refresh the history list whenever a filter changes.
                OnMultiSelectChangedListener onFilterChangedListener = new OnMultiSelectChangedListener() {
                    @Override
                    public void onMultiSelectChanged(SolrozaMultiSelectLayout multiSelectLayout) {
                        // Every filter change reloads without a row to preselect, so the first row
                        // of the new result is shown.
                        refreshHistoryList(getView(), null);
                    }
                };

                // Filter history rows by channel
                final SolrozaMultiSelectLayout multiSelectChannels = (SolrozaMultiSelectLayout) v
                        .findViewById(R.id.layoutMultiSelectFilterCustomerHistoryChannel);
                // Each filter offers all entries its DAO returns; the chosen items are read back
                // in refreshHistoryList on each reload.
                multiSelectChannels.setSpinnerItems(mHistKanalDao.getHistoryKanaele(), null);
                multiSelectChannels.setOnMultiSelectChangedListener(onFilterChangedListener);

                // Filter history rows by category
                final SolrozaMultiSelectLayout multiSelectFilterCategory  = (SolrozaMultiSelectLayout) v
                        .findViewById(R.id.layoutMultiSelectFilterCustomerHistoryCategory);
                multiSelectFilterCategory.setSpinnerItems(mHistKatDao.getHistoryKategorien(), null);
                multiSelectFilterCategory.setOnMultiSelectChangedListener(onFilterChangedListener);

                // Filter history rows by status
                final SolrozaMultiSelectLayout multiSelectFilterStatus = (SolrozaMultiSelectLayout) v
                        .findViewById(R.id.layoutMultiSelectFilterCustomerHistoryStatus);
                // Status options are those the DAO returns for the table name "HISTORY".
                // refreshHistoryList turns the chosen Status objects into their status strings.
                multiSelectFilterStatus.setSpinnerItems(mStatusDao.getStatusForTable("HISTORY"), null);
                multiSelectFilterStatus.setOnMultiSelectChangedListener(onFilterChangedListener);

                // Clear all filters
                final ImageButton buttonFilterClear = (ImageButton) v
                        .findViewById(R.id.imageButtonCustomerHistoryFilterClear);
                buttonFilterClear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View button) {
                        // Blocks reloads while the three selections are cleared, in case each
                        // clearSelection notifies onFilterChangedListener; one explicit reload
                        // follows.
                        isListRefreshBlocked = true;
                        multiSelectFilterCategory.clearSelection();
                        multiSelectChannels.clearSelection();
                        multiSelectFilterStatus.clearSelection();
                        isListRefreshBlocked = false;
                        refreshHistoryList(v, null);
                    }
                });

                // Create List Adapter which fills the History view.
                mListAdapter = new CustomerHistoryListViewAdapter(getActivity(),
                        new ArrayList<History>());
                // Starts at index 0, so update, delete and camera have a row before the first
                // click.
                mListAdapter.setSelectedItemPosition(0);
                mListViewHistory.setAdapter(mListAdapter);
                mListViewHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                        // A non-null mActionType means an add or update is open. It is dropped
                        // through the base cancel, which skips this class's override and its list
                        // reload and reselection.
                        if (mActionType != null) {
                            // Abort the edit action that is currently in progress.
                            CustomerDetailHistoryFragment.super.onActionButtonCancelPressed();
                            isHistoryChangeable = false;
                        }
                        // Click on header does nothing.
                        if (position >  0) {
                            // Position 0 is the header. For a click on position 3 the adapter
                            // index is 2, while getItemAtPosition(3) on the list counts the header
                            // and yields the same History.
                            mListAdapter.setSelectedItemPosition(position - 1);
                            mListAdapter.notifyDataSetChanged();
                            History selectedHistory = (History) parent.getItemAtPosition(position);
                            refreshHistoryDetails(v, selectedHistory);
                        }
                    }
                });


                // If the Intent of this Activity contains a HISTORY_ID extra, display this History
                // row.
                if (getSolrozaActivity().getIntent().hasExtra("HISTORY_ID")) {
                    int historyId = getSolrozaActivity().getIntent().getExtras()
                            .getInt("HISTORY_ID");
                    try {
                        refreshHistoryList(v, (History) mHistoryDao.get(historyId));
                    } catch (SolrozaDAOException e) {
                        Log.e(TAG, "Exception when loading history from database!", e);
                    }
                } else {
                    refreshHistoryList(v, null);
                }

                // Register the status buttons (good, neutral, bad).
                SolrozaCheckableImageButton smileyGood = (SolrozaCheckableImageButton)
                        v.findViewById(R.id.checkable_image_smiley_good);
                // All three buttons report to this fragment's onCheckedChanged, which keeps at
                // most one checked.
                smileyGood.setOnCheckedChangeListener(this);

                SolrozaCheckableImageButton smileyNeutral = (SolrozaCheckableImageButton)
                        v.findViewById(R.id.checkable_image_smiley_neutral);
                smileyNeutral.setOnCheckedChangeListener(this);

                SolrozaCheckableImageButton smileyBad = (SolrozaCheckableImageButton)
                        v.findViewById(R.id.checkable_image_smiley_bad);
                smileyBad.setOnCheckedChangeListener(this);

                // Builds a message about the History last shown in the details. Each click
                // inflates a new popup view with a new Message object.
                Button btnSendHistoryMsg = (Button) v.findViewById(R.id.btnHistoryMessage);
                btnSendHistoryMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View message = inflater.inflate(R.layout.view_history_message_popup, null);

                        // The last constructor argument makes the popup focusable, so its text
                        // fields can take input.
                        final PopupWindow mPopupMessage = new PopupWindow(
                                message,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT, true);

                        message.findViewById(R.id.btnHistoryMessageAbort).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mPopupMessage.dismiss();
                            }
                        });

                        // The sender is the logged-in user, and both recipient lists are loaded
                        // for that user id.
                        int userID = LoginManager.getInstance().getLoginState(getActivity()).getUserId();
                        final Message message1 = new Message();
                        final EditText inpBody = (EditText) message.findViewById(R.id.inpHistoryMessageBody);
                        final SolrozaEditTextSingleLineLayout inpSubject = (SolrozaEditTextSingleLineLayout) message.findViewById(R.id.inpHistoryMessageSubject);
                        final CheckBox chkExpectReply = (CheckBox) message.findViewById(R.id.chkHistoryMessageReply);
                        final SolrozaDatePickerSingleLineLayout dtExpectReplyDate = (SolrozaDatePickerSingleLineLayout) message.findViewById(R.id.dtHistoryMessageSettle);
                        final SolrozaMultiSelectLayout spnTo = (SolrozaMultiSelectLayout) message.findViewById(R.id.spnHistoryMessageTo);
                        final SolrozaMultiSelectLayout spnToCc = (SolrozaMultiSelectLayout) message.findViewById(R.id.spnHistoryMessageToCc);

                        message1.setVonUserID(userID);

                        try {
                            spnTo.setSpinnerItems(mMitarbeiterDAO.getMitarbeiterForHistoryMessage(userID), null);
                            // The To spinner fills setAn and the Cc spinner fills setAnInfo with
                            // the chosen ids joined by ';', rewritten on every change.
                            spnTo.setOnMultiSelectChangedListener(new OnMultiSelectChangedListener() {
                                @Override
                                public void onMultiSelectChanged(SolrozaMultiSelectLayout spinnerEditTextLayout) {
                                    message1.setAn(spnTo.getSelectedItemIdsAsString(';'));
                                }
                            });
                            spnToCc.setSpinnerItems(mMitarbeiterDAO.getMitarbeiterForHistoryMessage(userID), null);
                            spnToCc.setOnMultiSelectChangedListener(new OnMultiSelectChangedListener() {
                                @Override
                                public void onMultiSelectChanged(SolrozaMultiSelectLayout spinnerEditTextLayout) {
                                    message1.setAnInfo(spnToCc.getSelectedItemIdsAsString(';'));
                                }
                            });
                            // Subject and body start from the History with lastHistoryID. A
                            // failure here shows an error, but the popup still opens.
                            History history = (History) mHistoryDao.get(lastHistoryID);
                            inpBody.setText(history.getMemo());
                            inpSubject.setText(history.getBetreff());
                        } catch (Exception e) {
                            showErrorDialog(e.getLocalizedMessage());
                            Log.e(TAG, "Exception when creating history message!", e);
                        }

                        message.findViewById(R.id.btnHistoryMessageSend).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Fields are read at the moment Send is pressed, so later
                                    // edits in the popup count; the send time is that moment.
                                    message1.setGesendetAm(new Date());
                                    message1.setBetreff(inpSubject.getText());
                                    message1.setBody(inpBody.getText().toString());
                                    message1.setErwarteAntwort(chkExpectReply.isChecked());
                                    message1.setDeadline(DateUtils.getInstance().parseDate(dtExpectReplyDate.getText()));
                                    message1.setHistoryID(lastHistoryID);

                                    // The message is stored locally first. Its change record is
                                    // pushed only when neither the customer nor the message is
                                    // local-only.
                                    ChangeModelData changeModelData = mMessageDAO.addNewMessage(message1);
                                    if (!getCustomer().isLocalOnly() && !message1.isLocalOnly()) {
                                        performPostSync(changeModelData);
                                    }
                                } catch (Exception e) {
                                    showErrorDialog(e.getLocalizedMessage());
                                    Log.e(TAG, "Exception when sending history message!", e);
                                }

                                // Dismissed after success and after an error alike.
                                mPopupMessage.dismiss();
                            }
                        });

                        // Centered over the fragment view v.
                        mPopupMessage.showAtLocation(v, Gravity.CENTER, 0, 0);
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception when refreshing history detail view!", e);
            String errorText = getString(R.string.error_no_data_found);
            showErrorDialog(errorText, new AlertDialogOkHandler() {
                @Override
                public void onOkButtonPressed() {
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Keeps the rating buttons exclusive. Checking another button unchecks the current one and
     * makes the new one current; unchecking the current one clears the field. The assignment comes
     * after setChecked(false), so the field ends on the new button even if that call reports back
     * here and sets it to null first.
     */
    @Override
    public void onCheckedChanged(SolrozaCheckableImageButton checkableButton,
                                 boolean isChecked) {

        // Allow only one of the smiley button to be checked at a time!
        if (mCurrentCheckedButton != checkableButton) {
            if (mCurrentCheckedButton != null) {
                mCurrentCheckedButton.setChecked(false);
            }
            mCurrentCheckedButton = checkableButton;
        } else if (!isChecked) {
            mCurrentCheckedButton = null;
        }
    }

    /**
     * Applies the read-only state after the menu is created, so the action-button visibility is
     * set; updateHistoryDetailsInputFields leaves the menu alone while mMenu is null.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Set up the action buttons and input fields for the non-editing state.
        this.updateHistoryDetailsInputFields(getView(), false, false);
    }

    /**
     * Refresh the list of history items shown on the screen.
     *
     * <p>This method takes the next History item in the list which should be preselected for showing
     * on the right side.</p>
     *
     * @param v          The fragment's view.
     * @param newHistory Data object for new History item.
     */
    private void refreshHistoryList(View v, History newHistory) {

        // See isListRefreshBlocked.
        if (this.isListRefreshBlocked) {
            return;
        }

        TextView textViewTotalCount = (TextView) v
                .findViewById(R.id.textViewListHeaderTotalCount);
        TextView textViewTotalFilteredCount = (TextView) v
                .findViewById(R.id.textViewListHeaderFilteredCount);

        // Filter history rows by channel
        SolrozaMultiSelectLayout multiSelectChannels = (SolrozaMultiSelectLayout) v
                .findViewById(R.id.layoutMultiSelectFilterCustomerHistoryChannel);

        // Filter history rows by category
        SolrozaMultiSelectLayout multiSelectFilterCategory = (SolrozaMultiSelectLayout) v
                .findViewById(R.id.layoutMultiSelectFilterCustomerHistoryCategory);

        // Filter history rows by status
        SolrozaMultiSelectLayout multiSelectFilterStatus = (SolrozaMultiSelectLayout) v
                .findViewById(R.id.layoutMultiSelectFilterCustomerHistoryStatus);

        try {
            // Clear the list
            mListAdapter.clear();

            // Get needed data to build the filter for History.
            List<SpinnerItem> selectedStatusItems = multiSelectFilterStatus.getSelectedSpinnerItems();
            // Status filters go to the DAO as status strings, while channel and category filters
            // go as item ids.
            String[] selectedStatusStr = new String[selectedStatusItems.size()];

            for (int i = 0; i < selectedStatusItems.size(); i++) {
                Status status = (Status) selectedStatusItems.get(i);
                selectedStatusStr[i] = status.getStatus();
            }

            // Refill the list
            List<History> filteredHistories = mHistoryDao.getHistoryForKundeWithFilter(getCustomer(),
                    multiSelectChannels.getSelectedSpinnerItemIds(),
                    multiSelectFilterCategory.getSelectedSpinnerItemIds(),
                    selectedStatusStr);
            mListAdapter.addAll(filteredHistories);

            // Preselect the intended next History item, if it is within the current filter result.
            int newSelectedPos = mListAdapter.getPosition(newHistory);
            // When the lookup of newHistory returns an index outside 0 to count-1, as for null or
            // a row the filters removed, row 0 is shown; with no rows at all the details are
            // cleared with null.
            if (newSelectedPos >= 0 && newSelectedPos < mListAdapter.getCount()) {
                mListViewHistory.setSelection(newSelectedPos);
                mListAdapter.setSelectedItemPosition(newSelectedPos);
                mListAdapter.notifyDataSetChanged();

                History selectedHistory = mListAdapter.getItem(newSelectedPos);
                refreshHistoryDetails(v, selectedHistory);
            } else if (mListAdapter.getCount() > 0) {
                mListViewHistory.setSelection(0);
                mListAdapter.setSelectedItemPosition(0);
                mListAdapter.notifyDataSetChanged();
                refreshHistoryDetails(v, mListAdapter.getItem(0));
            } else {
                refreshHistoryDetails(v, null);
            }

            // Update info about count of history rows and count of filtered history rows shown.
            int totalCountHist = mHistoryDao.getCountForKunde(getCustomer());
            // The header pairs the unfiltered total with the filtered count, e.g. 12 and 5 when
            // the filters keep 5 of 12 rows; the total also goes into the tab title.
            textViewTotalCount.setText(String.valueOf(totalCountHist));
            textViewTotalFilteredCount.setText(String.valueOf(mListAdapter.getCount()));

            // Update number of history rows in tab title
            ((CustomerDetailActivity) getSolrozaActivity()).setTabCountHistory(totalCountHist);

        } catch (SolrozaDAOException e) {
            // A DAO failure shows its message; by then the adapter may already be cleared.
            showErrorDialog(e.getLocalizedMessage());
        }
    }

    /**
     * Same reload as the History overload, but preselects by adapter index; used after cancel,
     * sync and delete. An index past the new end, or -1, falls back to row 0.
     */
    private void refreshHistoryList(View v, int newPreselectPosition) {

        if (this.isListRefreshBlocked) {
            return;
        }

        TextView textViewTotalCount = (TextView) v
                .findViewById(R.id.textViewListHeaderTotalCount);
        TextView textViewTotalFilteredCount = (TextView) v
                .findViewById(R.id.textViewListHeaderFilteredCount);

        // Filter history rows by channel
        SolrozaMultiSelectLayout multiSelectChannels = (SolrozaMultiSelectLayout) v
                .findViewById(R.id.layoutMultiSelectFilterCustomerHistoryChannel);

        // Filter history rows by category
        SolrozaMultiSelectLayout multiSelectFilterCategory = (SolrozaMultiSelectLayout) v
                .findViewById(R.id.layoutMultiSelectFilterCustomerHistoryCategory);

        // Filter history rows by status
        SolrozaMultiSelectLayout multiSelectFilterStatus = (SolrozaMultiSelectLayout) v
                .findViewById(R.id.layoutMultiSelectFilterCustomerHistoryStatus);

        try {
            // Clear the list
            mListAdapter.clear();

            // Get needed data to build the filter for History.
            List<SpinnerItem> selectedStatusItems = multiSelectFilterStatus.getSelectedSpinnerItems();
            String[] selectedStatusStr = new String[selectedStatusItems.size()];

            for (int i = 0; i < selectedStatusItems.size(); i++) {
                Status status = (Status) selectedStatusItems.get(i);
                selectedStatusStr[i] = status.getStatus();
            }

            // Refill the list
            List<History> filteredHistories = mHistoryDao.getHistoryForKundeWithFilter(getCustomer(),
                    multiSelectChannels.getSelectedSpinnerItemIds(),
                    multiSelectFilterCategory.getSelectedSpinnerItemIds(),
                    selectedStatusStr);
            mListAdapter.addAll(filteredHistories);

            // Preselect the intended next History item, if it is within the current filter result.
            if (newPreselectPosition >= 0 && newPreselectPosition < mListAdapter.getCount()) {
                // Example: with 10 rows, index 10 fails the range check and row 0 is shown
                // instead.
                mListViewHistory.setSelection(newPreselectPosition);
                mListAdapter.setSelectedItemPosition(newPreselectPosition);
                mListAdapter.notifyDataSetChanged();

                History selectedHistory = mListAdapter.getItem(newPreselectPosition);
                refreshHistoryDetails(v, selectedHistory);
            } else if (mListAdapter.getCount() > 0) {
                mListViewHistory.setSelection(0);
                mListAdapter.setSelectedItemPosition(0);
                mListAdapter.notifyDataSetChanged();
                refreshHistoryDetails(v, mListAdapter.getItem(0));
            } else {
                refreshHistoryDetails(v, null);
            }

            // Update info about count of history rows and count of filtered history rows shown.
            int totalCountHist = mHistoryDao.getCountForKunde(getCustomer());
            textViewTotalCount.setText(String.valueOf(totalCountHist));
            textViewTotalFilteredCount.setText(String.valueOf(mListAdapter.getCount()));

            // Update number of history rows in tab title
            ((CustomerDetailActivity) getSolrozaActivity()).setTabCountHistory(totalCountHist);

        } catch (SolrozaDAOException e) {
            showErrorDialog(e.getLocalizedMessage());
        }
    }

    /**
     * This method show existing or empty history details view of current customer.
     *
     * <p>It does not persist any data! Persistence is done when user interaction in
     * {@link #onActionButtonAcceptPressed()}</p>
     */
    public void refreshHistoryDetails(View v, History history) {
        // All steps share one try: a failure logs, shows the message and still reaches the
        // read-only reset at the end, leaving the form partly filled.
        try {
            SolrozaEditTextLayout editDatum = (SolrozaEditTextLayout) v.findViewById(
                    R.id.layoutEditTextCustomerHistoryDate);
            SolrozaEditTextLayout editTime = (SolrozaEditTextLayout) v.findViewById(
                    R.id.layoutEditTextCustomerHistoryTime);
            SolrozaSpinnerLayout editChannel = (SolrozaSpinnerLayout) v.findViewById(
                    R.id.layoutSpinnerCustomerHistoryChannel);
            SolrozaSpinnerLayout editDirection = (SolrozaSpinnerLayout) v.findViewById(
                    R.id.layoutSpinnerCustomerHistoryDirection);
            SolrozaSpinnerLayout editProcess = (SolrozaSpinnerLayout) v.findViewById(
                    R.id.layoutSpinnerCustomerHistoryProcess);
            SolrozaSpinnerLayout editCategory = (SolrozaSpinnerLayout) v.findViewById(
                    R.id.layoutSpinnerCustomerHistoryCategory);
            SolrozaSpinnerLayout editGroup = (SolrozaSpinnerLayout) v.findViewById(
                    R.id.layoutSpinnerCustomerHistoryGroup);
            SolrozaSpinnerLayout editContact = (SolrozaSpinnerLayout) v.findViewById(
                    R.id.layoutSpinnerCustomerHistoryContact);

            SolrozaSpinnerLayout editCreator = (SolrozaSpinnerLayout) v.findViewById(
                    R.id.layoutEditTextCustomerHistoryCreatorName);

            SolrozaEditTextLayout editMemo = (SolrozaEditTextLayout) v.findViewById(
                    R.id.layoutEditTextCustomerHistoryMemo);

            SolrozaEditTextLayout editBetreff = (SolrozaEditTextLayout) v.findViewById(
                    R.id.layoutEditTextCustomerHistoryBez);

            SolrozaEditTextLayout editFinishingDate = (SolrozaEditTextLayout) v.findViewById(
                    R.id.layoutEditTextCustomerHistoryFinishingDate);
            SolrozaEditTextLayout editFinisherName = (SolrozaEditTextLayout) v.findViewById(
                    R.id.layoutEditTextCustomerHistoryFinisherName);
            SolrozaEditTextLayout editDurationDate = (SolrozaEditTextLayout) v.findViewById(
                    R.id.layoutEditTextCustomerHistoryDurationDate);
            SolrozaEditTextLayout editDurationTime = (SolrozaEditTextLayout) v.findViewById(
                    R.id.layoutEditTextCustomerHistoryDurationTime);

            SolrozaCheckableImageButton buttonSmileyGood = (SolrozaCheckableImageButton) v
                    .findViewById(R.id.checkable_image_smiley_good);
            SolrozaCheckableImageButton buttonSmileyNeutral = (SolrozaCheckableImageButton) v
                    .findViewById(R.id.checkable_image_smiley_neutral);
            SolrozaCheckableImageButton buttonSmileyBad = (SolrozaCheckableImageButton) v
                    .findViewById(R.id.checkable_image_smiley_bad);

            // A null history leaves the rating buttons and mCurrentCheckedButton as they were. For
            // the three known success values the matching button is checked and made current; any
            // other value unchecks all three.
            if (history != null) {
                switch (history.getErfolg()) {
                    case HistoryDAO.ERFOLG_MISSERFOLG:
                        buttonSmileyBad.setChecked(true);
                        mCurrentCheckedButton = buttonSmileyBad;
                        break;
                    case HistoryDAO.ERFOLG_AUSSTEHEND:
                        buttonSmileyNeutral.setChecked(true);
                        mCurrentCheckedButton = buttonSmileyNeutral;
                        break;
                    case HistoryDAO.ERFOLG_ERFOLGREICH:
                        buttonSmileyGood.setChecked(true);
                        mCurrentCheckedButton = buttonSmileyGood;
                        break;
                    default:
                        buttonSmileyGood.setChecked(false);
                        buttonSmileyNeutral.setChecked(false);
                        buttonSmileyBad.setChecked(false);
                        mCurrentCheckedButton = null;
                        break;
                }
            }

            // History details
            if (history != null) {
                // For null, VorgangsNr drops to 0 while lastHistoryID keeps the previous id.
                VorgangsNr = history.getVorgangsNr();
                lastHistoryID = history.getId();
                editDatum.setText(DateUtils.getInstance().formatDate(history.getZeitpunkt()));
                editTime.setText(DateUtils.getInstance().formatTime(history.getZeitpunkt()));
            } else {
                VorgangsNr = 0;
                editDatum.setText("");
                editTime.setText("");
            }

            // Finishing date
            if (history != null) {
                // The finishing date is shown in the History's own string form.
                editFinishingDate.setText(history.getErledigtAmAsString());
            } else {
                editFinishingDate.setText("");
            }

            // -1 means no finisher; otherwise first and last name are joined with a space.
            if (history != null && history.getErledigtDurch() != -1) {
                Mitarbeiter finisher = mMitarbeiterDAO.getMitarbeiter(history.getErledigtDurch());
                editFinisherName.setText(finisher.getVorname() + " " + finisher.getNachname());
            } else {
                editFinisherName.setText("");
            }

            // Dauer is in hours and may be fractional: a start of 10:00 with Dauer 1.5 adds 1.5 ×
            // 3,600,000 = 5,400,000 ms, so the end shows 11:30 on the same day. A Dauer of 0
            // leaves the end fields empty.
            if (history != null && history.getDauer() != 0) {
                // The duration is stored in hours.
                long expectedEndTime = (long) (history.getZeitpunkt().getTime()
                        + history.getDauer() * 60 * 60 * 1000);
                editDurationDate.setText(DateUtils.getInstance().formatDate(
                        new Date(expectedEndTime)));
                editDurationTime.setText(DateUtils.getInstance().formatTime(
                        new Date(expectedEndTime)));
            } else {
                editDurationDate.setText("");
                editDurationTime.setText("");
            }

            // Spinners
            populateSpinner(editChannel, mHistKanalDao.getHistoryKanaele(), history != null ? history.getHistoryKanalID() : 0);

            // Like the channel spinner, each spinner is refilled from its DAO and preselects the
            // history's id, or 0 without a history; the creator spinner instead defaults to the
            // logged-in user.
            populateSpinner(editDirection, mHistRichtDao.getHistoryRichtungen(), history != null ? history.getHistoryRichtungID() : 0);

            List<HistoryVorgang> hVorgaenge = mHistVorgDao.getHistoryVorgaenge();
            populateSpinner(editProcess, hVorgaenge, history != null ? history.getHistoryVorgangID() : 0);

            List<HistoryKategorie> categories = mHistKatDao.getHistoryKategorien();
            populateSpinner(editCategory, categories, history != null ? history.getHistoryKategorieId() : 0, true);

            List<Bereich> groups = mBereichDao.getBereiche();
            populateSpinner(editGroup, groups, history != null ? history.getBereichId() : 0);

            // Only contacts of this customer are offered.
            List<Sachbearbeiter> contacts = mSachbearbeiterDao.getSachebarbeiterForKunde(getCustomer());
            populateSpinner(editContact, contacts, history != null ? history.getSachbarbeiterId() : 0, true);

            List<Mitarbeiter> creators = mMitarbeiterDAO.getMitarbeiter();
            populateSpinner(editCreator, creators, history != null ? history.getMitarbeiID() :
                    LoginManager.getInstance().getLoginState(getActivity()).getUserId());

            // Memo
            if (history != null) {
                editMemo.setText(history.getMemo());
            } else {
                editMemo.setText("");
            }

            TextView textViewDocumentLabel = (TextView) v.findViewById(
                    R.id.textViewCustomerHistoryDocumentLabel);
            LinearLayout layoutDocuments = (LinearLayout) v.findViewById(
                    R.id.layoutCustomerHistoryDocuments);
            // Old carousel items are removed first, so items never pile up between selections; the
            // label is hidden when there is no history or no document.
            layoutDocuments.removeAllViews();

            // Documents
            if (history != null) {
                editBetreff.setText(history.getBetreff());

                List<Document> docos = mDocumentDao.getDocumentsForHistory(history);
                if (docos.isEmpty()) {
                    textViewDocumentLabel.setVisibility(View.GONE);
                } else {
                    textViewDocumentLabel.setVisibility(View.VISIBLE);
                }

                // Each document becomes a carousel item that opens intentDownloadAndViewDocument
                // on click.
                for (final Document doc : docos) {
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View carouselDocument = inflater.inflate(R.layout.view_document_carousel_item, null);

                    carouselDocument.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            intentDownloadAndViewDocument(doc);
                        }
                    });

                    // The icon follows the DocType extension checks; an unknown extension or no
                    // DocType gives the generic icon.
                    DocType docType = mDocTypeDao.getDocTypeForDocument(doc);
                    ImageView imageView = (ImageView) carouselDocument.findViewById(
                            R.id.imageViewCarouselDocumentItem);
                    if (docType != null)  {
                        if (docType.isExtensionDoc() || docType.isExtensionDocX()) {
                            imageView.setImageResource(R.drawable.ic_document_doc);
                        } else if (docType.isExtensionPdf()) {
                            imageView.setImageResource(R.drawable.ic_document_pdf);
                        } else if (docType.isExtensionXls() || docType.isExtensionXlsX()) {
                            imageView.setImageResource(R.drawable.ic_document_xls);
                        } else {
                            imageView.setImageResource(R.drawable.ic_document_other);
                        }
                    } else {
                        imageView.setImageResource(R.drawable.ic_document_other);
                    }

                    TextView textView = (TextView) carouselDocument.findViewById(
                            R.id.textViewCarouselDocumentItem);
                    textView.setText(doc.getBezeichnung());

                    layoutDocuments.addView(carouselDocument);
                }

            } else {
                textViewDocumentLabel.setVisibility(View.GONE);
            }

            TextView textViewImageLabel = (TextView) v.findViewById(
                    R.id.textViewCustomerHistoryImageLabel);
            LinearLayout layoutImages = (LinearLayout) v.findViewById(
                    R.id.layoutCustomerHistoryImages);
            // Same pattern for images: old thumbnails go first, and the label shows only when the
            // history has images.
            layoutImages.removeAllViews();

            // JPGs
            if (history != null) {

                List<Jpg> jpgs = mJpgDao.getJpgForHistory(history);
                if (jpgs.isEmpty()) {
                    textViewImageLabel.setVisibility(View.GONE);
                } else {
                    textViewImageLabel.setVisibility(View.VISIBLE);
                }

                for (final Jpg jpg : jpgs) {
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View carouselJpg = inflater.inflate(R.layout.view_jpg_carousel_item, null);

                    carouselJpg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The slideshow gets the history id and the clicked image id, so it
                            // can open on that image.
                            Intent intentSlideshow = new Intent(getActivity(), SlideshowHistoryImageActivity.class);
                            intentSlideshow.putExtra("HISTORY_ID", history.getId());
                            intentSlideshow.putExtra("SLIDESHOW_SELECTED_IMAGE_ID", jpg.getId());
                            startActivity(intentSlideshow);
                        }
                    });

                    ImageView imageView = (ImageView) carouselJpg.findViewById(
                            R.id.imageViewCarouselJpgItem);

                    // Two-pass decode: the first pass with inJustDecodeBounds reads only the size,
                    // the second decodes a reduced copy. For a 2000 × 1500 image and a 200 × 150
                    // slot, min(10, 10) = 10, which BitmapFactory rounds down to the power of two
                    // 8; a result of 0, for an image smaller than the slot, acts like 1.
                    if (jpg.getImageData() != null) {

                        int reqWidth = (int) getResources().getDimension(
                                R.dimen.carousel_item_jpg_image_width);
                        int reqHeight = (int) getResources().getDimension(
                                R.dimen.carousel_item_jpg_image_height);

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;

                        BitmapFactory.decodeByteArray(jpg.getImageData(), 0,
                                jpg.getImageData().length, options);

                        int imageHeight = options.outHeight;
                        int imageWidth = options.outWidth;
                        int inSampleSize = Math.min(imageWidth / reqWidth, imageHeight / reqHeight);

                        options.inJustDecodeBounds = false;
                        options.inSampleSize = inSampleSize;
                        options.inPurgeable = true;

                        Bitmap bitmap = BitmapFactory.decodeByteArray(jpg.getImageData(), 0, jpg.getImageData().length, options);
                        imageView.setImageBitmap(bitmap);
                    } else {
                        // Images without data show a placeholder icon.
                        imageView.setImageResource(R.drawable.ic_documents);
                    }

                    TextView textView = (TextView) carouselJpg.findViewById(
                            R.id.textViewCarouselJpgItem);
                    textView.setText(DateUtils.getInstance().formatDateTimeWithoutSeconds(
                            jpg.getAufnahmezeitpunkt()));

                    layoutImages.addView(carouselJpg);

                }
            } else {
                textViewImageLabel.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception when refreshing history detail view!", e);
            showErrorDialog(e.getMessage());
        }

        // Switch the details back to read-only mode
        updateHistoryDetailsInputFields(v, false, false);
    }

    /**
     * Resource ids and texts that the base fragment uses for the headline, layout, icon and action
     * bar menu of this screen.
     */
    @Override
    protected String getHeadlineText() {
        return getString(R.string.headline_customer_details_history);
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_customer_detail_history;
    }


    @Override
    protected int getHeadlineIconId() {
        return R.drawable.ic_chat;
    }


    @Override
    protected int getMenuResourceId() {
        return R.menu.menu_action_bar_customer_detail_history;
    }

    /**
     * Customer name and number, e.g. name1 "A" and number 1234 give "A [1234]"; empty without a
     * customer.
     */
    @Override
    protected String getSubHeadlineText() {
        if (getCustomer() != null) {
            return String.format("%s [%s]",
                    getCustomer().getName1(), getCustomer().getKdNr());
        }
        return "";
    }

    /**
     * After a sync the rows are read again, and the same adapter index is reselected.
     */
    @Override
    protected void onApiSyncDone() {
      refreshHistoryList(getView(), mListAdapter.getSelectedItemPosition());
    }

    @Override
    protected void onModelDataChanged(SolrozaModel model, String type) {
    }


    /**
     * Starts a fresh insert with no process number and no parent link; Add(true) clears the
     * optional fields.
     */
    @Override
    protected void onActionButtonAddPressed() {
        super.onActionButtonAddPressed();
        VorgangsNr = 0;
        isFolgeHistory = false;
        this.Add(true);
    }

    /**
     * Lets the follow-up button run the base add handling without this class's reset of VorgangsNr
     * and isFolgeHistory.
     */
    protected void SuperOnActionButtonAddPressed() {
        super.onActionButtonAddPressed();
    }

    /**
     * Puts the form into insert mode. With resetNonRequiredFields true, optional fields and
     * spinners return to the please-select entry and the details are rebuilt empty; with false,
     * used for follow-ups, the shown History's values stay as a template. Date and time are always
     * set to now.
     */
    private void Add(Boolean resetNonRequiredFields) {
        SolrozaSpinnerLayout spinnerHistoryChannel = (SolrozaSpinnerLayout) getView().findViewById(
                R.id.layoutSpinnerCustomerHistoryChannel);
        SolrozaSpinnerLayout spinnerHistoryDirection = (SolrozaSpinnerLayout) getView().findViewById(
                R.id.layoutSpinnerCustomerHistoryDirection);
        SolrozaSpinnerLayout spinnerHistoryProcess = (SolrozaSpinnerLayout) getView().findViewById(
                R.id.layoutSpinnerCustomerHistoryProcess);
        SolrozaSpinnerLayout spinnerHistoryCategory = (SolrozaSpinnerLayout) getView().findViewById(
                R.id.layoutSpinnerCustomerHistoryCategory);
        SolrozaSpinnerLayout spinnerHistoryGroup = (SolrozaSpinnerLayout) getView().findViewById(
                R.id.layoutSpinnerCustomerHistoryGroup);
        SolrozaSpinnerLayout spinnerHistoryContact = (SolrozaSpinnerLayout) getView().findViewById(
                R.id.layoutSpinnerCustomerHistoryContact);
        SolrozaSpinnerLayout spinnerHistoryCreator = (SolrozaSpinnerLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryCreatorName);

        final SolrozaEditTextLayout editMemo = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryMemo);
        final SolrozaEditTextLayout editBetreff = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryBez);
        final SolrozaEditTextLayout editFinishingDate = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryFinishingDate);
        final SolrozaEditTextLayout editFinisherName = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryFinisherName);
        final SolrozaEditTextLayout editDate = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryDate);
        final SolrozaEditTextLayout editTime = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryTime);
        final SolrozaEditTextLayout editDurationDate = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryDurationDate);
        final SolrozaEditTextLayout editDurationTime = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryDurationTime);

        //Reset all text inputs and spinner
        if (resetNonRequiredFields) {
            editMemo.clearText();
            editBetreff.clearText();
            editDurationDate.clearText();
            editDurationTime.clearText();
            // The id of a fresh please-select item stands for no choice in each spinner.
            spinnerHistoryGroup.setSelectedSpinnerItemWithId(new PleaseSelectSpinnerItem("").getId());
            spinnerHistoryChannel.setSelectedSpinnerItemWithId(new PleaseSelectSpinnerItem("").getId());
            spinnerHistoryDirection.setSelectedSpinnerItemWithId(new PleaseSelectSpinnerItem("").getId());
            spinnerHistoryProcess.setSelectedSpinnerItemWithId(new PleaseSelectSpinnerItem("").getId());
            spinnerHistoryContact.setSelectedSpinnerItemWithId(new PleaseSelectSpinnerItem("").getId());
            spinnerHistoryCreator.setSelectedSpinnerItemWithId(new PleaseSelectSpinnerItem("").getId());
        }

        // Finishing date and finisher are cleared in both modes. The snapshots that follow record
        // starting values, but the insert branch of accept does not consult them.
        editFinishingDate.clearText();
        editFinisherName.clearText();

        //Listen for changes in edit fields
        editDate.snapshotOriginalValue();
        editMemo.snapshotOriginalValue();
        editBetreff.snapshotOriginalValue();
        editFinishingDate.snapshotOriginalValue();
        editFinisherName.snapshotOriginalValue();
        editDurationDate.snapshotOriginalValue();
        editDurationTime.snapshotOriginalValue();

        // Entering any finishing date fills the finisher with the logged-in user's name; emptying
        // it clears the name. A DAO failure only prints a stack trace.
        editFinishingDate.addTextWatcher(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.length() > 0) {
                    try {
                        Mitarbeiter finisher = mMitarbeiterDAO.getMitarbeiter(
                                LoginManager.getInstance().getLoginState(getActivity()).getUserId());
                        editFinisherName.setText(finisher.getVorname() + " " + finisher.getNachname());
                    } catch (SolrozaDAOException e) {
                        e.printStackTrace();
                    }
                } else {
                    editFinisherName.clearText();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });

        // Non-empty validators are attached here; which fields are actually checked is decided in
        // onActionButtonAcceptPressed.
        editDate.setFormValidator(new NonEmptyFormValidator(getActivity()));
        editTime.setFormValidator(new NonEmptyFormValidator(getActivity()));
        editMemo.setFormValidator(new NonEmptyFormValidator(getActivity()));
        editBetreff.setFormValidator(new NonEmptyFormValidator(getActivity()));
        editDurationDate.setFormValidator(new NonEmptyFormValidator(getActivity()));
        editDurationTime.setFormValidator(new NonEmptyFormValidator(getActivity()));
        spinnerHistoryCategory.setFormValidator(new NonEmptyFormValidator(getActivity()));
        spinnerHistoryChannel.setFormValidator(new NonEmptyFormValidator(getActivity()));
        spinnerHistoryDirection.setFormValidator(new NonEmptyFormValidator(getActivity()));

        isHistoryChangeable = true;
        // refreshHistoryDetails(null) empties the form but also makes it read-only and removes the
        // category and process listeners, so the fields are enabled again and both listeners are
        // attached only afterwards.
        if (resetNonRequiredFields) {
            this.refreshHistoryDetails(getView(), null);
            try {
                // New entries choose from the sales-rep filtered categories, starting on
                // please-select; a DAO failure keeps the full list.
                List<HistoryKategorie> categories = mHistKatDao.getHistoryKategorienWithSalesRepFilter();
                populateSpinner(spinnerHistoryCategory, categories,
                        new PleaseSelectSpinnerItem("").getId(), true);
            } catch (SolrozaDAOException e) {
                e.printStackTrace();
            }
        }
        updateHistoryDetailsInputFields(getView(), true, true);

        // While editing, picking a category copies its default channel, process and direction into
        // those spinners.
        spinnerHistoryCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (isHistoryChangeable) {
                    SpinnerItem selectedItem = spinnerHistoryCategory.getSelectedSpinnerItem();
                    if (selectedItem instanceof HistoryKategorie) {
                        HistoryKategorie kategorie = (HistoryKategorie) selectedItem;
                        spinnerHistoryChannel.setSelectedSpinnerItemWithId(kategorie.getHistoryKanalID());
                        spinnerHistoryProcess.setSelectedSpinnerItemWithId(kategorie.getHistoryVorgangID());
                        spinnerHistoryDirection.setSelectedSpinnerItemWithId(kategorie.getHistoryRichtungID());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Process changes relabel the date field and show or hide the appointment end fields.
        spinnerHistoryProcess.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                updateEditDateLabel();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Date and time start at now. Once the start-time watchers exist, this setText moves the
        // end by the stored difference.
        editDate.setText(DateUtils.getInstance().formatDate(new Date()));
        editTime.setText(DateUtils.getInstance().formatTime(new Date()));
        // Keeps date and time from getting another pair of start-time watchers on later add or
        // update calls.
        if (!addedWatcherDuration) {
            editTime.addTextWatcher(getZeitpunktChangeWatcher());
            editDate.addTextWatcher(getZeitpunktChangeWatcher());
            addedWatcherDuration = true;
        }
    }

    /**
     * Puts the selected History into update mode without clearing any field. Every input snapshots
     * its current value so accept can tell what changed, and the category list is narrowed to the
     * sales-rep filter.
     */
    @Override
    protected void onActionButtonUdpatePressed() {
        super.onActionButtonUdpatePressed();
        // The update branch of accept writes no process number, so this reset only affects later
        // inserts.
        VorgangsNr = 0;

        SolrozaEditTextLayout editDate = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryDate);
        SolrozaEditTextLayout editTime = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryTime);
        SolrozaEditTextLayout editMemo = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryMemo);
        SolrozaEditTextLayout editBetreff = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryBez);

        SolrozaSpinnerLayout spinnerHistoryChannel = (SolrozaSpinnerLayout) getView().findViewById(
                R.id.layoutSpinnerCustomerHistoryChannel);
        SolrozaSpinnerLayout spinnerHistoryDirection = (SolrozaSpinnerLayout) getView().findViewById(
                R.id.layoutSpinnerCustomerHistoryDirection);
        SolrozaSpinnerLayout spinnerHistoryProcess = (SolrozaSpinnerLayout) getView().findViewById(
                R.id.layoutSpinnerCustomerHistoryProcess);
        SolrozaSpinnerLayout spinnerHistoryCategory = (SolrozaSpinnerLayout) getView().findViewById(
                R.id.layoutSpinnerCustomerHistoryCategory);
        SolrozaSpinnerLayout spinnerHistoryGroup = (SolrozaSpinnerLayout) getView().findViewById(
                R.id.layoutSpinnerCustomerHistoryGroup);
        SolrozaSpinnerLayout spinnerHistoryContact = (SolrozaSpinnerLayout) getView().findViewById(
                R.id.layoutSpinnerCustomerHistoryContact);
        SolrozaSpinnerLayout spinnerHistoryCreator = (SolrozaSpinnerLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryCreatorName);

        SolrozaEditTextLayout editFinishingDate = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryFinishingDate);
        SolrozaEditTextLayout editFinisherName = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryFinisherName);
        final SolrozaEditTextLayout editDurationDate = (SolrozaEditTextLayout) getView()
                .findViewById(R.id.layoutEditTextCustomerHistoryDurationDate);
        final SolrozaEditTextLayout editDurationTime = (SolrozaEditTextLayout) getView()
                .findViewById(R.id.layoutEditTextCustomerHistoryDurationTime);

        //Listen for changes in edit fields
        editDate.snapshotOriginalValue();
        editTime.snapshotOriginalValue();
        editMemo.snapshotOriginalValue();
        editBetreff.snapshotOriginalValue();
        editFinishingDate.snapshotOriginalValue();
        editFinisherName.snapshotOriginalValue();
        editDurationDate.snapshotOriginalValue();
        editDurationTime.snapshotOriginalValue();

        // Spinners are snapshotted too, though the update branch writes every spinner value
        // whether it changed or not.
        spinnerHistoryChannel.snapshotOriginalValue();
        spinnerHistoryDirection.snapshotOriginalValue();
        spinnerHistoryProcess.snapshotOriginalValue();
        spinnerHistoryCategory.snapshotOriginalValue();
        spinnerHistoryGroup.snapshotOriginalValue();
        spinnerHistoryContact.snapshotOriginalValue();
        spinnerHistoryCreator.snapshotOriginalValue();

        //Set non-empty validators
        editDate.setFormValidator(new NonEmptyFormValidator(getActivity()));
        editTime.setFormValidator(new NonEmptyFormValidator(getActivity()));
        editDurationDate.setFormValidator(new NonEmptyFormValidator(getActivity()));
        editDurationTime.setFormValidator(new NonEmptyFormValidator(getActivity()));
        editBetreff.setFormValidator(new NonEmptyFormValidator(getActivity()));

        spinnerHistoryCategory.setFormValidator(new NonEmptyFormValidator(getActivity()));
        spinnerHistoryChannel.setFormValidator(new NonEmptyFormValidator(getActivity()));
        spinnerHistoryDirection.setFormValidator(new NonEmptyFormValidator(getActivity()));

        // Same finishing-date rule as in Add: any date fills in the logged-in user as finisher,
        // and emptying it clears the name.
        editFinishingDate.addTextWatcher(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.length() > 0) {
                    try {
                        Mitarbeiter finisher = mMitarbeiterDAO.getMitarbeiter(
                                LoginManager.getInstance().getLoginState(getActivity()).getUserId());
                        editFinisherName.setText(finisher.getVorname() + " " + finisher.getNachname());
                    } catch (SolrozaDAOException e) {
                        e.printStackTrace();
                    }
                } else {
                    editFinisherName.clearText();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

        });

        // isHistoryChangeable is normally still false at this point, so the updateEditDateLabel
        // call inside does not replace the stored appointment end with start plus one hour; it
        // turns true only after the listeners are set.
        this.updateHistoryDetailsInputFields(getView(), true, true);

        try {
            int itemId = spinnerHistoryCategory.getSelectedSpinnerItem().getId();
            List<HistoryKategorie> categories = mHistKatDao.getHistoryKategorienWithSalesRepFilter();
            // When the stored category is not in the filtered list, the spinner falls back to
            // please-select.
            if (!categories.contains(spinnerHistoryCategory.getSelectedSpinnerItem()))
                itemId = new PleaseSelectSpinnerItem("").getId();
            populateSpinner(spinnerHistoryCategory, categories, itemId, true);
            changeHistory = false;

            spinnerHistoryCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    // The first callback after registration only sets changeHistory; later picks
                    // copy the category's default channel, process and direction.
                    if (isHistoryChangeable && changeHistory) {
                        SpinnerItem selectedItem = spinnerHistoryCategory.getSelectedSpinnerItem();
                        if (selectedItem instanceof HistoryKategorie) {
                            HistoryKategorie kategorie = (HistoryKategorie) selectedItem;
                            spinnerHistoryChannel.setSelectedSpinnerItemWithId(kategorie.getHistoryKanalID());
                            spinnerHistoryProcess.setSelectedSpinnerItemWithId(kategorie.getHistoryVorgangID());
                            spinnerHistoryDirection.setSelectedSpinnerItemWithId(kategorie.getHistoryRichtungID());
                        }
                    } else {
                        changeHistory = true;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            spinnerHistoryProcess.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                    updateEditDateLabel();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            isHistoryChangeable = true;
        } catch (SolrozaDAOException e) {
            // On a DAO failure the listeners are not attached and isHistoryChangeable keeps its
            // earlier value.
            e.printStackTrace();
        }

        if (!addedWatcherDuration) {
            editTime.addTextWatcher(getZeitpunktChangeWatcher());
            editDate.addTextWatcher(getZeitpunktChangeWatcher());
            addedWatcherDuration = true;
        }
    }

    /**
     * Set once the start-time watchers are installed; they then remain for all later add and
     * update modes.
     */
    private boolean addedWatcherDuration = false;

    /**
     * Returns a watcher that keeps the appointment length fixed when the start is edited:
     * beforeTextChanged stores end minus start in dauerBeforeChangeMS, afterTextChanged adds it to
     * the new start. Example: start 10:00 and end 11:30 give 5,400,000 ms; changing the start to
     * 14:00 moves the end to 15:30. The date and time watchers share that one field.
     */
    private TextWatcher getZeitpunktChangeWatcher() {
        final SolrozaEditTextLayout editDate = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryDate);
        final SolrozaEditTextLayout editTime = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryTime);
        final SolrozaEditTextLayout editDurationDate = (SolrozaEditTextLayout) getView()
                .findViewById(R.id.layoutEditTextCustomerHistoryDurationDate);
        final SolrozaEditTextLayout editDurationTime = (SolrozaEditTextLayout) getView()
                .findViewById(R.id.layoutEditTextCustomerHistoryDurationTime);
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                Date duration = DateUtils.getInstance().parseDate(editDurationDate.getText());
                Date time = DateUtils.getInstance().parseTime(editDurationTime.getText());
                // If the end fields do not parse, the previous dauerBeforeChangeMS is kept; if the
                // end parses but the start does not, it becomes 0 and the end will copy the new
                // start.
                if (duration != null && time != null) {
                    duration = DateUtils.getInstance().parseDate(editDate.getText());
                    time = DateUtils.getInstance().parseTime(editTime.getText());
                    if (duration != null && time != null) {
                        duration = DateUtils.getInstance().parseDate(editDurationDate.getText());
                        time = DateUtils.getInstance().parseTime(editDurationTime.getText());
                        long durationtime = DateUtils.getInstance().mergeDateAndTime(duration, time).getTime();
                        duration = DateUtils.getInstance().parseDate(editDate.getText());
                        time = DateUtils.getInstance().parseTime(editTime.getText());
                        long zeitpunkttime = DateUtils.getInstance().mergeDateAndTime(duration, time).getTime();
                        dauerBeforeChangeMS = durationtime - zeitpunkttime;
                    } else {
                        dauerBeforeChangeMS = 0;
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Empty text, as while a field is being cleared, or a start that does not parse,
                // leaves the end fields alone.
                if (editable.length() > 0) {

                    Date date = DateUtils.getInstance().parseDate(editDate.getText());
                    Date time = DateUtils.getInstance().parseTime(editTime.getText());
                    if (date != null && time != null) {
                        Date newDate = DateUtils.getInstance().mergeDateAndTime(date, time);
                        long zeitpunktInMs = newDate.getTime();
                        long newZeitpunktInMs = zeitpunktInMs + dauerBeforeChangeMS;
                        Date newDateObj = new Date(newZeitpunktInMs);
                        editDurationDate.setText(DateUtils.getInstance().formatDate(newDateObj));
                        editDurationTime.setText(DateUtils.getInstance().formatTime(newDateObj));
                    }
                }
            }
        };
    }

    /**
     * Appointment length in milliseconds taken before a start edit; negative when the end lies
     * before the start.
     */
    private long dauerBeforeChangeMS;

    /**
     * Asks first. OK runs onActionButtonAcceptPressed, whose DELETE branch removes the row; Cancel
     * uses the base cancel and skips this class's list reload.
     */
    @Override
    protected void onActionButtonDeletePressed() {
        super.onActionButtonDeletePressed();

        showQuestionDialog(getString(R.string.question_delete_history), new AlertDialogOkCancelHandler() {

            @Override
            public void onOkButtonPressed() {
                CustomerDetailHistoryFragment.this.onActionButtonAcceptPressed();
            }

            @Override
            public void onCancelButtonPressed() {
                CustomerDetailHistoryFragment.super.onActionButtonCancelPressed();
            }
        });
    }

    @Override
    protected void onActionButtonCameraPressed() {
        super.onActionButtonCameraPressed();
        // The captured picture is saved in onActivityResult().
    }

    /**
     * Leaves edit mode and reloads at the same adapter index, which shows the unedited row again
     * and returns the form to read-only.
     */
    @Override
    protected void onActionButtonCancelPressed() {
        super.onActionButtonCancelPressed();
        isHistoryChangeable = false;
        refreshHistoryList(getView(), mListAdapter.getSelectedItemPosition());
    }

    /**
     * Validates, then writes one change for mActionType. INSERT builds a new History from the
     * form; UPDATE edits the selected adapter row in place and puts only changed fields into a
     * separate record; DELETE needs no validation. Each branch adds the change record before
     * writing the history, reloads the list and may push the record.
     */
    @Override
    protected void onActionButtonAcceptPressed() {
        SolrozaEditTextLayout editDatum = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryDate);
        SolrozaEditTextLayout editTime = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryTime);
        SolrozaSpinnerLayout editChannel = (SolrozaSpinnerLayout) getView().findViewById(
                R.id.layoutSpinnerCustomerHistoryChannel);
        SolrozaSpinnerLayout editDirection = (SolrozaSpinnerLayout) getView().findViewById(
                R.id.layoutSpinnerCustomerHistoryDirection);
        SolrozaSpinnerLayout editProcess = (SolrozaSpinnerLayout) getView().findViewById(
                R.id.layoutSpinnerCustomerHistoryProcess);
        SolrozaSpinnerLayout editCategory = (SolrozaSpinnerLayout) getView().findViewById(
                R.id.layoutSpinnerCustomerHistoryCategory);
        SolrozaSpinnerLayout editGroup = (SolrozaSpinnerLayout) getView().findViewById(
                R.id.layoutSpinnerCustomerHistoryGroup);
        SolrozaSpinnerLayout editContact = (SolrozaSpinnerLayout) getView().findViewById(
                R.id.layoutSpinnerCustomerHistoryContact);
        SolrozaSpinnerLayout editCreator = (SolrozaSpinnerLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryCreatorName);
        SolrozaEditTextLayout editMemo = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryMemo);
        SolrozaEditTextLayout editBetreff = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryBez);
        SolrozaEditTextLayout editFinishingDate = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryFinishingDate);
        SolrozaEditTextLayout editFinisherName = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryFinisherName);
        SolrozaEditTextLayout editDurationDate = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryDurationDate);
        SolrozaEditTextLayout editDurationTime = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryDurationTime);

        // Check validity of input data.
        boolean isFormValid = true;
        // &= does not short-circuit, so validate() runs on every field even after one fails. The
        // end fields count only while visible, that is for appointments.
        if ("UPDATE".equals(mActionType) || "INSERT".equals(mActionType)) {
            isFormValid &= editDatum.validate();
            isFormValid &= editTime.validate();
            isFormValid &= editBetreff.validate();
            isFormValid &= editChannel.validate();
            isFormValid &= editDirection.validate();
            isFormValid &= editCategory.validate();
            if (editDurationDate.isShown()) {
                isFormValid &= editDurationDate.validate();
                isFormValid &= editDurationTime.validate();
            }
        }

        if (isFormValid) {
            // The base accept runs only for a valid form; an invalid one stays in edit mode.
            super.onActionButtonAcceptPressed();

            History originalHistory = null;
            // UPDATE and DELETE act on the adapter's selected row; INSERT has no original.
            if ("UPDATE".equals(mActionType) || "DELETE".equals(mActionType)) {
                originalHistory = mListAdapter.getItem(
                        mListAdapter.getSelectedItemPosition());
            }

            HistoryDAO historyDAO = null;
            ChangeModelDataDAO changeModelDataDAO = null;

            try {
                // Write DAOs for this one change; the finally block closes both whatever happens.
                historyDAO = new HistoryDAO(getActivity());
                historyDAO.openToWrite();

                changeModelDataDAO = new ChangeModelDataDAO(getActivity());
                changeModelDataDAO.openToWrite();

                if ("DELETE".equals(mActionType)) {
                    // The delete record and the delete call carry only the id.
                    History deleteHistory = new History();
                    deleteHistory.setId(originalHistory.getId());

                    ChangeModelData changeModelData =
                            changeModelDataDAO.addEntryForModel(deleteHistory, "DELETE");
                    historyDAO.delete(deleteHistory);
                    Toast.makeText(getActivity(),
                            getString(R.string.toast_history_data_deleted,
                                    originalHistory.getZeitpunktWithoutSecondsAsString()),
                            Toast.LENGTH_SHORT).show();
                    // Reselects the row above the deleted one: deleting index 4 preselects 3, and
                    // deleting index 0 passes -1, which falls back to row 0.
                    refreshHistoryList(getView(), mListAdapter.getSelectedItemPosition() - 1);
                    if (!getCustomer().isLocalOnly() && !originalHistory.isLocalOnly()) {
                        performPostSync(changeModelData);
                    }
                } else {

                    if ("INSERT".equals(mActionType)) {
                        History newHistory = new History();
                        // A non-zero VorgangsNr from the shown row or the follow-up fallback
                        // becomes the new row's process number.
                        if (VorgangsNr != 0)
                            newHistory.setVorgangsNr(VorgangsNr);
                        // The id comes from the write DAO; the creator starts as the logged-in
                        // user until the creator spinner overrides it.
                        newHistory.setId(historyDAO.getNewInsertId());
                        newHistory.setErfasstAm(new Date());
                        newHistory.setMitarbeiID(LoginManager.getInstance().getLoginState(
                                getActivity()).getUserId());

                        Date datePart = DateUtils.getInstance().parseDate(editDatum.getText());
                        Date timePart = DateUtils.getInstance().parseTime(editTime.getText());
                        newHistory.setZeitpunkt(
                                DateUtils.getInstance().mergeDateAndTime(datePart, timePart));

                        if (!editMemo.getText().equals("")) {
                            newHistory.setMemo(editMemo.getText());
                        }

                        if (!editBetreff.getText().equals("")) {
                            newHistory.setBetreff(editBetreff.getText());
                        }

                        // A finishing date sets status "S", no date sets "A".
                        if (!editFinishingDate.getText().equals("")) {
                            newHistory.setErledigtAm(editFinishingDate.getText());
                            newHistory.setStatus("S");
                        } else {
                            newHistory.setStatus("A");
                        }

                        // The finisher stored is the logged-in user, not the shown name; a user id
                        // of 0 is stored as -1, which refreshHistoryDetails treats as no finisher.
                        if (!editFinisherName.getText().equals("")) {
                            int mitarbeiID = LoginManager.getInstance().getLoginState(
                                    getActivity()).getUserId();
                            if (mitarbeiID == 0)
                                mitarbeiID = -1;
                            newHistory.setErledigtDurchMitarbeiID(mitarbeiID);
                        } else {
                            newHistory.setErledigtDurchMitarbeiID(-1);
                        }

                        // Stored in hours: an end 90 minutes after the start gives 5,400,000 /
                        // 1000 / 60 / 60 = 1.5. Read only while the end fields are visible and at
                        // least one is filled.
                        if (editDurationDate.isShown() &&
                                (!editDurationDate.getText().equals("") || !editDurationTime.getText().equals(""))) {
                            datePart = DateUtils.getInstance().parseDate(editDurationDate.getText());
                            timePart = DateUtils.getInstance().parseTime(editDurationTime.getText());
                            long durationEnd = DateUtils.getInstance().mergeDateAndTime(datePart, timePart).getTime();
                            long actionStart = newHistory.getZeitpunkt().getTime();
                            newHistory.setDauer((durationEnd - actionStart) / 1000d / 60d / 60d);
                        }

                        // Spinner values are copied only when the chosen entry is selectable;
                        // otherwise the History keeps its default.
                        SpinnerItem selectCreatorItem = editCreator.getSelectedSpinnerItem();
                        if (editCreator != null && selectCreatorItem.isSelectable()) {
                            newHistory.setMitarbeiID(selectCreatorItem.getId());
                        }


                        SpinnerItem selectContactItem = editContact.getSelectedSpinnerItem();
                        if (selectContactItem != null && selectContactItem.isSelectable()) {
                            newHistory.setSachbarbeiterId(selectContactItem.getId());
                        }

                        SpinnerItem selectItem = editChannel.getSelectedSpinnerItem();
                        if (selectItem != null && selectItem.isSelectable()) {
                            newHistory.setHistoryKanalID(selectItem.getId());
                        }

                        SpinnerItem selectDirectionItem = editDirection.getSelectedSpinnerItem();
                        if (selectDirectionItem != null && selectDirectionItem.isSelectable()) {
                            newHistory.setHistoryRichtungID(selectDirectionItem.getId());
                        }

                        SpinnerItem selectProcessItem = editProcess.getSelectedSpinnerItem();
                        if (selectProcessItem != null && selectProcessItem.isSelectable()) {
                            newHistory.setHistoryVorgangID(selectProcessItem.getId());
                        }

                        SpinnerItem selectCategoryItem = editCategory.getSelectedSpinnerItem();
                        if (selectCategoryItem != null && selectCategoryItem.isSelectable()) {
                            newHistory.setHistoryKategorieId(selectCategoryItem.getId());
                        }

                        SpinnerItem selectGroupItem = editGroup.getSelectedSpinnerItem();
                        if (selectGroupItem != null && selectGroupItem.isSelectable()) {
                            newHistory.setBereichId(selectGroupItem.getId());
                        }

                        // With no rating checked, the success value stays at its default.
                        if (mCurrentCheckedButton != null) {
                            newHistory.setErfolg(mCurrentCheckedButton.getCustomTag());
                        }

                        // Links the History to this customer by table name and id.
                        newHistory.setTableName(getCustomer().getTableNameForDAO());
                        newHistory.setTableId(getCustomer().getId());
                        // A follow-up takes its parent id and reads the parent's process number
                        // from the database, replacing any number set above.
                        if (isFolgeHistory) {
                            newHistory.setParentID(potentialParentHistoryID);
                            newHistory.setVorgangsNr(((History) mHistoryDao.get(potentialParentHistoryID)).getVorgangsNr());
                        }

                        // The record is created before the row is written; only histories of
                        // customers that are not local-only are pushed.
                        ChangeModelData changeModelData =
                                changeModelDataDAO.addEntryForModel(newHistory, mActionType);
                        historyDAO.addOrUpdate(newHistory);
                        Toast.makeText(getActivity(),
                                getString(R.string.toast_history_data_added,
                                        newHistory.getZeitpunktWithoutSecondsAsString()),
                                Toast.LENGTH_SHORT).show();
                        // Reloads and reselects the new row if the filters keep it.
                        refreshHistoryList(getView(), newHistory);

                        if (!getCustomer().isLocalOnly()) {
                            performPostSync(changeModelData);
                        }
                    } else if ("UPDATE".equals(mActionType)) {
                        // updateHistory holds the id and only the changed text and date fields,
                        // while originalHistory, the adapter's own object, gets the same edits and
                        // is saved whole, so the list shows the new values even before the reload.
                        History updateHistory = new History();
                        updateHistory.setId(originalHistory.getId());
                        // Date and time count as changed if either differs from its snapshot; both
                        // are merged into one timestamp.
                        if (editDatum.isOriginalValueChanged() || editTime.isOriginalValueChanged()) {
                            Date date = DateUtils.getInstance().parseDate(editDatum.getText());
                            Date time = DateUtils.getInstance().parseTime(editTime.getText());
                            originalHistory.setZeitpunkt(
                                    DateUtils.getInstance().mergeDateAndTime(date, time));
                            updateHistory.setZeitpunkt(DateUtils.getInstance().mergeDateAndTime(date, time));
                        }

                        if (editMemo.isOriginalValueChanged()) {
                            originalHistory.setMemo(editMemo.getText());
                            updateHistory.setMemo(editMemo.getText());
                        }

                        if (editBetreff.isOriginalValueChanged()) {
                            originalHistory.setBetreff(editBetreff.getText());
                            updateHistory.setBetreff(editBetreff.getText());
                        }

                        if (editFinishingDate.isOriginalValueChanged()) {
                            originalHistory.setErledigtAm(editFinishingDate.getText());
                            updateHistory.setErledigtAm(editFinishingDate.getText());
                            // Emptying the finishing date stores the empty text but keeps the
                            // status; only a non-empty date sets "S".
                            if (editFinishingDate.getText().length() > 0) {
                                originalHistory.setStatus("S");
                                updateHistory.setStatus("S");
                            }
                        }

                        // Any change of the finisher name makes the logged-in user the finisher;
                        // otherwise the original finisher id is copied, so the record always
                        // carries it.
                        if (editFinisherName.isOriginalValueChanged()) {
                            originalHistory.setErledigtDurchMitarbeiID(LoginManager.getInstance().getLoginState(
                                    getActivity()).getUserId());
                            updateHistory.setErledigtDurchMitarbeiID(LoginManager.getInstance().getLoginState(
                                    getActivity()).getUserId());
                        } else {
                            updateHistory.setErledigtDurchMitarbeiID(originalHistory.getErledigtDurch());
                        }

                        // Recomputed in hours from the start held by originalHistory, which
                        // already includes a start change made above.
                        if (editDurationDate.isOriginalValueChanged() || editDurationTime.isOriginalValueChanged()) {

                            Date datePart = DateUtils.getInstance().parseDate(editDurationDate.getText());
                            Date timePart = DateUtils.getInstance().parseTime(editDurationTime.getText());
                            long durationEnd = DateUtils.getInstance().mergeDateAndTime(datePart, timePart).getTime();
                            long actionStart = originalHistory.getZeitpunkt().getTime();
                            originalHistory.setDauer((durationEnd - actionStart) / 1000d / 60d / 60d);
                            updateHistory.setDauer((durationEnd - actionStart) / 1000d / 60d / 60d);
                        }

                        // call methods for spinner and set the new spinnerelements
                        SpinnerItem selectCreatorItem = editCreator.getSelectedSpinnerItem();
                        // Unlike the text fields, every spinner value and the rating are written
                        // on each update, and a non-selectable choice stores 0.
                        if (selectCreatorItem != null && selectCreatorItem.isSelectable()) {
                            originalHistory.setMitarbeiID(selectCreatorItem.getId());
                            updateHistory.setMitarbeiID(selectCreatorItem.getId());
                        } else {
                            originalHistory.setMitarbeiID(0);
                            updateHistory.setMitarbeiID(0);
                        }

                        SpinnerItem selectContactItem = editContact.getSelectedSpinnerItem();
                        if (selectContactItem != null && selectContactItem.isSelectable()) {
                            originalHistory.setSachbarbeiterId(selectContactItem.getId());
                            updateHistory.setSachbarbeiterId(selectContactItem.getId());
                        } else {
                            originalHistory.setSachbarbeiterId(0);
                            updateHistory.setSachbarbeiterId(0);
                        }

                        SpinnerItem selectGroupItem = editGroup.getSelectedSpinnerItem();
                        if (selectGroupItem != null && selectGroupItem.isSelectable()) {
                            originalHistory.setBereichId(selectGroupItem.getId());
                            updateHistory.setBereichId(selectGroupItem.getId());
                        } else {
                            originalHistory.setBereichId(0);
                            updateHistory.setBereichId(0);
                        }

                        SpinnerItem selectChannelItem = editChannel.getSelectedSpinnerItem();
                        if (selectChannelItem != null && selectChannelItem.isSelectable()) {
                            originalHistory.setHistoryKanalID(selectChannelItem.getId());
                            updateHistory.setHistoryKanalID(selectChannelItem.getId());
                        } else {
                            originalHistory.setHistoryKanalID(0);
                            updateHistory.setHistoryKanalID(0);
                        }

                        SpinnerItem selectDirectionItem = editDirection.getSelectedSpinnerItem();
                        if (selectDirectionItem != null && selectDirectionItem.isSelectable()) {
                            originalHistory.setHistoryRichtungID(selectDirectionItem.getId());
                            updateHistory.setHistoryRichtungID(selectDirectionItem.getId());
                        } else {
                            originalHistory.setHistoryRichtungID(0);
                            updateHistory.setHistoryRichtungID(0);
                        }

                        SpinnerItem selectProcessItem = editProcess.getSelectedSpinnerItem();
                        if (selectProcessItem != null && selectProcessItem.isSelectable()) {
                            originalHistory.setHistoryVorgangID(selectProcessItem.getId());
                            updateHistory.setHistoryVorgangID(selectProcessItem.getId());
                        } else {
                            originalHistory.setHistoryVorgangID(0);
                            updateHistory.setHistoryVorgangID(0);
                        }

                        SpinnerItem selectCategoryItem = editCategory.getSelectedSpinnerItem();
                        if (selectCategoryItem != null && selectCategoryItem.isSelectable()) {
                            originalHistory.setHistoryKategorieId(selectCategoryItem.getId());
                            updateHistory.setHistoryKategorieId(selectCategoryItem.getId());
                        } else {
                            originalHistory.setHistoryKategorieId(0);
                            updateHistory.setHistoryKategorieId(0);
                        }

                        if (mCurrentCheckedButton != null) {
                            originalHistory.setErfolg(mCurrentCheckedButton.getCustomTag());
                            updateHistory.setErfolg(mCurrentCheckedButton.getCustomTag());
                        } else {
                            originalHistory.setErfolg(0);
                            updateHistory.setErfolg(0);
                        }

                        // Table name and id are copied, so the change record names the owning
                        // customer.
                        updateHistory.setTableName(originalHistory.getTableName());
                        updateHistory.setTableId(originalHistory.getTableId());

                        ChangeModelData changeModelData = changeModelDataDAO.addEntryForModel(
                                updateHistory, mActionType);
                        // The full row is saved, while the change record carries the partial copy.
                        historyDAO.addOrUpdate(originalHistory);
                        Toast.makeText(getActivity(),
                                getString(R.string.toast_history_data_changed,
                                        originalHistory.getZeitpunktWithoutSecondsAsString()),
                                Toast.LENGTH_SHORT).show();
                        refreshHistoryList(getView(), originalHistory);

                        // Pushed only when neither the customer nor the History is local-only.
                        if (!getCustomer().isLocalOnly() && !originalHistory.isLocalOnly()) {
                            performPostSync(changeModelData);
                        }
                    }
                }

                // Reached only without an exception; if a failure comes before the reload, the
                // error is shown and the form stays editable.
                isHistoryChangeable = false;
                updateHistoryDetailsInputFields(getView(), false, false);
            } catch (Exception e) {
                showErrorDialog(e.getMessage());
            } finally {
                if (changeModelDataDAO != null) {
                    changeModelDataDAO.close();
                }

                if (historyDAO != null) {
                    historyDAO.close();
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * Labels the start field by the chosen process type and shows the end fields only for
     * appointments. INVISIBLE keeps their space in the layout, and accept checks isShown() to
     * decide whether to validate and store a duration.
     */
    private void updateEditDateLabel() {
        SolrozaEditTextLayout date = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryDate);
        SolrozaEditTextLayout time = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryTime);
        SolrozaSpinnerLayout processSpinner = (SolrozaSpinnerLayout) getView().findViewById(
                R.id.layoutSpinnerCustomerHistoryProcess);
        SolrozaEditTextLayout durationDate = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryDurationDate);
        SolrozaEditTextLayout durationTime = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryDurationTime);

        int visibility = View.INVISIBLE;

        SpinnerItem selectedItem = processSpinner.getSelectedSpinnerItem();

        if (selectedItem instanceof HistoryVorgang) {
            HistoryVorgang hVorgang = (HistoryVorgang) selectedItem;
            switch (hVorgang.getId()) {
                case HistoryVorgangDAO.VORGANG_ID_NOTIZ:
                    date.setLabelText(getResources()
                            .getString(R.string.label_customer_detail_history_date_note));
                    break;
                case HistoryVorgangDAO.VORGANG_ID_AUFGABE:
                    date.setLabelText(getResources()
                            .getString(R.string.label_customer_detail_history_date_task));
                    break;
                case HistoryVorgangDAO.VORGANG_ID_TERMIN:
                    date.setLabelText(getResources()
                            .getString(R.string.label_customer_detail_history_date_date));
                    visibility = View.VISIBLE;
                    break;
                default:
                    date.setLabelText(getResources()
                            .getString(R.string.label_customer_detail_history_date));
                    break;
            }
        } else {
            date.setLabelText(getResources()
                    .getString(R.string.label_customer_detail_history_date));
        }

        durationDate.setVisibility(visibility);
        durationTime.setVisibility(visibility);

        // While editing, an appointment's end is preset to one hour after its start: 09:15 gives
        // 10:15, and 23:30 gives 00:30 of the next day. This runs each time the method runs in
        // edit mode.
        if (isHistoryChangeable && visibility == View.VISIBLE) {

            // Preset the end of the appointment to one hour after its start.
            Date dDate = DateUtils.getInstance().parseDate(date.getText());
            Date dTime = DateUtils.getInstance().parseTime(time.getText());
            if (dDate != null && dTime != null) {
                Date newDate = DateUtils.getInstance().mergeDateAndTime(dDate, dTime);
                long zeitpunktInMs = newDate.getTime();
                long newZeitpunktInMs = zeitpunktInMs + (60 * 60 * 1000);
                Date newDateObj = new Date(newZeitpunktInMs);
                durationDate.setText(DateUtils.getInstance().formatDate(newDateObj));
                durationTime.setText(DateUtils.getInstance().formatTime(newDateObj));
            }
        }
    }

    /**
     * Switches the details between editing and read-only and sets the matching action buttons.
     * enabled controls the inputs and hides the follow-up button while editing; showEditButtons
     * picks accept and cancel versus add, update, delete and camera. Ends with updateEditDateLabel
     * so label and end fields match the process spinner.
     */
    private void updateHistoryDetailsInputFields(View v, boolean enabled, boolean showEditButtons) {
        SolrozaEditTextLayout editDate = (SolrozaEditTextLayout) v.findViewById(
                R.id.layoutEditTextCustomerHistoryDate);
        SolrozaEditTextLayout editTime = (SolrozaEditTextLayout) v.findViewById(
                R.id.layoutEditTextCustomerHistoryTime);
        SolrozaSpinnerLayout editChannels = (SolrozaSpinnerLayout) getView().findViewById(
                R.id.layoutSpinnerCustomerHistoryChannel);
        SolrozaSpinnerLayout editDirection = (SolrozaSpinnerLayout) getView().findViewById(
                R.id.layoutSpinnerCustomerHistoryDirection);
        SolrozaSpinnerLayout editProcess = (SolrozaSpinnerLayout) getView().findViewById(
                R.id.layoutSpinnerCustomerHistoryProcess);
        SolrozaSpinnerLayout editCategory = (SolrozaSpinnerLayout) v.findViewById(
                R.id.layoutSpinnerCustomerHistoryCategory);
        SolrozaSpinnerLayout editGroup = (SolrozaSpinnerLayout) v.findViewById(
                R.id.layoutSpinnerCustomerHistoryGroup);
        SolrozaSpinnerLayout editContact = (SolrozaSpinnerLayout) v.findViewById(
                R.id.layoutSpinnerCustomerHistoryContact);

        SolrozaSpinnerLayout editCreator = (SolrozaSpinnerLayout) v.findViewById(
                R.id.layoutEditTextCustomerHistoryCreatorName);
        SolrozaEditTextLayout editMemo = (SolrozaEditTextLayout) v.findViewById(
                R.id.layoutEditTextCustomerHistoryMemo);
        SolrozaEditTextLayout editBetreff = (SolrozaEditTextLayout) getView().findViewById(
                R.id.layoutEditTextCustomerHistoryBez);

        SolrozaEditTextLayout editFinishingDate = (SolrozaEditTextLayout) v.findViewById(
                R.id.layoutEditTextCustomerHistoryFinishingDate);
        SolrozaEditTextLayout editFinisherName = (SolrozaEditTextLayout) v.findViewById(
                R.id.layoutEditTextCustomerHistoryFinisherName);

        SolrozaCheckableImageButton buttonSmileyGood = (SolrozaCheckableImageButton) v.findViewById(
                R.id.checkable_image_smiley_good);
        SolrozaCheckableImageButton buttonSmileyNeutral = (SolrozaCheckableImageButton) v.findViewById(
                R.id.checkable_image_smiley_neutral);
        SolrozaCheckableImageButton buttonSmileyBad = (SolrozaCheckableImageButton) v.findViewById(
                R.id.checkable_image_smiley_bad);

        SolrozaEditTextLayout editDurationDate = (SolrozaEditTextLayout) getView()
                .findViewById(R.id.layoutEditTextCustomerHistoryDurationDate);
        SolrozaEditTextLayout editDurationTime = (SolrozaEditTextLayout) getView()
                .findViewById(R.id.layoutEditTextCustomerHistoryDurationTime);

        Button btnFolge = (Button)v.findViewById(R.id.btnHistoryFolge);

        if (enabled) {
            btnFolge.setVisibility(View.GONE);
            buttonSmileyGood.setEnabled(true);
            buttonSmileyNeutral.setEnabled(true);
            buttonSmileyBad.setEnabled(true);

            editDate.setInputEnabled(true);
            editTime.setInputEnabled(true);
            editMemo.setInputEnabled(true);
            editBetreff.setInputEnabled(true);
            editFinishingDate.setInputEnabled(true);
            editFinisherName.setInputEnabled(false); // Name is filled in automatically when a finishing date is entered.
            editDurationDate.setInputEnabled(true);
            editDurationTime.setInputEnabled(true);
            editContact.setSpinnerEnabled(true);
            editCreator.setSpinnerEnabled(true);
            editProcess.setSpinnerEnabled(true);
            editDirection.setSpinnerEnabled(true);
            editChannels.setSpinnerEnabled(true);
            editCategory.setSpinnerEnabled(true);
            editGroup.setSpinnerEnabled(true);
        } else {
            btnFolge.setVisibility(View.VISIBLE);
            buttonSmileyGood.setEnabled(false);
            buttonSmileyNeutral.setEnabled(false);
            buttonSmileyBad.setEnabled(false);

            editDate.setInputEnabled(false);
            editTime.setInputEnabled(false);
            editMemo.setInputEnabled(false);
            editBetreff.setInputEnabled(false);
            editFinishingDate.setInputEnabled(false);
            editFinisherName.setInputEnabled(false);
            editDurationDate.setInputEnabled(false);
            editDurationTime.setInputEnabled(false);
            editContact.setSpinnerEnabled(false);
            editCreator.setSpinnerEnabled(false);
            editProcess.setSpinnerEnabled(false);
            editDirection.setSpinnerEnabled(false);
            editChannels.setSpinnerEnabled(false);
            editCategory.setSpinnerEnabled(false);
            editGroup.setSpinnerEnabled(false);

            // Read-only mode drops both listeners, so programmatic spinner changes in
            // refreshHistoryDetails do not copy category defaults.
            editCategory.setOnItemSelectedListener(null);
            editProcess.setOnItemSelectedListener(null);
        }

        // mMenu can be null before the menu exists; onCreateOptionsMenu calls this again once it
        // does.
        if (mMenu != null) {
            if (showEditButtons) {
                // Hide all buttons that do not make sense while history details are shown for
                // editing.
                mMenu.findItem(R.id.actionButtonUpdate).setVisible(false);
                mMenu.findItem(R.id.actionButtonAdd).setVisible(false);
                mMenu.findItem(R.id.actionButtonDelete).setVisible(false);
                mMenu.findItem(R.id.actionButtonCamera).setVisible(false);
                // Show action buttons for typical data editing actions.
                mMenu.findItem(R.id.actionButtonAccept).setVisible(true);
                mMenu.findItem(R.id.actionButtonCancel).setVisible(true);
            } else {
                // Show all possible action buttons because no editing is currently in progress.
                mMenu.findItem(R.id.actionButtonAdd).setVisible(true);
                // Update, delete and camera need a selected row, so they appear only when the list
                // has rows.
                if (mListAdapter.getCount() > 0) {
                    History editSelection = mListAdapter.getItem(
                            mListAdapter.getSelectedItemPosition());

                    mMenu.findItem(R.id.actionButtonUpdate).setVisible(true);
                    mMenu.findItem(R.id.actionButtonDelete).setVisible(true);
                    mMenu.findItem(R.id.actionButtonCamera).setVisible(true);
                } else {
                    mMenu.findItem(R.id.actionButtonUpdate).setVisible(false);
                    mMenu.findItem(R.id.actionButtonDelete).setVisible(false);
                    mMenu.findItem(R.id.actionButtonCamera).setVisible(false);
                }
                mMenu.findItem(R.id.actionButtonAccept).setVisible(false);
                mMenu.findItem(R.id.actionButtonCancel).setVisible(false);
            }
        }
        this.updateEditDateLabel();
    }

    /**
     * Opens the read DAOs used throughout the fragment; they stay open until cleanup.
     */
    @Override
    protected void init(Bundle savedInstanceState) {

        mHistoryDao = new HistoryDAO(getActivity());
        mHistoryDao.openToRead();

        mBereichDao = new BereichDAO(getActivity());
        mBereichDao.openToRead();

        mSachbearbeiterDao = new SachbearbeiterDAO(getActivity());
        mSachbearbeiterDao.openToRead();

        mHistKatDao = new HistoryKategorieDAO(getActivity());
        mHistKatDao.openToRead();

        mDocumentDao = new DocumentDAO(getActivity());
        mDocumentDao.openToRead();

        mDocTypeDao = new DocTypeDAO(getActivity());
        mDocTypeDao.openToRead();

        mJpgDao = new JpgDAO(getActivity());
        mJpgDao.openToRead();

        mMitarbeiterDAO = new MitarbeiterDAO(getActivity());
        mMitarbeiterDAO.openToRead();

        mHistKanalDao = new HistoryKanalDAO(getActivity());
        mHistKanalDao.openToRead();

        mStatusDao = new StatusDAO(getActivity());
        mStatusDao.openToRead();

        mHistRichtDao = new HistoryRichtungDAO(getActivity());
        mHistRichtDao.openToRead();

        mHistVorgDao = new HistoryVorgangDAO(getActivity());
        mHistVorgDao.openToRead();

        // The fragment starts in read-only state.
        isHistoryChangeable = false;

        mMessageDAO = new MessageDAO(getContext());
        mMessageDAO.openToRead();
    }

    /**
     * Closes the list adapter and the read DAOs listed below.
     */
    @Override
    protected void cleanup() {
        mHistoryDao.close();
        if (mListAdapter != null) {
            mListAdapter.close();
        }
        mSachbearbeiterDao.close();
        mBereichDao.close();
        mHistKatDao.close();
        mDocumentDao.close();
        mJpgDao.close();
        mDocTypeDao.close();
        mMitarbeiterDAO.close();
        mHistKanalDao.close();
        mHistRichtDao.close();
        mHistVorgDao.close();
        mMessageDAO.close();
    }

    /**
     * Closes the list adapter when the screen is torn down.
     */
    @Override
    protected void cleanupScreen() {
        super.cleanupScreen();
        if (mListAdapter != null) {
            mListAdapter.close();
        }
    }

    /**
     * Handles only the camera request; other codes go to the base class. On success the photo is
     * decoded at a quarter of its width and height, e.g. 4000 × 3000 to 1000 × 750, recompressed
     * as JPEG at quality 75 and stored as a Jpg on the selected History.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /* If request was a camera picture request and the activity delivered success (OK result),
         * then save this new picture in the History Details corresponding to the currently shown
         * history instance.
         */
        if (requestCode == AdvantextFragmentActivity.REQUEST_CODE_SHOW_TAKE_PICTURE_WITH_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                bmOptions.inSampleSize = 4;
                Bitmap bmTemp = BitmapFactory.decodeFile(cameraImageFile.getAbsolutePath(), bmOptions);
                // decodeFile gives null when the file cannot be decoded; that case shows a camera
                // error.
                if (bmTemp != null) {
                    ChangeModelDataDAO changeModelDataDAO = null;
                    JpgDAO jpgDAO = null;
                    try {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        bmTemp.compress(Bitmap.CompressFormat.JPEG, 75, bytes);
                        byte[] loadedImageData = bytes.toByteArray();
                        bytes.close();

                        changeModelDataDAO = new ChangeModelDataDAO(getActivity());
                        changeModelDataDAO.openToWrite();

                        jpgDAO = new JpgDAO(getActivity());
                        jpgDAO.openToWrite();

                        // The picture belongs to the adapter's selected row, whose id and table
                        // name link the Jpg.
                        History selectedHistory = mListAdapter.getItem(
                                mListAdapter.getSelectedItemPosition());
                        Jpg newJpg = new Jpg();
                        newJpg.setId(jpgDAO.getNewInsertId());
                        newJpg.setTableId(selectedHistory.getId());
                        newJpg.setTableName(selectedHistory.getTableNameForDAO());
                        newJpg.setImageData(loadedImageData);
                        newJpg.setSchreibZeitstempel(new Date().getTime());
                        newJpg.setAufnahmezeitpunkt(new Date());
                        // As with histories, the change record is added before the Jpg is written,
                        // and it is pushed only when the History is not local-only.
                        ChangeModelData changeModelData = changeModelDataDAO.addEntryForModel(newJpg, "INSERT");
                        jpgDAO.addOrUpdate(newJpg);

                        Toast.makeText(getActivity(),
                                getString(
                                        R.string.toast_history_image_added,
                                        DateUtils.getInstance().formatDateTimeWithoutSeconds(
                                                new Date(newJpg.getSchreibZeitstempel()))),
                                Toast.LENGTH_SHORT).show();
                        // Redraws the details so the new thumbnail appears.
                        this.refreshHistoryDetails(getView(), selectedHistory);
                        if (!selectedHistory.isLocalOnly()) {
                            performPostSync(changeModelData);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Exception when saving camera image to history!", e);
                        showErrorDialog(e.getLocalizedMessage());
                    } finally {
                        // Close DAOs to prevent locks
                        if (jpgDAO != null) {
                            jpgDAO.close();
                        }
                        if (changeModelDataDAO != null) {
                            changeModelDataDAO.close();
                        }
                        // Recycle bitmap object to free memory.
                        bmTemp.recycle();
                    }
                } else {
                    Log.w(TAG, "No JPG model or bitmap to save image from camera!");
                    showErrorDialog(getString(R.string.error_open_camera));
                }
            }
            // The temporary file is deleted for any result code of this request, including a
            // cancelled capture.
            if (cameraImageFile != null) {
                // Delete temporary camera file.
                cameraImageFile.delete();
                cameraImageFile = null;
            }
       } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
