package de.solroza.advantextab_920.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Panel (e.g. a filter panel over a list) that is opened and closed in code. It starts closed; closed
 * means GONE. The smooth variants slide the panel in from and out to its top edge while fading it.
 */
public class SlidingLayer extends FrameLayout {

    private static final long ANIMATION_DURATION = 250;

    private boolean mOpened;

    public SlidingLayer(Context context) {
        super(context);
        initLayer();
    }

    public SlidingLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayer();
    }

    public SlidingLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayer();
    }

    private void initLayer() {
        mOpened = false;
        setVisibility(View.GONE);
    }

    /**
     * The state the last open or close call asked for, also while its animation still runs.
     */
    public boolean isOpened() {
        return mOpened;
    }

    public void openLayer(boolean smoothAnimation) {
        mOpened = true;
        animate().cancel();
        setVisibility(View.VISIBLE);
        if (smoothAnimation) {
            // Before the first layout the height is 0, and the panel only fades in.
            setAlpha(0f);
            setTranslationY(-getHeight());
            animate().alpha(1f).translationY(0f).setDuration(ANIMATION_DURATION).start();
        } else {
            setAlpha(1f);
            setTranslationY(0f);
        }
    }

    public void closeLayer(boolean smoothAnimation) {
        mOpened = false;
        animate().cancel();
        if (smoothAnimation && getVisibility() == View.VISIBLE) {
            animate().alpha(0f).translationY(-getHeight()).setDuration(ANIMATION_DURATION)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // An open call during the animation cancels it, so this runs only when
                            // the panel is to stay closed.
                            setVisibility(View.GONE);
                        }
                    }).start();
        } else {
            setVisibility(View.GONE);
        }
    }
}
