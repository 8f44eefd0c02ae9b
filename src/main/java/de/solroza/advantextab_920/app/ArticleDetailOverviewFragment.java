/*
 * Fills the article overview form from the hosting activity's article and from lookup data reached
 * through ten DAOs. The DAOs are created on each initScreen call, each opened for reading just
 * before its step, and all closed in the finally block. initScreen rebuilds the whole screen, and
 * it runs again after every API sync and on any model change. A field with no value shows the
 * shared no-entry text, and the selling price is hidden unless the logged-in employee's record
 * allows article prices in the app. A DAO exception stops the filling at the failing step and
 * shows its message; a missing article shows an error that finishes the activity.
 */
package de.solroza.advantextab_920.app;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.dao.SolrozaDAOException;
import de.solroza.advantextab_920.data.dao.ArtikelGroesseDAO;
import de.solroza.advantextab_920.data.dao.ArtikelGruppeDAO;
import de.solroza.advantextab_920.data.dao.ArtikelKollektionDAO;
import de.solroza.advantextab_920.data.dao.ArtikelMischDAO;
import de.solroza.advantextab_920.data.dao.FarbeDAO;
import de.solroza.advantextab_920.data.dao.JpgDAO;
import de.solroza.advantextab_920.data.dao.MengenEinheitDAO;
import de.solroza.advantextab_920.data.dao.MitarbeiterDAO;
import de.solroza.advantextab_920.data.dao.NormenDAO;
import de.solroza.advantextab_920.data.dao.StatusDAO;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.ArtikelGroesse;
import de.solroza.advantextab_920.data.model.ArtikelGruppe;
import de.solroza.advantextab_920.data.model.ArtikelKollektion;
import de.solroza.advantextab_920.data.model.ArtikelMisch;
import de.solroza.advantextab_920.data.model.Farbe;
import de.solroza.advantextab_920.data.model.Jpg;
import de.solroza.advantextab_920.data.model.MengenEinheit;
import de.solroza.advantextab_920.data.model.Mitarbeiter;
import de.solroza.advantextab_920.data.model.Normen;
import de.solroza.advantextab_920.data.model.Status;
import de.solroza.advantextab_920.login.LoginManager;
import de.solroza.advantextab_920.ui.AlertDialogOkHandler;
import de.solroza.advantextab_920.ui.adapter.SlideshowArticleImagePagerAdapter;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextLayout;
import de.solroza.advantextab_920.util.CurrencyUtils;
import de.solroza.advantextab_920.util.TextBullitListBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * {@link de.solroza.advantextab_920.app.ArticleDetailFragment} for the article overview
 * information.
 */
public class ArticleDetailOverviewFragment extends ArticleDetailFragment {
    /**
     * {@inheritDoc}
     */
    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_article_detail_overview;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getHeadlineText() {
        // Uses the article's localized name as the headline and falls back to the generic overview
        // headline when no article is loaded.
        if (getArticle() != null) {
            return getArticle().getLocalizedBez(getActivity());
        } else {
            return getString(R.string.headline_article_details_overview);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getSubHeadlineText() {
        return "";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getHeadlineIconId() {
        return R.drawable.ic_article;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onApiSyncDone() {
        // A sync may have changed any of the shown data, so the whole form is rebuilt rather than
        // single fields.
        initScreen(getView());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void init(Bundle savedInstanceState) {}

    /**
     * {@inheritDoc}
     */
    @Override
    protected void cleanup() {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initScreen(View view) {
        super.initScreen(view);

        /*
         * Load the data.
         */
        if (getArticle() != null) {
            // Get the daos.
            JpgDAO jpgDao = new JpgDAO(getActivity());
            // Fresh DAOs are made on every rebuild. All ten are closed in finally, including any
            // that an earlier failure or a skipped branch left unopened.
            ArtikelGroesseDAO artikelGroesseDao = new ArtikelGroesseDAO(getActivity());
            ArtikelGruppeDAO artikelGruppeDao = new ArtikelGruppeDAO(getActivity());
            NormenDAO normenDao = new NormenDAO(getActivity());
            FarbeDAO farbeDAO = new FarbeDAO(getActivity());
            ArtikelMischDAO artikelMischDAO = new ArtikelMischDAO(getActivity());
            ArtikelKollektionDAO artikelKollektionDAO = new ArtikelKollektionDAO(getActivity());
            MengenEinheitDAO mengenEinheitDAO = new MengenEinheitDAO(getActivity());
            StatusDAO statusDAO = new StatusDAO(getActivity());
            MitarbeiterDAO mitarbeiterDAO = new MitarbeiterDAO(getActivity());

            try {
                // Get the views.
                SolrozaEditTextLayout artikelNrTextView = (SolrozaEditTextLayout) view.findViewById(R.id.layoutEditArticleDetailsNumber);
                SolrozaEditTextLayout memoTextView = (SolrozaEditTextLayout) view.findViewById(R.id.layoutEditArticleDetailsMemo);
                ViewPager articleImagePager = (ViewPager) view.findViewById(R.id.viewPagerArticleSlideshow);
                SolrozaEditTextLayout articleGroupTextView = (SolrozaEditTextLayout) view.findViewById(R.id.layoutEditArticleDetailsGroup);
                SolrozaEditTextLayout statusLayout = (SolrozaEditTextLayout) view.findViewById(R.id.layoutEditArticleDetailsStatus);
                SolrozaEditTextLayout articleNormsTextView = (SolrozaEditTextLayout) view.findViewById(R.id.layoutEditArticleDetailsNorms);
                SolrozaEditTextLayout articleColor1TextView = (SolrozaEditTextLayout) view.findViewById(R.id.layoutEditArticleDetailsColor1);
                SolrozaEditTextLayout articleColor2TextView = (SolrozaEditTextLayout) view.findViewById(R.id.layoutEditArticleDetailsColor2);
                SolrozaEditTextLayout articleSizesTextView = (SolrozaEditTextLayout) view.findViewById(R.id.layoutEditArticleDetailsSizes);
                SolrozaEditTextLayout articleCollectionTextView = (SolrozaEditTextLayout) view.findViewById(R.id.layoutEditArticleDetailsCollection);
                SolrozaEditTextLayout artikleMischTextView = (SolrozaEditTextLayout) view.findViewById(R.id.layoutEditArticleDetailsMisch);
                SolrozaEditTextLayout searchCodeTextView1 = (SolrozaEditTextLayout) view.findViewById(R.id.layoutEditArticleDetailsSearchCode1);
                SolrozaEditTextLayout searchCodeTextView2 = (SolrozaEditTextLayout) view.findViewById(R.id.layoutEditArticleDetailsSearchCode2);
                SolrozaEditTextLayout packageCountTextView = (SolrozaEditTextLayout) view.findViewById(R.id.layoutEditArticleDetailsBundle);
                SolrozaEditTextLayout articleVkPriceTextView = (SolrozaEditTextLayout) view.findViewById(R.id.layoutEditArticleSellingPrice);

                // Fill the data.
                String artikelNr = getArticle().getArtikelNr();
                // TextUtils.isEmpty treats both null and "" as missing, so either case shows the
                // no-entry text.
                if (!TextUtils.isEmpty(artikelNr)) {
                    artikelNrTextView.setText(artikelNr);
                } else {
                    artikelNrTextView.setText(getString(R.string.text_article_details_no_entry));
                }

                // VK Price.
                mitarbeiterDAO.openToRead();
                // The employee record is looked up by the user id of the current login state, and
                // it decides whether prices are shown.
                Mitarbeiter loggedInMitarbeiter = mitarbeiterDAO.getMitarbeiter(LoginManager.getInstance()
                        .getLoginState(getActivity()).getUserId());

                if (!loggedInMitarbeiter.isKdArtiPreiseInApp()) {
                    // INVISIBLE keeps the field's space in the layout, so the views around it do
                    // not shift when the price is hidden.
                    articleVkPriceTextView.setVisibility(View.INVISIBLE);
                } else {
                    articleVkPriceTextView
                            .setText(CurrencyUtils.getInstance().formatCurrency(getArticle().getVkPreis()));
                }

                // Memo.
                String memo = getArticle().getMemo();
                if (!TextUtils.isEmpty(memo)) {
                    memoTextView.setText(memo);
                } else {
                    memoTextView.setText(getString(R.string.text_article_details_no_entry));
                }
                // Images.
                jpgDao.openToRead();
                List<Jpg> jpgList = jpgDao.getJpgForArtikel(getArticle());
                // An article without images gets one empty Jpg, so the pager always has at least
                // one page to show.
                if(jpgList.isEmpty()) {
                    jpgList.add(new Jpg());
                }
                articleImagePager.setAdapter(new SlideshowArticleImagePagerAdapter(articleImagePager,
                        getActivity(),
                        jpgList,
                        false));

                // Sizes.
                artikelGroesseDao.openToRead();
                List<ArtikelGroesse> articleSizes = artikelGroesseDao.getGroessenForArtikel(getArticle());
                if (!articleSizes.isEmpty()) {
                    // Joins all sizes into one text with "," as the separator.
                    articleSizesTextView.setText(TextBullitListBuilder.getSeparatorList(
                            null,
                            articleSizes,
                            ",",
                            false));
                } else {
                    articleSizesTextView.setText(getString(R.string.text_article_details_no_entry));
                }

                // Status.
                statusDAO.openToRead();
                Status status = statusDAO.getStatusForArtikel(getArticle());
                // A missing status row and a status with a blank localized name both fall back to
                // the no-entry text.
                if (status != null && !TextUtils.isEmpty(status.getLocalizedBez(getActivity()))) {
                    statusLayout.setText(status.getLocalizedBez(getActivity()));
                } else {
                    statusLayout.setText(getString(R.string.text_article_details_no_entry));
                }

                // Groups.
                artikelGruppeDao.openToRead();
                // The group is resolved through the group id stored on the article.
                ArtikelGruppe group = artikelGruppeDao.getArtikelGruppe(getArticle().getArtGruId());
                if (group != null && !TextUtils.isEmpty(group.getLocalizedBez(getActivity()))) {
                    articleGroupTextView.setText(group.getLocalizedBez(getActivity()));
                } else {
                    articleGroupTextView.setText(getString(R.string.text_article_details_no_entry));
                }

                // NORMEN.
                normenDao.openToRead();
                List<Normen> normen = normenDao.getNormenForArtikel(getArticle());
                if (!normen.isEmpty()) {
                    articleNormsTextView.setText(TextBullitListBuilder.getSeparatorList(
                            null,
                            normen,
                            ",",
                            false));
                } else {
                    articleNormsTextView.setText(getString(R.string.text_article_details_no_entry));
                }

                // Colors.
                farbeDAO.openToRead();
                Farbe color1 = farbeDAO.getFarbe(getArticle().getFarbeId());
                // Each colour is resolved and checked separately. For example, a found first
                // colour and a missing second one show the colour name and the no-entry text.
                Farbe color2 = farbeDAO.getFarbe(getArticle().getFarbe2Id());

                if (color1 != null && !TextUtils.isEmpty(color1.getText(getActivity()))) {
                    articleColor1TextView.setText(color1.getText(getActivity()));
                } else {
                    articleColor1TextView.setText(getString(R.string.text_article_details_no_entry));
                }

                if (color2 != null && !TextUtils.isEmpty(color2.getText(getActivity()))) {
                    articleColor2TextView.setText(color2.getText(getActivity()));
                } else {
                    articleColor2TextView.setText(getString(R.string.text_article_details_no_entry));
                }

                // Mische.
                artikelMischDAO.openToRead();
                ArtikelMisch misch = artikelMischDAO.getArtikelMisch(getArticle().getArtMischId());
                // When no Misch row exists, this field is not written at all, so it keeps whatever
                // text it already had.
                if (misch != null) {
                    List<String> mischeTexts = new ArrayList<>();

                    if (!TextUtils.isEmpty(misch.getLocalizedBez(getActivity()))) {
                        mischeTexts.add(misch.getLocalizedBez(getActivity()));
                    } else {
                        mischeTexts.add(getString(R.string.text_article_details_no_entry));
                    }
                    // A positive weight is formatted into the weight label. A weight of 0 or less
                    // puts the no-entry text into the same label instead.
                    if (misch.getGewicht() > 0) {
                        mischeTexts.add(getString(R.string.label_article_details_misch_weight, misch.getGewicht()));
                    } else {
                        mischeTexts.add(getString(R.string.label_article_details_misch_weight,
                                getString(R.string.text_article_details_no_entry)));
                    }

                    // The name and the weight label are joined with "," into one line.
                    artikleMischTextView.setText(TextBullitListBuilder.getSeparatorListFromString(null,
                            mischeTexts,
                            ",",
                            false));
                }

                // Collections.
                artikelKollektionDAO.openToRead();
                ArtikelKollektion artikelKollektion = artikelKollektionDAO.getArtikelKollektion(getArticle().getArtKollId());
                if (artikelKollektion != null) {
                    // Only a missing collection falls back to no-entry; a found collection with a
                    // blank name is shown blank.
                    articleCollectionTextView.setText(artikelKollektion.getLocalizedBez(getActivity()));
                } else {
                    articleCollectionTextView.setText(getString(R.string.text_article_details_no_entry));
                }

                // Search codes.
                searchCodeTextView1.setText(getArticle().getSuchCode());
                searchCodeTextView2.setText(getArticle().getSuchCode2());

                // Mengeneinheit.
                if (getArticle().getPackMenge() != 0 && getArticle().getMeId() != 0) {
                    mengenEinheitDAO.openToRead();
                    // The generic get returns the base model type, hence the cast.
                    MengenEinheit mengenEinheit = (MengenEinheit) mengenEinheitDAO.get(getArticle().getMeId());

                    if (mengenEinheit != null) {
                        packageCountTextView.setText(String.format(Locale.getDefault(),
                                "%d %s",
                                getArticle().getPackMenge(),
                                mengenEinheit.getLocalizedBez(getActivity())));
                    }
                }

                // Favorite icon in the headline.
                if (getArticle().isFavorit()) {
                    // The headline icon view may be absent, so it is null-checked. This only
                    // switches to the favourite icon; it never resets it for an article that is
                    // not a favourite.
                    ImageView headlineFavoriteImageView = (ImageView) view.findViewById(R.id.imageViewHeadline);

                    if (headlineFavoriteImageView != null) {
                        headlineFavoriteImageView.setImageResource(R.drawable.ic_article_favorite);
                    }
                }
            } catch (SolrozaDAOException e) {
               // Fields after the failing step keep the content they had before this rebuild.
               showErrorDialog(e.getMessage());
            } finally {
                jpgDao.close();
                artikelGroesseDao.close();
                artikelGruppeDao.close();
                normenDao.close();
                farbeDAO.close();
                artikelMischDAO.close();
                artikelKollektionDAO.close();
                mengenEinheitDAO.close();
                statusDAO.close();
                mitarbeiterDAO.close();
            }
        } else {
            // With no article there is nothing to show, so pressing OK closes the hosting
            // activity.
            showErrorDialog(getString(R.string.error_no_data_found), new AlertDialogOkHandler() {
                @Override
                public void onOkButtonPressed() {
                    ArticleDetailOverviewFragment.this.getActivity().finish();
                }
            });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onModelDataChanged(SolrozaModel model, String fieldName) {
        // Any change, whatever its model or field, triggers a full rebuild of the form.
        initScreen(getView());
    }
}
