package de.solroza.advantextab_920.api.model;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Locale;

import org.json.JSONException;

/**
 * Represents the response status send from the server while a request.
 */
public class ApiStatus {
	
	public static final String FIELD_NAME_STATUS = "StatusCode";
	public static final String FIELD_NAME_STATUS_MESSAGE = "StatusMessage";
	public static final String FIELD_NAME_REVISION_NUMBER = "RevisionNo";
	public static final String FIELD_NAME_START_ID = "StartID";
	public static final String FIELD_NAME_STOP_ID = "StopID";
	public static final String FIELD_NAME_NEW_REVISION_NUMBER = "NewRevision";
	
	public static final int STATUS_CODE_OK = 200;								// Everything was ok
	public static final int STATUS_CODE_ERROR_GENERAL = 100;					// General error case
	public static final int STATUS_CODE_ERROR_DEVICE_REJECTED = 101;			// If the UUID send by the application could not be validated with the database.
																				// e.g. If UUID wasn't send at all, etc.
	public static final int STATUS_CODE_ERROR_INVALID_PARAMETER = 102;			// At least one of the required parameters couldn't be found.
	public static final int STATUS_CODE_ERROR_INVALID_TABLE = 103;				// The requested table was not available on server-side.
	public static final int STATUS_CODE_CONNECTION_ERROR = 4711;				// An connection error occured.
	public static final int STATUS_CODE_PARSER = 4712;						    // If an parser error occured.
	public static final int STATUS_CODE_ERROR_FORCE_INIT_SYNC = 111;			// Force init sync, only send by server.
	
	private int statusCode;
	private String statusMessage;

	/**
	 * (Optional) Revision number of the response.
 	 */
	private String revisionNumber;
	
	/**
	 * initWithJSON does not read StartID or StopID; these stay 0 unless set through the setters.
	 */
	private long startId;
	private long stopId;
	
	public ApiStatus() {
		super();
	}
	
	public ApiStatus(final int statusCode, final String statusMessage) {
		super();
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
	}
	
	public int getStatusCode() {
		return statusCode;
	}
	
	public void setStatusCode(final int statusCode) {
		this.statusCode = statusCode;
	}
	
	public String getStatusMessage() {
		return statusMessage;
	}
	
	public void setStatusMessage(final String statusMessage) {
		this.statusMessage = statusMessage;
	}
	
	public String getRevisionNumber() {
		return revisionNumber;
	}
	
	public void setRevisionNumber(final String revisionNumber) {
		this.revisionNumber = revisionNumber;
	}
	
	public long getStartId() {
		return startId;
	}

	public void setStartId(long startId) {
		this.startId = startId;
	}

	public long getStopId() {
		return stopId;
	}

	public void setStopId(long stopId) {
		this.stopId = stopId;
	}
	
	public ApiStatus initWithJSON(Object jsonObject) throws Exception {
		if(jsonObject instanceof JsonNode) {
			JsonNode jsonObjectTmp = (JsonNode) jsonObject;
			// findValue searches nested nodes too and returns null for a missing key, so a missing
			// StatusCode or StatusMessage throws NullPointerException here.
			setStatusCode(jsonObjectTmp.findValue(FIELD_NAME_STATUS).asInt());
			setStatusMessage(jsonObjectTmp.findValue(FIELD_NAME_STATUS_MESSAGE).asText());
			// The revision number is optional; fall back to the new revision field.
			JsonNode revisionNode = jsonObjectTmp.findValue(FIELD_NAME_REVISION_NUMBER);
			// RevisionNo wins when both keys are present; if neither exists, revisionNumber keeps
			// its previous value.
			if(revisionNode == null) {
				revisionNode = jsonObjectTmp.findValue(FIELD_NAME_NEW_REVISION_NUMBER);
			}
			if(revisionNode != null) {
				setRevisionNumber(revisionNode.asText());
			}
		} else {
			// Any other argument type, including null, is rejected with an unchecked exception.
			throw new JSONException("No JSONObject found for ApiStatus!");
		}
		return this;
	}
	
	public String getStatusCodeAndMessage() {
        // A null message is formatted as "null", e.g. "200: null".
        return String.format(Locale.getDefault(), "%d: %s", getStatusCode(), getStatusMessage());
    }
}
