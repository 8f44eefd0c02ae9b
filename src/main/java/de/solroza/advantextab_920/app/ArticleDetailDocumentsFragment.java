/*
 * Shows the documents of the hosting activity's article in a ListView, with a header row holding
 * the total, and opens a document when it is tapped. A DocumentDAO is opened for reading in init,
 * kept for the fragment's life and closed in cleanup. That lets refreshDocumentsList query again
 * both after initScreen and after every API sync. Each refresh empties and refills the adapter,
 * writes the count into the header and passes it to the activity's documents tab. When there is no
 * article, an error dialog finishes the activity once OK is pressed.
 */
package de.solroza.advantextab_920.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.dao.SolrozaDAOException;
import de.solroza.advantextab_920.data.dao.DocumentDAO;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Document;
import de.solroza.advantextab_920.ui.AlertDialogOkHandler;
import de.solroza.advantextab_920.ui.adapter.DocumentsListViewAdapter;

import java.util.ArrayList;

/**
 * {@link de.solroza.advantextab_920.app.ArticleDetailFragment} for the article's documents.
 */
public class ArticleDetailDocumentsFragment extends ArticleDetailFragment {
    /**
     * {@link de.solroza.advantextab_920.data.dao.DocumentDAO}.
     */
    private DocumentDAO mDocumentDao;
    /**
     * {@link android.widget.ListAdapter} for the {@link ListView}, displaying
     * {@link de.solroza.advantextab_920.data.model.Document} instances.
     */
    private DocumentsListViewAdapter mListAdapter;

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_article_detail_documents;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getHeadlineText() {
        return getString(R.string.headline_article_details_documents);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getSubHeadlineText() {
        // Yields the article number in brackets, for example "[4711]" for number 4711, or an empty
        // string when no article is loaded.
        StringBuilder subHeadlineText = new StringBuilder();

        if (getArticle() != null) {
            subHeadlineText
                    .append('[')
                    .append(getArticle().getArtikelNr())
                    .append(']');
        }

        return subHeadlineText.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getHeadlineIconId() {
        return R.drawable.ic_documents;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onApiSyncDone() {
        // Reloads the list from the database. The fragment's root view is passed because it
        // contains the header count text.
        refreshDocumentsList(getView());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        // This DAO stays open across refreshes and is released only in cleanup.
        mDocumentDao = new DocumentDAO(getActivity());
        mDocumentDao.openToRead();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void cleanup() {
        mDocumentDao.close();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void cleanupScreen() {
        super.cleanupScreen();

        // initScreen creates the adapter only when an article exists, so it may still be null
        // here.
        if (mListAdapter != null) {
            mListAdapter.close();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initScreen(View view) {
        super.initScreen(view);

        /*
        * Load the items.
        */
        if (getArticle() != null) {
            ListView documentsListView = (ListView) view
                    .findViewById(R.id.listViewArticleDetailDocuments);

            // The header is passed as not selectable and is added before setAdapter, which older
            // Android versions require. It occupies list position 0.
            documentsListView.addHeaderView(getActivity().getLayoutInflater()
                    .inflate(R.layout.view_list_header_total_count, null), null, false);

            // The adapter starts empty and is filled by refreshDocumentsList below.
            documentsListView.setAdapter(mListAdapter = new DocumentsListViewAdapter(getActivity(), new ArrayList<Document>()));

            // Set the click event handler.
            documentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // getItemAtPosition goes through the ListView's header-wrapping adapter, so
                    // position 1 maps to the first document and the header offset needs no manual
                    // handling.
                    Document clickedDocument = (Document) parent.getItemAtPosition(position);
                    intentDownloadAndViewDocument(clickedDocument);
                }
            });

            refreshDocumentsList(view);
        } else {
            // Without an article nothing can be listed, so pressing OK closes the hosting
            // activity.
            showErrorDialog(getString(R.string.error_no_data_found), new AlertDialogOkHandler() {
                @Override
                public void onOkButtonPressed() {
                    ArticleDetailDocumentsFragment.this.getActivity().finish();
                }
            });
        }
    }

    /**
     * Loads the current article's documents into the documents {@link ListView}.
     *
     * @param view Root view of the fragment.
     */
    private void refreshDocumentsList(View view) {
        // The count view lives inside the list header, which findViewById reaches through the root
        // view.
        TextView totalCountTextView = (TextView) view
                .findViewById(R.id.textViewListHeaderTotalCount);

        // Fill the documents list with data.
        try {
            // Clearing first keeps repeated refreshes, for example after each sync, from stacking
            // duplicate rows.
            mListAdapter.clear();
            mListAdapter.addAll(mDocumentDao.getDocumentsForArtikel(getArticle()));
            // The count is read after filling: 3 documents put "3" in both the header and the
            // documents tab.
            totalCountTextView.setText(String.valueOf(mListAdapter.getCount()));

            // Set the tab count.
            ((ArticleDetailActivity) getSolrozaActivity()).setTabCountDocument(mListAdapter.getCount());
        } catch (SolrozaDAOException e) {
            // If the query throws after clear, the list stays empty while the header and tab keep
            // their previous counts.
            showErrorDialog(e.getLocalizedMessage());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onModelDataChanged(SolrozaModel model, String fieldName) {

    }
}
