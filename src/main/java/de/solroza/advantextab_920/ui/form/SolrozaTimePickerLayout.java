/*
 * Turns the inherited edit text into a time field: pressing it opens a time-picker dialog fragment
 * instead of a keyboard. The fragment is created once per layout with the root view and shown
 * through the support fragment manager of the hosting activity. The layout's context must
 * therefore be a FragmentActivity.
 */
package de.solroza.advantextab_920.ui.form;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import de.solroza.advantextab_920.ui.SolrozaTimePickerFragment;

public class SolrozaTimePickerLayout extends SolrozaEditTextLayout {

	protected DialogFragment mTimerPickerDialogFragment;

	public SolrozaTimePickerLayout(Context context) {
		super(context);
		initTimePicker();
	}

	public SolrozaTimePickerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTimePicker();
	}

	public SolrozaTimePickerLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initTimePicker();
	}

	public void initTimePicker() {

		// Built once and reused for every press. It receives whatever getRootView() returns while
		// the constructor runs.
		mTimerPickerDialogFragment = new SolrozaTimePickerFragment(
				getRootView());

		mEditText.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the first press of a touch opens the fragment, so one tap shows it once.
				// Returning false lets the edit text still handle the touch itself.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mTimerPickerDialogFragment
							.show(((FragmentActivity) getContext())
									.getSupportFragmentManager(), "datePicker");
				}
				return false;
			}
		});

		// TYPE_NULL stops the soft keyboard from opening, so the picker is the only way to enter a
		// value.
		mEditText.setInputType(InputType.TYPE_NULL);
	}
}
