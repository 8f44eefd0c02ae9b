/*
 * Central entry point for all server calls, reached through the lazily created singleton. Each
 * public method reads its URL from ApiSettingsManager and puts the device id and any call-specific
 * values into a parameter map. It then builds a matching SolrozaApiAsyncTask on the shared http
 * client. Each task gets an anonymous SolrozaApiTaskCallback that turns load errors into an
 * ApiResponse, so the caller's SolrozaApiTaskResponseCallback only ever sees onLoadingDone and
 * onProgressUpdate. Before executing, every method checks the application's internet connection.
 * If the device is offline, it reports a connection-error response at once and never runs the
 * task. getHttpClient keeps one client and replaces it whenever the https setting changes.
 */
package de.solroza.advantextab_920.api;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.api.model.ApiResponse;
import de.solroza.advantextab_920.api.model.ApiStatus;
import de.solroza.advantextab_920.app.AdvantextFragmentActivity;
import de.solroza.advantextab_920.data.model.ChangeModelData;
import de.solroza.advantextab_920.ui.model.Progress;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Service Klasse zur Vermittlung der Daten = > verwendet AsyncTasks
 *
 */
public class SolrozaApiService {

    /**
     * Die instanz der Klasse
     */
    private static SolrozaApiService cInstance;

    /**
     * Log Tag
     */
    private final static String TAG = SolrozaApiService.class.getSimpleName();

    /**
     * Hier kann ein http Client für alle requests hinterlegt werden.
     */
    private HttpClient mHttpClient = null;

    /**
     * Merkt sich, ob der vorhandene http Client für https erzeugt wurde.
     */
    private boolean mHttpClientSecure = false;

    /**
     * Priv. Konstruktor
     */
    private SolrozaApiService() {
    }

    /**
     * Liefert den http Client; er wird neu erzeugt, wenn noch keiner existiert oder die
     * https-Einstellung nicht mehr zum vorhandenen Client passt.
     */
    private HttpClient getHttpClient(AdvantextFragmentActivity pActivity) {
        // The setting is read again on every call, so a change in the API settings takes effect on
        // the next request.
        boolean secure = ApiSettingsManager.getInstance().isApiSecure(pActivity);
        // Rebuilds on the first call, and whenever the setting flips. For example, a client built
        // with secure=false is replaced once isApiSecure returns true, and the flag then becomes
        // true.
        if (mHttpClient == null || secure != mHttpClientSecure) {
            // This client serves only as a source of default params and a scheme registry. The
            // client actually kept is built from them below.
            HttpClient client = new DefaultHttpClient();
            ClientConnectionManager mgr = client.getConnectionManager();
            HttpParams params = client.getParams();
            // Only the connection timeout is set here. The same params object is later passed to
            // the kept client.
            HttpConnectionParams.setConnectionTimeout(params, ApiSettingsManager.API_TIMEOUT_CONNECTION);

            if (secure) {
                try {
                    // Builds a TLSv1 context with the project's trust manager. Passing null key
                    // managers and a null random source lets the SSL provider use its defaults.
                    SSLContext sc = SSLContext.getInstance("TLSv1");
                    sc.init(null, new TrustManager[]{new SolrozaX509TrustManager()}, null);

                    SSLSocketFactory factory = new SolrozaSSLSocketFactory(sc);
                    // Hostnames are checked strictly against the server certificate, independent
                    // of the trust manager used.
                    factory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

                    // Replaces the registry's https entry so https connections use the custom
                    // factory, with 60122 as the scheme's default port.
                    mgr.getSchemeRegistry().register(new Scheme("https", factory, 60122));

                } catch (NoSuchAlgorithmException e) {
                    // A failure in SSL setup is only printed. The client is still built, and the
                    // registry then keeps the https scheme that DefaultHttpClient registered by
                    // default.
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                } catch (UnrecoverableKeyException e) {
                    e.printStackTrace();
                } catch (KeyStoreException e) {
                    e.printStackTrace();
                }
            }

            // The previous client's connections are shut down before it is dropped, so its pooled
            // connections are released.
            if (mHttpClient != null) {
                mHttpClient.getConnectionManager().shutdown();
            }
            // The kept client uses a thread-safe connection manager, so tasks running in parallel
            // can share it. It reuses the scheme registry prepared above.
            mHttpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()),
                    params);
            // Stored only after a client has been built, so the comparison above always refers to
            // the current client.
            mHttpClientSecure = secure;
        }

        return mHttpClient;
    }

    /**
     * Gibt die Instanz des SolrozaApiService zurück
     *
     * @return
     */
    public static synchronized SolrozaApiService getInstance() {
        // Created on first use. The method is synchronized, so concurrent first calls still yield
        // one instance.
        if (cInstance == null) {
            cInstance = new SolrozaApiService();
        }
        return cInstance;
    }

    /**
     * Ruft die Konfiguration ab Impliziter Startpunkt der Arbeit
     *
     * @param pAndroidId     ID = android id
     * @param pDeviceDensity Density Wert
     * @param pActivity      Aufrufende Activity
     * @param pProgress      Das Progress Fenster
     * @param pCB            CallBack Listener für den aufrufenden
     */
    public void getConfiguration(String pAndroidId, String pDeviceDensity, AdvantextFragmentActivity pActivity,
                                 Progress pProgress, final SolrozaApiTaskResponseCallback pCB) {

        // The URL is resolved before the connection check, because the offline response also
        // reports it.
        String url = ApiSettingsManager.getInstance().getApiUrlConfig(pActivity);
        // device ID
        Map<String, String> requestParameters = new HashMap<String, String>();
        requestParameters.put("deviceid", pAndroidId);
        requestParameters.put("density", pDeviceDensity);

        // The task, and with it possibly a new http client, is created even when offline. In that
        // case the task is only passed to the callback and never executed.
        SolrozaApiAsyncTask apiTask = new ApiAsyncTaskConfig(pActivity, getHttpClient(pActivity),
                requestParameters, pProgress, new SolrozaApiTaskCallback() {

            @Override
            public void onLoadingError(String pUrl, SolrozaApiAsyncTask pCurrentTask, Exception pError) {
                // Any exception, including network failures, is reported with STATUS_CODE_PARSER
                // and the exception's message, which may be null.
                ApiResponse res = new ApiResponse();
                res.setStatus(new ApiStatus(ApiStatus.STATUS_CODE_PARSER, pError.getMessage()));
                pCB.onLoadingDone(pUrl, res, pCurrentTask);
            }

            @Override
            public void onLoadingDone(String pUrl, ApiResponse pResult, SolrozaApiAsyncTask pCurrentTask) {
                pCB.onLoadingDone(pUrl, pResult, pCurrentTask);

            }

            @Override
            public void onProgressUpdate(Progress pOverallProgress) {
                pCB.onProgressUpdate(pOverallProgress);
            }
        });

        // Offline, the caller gets a response with STATUS_CODE_CONNECTION_ERROR and the localized
        // no-connection text, delivered synchronously on the calling thread.
        if (!pActivity.getSolrozaApplication().isInternetConnection()) {
            ApiResponse response = new ApiResponse(new ApiStatus(ApiStatus.STATUS_CODE_CONNECTION_ERROR,
                    pActivity.getResources().getString(R.string.error_no_internet_connection)));
            pCB.onLoadingDone(url, response, apiTask);
        } else {
            // Online, the result arrives later through the wrapping callback.
            apiTask.execute(url);
        }

    }

    /**
     * Ruft den nötigen Authentifizierungsschlüssel ab.
     *
     * @param pDeviceId
     * @param pActivity
     * @param pProgress
     * @param pCB
     */
    public void getAuthentication(String pDeviceId, AdvantextFragmentActivity pActivity, Progress pProgress,
                                  final SolrozaApiTaskResponseCallback pCB) {
        String url = ApiSettingsManager.getInstance().getApiUrlAuth(pActivity);
        // device ID
        Map<String, String> requestParameters = new HashMap<String, String>();
        // Only the device id is sent, so the call depends on no earlier response.
        requestParameters.put("deviceid", pDeviceId);

        SolrozaApiAsyncTask apiTask = new ApiAsyncTaskAuth(pActivity, getHttpClient(pActivity),
                requestParameters, pProgress, new SolrozaApiTaskCallback() {

            @Override
            public void onLoadingError(String pUrl, SolrozaApiAsyncTask pCurrentTask, Exception pError) {
                ApiResponse res = new ApiResponse();
                // Failures reach the caller as a normal response with a parser status, never as a
                // separate error callback.
                res.setStatus(new ApiStatus(ApiStatus.STATUS_CODE_PARSER, pError.getMessage()));
                pCB.onLoadingDone(pUrl, res, pCurrentTask);
            }

            @Override
            public void onLoadingDone(String pUrl, ApiResponse pResult, SolrozaApiAsyncTask pCurrentTask) {
                pCB.onLoadingDone(pUrl, pResult, pCurrentTask);
            }

            @Override
            public void onProgressUpdate(Progress pOverallProgress) {
                pCB.onProgressUpdate(pOverallProgress);
            }
        });

        if (!pActivity.getSolrozaApplication().isInternetConnection()) {
            ApiResponse response = new ApiResponse(new ApiStatus(ApiStatus.STATUS_CODE_CONNECTION_ERROR, pActivity
                    .getResources().getString(R.string.error_no_internet_connection)));
            // The unexecuted task is passed along so callers can tell which request the response
            // belongs to.
            pCB.onLoadingDone(url, response, apiTask);
        } else {
            apiTask.execute(url);
        }
    }

    /**
     * Ruft die INIT Daten ab
     *
     * @param pDeviceId
     * @param pActivity
     * @param pProgress
     * @param pCB
     */
    public void getInit(final String pDeviceId, final AdvantextFragmentActivity pActivity, final Progress pProgress,
                        final SolrozaApiTaskResponseCallback pCB) {

        // Full initialisation and getIncrementalInit use the same URL and differ only in the task
        // class that handles the response.
        String url = ApiSettingsManager.getInstance().getApiUrlInit(pActivity);

        // device ID
        Map<String, String> requestParameters = new HashMap<String, String>();
        requestParameters.put("deviceid", pDeviceId);

        // ApiAsyncTaskInit receives the activity as its context and the shared client from
        // getHttpClient.
        SolrozaApiAsyncTask apiTask = new ApiAsyncTaskInit(pActivity, getHttpClient(pActivity),
                requestParameters, pProgress, new SolrozaApiTaskCallback() {

            @Override
            public void onLoadingError(String pUrl, SolrozaApiAsyncTask pCurrentTask, Exception pError) {
                ApiResponse res = new ApiResponse();
                res.setStatus(new ApiStatus(ApiStatus.STATUS_CODE_PARSER, pError.getMessage()));
                pCB.onLoadingDone(pUrl, res, pCurrentTask);
            }

            @Override
            public void onLoadingDone(String pUrl, ApiResponse pResult, SolrozaApiAsyncTask pCurrentTask) {
                pCB.onLoadingDone(pUrl, pResult, pCurrentTask);
            }

            @Override
            public void onProgressUpdate(Progress pOverallProgress) {
                pCB.onProgressUpdate(pOverallProgress);

            }
        });

        if (!pActivity.getSolrozaApplication().isInternetConnection()) {
            ApiResponse response = new ApiResponse(new ApiStatus(ApiStatus.STATUS_CODE_CONNECTION_ERROR, pActivity
                    .getResources().getString(R.string.error_no_internet_connection)));
            // Same offline short-cut as in the other calls. No request is sent.
            pCB.onLoadingDone(url, response, apiTask);
        } else {
            apiTask.execute(url);
        }
    }

    /**
     * Ruft die INIT Daten inkrementeill ab
     *
     * @param pDeviceId
     * @param pActivity
     * @param pProgress
     * @param pCB
     */
    public void getIncrementalInit(final String pDeviceId, final AdvantextFragmentActivity pActivity,
                                   final Progress pProgress, final SolrozaApiTaskResponseCallback pCB) {

        // Same endpoint as getInit. The incremental behaviour comes only from
        // ApiAsyncTaskIncrementalInit.
        String url = ApiSettingsManager.getInstance().getApiUrlInit(pActivity);

        // device ID
        Map<String, String> requestParameters = new HashMap<String, String>();
        requestParameters.put("deviceid", pDeviceId);

        // Separate task class for the incremental variant, with the same parameters as getInit.
        SolrozaApiAsyncTask apiTask = new ApiAsyncTaskIncrementalInit(pActivity, getHttpClient(pActivity),
                requestParameters, pProgress, new SolrozaApiTaskCallback() {

            @Override
            public void onLoadingError(String pUrl, SolrozaApiAsyncTask pCurrentTask, Exception pError) {
                ApiResponse res = new ApiResponse();
                res.setStatus(new ApiStatus(ApiStatus.STATUS_CODE_PARSER, pError.getMessage()));
                pCB.onLoadingDone(pUrl, res, pCurrentTask);
            }

            @Override
            public void onLoadingDone(String pUrl, ApiResponse pResult, SolrozaApiAsyncTask pCurrentTask) {
                pCB.onLoadingDone(pUrl, pResult, pCurrentTask);
            }

            @Override
            public void onProgressUpdate(Progress pOverallProgress) {
                pCB.onProgressUpdate(pOverallProgress);

            }
        });

        if (!pActivity.getSolrozaApplication().isInternetConnection()) {
            ApiResponse response = new ApiResponse(new ApiStatus(ApiStatus.STATUS_CODE_CONNECTION_ERROR, pActivity
                    .getResources().getString(R.string.error_no_internet_connection)));
            // Offline, the response is delivered at once and the task is discarded.
            pCB.onLoadingDone(url, response, apiTask);
        } else {
            apiTask.execute(url);
        }
    }

    /**
     * ruft die Initdata Daten ab
     *
     * @param pDeviceId
     * @param pDeviceName
     * @param pList
     * @param pLastId
     * @param pActivity
     * @param pProgress
     * @param pCB
     */
    public void getInitData(String pDeviceId, String pDeviceName, List<Integer> pList, Integer pLastId,
                            AdvantextFragmentActivity pActivity, Progress pProgress, final SolrozaApiTaskResponseCallback pCB) {

        String url = ApiSettingsManager.getInstance().getApiUrlInitData(pActivity);

        // device ID
        Map<String, String> requestParameters = new HashMap<String, String>();
        requestParameters.put("deviceid", pDeviceId);
        requestParameters.put("name", pDeviceName);
        // lastid is added only when given. For example, 42 is sent as "42", and a null value omits
        // the parameter.
        if (pLastId != null) {
            requestParameters.put("lastid", String.valueOf(pLastId));
        }

        // The id list is passed to the task itself, not to the request parameters.
        SolrozaApiAsyncTask apiTask = new ApiAsyncTaskInitData(pActivity, getHttpClient(pActivity),
                requestParameters, pList, pProgress, new SolrozaApiTaskCallback() {

            @Override
            public void onLoadingError(String pUrl, SolrozaApiAsyncTask pCurrentTask, Exception pError) {
                ApiResponse res = new ApiResponse();
                res.setStatus(new ApiStatus(ApiStatus.STATUS_CODE_PARSER, pError.getMessage()));
                pCB.onLoadingDone(pUrl, res, pCurrentTask);
            }

            @Override
            public void onLoadingDone(String pUrl, ApiResponse pResult, SolrozaApiAsyncTask pCurrentTask) {
                pCB.onLoadingDone(pUrl, pResult, pCurrentTask);
            }

            @Override
            public void onProgressUpdate(Progress pOverallProgress) {
                pCB.onProgressUpdate(pOverallProgress);
            }
        });

        if (!pActivity.getSolrozaApplication().isInternetConnection()) {
            ApiResponse response = new ApiResponse(new ApiStatus(ApiStatus.STATUS_CODE_CONNECTION_ERROR, pActivity
                    .getResources().getString(R.string.error_no_internet_connection)));
            // Offline, neither the id list nor lastid leaves the device.
            pCB.onLoadingDone(url, response, apiTask);
        } else {
            apiTask.execute(url);
        }
    }

    /**
     * Ruft die Update Daten ab
     *
     * @param pDeviceId
     * @param pRevision
     * @param pActivity
     * @param pProgress
     * @param pCB
     */
    public void getUpdateData(String pDeviceId, String pRevision, boolean pIsFirst, long pStartId, long pEndId,
                              AdvantextFragmentActivity pActivity, Progress pProgress, final SolrozaApiTaskResponseCallback pCB) {

        String url = ApiSettingsManager.getInstance().getApiUrlUpdateData(pActivity);

        // device ID
        Map<String, String> requestParameters = new HashMap<String, String>();
        requestParameters.put("deviceid", pDeviceId);
        // The revision string is sent as given, including a null value.
        requestParameters.put("rev", pRevision);
        // Sent as the text "true" or "false".
        requestParameters.put("isfirst", String.valueOf(pIsFirst));
        // Ids of 0 or below omit the parameter. For example, pStartId=0 and pEndId=500 send only
        // stopid=500.
        if (pStartId > 0) {
            requestParameters.put("startid", String.valueOf(pStartId));
        }
        if (pEndId > 0) {
            // The end id is sent under the name "stopid".
            requestParameters.put("stopid", String.valueOf(pEndId));
        }

        // ApiAsyncTaskUpdateData receives only the parameter map built above.
        SolrozaApiAsyncTask apiTask = new ApiAsyncTaskUpdateData(pActivity, getHttpClient(pActivity),
                requestParameters, pProgress, new SolrozaApiTaskCallback() {

            @Override
            public void onLoadingError(String pUrl, SolrozaApiAsyncTask pCurrentTask, Exception pError) {
                ApiResponse res = new ApiResponse();
                res.setStatus(new ApiStatus(ApiStatus.STATUS_CODE_PARSER, pError.getMessage()));
                pCB.onLoadingDone(pUrl, res, pCurrentTask);
            }

            @Override
            public void onLoadingDone(String pUrl, ApiResponse pResult, SolrozaApiAsyncTask pCurrentTask) {
                pCB.onLoadingDone(pUrl, pResult, pCurrentTask);
            }

            @Override
            public void onProgressUpdate(Progress pOverallProgress) {
                pCB.onProgressUpdate(pOverallProgress);
            }
        });

        if (!pActivity.getSolrozaApplication().isInternetConnection()) {
            ApiResponse response = new ApiResponse(new ApiStatus(ApiStatus.STATUS_CODE_CONNECTION_ERROR, pActivity
                    .getResources().getString(R.string.error_no_internet_connection)));
            // Offline, no update is requested and the caller gets the connection-error response.
            pCB.onLoadingDone(url, response, apiTask);
        } else {
            apiTask.execute(url);
        }
    }

    /**
     * Sendet die Daten zum Server Post Daten => postet alle Daten
     *
     * @param pDeviceId
     * @param pRevision
     * @param pActivity
     * @param pProgress
     * @param pCB
     */
    public void postChangeData(String pDeviceId, String pRevision, AdvantextFragmentActivity pActivity,
                               Progress pProgress, final SolrozaApiTaskResponseCallback pCB) {

        // The bulk post and postSingleChangeData share this URL and the same deviceid and rev
        // parameters.
        String url = ApiSettingsManager.getInstance().getApiUrlChangeData(pActivity);

        // device ID
        Map<String, String> requestParameters = new HashMap<String, String>();
        requestParameters.put("deviceid", pDeviceId);
        requestParameters.put("rev", pRevision);

        // The change data itself is not passed in here. Only the task class determines what is
        // posted.
        SolrozaApiAsyncTask apiTask = new ApiAsyncTaskChangeData(pActivity, getHttpClient(pActivity),
                requestParameters, pProgress, new SolrozaApiTaskCallback() {

            @Override
            public void onLoadingError(String pUrl, SolrozaApiAsyncTask pCurrentTask, Exception pError) {
                ApiResponse res = new ApiResponse();
                res.setStatus(new ApiStatus(ApiStatus.STATUS_CODE_PARSER, pError.getMessage()));
                pCB.onLoadingDone(pUrl, res, pCurrentTask);
            }

            @Override
            public void onLoadingDone(String pUrl, ApiResponse pResult, SolrozaApiAsyncTask pCurrentTask) {
                pCB.onLoadingDone(pUrl, pResult, pCurrentTask);
            }

            @Override
            public void onProgressUpdate(Progress pOverallProgress) {
                pCB.onProgressUpdate(pOverallProgress);
            }
        });

        if (!pActivity.getSolrozaApplication().isInternetConnection()) {
            ApiResponse response = new ApiResponse(new ApiStatus(ApiStatus.STATUS_CODE_CONNECTION_ERROR, pActivity
                    .getResources().getString(R.string.error_no_internet_connection)));
            // Offline, nothing is posted.
            pCB.onLoadingDone(url, response, apiTask);
        } else {
            apiTask.execute(url);
        }
    }

    /**
     * Sendet die einzelnen Änderungen zum Server
     *
     * @param pDeviceId
     * @param pRevision
     * @param pChangeData
     * @param pActivity
     * @param pProgress
     * @param pCB
     */
    public void postSingleChangeData(String pDeviceId, String pRevision, ChangeModelData pChangeData,
                                     AdvantextFragmentActivity pActivity, Progress pProgress, final SolrozaApiTaskResponseCallback pCB) {

        String url = ApiSettingsManager.getInstance().getApiUrlChangeData(pActivity);

        // device ID
        Map<String, String> requestParameters = new HashMap<String, String>();
        requestParameters.put("deviceid", pDeviceId);
        requestParameters.put("rev", pRevision);

        // Unlike postChangeData, the single change record is handed to the task along with the
        // parameters.
        SolrozaApiAsyncTask apiTask = new ApiAsyncTaskPostSingleChangeData(pActivity, getHttpClient(pActivity),
                requestParameters, pChangeData, pProgress, new SolrozaApiTaskCallback() {

            @Override
            public void onLoadingError(String pUrl, SolrozaApiAsyncTask pCurrentTask, Exception pError) {
                ApiResponse res = new ApiResponse();
                res.setStatus(new ApiStatus(ApiStatus.STATUS_CODE_PARSER, pError.getMessage()));
                pCB.onLoadingDone(pUrl, res, pCurrentTask);
            }

            @Override
            public void onLoadingDone(String pUrl, ApiResponse pResult, SolrozaApiAsyncTask pCurrentTask) {
                pCB.onLoadingDone(pUrl, pResult, pCurrentTask);
            }

            @Override
            public void onProgressUpdate(Progress pOverallProgress) {
                pCB.onProgressUpdate(pOverallProgress);
            }
        });

        if (!pActivity.getSolrozaApplication().isInternetConnection()) {
            ApiResponse response = new ApiResponse(new ApiStatus(ApiStatus.STATUS_CODE_CONNECTION_ERROR, pActivity
                    .getResources().getString(R.string.error_no_internet_connection)));
            // Offline, the change record is not sent.
            pCB.onLoadingDone(url, response, apiTask);
        } else {
            apiTask.execute(url);
        }
    }

    /**
     * Sendet die Log Daten der App zum Server
     *
     * @param pDeviceId
     * @param pActivity
     * @param pProgress
     * @param pCB
     */
    public void postAppLogData(String pDeviceId, final AdvantextFragmentActivity pActivity, Progress pProgress,
                               final SolrozaApiTaskResponseCallback pCB) {
        String url = ApiSettingsManager.getInstance().getApiUrlAppLogData(pActivity);

        // device ID
        Map<String, String> requestParameters = new HashMap<String, String>();
        requestParameters.put("deviceid", pDeviceId);

        // ApiAsyncTaskAppLogData reads the stored logs as the POST body and deletes them after a
        // successful response.
        SolrozaApiAsyncTask apiTask = new ApiAsyncTaskAppLogData(pActivity, getHttpClient(pActivity),
                requestParameters, pProgress, new SolrozaApiTaskCallback() {

            @Override
            public void onLoadingError(String pUrl, SolrozaApiAsyncTask pCurrentTask, Exception pError) {
                ApiResponse res = new ApiResponse();
                res.setStatus(new ApiStatus(ApiStatus.STATUS_CODE_PARSER, pError.getMessage()));
                // A failed upload goes through onLoadingError and never reaches parse, so the
                // local log entries stay stored for a later attempt.
                pCB.onLoadingDone(pUrl, res, pCurrentTask);

            }

            @Override
            public void onLoadingDone(String pUrl, ApiResponse pResult, SolrozaApiAsyncTask pCurrentTask) {
                pCB.onLoadingDone(pUrl, pResult, pCurrentTask);

            }

            @Override
            public void onProgressUpdate(Progress pOverallProgress) {
                pCB.onProgressUpdate(pOverallProgress);

            }
        });

        if (!pActivity.getSolrozaApplication().isInternetConnection()) {
            ApiResponse response = new ApiResponse(new ApiStatus(ApiStatus.STATUS_CODE_CONNECTION_ERROR, pActivity
                    .getResources().getString(R.string.error_no_internet_connection)));
            // Offline, the logs are neither read nor deleted.
            pCB.onLoadingDone(url, response, apiTask);
        } else {
            apiTask.execute(url);
        }
    }
}
