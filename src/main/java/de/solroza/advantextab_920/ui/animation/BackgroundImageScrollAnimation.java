package de.solroza.advantextab_920.ui.animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.app.AdvantextFragmentActivity;
import de.solroza.advantextab_920.config.ConfigurationManager;

/**
 * Class that manages the behaviour of the background image while scrolling the fragments.
 *
 */
public class BackgroundImageScrollAnimation {

	private float mScrollRatio;
	private float mWidthOfBackgroundImage;
	private float mWidthOfViewPager;
	private AdvantextFragmentActivity mActivity;
	private ImageView mImageViewBackground;
	private ViewPager mViewPagerFragments; 

	/**
	 * constructor
	 * 
	 * @param activity 				The activity holding the ViewPager that contains the fragments.
	 * @param dynamicFragmentCount 	The number of dynamic fragments shown in the ViewPager.
	 */
	public BackgroundImageScrollAnimation(AdvantextFragmentActivity activity, final int dynamicFragmentCount) {
		// Width fields stay 0 until the first layout pass, so doScroll does not shift the image
		// before then, because the ratio is still 0.
		this.mActivity = activity;
		mImageViewBackground = (ImageView) this.mActivity.findViewById(R.id.imageViewBackground);
		mViewPagerFragments = (ViewPager) this.mActivity.findViewById(R.id.viewPagerFragment);
		ViewTreeObserver vto = mViewPagerFragments.getViewTreeObserver();
		if (vto.isAlive()) {
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// The pager only has a real width after layout. This runs on every layout
					// pass: the ratio is recomputed each time, but the image width is read only
					// once, while it is still 0.
					mWidthOfViewPager = mViewPagerFragments.getWidth();
					if (mWidthOfBackgroundImage == 0) {
						mWidthOfBackgroundImage = getBackgroundImageWidth();
					}
					mScrollRatio = calculateScrollRatio(dynamicFragmentCount);
				}
			});
		}
	}
	
	/**
	 * determines the width of the background image
	 * @return the width of the background image in pixels
	 */
	private int getBackgroundImageWidth() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		Bitmap bitmap = ConfigurationManager
				.getInstance()
				.getLogoBackgroundAsBitmap(mActivity);

		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.logo, options);
		}
	
		// The bitmap is decoded only to read its width and is recycled straight away, so it must
		// not be used after this line.
		int width = bitmap.getWidth();
		bitmap.recycle();
		return width;
	}

	/**
	 * Calculates the ratio of scrolling the background image relative to the base screen (left side).
	 * Returns the amount of (horizontal) pixels that the background image gets scrolled depending on the left offset of the fragment pager.
	 * 
	 * Returns the ratio as float.
	 */
	private float calculateScrollRatio(float dynamicFragmentCount) {
		// The full image width is spread over (dynamicFragmentCount + 2) pager widths. For
		// example, a 3000 px image with 4 dynamic fragments and a 500 px pager gives 3000 / (6 *
		// 500) = 1.0.
		return 
				mWidthOfBackgroundImage / 
				((dynamicFragmentCount + 2) * 
				 mWidthOfViewPager); 
	}
	
	/**
	 * Scrolls the background image in the given ImageView.
	 * Ensures that the background image is scrolled left to right accoring to the positionOffset of the given ViewPager.
	 */
	public void doScroll(int fragmentNumber, int offsetPixel) {		
		if (mImageViewBackground != null) {
			// The pager scroll position in pixels is scaled by the ratio. For example, page 2 with
			// offset 100, a width of 500 and a ratio of 0.5 gives (1000 + 100) * 0.5 = 550, so the
			// image moves 550 px left.
			float xTrans = (fragmentNumber * mWidthOfViewPager + offsetPixel) 
					* mScrollRatio;
			Matrix matrix = new Matrix();
			matrix.postTranslate(-xTrans, 0);
			mImageViewBackground.setImageMatrix(matrix);
		}
	}
	
}
