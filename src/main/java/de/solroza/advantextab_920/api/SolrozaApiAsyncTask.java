/*
 * Runs one authenticated JSON API request off the UI thread and passes the parsed result to a
 * callback. Subclasses choose GET or POST, supply query parameters and an optional body, and turn
 * the response stream into an ApiResponse. doInBackground takes the URL from the first execute
 * argument and sends the request with a Basic Authorization header. On HTTP 200 it hands a Jackson
 * parser over the body to parse. Any failure is kept in mException and gives a null result, which
 * onPostExecute reports through onLoadingError; a non-null result goes to onLoadingDone.
 */
package de.solroza.advantextab_920.api;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.solroza.advantextab_920.api.model.ApiResponse;
import de.solroza.advantextab_920.api.parser.SolrozaParserException;
import de.solroza.advantextab_920.ui.model.Progress;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;

public abstract class SolrozaApiAsyncTask extends
		AsyncTask<String, Progress, ApiResponse> {

	private static final String TAG = SolrozaApiAsyncTask.class
			.getSimpleName();

	public static final String REQUEST_PARAMTER_DEVICEID = "deviceid";

	/**
	 * Shared with subclasses; its maximum is set to the response body length just before parse
	 * runs.
	 */
	protected Progress mProgress;

	/**
	 * Free value that rides along with the task; callbacks receive the task itself and can read it
	 * back with getCustom.
	 */
	protected Object mCustom;
	private HttpClient mHttpClient;

	private SolrozaApiTaskCallback mCallback;
	private String mUrl;
	/**
	 * Last failure seen in the background thread, read by onPostExecute only when the result is
	 * null.
	 */
	private Exception mException;

	protected Context mContext;

	public SolrozaApiAsyncTask(HttpClient httpClient, Progress progress,
			SolrozaApiTaskCallback callback, Context context,
			boolean sendDeviceId) {

		mHttpClient = httpClient;
		mCallback = callback;
		mContext = context;
		mProgress = progress;

	}

	@Override
	protected ApiResponse doInBackground(String... params) {

		ApiResponse response = null;

		try {
			// Only the first execute argument is used, as the base URL before query parameters are
			// appended.
			mUrl = params[0];
			
			if (isPostRequest()) {
				response = postResource(mUrl);
			} else {
				response = getResource(mUrl);
			}
		} catch (Exception e) {
			mException = e;
			Log.e("LauncherApiLoaderAsync", e.getMessage());
			// A null return sends onPostExecute down the error branch.
			return null;
		}

		return response;

	}

	@Override
	protected void onPostExecute(ApiResponse result) {
		// With no callback the result is dropped.
		if (mCallback != null) {
			if (result != null) {
				mCallback.onLoadingDone(mUrl, result, this);
			} else {
				mCallback.onLoadingError(mUrl, this, mException);
			}
		}
	}

	@Override
	protected void onProgressUpdate(Progress... values) {
		// Runs on the UI thread after publishProgress; only the first Progress value is forwarded.
		mCallback.onProgressUpdate(values[0]);
	}

	private ApiResponse getResource(String url) throws IOException {

		ApiResponse parsedResponse = null;
		JsonParser parser = null;
		HttpGet getReq = null;
		HttpResponse response = null;

		try {

			Map<String, String> parameters = getRequestParameters();

			// Pairs are appended with URL-encoded values, in map order, with a trailing "&":
			// {"a":"1"} turns "u" into "u?a=1&".
			if (parameters != null && !parameters.isEmpty()) {

				url += "?";

				for (Entry<String, String> entry : parameters.entrySet()) {
					url += entry.getKey();
					url += "=";
					url += URLEncoder.encode(entry.getValue(), "UTF-8");
					url += "&";
				}

			}

			getReq = new HttpGet(url);

			BasicHttpContext localContext = new BasicHttpContext();

			String auth = "API_USER:API_PASSWORD";
			getReq.setHeader("Authorization", "Basic "
					+ Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP));

			response = mHttpClient.execute(getReq, localContext);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				// A new ObjectMapper is built per request just to obtain its JsonFactory.
				JsonFactory f = new ObjectMapper().getFactory();

				InputStream inputStream = response.getEntity().getContent();

				// HttpEntity reports a negative length when the server sends no Content-Length.
				mProgress.setCurrentMaxValue(response.getEntity()
						.getContentLength());

				parser = f.createParser(inputStream);

				// The parser is closed in the finally block; by Jackson's default it also closes
				// the input stream it was created on.
				parsedResponse = parse(parser);

			} else {
				// Thrown inside the try, so the IOException handler below catches it and stores
				// it, and the method returns null.
				throw new IOException("HTTP Status-Code is "
						+ response.getStatusLine().getStatusCode());
			}

		} catch (UnsupportedEncodingException e) {
			// UnsupportedEncodingException and ClientProtocolException extend IOException, so they
			// must be caught before it.
			getReq.abort();
		} catch (ClientProtocolException e) {
			getReq.abort();
			mException = e;
		} catch (IOException e) {
			getReq.abort();
			mException = e;
		} catch (SolrozaParserException e) {
			getReq.abort();
			mException = e;
		} finally {
			if (parser != null) {
				parser.close();
			}
		}

		return parsedResponse;
	}

	private ApiResponse postResource(String url) throws IOException {

		ApiResponse parsedResponse = null;
		JsonParser parser = null;
		HttpPost postReq = null;
		HttpResponse response = null;

		try {

			Map<String, String> parameters = getRequestParameters();

			// Parameters go into the query string exactly as for GET, with the same trailing "&";
			// only getPostBody fills the request body.
			if (parameters != null && !parameters.isEmpty()) {

				url += "?";

				for (Entry<String, String> entry : parameters.entrySet()) {
					url += entry.getKey();
					url += "=";
					url += URLEncoder.encode(entry.getValue(), "UTF-8");
					url += "&";
				}

			}

			postReq = new HttpPost(url);

			BasicHttpContext localContext = new BasicHttpContext();

			String auth = "API_USER:API_PASSWORD";
			postReq.setHeader("Authorization", "Basic "
					+ Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP));

			// The JSON content type is sent even when there is no body.
			postReq.setHeader("Content-Type", "application/json");

			String postBody = getPostBody();

			// A null body sends a POST with no entity.
			if (postBody != null) {
				StringEntity entity = new StringEntity(postBody, HTTP.UTF_8);
				postReq.setEntity(entity);
			}

			response = mHttpClient.execute(postReq, localContext);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				JsonFactory f = new ObjectMapper().getFactory();

				InputStream inputStream = response.getEntity().getContent();

				mProgress.setCurrentMaxValue(response.getEntity()
						.getContentLength());

				parser = f.createParser(inputStream);

				parsedResponse = parse(parser);

			} else {
				throw new IOException("HTTP Status-Code is "
						+ response.getStatusLine().getStatusCode());
			}

		} catch (UnsupportedEncodingException e) {
			postReq.abort();
			mException = e;
		} catch (ClientProtocolException e) {
			postReq.abort();
			mException = e;
		} catch (IOException e) {
			postReq.abort();
			mException = e;
		} catch (SolrozaParserException e) {
			postReq.abort();
			mException = e;
		} finally {
			if (parser != null) {
				parser.close();
			}
		}

		return parsedResponse;
	}

	/**
	 * Chooses between postResource and getResource in doInBackground.
	 */
	protected abstract boolean isPostRequest();

	protected abstract String getPostBody();

	/**
	 * Null or an empty map leaves the URL unchanged.
	 */
	protected abstract Map<String, String> getRequestParameters();

	/**
	 * Must read the whole response from jp; a SolrozaParserException is caught, stored in
	 * mException and ends in onLoadingError.
	 */
	protected abstract ApiResponse parse(JsonParser jp)
			throws SolrozaParserException;

	public Object getCustom() {
		return mCustom;
	}

	public void setCustom(Object custom) {
		this.mCustom = custom;
	}

	/**
	 * Public single-argument overload of AsyncTask's protected publishProgress, so code outside
	 * the subclass, such as parsing helpers, can queue onProgressUpdate on the UI thread.
	 */
	public void publishProgress(Progress progress) {
		super.publishProgress(progress);
	}
}
