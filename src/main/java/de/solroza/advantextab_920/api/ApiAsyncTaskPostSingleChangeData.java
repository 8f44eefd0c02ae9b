/*
 * Sends one locally stored change record to the server as a POST and removes it from the local
 * database once the reply comes back without error. getPostBody wraps the record's JSON in a
 * one-element array under the XYZ key. If that fails, it logs the failure, sets mPostBodyFailed
 * and returns null. parse reads the reply with the init task's field dispatch plus NewRevision,
 * and only after the whole object is read decides on deletion. The flag is read only at the end of
 * parse, so it guards the record only if getPostBody ran before parse.
 */
package de.solroza.advantextab_920.api;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.solroza.advantextab_920.api.model.ApiResponse;
import de.solroza.advantextab_920.api.model.ApiStatus;
import de.solroza.advantextab_920.api.parser.SolrozaParser;
import de.solroza.advantextab_920.api.parser.SolrozaParserException;
import de.solroza.advantextab_920.data.dao.ChangeModelDataDAO;
import de.solroza.advantextab_920.data.model.ChangeModelData;
import de.solroza.advantextab_920.ui.model.Progress;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class for sending an entity to the server.
 * Makes use of {@link SolrozaApiAsyncTask}.
 */
public class ApiAsyncTaskPostSingleChangeData extends SolrozaApiAsyncTask {

	/** Logging tag. **/
	private static final String TAG = ApiAsyncTaskPostSingleChangeData.class.getSimpleName();

	/** Request parameter name for the revision number */
	public static final String REQUEST_PARAMTER_NAME_REVISION_NUMBER = "rev";

	/** POST parameter name */
	public static final String POST_PARAMTER_NAME_XYZ = "XYZ";

	/** Request parameters. */
	private Map<String, String> mParameters;

	/** Data to be sent. */
	private ChangeModelData mData;

	/** Set when the POST body could not be built, so the stored change is kept. */
	private volatile boolean mPostBodyFailed;

	/**
	 * Constructor for a new {@link ApiAsyncTaskPostSingleChangeData}.
	 * 
	 * @param context
	 * @param httpClient
	 * @param parameters
	 * @param data
	 * @param progress
	 * @param callBack
	 */
	public ApiAsyncTaskPostSingleChangeData(final Context context, final HttpClient httpClient,
			final Map<String, String> parameters, final ChangeModelData data, final Progress progress,
			final SolrozaApiTaskCallback callBack) {
		// Same setup as the init task but with true as the last flag. data supplies the body and
		// is deleted from the database once the body was built and the response reports no error.
		super(httpClient, progress, callBack, context, true);
		// Returned unchanged by getRequestParameters.
		mParameters = parameters;
		// A null record makes toJSONObject throw in getPostBody, which sets the failure flag and
		// so also blocks the delete.
		mData = data;
	}

	/**
	 * Same field dispatch as the init task, using the three-argument SolrozaParser.parse, plus
	 * NewRevision. Names outside the list have no branch, and the loop simply moves on to the next
	 * token.
	 */
	@Override
	protected ApiResponse parse(final JsonParser parser) throws SolrozaParserException {
		// The status is attached first so the StatusCode, StatusMessage and NewRevision branches
		// can write into it without a null check.
		final ApiResponse returnValue = new ApiResponse();
		returnValue.setStatus(new ApiStatus());

		try {
			// Ends at END_OBJECT or at end of input. Besides field-name tokens, the loop also
			// lands on value tokens that no branch consumed, and getCurrentName then still returns
			// the name of that value's field.
			while (parser.nextToken() != JsonToken.END_OBJECT && parser.hasCurrentToken()) {
				final String arrayName = parser.getCurrentName();
				if ("ARTIKEL".equalsIgnoreCase(arrayName)) {
					// Uses the three-argument parse where the init task passes an extra false; the
					// parser is handed this task and the shared progress.
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("VSA".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("ARTGROE".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("ARTGRU".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("JPG".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("ARTINORM".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("ARTKOLL".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("ARTMISCH".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("BEREICH".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("HISTORY".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("KUNDEN".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("LANGUAGE".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("NORMEN".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("SACHBEAR".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("FARBE".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("HISTKAT".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("STANDORT".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("ABC".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("FIRMA".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("KDGF".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("KDSTUFE".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("KONTART".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("BRANCHE".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("STATUS".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("AKQSTUFE".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("KUENDGRU".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("VERAKT".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("WETTBEW".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("VERTTYP".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("ABSATZCH".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("MITARBEI".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("DOCUMENT".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("ADRART".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("ME".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("DOCMAST".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("DOCTYPE".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("VERTRAG".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("KDBER".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("KDARTI".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("WAE".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("FAKFREQ".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("ZAHLZIEL".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("RECHKO".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("HISTVORG".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("HISTRICH".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("HISTKAN".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress));
				} else if ("StatusCode".equalsIgnoreCase(arrayName)) {
					// Each status field is read by first stepping to its value; a non-numeric code
					// becomes 0.
					parser.nextToken();
					returnValue.getStatus().setStatusCode(parser.getValueAsInt());
				} else if ("StatusMessage".equalsIgnoreCase(arrayName)) {
					parser.nextToken();
					returnValue.getStatus().setStatusMessage(parser.getValueAsString());
				} else if ("NewRevision".equalsIgnoreCase(arrayName)) {
					// The new revision is kept as text, not parsed as a number, and a JSON null
					// gives null.
					parser.nextToken();
					returnValue.getStatus().setRevisionNumber(parser.getValueAsString());
				} else if (arrayName != null && parser.getCurrentToken() == JsonToken.START_OBJECT) {
					parser.skipChildren();
				}
			}

			// if the call was successful, remove the model data from the database
			if (!returnValue.isError() && !mPostBodyFailed) {
				// A new DAO per call, opened, used for the delete and closed in that order.
				final ChangeModelDataDAO datadao = new ChangeModelDataDAO(mContext);
				try {
					// A failure while opening or deleting is logged and not rethrown, so parse
					// still returns the server's response and the record stays stored.
					datadao.openToWrite();
					datadao.delete(mData);
				} catch (final Exception e) {
					Log.e(TAG, "Exception when deleting change model data!", e);
				} finally {
					// Runs after success or failure, so the DAO is closed even when openToWrite
					// threw.
					datadao.close();
				}
			}
		} catch (final JsonParseException e) {
			// JsonParseException is a subclass of IOException, so it must be caught first. Both
			// become an SolrozaParserException.
			throw new SolrozaParserException(e);
		} catch (final IOException e) {
			throw new SolrozaParserException(e);
		}

		return returnValue;
	}

	@Override
	protected Map<String, String> getRequestParameters() {
		// Returns the map given to the constructor unchanged.
		return mParameters;
	}

	@Override
	protected String getPostBody() {
		// Builds {"XYZ":[record]}, where record is the object from mData.toJSONObject(); the array
		// always holds exactly this one record.
		try {
			final JSONArray itemsArray = new JSONArray();
			final JSONObject dataJSON = mData.toJSONObject();
			itemsArray.put(dataJSON);

			final JSONObject postBodyJSON = new JSONObject();
			postBodyJSON.putOpt(POST_PARAMTER_NAME_XYZ, itemsArray);

			return postBodyJSON.toString();
		} catch (final Exception e) {
			// Any exception lands here, including one from a null mData or from inside
			// toJSONObject.
			Log.e(TAG, "Exception when building the post body!", e);
			// Marks the body as not built, so parse keeps the record instead of deleting a change
			// whose content was never sent.
			mPostBodyFailed = true;
		}

		// A null body is returned only after a failure.
		return null;
	}

	@Override
	protected boolean isPostRequest() {
		// Always a POST, independent of mData or the parameters.
		return true;
	}

}
