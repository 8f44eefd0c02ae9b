/*
 * Maps the LOG table to AppLog models on top of the SolrozaDAO base. getCreateTableSQL builds the
 * schema statically, getNewModel hands the base class an empty AppLog to fill, and getLogs reads
 * the table.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.AppLog;

import java.util.List;

public class AppLogDAO extends SolrozaDAO {

	public static final String TABLE_NAME = "LOG";
	public static final String COLUMN_NAME_MESSAGE = "Message";
	public static final String COLUMN_NAME_CATEGORY = "Category";
	public static final String COLUMN_NAME_LEVEL = "Level";

	private static final String TAG = AppLogDAO.class.getSimpleName();

	public AppLogDAO(Context context) {
		super(context);
	}

	/**
	 * Passes null for all three parts, the slots the other DAOs here fill with WHERE, ORDER BY and
	 * limit text.
	 */
	public List<AppLog> getLogs() throws SolrozaDAOException {
		return super.get(null, null, null);
	}

	@Override
	public SolrozaModel getNewModel() {
		return new AppLog();
	}

	/**
	 * Liefert das SQL-Statement zum Erzeugen der Tabelle.
	 * 
	 * @return SQL-Statement
	 */
	public static String getCreateTableSQL() {
		// IF NOT EXISTS makes a repeat run do nothing, so a LOG table already on disk keeps its
		// old columns.
		StringBuffer result = new StringBuffer();
		result.append("CREATE TABLE IF NOT EXISTS ");
		result.append(TABLE_NAME);
		result.append(" (");

		result.append("ID");
		result.append(" INT PRIMARY KEY NOT NULL,");

		result.append("LeseZeitstempel");
		result.append(" INT,");

		result.append("SchreibZeitstempel");
		result.append(" INT,");

		result.append(AppLogDAO.COLUMN_NAME_CATEGORY);
		result.append(" TEXT,");

		result.append(AppLogDAO.COLUMN_NAME_LEVEL);
		result.append(" TEXT,");

		result.append(AppLogDAO.COLUMN_NAME_MESSAGE);
		result.append(" TEXT");

		result.append(" )");

		return result.toString();
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
