/*
 * Lists recently viewed articles under a header that shows their count, and opens an article's
 * detail screen when a row is tapped. A read-only article DAO is opened in init and closed in
 * cleanup. initScreen adds the header, binds the adapter and loads the list. Later data changes or
 * API syncs reload it through refreshHistoryList, which swaps a new cursor into the adapter.
 * cleanupScreen closes the last cursor.
 */
package de.solroza.advantextab_920.app;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.dao.SolrozaDAOException;
import de.solroza.advantextab_920.data.dao.ArtikelDAO;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Artikel;
import de.solroza.advantextab_920.ui.adapter.ArticleListViewCursorAdapter;

public class ArticleRecentlyFragment extends SolrozaFragment {

    /**
     * Handed to the DAO query in refreshHistoryList. The header count comes from the rows the
     * returned cursor actually holds, not from this constant.
     */
    private static final int RECENTLY_VIEWED_COUNT = 20;

    /**
     * Stays open between init and cleanup, because every refresh queries it.
     */
    private ArtikelDAO mArtikelDao;

    private ArticleListViewCursorAdapter mListViewAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {

        mArtikelDao = new ArtikelDAO(getActivity());
        mArtikelDao.openToRead();
    }

    @Override
    protected void cleanup() {

        mArtikelDao.close();
    }

    @Override
    protected void initScreen(View rootView) {

        super.initScreen(rootView);

        ListView listViewArticleRecently = (ListView) rootView.findViewById(R.id.listViewArticleRecently);

        //Einen Header zur Listview hinzufügen
        listViewArticleRecently.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.view_list_header_total_count, null));
       
        // cleanupScreen reads this adapter's cursor back to close it, so the adapter must exist
        // before the screen is torn down.
        mListViewAdapter = new ArticleListViewCursorAdapter(getActivity(), false);
        listViewArticleRecently.setAdapter(mListViewAdapter);
        listViewArticleRecently.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            	//Nur wenn nicht auf den Header getancled wird, Artikeldetail anzeigen
            	if(position > 0){  

	            	// The header occupies position 0, so any position above 0 is an article.
	            	// getItemAtPosition on the ListView already allows for the header offset. The
	            	// cast needs the adapter to return Artikel objects.
	            	Artikel clickedArtikel = (Artikel) parent.getItemAtPosition(position);
	
	                Intent showArtikelDetails = new Intent(getActivity(), ArticleDetailActivity.class);
	                // Only the article id is passed to the detail screen, under the ARTIKEL_ID
	                // key.
	                showArtikelDetails.putExtra("ARTIKEL_ID", clickedArtikel.getId());
	                startActivity(showArtikelDetails);
	                
            	}
            }
        });
        
        refreshHistoryList(rootView);
    }

    @Override
    protected void cleanupScreen() {
        super.cleanupScreen();

        // Earlier cursors were replaced through changeCursor, so only the one the adapter still
        // holds is closed here.
        Cursor cursor = mListViewAdapter.getCursor();
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    protected void onModelDataChanged(SolrozaModel model, String action) {

        // Bei Änderungen an den Daten die ListView neu laden
        refreshHistoryList(getView());
    }

    @Override
    protected void onApiSyncDone() {

        // Nach dem Synchronisieren der internen Daten mit der API die ListView
        // neu laden
        refreshHistoryList(getView());
    }

    private void refreshHistoryList(View rootView) {

        try {
        	 TextView textViewListHeaderTotalCount = (TextView)rootView.findViewById(R.id.textViewListHeaderTotalCount);
        	 
            // If this throws a SolrozaDAOException, the previous cursor and header count stay on
            // screen and an error dialog appears instead.
            Cursor recentlyViewedArticles = this.mArtikelDao.getArtikelCursorRecentlyViewed(RECENTLY_VIEWED_COUNT, 0);

            mListViewAdapter.changeCursor(recentlyViewedArticles);
            
            // Only the header is updated here. Unlike the favorites list, no tab label count is
            // set.
            textViewListHeaderTotalCount.setText(String.valueOf(mListViewAdapter.getCount()));
        } catch (SolrozaDAOException daoException) {
            showErrorDialog(daoException.getLocalizedMessage());
        }
    }

    @Override
    protected int getFragmentLayoutId() {

        return R.layout.fragment_article_recently;
    }

    @Override
    protected String getHeadlineText() {
        return getString(R.string.headline_article_history);
    }

    @Override
    protected String getSubHeadlineText() {
        return "";
    }

    @Override
    protected int getHeadlineIconId() {

        return R.drawable.ic_article_recently;
    }
}
