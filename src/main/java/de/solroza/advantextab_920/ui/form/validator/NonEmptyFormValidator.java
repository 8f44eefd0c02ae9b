/*
 * Mandatory validator. An edit-text field fails when its text is null or empty, a spinner field
 * fails when its selected item is not selectable, and any other field passes.
 */
package de.solroza.advantextab_920.ui.form.validator;

import android.content.Context;
import android.text.TextUtils;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextLayout;
import de.solroza.advantextab_920.ui.form.SolrozaFormLayout;
import de.solroza.advantextab_920.ui.form.SolrozaSpinnerLayout;

/**
 * A non empty input form validator.
 */
public class NonEmptyFormValidator extends SolrozaFormValidator {

	public NonEmptyFormValidator(Context context) {
		super(context);
	}

	@Override
	public boolean isInputValid(SolrozaFormLayout layout) {
		if (layout instanceof SolrozaEditTextLayout) {
			final String value = ((SolrozaEditTextLayout)layout).getText();
			// Only the length is checked, so a single space counts as filled.
			return (!TextUtils.isEmpty(value));
		} else if (layout instanceof SolrozaSpinnerLayout) {
			// Spinner validity is delegated to the selected item's isSelectable flag.
			return ((SolrozaSpinnerLayout)layout).getSelectedSpinnerItem().isSelectable();
		}
		return true;
	}

	@Override
	public String getErrorText() {
		return mContext.getString(R.string.form_validator_non_empty);
	}

	@Override
	public boolean isMandatory() {
		return true;
	}

}
