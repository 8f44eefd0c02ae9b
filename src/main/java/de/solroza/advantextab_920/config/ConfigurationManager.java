/*
 * Stores the server-supplied configuration in shared preferences through the inherited read and
 * write helpers and hands it back in usable form. Logos are kept as Base64 text and decoded to
 * Bitmaps on every read, and the two TeamViewer IDs come back as the stored strings. One lazily
 * created instance is shared through getInstance.
 */
package de.solroza.advantextab_920.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import de.solroza.advantextab_920.api.model.Configuration;
import de.solroza.advantextab_920.app.SolrozaSharedPreferences;

/**
 * 
 * Verwaltet die in den SharedPreferences hinterlegten Konfigurationsdaten.
 * 
 */
public class ConfigurationManager extends SolrozaSharedPreferences {

	private static ConfigurationManager cInstance = null;

	// LOG TAG
	private static final String TAG = ConfigurationManager.class.getName();

	/**
	 * Private, so instances come only from getInstance.
	 */
	private ConfigurationManager() {

	}

	public synchronized static ConfigurationManager getInstance() {

		if (cInstance == null) {
			cInstance = new ConfigurationManager();
		}
		return cInstance;
	}

	/**
	 * Speichert die übergebene Konfiguration.
	 */
	public void setConfiguration(Context context, Configuration configuration) {
		// A null configuration leaves every stored value unchanged; otherwise the four values are
		// written from it.
		if (configuration != null) {
			writeLogoHeader(context, configuration.getLogoHeader());
			writeLogoBackground(context, configuration.getLogoBackground());
			writeTeamViewerCustomApiID(context, configuration.getTeamViewerCustomApiID());
			writeTeamViewerCustomConfigID(context, configuration.getTeamViewerCustomConfigID());
		}
	}

	/**
	 * Liefert das Header-Logo als Bitmap.
	 */
	public Bitmap getLogoHeaderAsBitmap(Context context) {
		try {
			String logoHeaderBase64 = readLogoHeader(context);
			// Returns null when no logo is stored or decoding fails, so callers must handle a
			// missing image.
			if (logoHeaderBase64 != null) {
				return base64ToBitmap(logoHeaderBase64);
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception  when reading logo header base64 from preferences!", e);
		}
		return null;
	}

	/**
	 * Liefert das Hintergrund-Logo als Bitmap.
	 */
	public Bitmap getLogoBackgroundAsBitmap(Context context) {
		try {
			String logoBackgroundBase64 = readLogoBackground(context);
			if (logoBackgroundBase64 != null) {
				return base64ToBitmap(logoBackgroundBase64);
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception  when reading logo background base64 from preferences!", e);
		}
		return null;
	}

	/**
	 * Liefert die customized TeamViewer API ID als String.
	 */
	public String getCustomTeamViewerApiID(Context context) {
		return readTeamViewerCustomApiID(context);
	}

	/**
	 * Liefert die customized TeamViewer Config ID als String.
	 */
	public String getCustomTeamViewerConfigID(Context context) {
		return readTeamViewerCustomConfigID(context);
	}

	/**
	 * Liefert ein konvertiertes Bild als Bitmap
	 */
	private Bitmap base64ToBitmap(String base64) {
		if (base64 != null) {
			try {
				// Base64.decode throws IllegalArgumentException on malformed input, which the
				// catch turns into a null result, while BitmapFactory.decodeByteArray itself
				// returns null when the bytes are not a decodable image.
				byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
				Bitmap logo = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
				return logo;
			} catch (Exception e) {
				Log.e(TAG, "Exception  when reading logo background base64 from preferences!", e);
			}
		}
		return null;
	}

}
