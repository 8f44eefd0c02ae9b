/*
 * Reads and writes single app settings and session values on the device: sync revision and
 * timestamp, device and user identity, login state, language, API server settings, logo values,
 * two custom ID strings and a sync-message flag. Each write method opens an editor, puts one value
 * and commits it, so the value is stored by the time the method returns. Each read returns a fixed
 * default when the key is absent: null for strings and the timestamp, -1 for user ID and login
 * state, and false for the sync-message flag. The class is abstract and its accessors protected,
 * so they are reached from subclasses or this package.
 */
package de.solroza.advantextab_920.app;

import android.content.Context;
import android.content.SharedPreferences;

import de.solroza.advantextab_920.util.DateUtils;

import java.util.Date;

/**
 * Every accessor opens the same private preferences file, PREFERENCES_NAME_SOLROZA_TAB. Each key
 * string below is the name stored on the device, so renaming a key or the file leaves values
 * already saved there unreadable.
 */
public abstract class SolrozaSharedPreferences {
	/**
	 * Public, so any code in the app can open this file by name and see the same values as these
	 * accessors.
	 */
	public static final String PREFERENCES_NAME_SOLROZA_TAB = "preferencesnameadvantextab";

	/**
	 * The private keys are reachable only through the accessors below. The keys from the custom
	 * API ID onward are public, so other code can read them by name as well.
	 */
	private static final String SHARED_PREFS_FIELD_TIMESTAMP = "timestamp";
	private static final String SHARED_PREFS_FIELD_REVISION_NUMBER = "revisionnumber";
	private static final String SHARED_PREFS_FIELD_DEVICE_ID = "deviceid";
	private static final String SHARED_PREFS_FIELD_USER_NAME = "username";
	private static final String SHARED_PREFS_FIELD_HASHED_PASSWORD = "hashedpassword";
	private static final String SHARED_PREFS_FIELD_LOGIN_STATE = "loginstate";
	private static final String SHARED_PREFS_FIELD_LANGUAGE_ISO = "languageiso";
	private static final String SHARED_PREFS_FIELD_USER_ID = "userid";
	private static final String SHARED_PREFS_FIELD_API_SERVER = "api.server";
	private static final String SHARED_PREFS_FIELD_API_PORT = "api.port";
	private static final String SHARED_PREFS_FIELD_API_PROTOCOL = "api.protocol";
	public static final String SHARED_PREFS_FIELD_TEAMVIEWER_CUSTOM_APIID = "teamviewer.customapiid";
	public static final String SHARED_PREFS_FIELD_TEAMVIEWER_CUSTOM_CONFIGID = "teamviewer.customconfigid";
	public static final String SHARED_PREFS_FIELD_LOGO_BACKGROUND = "logo.background";
	public static final String SHARED_PREFS_FIELD_LOGO_HEADER = "logo.header";
	public static final String SHARED_PREFS_FIELD_IS_SYNC_MESSAGE_SHOWN = "is.sync.message.shown";

	/**
	 * commit writes to storage before returning and blocks the calling thread until then. A null
	 * revisionNumber removes the key, so a later read returns the null default.
	 */
	protected void writeRevisionNumber(Context context, String revisionNumber) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(SHARED_PREFS_FIELD_REVISION_NUMBER, revisionNumber);
		editor.commit();
	}

	/**
	 * Null when nothing has been written or the value was removed.
	 */
	protected String readRevisionNumber(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		return sharedPreferences.getString(SHARED_PREFS_FIELD_REVISION_NUMBER, null);
	}

	/**
	 * The Date is kept as text produced by DateUtils, not as milliseconds. readTimestamp gets back
	 * only what that format retains and relies on parseDateTime accepting it.
	 */
	protected void writeTimestamp(Context context, Date timestamp) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(SHARED_PREFS_FIELD_TIMESTAMP, DateUtils.getInstance().formatDateTime(timestamp));
		editor.commit();
	}

	protected Date readTimestamp(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		String timestampString = sharedPreferences.getString(SHARED_PREFS_FIELD_TIMESTAMP, null);
		// An absent key yields null without calling the parser; a stored string goes through
		// parseDateTime, whose handling of unreadable text decides the result.
		Date timestamp = timestampString != null ? DateUtils.getInstance().parseDateTime(timestampString) : null;
		return timestamp;
	}

	/**
	 * Overwrites any earlier device ID, since the file holds one value per key.
	 */
	protected void writeDeviceId(Context context, String deviceId) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(SHARED_PREFS_FIELD_DEVICE_ID, deviceId);
		editor.commit();
	}

	protected String readDeviceId(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		return sharedPreferences.getString(SHARED_PREFS_FIELD_DEVICE_ID, null);
	}

	/**
	 * Written as a string; a later writeUsername replaces it, and a null removes the key.
	 */
	protected void writeUsername(Context context, String username) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(SHARED_PREFS_FIELD_USER_NAME, username);
		editor.commit();
	}

	protected String readUsername(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		return sharedPreferences.getString(SHARED_PREFS_FIELD_USER_NAME, null);
	}

	/**
	 * Returns -1 when no ID was ever written, so a stored -1 cannot be told apart from an absent
	 * one. getInt throws ClassCastException if the key holds a non-int, so this key must always be
	 * written with putInt, as writeUserId does.
	 */
	protected int readUserId(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(SHARED_PREFS_FIELD_USER_ID, -1);
	}

	/**
	 * putInt here pairs with getInt in readUserId.
	 */
	protected void writeUserId(Context context, int userid) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(SHARED_PREFS_FIELD_USER_ID, userid);
		editor.commit();
	}

	/**
	 * Stores the string exactly as passed; this method does no hashing of its own.
	 */
	protected void writeHashedPassword(Context context, String password) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(SHARED_PREFS_FIELD_HASHED_PASSWORD, password);
		editor.commit();
	}

	protected String readHashedPassword(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		return sharedPreferences.getString(SHARED_PREFS_FIELD_HASHED_PASSWORD, null);
	}

	/**
	 * Stored as a plain int. readLoginState returns -1 when none was saved, so -1 also reads as
	 * not set.
	 */
	protected void writeLoginState(Context context, int loginstate) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(SHARED_PREFS_FIELD_LOGIN_STATE, loginstate);
		editor.commit();
	}

	protected int readLoginState(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(SHARED_PREFS_FIELD_LOGIN_STATE, -1);
	}

	/**
	 * A null languageIso removes the key, and readLanguageIso then returns null.
	 */
	protected void writeLanguageIso(Context context, String languageIso) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(SHARED_PREFS_FIELD_LANGUAGE_ISO, languageIso);
		editor.commit();
	}

	protected String readLanguageIso(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		return sharedPreferences.getString(SHARED_PREFS_FIELD_LANGUAGE_ISO, null);
	}

	/**
	 * Server, port and protocol are three separate keys, each written with its own commit, so a
	 * read between those calls can see a mix of old and new values.
	 */
	protected void writeApiServer(Context context, String apiServer) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(SHARED_PREFS_FIELD_API_SERVER, apiServer);
		editor.commit();
	}

	protected String readApiServer(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		return sharedPreferences.getString(SHARED_PREFS_FIELD_API_SERVER, null);
	}

	/**
	 * The port is kept as a string, not an int, and readApiPort returns it the same way.
	 */
	protected void writeApiPort(Context context, String apiPort) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(SHARED_PREFS_FIELD_API_PORT, apiPort);
		editor.commit();
	}

	protected String readApiPort(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		return sharedPreferences.getString(SHARED_PREFS_FIELD_API_PORT, null);
	}

	/**
	 * Null when no protocol was stored.
	 */
	protected String readApiProtocol(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		return sharedPreferences.getString(SHARED_PREFS_FIELD_API_PROTOCOL, null);
	}

	protected void writeApiProtocol(Context context, String apiPort) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(SHARED_PREFS_FIELD_API_PROTOCOL, apiPort);
		editor.commit();
	}

	/**
	 * The logo value is stored as an opaque string; this class neither checks nor converts it.
	 */
	protected void writeLogoBackground(Context context, String logoBackground) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(SHARED_PREFS_FIELD_LOGO_BACKGROUND, logoBackground);
		editor.commit();
	}

	protected String readLogoBackground(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		return sharedPreferences.getString(SHARED_PREFS_FIELD_LOGO_BACKGROUND, null);
	}

	/**
	 * Same storage rules as the background logo, under its own key.
	 */
	protected void writeLogoHeader(Context context, String logoHeader) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(SHARED_PREFS_FIELD_LOGO_HEADER, logoHeader);
		editor.commit();
	}

	protected String readLogoHeader(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		return sharedPreferences.getString(SHARED_PREFS_FIELD_LOGO_HEADER, null);
	}

	/**
	 * The two custom ID keys are public constants, so their stored values can also be read
	 * straight from the preferences file by key.
	 */
	protected void writeTeamViewerCustomApiID(Context context, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(SHARED_PREFS_FIELD_TEAMVIEWER_CUSTOM_APIID, value);
		editor.commit();
	}

	protected String readTeamViewerCustomApiID(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		return sharedPreferences.getString(SHARED_PREFS_FIELD_TEAMVIEWER_CUSTOM_APIID, null);
	}

	protected void writeTeamViewerCustomConfigID(Context context, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(SHARED_PREFS_FIELD_TEAMVIEWER_CUSTOM_CONFIGID, value);
		editor.commit();
	}

	protected String readTeamViewerCustomConfigID(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		return sharedPreferences.getString(SHARED_PREFS_FIELD_TEAMVIEWER_CUSTOM_CONFIGID, null);
	}

	/**
	 * putBoolean pairs with getBoolean in readIsSyncMessageShown; writing any other type under
	 * this key would make that read throw.
	 */
	protected void writeIsSyncMessageShown(Context context, boolean isSyncMessageShown) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(SHARED_PREFS_FIELD_IS_SYNC_MESSAGE_SHOWN, isSyncMessageShown);
		editor.commit();
	}

	/**
	 * false when never written, so a fresh install reads as not yet shown.
	 */
	protected boolean readIsSyncMessageShown(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME_SOLROZA_TAB, Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(SHARED_PREFS_FIELD_IS_SYNC_MESSAGE_SHOWN, false);
	}
}
