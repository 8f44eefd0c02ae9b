/*
 * Shows the articles marked as favorites in a list whose header row holds their count, and opens
 * an article's detail screen when a row is tapped. init opens a read-only article DAO and cleanup
 * closes it. initScreen builds the list and loads it once, and every data change or API sync
 * reloads it through refreshFavoritesList. That method swaps a new favorites cursor into the
 * adapter, then writes the adapter's row count into the header and into the host activity's
 * favorites tab label. cleanupScreen closes the cursor the adapter holds last.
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

public class ArticleFavoritesFragment extends SolrozaFragment {

    /**
     * Read-only article access, opened in init and closed in cleanup. refreshFavoritesList queries
     * it, so it must stay open while the screen can still be refreshed.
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

        final ListView listViewArticleFavorites = (ListView) rootView.findViewById(R.id.listViewArticleFavorites);
        
        //Einen Header zur Listview hinzufügen
        listViewArticleFavorites.addHeaderView(getActivity().getLayoutInflater().inflate(R.layout.view_list_header_total_count, null));
        
        // The adapter is created here because it is bound to this view's list. cleanupScreen reads
        // its cursor back later to close it.
        mListViewAdapter = new ArticleListViewCursorAdapter(getActivity(), false);
        listViewArticleFavorites.setAdapter(mListViewAdapter);
        listViewArticleFavorites.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            	//Nur wenn nicht auf den Header getancled wird, Artikeldetail anzeigen
            	if(position > 0){                 
	            	// The header takes position 0, so the first article sits at 1. The ListView's
	            	// getItemAtPosition accounts for the header itself, so the position is passed
	            	// on unchanged. The cast needs the adapter to hand back Artikel objects.
	            	Artikel clickedArtikel = (Artikel) parent.getItemAtPosition(position);

	                Intent showArtikelDetails = new Intent(getActivity(), ArticleDetailActivity.class);
	                // The detail screen receives only the article id, under the ARTIKEL_ID key.
	                showArtikelDetails.putExtra("ARTIKEL_ID", clickedArtikel.getId());
	                startActivity(showArtikelDetails);
	                
            	}
            }
        });
                
        refreshFavoritesList(rootView);
    }
    
    @Override
    protected void cleanupScreen() {
        super.cleanupScreen();

        // Only the adapter's current cursor is closed here, because each refresh has already
        // replaced the previous one through changeCursor.
        Cursor cursor = mListViewAdapter.getCursor();
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    protected void onModelDataChanged(SolrozaModel model, String action) {

        // Bei Änderungen an den Daten die ListView neu laden
        refreshFavoritesList(getView());
    }

    @Override
    protected void onApiSyncDone() {

        // Nach dem Synchronisieren der internen Daten mit der API die ListView
        // neu laden
        refreshFavoritesList(getView());
    }

    private void refreshFavoritesList(View rootView) {

        try {

        	 // The header view was added to the list in initScreen, so its count TextView is found
        	 // through the root view.
        	 TextView textViewListHeaderTotalCount = (TextView)rootView.findViewById(R.id.textViewListHeaderTotalCount);
        	 
             Cursor articleFavorites = this.mArtikelDao.getArtikelCursorFavorites();

             // hier werden die Artikel geladen, die als Favorites
             // markiert wurden
             mListViewAdapter.changeCursor(articleFavorites);
             
             // getCount is the adapter's row count, which leaves out the header: with 3 favorites
             // the header shows "3" although the list has 4 rows.
             textViewListHeaderTotalCount.setText(String.valueOf(mListViewAdapter.getCount()));
          
            //Tab beschriftung aktualisieren
             ((ArticleActivity)getSolrozaActivity()).setTabCountFavorites(mListViewAdapter.getCount());

        } catch (SolrozaDAOException daoException) {
            showErrorDialog(daoException.getLocalizedMessage());
        }
    }

    @Override
    protected int getFragmentLayoutId() {

        return R.layout.fragment_article_favorites;
    }

    @Override
    protected String getHeadlineText() {
        return getString(R.string.headline_article_favorites);
    }

    @Override
    protected String getSubHeadlineText() {
        return "";
    }

    @Override
    protected int getHeadlineIconId() {

        return R.drawable.ic_article_favorite;
    }
}
