/*
 * Valid, non-void result whose initWithJSON ignores its input and returns itself; subclasses
 * override the parsing.
 */
package de.solroza.advantextab_920.api.model;

import org.json.JSONObject;

public class ResultValid extends ApiModel {

	@Override
	public ApiModel initWithJSON(Object jsonObject) throws Exception {
		return this;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public boolean isVoid() {
		return false;
	}

	@Override
	public JSONObject toJSONObject() {
		return null;
	}

}
