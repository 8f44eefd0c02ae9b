/*
 * Fetches incremental data with a GET request and turns the JSON reply into an ApiResponse. The
 * three request overrides supply a GET with no body and the caller's parameter map. parse walks
 * the top-level fields of the reply once. Known table names go to a new SolrozaParser at the
 * current position, and five status fields are copied into the response's ApiStatus. Any other
 * array is consumed element by element so that progress can be published while it is read. Jackson
 * and I/O errors leave as SolrozaParserException.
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
import java.util.Map;

import org.apache.http.client.HttpClient;

/**
 * UPD
 *
 */
public class ApiAsyncTaskUpdateData extends SolrozaApiAsyncTask {

	/**
	 * Sends a GET with the caller's parameters and reads one JSON object. Its keys are table
	 * names, which go to SolrozaParser, or status fields, which are copied into ApiStatus. Any
	 * other key holding an array is stepped through element by element for progress only.
	 */
	private static final String TAG = ApiAsyncTaskUpdateData.class.getSimpleName();

	/**
	 * Key names a caller can put into the parameter map. Nothing in this class reads them, because
	 * the map is returned exactly as it was given.
	 */
	public static final String REQUEST_PARAMTER_NAME_IS_FIRST = "isfirst";
	public static final String REQUEST_PARAMTER_NAME_REVISION_NUMBER = "rev";
	public static final String REQUEST_PARAMTER_NAME_START_ID = "startid";
	public static final String REQUEST_PARAMTER_NAME_STOP_ID = "stopid";

	/**
	 * Kept by reference, not copied, so getRequestParameters returns whatever the caller's map
	 * holds at the time it is asked.
	 */
	private Map<String, String> mParameters;

	public ApiAsyncTaskUpdateData(Context context, HttpClient httpClient,
			Map<String, String> params, Progress progress, SolrozaApiTaskCallback callback) {
		super(httpClient, progress, callback, context, false);
		mParameters = params;
	}

	@Override
	protected boolean isPostRequest() {
		// Update requests are GET only, so getPostBody has nothing to send and returns null.
		return false;
	}

	@Override
	protected String getPostBody() {
		return null;
	}

	@Override
	protected Map<String, String> getRequestParameters() {
		return mParameters;
	}

	@Override
	protected ApiResponse parse(JsonParser jsonParser) throws SolrozaParserException {
		ApiResponse apiResponse = new ApiResponse();
		// A fresh ApiStatus is set before parsing, so the status branches below can call
		// getStatus() without a null check even if no status field has arrived yet.
		apiResponse.setStatus(new ApiStatus());

		try {
			// The loop stops at the END_OBJECT that closes the level being read. It also stops
			// when hasCurrentToken is false, which happens when nextToken reaches end of input and
			// returns null. On the first pass the token is normally the root START_OBJECT, whose
			// name is null, so it falls through the final else without reading ahead.
			while (jsonParser.nextToken() != JsonToken.END_OBJECT && jsonParser.hasCurrentToken()) {
				String fieldName = jsonParser.getCurrentName();

				// Names are matched ignoring case. Each table key gets a new SolrozaParser that
				// reads from the current parser position. Every match calls setResult again on the
				// same response.
				if ("ARTIKEL".equalsIgnoreCase(fieldName)) {
					// No nextToken is done first, so SolrozaParser receives the parser still on
					// the FIELD_NAME token and reads the value from there; this task and mProgress
					// are passed along with it.
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("VSA".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("ARTGROE".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("ARTGRU".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("JPG".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("ARTINORM".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("ARTKOLL".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("ARTMISCH".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("BEREICH".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("HISTORY".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("KUNDEN".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("LANGUAGE".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("NORMEN".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("SACHBEAR".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("FARBE".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("HISTKAT".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("STANDORT".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("ABC".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("FIRMA".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("KDGF".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("KDSTUFE".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("KONTART".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("BRANCHE".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("STATUS".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("AKQSTUFE".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("KUENDGRU".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("VERAKT".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("WETTBEW".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("VERTTYP".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("ABSATZCH".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("MITARBEI".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("DOCUMENT".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("ADRART".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("ME".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("DOCMAST".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("DOCTYPE".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("VERTRAG".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("KDBER".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("KDARTI".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("WAE".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("FAKFREQ".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("ZAHLZIEL".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("RECHKO".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("HISTKAN".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("HISTRICH".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("HISTVORG".equalsIgnoreCase(fieldName)) {
					apiResponse.setResult((new SolrozaParser(mContext)).parse(jsonParser, this, mProgress));
				} else if ("StatusCode".equalsIgnoreCase(fieldName)) {
					// Each status branch first steps from the FIELD_NAME to its value.
					// getValueAsInt yields 0 when the value cannot be read as a number, so
					// "StatusCode":"x" stores 0.
					jsonParser.nextToken();
					apiResponse.getStatus().setStatusCode(jsonParser.getValueAsInt());
				} else if ("StatusMessage".equalsIgnoreCase(fieldName)) {
					jsonParser.nextToken();
					apiResponse.getStatus().setStatusMessage(jsonParser.getValueAsString());
				} else if ("NewRevision".equalsIgnoreCase(fieldName)) {
					jsonParser.nextToken();
					// The revision is stored as text whatever its JSON type, so both
					// "NewRevision":12 and "NewRevision":"12" store "12".
					apiResponse.getStatus().setRevisionNumber(jsonParser.getValueAsString());
				} else if ("StartID".equalsIgnoreCase(fieldName)) {
					jsonParser.nextToken();
					// getValueAsLong yields 0 for null or non-numeric values, so a null StartID
					// and a StartID of 0 cannot be told apart in ApiStatus.
					apiResponse.getStatus().setStartId(jsonParser.getValueAsLong());
				} else if ("StopID".equalsIgnoreCase(fieldName)) {
					jsonParser.nextToken();
					apiResponse.getStatus().setStopId(jsonParser.getValueAsLong());
				} else {
					// fieldName is tested first, so nextToken is called only for a real field and
					// the root START_OBJECT is not skipped. The nextToken here moves onto the
					// value, and the else-if below then checks that same value token.
					if (fieldName != null && jsonParser.nextToken() == JsonToken.START_ARRAY) {
						while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
							// Each element, object or scalar, is read whole. This leaves the
							// parser on the element's last token, so the next nextToken reaches
							// the following element or END_ARRAY.
							JsonNode treeNode = jsonParser.readValueAsTree();

							// set progress
							mProgress.setCurrentProgressValue(jsonParser.getCurrentLocation().getCharOffset());
							mProgress.setCurrentElementName(fieldName);
							mProgress.increaseOverallProgressValue();
							publishProgress(mProgress);
						}

						// Runs after the whole array has been read, including an empty one, so any
						// array under an unknown key leaves a ResultVoid as the response's result.
						apiResponse.setResult(new ResultVoid());
					} else if (fieldName != null && jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
						// Objects under unknown keys are skipped to their matching END_OBJECT, so
						// the loop's END_OBJECT check only sees the end of the outer object.
						// Scalar values need no handling here, because the next nextToken steps
						// past them.
						jsonParser.skipChildren();
					}
				}
			}

		} catch (JsonParseException e) {
			// JsonParseException is a subclass of IOException and must be caught first to compile.
			// Both end up wrapped in SolrozaParserException.
			throw new SolrozaParserException(e);
		} catch (IOException e) {
			throw new SolrozaParserException(e);
		}

		// Also reached when input ends without a closing END_OBJECT; the status then holds only
		// the fields read so far.
		return apiResponse;
	}
}
