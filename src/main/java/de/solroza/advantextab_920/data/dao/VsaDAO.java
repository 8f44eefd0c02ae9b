/*
 * Stores the VSA entries of customers in the VSA table and reads them back per customer.
 * getVsaForKunde filters on KundenID and sorts by Bez through the base class's get.
 * getCreateTableSQL returns the table definition followed by an index on KundenID, the column that
 * this filter compares.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Kunde;
import de.solroza.advantextab_920.data.model.Vsa;

import java.util.List;

/**
 * Data-Access-Object für Vsa-Entities.
 */
public class VsaDAO extends SolrozaDAO {
	
	public static final String TABLE_NAME = "VSA";

	public static final String COLUMN_NAME_STATUS      = "Status";
	public static final String COLUMN_NAME_KUNDEN_ID   = "KundenID";  
	public static final String COLUMN_NAME_VSA_NR      = "VsaNr";
	public static final String COLUMN_NAME_SUCHCODE    = "SuchCode";
	public static final String COLUMN_NAME_BEZ         = "Bez";
	public static final String COLUMN_NAME_NAME1       = "Name1";
	public static final String COLUMN_NAME_NAME2       = "Name2";
	public static final String COLUMN_NAME_NAME3       = "Name3";
	public static final String COLUMN_NAME_STRASSE     = "Strasse";
	public static final String COLUMN_NAME_LAND        = "Land";
	public static final String COLUMN_NAME_PLZ         = "PLZ";
	public static final String COLUMN_NAME_ORT         = "Ort";
	/**
	 * GeoX and GeoY are REAL NOT NULL in the schema, so every stored row needs both coordinates.
	 */
	public static final String COLUMN_NAME_GEO_X       = "GeoX"; 
	public static final String COLUMN_NAME_GEO_Y       = "GeoY";
	
	private static final String TAG = VsaDAO.class.getSimpleName();

	/**
	 * Konstruktor
	 * @param context Context 
	 */
	public VsaDAO(Context context) {
		super(context);
	}

	/**
	 * Alle Vsa-Objekte für vorgegebenen Kunden lesen und zurückliefern.
	 * @param kunde Kunde
	 * @return List<Vsa>
	 * @throws SolrozaDAOException
	 */
	public List<Vsa> getVsaForKunde(Kunde kunde) throws SolrozaDAOException {
		// kunde must be non-null, because getWhereSQL calls getId on it without a check.
		return super.get(getWhereSQL(kunde), getOrderSQL(), null);
	}

	/**
	 * Neues Vsa-Model liefern.
	 * @return Vsa
	 */
	@Override
	public SolrozaModel getNewModel() {
		return new Vsa();
	}

	/**
	 * Liefert das SQL zum Anlegen der VSA-Tabelle.
	 * @return String
	 */
	public static String getCreateTableSQL() {
		// The returned string holds two statements, each ending in a semicolon: the CREATE TABLE
		// with seventeen columns, then the CREATE INDEX.
		StringBuffer result = new StringBuffer();
		result.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (");
		result.append("ID").append(" INT PRIMARY KEY NOT NULL,");                   // 1
		result.append("LeseZeitstempel").append(" INT,");                           // 2
		result.append("SchreibZeitstempel").append(" INT,");                        // 3
		result.append(COLUMN_NAME_KUNDEN_ID).append(" INT NOT NULL,");              // 4
		result.append(COLUMN_NAME_VSA_NR).append(" INT NOT NULL,");                 // 5
		result.append(COLUMN_NAME_STATUS).append(" TEXT NOT NULL,");                // 6
		result.append(COLUMN_NAME_SUCHCODE).append(" TEXT,");                       // 7
		result.append(COLUMN_NAME_BEZ).append(" TEXT,");                            // 8
		result.append(COLUMN_NAME_NAME1).append(" TEXT,");                          // 9
		result.append(COLUMN_NAME_NAME2).append(" TEXT,");                          // 10
		result.append(COLUMN_NAME_NAME3).append(" TEXT,");                          // 11
		result.append(COLUMN_NAME_STRASSE).append(" TEXT,");                        // 12
		result.append(COLUMN_NAME_LAND).append(" TEXT,");                           // 13
		result.append(COLUMN_NAME_PLZ).append(" TEXT,");                            // 14
		result.append(COLUMN_NAME_ORT).append(" TEXT,");                            // 15
		result.append(COLUMN_NAME_GEO_X).append(" REAL NOT NULL,");                 // 16
		result.append(COLUMN_NAME_GEO_Y).append(" REAL NOT NULL");                  // 17
		result.append(" );");
		

		// The index on KundenID backs the equality filter built by getWhereSQL.
		result.append("CREATE INDEX IDX_KUNDEN_ID ON ").append(TABLE_NAME);
		result.append(" (").append(COLUMN_NAME_KUNDEN_ID).append(");");
		
		return result.toString();
	}
	
	/**
	 * Bildet die Where-Clause für die Selection der Vsa-Objekte eines ausgewählten Kunden.
	 * @param kunde Kunde
	 * @return String
	 */
	private String getWhereSQL(Kunde kunde) {
		// Example: a customer with id 7 yields KundenID == 7. The id is not quoted, matching the
		// INT type of KundenID.
		StringBuffer sbWhere = new StringBuffer();
		sbWhere.append(COLUMN_NAME_KUNDEN_ID);
		sbWhere.append(" == ");
		sbWhere.append(kunde.getId());
		return sbWhere.toString();
	}

	/**
	 * Liefert das ORDER-BY-SQL für die VSA-Tabelle
	 * @return String
	 */
	private String getOrderSQL() {
		// Returns a bare column name for the base get's order argument, so VSA entries come back
		// sorted by Bez.
		return COLUMN_NAME_BEZ;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
