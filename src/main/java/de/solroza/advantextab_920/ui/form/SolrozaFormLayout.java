package de.solroza.advantextab_920.ui.form;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import de.solroza.advantextab_920.ui.form.validator.SolrozaFormValidator;

/**
 * Abstract base class for all advantext ui input components.
 * 
 */
public abstract class SolrozaFormLayout extends RelativeLayout {

	protected SolrozaFormValidator mFormValidator;
	
	/**
	 * Constructor
	 */
	public SolrozaFormLayout(Context context) {
		super(context);
		// This runs inside the base constructor, before subclass field initializers and
		// constructor bodies. initView and initViewAttributes therefore must not rely on subclass
		// fields being set yet.
		initView();
	}

	/**
	 * Constructor
	 */
	public SolrozaFormLayout(Context context, AttributeSet attrs) {
		// Only the constructors with attributes call initViewAttributes. The one-argument
		// constructor skips it entirely.
		super(context, attrs);
		initView();
		// This must follow initView, because attribute handling uses the inflated child views.
		initViewAttributes(attrs);
	}

	/**
	 * Constructor
	 */
	public SolrozaFormLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
		initViewAttributes(attrs);
	}
	
	
	protected abstract void initView();
	
	protected abstract void initViewAttributes(AttributeSet attrs);
	
	/**
	 * Converts dip value to pixel
	 */
	protected float dipToPixels(Context context, float dipValue) {
	    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
	    // For example, 100 dip at density 1.5 gives 150 px.
	    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
	}
	
	/**
	 * Stores the current value of the attribute, to detect a later 
	 * change.
	 * 
	 * Only one value can be stored.
	 */
	public abstract void snapshotOriginalValue();
	
	/**
	 * Resets the stored original value content to the inot element.
	 */
	public abstract void restoreOriginalValue();

	/**
	 * 
	 * Returns true if the element content was changed since last snapshot.
	 */
	public abstract boolean isOriginalValueChanged();
	
	/**
	 *  This layout component feature display the reason why the input was rejected.
	 */
	public void setFormValidator(SolrozaFormValidator formValidator) {
		mFormValidator = formValidator;
	}
		
	/*
	 * Validates the input element. 
	 * Returns true, if the value is valid.
	 * */
	public boolean validate() {
		// With no validator set, every input counts as valid.
		if (mFormValidator!=null) {
			return mFormValidator.isInputValid(this);
		}
		
		return true;
	}
	
}
