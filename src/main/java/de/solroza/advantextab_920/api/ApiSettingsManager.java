/*
 * Builds the web API base URL from three stored preferences (protocol, server and port) and
 * appends a fixed path for each service. Reading and writing go through the helpers of
 * SolrozaSharedPreferences, and getInstance hands out one shared instance. setApiUrl stores all
 * three values, and the URL getters read them back on every call, so the next call sees any
 * change.
 */
package de.solroza.advantextab_920.api;

import android.content.Context;
import android.text.TextUtils;

import de.solroza.advantextab_920.app.SolrozaSharedPreferences;

/**
 * ApiSettingsManager
 * 	Managed alle Einstellungen bzgl. web api (url, port etc.)
 *
 */
public class ApiSettingsManager extends SolrozaSharedPreferences {
	/**
	 * Created lazily in getInstance, which is synchronized so two threads cannot each create an
	 * instance.
	 */
	private static ApiSettingsManager cInstance = null;

	
	/**
	 * public
	 */
	public static final String API_BASIC_AUTH_USER = "YOUR_API_USER";
	public static final String API_BASIC_AUTH_PW = "YOUR_API_PASSWORD";
	public static final String API_PROTOCOL_HTTP = "http://";
	public static final String API_PROTOCOL_HTTPS = "https://";
	/**
	 * Used only by getApiPort when no port is stored. getApiUrl reads the raw preference, so an
	 * unset port gives a URL with no ":port" part.
	 */
	public static final String API_DEFAULT_PORT = "60122";
	public static final int API_TIMEOUT_CONNECTION = 10000;			//timeout for connection
	public static final int API_APP_VERSION = 1;
	
	/**
	 * die urls der webservices
	 */
	private static final String API_URL_GET_INIT = "/init";
	/**
	 * Each path starts with a slash and is appended straight to the base from getApiUrl, so a
	 * stored server ending in "/" would produce a double slash.
	 */
	private static final String API_URL_GET_INIT_DATA = "/tbl"; 
	private static final String API_URL_GET_UPDATE_DATA = "/upd";
	private static final String API_URL_POST_CHANGE_DATA = "/chg";
	private static final String API_URL_POST_APP_LOG_DATA = "/log";
	private static final String API_URL_GET_IMAGE = "/img";
	private static final String API_URL_GET_DOC = "/doc";
	private static final String API_URL_GET_AUTH = "/auth";
	private static final String API_URL_GET_CONFIG = "/cfg";
	
	private ApiSettingsManager() {
	}
	
	public static synchronized ApiSettingsManager getInstance() {
		if (cInstance == null) {
			cInstance = new ApiSettingsManager();
		}
		return cInstance;
	}
	
	protected String getApiUrl(Context context) {
		String protocol = readApiProtocol(context);
		String server = readApiServer(context);
		String port = readApiPort(context);
		
		if (TextUtils.isEmpty(server) || TextUtils.isEmpty(protocol)) {
			return "";
		}
		
		//append port, if exists
		if (!TextUtils.isEmpty(port)) {
			server += ":" + port; 
		}
		
		return protocol + server;
	}
	
	protected String getApiSecure(Context context) {
		String server = readApiServer(context);
		
		if (server == null) {
			server = "";
		}
		
		return server;
	}


	/**
	 * ###################### Getter/Setter ######################
	 */

	public String getApiServer(Context context) {
		String server = readApiServer(context);
		
		if (server == null) {
			server = "";
		}
		
		return server;
	}
	
	public String getApiPort(Context context) {
		String port = readApiPort(context);
		// Only null falls back to the default; a stored empty string is returned unchanged.
		if (port == null) {
			port = API_DEFAULT_PORT;
		}
		
		return port;
	}
	
	public boolean isApiSecure(Context context) {
		String protocol = readApiProtocol(context);
		
		if (protocol == null) {
			return false;
		}
		else {
			return protocol.equals(API_PROTOCOL_HTTPS);
		}
	}
	
	public void setApiUrl(Context context, String server, String port, boolean isSecure) {
		writeApiServer(context, server);
		writeApiPort(context, port);
		
		// The flag is stored as a full protocol prefix, which getApiUrl puts in front of the
		// server as it is and isApiSecure compares against.
		if (isSecure) {
			writeApiProtocol(context, API_PROTOCOL_HTTPS);
		}
		else {
			writeApiProtocol(context, API_PROTOCOL_HTTP);
		}
	}
	
	/**
	 * Liefert die URL für den Webservice aus
	 */
	public String getApiUrlInit(Context context) {
		return getApiUrl(context) + API_URL_GET_INIT;
	}
	public String getApiUrlInitData(Context context) {
		return getApiUrl(context) + API_URL_GET_INIT_DATA;
	}
	public String getApiUrlUpdateData(Context context) {
		return getApiUrl(context) + API_URL_GET_UPDATE_DATA;
	}
	public String getApiUrlChangeData(Context context) {
		return getApiUrl(context) + API_URL_POST_CHANGE_DATA;
	}
	public String getApiUrlAppLogData(Context context) {
		return getApiUrl(context) + API_URL_POST_APP_LOG_DATA;
	}
	public String getApiUrlImage(Context context) {
		return getApiUrl(context) + API_URL_GET_IMAGE;
	}
	public String getApiUrlDocument(Context context) {
		return getApiUrl(context) + API_URL_GET_DOC;
	}
	public String getApiUrlAuth(Context context) {
		return getApiUrl(context) + API_URL_GET_AUTH;
	}
	public String getApiUrlConfig(Context context) {
		return getApiUrl(context) + API_URL_GET_CONFIG;
	}
}
