/*
 * Shows the loaded customer's articles in a list with one header row, and a detail panel for the
 * entry that is picked. init opens six DAOs with openToRead and cleanup closes them. initScreen
 * builds the list and adapter, then refreshContractsList loads the customer's KundenArtikel rows,
 * picks one and hands it and its Artikel to refreshCustomerArticleDetails. That method fills in
 * the group name, prices and billing frequency through the other DAOs, and hides the price fields
 * when the logged-in Mitarbeiter does not have KdArtiPreiseInApp set. List clicks reuse the same
 * detail method, and the adapter holds the highlighted position that both paths set.
 */
package de.solroza.advantextab_920.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.dao.SolrozaDAOException;
import de.solroza.advantextab_920.data.dao.ArtikelDAO;
import de.solroza.advantextab_920.data.dao.BereichDAO;
import de.solroza.advantextab_920.data.dao.FakFreqDAO;
import de.solroza.advantextab_920.data.dao.KundenArtikelDAO;
import de.solroza.advantextab_920.data.dao.KundenBereichDAO;
import de.solroza.advantextab_920.data.dao.MitarbeiterDAO;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Artikel;
import de.solroza.advantextab_920.data.model.Bereich;
import de.solroza.advantextab_920.data.model.FakFreq;
import de.solroza.advantextab_920.data.model.KundenArtikel;
import de.solroza.advantextab_920.data.model.KundenBereich;
import de.solroza.advantextab_920.data.model.Mitarbeiter;
import de.solroza.advantextab_920.login.LoginManager;
import de.solroza.advantextab_920.ui.AlertDialogOkHandler;
import de.solroza.advantextab_920.ui.adapter.CustomerArticleListViewAdapter;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextLayout;
import de.solroza.advantextab_920.ui.form.SolrozaSwitchLayout;
import de.solroza.advantextab_920.util.CurrencyUtils;

import java.util.ArrayList;

public class CustomerDetailArticleFragment extends CustomerDetailFragment {
	
	private static final String TAG = CustomerDetailArticleFragment.class.getSimpleName();
	
	/**
	 * Created and opened in init and closed in cleanup; every lookup in the detail panel goes
	 * through these DAOs.
	 */
	private KundenArtikelDAO mKundenArtikelDao;
	private KundenBereichDAO mKundenBereichDao;
	private BereichDAO mBereichDao;
	private FakFreqDAO mFakFreqDao;
	private ArtikelDAO mArtikelDao;
	/**
	 * Both are assigned only in initScreen when a customer is loaded, and stay null otherwise.
	 */
	private ListView mListViewArticle;
	private CustomerArticleListViewAdapter mListAdapter;
	private MitarbeiterDAO mMitarbeiterDAO;
	
	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_customer_detail_articles;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// Each DAO is opened with openToRead here; cleanup closes the same six.
		mKundenArtikelDao = new KundenArtikelDAO(getActivity());
		mKundenArtikelDao.openToRead();
		mKundenBereichDao = new KundenBereichDAO(getActivity());
		mKundenBereichDao.openToRead();
		mBereichDao = new BereichDAO(getActivity());
		mBereichDao.openToRead();
		mFakFreqDao = new FakFreqDAO(getActivity());
		mFakFreqDao.openToRead();
		mArtikelDao = new ArtikelDAO(getActivity());
		mArtikelDao.openToRead();
		mMitarbeiterDAO = new MitarbeiterDAO(getActivity());
		mMitarbeiterDAO.openToRead();
	}

	@Override
	protected void cleanup() {
		// Closes the six DAOs that init opened, in the same order.
		mKundenArtikelDao.close();
		mKundenBereichDao.close();
		mBereichDao.close();
		mFakFreqDao.close();
		mArtikelDao.close();
		mMitarbeiterDAO.close();
	}
	
	@Override
	protected void cleanupScreen() {
		super.cleanupScreen();
		// The adapter exists only if initScreen found a customer, so it is closed only when set.
		if (mListAdapter != null) {
			mListAdapter.close();
		}
	}

	@Override
	protected void initScreen(final View rootView) {
		super.initScreen(rootView);
		
		// precondition: geladener Kunde
		if (getCustomer() != null) {
			mListViewArticle = (ListView) rootView.findViewById(R.id.listViewCustomerDetailsArticle);
			View headerView = getActivity().getLayoutInflater().inflate(R.layout.view_list_header_total_count, null);
			// The header is added before setAdapter, so list position 0 is the header and the
			// adapter index is the list position minus one throughout this class.
			mListViewArticle.addHeaderView(headerView);
			// Starts empty; refreshContractsList fills it from the DAO.
			mListAdapter = new CustomerArticleListViewAdapter(getActivity(), new ArrayList<KundenArtikel>());
			mListAdapter.setSelectedItemPosition(0);
			mListViewArticle.setAdapter(mListAdapter);
			mListViewArticle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// mListViewArticle hat eine Header-View -> position -1 für Adapter
					if (position < 1) {
						return;
					}
					// Example: tapping list position 3 selects adapter index 2;
					// notifyDataSetChanged redraws the highlight before the detail panel is
					// refilled.
					mListAdapter.setSelectedItemPosition(position -1);
					mListAdapter.notifyDataSetChanged();
					KundenArtikel kundenArtikel = mListAdapter.getItem(position -1);
					Artikel artikel = mListAdapter.getArtikel(position -1);
					refreshCustomerArticleDetails(rootView, kundenArtikel, artikel);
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
	 * Reloads all KundenArtikel of the current customer, then shows selectedListItem if it is a
	 * valid adapter index, otherwise the first entry, otherwise a panel filled with nulls.
	 * Example: selectedListItem 5 with 3 rows falls back to index 0, and with 0 rows the panel is
	 * cleared. Afterwards the header count and the activity's article tab count are set to the
	 * adapter size.
	 */
	private void refreshContractsList(View rootView, int selectedListItem) {
		TextView totalCount = (TextView) rootView.findViewById(R.id.textViewListHeaderTotalCount);
		
		try {
			// Clearing first keeps repeated calls from appending the same rows again.
			mListAdapter.clear();
			mListAdapter.addAll(mKundenArtikelDao.getKundenArtikelForCustomer(getCustomer()));
			
			// wähle selektiertes Item aus Liste aus
			if (selectedListItem >= 0 && selectedListItem < mListAdapter.getCount()) {
				// setSelection scrolls the list, while setSelectedItemPosition only marks the
				// highlighted row in the adapter.
				mListViewArticle.setSelection(selectedListItem);
				mListAdapter.setSelectedItemPosition(selectedListItem);
				mListAdapter.notifyDataSetChanged();
				KundenArtikel kundenArtikel = mListAdapter.getItem(selectedListItem);
				Artikel artikel = mListAdapter.getArtikel(selectedListItem);
				refreshCustomerArticleDetails(rootView, kundenArtikel, artikel);
			} else if (mListAdapter.getCount() > 0) {
				// selektiere erstes Item in Liste
				mListViewArticle.setSelection(0);
				mListAdapter.setSelectedItemPosition(0);
				mListAdapter.notifyDataSetChanged();
				KundenArtikel kundenArtikel = mListAdapter.getItem(0);
				Artikel artikel = mListAdapter.getArtikel(0);
				refreshCustomerArticleDetails(rootView, kundenArtikel, artikel);
			} else {
				// keine Daten vorhanden
				// details mit leeren Artikel befüllen
				refreshCustomerArticleDetails(rootView, null, null);
			}
						
			// setze Anzahl Einträge in Header-View
			totalCount.setText(String.valueOf(mListAdapter.getCount()));
			// aktualisiere totalCount im Tab
			((CustomerDetailActivity) getSolrozaActivity()).setTabCountArticle(mListAdapter.getCount());
			
		} catch (SolrozaDAOException e) {
			// If the DAO fails after clear, the adapter is left empty and the header and tab
			// counts are not updated.
			showErrorDialog(e.getLocalizedMessage());
		}
	}
	
	/**
	 * Either argument may be null; a null one clears or disables the fields that depend on it.
	 * KundenBereich is looked up for the group name, Mitarbeiter for price visibility, and FakFreq
	 * and Artikel for the prices.
	 */
	private void refreshCustomerArticleDetails(View rootView, final KundenArtikel kundenArtikel, final Artikel artikel) {
		ImageButton imageButtonArticleDetail = (ImageButton) rootView.findViewById(R.id.imageButtonCustomerDetailArticle);
		
		SolrozaSwitchLayout layoutSwitchCustomerArticleStatus = (SolrozaSwitchLayout) rootView.findViewById(R.id.layoutSwitchCustomerArticleStatus);
		SolrozaEditTextLayout layoutEditCustomerArticleNumber = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerArticleNumber);
		SolrozaEditTextLayout layoutEditCustomerArticleBez = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerArticleBez);
		SolrozaEditTextLayout layoutEditCustomerArticleVariant = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerArticleVariant);
		SolrozaEditTextLayout layoutEditCustomerArticleVariantBez = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerArticleVariantBez);
		SolrozaEditTextLayout layoutEditCustomerArticleSellingPrice = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerArticleSellingPrice);
		SolrozaEditTextLayout layoutEditCustomerArticleWashPrice = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerArticleWashPrice);
		SolrozaEditTextLayout layoutEditCustomerArticleLeasingPrice = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerArticleLeasingPrice);
		SolrozaEditTextLayout layoutEditCustomerArticleGroup = (SolrozaEditTextLayout) rootView.findViewById(R.id.layoutEditCustomerArticleGroup);
		TextView textViewCustomerArticleFakFreqBez = (TextView) rootView.findViewById(R.id.textViewCustomerArticleFakFreqBez);
		
		try {
			if (artikel != null) {
				layoutEditCustomerArticleNumber.setText(artikel.getArtikelNr());
				layoutEditCustomerArticleBez.setText(artikel.getLocalizedBez((getActivity())));
				// artikel detail
				imageButtonArticleDetail.setEnabled(true);
				// The listener captures this call's artikel, and each call replaces it, so the
				// button always opens the article now shown, passing its id as ARTIKEL_ID.
				imageButtonArticleDetail.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
						// artikel id a la Intent putExtra schicken
						intent.putExtra("ARTIKEL_ID", artikel.getId());
						startActivity(intent);
					}
				});
				
			} else {
				// With no article the button is disabled, so the last listener set stays attached
				// but cannot fire.
				layoutEditCustomerArticleNumber.clearText();
				layoutEditCustomerArticleBez.clearText();
				// artikel detail
				imageButtonArticleDetail.setEnabled(false);
			}
			
			if (kundenArtikel != null) {
				// A KundenBereich with isInitialized false is treated as no matching row, and both
				// checks on it below clear their fields.
				KundenBereich kundenBereich = (KundenBereich) mKundenBereichDao.get(kundenArtikel.getKundenBereichId());
				
				if (kundenBereich.isInitialized()) {
					// The group name comes first from the KundenBereich's own Bez; if that is
					// empty, from the linked Bereich's localized Bez; otherwise it is cleared.
					if (!TextUtils.isEmpty(kundenBereich.getBez())) {
						// kundenBereich.getBez() nicht leer -> verwende Bezeichnung von kundenBereich
						layoutEditCustomerArticleGroup.setText(kundenBereich.getBez());
					} else {
						// ansonsten Bezeichnung von passenden Bereich verwenden 
						Bereich bereich = (Bereich) mBereichDao.get(kundenBereich.getBereichId());
						if (bereich.isInitialized()) {
							layoutEditCustomerArticleGroup.setText(bereich.getLocalizedBez(getActivity()));							
						} else {
							// kein Bereich mit der kundenBereich.getBereichId() in DB
							// should not happen...
							layoutEditCustomerArticleGroup.clearText();							
						}
					}
				} else {
					// kein kundenBereich mit kundenBereichId (getKundenBereichId) in der DB
					// -> soll eigentlich nicht passieren...
					layoutEditCustomerArticleGroup.clearText();				
				}
				
				
				// rest
				layoutSwitchCustomerArticleStatus.setToggleButtonChecked(kundenArtikel.isStatusActive());
				layoutEditCustomerArticleVariant.setText(kundenArtikel.getVariante());
				layoutEditCustomerArticleVariantBez.setText(kundenArtikel.getVariantBez());
				// The wash price is written as plain String.valueOf of the double, so 12.5 shows
				// as "12.5" without the currency formatting used for the selling and leasing
				// prices.
				layoutEditCustomerArticleWashPrice.setText(String.valueOf(kundenArtikel.getWaschPreis()));
				
				/* wenn beim angemeldeten Mitarbeiter KdArtiPreiseInApp nicht gesetzt ist,
				 * werden Waschpreis, VK Preis, Mietpreis und Fakturierungsfrequenz ausgeblendet
				 */
				int userId = LoginManager.getInstance().getLoginState(getActivity()).getUserId();
				// The Mitarbeiter of the logged-in user is loaded on every detail refresh to read
				// the price flag.
				Mitarbeiter mitarbeiter = (Mitarbeiter) mMitarbeiterDAO.get(userId);
				boolean isKdArtiPreiseInApp = mitarbeiter.isKdArtiPreiseInApp();
				
				if (!isKdArtiPreiseInApp) {
					// INVISIBLE keeps the fields' space in the layout; this method sets only the
					// leasing field back to VISIBLE, so the other three stay hidden once hidden.
					layoutEditCustomerArticleWashPrice.setVisibility(View.INVISIBLE);
					layoutEditCustomerArticleSellingPrice.setVisibility(View.INVISIBLE);
					layoutEditCustomerArticleLeasingPrice.setVisibility(View.INVISIBLE);
					textViewCustomerArticleFakFreqBez.setVisibility(View.INVISIBLE);
				}
				
				if (kundenBereich.isInitialized()) {
					FakFreq fakFreq = (FakFreq) mFakFreqDao.get(kundenBereich.getFakFreqId());
					// Leasing is shown when the KundenBereich has FakFreqId -1 or its FakFreq has
					// FakPerId -1. Example: FakFreqId 7 with FakPerId -1 shows it; FakFreqId 7
					// with FakPerId 3 hides it.
					boolean isShowLeasingPrice = (kundenBereich.getFakFreqId() == -1 || fakFreq.getFakPerId() == -1);
					
					double sellingPrice = kundenArtikel.getVkPreis();
					// A customer price of exactly 0.0 counts as unset: with 0.0 here and 19.9 on
					// the Artikel, 19.9 is shown.
					if (sellingPrice == 0.0) {
						// Verkaufspreis nicht in kundenArtikel gesetzt
						// -> sellingPrice aus Artikel laden
						sellingPrice = mArtikelDao.getArtikel(kundenArtikel.getArtikelId()).getVkPreis();
					}			
					// The currency passed is getVertragWae(), also used for the leasing price.
					String sellingPricePresentation = CurrencyUtils.getInstance().formatCurrency(sellingPrice, getVertragWae());
					layoutEditCustomerArticleSellingPrice.setText(sellingPricePresentation);

					if (isKdArtiPreiseInApp) {
						if (isShowLeasingPrice) {
							// A shown leasing price gets the "*" marker in its label; otherwise
							// GONE takes the field out of the layout. When the flag is not set
							// this block is skipped and the field stays INVISIBLE from above.
							layoutEditCustomerArticleLeasingPrice.setLabelText(getString(R.string.label_customer_detail_article_leasing_price, "*"));
							layoutEditCustomerArticleLeasingPrice.setVisibility(View.VISIBLE);
							String leasingPrice = CurrencyUtils.getInstance().formatCurrency(kundenArtikel.getLeasPreis(), getVertragWae());
							layoutEditCustomerArticleLeasingPrice.setText(leasingPrice);
						} else {
							layoutEditCustomerArticleLeasingPrice.setLabelText(getString(R.string.label_customer_detail_article_leasing_price, ""));
							layoutEditCustomerArticleLeasingPrice.setVisibility(View.GONE);
						}
					}

					// This text is set even when the flag is not set; it stays invisible in that
					// case.
					textViewCustomerArticleFakFreqBez.setText(getString(R.string.label_customer_detail_article_fakfreq_bez, fakFreq.getLocalizedBez(getActivity())));
				} else {
					// kein kundenBereich mit kundenBereichId (getKundenBereichId) in der DB
					// -> soll eigentlich nicht passieren...
					layoutEditCustomerArticleLeasingPrice.clearText();
					// Without a KundenBereich the leasing value and billing frequency text are
					// cleared and the label loses its marker.
					textViewCustomerArticleFakFreqBez.setText("");
					layoutEditCustomerArticleLeasingPrice.setLabelText(getString(R.string.label_customer_detail_article_leasing_price, ""));
				}
			} else {
				// No KundenArtikel: the switch is reset and the customer-article fields are
				// emptied.
				layoutSwitchCustomerArticleStatus.setToggleButtonChecked(false);
				layoutEditCustomerArticleVariant.clearText();
				layoutEditCustomerArticleVariantBez.clearText();
				layoutEditCustomerArticleLeasingPrice.clearText();
				layoutEditCustomerArticleWashPrice.clearText();
				layoutEditCustomerArticleGroup.clearText();
				textViewCustomerArticleFakFreqBez.setText("");	
				layoutEditCustomerArticleLeasingPrice.setLabelText(getString(R.string.label_customer_detail_article_leasing_price, ""));
			}
			
		} catch (SolrozaDAOException e) {
			// sollte eigentlich nicht passieren...
			Log.e(TAG, "Exception when populating custoemr article details!", e);
			// A DAO failure partway through leaves the fields already filled and shows a generic
			// no-data error.
			showErrorDialog(getString(R.string.error_no_data_found));
		}
	}

	@Override
	protected void onApiSyncDone() {
		// nichts zu tun
	}

	@Override
	protected String getHeadlineText() {
		return getString(R.string.headline_customer_details_article);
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
		return R.menu.menu_action_bar_customer_detail_articles;
	}

	@Override
	protected int getHeadlineIconId() {
		return R.drawable.ic_article;
	}
	
	@Override
	protected void onModelDataChanged(SolrozaModel model, String extra) {
		// nichts zu tun
	}
}
