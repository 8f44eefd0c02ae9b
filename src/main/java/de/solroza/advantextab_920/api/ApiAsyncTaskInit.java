/*
 * Fetches init data as a non-POST request with the caller's parameters and builds the response
 * from the whole JSON reply, read into one tree. The same tree feeds both ApiStatus.initWithJSON
 * and InitData.initWithJSON, so the stream is read only once. Progress is published before reading
 * and again after it is marked complete.
 */
package de.solroza.advantextab_920.api;

import android.content.Context;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.api.model.ApiResponse;
import de.solroza.advantextab_920.api.model.ApiStatus;
import de.solroza.advantextab_920.api.model.InitData;
import de.solroza.advantextab_920.api.parser.SolrozaParserException;

import java.util.Map;

import org.apache.http.client.HttpClient;

public class ApiAsyncTaskInit extends SolrozaApiAsyncTask {
	
	private static final String TAG = ApiAsyncTaskInit.class.getSimpleName();
	
	Map<String, String> mParameters;

	public ApiAsyncTaskInit(Context context,
			HttpClient httpClient, 
			Map<String, String> parameters, 
			de.solroza.advantextab_920.ui.model.Progress progress,
			SolrozaApiTaskCallback callback) {
		super(httpClient, progress, callback, context, false);
		this.mParameters = parameters;
		
	}

	@Override
	protected ApiResponse parse(JsonParser jp) throws SolrozaParserException {
		try {
			publishProgress(mProgress);

			// Reads the whole remaining value into memory at once, unlike the token-by-token
			// parsers of the other tasks.
			final JsonNode rootNode = jp.readValueAsTree();
			
			ApiStatus status = new ApiStatus().initWithJSON(rootNode);
				
			ApiResponse initResponse = new ApiResponse();
			initResponse.setStatus(status);
			
			// status 101 carries no data, so the result then stays null
			if (status.getStatusCode() != ApiStatus.STATUS_CODE_ERROR_DEVICE_REJECTED) {
				InitData data = (InitData) new InitData().initWithJSON(rootNode);
				initResponse.setResult(data);
			}
			// Set only on the success path; a failure skips this final progress update.
			mProgress.setCurrentElementName("INIT");
			mProgress.setCurrentProgressValue(100L);
			publishProgress(mProgress);
			return initResponse;
		} catch (Exception e) {
			// Every exception, including a failed tree read or a failed cast to InitData, is
			// rethrown wrapped in SolrozaParserException.
			throw new SolrozaParserException(e);
		}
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
