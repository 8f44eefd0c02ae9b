/*
 * Provides an article search in which a code text field, six filter spinners and an active-status
 * checkbox narrow a list of articles. The list header shows both the total article count and the
 * filtered count, and tapping a row opens the article's detail screen. init opens the article DAO
 * for the screen's lifetime and loads the spinner option lists through five short-lived lookup
 * DAOs. initScreen wires every input to refreshArticleList, which reads all current filter values
 * from the views, queries the DAO and swaps the result cursor into the adapter. A counter skips
 * the spinners' initial selection callbacks, and a flag blocks refreshes while the clear button
 * resets all inputs.
 */
package de.solroza.advantextab_920.app;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.dao.SolrozaDAOException;
import de.solroza.advantextab_920.data.dao.ArtikelDAO;
import de.solroza.advantextab_920.data.dao.ArtikelGruppeDAO;
import de.solroza.advantextab_920.data.dao.ArtikelKollektionDAO;
import de.solroza.advantextab_920.data.dao.BereichDAO;
import de.solroza.advantextab_920.data.dao.FarbeDAO;
import de.solroza.advantextab_920.data.dao.NormenDAO;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Artikel;
import de.solroza.advantextab_920.ui.adapter.ArticleListViewCursorAdapter;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextLayout;
import de.solroza.advantextab_920.ui.form.SolrozaSpinnerLayout;
import de.solroza.advantextab_920.ui.model.SpinnerItem;

import java.util.List;

public class ArticleSearchFragment extends SolrozaFragment {

	/**
	 * Stays open from init until cleanup because every filter change queries it. The lookup DAOs,
	 * by contrast, are closed at the end of init.
	 */
	private ArtikelDAO mArticleDao;

	private ArticleListViewCursorAdapter mArticleListAdapter;

	/**
	 * Option lists loaded once in init and handed to the spinners in initScreen. mFarben feeds
	 * both color spinners.
	 */
	private List<? extends SpinnerItem> mBereiche;
	private List<? extends SpinnerItem> mGruppen;
	private List<? extends SpinnerItem> mKollektionen;
	private List<? extends SpinnerItem> mNormen;
	private List<? extends SpinnerItem> mFarben;

	/**
	 * Set only inside the clear button handler, so that resetting each input does not start its
	 * own query. refreshArticleList returns immediately while it is true.
	 */
	private boolean isListRefreshBlocked;

	@Override
	protected void init(Bundle savedInstanceState) {

		BereichDAO bereichDao = null;
		ArtikelGruppeDAO gruppeDao = null;
		ArtikelKollektionDAO kollektionDao = null;
		NormenDAO normenDao = null;
		FarbeDAO farbeDao = null;

		// If any DAO call throws, the lists after that point stay unassigned and an error dialog
		// is shown. The finally block still closes each lookup DAO that was created.
		try {
			mArticleDao = new ArtikelDAO(getActivity());
			mArticleDao.openToRead();

			farbeDao = new FarbeDAO(getActivity());
			farbeDao.openToRead();
			mFarben = farbeDao.getFarben();

			bereichDao = new BereichDAO(getActivity());
			bereichDao.openToRead();
			mBereiche = bereichDao.getBereiche();

			gruppeDao = new ArtikelGruppeDAO(getActivity());
			gruppeDao.openToRead();
			mGruppen = gruppeDao.getArtikelGruppen();

			kollektionDao = new ArtikelKollektionDAO(getActivity());
			kollektionDao.openToRead();
			mKollektionen = kollektionDao.getArtikelKollektionen();

			normenDao = new NormenDAO(getActivity());
			normenDao.openToRead();
			mNormen = normenDao.getNormen();
		} catch (SolrozaDAOException e) {
			showErrorDialog(e.getMessage());
		} finally {
			// The lookup DAOs are needed only to read the option lists, so each one is closed here
			// whether loading succeeded or not. The null checks skip DAOs that were never
			// constructed because an earlier step failed.
			if (farbeDao != null) {
				farbeDao.close();
			}

			if (bereichDao != null) {
				bereichDao.close();
			}

			if (gruppeDao != null) {
				gruppeDao.close();
			}

			if (kollektionDao != null) {
				kollektionDao.close();
			}

			if (normenDao != null) {
				normenDao.close();
			}
		}
	}

	@Override
	protected void cleanup() {

		mArticleDao.close();
	}

	@Override
	protected void initScreen(final View rootView) {

		super.initScreen(rootView);

		try {

			ListView listViewArticleSearch = (ListView) rootView
					.findViewById(R.id.listViewArticleSearch);

			// Einen Header zur Listview hinzufügen
			listViewArticleSearch.addHeaderView(getActivity()
					.getLayoutInflater().inflate(
							R.layout.view_list_header_total_filtered_count_,
							null));

			// cleanupScreen reads this adapter's cursor back to close it.
			mArticleListAdapter = new ArticleListViewCursorAdapter(
					getActivity(), false);
			listViewArticleSearch.setAdapter(mArticleListAdapter);
			listViewArticleSearch
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// Nur wenn nicht auf den Header getancled wird,
							// Artikeldetail anzeigen
							if (position > 0) {
								// The header is position 0, so articles start at 1. The ListView's
								// getItemAtPosition handles the header offset, and the cast needs
								// the adapter to return Artikel objects.
								Artikel clickedArtikel = (Artikel) parent
										.getItemAtPosition(position);

								Intent showArtikelDetails = new Intent(
										getActivity(),
										ArticleDetailActivity.class);
								showArtikelDetails
										.putExtra(
												"ARTIKEL_ID",
												clickedArtikel.getId());
								startActivity(showArtikelDetails);

							}
						}
					});

			// Every edit to the code field ends in afterTextChanged and runs a query unless
			// refreshes are blocked. That includes the clearText call from the clear button.
			TextWatcher textWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					refreshArticleList(rootView);
				}
			};

			final SolrozaEditTextLayout editTextSearchCode = (SolrozaEditTextLayout) rootView
					.findViewById(R.id.layoutArticleSearchInputCode);
			editTextSearchCode.addTextWatcher(textWatcher);

			AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

				// hack: da zum initialen Befüllen der Spinner die
				// Über-schreibmethode onItemSelected aufgerufen wird, muss
				// abgefangen werden, dass die Artikelliste nur dann aktualisiert
				// wird, wenn der User tatsächlich einen der Spinner geändert
				// hat. Der Zählerstand gibt dabei an, wie oft die Artikelliste
				// nicht aktualisiert werden soll
				int mRefreshCounter;

				{
					// One skipped callback per spinner. With six spinners sharing this listener,
					// the first six onItemSelected calls are swallowed, such as those fired while
					// each spinner is filled, and the seventh runs a query. Adding or removing a
					// spinner that uses this listener means changing this count.
					mRefreshCounter = 6; // Anzahl der Spinner
				}

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

					if (mRefreshCounter > 0) {
						mRefreshCounter--;
						return;
					}

					refreshArticleList(rootView);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			};

			final SolrozaSpinnerLayout spinnerService = (SolrozaSpinnerLayout) rootView
					.findViewById(R.id.layoutArticleSearchSpinnerService);
			// All six spinners share spinnerListener, so its single counter is decremented by
			// whichever spinner reports a selection.
			populateSpinner(spinnerService, mBereiche, 0);
			spinnerService.setOnItemSelectedListener(spinnerListener);

			final SolrozaSpinnerLayout spinnerGroup = (SolrozaSpinnerLayout) rootView
					.findViewById(R.id.layoutArticleSearchSpinnerGroup);
			populateSpinner(spinnerGroup, mGruppen, 0);
			spinnerGroup.setOnItemSelectedListener(spinnerListener);

			final SolrozaSpinnerLayout spinnerKollektionen = (SolrozaSpinnerLayout) rootView
					.findViewById(R.id.layoutArticleSearchSpinnerCollection);
			populateSpinner(spinnerKollektionen, mKollektionen, 0);
			spinnerKollektionen.setOnItemSelectedListener(spinnerListener);

			final SolrozaSpinnerLayout spinnerColor1 = (SolrozaSpinnerLayout) rootView
					.findViewById(R.id.layoutArticleSearchSpinnerColor1);
			populateSpinner(spinnerColor1, mFarben, 0);
			spinnerColor1.setOnItemSelectedListener(spinnerListener);

			final SolrozaSpinnerLayout spinnerColor2 = (SolrozaSpinnerLayout) rootView
					.findViewById(R.id.layoutArticleSearchSpinnerColor2);
			spinnerColor2.setOnItemSelectedListener(spinnerListener);
			populateSpinner(spinnerColor2, mFarben, 0);

			final SolrozaSpinnerLayout spinnerNorms = (SolrozaSpinnerLayout) rootView
					.findViewById(R.id.layoutArticleSearchSpinnerNorms);
			spinnerNorms.setOnItemSelectedListener(spinnerListener);
			populateSpinner(spinnerNorms, mNormen, 0);

			final CheckBox cbActiveStatus = (CheckBox) rootView
					.findViewById(R.id.checkboxFilterStatusActive);
			// Each click re-runs the query with the checkbox's new state.
			cbActiveStatus.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					refreshArticleList(rootView);
				}
			});

			ImageButton buttonClear = (ImageButton) rootView
					.findViewById(R.id.imageButtonSearchClear);
			buttonClear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// isListRefreshBlocked sorgt dafür, dass die Liste nicht
					// für jeden einzelnen Spinner damit den clear Button
					// geklickt wurde neu aktualisert wird -> könnte sehr bei
					// sehr häufigen Anfragen lange dauern
					isListRefreshBlocked = true;

					// clearText fires the text watcher, and clearSelection may fire the spinner
					// listener. Both calls reach refreshArticleList and return early because the
					// flag is set.
					editTextSearchCode.clearText();
					spinnerService.clearSelection();
					spinnerGroup.clearSelection();
					spinnerKollektionen.clearSelection();
					spinnerColor1.clearSelection();
					spinnerColor2.clearSelection();
					spinnerNorms.clearSelection();

					isListRefreshBlocked = false;

					// Liste einmalig mit den zurückgesetzten Filtern laden
					refreshArticleList(rootView);
				}
			});

			// Initial load, using the default filter values once all inputs are set up.
			refreshArticleList(rootView);

		} catch (Exception e) {
			showErrorDialog(e.getMessage());
		}
	}

	
	@Override
    protected void cleanupScreen() {
        super.cleanupScreen();

        // Earlier result cursors were replaced through changeCursor, so only the adapter's current
        // one is closed here.
        Cursor cursor = mArticleListAdapter.getCursor();
        if (cursor != null) {
            cursor.close();
        }
    }
	
	@Override
	protected String getHeadlineText() {
		return getString(R.string.headline_article_search);
	}

	private void refreshArticleList(View rootView) {

		// While the clear button resets the inputs, the text watcher and spinner callbacks arrive
		// here and do nothing. The handler runs one refresh itself after unblocking.
		if (isListRefreshBlocked) {
			return;
		}

		try {

			TextView textViewListHeaderFilteredCount = (TextView) rootView
					.findViewById(R.id.textViewListHeaderFilteredCount);
			TextView textViewListHeaderTotalCount = (TextView) rootView
					.findViewById(R.id.textViewListHeaderTotalCount);

			// The filter views are looked up again from rootView rather than kept as fields, so
			// each caller only has to pass the root view.
			final SolrozaEditTextLayout editTextSearchCode = (SolrozaEditTextLayout) rootView
					.findViewById(R.id.layoutArticleSearchInputCode);
			final SolrozaSpinnerLayout spinnerService = (SolrozaSpinnerLayout) rootView
					.findViewById(R.id.layoutArticleSearchSpinnerService);
			final SolrozaSpinnerLayout spinnerGroup = (SolrozaSpinnerLayout) rootView
					.findViewById(R.id.layoutArticleSearchSpinnerGroup);
			final SolrozaSpinnerLayout spinnerKollektionen = (SolrozaSpinnerLayout) rootView
					.findViewById(R.id.layoutArticleSearchSpinnerCollection);
			final SolrozaSpinnerLayout spinnerColor1 = (SolrozaSpinnerLayout) rootView
					.findViewById(R.id.layoutArticleSearchSpinnerColor1);
			final SolrozaSpinnerLayout spinnerColor2 = (SolrozaSpinnerLayout) rootView
					.findViewById(R.id.layoutArticleSearchSpinnerColor2);
			final SolrozaSpinnerLayout spinnerNorms = (SolrozaSpinnerLayout) rootView
					.findViewById(R.id.layoutArticleSearchSpinnerNorms);
			final CheckBox cbActiveStatus = (CheckBox) rootView
					.findViewById(R.id.checkboxFilterStatusActive);

			String textSearchCode = editTextSearchCode.getText();
			// Each spinner contributes the id of its selected SpinnerItem. getSelectedSpinnerItem
			// must return an item for every spinner, or this line throws outside the DAO handler.
			int bereichId = spinnerService.getSelectedSpinnerItem().getId();
			int gruppeId = spinnerGroup.getSelectedSpinnerItem().getId();
			int kollektionId = spinnerKollektionen.getSelectedSpinnerItem()
					.getId();
			int farbeId1 = spinnerColor1.getSelectedSpinnerItem().getId();
			int farbeId2 = spinnerColor2.getSelectedSpinnerItem().getId();
			int normId = spinnerNorms.getSelectedSpinnerItem().getId();
			// A checked box filters on status "A". When unchecked, an empty string is passed
			// instead.
			String status = cbActiveStatus.isChecked() ? "A" : "";

			Cursor cursor = mArticleDao.getArtikelsCursorWithFilter(textSearchCode, bereichId, gruppeId,
					kollektionId, farbeId1, farbeId2, normId, status);
			mArticleListAdapter.changeCursor(cursor);

			// The total comes from mArticleDao.getCount(), which takes none of the filter values.
			// The filtered count is the adapter's row count from the new cursor, so 500 articles
			// with 12 matches would show 500 and 12.
			textViewListHeaderTotalCount.setText(String
					.valueOf(mArticleDao.getCount()));
			textViewListHeaderFilteredCount.setText(String
					.valueOf(mArticleListAdapter.getCount()));

		} catch (SolrozaDAOException daoException) {
			// A DAO error leaves the previous cursor and both header counts on screen.
			showErrorDialog(daoException.getMessage());
		}

	}

	@Override
	protected void onModelDataChanged(SolrozaModel model, String action) {

		// Bei Änderungen an den Daten die ListView neu laden
		refreshArticleList(getView());
	}

	@Override
	protected void onApiSyncDone() {

		// Nach dem Synchronisieren der internen Daten mit der API die ListView
		// neu laden
		refreshArticleList(getView());
	}

	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_article_search;
	}

	@Override
	protected int getHeadlineIconId() {
		return R.drawable.ic_article;
	}

	@Override
	protected String getSubHeadlineText() {
		return "";
	}
}
