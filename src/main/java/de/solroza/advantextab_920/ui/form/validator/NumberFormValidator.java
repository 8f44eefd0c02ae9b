/*
 * Accepts an edit-text entry that Double.valueOf can parse. Empty entries and other field types
 * pass, since the validator is not mandatory.
 */
package de.solroza.advantextab_920.ui.form.validator;

import android.content.Context;
import android.text.TextUtils;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextLayout;
import de.solroza.advantextab_920.ui.form.SolrozaFormLayout;

/**
 * A numeric content form validator.
 */
public class NumberFormValidator extends SolrozaFormValidator {

	public NumberFormValidator(Context context) {
		super(context);
	}

	@Override
	public boolean isInputValid(SolrozaFormLayout layout) {
		if (layout instanceof SolrozaEditTextLayout) {
			final String value = ((SolrozaEditTextLayout)layout).getText();
			if (isMandatory() || !TextUtils.isEmpty(value)) {
				try {
					// Parsing follows Java literal rules: 1.5, -3 and 2e3 pass, while 1,5 fails
					// regardless of locale.
					Double.valueOf(value);
					return true;
				} catch (NumberFormatException e) {
				}
				return false;
			}
		}
		return true;
	}

	@Override
	public String getErrorText() {
		return mContext.getString(R.string.form_validator_number);
	}

	@Override
	public boolean isMandatory() {
		return false;
	}

}
