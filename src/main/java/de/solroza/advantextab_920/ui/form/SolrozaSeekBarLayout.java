/*
 * Pairs a SeekBar with a label and a value text, and multiplies the bar's raw progress by a factor
 * to produce the value it shows and returns. The change listener keeps mCurrentValue and the value
 * text in step with the bar. snapshotOriginalValue stores the scaled progress, and
 * restoreOriginalValue divides it back down to a bar position. restoreOriginalValue and setMax
 * divide by the factor, so setMultiplicator must be given a nonzero value before either is used.
 */
package de.solroza.advantextab_920.ui.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import de.solroza.advantextab_920.R;

public class SolrozaSeekBarLayout extends SolrozaFormLayout {

    /**
     * Scaled value, equal to the raw progress times mMultiplicatorValue. It is recomputed on every
     * progress change and compared against the snapshot.
     */
    private int mCurrentValue;
    private int mSnapshotValue;
    /**
     * Factor between bar steps and the reported value. It stays 0 until setMultiplicator is
     * called, and until then every scaled value is 0.
     */
    private int mMultiplicatorValue;
    protected TextView mTextViewLabel;
    protected TextView mTextViewValue;
    protected SeekBar mSeekBar;

    public SolrozaSeekBarLayout(Context context) {
        super(context);
    }

    public SolrozaSeekBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolrozaSeekBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.view_seek_bar_layout, this, true);
        mTextViewLabel = (TextView) layout.findViewById(R.id.solrozaSeekBarLabel);
        mTextViewValue = (TextView) layout.findViewById(R.id.solrozaSeekBarValue);
        mSeekBar = (SeekBar) layout.findViewById(R.id.solrozaSeekBar);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress is read back from the bar. Progress 7 with a factor of 5 gives 35,
                // which is shown as "35".
                mCurrentValue = seekBar.getProgress() * mMultiplicatorValue;
                mTextViewValue.setText(String.valueOf(mCurrentValue));
            }
        });
    }

    @Override
    protected void initViewAttributes(AttributeSet attrs) {
        // Index 0 (boolean, default true) sets whether the bar is enabled, and index 2 sets the
        // label. Other indexes are skipped.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SolrozaLayout);
        final int N = typedArray.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0:
                    boolean isEnabled = typedArray.getBoolean(attr, true);
                    mSeekBar.setEnabled(isEnabled);
                    break;
                case 2:
                    String labelText = typedArray.getString(attr);
                    mTextViewLabel.setText(labelText);
                    break;
            }
        }
        typedArray.recycle();
    }

    @Override
    public void snapshotOriginalValue() {
        // Stored already scaled, so it compares directly with mCurrentValue.
        mSnapshotValue = mSeekBar.getProgress() * mMultiplicatorValue;
    }

    @Override
    public void restoreOriginalValue() {
        mCurrentValue = mSnapshotValue;
        // Integer division maps the value back to a step: a snapshot of 35 with a factor of 5
        // restores progress 7. If the position changes, the listener fires and recomputes
        // mCurrentValue.
        mSeekBar.setProgress(mCurrentValue / mMultiplicatorValue);
    }

    @Override
    public boolean isOriginalValueChanged() {
        return (mCurrentValue != mSnapshotValue);
    }

    /**
     * Counts bar steps, not scaled values. A max of 20 with a factor of 5 reaches 100.
     */
    public void setMaxProgress(int max) {
        mSeekBar.setMax(max);
    }

    public void setMultiplicator(int value) {
        this.mMultiplicatorValue = value;
    }

    /**
     * Returns the scaled value, not the raw bar position.
     */
    public int getProgress() {
        return this.mCurrentValue;
    }

    /**
     * Moves the bar to its last step and sets the scaled value to max times the factor.
     */
    public void setMax() {
        mCurrentValue = mSeekBar.getMax() * mMultiplicatorValue;
        mSeekBar.setProgress(mCurrentValue / mMultiplicatorValue);
    }

    public void setInputEnabled(boolean enable) {
        mSeekBar.setEnabled(enable);
    }
}
