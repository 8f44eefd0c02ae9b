package de.solroza.advantextab_920.ui.form.validator;

import android.content.Context;

import de.solroza.advantextab_920.ui.form.SolrozaFormLayout;

/**
 * Abstract form validator class to validate input.
 */
public abstract class SolrozaFormValidator {
	
	/**
	 * Used by subclasses to resolve their error text resources.
	 */
	protected Context mContext;
	
	/**
	 * The context is kept for the validator's lifetime and must be able to resolve string
	 * resources.
	 */
	public SolrozaFormValidator(Context context) {
		mContext = context;
	}
	
	/**
	 * Checks if the form's layout's input value is valid.
	 * @param layout The forms layout
	 * @return The check result.
	 */
	public abstract boolean isInputValid(SolrozaFormLayout layout);
	
	/**
	 * Returns the error text.
	 * @return Error text.
	 */
	public abstract String getErrorText();
	
	/**
	 * Indicates if the field must be filled.
	 * @return True if the field is mandatory.
	 */
	public abstract boolean isMandatory();

}
