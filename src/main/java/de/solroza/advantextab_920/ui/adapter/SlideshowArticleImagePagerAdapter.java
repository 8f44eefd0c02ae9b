/*
 * Pages through an article's images in a ViewPager, inflating one page per Jpg when the pager asks
 * for it. Each page carries previous and next arrows that move the owning pager by one item, a
 * position counter, and the image, which is loaded through SolrozaImageManager or replaced by a
 * placeholder. The fullscreen flag fixed at construction decides what a tap does. In normal mode
 * it opens SlideshowArticleActivity on the same index. In fullscreen mode it finishes the hosting
 * activity.
 */
package de.solroza.advantextab_920.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.app.SlideshowArticleActivity;
import de.solroza.advantextab_920.data.model.Jpg;
import de.solroza.advantextab_920.login.LoginManager;
import de.solroza.advantextab_920.ui.util.image.SolrozaImageManager;

import java.util.List;

public class SlideshowArticleImagePagerAdapter extends PagerAdapter {

	/**
	 * Pager that owns this adapter; the arrow listeners read its current item at click time, not
	 * the page's own position.
	 */
	private ViewPager mViewPager;

	private Activity mActivity;

	private List<Jpg> mArticleJpgs;

	/**
	 * Chosen once per adapter: true builds pages whose taps close the activity, false builds pages
	 * whose taps open the fullscreen slideshow.
	 */
	private boolean mIsFullscreen;

	public SlideshowArticleImagePagerAdapter(ViewPager viewPager,
	                                         Activity context, List<Jpg> jpgs, boolean isFullscreen) {
		mViewPager = viewPager;
		mActivity = context;
		mArticleJpgs = jpgs;
		mIsFullscreen = isFullscreen;
	}

	@Override
	public int getCount() {
		return mArticleJpgs.size();
	}

	@Override
	public Object instantiateItem(View container, final int position) {

		View view = mActivity.getLayoutInflater().inflate(
				R.layout.view_slideshow_article_image, null);

		ImageView imageViewSlideshowArticleItem = (ImageView) view
				.findViewById(R.id.imageViewSlideshowArticleItem);

		ImageView imageViewSlideshowArticleNextItem = (ImageView) view
				.findViewById(R.id.imageViewSlideshowArticleNextItem);

		ImageView imageViewSlideshowArticlePreviousItem = (ImageView) view
				.findViewById(R.id.imageViewSlideshowArticlePreviousItem);

		ImageView imageViewSlideshowArticleItemFullscreen = (ImageView) view
				.findViewById(R.id.imageViewSlideshowArticleItemFullscreen);

		ImageView imageViewSlideshowArticleItemNormalcreen = (ImageView) view
				.findViewById(R.id.imageViewSlideshowArticleItemNormalcreen);

		TextView textViewSlideshowArticleCounter = (TextView) view
				.findViewById(R.id.textViewSlideshowArticleCounter);

		final ProgressBar progressSlideshowArticleItemLoading = (ProgressBar) view
				.findViewById(R.id.progressBarSlideshowArticleItem);

		final Jpg jpg = mArticleJpgs.get(position);

		// In fullscreen the expand icon is hidden and the shrink icon shown, and both the shrink
		// icon and the image itself finish the activity.
		if (mIsFullscreen) {
			imageViewSlideshowArticleItemFullscreen.setVisibility(View.GONE);
			imageViewSlideshowArticleItemNormalcreen
					.setVisibility(View.VISIBLE);

			imageViewSlideshowArticleItemNormalcreen
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mActivity.finish();
						}
					});

			imageViewSlideshowArticleItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mActivity.finish();
				}
			});
		} else {

			// Only a positive id counts as a real image; an id of 0 or below gets no expand icon
			// and is drawn with ic_no_image_large further down.
			if (jpg.getId() > 0) {
				imageViewSlideshowArticleItemFullscreen
						.setVisibility(View.VISIBLE);

				imageViewSlideshowArticleItemFullscreen
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (jpg.getId() > 0) {
									Intent intent = new Intent(
											mActivity,
											SlideshowArticleActivity.class);

									// The extras pass the article's table id and this page's
									// captured position, so the new activity can start on the same
									// image; tapping the third page, for example, sends index 2.
									intent.putExtra("ARTIKEL_ID",
											jpg.getTableId());
									intent.putExtra(
											"SLIDESHOW_SELECTED_IMAGE_INDEX",
											position);

									mActivity.startActivity(intent);
								}
							}
						});

			} else {
				imageViewSlideshowArticleItemFullscreen.setVisibility(View.GONE);
			}

			imageViewSlideshowArticleItemNormalcreen.setVisibility(View.GONE);

			// The image tap repeats the id check, so tapping a placeholder does nothing in normal
			// mode.
			imageViewSlideshowArticleItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (jpg.getId() > 0) {

						Intent intent = new Intent(mActivity, SlideshowArticleActivity.class);

						intent.putExtra("ARTIKEL_ID", jpg.getTableId());
						intent.putExtra("SLIDESHOW_SELECTED_IMAGE_INDEX", position);

						mActivity.startActivity(intent);
					}
				}
			});
		}

		imageViewSlideshowArticleNextItem
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Moving by one from the pager's current item keeps the arrows correct
						// even though pages are built ahead of being shown.
						mViewPager.setCurrentItem(
								mViewPager.getCurrentItem() + 1, true);
					}
				});

		imageViewSlideshowArticlePreviousItem
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mViewPager.setCurrentItem(
								mViewPager.getCurrentItem() - 1, true);
					}
				});

		// show number
		// set counters
		textViewSlideshowArticleCounter.setText(mActivity.getString(
				R.string.slideshow_image_counter, position + 1, getCount()));

		// button
		if (position == 0) {
			// The counter receives position + 1 and the total, e.g. position 2 of 5 images gives 3
			// and 5; the first page hides previous and the last hides next, so a single image
			// shows neither.
			imageViewSlideshowArticlePreviousItem.setVisibility(View.GONE);
		} else {
			imageViewSlideshowArticlePreviousItem.setVisibility(View.VISIBLE);
		}

		if (position == mArticleJpgs.size() - 1) {
			imageViewSlideshowArticleNextItem.setVisibility(View.GONE);
		} else {
			imageViewSlideshowArticleNextItem.setVisibility(View.VISIBLE);
		}

		// fill data
		if (jpg.getId() > 0) {
			// Real images are fetched by id together with the device id; the image view and
			// progress bar are handed to the manager to update.
			SolrozaImageManager.getInstance(mActivity).download(
					mActivity,
					LoginManager.getInstance().getDeviceId(mActivity),
					jpg.getId(), imageViewSlideshowArticleItem,
					progressSlideshowArticleItemLoading);
		} else {
			imageViewSlideshowArticleItem
					.setImageResource(R.drawable.ic_no_image_large);

			// No download is started for placeholders, so the spinner is hidden here or it would
			// stay visible.
			progressSlideshowArticleItemLoading.setVisibility(View.GONE);
		}

		((ViewGroup) container).addView(view, 0);
		// The inflated view is itself the page key, which is why isViewFromObject compares by
		// identity and destroyItem removes the same object.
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
