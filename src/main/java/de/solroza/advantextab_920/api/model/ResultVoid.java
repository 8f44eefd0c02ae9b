package de.solroza.advantextab_920.api.model;

import org.json.JSONObject;

/**
 * Represents an response which should not contain an result but could contain status values.
 */
public class ResultVoid extends ApiModel {

	@Override
	public ApiModel initWithJSON(final Object jsonObject) throws Exception {
		// Returns a new ResultVoid instead of this and ignores the input; callers must use the
		// returned object.
		return new ResultVoid();
	}

	@Override
	public boolean isValid() {
		return false;
	}

	@Override
	public boolean isVoid() {
		return true;
	}

	@Override
	public JSONObject toJSONObject() {
		return null;
	}
}
