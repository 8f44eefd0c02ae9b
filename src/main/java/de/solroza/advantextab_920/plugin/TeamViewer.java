package de.solroza.advantextab_920.plugin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Fernwartung: startet die TeamViewer QuickSupport App, oder führt zu ihrer Installation, wenn sie
 * fehlt.
 *
 * On Android 11 and later the package is only visible to the PackageManager when the manifest
 * declares it in a queries element.
 */
public class TeamViewer {

	private static final String TAG = TeamViewer.class.getSimpleName();

	/**
	 * Package name of the QuickSupport app.
	 */
	private static final String QS_PACKAGE_NAME = "com.teamviewer.quicksupport.market";

	/**
	 * Liefert, ob QuickSupport installiert ist und gestartet werden kann.
	 */
	public static boolean checkQSInstalled(Context context) {
		return context.getPackageManager().getLaunchIntentForPackage(QS_PACKAGE_NAME) != null;
	}

	/**
	 * Startet QuickSupport. Does nothing if the app is not installed.
	 */
	public static void openQS(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(QS_PACKAGE_NAME);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Öffnet die Store-Seite von QuickSupport zur Installation.
	 */
	public static void installQS(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + QS_PACKAGE_NAME));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// No app on the device handles market links.
			Log.w(TAG, "No app found to install QuickSupport!", e);
		}
	}
}
