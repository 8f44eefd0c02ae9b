/*
 * Reads an article id and a start image index from the launching intent. It loads the article and
 * its JPG images through two DAOs, then shows the images in a ViewPager starting at that index and
 * sets the article's localized name as the title. Without an article id it shows an error dialog
 * that closes the activity on OK.
 */
package de.solroza.advantextab_920.app;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.dao.SolrozaDAOException;
import de.solroza.advantextab_920.data.dao.ArtikelDAO;
import de.solroza.advantextab_920.data.dao.JpgDAO;
import de.solroza.advantextab_920.data.model.Artikel;
import de.solroza.advantextab_920.data.model.Jpg;
import de.solroza.advantextab_920.ui.AlertDialogOkHandler;
import de.solroza.advantextab_920.ui.adapter.SlideshowArticleImagePagerAdapter;

import java.util.List;

/**
 * Dieses Fenster stellt die Ansicht für die Artikelbilderdarstellung als Slideshow bereit.
 */
public class SlideshowArticleActivity extends SolrozaActivity {

	public static final String INTENT_EXTRA_ARTIKEL_ID = "ARTIKEL_ID";

	/**
	 * Optional; when it is absent the slideshow starts at index 0.
	 */
	public static final String INTENT_EXTRA_SLIDESHOW_SELECTED_IMAGE_INDEX = "SLIDESHOW_SELECTED_IMAGE_INDEX";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		if (getIntent().hasExtra(INTENT_EXTRA_ARTIKEL_ID)) {

			int artikelId = getIntent().getIntExtra(INTENT_EXTRA_ARTIKEL_ID, -1);
			int selectedImageIndex = getIntent().getIntExtra(INTENT_EXTRA_SLIDESHOW_SELECTED_IMAGE_INDEX, 0);

			ArtikelDAO artikelDao = new ArtikelDAO(this);
			JpgDAO jpgDao = new JpgDAO(this);

			try {
				// Both DAOs are opened inside the try, so the finally block closes them even if
				// loading the article fails.
				artikelDao.openToRead();
				Artikel artikel = artikelDao.getArtikel(artikelId);

				jpgDao.openToRead();
				List<Jpg> jpgsForArtikel = jpgDao.getJpgForArtikel(artikel);

				// With no images the pager gets no adapter, but the title is still set.
				if (!jpgsForArtikel.isEmpty()) {
					final ViewPager viewPagerArticleSlideshow = (ViewPager) findViewById(R.id.viewPagerArticleSlideshow);
					viewPagerArticleSlideshow.setAdapter(new SlideshowArticleImagePagerAdapter(viewPagerArticleSlideshow, this,
							jpgsForArtikel, true));
					viewPagerArticleSlideshow.setCurrentItem(selectedImageIndex);
				}

				getActionBar().setTitle(artikel.getLocalizedBez(this));

			} catch (SolrozaDAOException e) {
				// Only SolrozaDAOException is caught here; the DAOs are still closed in finally.
				showErrorDialog(e.getMessage());
			} finally {
				artikelDao.close();
				jpgDao.close();
			}
		} else {
			// Pressing OK finishes the activity, because there is nothing to show.
			showErrorDialog(getString(R.string.error_no_data_found), new AlertDialogOkHandler() {

				@Override
				public void onOkButtonPressed() {
					finish();
				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_article_slideshow;
	}

}
