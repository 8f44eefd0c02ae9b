/*
 * Pages through history images in a ViewPager, with one inflated page per Jpg. Tapping the image
 * finishes the hosting activity, the arrows step the owning pager by one, and a counter shows the
 * position out of the total. A Jpg that already holds image bytes is decoded in place. Any other
 * Jpg is downloaded by id through SolrozaImageManager.
 */
package de.solroza.advantextab_920.ui.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.model.Jpg;
import de.solroza.advantextab_920.login.LoginManager;
import de.solroza.advantextab_920.ui.util.image.SolrozaImageManager;

import java.util.List;

public class SlideshowHistoryImagePagerAdapter extends PagerAdapter {

	/**
	 * Read at click time by the arrow listeners, which move relative to its current item.
	 */
	private ViewPager mViewPager;

	private Activity mActivity;

	private List<Jpg> mJpgs;

	public SlideshowHistoryImagePagerAdapter(ViewPager viewPager,
	                                         Activity context, List<Jpg> jpgs) {
		mViewPager = viewPager;
		mActivity = context;
		mJpgs = jpgs;
	}

	@Override
	public int getCount() {
		return mJpgs.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {

		View view = mActivity.getLayoutInflater().inflate(
				R.layout.view_slideshow_history_image, null);

		ImageView imageViewSlideshowHistoryImage = (ImageView) view
				.findViewById(R.id.imageViewSlideshowHistoryImage);

		ImageView imageViewSlideshowHistoryNextImage = (ImageView) view
				.findViewById(R.id.imageViewSlideshowHistoryNextImage);

		ImageView imageViewSlideshowHistoryPreviousImage = (ImageView) view
				.findViewById(R.id.imageViewSlideshowHistoryPreviousImage);

		TextView textViewSlideshowHistoryCounter = (TextView) view
				.findViewById(R.id.textViewSlideshowHistoryCounter);

		final ProgressBar progressBarSlideshowHistoryImage = (ProgressBar) view
				.findViewById(R.id.progressBarSlideshowHistoryImage);

		final Jpg jpg = mJpgs.get(position);

		// Every page closes the activity on tap, so this adapter has no fullscreen switch.
		imageViewSlideshowHistoryImage
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mActivity.finish();
					}
				});

		imageViewSlideshowHistoryNextImage
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mViewPager.setCurrentItem(
								mViewPager.getCurrentItem() + 1, true);
					}
				});

		imageViewSlideshowHistoryPreviousImage
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mViewPager.setCurrentItem(
								mViewPager.getCurrentItem() - 1, true);
					}
				});

		// show number
		// set counters
		textViewSlideshowHistoryCounter.setText(mActivity.getString(
				R.string.slideshow_image_counter, position + 1, getCount()));

		// button
		if (position == 0) {
			// The first page hides previous and the last hides next; with a single image both stay
			// hidden.
			imageViewSlideshowHistoryPreviousImage.setVisibility(View.GONE);
		} else {
			imageViewSlideshowHistoryPreviousImage.setVisibility(View.VISIBLE);
		}

		if (position == mJpgs.size() - 1) {
			imageViewSlideshowHistoryNextImage.setVisibility(View.GONE);
		} else {
			imageViewSlideshowHistoryNextImage.setVisibility(View.VISIBLE);
		}

		// fill data

		if (jpg.getImageData() != null) {
			// The stored bytes are decoded synchronously over their full length; BitmapFactory
			// returns null on undecodable data, which leaves the image view empty.
			imageViewSlideshowHistoryImage.setImageBitmap(BitmapFactory
					.decodeByteArray(jpg.getImageData(), 0,
							jpg.getImageData().length));

			// Nothing is downloaded in this branch, so the progress bar is hidden here.
			progressBarSlideshowHistoryImage.setVisibility(View.GONE);
		} else {
			// Without stored bytes the image is requested by id whatever that id is, unlike the
			// article adapter, which skips ids of 0 or below.
			SolrozaImageManager.getInstance(mActivity).download(mActivity,
					LoginManager.getInstance().getDeviceId(mActivity),
					jpg.getId(), imageViewSlideshowHistoryImage,
					progressBarSlideshowHistoryImage);
		}

		((ViewGroup) container).addView(view, 0);
		// The view is the page key, which matches the identity check in isViewFromObject.
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object view) {
		((ViewPager) container).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
