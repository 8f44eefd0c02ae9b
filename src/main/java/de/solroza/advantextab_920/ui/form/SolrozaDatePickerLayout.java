/*
 * Turns the inherited text field into a date field: touching it opens a date picker dialog, and
 * typing is switched off. Each constructor first runs the parent constructor, which inflates the
 * view and sets mEditText, and only then calls initDatePicker.
 */
package de.solroza.advantextab_920.ui.form;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import de.solroza.advantextab_920.ui.SolrozaDatePickerFragment;

/**
 * This Layout Component consist of
 * - a label
 * - a date picker dialog.
 * 
 * 
 * Note: The label will change to bold font when the validator.isMandatory() returns true.
 * 
 */
public class SolrozaDatePickerLayout extends SolrozaEditTextLayout {
	
	protected DialogFragment mDatePickerDialogFragment;
	
	public SolrozaDatePickerLayout(Context context) {
		super(context);
		initDatePicker();
	}

	public SolrozaDatePickerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDatePicker();
	}

	public SolrozaDatePickerLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initDatePicker();
	}
	
	public void initDatePicker() {
		mDatePickerDialogFragment = new SolrozaDatePickerFragment(this.getRootView());
		mEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Reacting only to ACTION_DOWN shows the dialog once per gesture; the context
					// must be a FragmentActivity, or the cast throws.
					mDatePickerDialogFragment.show(((FragmentActivity)getContext()).getSupportFragmentManager(), "datePicker");
				}
				// Returning false leaves the touch to the EditText's own handling.
				return false;			
			}
		});
		// TYPE_NULL keeps the soft keyboard from opening, so the value comes from the picker.
		mEditText.setInputType(EditorInfo.TYPE_NULL);
	}
}
