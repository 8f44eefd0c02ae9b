/*
 * Form row that pairs a label with a Switch. The switch's checked state is the value the row
 * tracks. snapshotOriginalValue saves that state, restoreOriginalValue puts it back and
 * isOriginalValueChanged compares the two. Attributes can set the enabled flag, the label and the
 * on and off texts, and the public setters change the same things at runtime.
 */
package de.solroza.advantextab_920.ui.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Switch;
import android.widget.TextView;

import de.solroza.advantextab_920.R;

public class SolrozaSwitchLayout extends SolrozaFormLayout {

    protected Switch mSwitch;
    protected TextView mTextViewLabel;
    /**
     * Checked state at the last snapshot. It is false until snapshotOriginalValue is first called.
     */
    protected boolean mOriginalState;

    public SolrozaSwitchLayout(Context context) {
        super(context);
    }

    public SolrozaSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolrozaSwitchLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(getViewRescourceId(), this, true);
        mTextViewLabel = (TextView) findViewById(R.id.solrozaSwitchTextViewLabel);
        mSwitch = (Switch) findViewById(R.id.solrozaSwitchSwitch);
    }

    @Override
    protected void initViewAttributes(AttributeSet attrs) {
        // Index 0 (boolean, default true) sets whether the switch is enabled, 2 sets the label, 4
        // the off text and 5 the on text. Other indexes are ignored, and the array is recycled
        // after the loop.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SolrozaLayout);
        final int N = typedArray.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0:
                    boolean isEnabled = typedArray.getBoolean(attr, true);
                    mSwitch.setEnabled(isEnabled);
                    break;
                case 2:
                    String labelText = typedArray.getString(attr);
                    mTextViewLabel.setText(labelText);
                    break;
                case 4:
                    String textOff = typedArray.getString(attr);
                    mSwitch.setTextOff(textOff);
                    break;
                case 5:
                    String textOn = typedArray.getString(attr);
                    mSwitch.setTextOn(textOn);
                    break;
            }
        }
        typedArray.recycle();
    }

    public void setToggleButtonEnabled(boolean enabled) {
        mSwitch.setEnabled(enabled);
    }

    @Override
    public void snapshotOriginalValue() {
        mOriginalState = mSwitch.isChecked();
    }

    @Override
    public void restoreOriginalValue() {
        // If the state actually changes, setChecked fires any checked-change listener on the
        // switch, just as a user toggle would.
        mSwitch.setChecked(mOriginalState);
    }

    @Override
    public boolean isOriginalValueChanged() {
        return (mOriginalState != mSwitch.isChecked());
    }

    public void setToggleButtonTextOn(String content) {
        mSwitch.setTextOn(content);
    }

    public void setToggleButtonTextOff(String content) {
        mSwitch.setTextOff(content);
    }

    /**
     * Changes the state without updating the snapshot, so isOriginalValueChanged then reports the
     * difference.
     */
    public void setToggleButtonChecked(boolean state) {
        mSwitch.setChecked(state);
    }

    public boolean isToggleButtonChecked() {
        return mSwitch.isChecked();
    }

    /**
     * SolrozaSwitchSingleLineLayout overrides this. Any replacement layout must keep the two ids
     * used in initView.
     */
    protected int getViewRescourceId() {
        return R.layout.view_switch_layout;
    }

}
