/*
 * Reads location records with description, postcode and place from the STANDORT table, and defines
 * that table's schema. getStandorte builds a complete SELECT sorted by Bez and passes it to the
 * base class as one string. The other DAOs here hand over separate where and order parts instead.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Standort;

import java.util.List;

public class StandortDAO extends SolrozaDAO {
	
	public static final String TABLE_NAME = "STANDORT";
	public static final String COLUMN_NAME_BEZ = "Bez";
	public static final String COLUMN_NAME_PLZ = "PLZ";
	public static final String COLUMN_NAME_ORT = "Ort";
	private static final String TAG = StandortDAO.class.getSimpleName();

	public StandortDAO(Context context) {
		super(context);
	}
	
    public List<Standort> getStandorte() throws SolrozaDAOException {
        // The whole statement comes from getRawQuerySql. It has no WHERE clause, so every row of
        // STANDORT is returned, sorted by Bez.
        return super.get(getRawQuerySql());
    }

	@Override
	public SolrozaModel getNewModel() {
		return new Standort();
	}
	
	public static String getCreateTableSQL() {
		StringBuffer result = new StringBuffer();
		result.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (");
		// ID and the two timestamp columns open every table schema defined in these DAOs.
		result.append("ID").append(" INT PRIMARY KEY NOT NULL,");                   // 1
		result.append("LeseZeitstempel").append(" INT,");                           // 2
		result.append("SchreibZeitstempel").append(" INT,");                        // 3
		result.append(COLUMN_NAME_BEZ).append(" TEXT,");                            // 4
		result.append(COLUMN_NAME_PLZ).append(" TEXT,");                            // 5
		result.append(COLUMN_NAME_ORT).append(" TEXT");                             // 6
		result.append(" )");
		return result.toString();
	}
	
	private String getRawQuerySql() {
		StringBuffer sbQuery = new StringBuffer();
		// SELECT * returns all six columns in schema order.
		sbQuery.append("SELECT * FROM ");
		sbQuery.append(TABLE_NAME);
		sbQuery.append(" ORDER BY ");
		sbQuery.append(COLUMN_NAME_BEZ);
		return sbQuery.toString();
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
