package de.solroza.advantextab_920.api;

import de.solroza.advantextab_920.api.model.ApiResponse;
import de.solroza.advantextab_920.ui.model.Progress;

/**
 * Interface für die Kommunikation mit dem Aufrufenden
 * 
 *
 */
public interface SolrozaApiTaskResponseCallback {
    
    /**
     * Beendung der Arbeit - ergebnis zurückgeben
     * 
     * @param pUrl Die Service URL
     * @param pResult das Ergebnis der Anfrage
     * @param pCurrentTask Der aktuelle Task
     */
    public void onLoadingDone(String pUrl, ApiResponse pResult, SolrozaApiAsyncTask pCurrentTask);
    
    /**
     * Update für den Vorgang
     * 
     * @param pOverallProgress Der aktuelle Fortschritt des Prozesses
     */
    public void onProgressUpdate(Progress pOverallProgress);

}
