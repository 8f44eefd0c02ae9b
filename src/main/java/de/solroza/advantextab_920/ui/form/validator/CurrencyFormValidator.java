/*
 * Accepts an edit-text field's content when it parses as a number in the default locale. Empty
 * fields and other field types pass, which matches isMandatory returning false.
 */
package de.solroza.advantextab_920.ui.form.validator;

import android.content.Context;
import android.text.TextUtils;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextLayout;
import de.solroza.advantextab_920.ui.form.SolrozaFormLayout;

import java.text.NumberFormat;
import java.text.ParseException;

/**
 * A currency form validator.
 */
public class CurrencyFormValidator extends SolrozaFormValidator {

	public CurrencyFormValidator(Context context) {
		super(context);
	}

	@Override
	public boolean isInputValid(SolrozaFormLayout layout) {
		if (layout instanceof SolrozaEditTextLayout) {
			final String value = ((SolrozaEditTextLayout)layout).getText();
			if (!TextUtils.isEmpty(value)) {
				try {
					// parse reads only a leading number, so 12abc passes as 12 while abc throws
					// and fails. Separators follow the device locale.
					NumberFormat.getNumberInstance().parse(value);
					return true;
				} catch (ParseException e) {
				}
				return false;
			}
		}
		return true;
	}

	@Override
	public String getErrorText() {
		return mContext.getString(R.string.form_validator_currency);
	}

	@Override
	public boolean isMandatory() {
		return false;
	}

}
