/*
 * Sends every app log entry stored on the device to the server as a POST and reads back a flat
 * JSON status object. The base task takes the request parameters from getRequestParameters and the
 * body from getPostBody, and it hands the server's answer to parse. When that answer reports no
 * error, parse deletes all local log entries, so a successful round trip empties the log table.
 * Both database accesses open their own AppLogDAO and close it in a finally block.
 */
package de.solroza.advantextab_920.api;

import android.content.Context;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import de.solroza.advantextab_920.api.model.ApiResponse;
import de.solroza.advantextab_920.api.model.ApiStatus;
import de.solroza.advantextab_920.api.model.ResultValid;
import de.solroza.advantextab_920.api.parser.SolrozaParserException;
import de.solroza.advantextab_920.data.dao.AppLogDAO;
import de.solroza.advantextab_920.data.model.AppLog;
import de.solroza.advantextab_920.ui.model.Progress;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Task zum Senden der Log-Daten der App
 * 
 *
 */
public class ApiAsyncTaskAppLogData extends SolrozaApiAsyncTask {
    
    private static final String TAG = ApiAsyncTaskAppLogData.class.getSimpleName();
    private Map<String, String> mParameters;

    public static final String POST_PARAMTER_NAME_LOG = "LOG";

    public static final String REQUEST_PARAMTER_NAME_REVISION_NUMBER = "rev";

    public ApiAsyncTaskAppLogData(Context pContext, HttpClient pHttpClient, Map<String, String> pParameters,
            Progress pProgress, SolrozaApiTaskCallback pCB) {
        super(pHttpClient, pProgress, pCB, pContext, true);
        // The map is kept as given and returned unchanged as the request parameters.
        mParameters = pParameters;
    }

    @Override
    protected ApiResponse parse(JsonParser pParser) throws SolrozaParserException {
        ApiResponse res = new ApiResponse();
        res.setStatus(new ApiStatus());
        try {
            // Reads the top-level fields until the closing brace, or until the parser has no
            // current token at the end of the input. The loop assumes pParser is already
            // positioned inside the root object.
            while (pParser.nextToken() != JsonToken.END_OBJECT && pParser.hasCurrentToken()) {
                String name = pParser.getCurrentName();
                // Field names are matched without regard to case, so "statuscode" and "StatusCode"
                // both fill the status code.
                if ("StatusCode".equalsIgnoreCase(name)) {
                    pParser.nextToken();
                    res.getStatus().setStatusCode(pParser.getValueAsInt());
                } else if ("StatusMessage".equalsIgnoreCase(name)) {
                    pParser.nextToken();
                    res.getStatus().setStatusMessage(pParser.getValueAsString());
                } else if ("NewRevision".equalsIgnoreCase(name)) {
                    pParser.nextToken();
                    res.getStatus().setRevisionNumber(pParser.getValueAsString());
                } else if (name != null && pParser.getCurrentToken() == JsonToken.START_OBJECT) {
                    pParser.skipChildren();
                }
            }

            // gesendete Log-Einträge lokal löschen, wenn der Server sie angenommen hat; Fehler dabei
            // werden ignoriert
            AppLogDAO dao = null;
            try {
                // Deletion happens only after the whole status has been read, because isError
                // depends on the values set above.
                if (!res.isError()) {
                    dao = new AppLogDAO(mContext);
                    dao.openToWrite();
                    // Removes every stored entry, not only the ones that getPostBody serialised.
                    dao.deleteAll();
                }
            } catch (Exception e) {
                // ignoriert
            } finally {
                if (dao != null) {
                    dao.close();
                }
            }

            // The result is set to ResultValid whether or not the status reports an error, so
            // callers must check the status.
            res.setResult(new ResultValid());
            return res;
        } catch (JsonParseException e) {
            // Both parse and I/O failures are wrapped in SolrozaParserException, the only checked
            // exception parse declares.
            throw new SolrozaParserException(e);
        } catch (IOException e) {
            throw new SolrozaParserException(e);
        }
    }

    @Override
    protected boolean isPostRequest() {
        return true;
    }

    @Override
    protected Map<String, String> getRequestParameters() {
        return mParameters;
    }

    @Override
    protected String getPostBody() {
        // Stays null if any step fails, so the method then returns no body.
        String body = null;
        AppLogDAO dao = null;
        try {
            dao = new AppLogDAO(mContext);
            dao.openToRead();
            List<AppLog> entries = dao.getLogs();
            JSONArray arr = new JSONArray();
            for (AppLog entry : entries) {
                arr.put(entry.toJSONObject());
            }
            JSONObject jso = new JSONObject();
            // Produces a body such as {"LOG":[{...},{...}]}. With no stored entries it is
            // {"LOG":[]}.
            jso.putOpt(POST_PARAMTER_NAME_LOG, arr);
            body = jso.toString();
        } catch (Exception e) {
            // kein Body bei Fehler
        } finally {
            if (dao != null) {
                dao.close();
            }
        }

        return body;
    }
}
