/*
 * Sends all stored change records in one POST and reads the server's reply. getPostBody and parse
 * share the same change-record table through ChangeModelDataDAO: the body is built from it first,
 * and parse may clear it only after the whole reply has been walked. Inside parse, each listed
 * table key is handed to SolrozaParser along with this task and the shared progress object.
 * StatusCode, StatusMessage and NewRevision land in the response status. The caller's parameter
 * map is returned as the request parameters.
 */
package de.solroza.advantextab_920.api;

import android.content.Context;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.solroza.advantextab_920.api.model.ApiResponse;
import de.solroza.advantextab_920.api.model.ApiStatus;
import de.solroza.advantextab_920.api.model.ResultValid;
import de.solroza.advantextab_920.api.parser.SolrozaParser;
import de.solroza.advantextab_920.api.parser.SolrozaParserException;
import de.solroza.advantextab_920.data.dao.ChangeModelDataDAO;
import de.solroza.advantextab_920.data.model.ChangeModelData;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads the stored change records as a POST body, then parses the response. Each table key is
 * handed to SolrozaParser, and afterwards the stored change records are deleted unless the
 * status is an error.
 */
public class ApiAsyncTaskChangeData extends SolrozaApiAsyncTask {
	
	private static final String TAG = ApiAsyncTaskChangeData.class.getSimpleName();
	
	/**
	 * Parameter key callers can use for the revision number; nothing here reads it, and the
	 * server's new revision comes back in the NewRevision field instead.
	 */
	public static final String REQUEST_PARAMTER_NAME_REVISION_NUMBER = "rev";
	
	/**
	 * Top-level key under which getPostBody places the array of change records.
	 */
	public static final String POST_PARAMTER_NAME_XYZ = "XYZ";	
	
	/**
	 * Stored by reference and returned as is by getRequestParameters.
	 */
	private Map<String, String> mParameters;

	public ApiAsyncTaskChangeData(Context context, HttpClient httpClient, Map<String, String> parameters, de.solroza.advantextab_920.ui.model.Progress progress, SolrozaApiTaskCallback callback) {
		super(httpClient, progress, callback, context, true);
		this.mParameters = parameters;
	}

	@Override
	protected ApiResponse parse(JsonParser jp) throws SolrozaParserException {
		ApiResponse changeDataResponse = new ApiResponse();
		// The status object is attached before any field is read, so the getStatus() calls below
		// never see null, even when the reply has no status fields.
		ApiStatus apiMetaData = new ApiStatus();
		changeDataResponse.setStatus(apiMetaData);
		
		try {
			// The loop ends at the closing brace of the current object, or when the stream runs
			// out, since nextToken then returns null and hasCurrentToken is false.
			while (jp.nextToken() != JsonToken.END_OBJECT && jp.hasCurrentToken()) {
				String fieldName = jp.getCurrentName();
				// The parser is still on the field name when handed over. The loop resumes from
				// wherever SolrozaParser leaves the stream. A table key needs its own branch here
				// to reach SolrozaParser at all.
				if ("ARTIKEL".equalsIgnoreCase(fieldName)) {
					// Matching ignores case, so a key spelled artikel takes this branch too. Every
					// table key gets a fresh SolrozaParser built on the task's context, with this
					// task and the shared progress object passed along.
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("VSA".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("ARTGROE".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("ARTGRU".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("JPG".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("ARTINORM".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("ARTKOLL".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("ARTMISCH".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("BEREICH".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("HISTORY".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("KUNDEN".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("LANGUAGE".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("NORMEN".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("SACHBEAR".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("FARBE".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("HISTKAT".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("STANDORT".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("ABC".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("FIRMA".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("KDGF".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("KDSTUFE".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("KONTART".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("BRANCHE".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("AKQSTUFE".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("KUENDGRU".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("VERAKT".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("WETTBEW".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("VERTTYP".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("ABSATZCH".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("MITARBEI".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("DOCUMENT".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("ADRART".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("ME".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("DOCMAST".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("DOCTYPE".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("VERTRAG".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("KDBER".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("KDARTI".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("STATUS".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("WAE".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("FAKFREQ".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("ZAHLZIEL".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("RECHKO".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("HISTVORG".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("HISTRICH".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("HISTKAN".equalsIgnoreCase(fieldName)) {
					new SolrozaParser(mContext).parse(jp, this, mProgress);
				} else if ("StatusCode".equalsIgnoreCase(fieldName)) {
					// Each status branch first advances to the value token and then reads it, so
					// the value is consumed here and not seen as a field name on the next pass.
					jp.nextToken();
					changeDataResponse.getStatus().setStatusCode(jp.getValueAsInt());
				} else if ("StatusMessage".equalsIgnoreCase(fieldName)) {
					jp.nextToken();
					changeDataResponse.getStatus().setStatusMessage(jp.getValueAsString());
				} else if ("NewRevision".equalsIgnoreCase(fieldName)) {
					jp.nextToken();
					// The revision is kept as a string, so a numeric NewRevision such as 42 is
					// stored as the text "42".
					changeDataResponse.getStatus().setRevisionNumber(jp.getValueAsString());
				} else if (fieldName != null && jp.getCurrentToken() == JsonToken.START_OBJECT) {
					// Unknown object values are skipped whole; scalar values of unknown keys are
					// passed over by the next loop step.
					jp.skipChildren();
				}
			}
			
			// Reached only after the whole response was read without throwing. A parse failure
			// or an error status leaves the stored change records in place.
			ChangeModelDataDAO changeModelDataDAO = null;
			
			try {
				if (!changeDataResponse.isError()) {
					// The DAO is created and opened for writing only when the status is not an
					// error; otherwise it stays null and the finally block has nothing to close.
					changeModelDataDAO = new ChangeModelDataDAO(mContext);
					changeModelDataDAO.openToWrite();
					changeModelDataDAO.deleteAll();
				}
			} catch (Exception e) {
				//ignore
			} finally {
				// Closes the DAO even when openToWrite or deleteAll throws, since those exceptions
				// are caught and dropped above.
				if (changeModelDataDAO != null) {
					changeModelDataDAO.close();
				}
			}
			
			// Set on every path that gets this far, whether or not the delete ran or succeeded.
			changeDataResponse.setResult(new ResultValid());
		} catch (JsonParseException e) {
			throw new SolrozaParserException(e);
		} catch (IOException e) {
			throw new SolrozaParserException(e);
		}
		return changeDataResponse;
	}	

	@Override
	protected Map<String, String> getRequestParameters() {	
		return mParameters;
	}

	/**
	 * Builds the POST body from all stored change records, each turned into a JSON object in the
	 * order the DAO returns them, wrapped as {"XYZ":[...]}. With no records the body is
	 * {"XYZ":[]}. Any exception while reading or converting makes it return null, and the DAO is
	 * closed in both cases.
	 */
	@Override
	protected String getPostBody() {
		ChangeModelDataDAO changeModelDataDAO = null;
		try {
			changeModelDataDAO = new ChangeModelDataDAO(mContext);
			changeModelDataDAO.openToRead();
			List<ChangeModelData> changeModelDataList = changeModelDataDAO.getAllChangeModelData();
			JSONArray changeModelDataJSONArray = new JSONArray();

			for (ChangeModelData changeModelData : changeModelDataList) {
				changeModelDataJSONArray.put((changeModelData.toJSONObject()));
			}	
			
			JSONObject postBodyJSON = new JSONObject();
			// putOpt skips a null key or value; the array here is never null, so the key is always
			// written.
			postBodyJSON.putOpt(POST_PARAMTER_NAME_XYZ, changeModelDataJSONArray);
			return postBodyJSON.toString();
	    } catch (Exception e) {	  
	    } finally {
			if (changeModelDataDAO != null) {
				changeModelDataDAO.close();
			}
		}
		// Reached only when the try block threw before returning.
		return null;       
	}

	/**
	 * Marks this request as POST, unlike the auth, config and init tasks, which return false.
	 */
	@Override
	protected boolean isPostRequest() {
		return true;
	}	
}
