/*
 * Receives progress, an error status or completion of syncPostOnly, with the returned model, or
 * null when the result was not a model.
 */
package de.solroza.advantextab_920.sync;

import de.solroza.advantextab_920.api.model.ApiStatus;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.ui.model.Progress;

public interface SolrozaSyncManagerSinglePostCallback {

	public void onSyncProgressUpdate(Progress progress);
	
	public void onSyncError(ApiStatus status);
	
	public void onSyncDone(SolrozaModel solrozaModel);
	
}
