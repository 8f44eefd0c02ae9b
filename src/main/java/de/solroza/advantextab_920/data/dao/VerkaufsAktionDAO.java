package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.VerkaufsAktion;

import java.util.List;

public class VerkaufsAktionDAO extends SolrozaDAO {
	
	public static final String TABLE_NAME = "VERAKT";
	public static final String COLUMN_NAME_BEZ_OLD = "Bez";
	public static final String COLUMN_NAME_BEZ = "VerAktBez";
	private static final String TAG = VerkaufsAktionDAO.class.getSimpleName();
	// 0 = noch nicht ermittelt, 1 = neue Spalte VerAktBez vorhanden, 2 = nur alte Spalte Bez
	public static int isNewBez = 0;

	/**
	 * Konstruktor
	 * @param context Context 
	 */
	public VerkaufsAktionDAO(Context context) {
		super(context);
	}
	
    /**
     * Liefert alle Verkaufsaktionen, sortiert nach Bezeichnung.
     * @return List<VerkaufsAktion>
     * @throws SolrozaDAOException
     */
    public List<VerkaufsAktion> getVerkaufsaktionen() throws SolrozaDAOException {
        return super.get(getRawQuerySql());
    }

	@Override
	public SolrozaModel getNewModel() {
		// Hands the model the description column the probe settled on, so reading and sorting use
		// the same column.
		if (NewBezExists()) {
			return new VerkaufsAktion(COLUMN_NAME_BEZ);
		} else {
			return new VerkaufsAktion(COLUMN_NAME_BEZ_OLD);
		}
	}
	
	/**
	 * Prüft einmalig, ob die Spalte VerAktBez in der Tabelle existiert, und merkt sich das Ergebnis.
	 * @return boolean
	 */
	@SuppressWarnings("boxing")
	private boolean NewBezExists() {
		// The probe query runs only while the flag is 0; any SolrozaDAOException, not just a
		// missing column, is recorded as old column only (2).
		if (isNewBez == 0) {
			try {
				super.testSQL("SELECT " + COLUMN_NAME_BEZ + " FROM " + TABLE_NAME);
				isNewBez = 1;
			} catch (SolrozaDAOException e) {
				isNewBez = 2;
			}
		}
		return isNewBez == 1;
	}

	public static String getCreateTableSQL() {
		StringBuffer result = new StringBuffer();
		result.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (");
		result.append("ID").append(" INT PRIMARY KEY NOT NULL,");                       // 1
		result.append("LeseZeitstempel").append(" INT,");                               // 2
		result.append("SchreibZeitstempel").append(" INT,");                            // 3
		// A newly created table gets both columns, so the probe succeeds on it; the fallback
		// matters only for an existing table without VerAktBez, which CREATE TABLE IF NOT EXISTS
		// leaves unchanged.
		result.append(COLUMN_NAME_BEZ_OLD).append(" TEXT,");                                    // 4
		result.append(COLUMN_NAME_BEZ).append(" TEXT");                                 // 5
		result.append(" )");
		return result.toString();
	}
	
	private String getRawQuerySql() {
		StringBuffer sbQuery = new StringBuffer();
		sbQuery.append("SELECT * FROM ");
		sbQuery.append(TABLE_NAME);
		sbQuery.append(" ORDER BY ");
		if (NewBezExists()) {
			sbQuery.append(COLUMN_NAME_BEZ);
		} else {
			sbQuery.append(COLUMN_NAME_BEZ_OLD);
		}
		return sbQuery.toString();
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
