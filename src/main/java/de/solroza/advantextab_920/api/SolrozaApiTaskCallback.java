package de.solroza.advantextab_920.api;

import de.solroza.advantextab_920.api.model.ApiResponse;
import de.solroza.advantextab_920.ui.model.Progress;

/**
 * Interface für die Kommunikation mit den AsyncTasks
 * 
 * 
 */
public interface SolrozaApiTaskCallback {

    /**
     * Erfolgreiche beendung der Asynchronen Anfrage
     * 
     * @param pUrl
     *            die Service URL
     * @param pResult
     *            das Ergebnis vom Server
     * @param pCurrentTask
     *            Der aktuelle task
     */
    public void onLoadingDone(String pUrl, ApiResponse pResult, SolrozaApiAsyncTask pCurrentTask);

    /**
     * Anfrage war wegen Fehler nicht erfolgreich
     * 
     * @param pUrl
     *            die Service URL
     * @param pCurrentTask
     *            Der aktuelle task
     * @param pError
     *            Die Erzeugte Ausnahme
     */
    public void onLoadingError(String pUrl, SolrozaApiAsyncTask pCurrentTask, Exception pError);

    /**
     * Update des Vorgangs
     * 
     * @param pOverallProgress
     *            Daten des Vorgangs
     */
    public void onProgressUpdate(Progress pOverallProgress);

}
