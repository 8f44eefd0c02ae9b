/*
 * Shows the images attached to one History record as a swipeable pager. The activity is opened
 * with an Intent that carries the history id and, optionally, the id of the image to start on.
 * initView reads both extras and loads the History and its Jpg list through two DAOs opened for
 * reading. It hands the list to the pager adapter, jumps to the matching page and titles the
 * action bar with the measurement time. Without the history id extra, an error dialog is shown
 * whose OK button finishes the activity.
 */
package de.solroza.advantextab_920.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.dao.SolrozaDAOException;
import de.solroza.advantextab_920.data.dao.HistoryDAO;
import de.solroza.advantextab_920.data.dao.JpgDAO;
import de.solroza.advantextab_920.data.model.History;
import de.solroza.advantextab_920.data.model.Jpg;
import de.solroza.advantextab_920.ui.AlertDialogOkHandler;
import de.solroza.advantextab_920.ui.adapter.SlideshowHistoryImagePagerAdapter;

import java.util.List;

/**
 * Die Klasse ist für das anzeigen des Slideshow von den Bildern einer Kundestoppuhr Messung 
 * (Esgehört zu einer {@link History}) zuständig.
 * 
 */
public class SlideshowHistoryImageActivity extends SolrozaActivity {

	public final static String INTENT_EXTRA_HISTORY_ID = "HISTORY_ID";
	
	public final static String INTENT_EXTRA_SLIDESHOW_SELECTED_IMAGE_ID = "SLIDESHOW_SELECTED_IMAGE_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		//intent, nur wenn die id für die history mit gegeben wurde...
		if(getIntent().hasExtra(INTENT_EXTRA_HISTORY_ID)){
			int historyId = getIntent().getIntExtra(INTENT_EXTRA_HISTORY_ID, -1);
			// Defaults to 0 when no image was chosen, so the search below only moves the pager if
			// some image actually has id 0; otherwise the first page stays selected.
			int selectedImageId = getIntent().getIntExtra(INTENT_EXTRA_SLIDESHOW_SELECTED_IMAGE_ID, 0);
			HistoryDAO historyDao = new HistoryDAO(this);
			JpgDAO jpgDao = new JpgDAO(this);
			try{
				historyDao.openToRead();
				History history = (History)historyDao.get(historyId);
				jpgDao.openToRead();
				List<Jpg> listJpgs = jpgDao.getJpgForHistory(history);
				if(!listJpgs.isEmpty()){
					ViewPager viewPager = (ViewPager)findViewById(R.id.viewPagerHistoryImageSlideshow);
					SlideshowHistoryImagePagerAdapter pagerAdapter = new SlideshowHistoryImagePagerAdapter(viewPager, this, listJpgs);
					viewPager.setAdapter(pagerAdapter);
					// A linear search turns the image id into a pager position, e.g. ids [12, 15,
					// 19] with selectedImageId 15 gives setCurrentItem(1); without a match the
					// pager is left where the adapter put it.
					for(int index = 0; index < listJpgs.size(); index++){
						if(selectedImageId == listJpgs.get(index).getId()){
							viewPager.setCurrentItem(index);
							break;
						}
					}
				}
				//...gib den zeitpunkt (ohne sekunden) der messung als zeitpunkt aus...
				getActionBar().setTitle(history.getZeitpunktWithoutSecondsAsString());
			}
			catch (SolrozaDAOException e) {
				// A DAO failure only shows its message; unlike the missing-extra case, the
				// activity stays open.
				showErrorDialog(e.getMessage());
			}
			finally{
				// The finally block closes both DAOs whether loading succeeded or threw.
				historyDao.close();
				jpgDao.close();
			}
		}
		else{
			showErrorDialog(getString(R.string.error_no_data_found), new AlertDialogOkHandler() {
				
				@Override
				public void onOkButtonPressed() {
					SlideshowHistoryImageActivity.this.finish();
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
		return R.layout.activity_history_image_slideshow;
	}


}
