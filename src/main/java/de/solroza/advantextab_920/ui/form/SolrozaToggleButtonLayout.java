/*
 * Form field made of a label and a toggle button, inflated into this view, with styled attributes
 * for enabled state, label and on/off texts. initView inflates whatever getViewRescourceId returns
 * and looks up both child views. initViewAttributes and the public setters then use those views
 * without null checks. snapshotOriginalValue records the checked state, so restoreOriginalValue
 * and isOriginalValueChanged can later roll back to it or compare against it.
 */
package de.solroza.advantextab_920.ui.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.ToggleButton;

import de.solroza.advantextab_920.R;

/**
 * Toggle Button Layout. Custom turn off/on texts are supported.
 */
public class SolrozaToggleButtonLayout extends SolrozaFormLayout {
	
	protected TextView mTextViewLabel;
	protected ToggleButton mToggleButton;
	/**
	 * Checked state saved by snapshotOriginalValue. It stays false until the first snapshot, so a
	 * change check made before then compares against unchecked.
	 */
	protected boolean mOriginalState;

	public SolrozaToggleButtonLayout(Context context) {
		super(context);
	}

	public SolrozaToggleButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SolrozaToggleButtonLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initView() {
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		// The layout is attached directly to this view. Subclasses swap it through
		// getViewRescourceId, so each such layout must contain both ids looked up below.
		inflater.inflate(getViewRescourceId(), this, true);
		
		mTextViewLabel = (TextView) findViewById(R.id.advantextToggleButtonTextViewLabel);
		mToggleButton = (ToggleButton) findViewById(R.id.solrozaToggleButtonToggleButton);
	}

	@Override
	protected void initViewAttributes(AttributeSet attrs) {
		// Needs initView to have run first, since each case writes into the child views that
		// initView looked up.
		final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SolrozaLayout);
		final int N = typedArray.getIndexCount();
		for (int i = 0; i < N; i++) {
			final int attr = typedArray.getIndex(i);
			// Cases are indexes into R.styleable.SolrozaLayout, not attribute ids. Index 3 (label
			// width) is left to the single-line subclass.
			switch (attr) {
				// enabled
				case 0:
					final boolean isEnabled = typedArray.getBoolean(attr, true);
					mToggleButton.setEnabled(isEnabled);
					break;
				// label
				case 2:
					final String label = typedArray.getString(attr);
					mTextViewLabel.setText(label);
					break;
				// turn off text
				case 4:
					final String turnOffText = typedArray.getString(attr);
					mToggleButton.setTextOff(turnOffText);
					break;
				// turn on text
				case 5:
					final String turnOnText = typedArray.getString(attr);
					mToggleButton.setTextOn(turnOnText);
					break;
			}
		}
		typedArray.recycle();
	}
	
	public void setToggleButtonEnabled(boolean enable) {
		mToggleButton.setEnabled(enable);
	}

	@Override
	public void snapshotOriginalValue() {
		mOriginalState = mToggleButton.isChecked();
	}

	@Override
	public void restoreOriginalValue() {
		mToggleButton.setChecked(mOriginalState);
	}

	@Override
	public boolean isOriginalValueChanged() {
		// For example, snapshot while checked, then the user unchecks: this returns true until the
		// button is checked again or restoreOriginalValue runs.
		return (mOriginalState != mToggleButton.isChecked());
	}
	
	public void setToggleButtonTextOn(String text) {
		mToggleButton.setTextOn(text);
	}
	
	public void setToggleButtonTextOff(String text) {
		mToggleButton.setTextOff(text);
	}
	
	public void setToggleButtonChecked(boolean checked) {
		mToggleButton.setChecked(checked);
	}
	
	public boolean isToggleButtonChecked() {
		return mToggleButton.isChecked();
	}
	
	/**
	 * Overridden by the single-line subclass so that initView inflates a different layout.
	 */
	protected int getViewRescourceId() {
		return R.layout.view_toggle_button_layout;
	}

}
