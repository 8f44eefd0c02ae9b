package de.solroza.advantextab_920.api.parser;

import android.content.Context;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.api.SolrozaApiAsyncTask;
import de.solroza.advantextab_920.api.model.ApiModel;
import de.solroza.advantextab_920.api.model.ResultValid;
import de.solroza.advantextab_920.api.model.ResultVoid;
import de.solroza.advantextab_920.data.dao.SolrozaDAO;
import de.solroza.advantextab_920.data.dao.DAOFactory;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.ui.model.Progress;

/**
 * Reads one top-level JSON element into the table whose DAO matches the element name. All rows are
 * written in a single transaction that either commits as a whole or is rolled back.
 */
public class SolrozaParser {

	
	@SuppressWarnings("unused")
	private static final String TAG = SolrozaParser.class.getSimpleName();
	
	protected Context mContext;
	
	public SolrozaParser(Context context) {
		mContext = context;
	}

	/**
	 * Method to parse an response from Solroza Webservices
	 * Elements are matched by old id and, if not found, also
	 * directly by id.
	 * 
	 * @param jsonParser
	 * @param asyncTask
	 * @param progress
	 * @return
	 * @throws SolrozaParserException
	 */
	public ApiModel parse(JsonParser jsonParser, SolrozaApiAsyncTask asyncTask, Progress progress) throws SolrozaParserException{
		// Defaults to findById = true, so a row whose "OldID" matches nothing is still looked up
		// by its "ID".
		return parse(jsonParser, asyncTask, progress, true);
	}
	
	/**
	 * Method to parse an response from Solroza webservices 
	 * 
	 * @param jsonParser
	 * @param asyncTask
	 * @param progress
	 * @param findById
	 * 			The parser tries to match elements by id
	 * 			flag to find by id
	 * @return
	 * @throws SolrozaParserException
	 */
	public ApiModel parse(JsonParser jsonParser, SolrozaApiAsyncTask asyncTask, Progress progress, boolean findById) throws SolrozaParserException {
		//open DB access

		ApiModel apiModel = null;
		SolrozaDAO solrozaDAO = null;
		
		try {
			int resultCount = 0; 
			SolrozaModel model = null;
			Integer lastMaxId = null; 
			
			// The parser must already be on the field name of the root element. That name selects
			// the DAO and is shown in the progress dialog.
			String elementName = jsonParser.getCurrentName();	
			// get the DAO of the specific table
			solrozaDAO = DAOFactory.getInstance().createDAO(elementName, mContext);
			solrozaDAO.openToWrite();
			// starts a new transaction 
			solrozaDAO.beginTransaction();
						
			// only if the tablename of the DAO is the same as the name of the root json-node this
			// name will be add to the progress dialog like "Sales" etc.
			if(solrozaDAO.getTableName().equalsIgnoreCase(elementName)) {
				// Rows are read only when the value is an array. Otherwise the empty transaction
				// is committed and the result is ResultVoid.
				if ( jsonParser.nextToken() == JsonToken.START_ARRAY){
					// while loop through the rows of the table represented by the table-dao
					while ( jsonParser.nextToken() != JsonToken.END_ARRAY){

						// starting from the jsonParser current position read the json node (the row of the table) and its subtree
						JsonNode node = jsonParser.readValueAsTree();
						// 0 means "no OldID", so a row carrying OldID 0 is handled like a row
						// without one.
						int oldId = 0;
						// if the json node contains a non-null value with the name "OldID" 
						if(node.hasNonNull("OldID")){
							// get the value 
							oldId = node.get("OldID").asInt();
							// look if we currently have a table entry with same id => null will be return by the getById if it was not found
							model = (SolrozaModel)solrozaDAO.get(oldId);
						} else {
							model = null;
						}
						
						// try find entry by id 
						if ((model == null) && (findById) && (node.hasNonNull("ID"))) {
							// Lookup order is OldID first, then ID, and ID only when findById is
							// set.
							model = (SolrozaModel) solrozaDAO.get(node.get("ID").asInt());
						}
						
						//if model isnt found 
						if(model == null){
							//create a new one  
							model = solrozaDAO.getNewModel();
						}
						
						// update entry (nodes) based on the row values 
						model.initWithJSON(node);
						
						// if the entry of the row isTypeDelete (specific json_element "delete") we remove the row with the 
						// coresponding id from the table 
						if(model.isTypeDelete()){
							// delete database entry
							solrozaDAO.delete(model);
						} else {
							// only if oldId is known => undefined is 0
							if(oldId != 0){
								// delete old entry
								solrozaDAO.delete(oldId);
								// add/update new entry
								solrozaDAO.addOrUpdate(model);
							} else {	
								// Rows without an OldID are stored directly. With an OldID, the
								// entry under that id is deleted just before the model is stored.
								solrozaDAO.addOrUpdate(model);
							}
						}
						
						// store last Id
						if(lastMaxId == null || model.getId() > lastMaxId){
							// Tracks the highest id handled so far and reports it only when it
							// grows. For ids 5, 3, 8, the task receives 5 and then 8.
							lastMaxId = model.getId();
							asyncTask.setCustom(lastMaxId); 
						}
						
						// Publish progress
						progress.setCurrentProgressValue(jsonParser.getCurrentLocation().getCharOffset());
						progress.setCurrentElementName(elementName);
						progress.increaseOverallProgressValue();
						// Progress is published once per row. The current value is the parser's
						// character offset in the input.
						asyncTask.publishProgress(progress);
						resultCount++;
					}
				}
			}
			
			//End transaction
			solrozaDAO.commitTransaction();
			
			// init ApiModel depending on the result of the row loop
			// if more than one item was handled => ResultValid
			// if only one item was handled => the handled model (like login or create/update)
			// if the row loop was not executed or no item was handled => ResultVoid 
			if(resultCount > 1){
				// Several rows yield only a generic ResultValid. Exactly one row returns that
				// row's model, and zero rows return ResultVoid.
				apiModel = new ResultValid();
			} else if (resultCount == 1){
				apiModel = model;
			} else {
				apiModel = new ResultVoid();
			}
			
		} catch (Exception e) {
			if (solrozaDAO != null){
				// A failure in any row rolls back every row of this call. If the DAO could not be
				// created, there is nothing to roll back.
				solrozaDAO.rollbackTransaction();
			}
			// The original exception is kept as the cause.
			throw new SolrozaParserException(e);
		} finally {
			//close DB access
			if (solrozaDAO != null){
				// Runs after both commit and rollback, so the DAO is closed on every path.
				solrozaDAO.close();
			}
		}
		return apiModel;
	}
	
}
