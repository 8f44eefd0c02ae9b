/*
 * Switch row with its own layout that can also fix the label's width. After the parent has applied
 * its attributes, a positive integer at index 3 goes through dipToPixels, becomes the label's
 * width, and aligns the label's baseline with the switch.
 */
package de.solroza.advantextab_920.ui.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import de.solroza.advantextab_920.R;

public class SolrozaSwitchSingleLineLayout extends SolrozaSwitchLayout {

    public SolrozaSwitchSingleLineLayout(Context context) {
        super(context);
    }

    public SolrozaSwitchSingleLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolrozaSwitchSingleLineLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViewAttributes(AttributeSet attrs) {
        // The parent handles indexes 0, 2, 4 and 5 first. The attributes are then read again,
        // looking only at index 3.
        super.initViewAttributes(attrs);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SolrozaLayout);
        final int N = typedArray.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 3:
                    // A value of zero, or a missing one, keeps the inflated layout params. A
                    // positive value goes through dipToPixels, and the cast drops any fraction.
                    int marginDip = typedArray.getInt(attr, 0);
                    if (marginDip > 0) {
                        int marginPx = (int) dipToPixels(getContext(), marginDip);
                        // These new params replace any rules from the layout file. Only the width,
                        // a wrap-content height and the baseline rule against the switch remain.
                        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(marginPx,
                                LayoutParams.WRAP_CONTENT);
                        rp.addRule(RelativeLayout.ALIGN_BASELINE, mSwitch.getId());
                        mTextViewLabel.setLayoutParams(rp);
                    }
                    break;
            }
        }
        typedArray.recycle();
    }

    @Override
    protected int getViewRescourceId() {
        return R.layout.view_switch_single_line_layout;

    }
}
