/*
 * Loads one article by the int id passed as an intent extra, stamps it with the current read time
 * and saves it back, then hosts two tab fragments that read it through getArticle. The base
 * activity builds its screen through the overridden hooks. The tab class names and the ActionBar
 * tabs are returned in the same order: index 0 is the overview and index 1 is the documents tab.
 * If the extra is missing or loading fails before getArtikel returns, mArticle stays null, and
 * each fragment then shows its own no-data error.
 */
package de.solroza.advantextab_920.app;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.dao.SolrozaDAOException;
import de.solroza.advantextab_920.data.dao.ArtikelDAO;
import de.solroza.advantextab_920.data.model.Artikel;

import java.util.Date;

/**
 * {@link SolrozaActionBarFragmentActivity} implementation for the article detail information.
 */
public class ArticleDetailActivity extends SolrozaActionBarFragmentActivity {
    /**
     * Intent extra variable name for the {@link android.content.Intent}s.
     */
    public static final String INTENT_EXTRA_ARTIKEL_ID = "ARTIKEL_ID";
    /**
     * Fragment class names for the tabs.
     */
    private String mFragmentClassNames[] = {ArticleDetailOverviewFragment.class.getName(),
            ArticleDetailDocumentsFragment.class.getName()};
    /**
     * {@link de.solroza.advantextab_920.data.model.Artikel} model, to display.
     */
    private Artikel mArticle;
    /**
     * {@link android.app.ActionBar.Tab}s, displayed.
     */
    private ActionBar.Tab[] mActionBarTabs;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Get the extra variables from intent.
        if (getIntent().hasExtra(INTENT_EXTRA_ARTIKEL_ID)) {
            // hasExtra was already checked, so the -1 default is returned only when the extra
            // exists but is not stored as an int.
            int artikelId = getIntent().getIntExtra(INTENT_EXTRA_ARTIKEL_ID, -1);

            ArtikelDAO artikelDao = null;
            try {
                artikelDao = new ArtikelDAO(this);
                // Opened for writing, not just reading, because the same session saves the updated
                // read timestamp with addOrUpdate.
                artikelDao.openToWrite();
                mArticle = artikelDao.getArtikel(artikelId);
                // Epoch milliseconds at the moment the detail screen is built.
                mArticle.setLeseZeitstempel((new Date()).getTime());
                artikelDao.addOrUpdate(mArticle);
            } catch (SolrozaDAOException e) {
                // If getArtikel throws, mArticle stays null. If only addOrUpdate throws, mArticle
                // already holds the loaded article, so the fragments still display it.
                showErrorDialog(e.getMessage());
            } finally {
                // artikelDao is still null when the constructor itself throws, so close must be
                // skipped then.
                if (artikelDao != null) {
                    artikelDao.close();
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in setupActionBar simply ends this activity; returning true
        // consumes the event.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setupActionBar() {
        super.setupActionBar();

        // Enables the Up arrow that onOptionsItemSelected handles.
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String[] getTabFragmentClassNames() {
        // The order must match getActionBarTabs, so each tab is paired with its fragment.
        return mFragmentClassNames;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ActionBar.Tab[] getActionBarTabs() {
        // The tabs are built once and cached, so every call returns the same Tab objects;
        // setTabCountDocument relies on this cached array.
        if (mActionBarTabs == null) {
            ActionBar.Tab overviewTab = getActionBar().newTab()
                    .setText(getText(R.string.tab_article_details_overview));
            ActionBar.Tab documentsTab = getActionBar().newTab()
                    .setText(getText(R.string.tab_article_details_documents));

            // Only the documents tab gets a custom view, carrying the same label text; the
            // overview tab keeps its plain text.
            ViewGroup customViewGroup = (ViewGroup) getLayoutInflater()
                    .inflate(R.layout.view_actionbar_tab, null);
            ((TextView) customViewGroup.findViewById(R.id.textViewActionBarTab))
                    .setText(getText(R.string.tab_article_details_documents));
            documentsTab.setCustomView(customViewGroup);

            mActionBarTabs = new ActionBar.Tab[]{
                    overviewTab,
                    documentsTab};
        }

        return mActionBarTabs;
    }

    /**
     * @return Currently displayed {@link de.solroza.advantextab_920.data.model.Artikel} model.
     */
    public Artikel getArticle() {
        return mArticle;
    }

    /**
     * Sets configurations for the documents tab and declares it's count.
     *
     * @param countTab Tab count for the article's documents.
     */
    public void setTabCountDocument(int countTab) {
        // Index 1 is the documents tab. mActionBarTabs must already be built by getActionBarTabs,
        // otherwise this line throws a NullPointerException.
        setTabCount(mActionBarTabs[1], countTab);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_detail;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getActionBarText() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getActionBarMenuIndex() {
        return 2;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean canGoBack() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean isBackgroundScrollable() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getTabHeadlineTextId() {
        return R.string.headline_article_details_overview;
    }
}
