/*
 * Runs the init request and its parsing as inherited, but as a POST whose body lists every id that
 * KundeDAO.getAllKundenIDs returns.
 */
package de.solroza.advantextab_920.api;

import android.content.Context;

import de.solroza.advantextab_920.data.dao.KundeDAO;

import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ApiAsyncTaskIncrementalInit extends ApiAsyncTaskInit {
	
	private static final String TAG = ApiAsyncTaskIncrementalInit.class.getSimpleName();
	
	public static final String POST_PARAMETER_KUNDENIDS = "KundenIDs";

	public ApiAsyncTaskIncrementalInit(Context context, HttpClient httpClient,
			Map<String, String> parameters, de.solroza.advantextab_920.ui.model.Progress progress,
			SolrozaApiTaskCallback callback) {
		
		super(context, httpClient, parameters, progress, callback);
	}
	
	/**
	 * Builds {"KundenIDs":[...]} from the ids in the order the DAO returns them; for example ids 3
	 * and 8 give {"KundenIDs":[3,8]}, and an empty list gives an empty array. Any exception yields
	 * null, and the DAO is closed either way.
	 */
	@Override
	protected String getPostBody() {
		KundeDAO kundeDAO = null;
		try {
			kundeDAO = new KundeDAO(mContext);
			kundeDAO.openToRead();
			List<Integer> kundenIds = kundeDAO.getAllKundenIDs();
			JSONArray kundenIDsJSONArray = new JSONArray();

			for (Integer kundenID : kundenIds) {
				kundenIDsJSONArray.put(kundenID);
			}	
			
			JSONObject kundenIDsJSON = new JSONObject();
			kundenIDsJSON.putOpt(POST_PARAMETER_KUNDENIDS, kundenIDsJSONArray);
			return kundenIDsJSON.toString();
	    } catch (Exception e) {	  
	    } finally {
			if (kundeDAO != null) {
				kundeDAO.close();
			}
		}
		return null;
	}
	
	@Override
	protected boolean isPostRequest() {
		return true;
	}	
	
	
}
