package de.solroza.advantextab_920.app;

import de.solroza.advantextab_920.data.model.Artikel;

/**
 * Abstract implementation for specific article detail fragments.
 */
public abstract class ArticleDetailFragment extends SolrozaFragment {
    /**
     * Returns the article to display.
     *
     * @return The article to display.
     */
    protected Artikel getArticle() {
        // Only valid inside ArticleDetailActivity; returns null when the article could not be
        // loaded.
        return ((ArticleDetailActivity) getSolrozaActivity()).getArticle();
    }
}
