package de.solroza.advantextab_920.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that can be locked. While locked, swiping does not change the page; setCurrentItem
 * still works. ActionBarTabListener asks isLocked() before it follows a tab selection.
 */
public class SolrozaViewPager extends ViewPager {

    private boolean mLocked;

    public SolrozaViewPager(Context context) {
        super(context);
    }

    public SolrozaViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void lock() {
        mLocked = true;
    }

    public void unlock() {
        mLocked = false;
    }

    public boolean isLocked() {
        return mLocked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While locked, touches go to the page's own views instead of starting a drag.
        return !mLocked && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !mLocked && super.onTouchEvent(event);
    }
}
