/*
 * Fails a single-line spinner field when its selected item's id is 0 and passes every other field
 * type. isMandatory reports true.
 */
package de.solroza.advantextab_920.ui.form.validator;

import android.content.Context;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.ui.form.SolrozaFormLayout;
import de.solroza.advantextab_920.ui.form.SolrozaSpinnerSingleLineLayout;

/**
 * A id validator.
 */
public class IdValidator extends SolrozaFormValidator {

	public IdValidator(Context context) {
		super(context);
	}

	@Override
	public boolean isInputValid(SolrozaFormLayout layout) {
		if (layout instanceof SolrozaSpinnerSingleLineLayout) {
			// For example, an item with id 0 yields false and an item with id 7 yields true.
			return (((SolrozaSpinnerSingleLineLayout)layout).getSelectedSpinnerItem().getId() != 0);
		}
		return true;
	}

	@Override
	public String getErrorText() {
		return mContext.getString(R.string.form_validator_id);
	}

	@Override
	public boolean isMandatory() {
		return true;
	}

}
