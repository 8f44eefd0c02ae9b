/*
 * Lists FIRMA records from the local SQLite store sorted by their Firmenbez text, and supplies the
 * table's create statement. getFirmen runs the SELECT from getRawQuerySql through the inherited
 * get.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Firma;

import java.util.List;

public class FirmaDAO extends SolrozaDAO {

	// Tag zum loggen
	private static final String TAG = FirmaDAO.class.getSimpleName();

	public static final String TABLE_NAME = "FIRMA";

	public static final String COLUMN_NAME_FIRMEN_BEZ = "Firmenbez";

	public FirmaDAO(Context context) {
		super(context);
	}

	@SuppressWarnings("unchecked")
	public List<Firma> getFirmen() throws SolrozaDAOException {
		List<Firma> firmen = super.get(getRawQuerySql());
		return firmen;
	}

	@Override
	public SolrozaModel getNewModel() {
		return new Firma();
	}

	public static String getCreateTableSQL() {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
				.append(" (");
		sql.append(COLUMN_NAME_ID).append(" INT PRIMARY KEY NOT NULL,");
		sql.append(COLUMN_NAME_LESE_ZEITSTEMPEL).append(" INT,");
		sql.append(COLUMN_NAME_SCHREIB_ZEITSTEMPEL).append(" INT,");
		// Firmenbez is the only column besides the ID and timestamps, and it may be NULL.
		sql.append(COLUMN_NAME_FIRMEN_BEZ).append(" TEXT");
		sql.append(" )");
		return sql.toString();
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	private String getRawQuerySql() {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT * FROM ").append(getTableName());
		// Gives SELECT * FROM FIRMA ORDER BY Firmenbez. SQLite places NULL names before any text
		// in ascending order.
		sql.append(" ORDER BY ").append(COLUMN_NAME_FIRMEN_BEZ);
		return sql.toString();
	}

}
