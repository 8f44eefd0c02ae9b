package de.solroza.advantextab_920.api.model;

import java.util.Locale;

/**
 * Represents the response send from the server while a request.
 */
public class ApiResponse {
	
	private ApiModel result;
	
	/**
	 * Status of the transfer.
	 * The server response always corresponds to the following:
	 * {
	 * 		"result": {}, //Always contains request results. Always could be {}.
	 * 		"status": {   // Always contains status of current request.
	 * 			"StatusCode": 200, // 200 means everything was ok
	 * 			"StatusMessage":"OK", // Pre defined status message based on the status code 
	 * 			"RevisionNo":"213" // (optional) Only if revision number is set by UI. 
	 * 		}
	 * }
	 */
	private ApiStatus status;
	
	public ApiResponse() {
		super();
	}
	
	public ApiResponse(final ApiStatus status) {
		super();
		this.status = status;
	}
	
	/**
	 * @return The initialized result of this request.
	 */
	public ApiModel getResult() {
		return result;
	}
	
	public void setResult(final ApiModel result) {
		this.result = result;
	}
	
	/**
	 * @return The status of the transfer process.
	 */
	public ApiStatus getStatus() {
		return status;
	}
	
	public void setStatus(final ApiStatus status) {
		this.status = status;
	}
	
	/**
	 * @return True if the current status is missing or not OK.
	 */
	public boolean isError() {
		// A missing status counts as an error, so this check is safe to call first.
		return getStatus() == null || getStatus().getStatusCode() != ApiStatus.STATUS_CODE_OK;
	}
	
	/**
	 * @return True if an server error occured.
	 */
	public boolean isServerError() {
		// Unlike isError, this and the checks below dereference the status directly and need a
		// non-null status.
		return getStatus().getStatusCode() < 0 && !isConnectionError();
	}
	
	/**
	 * In this case status code is greater than 0.
	 * @return True if an application error occured. (e.g. request not allowed).
	 */
	public boolean isBusinessError() {
		return getStatus().getStatusCode() > 0;
	}
	
	/**
	 * @return True if an connection error occured.
	 */
	public boolean isConnectionError() {
		return getStatus().getStatusCode() == ApiStatus.STATUS_CODE_CONNECTION_ERROR;
	}
	
	/**
	 * @return True if an server side error occured, which defines that a force init sync must be performed.
	 */
	public boolean isForceInitSync() {
		return getStatus().getStatusCode() == ApiStatus.STATUS_CODE_ERROR_FORCE_INIT_SYNC;
	}
	
	public String getStatusCodeAndMessage() {
		if(getStatus() != null && getStatus().getStatusMessage() != null) {
			// Example: code 200 with message "OK" gives "200: OK".
			return String.format(Locale.getDefault(), "%d: %s", getStatus().getStatusCode(), getStatus().getStatusMessage());
		} else {
			// Without a message only the parser code is returned, e.g. "4712", even when a status
			// code is set.
			return String.valueOf(ApiStatus.STATUS_CODE_PARSER);
		}
	}

	/**
	 * Checks if {@link #result} is null or is void. (This is the case for the {@link de.solroza.advantextab_920.api.model.ResultVoid}).
	 * @return indicates if result could be empty.
	 */
	public boolean isResultVoid() {
		// A missing result is treated as void.
		if(getResult() == null) {
			return true;
		} else {
			return getResult().isVoid();
		}
	}

	/**
	 * Checks if {@link #result} is not null and is an valid example.
	 * @return indicates if the result contains the same data structure as expected.
	 */
	public boolean isResultValid() {
		// A missing result is never valid, so isResultVoid and isResultValid can both be true for
		// null.
		if(getResult() == null){
			return false;
		} else {
			return getResult().isValid();
		}
	}
}
