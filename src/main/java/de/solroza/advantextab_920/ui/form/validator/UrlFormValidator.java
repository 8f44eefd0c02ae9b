package de.solroza.advantextab_920.ui.form.validator;

import java.net.URI;
import java.net.URISyntaxException;

import android.content.Context;
import android.webkit.URLUtil;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.ui.form.SolrozaEditTextLayout;
import de.solroza.advantextab_920.ui.form.SolrozaFormLayout;

/**
 * An url address format form validator.
 */
public class UrlFormValidator extends SolrozaFormValidator {

	public UrlFormValidator(Context context) {
		super(context);
	}

	@Override
	public boolean isInputValid(SolrozaFormLayout layout) {
		if (layout instanceof SolrozaEditTextLayout) {
			final String value = ((SolrozaEditTextLayout)layout).getText();
			// isValidUrl only checks the scheme, so the host is checked as well.
			try {
				return URLUtil.isValidUrl("http://" + value) && new URI("http://" + value).getHost() != null;
			} catch (URISyntaxException e) {
				return false;
			}
		}
		// Unlike the other validators, layouts that are not edit text layouts fail.
		return false;
	}

	@Override
	public String getErrorText() {
		return mContext.getString(R.string.form_validator_non_url);
	}

	@Override
	public boolean isMandatory() {
		return true;
	}

}
