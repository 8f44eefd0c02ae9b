/*
 * Requests login data as a non-POST request with no body, sending the caller's parameter map, and
 * turns the JSON reply into an ApiResponse. parse walks the top-level fields one token at a time.
 * Top-level StatusCode and StatusMessage go into a fresh ApiStatus. The nested Login object is
 * read field by field into a Login that becomes the result. The result stays null when Login is
 * missing or its value is not an object.
 */
package de.solroza.advantextab_920.api;

import android.content.Context;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.solroza.advantextab_920.api.model.ApiResponse;
import de.solroza.advantextab_920.api.model.ApiStatus;
import de.solroza.advantextab_920.api.model.Login;
import de.solroza.advantextab_920.api.parser.SolrozaParserException;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.HttpClient;

public class ApiAsyncTaskAuth extends SolrozaApiAsyncTask {
	
	private static final String TAG = ApiAsyncTaskAuth.class.getSimpleName();
	
	
	/**
	 * Parameter key callers can use for the device id in the map they pass in; nothing in this
	 * class reads it.
	 */
	public static final String REQUEST_PARAMTER_NAME_DEVICE_ID = "deviceid";
	
	/**
	 * Assigned by reference in the constructor, not copied, and handed back unchanged by
	 * getRequestParameters.
	 */
	Map<String, String> mParameters;

	public ApiAsyncTaskAuth(Context context,
			HttpClient httpClient, 
			Map<String, String> parameters, 
			de.solroza.advantextab_920.ui.model.Progress progress,
			SolrozaApiTaskCallback callback) {
		super(httpClient, progress, callback, context, false);
		this.mParameters = parameters;
		
	}

	@Override
	protected ApiResponse parse(JsonParser jp) throws SolrozaParserException {
		ApiResponse authResponse = new ApiResponse();
		ApiStatus apiMetaData = new ApiStatus();
		authResponse.setStatus(apiMetaData);
		
		try {
			
			
			while (jp.nextToken() != JsonToken.END_OBJECT && jp.hasCurrentToken()) {
				String fieldName = jp.getCurrentName();
				if ("Login".equalsIgnoreCase(fieldName)) {
					// Example: {"StatusCode":0,"Login":{"User":"a","UserID":"7"}} gives status
					// code 0 and a Login with username a and userId 7, because getValueAsInt also
					// converts numeric strings; values it cannot convert become 0.
					if (jp.nextToken() == JsonToken.START_OBJECT) {
						Login login = new Login();
						while (jp.nextToken() != JsonToken.END_OBJECT) {
							fieldName = jp.getCurrentName();
							if ("Password".equalsIgnoreCase(fieldName)) {
								jp.nextToken();
								login.setPassword(jp.getValueAsString());
							} else if ("User".equalsIgnoreCase(fieldName)) {
								jp.nextToken();
								login.setUsername(jp.getValueAsString());
							} else if ("UserID".equalsIgnoreCase(fieldName)) {
								jp.nextToken();
								login.setUserId(jp.getValueAsInt());
							} else if ("StatusMsg".equalsIgnoreCase(fieldName)) {
								jp.nextToken();
								login.setStatusMessage(jp.getValueAsString());
							} else if ("StatusCode".equalsIgnoreCase(fieldName)) {
								// Inside Login this StatusCode and StatusMsg go to the Login
								// object, separate from the top-level StatusCode and StatusMessage
								// that fill the response status below.
								jp.nextToken();
								login.setStatus(jp.getValueAsInt());
							}
						}
						authResponse.setResult(login);
					}
				} else if ("StatusCode".equalsIgnoreCase(fieldName)) {
					jp.nextToken();
					authResponse.getStatus().setStatusCode(jp.getValueAsInt());
				} else if ("StatusMessage".equalsIgnoreCase(fieldName)) {
					jp.nextToken();
					authResponse.getStatus().setStatusMessage(jp.getValueAsString());
				} else if (fieldName != null && jp.getCurrentToken() == JsonToken.START_OBJECT) {
					jp.skipChildren();
				}
			}
		} catch (JsonParseException e) {
			throw new SolrozaParserException(e);
		} catch (IOException e) {
			throw new SolrozaParserException(e);
		}
		return authResponse;
	}	

	@Override
	protected Map<String, String> getRequestParameters() {	
		return mParameters;
	}

	@Override
	protected String getPostBody() {
		return null;
	}

	@Override
	protected boolean isPostRequest() {
		return false;
	}	
}
