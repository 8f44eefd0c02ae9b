/*
 * Maps Sachbearbeiter models onto the SACHBEAR table. The static column constants and
 * getCreateTableSQL define the schema, and the instance methods give model creation, where clauses
 * and sort order to the SolrozaDAO base class. A contact person is linked to its owner through the
 * pair TableName/TableID rather than through a customer column. So getSachebarbeiterForKunde
 * filters on both the customer's id and the table name that the customer reports through
 * getTableNameForDAO, and sorts the result by Name.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Kunde;
import de.solroza.advantextab_920.data.model.Sachbearbeiter;

import java.util.List;

/**
 * Data-Access-Object für Sachbearbeiter-Entities.
 */
public class SachbearbeiterDAO extends SolrozaDAO {
	
	/**
	 * Returned by getTableName and used in the CREATE statement, so lookups and schema name the
	 * same table.
	 */
	public static final String TABLE_NAME  = "SACHBEAR";
	
	/**
	 * TableName and TableID together point at the owning record. getWhereSQL matches both of them
	 * against a Kunde.
	 */
	public static final String COLUMN_NAME_TABLE_NAME    = "TableName";
	public static final String COLUMN_NAME_TABLE_ID      = "TableID";
	public static final String COLUMN_NAME_NAME          = "Name";
	public static final String COLUMN_NAME_VORNAME       = "Vorname";
	public static final String COLUMN_NAME_STATUS        = "Status";
	public static final String COLUMN_NAME_TITEL         = "Titel";
	public static final String COLUMN_NAME_ANREDE        = "Anrede";
	public static final String COLUMN_NAME_POSITION      = "Position";
	public static final String COLUMN_NAME_BEMERK        = "Bemerk";
	public static final String COLUMN_NAME_TELEFON_NORM  = "TelefonNorm";
	public static final String COLUMN_NAME_MOBIL_NORM    = "MobilNorm"; 
	public static final String COLUMN_NAME_TELEFAX_NORM  = "TelefaxNorm"; 
	public static final String COLUMN_NAME_EMAIL         = "eMail";
	public static final String COLUMN_NAME_ABTEILUNG     = "Abteilung";
	public static final String COLUMN_NAME_GEBURTSTAG    = "Geburtstag";
	
	private static final String TAG = SachbearbeiterDAO.class.getSimpleName();

	/**
	 * Konstruktor
	 * @param context Context 
	 */
	public SachbearbeiterDAO(Context context) {
		super(context);
	}
	
	/**
	 * Sachbearbeiter als persistente Entity hinzufügen oder aktualisieren.
	 * @param sachb Sachbearbeiter
	 * @return boolean
	 * @throws SolrozaDAOException
	 */
	public boolean addOrUpdate(Sachbearbeiter sachb) throws SolrozaDAOException {
		// Delegates unchanged to the base class. The typed parameter only narrows what callers may
		// pass in.
		return super.addOrUpdate(sachb);
	}

	/**
	 * Alle Sachbearbeiter für vorgegebenen Kunden lesen und zurückliefern.
	 * @param kunde Kunde
	 * @return List<Sachbearbeiter>
	 * @throws SolrozaDAOException
	 */
	public List<Sachbearbeiter> getSachebarbeiterForKunde(Kunde kunde) throws SolrozaDAOException {
		// With a null kunde, getWhereSQL returns an empty string, so no customer filter is built
		// here. The third argument is passed as null.
		return super.get(getWhereSQL(kunde), getOrderBySQL() ,null);
	}
	
	/**
	 * Ein Sachbearbeiter-Objekt lesen und zurückliefern
	 * @param sachbearbeiterID Systeminterne ID des Sachbearbeiters
	 * @return Sachbearbeiter
	 * @throws SolrozaDAOException
	 */
	@Override
	public Sachbearbeiter get(final int sachbearbeiterID) throws SolrozaDAOException {
		// Narrows the base class result to Sachbearbeiter. A result of any other model type would
		// fail here with a ClassCastException.
		return (Sachbearbeiter) super.get(sachbearbeiterID);
	}

	/**
	 * Neues Sachbearbeiter-Model liefern.
	 * @return Sachbearbeiter
	 */
	@Override
	public SolrozaModel getNewModel() {
		// Supplies the model type this DAO works with. Each call creates a fresh Sachbearbeiter.
		return new Sachbearbeiter();
	}

	/**
	 * Liefert das SQL zum Anlegen der Sachbearbeiter-Tabelle.
	 * @return String
	 */
	public static String getCreateTableSQL() {
		// Builds eighteen columns: the bookkeeping columns ID, LeseZeitstempel and
		// SchreibZeitstempel, then the contact fields. Status and TableID are NOT NULL, and
		// Geburtstag is stored as INT rather than TEXT.
		StringBuffer result = new StringBuffer();
		// IF NOT EXISTS lets the statement run again on an existing database without error.
		result.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (");

		result.append("ID").append(" INT PRIMARY KEY NOT NULL,");                  // 1
		result.append("LeseZeitstempel").append(" INT,");                          // 2
		result.append("SchreibZeitstempel").append(" INT,");                       // 3
		result.append(COLUMN_NAME_STATUS).append(" TEXT NOT NULL,");               // 4
		result.append(COLUMN_NAME_NAME).append(" TEXT,");                          // 5
		result.append(COLUMN_NAME_VORNAME).append(" TEXT,");                       // 6
		result.append(COLUMN_NAME_BEMERK).append(" TEXT,");                        // 7
		result.append(COLUMN_NAME_TELEFAX_NORM).append(" TEXT,");                  // 8
		result.append(COLUMN_NAME_TELEFON_NORM).append(" TEXT,");                  // 9
		result.append(COLUMN_NAME_MOBIL_NORM).append(" TEXT,");                    // 10
		result.append(COLUMN_NAME_POSITION).append(" TEXT,");                      // 11
		result.append(COLUMN_NAME_TITEL).append(" TEXT,");                         // 12
		result.append(COLUMN_NAME_EMAIL).append(" TEXT,");                         // 13
		result.append(COLUMN_NAME_ABTEILUNG).append(" TEXT,");                     // 14
		result.append(COLUMN_NAME_ANREDE).append(" TEXT,");                        // 15
		result.append(COLUMN_NAME_GEBURTSTAG).append(" INT,");                     // 16
		result.append(COLUMN_NAME_TABLE_NAME).append(" TEXT,");                    // 17
		// The last column has no trailing comma before the closing parenthesis. A column appended
		// after it needs a comma added here.
		result.append(COLUMN_NAME_TABLE_ID).append(" INT NOT NULL");               // 18
		result.append(" )");
		
		return result.toString();
	}
	
	/**
	 * Bildet die Where-Clause für die Selection der Sachbearbeiter des ausgewählten Kunden.
	 * @param kunde Kunde
	 * @return String
	 */
	private String getWhereSQL(Kunde kunde) {
		// Example: a customer with id 42 whose getTableNameForDAO returns KUNDE yields TableID =
		// '42' and TableName == 'KUNDE'.
		StringBuffer sbWhere = new StringBuffer();
		if (kunde != null) {
			sbWhere.append(COLUMN_NAME_TABLE_ID);
			// The id is written inside quotes as a string literal, unlike the unquoted KundenID
			// filters in VertragDAO and VsaDAO.
			sbWhere.append(" = '");
			sbWhere.append(kunde.getId());
			sbWhere.append("'");
			sbWhere.append(" and ");
			sbWhere.append(COLUMN_NAME_TABLE_NAME);
			sbWhere.append(" == '");
			sbWhere.append(kunde.getTableNameForDAO());
			sbWhere.append("'");
		}
		return sbWhere.toString();
	}
	
	/**
	 * Liefert das ORDER-BY-SQL für die Sachbearbeiter-Tabelle
	 * @return String
	 */
	protected String getOrderBySQL() {
		// Returns a bare column name without the ORDER BY keyword or a direction.
		// getSachebarbeiterForKunde passes it to the base get as the sort argument.
		return COLUMN_NAME_NAME;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
