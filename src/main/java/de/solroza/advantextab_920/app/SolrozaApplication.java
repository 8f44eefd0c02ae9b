package de.solroza.advantextab_920.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import de.solroza.advantextab_920.app.acra.SolrozaAcraReportSender;
import de.solroza.advantextab_920.app.i8n.LanguageManager;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

/**
 * Application der App. Registriert beim Start ACRA mit dem eigenen Report Sender, der Fehlerberichte
 * in der App-Log-Tabelle speichert, und stellt die App-Sprache ein.
 *
 * ACRA 4.5 verlangt formKey in der Annotation; ohne formUri und mailTo richtet ACRA keinen eigenen
 * Sender ein. Der Modus bleibt SILENT (Standard), so braucht ACRA keine Dialog- oder Toast-Ressourcen.
 */
@ReportsCrashes(formKey = "")
public class SolrozaApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

		ACRA.init(this);
		ACRA.getErrorReporter().setReportSender(new SolrozaAcraReportSender(this));

		LanguageManager.getInstance().syncLocaleAndLanguage(this);
	}

	/**
	 * Liefert, ob das Gerät gerade eine Netzwerkverbindung hat.
	 */
	public boolean isInternetConnection() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		}
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
}
