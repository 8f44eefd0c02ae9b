/*
 * Stores each crash report that ACRA hands to send as a FATAL entry in the local app log table. It
 * writes the entry through AppLogDAO and does not transmit it anywhere.
 */
package de.solroza.advantextab_920.app.acra;

import android.util.Log;

import de.solroza.advantextab_920.app.SolrozaApplication;
import de.solroza.advantextab_920.data.dao.AppLogDAO;
import de.solroza.advantextab_920.data.model.AppLog;

import java.util.Date;

import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

/**
 * Diese Klasse wird von ACRA verwendet, um Fehlerberichte zu verarbeiten.
 * 
 * \n Die Klasse speichert das Protokoll in der SQLite Datenbank.
 * 
 */
public class SolrozaAcraReportSender implements ReportSender {

	private static final String TAG = SolrozaAcraReportSender.class.getName();

	private SolrozaApplication mApplication;

	public SolrozaAcraReportSender(SolrozaApplication application) {
		mApplication = application;
	}

	@Override
	public void send(CrashReportData report) throws ReportSenderException {

		// Fehler in der App-Log-Tabelle speichern
		AppLogDAO appLogDao = null;
		try {
			// The DAO is built inside the try, so a failing constructor is caught as well and
			// leaves appLogDao null, which the finally block checks before closing.
			appLogDao = new AppLogDAO(mApplication.getApplicationContext());
			appLogDao.openToWrite();
			AppLog appLog = (AppLog) appLogDao.getNewModel();
			// The new row takes its ID from the DAO before addOrUpdate stores it.
			appLog.setId(appLogDao.getNewId());
			appLog.setSchreibZeitstempel(new Date().getTime());
			appLog.setCategory("UNKNOWN");
			appLog.setLevel("FATAL");
			appLog.setMessage(report.toString());
			appLogDao.addOrUpdate(appLog);
		} catch (Exception e) {
			Log.e(TAG, "Exception when saving error log in database!", e);
		} finally {
			if (appLogDao != null) {
				appLogDao.close();
			}
		}
	}
}
