package de.solroza.advantextab_920.api.model;

import org.json.JSONObject;

/**
 * Represents all db models which will be transmitted to/from the server.
 */
public abstract class ApiModel {
	
	/**
	 * Compared against the FIELD_TYPE_VALUE_* constants; a null type matches none of them.
	 */
	private String type;
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public boolean isTypeDelete(){
		// The constant comes first in equals, so a null type yields false instead of throwing.
		return FIELD_TYPE_VALUE_DELETE.equals(getType());
	}
	
	public boolean isTypeInsert(){
		return FIELD_TYPE_VALUE_INSERT.equals(getType());
	}
	
	public boolean isTypeUpdate(){
		return FIELD_TYPE_VALUE_UPDATE.equals(getType());
	}
	
	/**
	 * JSON key names and the exact, case-sensitive values compared by the isType methods.
	 */
	public static final String FIELD_NAME_TYPE = "Type";
	public static final String FIELD_TYPE_VALUE_INSERT = "INSERT";
	public static final String FIELD_TYPE_VALUE_UPDATE = "UPDATE";
	public static final String FIELD_TYPE_VALUE_DELETE = "DELETE";
	public static final String FIELD_NAME_OLD_ID = "OldID";
	
	/**
	 * Init the current db model from transfered json object.
	 * @param jsonObject transfered json object.
	 * @return The initialized db model.
	 * @throws Exception
	 */
	public abstract ApiModel initWithJSON(final Object jsonObject) throws Exception;
	
	public abstract JSONObject toJSONObject() throws Exception;
	
	/**
	 * Checks if the current ApiModel has a valid json example.<br>
	 * This will be false for {@link ResultVoid}. {@link AbstractResultValid} is the parent for ApiModels
	 * which contain a valid json example.
	 * @return True if the ApiModel has a valid json example. False if not.
	 */
	public abstract boolean isValid();
	
	/**
	 * Checks if the current ApiModel is void / empty.<br>
	 * This will be true only for {@link ResultVoid}.
	 * @return True if the ApiModel is empty / void. False if not.
	 */
	public abstract boolean isVoid();
}
