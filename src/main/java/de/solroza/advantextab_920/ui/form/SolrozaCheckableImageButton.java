package de.solroza.advantextab_920.ui.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

import de.solroza.advantextab_920.R;

/**
 * Image button with a checked state. A click toggles the state, the drawable state carries
 * android:state_checked, and each change of the state is reported to the listener. The custom tag
 * (layout attribute app:customTag) is the value the button stands for, e.g. a rating.
 */
public class SolrozaCheckableImageButton extends ImageButton implements Checkable {

    /**
     * Called when the checked state of a button has changed.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SolrozaCheckableImageButton checkableButton, boolean isChecked);
    }

    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    private boolean mChecked;
    private boolean mBroadcasting;
    private int mCustomTag;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    public SolrozaCheckableImageButton(Context context) {
        super(context);
    }

    public SolrozaCheckableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewAttributes(attrs);
    }

    public SolrozaCheckableImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViewAttributes(attrs);
    }

    private void initViewAttributes(AttributeSet attrs) {
        TypedArray params = getContext().obtainStyledAttributes(attrs, R.styleable.SolrozaCheckableImageButton);
        mCustomTag = params.getInt(R.styleable.SolrozaCheckableImageButton_customTag, 0);
        params.recycle();
    }

    /**
     * The value set by the layout attribute customTag, 0 if none is set.
     */
    public int getCustomTag() {
        return mCustomTag;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Sets the state; only a change is reported to the listener. A change made by the listener
     * itself on this button is not reported again.
     */
    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();

            if (mBroadcasting) {
                return;
            }
            mBroadcasting = true;
            if (mOnCheckedChangeListener != null) {
                mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
            }
            mBroadcasting = false;
        }
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
