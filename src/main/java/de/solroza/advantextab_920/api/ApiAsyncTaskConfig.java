/*
 * Requests display configuration as a non-POST request with no body, sending the caller's
 * parameter map, and reads the JSON reply into a Configuration held in an ApiResponse. Both the
 * Configuration and the status object are attached before parsing starts. So unless parsing
 * throws, the result is never null: a reply with none of the known fields yields an empty
 * Configuration, unlike the login task, whose result needs a Login object.
 */
package de.solroza.advantextab_920.api;

import android.content.Context;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.solroza.advantextab_920.api.model.ApiResponse;
import de.solroza.advantextab_920.api.model.ApiStatus;
import de.solroza.advantextab_920.api.model.Configuration;
import de.solroza.advantextab_920.api.parser.SolrozaParserException;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.HttpClient;

public class ApiAsyncTaskConfig extends SolrozaApiAsyncTask {
	
	private static final String TAG = ApiAsyncTaskConfig.class.getSimpleName();
	
	/**
	 * Parameter keys callers can use for screen density and device id; neither is read in this
	 * class.
	 */
	public static final String REQUEST_PARAMTER_NAME_DENSITY = "density";
	
	public static final String REQUEST_PARAMTER_NAME_DEVICE_ID = "deviceid";
	
	/**
	 * Returned unchanged by getRequestParameters; the map is not copied.
	 */
	Map<String, String> mParameters;

	public ApiAsyncTaskConfig(Context context,
			HttpClient httpClient, 
			Map<String, String> parameters, 
			de.solroza.advantextab_920.ui.model.Progress progress,
			SolrozaApiTaskCallback callback) {
		super(httpClient, progress, callback, context, false);
		this.mParameters = parameters;
		
	}

	@Override
	protected ApiResponse parse(JsonParser jp) throws SolrozaParserException {
		Configuration config = new Configuration();
		ApiResponse configResponse = new ApiResponse();
		ApiStatus apiMetaData = new ApiStatus();
		configResponse.setStatus(apiMetaData);
		configResponse.setResult(config);
		
		try {
			
			while (jp.nextToken() != JsonToken.END_OBJECT && jp.hasCurrentToken()) {
				String fieldName = jp.getCurrentName();
				// The logo and id fields are read as strings: a number value is stored as its text
				// and a JSON null gives null.
				if ("LogoBackground".equalsIgnoreCase(fieldName)) {
					jp.nextToken();
					config.setLogoBackground(jp.getValueAsString());
				} else if ("LogoHeader".equalsIgnoreCase(fieldName)) {
					jp.nextToken();
					config.setLogoHeader(jp.getValueAsString());
				} else if ("teamviewer_custom_apiid".equalsIgnoreCase(fieldName)) {
					jp.nextToken();
					config.setTeamViewerCustomApiID(jp.getValueAsString());
				} else if ("teamviewer_custom_configid".equalsIgnoreCase(fieldName)) {
					jp.nextToken();
					config.setTeamViewerCustomConfigID(jp.getValueAsString());
				} else if ("StatusCode".equalsIgnoreCase(fieldName)) {
					// Status fields go to the response status, not to the Configuration.
					jp.nextToken();
					configResponse.getStatus().setStatusCode(jp.getValueAsInt());
				} else if ("StatusMessage".equalsIgnoreCase(fieldName)) {
					jp.nextToken();
					configResponse.getStatus().setStatusMessage(jp.getValueAsString());
				} else if (fieldName != null && jp.getCurrentToken() == JsonToken.START_OBJECT) {
					jp.skipChildren();
				}
			}
		} catch (JsonParseException e) {
			throw new SolrozaParserException(e);
		} catch (IOException e) {
			throw new SolrozaParserException(e);
		}
		return configResponse;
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
