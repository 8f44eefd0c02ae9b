/*
 * Toggle-button field that puts the label and the button on one line by inflating its own layout
 * through getViewRescourceId. After the parent applies the enabled, label and on/off text
 * attributes, it rereads the same styleable for the label width. When that width is positive, it
 * fixes the label's width and aligns the label's baseline with the toggle button.
 */
package de.solroza.advantextab_920.ui.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import de.solroza.advantextab_920.R;

/**
 * Toggle Button Layout. The label and the toggle button are in a single horizontal line.
 * Custom turn off/on texts are supported.
 */
public class SolrozaToggleButtonSingleLineLayout extends SolrozaToggleButtonLayout {

	public SolrozaToggleButtonSingleLineLayout(Context context) {
		super(context);
	}

	public SolrozaToggleButtonSingleLineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SolrozaToggleButtonSingleLineLayout(Context context, AttributeSet attrs, int defStyle) {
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
					// A width of 0 or a missing attribute leaves the label's inflated layout
					// params as they are.
					if (labelWidth > 0) {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)dipToPixels(getContext(), labelWidth),
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						params.addRule(RelativeLayout.ALIGN_BASELINE, mToggleButton.getId());
						// Replaces the label's params entirely, so rules set on the label in the
						// layout file no longer apply.
						mTextViewLabel.setLayoutParams(params);
					}
					break;
			}
		}
		typedArray.recycle();
	}
	
	@Override
	protected int getViewRescourceId() {
		return R.layout.view_toggle_button_single_line_layout;
	}

}
