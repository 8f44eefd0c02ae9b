/*
 * Shows resubmission history entries for all customers, filtered by a code text, selected
 * channels, selected address types and an until-date, and sorted by their time. initScreen opens
 * three DAOs for reading and loads the first list. It then fills the filter controls and wires
 * them so that each change reloads the list through refreshResubmissionList. The
 * isListRefreshBlocked flag keeps those reloads from running while the controls are being set up,
 * and cleanup closes the DAOs. Tapping an entry either expands its shortened note or opens the
 * customer detail screen for that entry.
 */
package de.solroza.advantextab_920.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.dao.AdressArtDAO;
import de.solroza.advantextab_920.data.dao.HistoryDAO;
import de.solroza.advantextab_920.data.dao.HistoryKanalDAO;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.History;
import de.solroza.advantextab_920.ui.OnMultiSelectChangedListener;
import de.solroza.advantextab_920.ui.adapter.ResubmissionListViewAdapter;
import de.solroza.advantextab_920.ui.form.SolrozaDatePickerSingleLineLayout;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextLayout;
import de.solroza.advantextab_920.ui.form.SolrozaMultiSelectLayout;
import de.solroza.advantextab_920.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ResubmissionSearchFragment extends SolrozaFragment {
	/**
	 * Set to the initial until-date in initScreen.
	 */
	private final Calendar calendar = Calendar.getInstance();

	/**
	 * Opened for reading in initScreen and closed in cleanup; serves both the list queries and the
	 * customer lookup when an entry is tapped.
	 */
	private HistoryDAO mHistoryDao;

	private HistoryKanalDAO mHistoryKanalDao;

	private AdressArtDAO mAdressArtDao;

	/**
	 * Replaced by a new adapter on every reload rather than updated in place.
	 */
	private ResubmissionListViewAdapter mHistoryListAdapter;

	/**
	 * Um unnötige Updates bei der Initialisierung zu verhindern.
	 */
	private boolean isListRefreshBlocked;

	/**
	 * Schaltet die Filterung der Wiedervorlisten nach ihrem aktuellen
	 * Wiedervorlagedatum frei. I.d.R. wird hier das aktuelle Tagesdatum
	 * verwendet.
	 */
	private Date resubmissionsUntilDate;

	@Override
	protected void initScreen(View fragmentView) {
		super.initScreen(fragmentView);

		// All three DAOs must be opened before the first query and before the spinner items are
		// loaded below.
		mHistoryDao = new HistoryDAO(fragmentView.getContext());
		mHistoryDao.openToRead();

		mHistoryKanalDao = new HistoryKanalDAO(fragmentView.getContext());
		mHistoryKanalDao.openToRead();

		mAdressArtDao = new AdressArtDAO(fragmentView.getContext());
		mAdressArtDao.openToRead();

		// Today's date is pushed to 23:59:59 so the bound covers the whole current day; at 10:15
		// it becomes today 23:59:59.
		resubmissionsUntilDate = Calendar.getInstance().getTime();
		resubmissionsUntilDate.setHours(23);
		resubmissionsUntilDate.setMinutes(59);
		resubmissionsUntilDate.setSeconds(59);

		calendar.setTime(resubmissionsUntilDate);

		// Any exception raised while finding views, loading data or wiring listeners is shown as a
		// dialog, and the rest of the setup is skipped.
		try {

			final ListView listView = (ListView) fragmentView.findViewById(R.id.listViewResubmissionSearch);
			final TextView layoutResubmissionItemCount = (TextView) fragmentView.findViewById(R.id.layoutResubmissionItemCount);
			final SolrozaEditTextLayout layoutInputCode = (SolrozaEditTextLayout) fragmentView
					.findViewById(R.id.layoutResubmissionSearchInputCode);
			final SolrozaMultiSelectLayout layoutSpinnerChannel = (SolrozaMultiSelectLayout) fragmentView
					.findViewById(R.id.layoutResubmissionSearchSpinnerChannel);
			final SolrozaMultiSelectLayout layoutSpinnerAdrArt = (SolrozaMultiSelectLayout) fragmentView
					.findViewById(R.id.layoutResubmissionSearchSpinnerAdrArt);
			final SolrozaDatePickerSingleLineLayout layoutTextResubmissionTilDateFrom = (SolrozaDatePickerSingleLineLayout) fragmentView
					.findViewById(R.id.textResubmissionSearchDate);

			// Lade die Wiedervorlisten für alle Kunden
			List<History> result = mHistoryDao.getHistoryForAllKundenWithFilter(layoutInputCode.getText(),
					layoutSpinnerChannel.getSelectedSpinnerItemIds(), layoutSpinnerAdrArt.getSelectedSpinnerItemIds(),
					resubmissionsUntilDate);

			// The count is written before sorting, which does not change the size.
			layoutResubmissionItemCount.setText(result.size() + "");

			// Sortiere die Wiedervorlisten nach ihrem Wiedervorlagedatum
			Collections.sort(result, new Comparator<History>() {

				@Override
				public int compare(History lhs, History rhs) {
					// Sorts ascending by getZeitpunkt, so the earliest entries come first.
					return lhs.getZeitpunkt().compareTo(rhs.getZeitpunkt());
				}
			});

			// The cast needs the DAO to return an ArrayList; any other List type throws
			// ClassCastException, which ends in the catch below.
			mHistoryListAdapter = new ResubmissionListViewAdapter(fragmentView.getContext(), (ArrayList<History>) result);

			listView.setAdapter(mHistoryListAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					History selectedItem = (History) parent.getItemAtPosition(position);

					// If the memo is not empty and the row still shows the read-more marker, the
					// first tap swaps in the full trimmed memo. A later tap on the same row, or a
					// tap on an entry with an empty memo, takes the else branch and opens the
					// customer.
					if (!selectedItem.getMemo().isEmpty()
							&& ((TextView) view.findViewById(R.id.textViewResubmissionListItemBemerkung)).getText().toString()
									.contains(getString(R.string.note_read_more))) {

						// Wenn der Bemerkungstext für den selektierten Listeneintrag noch
						// abgekürzt ist, so ist dieser zu komplettieren.

						((TextView) view.findViewById(R.id.textViewResubmissionListItemBemerkung))
								.setText(selectedItem.getMemo().trim());

					} else {
						// Lade den Kunden für die Wiedervorlage
						int kundeId = -1;
						// kundeId stays -1 when the lookup fails, so no activity is started.
						try {
							kundeId = mHistoryDao.getKundeForHistory(selectedItem).getId();
						} catch (Exception e) {
							// An IndexOutOfBoundsException ends the tap silently. Other exceptions
							// show their message and then fall through with kundeId still -1.
							if (e instanceof IndexOutOfBoundsException) {
								return;
							}
							showErrorDialog(e.getMessage());
						}

						if (kundeId != -1) {
							Intent intent = new Intent(getActivity(), CustomerDetailActivity.class);
							// Hands the customer id and the tapped history id to the detail screen
							// under these keys.
							intent.putExtra("KUNDE_ID", kundeId);
							intent.putExtra("HISTORY_ID", selectedItem.getId());

							startActivity(intent);
						}
					}
				}
			});

			// Während der Initialisierung der Filter keine Aktualisierung der Liste.
			isListRefreshBlocked = true;
			{

				// Initialisiere Event-Handler

				layoutInputCode.addTextWatcher(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						refreshResubmissionList(getView());
					}
				});

				// Items are filled while the refresh flag is set, so any listener that fires
				// during setup returns early in refreshResubmissionList.
				layoutSpinnerChannel.setSpinnerItems(mHistoryKanalDao.getHistoryKanaele(), new int[0]);
				layoutSpinnerChannel.setOnMultiSelectChangedListener(new OnMultiSelectChangedListener() {

					@Override
					public void onMultiSelectChanged(SolrozaMultiSelectLayout solrozaMultiSelectLayout) {
						refreshResubmissionList(getView());
					}
				});

				layoutSpinnerAdrArt.setSpinnerItems(mAdressArtDao.getAdressArten(), new int[0]);
				layoutSpinnerAdrArt.setOnMultiSelectChangedListener(new OnMultiSelectChangedListener() {

					@Override
					public void onMultiSelectChanged(SolrozaMultiSelectLayout solrozaMultiSelectLayout) {
						refreshResubmissionList(getView());
					}
				});

				// The text is set before the watcher is attached, so this first value does not
				// trigger a reload.
				layoutTextResubmissionTilDateFrom.setText(DateUtils.getInstance().formatDate(resubmissionsUntilDate));
				layoutTextResubmissionTilDateFrom.addTextWatcher(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// An empty field falls back to today. Writing the formatted date back
						// re-enters this watcher with non-empty text, which then takes the parse
						// branch and reloads.
						if (layoutTextResubmissionTilDateFrom.getText().isEmpty()) {
							// Ohne eingegebenes Datum wird das heutige Datum verwendet.
							resubmissionsUntilDate = Calendar.getInstance().getTime();
							layoutTextResubmissionTilDateFrom.setText(DateUtils.getInstance().formatDate(resubmissionsUntilDate));

						} else {
							// Verwende das eingegebene Datum.
							resubmissionsUntilDate = DateUtils.getInstance().parseDate(layoutTextResubmissionTilDateFrom.getText());
						}

						// This is the same end-of-day step as in initScreen, so the chosen day is
						// covered up to its last second.
						resubmissionsUntilDate.setHours(23);
						resubmissionsUntilDate.setMinutes(59);
						resubmissionsUntilDate.setSeconds(59);

						refreshResubmissionList(getView());
					}
				});

			}
			// From here on, every filter change reloads the list.
			isListRefreshBlocked = false;

		} catch (Exception e) {
			showErrorDialog(e.getMessage());
		}
	}

	/**
	 * Only delegates to the base class; the DAOs are closed in cleanup instead.
	 */
	@Override
	protected void cleanupScreen() {
		super.cleanupScreen();
	}

	@Override
	protected String getHeadlineText() {
		return getString(R.string.headline_resubmission);
	}

	/**
	 * Lädt die Wiedervorlistenobjekte neu und aktualisiert damit die Bildschirmliste.
	 * 
	 * @param fragmentView
	 */
	private void refreshResubmissionList(View fragmentView) {

		// True only while initScreen fills the filter controls.
		if (isListRefreshBlocked) {
			return;
		}

		try {

			// Views are looked up anew from the passed view, which every caller supplies as
			// getView(). The date bound comes from the field resubmissionsUntilDate, not from the
			// date widget.
			final ListView listView = (ListView) fragmentView.findViewById(R.id.listViewResubmissionSearch);
			final TextView layoutResubmissionItemCount = (TextView) fragmentView.findViewById(R.id.layoutResubmissionItemCount);
			final SolrozaEditTextLayout layoutInputCode = (SolrozaEditTextLayout) fragmentView
					.findViewById(R.id.layoutResubmissionSearchInputCode);
			final SolrozaMultiSelectLayout layoutSpinnerChannel = (SolrozaMultiSelectLayout) fragmentView
					.findViewById(R.id.layoutResubmissionSearchSpinnerChannel);
			final SolrozaMultiSelectLayout layoutSpinnerAdrArt = (SolrozaMultiSelectLayout) fragmentView
					.findViewById(R.id.layoutResubmissionSearchSpinnerAdrArt);

			// Lade die Wiedervorlisten für alle Kunden
			List<History> result = mHistoryDao.getHistoryForAllKundenWithFilter(layoutInputCode.getText(),
					layoutSpinnerChannel.getSelectedSpinnerItemIds(), layoutSpinnerAdrArt.getSelectedSpinnerItemIds(),
					resubmissionsUntilDate);

			layoutResubmissionItemCount.setText(result.size() + "");

			// Sortiere die Wiedervorlisten nach ihrem Wiedervorlagedatum
			Collections.sort(result, new Comparator<History>() {

				@Override
				public int compare(History lhs, History rhs) {
					return lhs.getZeitpunkt().compareTo(rhs.getZeitpunkt());
				}
			});

			// The whole adapter is rebuilt from the new result each time.
			mHistoryListAdapter = new ResubmissionListViewAdapter(fragmentView.getContext(), (ArrayList<History>) result);

			listView.setAdapter(mHistoryListAdapter);

		} catch (Exception e) {
			showErrorDialog(e.getMessage());
		}
	}

	/**
	 * Reloads so entries brought in by an API sync appear.
	 */
	@Override
	protected void onApiSyncDone() {
		// Aktualisiere die Liste mit den neusten Daten
		refreshResubmissionList(getView());
	}

	@Override
	protected void init(Bundle savedInstanceState) {
	}

	/**
	 * Reloads on every model change, whatever the table name.
	 */
	@Override
	protected void onModelDataChanged(SolrozaModel solrozaModel, String tableName) {
		// Aktualisiere die Liste mit den neusten Daten
		refreshResubmissionList(getView());
	}

	@Override
	protected void cleanup() {
		// Closes the three DAOs opened in initScreen.
		mHistoryDao.close();
		mHistoryKanalDao.close();
		mAdressArtDao.close();
	}

	@Override
	protected String getSubHeadlineText() {
		return "";
	}

	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_resubmission_search;
	}

	@Override
	protected int getHeadlineIconId() {
		return R.drawable.ic_calendar;
	}
}
