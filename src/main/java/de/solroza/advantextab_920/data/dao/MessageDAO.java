/*
 * Maps MESSAGE table rows to Message objects for the inherited DAO methods. addNewMessage does not
 * write to the MESSAGE table itself. Instead it records the message as an INSERT entry through
 * ChangeModelDataDAO and returns that entry.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.ChangeModelData;
import de.solroza.advantextab_920.data.model.Message;

public class MessageDAO extends SolrozaDAO {

	public static final String TABLE_NAME = "MESSAGE";
	public static final String COLUMN_NAME_AN = "An";
	public static final String COLUMN_NAME_AN_INFO = "AnInfo";
	public static final String COLUMN_NAME_BETREFF = "Betreff";
	public static final String COLUMN_NAME_BODY = "Body";
	public static final String COLUMN_NAME_VON_USER_ID = "VonUserID";
	public static final String COLUMN_NAME_HISTORY_ID = "HistoryID";
	public static final String COLUMN_NAME_GESENDET_AM = "GesendetAm";
	public static final String COLUMN_NAME_ERWARTE_ANTWORT = "ErwarteAntwort";
	public static final String COLUMN_NAME_DEADLINE = "Deadline";
	
	public MessageDAO(Context context) {
		super(context);
	}
	
	@Override
	public SolrozaModel getNewModel() {
		return new Message();
	}
	
	/**
	 * Each call creates a new ChangeModelDataDAO, which must be opened for writing before
	 * addEntryForModel receives the message and the action text "INSERT".
	 */
	public ChangeModelData addNewMessage(Message message) throws SolrozaDAOException {
		ChangeModelDataDAO cmdDao = new ChangeModelDataDAO(mContext);
		cmdDao.openToWrite();
		
		return cmdDao.addEntryForModel(message, "INSERT");
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

}
