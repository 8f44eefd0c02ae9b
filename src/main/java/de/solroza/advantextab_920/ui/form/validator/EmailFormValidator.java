/*
 * Checks that a non-empty edit-text entry fully matches the platform email address pattern. Empty
 * entries and non-edit-text fields pass because the field is optional.
 */
package de.solroza.advantextab_920.ui.form.validator;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextLayout;
import de.solroza.advantextab_920.ui.form.SolrozaFormLayout;

/**
 * An email address format form validator.
 */
public class EmailFormValidator extends SolrozaFormValidator {

	public EmailFormValidator(Context context) {
		super(context);
	}

	@Override
	public boolean isInputValid(SolrozaFormLayout layout) {
		if (layout instanceof SolrozaEditTextLayout) {
			final String value = ((SolrozaEditTextLayout)layout).getText();
			// With isMandatory false, only non-empty text reaches the matcher, and an empty field
			// is left to a mandatory validator.
			if (!TextUtils.isEmpty(value) || isMandatory()) {
				return Patterns.EMAIL_ADDRESS.matcher(value).matches();
			} else {
				return true;
			}
		}
		return true;
	}

	@Override
	public String getErrorText() {
		return mContext.getString(R.string.form_validator_email);
	}

	@Override
	public boolean isMandatory() {
		return false;
	}

}
