/*
 * Sets up a data-initialization request on top of SolrozaApiAsyncTask and reads the server's JSON
 * reply. The constructor stores the query parameters and an optional list of customer ids. That
 * list alone decides whether isPostRequest reports a POST and whether getPostBody returns a body.
 * parse walks the top-level reply object one token at a time and hands each recognised table field
 * to a fresh SolrozaParser. It copies StatusCode and StatusMessage into the response status, and
 * steps over other arrays element by element while publishing progress for each, so unknown tables
 * still advance the progress display.
 */
package de.solroza.advantextab_920.api;

import android.content.Context;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.api.model.ApiResponse;
import de.solroza.advantextab_920.api.model.ApiStatus;
import de.solroza.advantextab_920.api.model.ResultVoid;
import de.solroza.advantextab_920.api.parser.SolrozaParser;
import de.solroza.advantextab_920.api.parser.SolrozaParserException;
import de.solroza.advantextab_920.ui.model.Progress;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class for initializing the data. Makes use of {@link SolrozaApiAsyncTask}
 */
public class ApiAsyncTaskInitData extends SolrozaApiAsyncTask {

	/** Logger tag **/
	private static final String TAG = ApiAsyncTaskInitData.class.getSimpleName();

	/** Request parameter name for the table to be returned. */
	public static final String REQUEST_PARAMTER_NAME_TABLE = "name";

	/** Request parameter name for the largest id of a certain object. */
	public static final String REQUEST_PARAMTER_NAME_LAST_ID = "lastid";

	/** Object name for the customer id array in a POST body. */
	public static final String POST_PARAMETER_KUNDENIDS = "KundenIDs";

	/** Parameters for the current request. */
	private Map<String, String> mParameters;

	/** List of Ids, if this is a POST-request. */
	private List<Integer> mKundenIds;

	/**
	 * Constructor for a new {@link ApiAsyncTaskInitData}.
	 * 
	 * @param context
	 * @param httpClient
	 * @param parameters
	 * @param kundenIds
	 * @param progress
	 * @param callBack
	 */
	public ApiAsyncTaskInitData(final Context context, final HttpClient httpClient,
			final Map<String, String> parameters, final List<Integer> kundenIds, final Progress progress,
			final SolrozaApiTaskCallback callBack) {
		// Hands the client, progress, callback and context to the base class; the last flag is
		// false here, whereas the single-change POST task passes true.
		super(httpClient, progress, callBack, context, false);
		// Stored as passed; getRequestParameters returns this same map, which may be null.
		mParameters = parameters;
		// A null list makes the request a non-POST one with no body; any non-null list, even an
		// empty one, makes it a POST.
		mKundenIds = kundenIds;
	}

	/**
	 * Reads one top-level JSON object field by field. Each recognised table name goes to
	 * SolrozaParser with the parser still on that field. StatusCode and StatusMessage fill the
	 * status. Any other named array is read through and dropped.
	 */
	@Override
	protected ApiResponse parse(final JsonParser parser) throws SolrozaParserException {
		// The status is attached before the loop so the StatusCode and StatusMessage branches can
		// write into getStatus() directly, and so the returned response carries a status even when
		// the reply has neither field.
		final ApiResponse returnValue = new ApiResponse();
		returnValue.setStatus(new ApiStatus());

		try {
			// Each pass advances one token. The loop stops at an END_OBJECT token, or at end of
			// input, where nextToken yields no token and hasCurrentToken is false. A token with no
			// name, such as an opening brace read before the first field, matches none of the
			// branches below.
			while (parser.nextToken() != JsonToken.END_OBJECT && parser.hasCurrentToken()) {
				// On a FIELD_NAME token this is the field's name; the comparisons below ignore
				// case, so ARTIKEL and artikel take the same branch.
				final String arrayName = parser.getCurrentName();
				if ("ARTIKEL".equalsIgnoreCase(arrayName)) {
					// A new SolrozaParser is built per table and given this task and the shared
					// progress, with the parser still on the field name; the fourth argument is
					// false here, while the single-change task calls the three-argument overload.
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("VSA".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("ARTGROE".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("ARTGRU".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("JPG".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("ARTINORM".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("ARTKOLL".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("ARTMISCH".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("BEREICH".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("HISTORY".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("KUNDEN".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("LANGUAGE".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("NORMEN".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("SACHBEAR".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("FARBE".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("HISTKAT".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("STANDORT".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("ABC".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("FIRMA".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("KDGF".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("KDSTUFE".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("KONTART".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("BRANCHE".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("STATUS".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("AKQSTUFE".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("KUENDGRU".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("VERAKT".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("WETTBEW".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("VERTTYP".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("ABSATZCH".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("MITARBEI".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("DOCUMENT".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("ADRART".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("ME".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("DOCMAST".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("DOCTYPE".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("KDBER".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("KDARTI".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("VERTRAG".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("WAE".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("FAKFREQ".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("ZAHLZIEL".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("RECHKO".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("HISTRICH".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("HISTKAN".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("HISTVORG".equalsIgnoreCase(arrayName)) {
					returnValue.setResult(new SolrozaParser(mContext).parse(parser, this, mProgress, false));
				} else if ("StatusCode".equalsIgnoreCase(arrayName)) {
					// Steps from the field name to its value; getValueAsInt yields 0 when the
					// value cannot be read as a number.
					parser.nextToken();
					returnValue.getStatus().setStatusCode(parser.getValueAsInt());
				} else if ("StatusMessage".equalsIgnoreCase(arrayName)) {
					parser.nextToken();
					// getValueAsString gives null for a JSON null or for an array or object value.
					returnValue.getStatus().setStatusMessage(parser.getValueAsString());
				} else if (arrayName != null) {
					// unknown arrays are skipped, only the progress is updated
					final JsonToken firstTokenInArray = parser.nextToken();
					if (firstTokenInArray == JsonToken.START_ARRAY) {
						// Each pass handles one element. nextToken puts the parser on the
						// element's first token, and readValueAsTree consumes the whole element,
						// nested parts included, so the next nextToken lands on the next element
						// or on END_ARRAY. The tree is not used further. With three elements the
						// progress is updated and published three times, each time with the
						// character offset reached so far.
						while (parser.nextToken() != JsonToken.END_ARRAY) {
							final JsonNode nextNode = parser.readValueAsTree();
							mProgress.setCurrentProgressValue(parser.getCurrentLocation().getCharOffset());
							mProgress.setCurrentElementName(arrayName);
							mProgress.increaseOverallProgressValue();
							publishProgress(mProgress);
						}
						// Only a skipped array sets a result; a skipped object or scalar leaves
						// the result as earlier branches left it.
						returnValue.setResult(new ResultVoid());
					} else if (firstTokenInArray == JsonToken.START_OBJECT) {
						// Jumps to the matching END_OBJECT so the nested object's own fields, and
						// its closing brace, are not read by the outer loop as top-level fields or
						// as the end of the reply.
						parser.skipChildren();
					}
				}
			}
		} catch (final JsonParseException e) {
			// Syntax errors and other read failures are both rethrown wrapped in
			// SolrozaParserException, the single checked type this method declares.
			throw new SolrozaParserException(e);
		} catch (final IOException e) {
			throw new SolrozaParserException(e);
		}

		return returnValue;
	}

	@Override
	protected Map<String, String> getRequestParameters() {
		// Returns the map given to the constructor, unchanged.
		return mParameters;
	}

	@Override
	protected boolean isPostRequest() {
		// Only nullness matters here, the same test getPostBody uses, so the two never disagree
		// about whether a body exists.
		if (mKundenIds != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected String getPostBody() {
		// For ids 3 and 7 the body is {"KundenIDs":[3,7]}; an empty list gives {"KundenIDs":[]}.
		// putOpt adds the entry only when key and value are non-null, which holds here.
		if (mKundenIds != null) {
			try {
				// KundenIDs
				final JSONArray kundenIds = new JSONArray();
				for (final Integer kundenId : mKundenIds) {
					kundenIds.put(kundenId);
				}
				final JSONObject kundenpostbody = new JSONObject();
				kundenpostbody.putOpt(POST_PARAMETER_KUNDENIDS, kundenIds);

				return kundenpostbody.toString();
			} catch (final Exception e) {
			}
		}

		// Reached when there are no ids, or when building the body threw, since the catch above
		// falls through to here.
		return null;
	}

}
