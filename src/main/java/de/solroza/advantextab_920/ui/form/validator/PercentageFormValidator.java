/*
 * Accepts an edit-text entry that is a whole number from 0 to 100 inclusive. Empty entries and
 * other field types pass, since the validator is not mandatory.
 */
package de.solroza.advantextab_920.ui.form.validator;

import android.content.Context;
import android.text.TextUtils;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextLayout;
import de.solroza.advantextab_920.ui.form.SolrozaFormLayout;

/**
 * A percentage input form validator.
 */
public class PercentageFormValidator extends SolrozaFormValidator {

	public PercentageFormValidator(Context context) {
		super(context);
	}

	@Override
	public boolean isInputValid(SolrozaFormLayout layout) {
		if (layout instanceof SolrozaEditTextLayout) {
			final String value = ((SolrozaEditTextLayout)layout).getText();
			if (!TextUtils.isEmpty(value)) {
				try {
					// Only integers parse, so 50.5 and 50% fail in the catch below. 100 passes,
					// and 101 is rejected by the range check.
					final int num = Integer.valueOf(value);
					if (num < 0 || num > 100) {
						return false;
					}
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
		return mContext.getString(R.string.form_validator_percentage);
	}

	@Override
	public boolean isMandatory() {
		return false;
	}

}
