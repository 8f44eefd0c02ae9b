/*
 * Time-picker form field that uses the single-line edit-text layout, so the label and the input
 * share a line. The parent applies its attributes first. This class then rereads the same
 * styleable for the label width and, if the width is positive, fixes the label's width and aligns
 * the label to the input's baseline.
 */
package de.solroza.advantextab_920.ui.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import de.solroza.advantextab_920.R;

/**
 * Form field for a time selection.
 */
public class SolrozaTimePickerSingleLineLayout extends SolrozaTimePickerLayout {

	public SolrozaTimePickerSingleLineLayout(Context context) {
		super(context);
	}

	public SolrozaTimePickerSingleLineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SolrozaTimePickerSingleLineLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initViewAttributes(AttributeSet attrs) {
		super.initViewAttributes(attrs);
		final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SolrozaLayout);
		final int N = typedArray.getIndexCount();
		for (int i = 0; i < N; i++) {
			final int attr = typedArray.getIndex(i);
			switch (attr) {
				// label width
				case 3:
					final int labelWidth = typedArray.getInt(attr, 0);
					// Zero or a negative value keeps the label's layout params from the inflated
					// layout.
					if (labelWidth > 0) {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)dipToPixels(getContext(), labelWidth),
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.ALIGN_BASELINE, mEditText.getId());
						// These params replace the label's existing ones, so only the baseline
						// rule against mEditText remains.
						mTextViewLabel.setLayoutParams(params);
					}
					break;
			}
		}
		typedArray.recycle();
	}
	
	@Override
	protected int getViewRescourceId() {
		return R.layout.view_edit_text_single_line_layout;
	}

}
