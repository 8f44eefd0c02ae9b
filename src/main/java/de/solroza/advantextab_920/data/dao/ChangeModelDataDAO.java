package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.ChangeModelData;

import java.util.Date;
import java.util.List;

/**
 * Stores one row per local change to a model in CHGDATA. Each row holds the change type, the
 * model's table name and ID, and a JSON snapshot of the model.
 */
public class ChangeModelDataDAO extends SolrozaDAO {

	private static final String TAG = ChangeModelDataDAO.class.getSimpleName();

	/* Table */
	public static final String TABLE_NAME = "CHGDATA";

	/* Columns */
	public static final String COLUMN_NAME_TABLE_NAME = "Tablename";
	public static final String COLUMN_NAME_TABLE_ID = "TableID";
	public static final String COLUMN_NAME_TYPE = "Type";
	public static final String COLUMN_NAME_JSON_MODEL = "JsonModel";

	public ChangeModelDataDAO(Context context) {
		super(context);
	}

	public static String getCreateTableSQL() {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
				.append(" (").append("ID")
				.append(" INT PRIMARY KEY NOT NULL,")
				.append("LeseZeitstempel").append(" INT,")
				.append("SchreibZeitstempel").append(" INT,")
				.append(COLUMN_NAME_TABLE_NAME).append(" TEXT,")
				.append(COLUMN_NAME_TABLE_ID).append(" INT,")
				.append(COLUMN_NAME_TYPE).append(" TEXT,")
				.append(COLUMN_NAME_JSON_MODEL).append(" TEXT")
				.append(" )");

		return sb.toString();
	}

	@Override
	public SolrozaModel getNewModel() {
		return new ChangeModelData();
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	public List<ChangeModelData> getAllChangeModelData()
			throws SolrozaDAOException {
		return super.get(null, null, null);
	}

	/*
	 * Returns true, if CHGDATA table contains an UPDATE entry for the given
	 * SolrozaModel.
	 */
	public boolean isUpdated(SolrozaModel solrozaModel)
			throws SolrozaDAOException {
		return getCount(getWhereOtherModelUpdatedSQL(solrozaModel)) > 0;
	}

	/*
	 * Returns true, if CHGDATA table contains an INSERT entry for the given
	 * SolrozaModel.
	 */
	public boolean isNew(SolrozaModel solrozaModel)
			throws SolrozaDAOException {
		return getCount(getWhereOtherModelInsertedSQL(solrozaModel)) > 0;
	}

	/*
	 * Adds a change entry of the given type to CHGDATA table for a given
	 * SolrozaModel.
	 */
	public ChangeModelData addEntryForModel(SolrozaModel solrozaModel,
			String type) throws SolrozaDAOException {
		// type.equals throws NullPointerException when type is null. The INSERT and UPDATE rows
		// are removed before the new DELETE row is written, so that DELETE row itself survives.
		if (type.equals("DELETE") && solrozaModel.isLocalOnly()) {
			// If SolrozaModel is to be deleted and was 'LocalOnly', delete
			// corresponding INSERT and UPDATE entries.
			deleteWhere(getWhereOtherModelInsertedSQL(solrozaModel));
			deleteWhere(getWhereOtherModelUpdatedSQL(solrozaModel));
		}
		ChangeModelData changeModelData = new ChangeModelData();
		// The timestamp is in milliseconds since the epoch.
		changeModelData.setId(getNewId());
		changeModelData.setSchreibZeitstempel((new Date()).getTime());
		changeModelData.setType(type);
		changeModelData.setTableName(solrozaModel.getTableNameForDAO());
		// TableName and TableID are the two values the where builders below match on. Together
		// with Type, they identify a model's change rows.
		changeModelData.setTableId(solrozaModel.getId());

		try {
			// Any serialization failure is rethrown as SolrozaDAOException before anything is
			// written, so no row without a JSON snapshot is stored.
			changeModelData.setJsonData(solrozaModel.toJSONObject()
					.toString());
		} catch (Exception e) {
			throw new SolrozaDAOException(e);
		}

		// Callers get null when addOrUpdate reports false and must check for it.
		if (addOrUpdate(changeModelData)) {
			return changeModelData;
		}

		return null;
	}

	/*
	 * Selection condition for UPDATE entries of a given solrozaModel
	 */
	private String getWhereOtherModelUpdatedSQL(SolrozaModel solrozaModel)
			throws SolrozaDAOException {
		StringBuffer sb = new StringBuffer();
		// The table name is quoted and the ID is inserted as a bare number. Example: for table
		// ARTIKEL with ID 5, the condition reads "Tablename ==  'ARTIKEL' and TableID == 5 and
		// Type == 'UPDATE'". In SQLite, == is plain equality.
		sb.append(ChangeModelDataDAO.COLUMN_NAME_TABLE_NAME).append(" ==  '")
				.append(solrozaModel.getTableNameForDAO()).append("' and ")
				.append(ChangeModelDataDAO.COLUMN_NAME_TABLE_ID).append(" == ")
				.append(solrozaModel.getId()).append(" and ")
				.append(ChangeModelDataDAO.COLUMN_NAME_TYPE).append(" == '")
				.append("UPDATE").append("'");

		return sb.toString();
	}

	/*
	 * Selection condition for INSERT entries of a given solrozaModel
	 */
	private String getWhereOtherModelInsertedSQL(SolrozaModel solrozaModel)
			throws SolrozaDAOException {
		StringBuffer sb = new StringBuffer();
		// Same shape as the UPDATE condition above, with Type 'INSERT'. The two builders must stay
		// in step so that isNew and isUpdated test the same model key.
		sb.append(ChangeModelDataDAO.COLUMN_NAME_TABLE_NAME).append(" ==  '")
				.append(solrozaModel.getTableNameForDAO()).append("' and ")
				.append(ChangeModelDataDAO.COLUMN_NAME_TABLE_ID).append(" == ")
				.append(solrozaModel.getId()).append(" and ")
				.append(ChangeModelDataDAO.COLUMN_NAME_TYPE).append(" == '")
				.append("INSERT").append("'");

		return sb.toString();
	}
}
