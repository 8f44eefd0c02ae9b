package de.solroza.advantextab_920.ui.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import de.solroza.advantextab_920.R;

/**
 * This Layout Component consist of
 * - a label
 * - an editable text (@see EditText).
 * 
 * The alignment of the label is changed to be along the input element.
 * 
 * Note: The label will change to bold font when the validator.isMandatory() returns true.
 * 
 */
public class SolrozaEditTextSingleLineLayout extends SolrozaEditTextLayout {

	public SolrozaEditTextSingleLineLayout(Context context) {
		super(context);
	}

	public SolrozaEditTextSingleLineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SolrozaEditTextSingleLineLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initViewAttributes(AttributeSet attrs) {
		super.initViewAttributes(attrs);
		
		// The same styleable is read again after super has handled indexes 0 to 2. Only index 3,
		// the label width, is handled here.
		TypedArray params = getContext().obtainStyledAttributes(attrs, R.styleable.SolrozaLayout);                       
		final int attrCount = params.getIndexCount();
        for (int i = 0; i < attrCount; ++i) {
                int attr = params.getIndex(i);
                // label width attribute
                if (attr == 3) {
                	int width = params.getInt(attr, 0);
                	
                	// The width is in dip. A missing value or 0 keeps the XML layout params. For
                	// example, 120 dip at density 2.0 gives 240 px.
                	if (width > 0) {
	                	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams( 
	                																(int)dipToPixels(this.getContext(), width),
	                																android.view.ViewGroup.LayoutParams.WRAP_CONTENT
	                																);
	                	// The label is aligned to the input's baseline, placing it beside the
	                	// input.
	                	layoutParams.addRule(RelativeLayout.ALIGN_BASELINE, mEditText.getId());
	                	mTextViewLabel.setLayoutParams(layoutParams);
                	}
                	
                }
              };
		
		params.recycle();
	}

	@Override
	protected int getViewRescourceId() {
		return R.layout.view_edit_text_single_line_layout;
	}

}
