/*
 * Runs the server sync as a chain of asynchronous API calls, where each response callback starts
 * the next step; the revision number and sync timestamp are kept in shared preferences. With no
 * stored revision number, sync downloads every table of the init data page by page. With one, it
 * fetches incremental init data, downloads any tables listed there, posts local change data and
 * pages through update data. The revision number is written only after all init tables or an
 * update page finish, so a first sync that stops early starts over with the full init.
 */
package de.solroza.advantextab_920.sync;

import android.content.Context;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.api.SolrozaApiAsyncTask;
import de.solroza.advantextab_920.api.SolrozaApiService;
import de.solroza.advantextab_920.api.SolrozaApiTaskResponseCallback;
import de.solroza.advantextab_920.api.model.ApiResponse;
import de.solroza.advantextab_920.api.model.ApiStatus;
import de.solroza.advantextab_920.api.model.InitData;
import de.solroza.advantextab_920.api.model.Tabelle;
import de.solroza.advantextab_920.app.SolrozaSharedPreferences;
import de.solroza.advantextab_920.app.AdvantextFragmentActivity;
import de.solroza.advantextab_920.data.dao.SolrozaDAO;
import de.solroza.advantextab_920.data.dao.SolrozaDAOException;
import de.solroza.advantextab_920.data.dao.ChangeModelDataDAO;
import de.solroza.advantextab_920.data.dao.DAOFactory;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.ChangeModelData;
import de.solroza.advantextab_920.login.LoginManager;
import de.solroza.advantextab_920.ui.model.Progress;
import de.solroza.advantextab_920.ui.model.SyncState;
import de.solroza.advantextab_920.util.DateUtils;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SolrozaSyncManager extends SolrozaSharedPreferences {

	private static final String TAG = SolrozaSyncManager.class.getName();

	private static SolrozaSyncManager cInstance;

	private SolrozaSyncManager() {
		super();
	}

	/**
	 * Synchronized so that concurrent first calls share one instance.
	 */
	public synchronized static SolrozaSyncManager getInstance() {
		if (cInstance == null) {
			cInstance = new SolrozaSyncManager();
		}
		return cInstance;
	}

	/**
	 * Collects every pending ChangeModelData row plus the stored timestamp, revision number and
	 * message flag. Any exception returns what was filled so far, and the DAO is closed in every
	 * case.
	 */
	public SyncState getSyncState(Context c) {
		SyncState syncState = new SyncState();
		ChangeModelDataDAO dao = null;
		try {
			dao = new ChangeModelDataDAO(c);
			dao.openToRead();

			List<ChangeModelData> changeModelDatas = dao
					.getAllChangeModelData();

			for (ChangeModelData cmd : changeModelDatas) {
				syncState.addChangeModelData(cmd);
			}

			syncState.setSyncDate(readTimestamp(c));
			syncState.setRevisionNumber(readRevisionNumber(c));
			syncState.setSyncMessageShown(readIsSyncMessageShown(c));
		} catch (Exception e) {
			// on read errors the state filled so far is returned
		} finally {
			if (dao != null) {
				dao.close();
			}
		}
		return syncState;
	}

	/**
	 * Requires a stored revision number. Before the first completed sync, or after deleteAllData,
	 * the error is reported at once without a server call.
	 */
	public void syncPostOnly(final ChangeModelData changeModelData,
			final AdvantextFragmentActivity c,
			final SolrozaSyncManagerSinglePostCallback callback) {
		String revisionNumber = readRevisionNumber(c);
		if (revisionNumber != null) {
			SolrozaApiService.getInstance()
					.postSingleChangeData(
							LoginManager.getInstance().getDeviceId(c),
							revisionNumber, changeModelData, c,
							new Progress(),
							new SolrozaApiTaskResponseCallback() {

								@Override
								public void onProgressUpdate(Progress progress) {
									callback.onSyncProgressUpdate(progress);
								}

								@Override
								public void onLoadingDone(String requestName,
										ApiResponse apiResponse,
										SolrozaApiAsyncTask task) {
									if (apiResponse.isError()) {
										callback.onSyncError(apiResponse
												.getStatus());
									} else {
										// A successful result that is not a SolrozaModel is
										// reported as done with null.
										if (apiResponse.getResult() instanceof SolrozaModel) {
											callback.onSyncDone((SolrozaModel) apiResponse
													.getResult());
										} else {
											callback.onSyncDone(null);
										}
									}
								}
							});
		} else {
			callback.onSyncError(new ApiStatus(ApiStatus.STATUS_CODE_ERROR_GENERAL, ""));
		}
	}

	public void deleteAllData(AdvantextFragmentActivity c) {
		// Clearing the revision number sends the next sync down the full init path.
		writeRevisionNumber(c, null);
		writeTimestamp(c, null);
		SolrozaDAO.dropDatabase(c);
	}

	public void sync(final AdvantextFragmentActivity c,
			final SolrozaSyncManagerCallback callback) {

		// Always sync AppLog Data
		syncAppLog(c, new Progress());
		// The app log post above runs on its own: sync neither waits for it nor sees its result.
		// The revision number read here is later used for posting change data, even after the
		// incremental init writes a newer one.
		final String currentRevisionNumber = readRevisionNumber(c);
		final Progress progress = new Progress();
		progress.setOverallProgressValue(0);

		// No stored revision number means a first or reset sync, so every table is loaded in full.
		if (currentRevisionNumber == null) {
			// init
			SolrozaApiService.getInstance().getInit(
					LoginManager.getInstance().getDeviceId(c), c, progress,
					new SolrozaApiTaskResponseCallback() {

						@Override
						public void onProgressUpdate(Progress progress) {
							callback.onSyncProgressUpdate(progress);
						}

						@Override
						public void onLoadingDone(String requestName,
								final ApiResponse apiResponse,
								SolrozaApiAsyncTask task) {
							if (apiResponse.isError()) {
								callback.onSyncError(apiResponse.getStatus());
							} else {
								if (apiResponse.getResult() instanceof InitData) {
									// initData
									final InitData initData = (InitData) apiResponse
											.getResult();
									List<Tabelle> tables = initData
											.getTabellen();
									// Sorting fixes the order in which tables are loaded;
									// syncInitDataRecursive then consumes the list from its head.
									Collections.sort(tables);

									progress.setOverallProgressValue(0);
									// Progress runs from 0 to the total record count of all
									// tables.
									progress.setOverallMaxValue(initData
											.getTotalRecordCount());

									syncInitDataRecursive(c,
											initData.getRevisionNumber(),
											tables, null, null, progress,
											callback);
								} else {
									// A result that is not InitData is reported with status code
									// 100 and the generic sync error text.
									callback.onSyncError(new ApiStatus(
											100,
											c.getResources().getString(
													R.string.error_sync)));
								}
							}
						}
					});
		} else {
			// incremental init mit vorhandener Revisionsnummer
			SolrozaApiService.getInstance().getIncrementalInit(
					LoginManager.getInstance().getDeviceId(c), c, progress,
					new SolrozaApiTaskResponseCallback() {

						@Override
						public void onProgressUpdate(Progress progress) {
							callback.onSyncProgressUpdate(progress);
						}

						@Override
						public void onLoadingDone(String requestName,
								final ApiResponse apiResponse,
								SolrozaApiAsyncTask task) {
							if (apiResponse.isError()) {
								callback.onSyncError(apiResponse.getStatus());
							} else {
								if (apiResponse.getResult() instanceof InitData) {
									// initData incremental
									final InitData initData = (InitData) apiResponse
											.getResult();
									List<Tabelle> tables = initData
											.getTabellen();

									// An empty table list goes straight to change data, since
									// syncInitDataRecursive reads the first table without
									// checking.
									if (tables.size() > 0) {

										Collections.sort(tables);

										progress.setOverallProgressValue(0);
										progress.setOverallMaxValue(initData
												.getTotalRecordCount());

										// The ID list from getKundenIDs is passed on. When the
										// tables are done, the wrapping callback continues with
										// syncChangeData instead of ending the sync.
										syncInitDataRecursive(c,
												initData.getRevisionNumber(),
												tables,
												initData.getKundenIDs(), null,
												progress,
												new SolrozaSyncManagerCallback() {

													@Override
													public void onSyncProgressUpdate(
															Progress progress) {
														callback.onSyncProgressUpdate(progress);
													}

													@Override
													public void onSyncError(
															ApiStatus status) {
														callback.onSyncError(status);
													}

													@Override
													public void onSyncDone() {
														syncChangeData(c,
																currentRevisionNumber,
																progress,
																callback);
													}
												});
									} else {
										// changeData
										syncChangeData(c,
												currentRevisionNumber,
												progress, callback);
									}
								} else {
									callback.onSyncError(new ApiStatus(
											100,
											c.getResources().getString(
													R.string.error_sync)));
								}
							}
						}
					});

		}

	}

	/**
	 * Loads the head table of a non-empty list one page per request, starting after lastId, or
	 * from the start when lastId is null. A void response means the table is complete, so the head
	 * is removed and the next table starts; after the last table, the new revision number and
	 * timestamp are saved and onSyncDone is called. A valid response requests the next page. A
	 * response that is neither error, void nor valid calls no callback.
	 */
	private void syncInitDataRecursive(final AdvantextFragmentActivity c,
			final String newRevisionNumber, final List<Tabelle> tables,
			final List<Integer> kundenIds, Integer lastId,
			final Progress progress, final SolrozaSyncManagerCallback callback) {
		final String tableName = tables.get(0).getTableName();

		SolrozaApiService.getInstance().getInitData(
				LoginManager.getInstance().getDeviceId(c), tableName, kundenIds,
				lastId, c, progress, new SolrozaApiTaskResponseCallback() {

					@Override
					public void onProgressUpdate(Progress progress) {
						callback.onSyncProgressUpdate(progress);
					}

					@Override
					public void onLoadingDone(String requestName,
							ApiResponse apiResponse, SolrozaApiAsyncTask task) {
						if (apiResponse.isError()) {
							// ERROR in initData weiterleiten
							callback.onSyncError(apiResponse.getStatus());
						} else if (apiResponse.isResultVoid()) {
							// initData Antwort void, alle Daten der
							// Tabelle erhalten
							if (tables.size() > 1) {
								// Removing the head changes the caller's list, the same one sorted
								// in sync.
								tables.remove(0);
								syncInitDataRecursive(c, newRevisionNumber,
										tables, kundenIds, null, progress,
										callback);
							} else {
								// alle initData Tabellen abgearbeitet
								writeRevisionNumber(c, newRevisionNumber);
								writeTimestamp(c, new Date());

								callback.onSyncDone();
							}
						} else if (apiResponse.isResultValid()) {
							// initData Antwort valide, naechsten
							// Block ab der letzten ID abrufen
							final Integer initLastId;
							// Without an ID list, the next page starts after the last ID in the
							// local copy of the table. With an ID list, it starts from the Integer
							// the task carries, or with null when the task carries none.
							if (kundenIds == null) {
								initLastId = getLastId(c, tableName);
							} else {
								if (task.getCustom() != null
										&& task.getCustom() instanceof Integer) {
									initLastId = (Integer) task.getCustom();
								} else {
									initLastId = null;
								}
							}
							syncInitDataRecursive(c, newRevisionNumber, tables,
									kundenIds, initLastId, progress, callback);
						}
					}
				});
	}

	/**
	 * Pages through update data. The first call passes first as true with 0 and 0, and each
	 * response returns a start ID, a stop ID and a revision number. The revision and timestamp are
	 * saved after every page, and the next call sends those IDs with the new revision; equal start
	 * and stop IDs end the chain. For example, a response with 100 and 250 asks again with 100 and
	 * 250, and a later response with 250 and 250 calls onSyncDone.
	 */
	private void syncUpdateDataRecursive(final AdvantextFragmentActivity c,
			final String revisionNumber, boolean first, long startId,
			long stopId, final Progress progress,
			final SolrozaSyncManagerCallback callback) {
		SolrozaApiService.getInstance().getUpdateData(
				LoginManager.getInstance().getDeviceId(c), revisionNumber,
				first, startId, stopId, c, progress,
				new SolrozaApiTaskResponseCallback() {

					@Override
					public void onProgressUpdate(Progress progress) {
						callback.onSyncProgressUpdate(progress);
					}

					@Override
					public void onLoadingDone(String requestName,
							ApiResponse apiResponse, SolrozaApiAsyncTask task) {

						if (apiResponse.isError()) {
							callback.onSyncError(apiResponse.getStatus());
						} else {
							// keine Aenderungen mehr vorhanden
							if (apiResponse.getStatus().getStartId() == apiResponse
									.getStatus().getStopId()) {
								writeRevisionNumber(c, apiResponse.getStatus()
										.getRevisionNumber());
								writeTimestamp(c, new Date());

								callback.onSyncDone();
							} else {

								writeRevisionNumber(c, apiResponse.getStatus()
										.getRevisionNumber());
								writeTimestamp(c, new Date());

								syncUpdateDataRecursive(c, apiResponse
										.getStatus().getRevisionNumber(),
										false, apiResponse.getStatus()
												.getStartId(), apiResponse
												.getStatus().getStopId(),
										progress, callback);
							}
						}
					}
				});
	}

	/**
	 * Posts local change data against the revision number from before this sync, then starts
	 * update paging from 0 and 0 with that same revision.
	 */
	private void syncChangeData(final AdvantextFragmentActivity c,
			final String currentRevisionNumber, final Progress progress,
			final SolrozaSyncManagerCallback callback) {

		// changeData
		SolrozaApiService.getInstance().postChangeData(
				LoginManager.getInstance().getDeviceId(c),
				currentRevisionNumber, c, progress,
				new SolrozaApiTaskResponseCallback() {

					@Override
					public void onProgressUpdate(Progress progress) {
						callback.onSyncProgressUpdate(progress);
					}

					@Override
					public void onLoadingDone(String requestName,
							ApiResponse apiResponse, SolrozaApiAsyncTask task) {
						if (apiResponse.isError()) {
							callback.onSyncError(apiResponse.getStatus());
						} else {

							// updateData

							syncUpdateDataRecursive(c, currentRevisionNumber,
									true, 0, 0, progress, callback);
						}
					}
				});
	}

	/**
	 * Both callbacks are empty, so app log progress and errors never reach the sync callback.
	 */
	private void syncAppLog(AdvantextFragmentActivity c, Progress progress) {
		SolrozaApiService.getInstance().postAppLogData(
				LoginManager.getInstance().getDeviceId(c), c, progress,
				new SolrozaApiTaskResponseCallback() {

					@Override
					public void onProgressUpdate(Progress progress) {
					}

					@Override
					public void onLoadingDone(String requestName,
							ApiResponse apiResponse, SolrozaApiAsyncTask task) {
					}
				});

	}

	/**
	 * Builds the action bar text from the username, the formatted sync date and the revision
	 * number. Without both a date and a revision number, the fixed fallback text is returned.
	 */
	public String getSyncTimestampAndRevisionNumberText(
			AdvantextFragmentActivity activity) {
		Date syncDate = readTimestamp(activity);
		String syncRevisionNumber = readRevisionNumber(activity);
		String loginName = readUsername(activity);
		if (syncDate != null && syncRevisionNumber != null) {
			return String
					.format(activity.getResources().getString(
							R.string.actionbar_text_syncinfo),
							loginName,
							DateUtils.getInstance().formatDateTime(syncDate),
							syncRevisionNumber);
		} else {
			return activity.getString(R.string.actionbar_text_syncinfo_null);
		}
	}

	/**
	 * Returns the DAO's last ID for the table, or null when creating, opening or reading the DAO
	 * throws SolrozaDAOException; the DAO is closed either way.
	 */
	private Integer getLastId(AdvantextFragmentActivity c, String tableName) {
		SolrozaDAO dao = null;
		try {
			dao = DAOFactory.getInstance().createDAO(tableName, c);
			dao.openToRead();
			return dao.getLastId();
		} catch (SolrozaDAOException e) {
		} finally {
			if (dao != null) {
				dao.close();
			}
		}

		return null;
	}

}
