/*
 * Stores customer contracts in the VERTRAG table and reads the ones belonging to one customer.
 * getVertraegeForCustomer builds a where clause on KundenID and passes it to the base class's get,
 * with VertragStart as the sort column. getCreateTableSQL defines nineteen columns; sixteen are
 * INT, and Status, Bez and LetztePeProz are TEXT.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Kunde;
import de.solroza.advantextab_920.data.model.Vertrag;

import java.util.List;

public class VertragDAO extends SolrozaDAO {
	
	public static final String TABLE_NAME = "VERTRAG";
	
	public static final String COLUMN_NAME_STATUS = "Status";
	public static final String COLUMN_NAME_VERTRAG_KUEND_EIN = "VertragKuendEin";
	public static final String COLUMN_NAME_VERTRAG_ENDE = "VertragEnde";
	public static final String COLUMN_NAME_LETZTE_PE_DATUM = "LetztePeDatum";
	/**
	 * Declared TEXT in the schema, while LetztePeDatum is INT.
	 */
	public static final String COLUMN_NAME_LETZTE_PE_PROZ = "LetztePeProz";
	public static final String COLUMN_NAME_VERTRAG_START = "VertragStart";
	public static final String COLUMN_NAME_VERTRAG_VERLAENG = "VertragVerlaeng";
	public static final String COLUMN_NAME_KUNDEN_ID = "KundenID"; 
	public static final String COLUMN_NAME_NR = "Nr";
	public static final String COLUMN_NAME_VERTRAG_ABSCHLUSS = "VertragAbschluss";
	public static final String COLUMN_NAME_VERTRAG_FRIST = "VertragFrist";
	public static final String COLUMN_NAME_BEZ = "Bez";
	public static final String COLUMN_NAME_BEREICH_ID = "BereichID";
	public static final String COLUMN_NAME_VERTRAG_KUEND_ZUM = "VertragKuendZum";
	/**
	 * The constant's name and its column's name differ: the column is named Preisgarantie.
	 */
	public static final String COLUMN_NAME_PREISGARANTIE_DATUM = "Preisgarantie";
	/**
	 * The column is named VertragEndeMoegl, which differs from the constant's name. Use the
	 * constant rather than deriving a column name from it.
	 */
	public static final String COLUMN_NAME_NAECHSTMOEGL_ENDE_DATUM = "VertragEndeMoegl";
	
	private static final String TAG = VertragDAO.class.getSimpleName();

	/**
	 * Konstruktor
	 * @param context Context 
	 */
	public VertragDAO(Context context) {
		super(context);
	}

	/**
	 * Alle Vertraege für vorgegebenen Kunden lesen und zurückliefern.
	 * @param kunde Kunde
	 * @return List<Vertrag>
	 * @throws SolrozaDAOException
	 */
	public List<Vertrag> getVertraegeForCustomer(Kunde kunde) throws SolrozaDAOException {
		// kunde must be non-null, because getWhereSQL calls getId on it without a check.
		return super.get(getWhereSQL(kunde), getOrderSQL(), null);
	}

	/**
	 * Neues Vertrag-Model liefern.
	 * @return Vertrag
	 */
	@Override
	public SolrozaModel getNewModel() {
		return new Vertrag();
	}

	/**
	 * Liefert das SQL zum Anlegen der Vertrag-Tabelle.
	 * @return String
	 */
	public static String getCreateTableSQL() {
		StringBuffer result = new StringBuffer();
		result.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (");
		// The NOT NULL columns are ID, Status, Nr, VertragVerlaeng, KundenID, VertragFrist and
		// BereichID. A row missing any of them violates the constraint.
		result.append("ID").append(" INT PRIMARY KEY NOT NULL,");                     // 1
		result.append("LeseZeitstempel").append(" INT,");                             // 2
		result.append("SchreibZeitstempel").append(" INT,");                          // 3
		result.append(COLUMN_NAME_STATUS).append(" TEXT NOT NULL,");                  // 4
		result.append(COLUMN_NAME_VERTRAG_KUEND_EIN).append(" INT,");                 // 5
		result.append(COLUMN_NAME_VERTRAG_ENDE).append(" INT,");                      // 6
		result.append(COLUMN_NAME_LETZTE_PE_DATUM).append(" INT,");                   // 7
		result.append(COLUMN_NAME_VERTRAG_START).append(" INT,");                     // 8
		result.append(COLUMN_NAME_NR).append(" INT NOT NULL,");                       // 9
		result.append(COLUMN_NAME_VERTRAG_VERLAENG).append(" INT NOT NULL,");         // 10
		result.append(COLUMN_NAME_KUNDEN_ID).append(" INT NOT NULL,");                // 11
		result.append(COLUMN_NAME_VERTRAG_ABSCHLUSS).append(" INT,");                 // 12
		result.append(COLUMN_NAME_VERTRAG_FRIST).append(" INT NOT NULL,");            // 13
		result.append(COLUMN_NAME_VERTRAG_KUEND_ZUM).append(" INT,");                 // 14
		result.append(COLUMN_NAME_BEZ).append(" TEXT,");                              // 15
		result.append(COLUMN_NAME_LETZTE_PE_PROZ).append(" TEXT,");                   // 16
		result.append(COLUMN_NAME_BEREICH_ID).append(" INT NOT NULL,");               // 17
		result.append(COLUMN_NAME_NAECHSTMOEGL_ENDE_DATUM).append(" INT,");           // 18
		result.append(COLUMN_NAME_PREISGARANTIE_DATUM).append(" INT");                 // 19
		// Unlike the SACHBEAR and STANDORT schemas, this statement ends with a semicolon after the
		// closing parenthesis.
		result.append(" );");

		return result.toString();
	}
	
	/**
	 * Bildet die Where-Clause für die Selection der zum ausgewählten Kunden in Frage kommenden Verträge.
	 * @param kunde Kunde
	 * @return String
	 */
	private String getWhereSQL(Kunde kunde) {
		// Example: a customer with id 42 yields KundenID == 42. The id is unquoted, unlike the
		// quoted TableID filter in SachbearbeiterDAO.
		StringBuffer sbWhere = new StringBuffer();
		sbWhere.append(COLUMN_NAME_KUNDEN_ID);
		sbWhere.append(" == ");
		sbWhere.append(kunde.getId());
		return sbWhere.toString();
	}

	/**
	 * Liefert das ORDER-BY-SQL für direkte Stringlisten auf die Vertraege-Tabelle
	 * @return String
	 */
	private String getOrderSQL() {
		// Returns a bare column name that the base get receives as its order argument, so
		// contracts come back sorted by VertragStart.
		return COLUMN_NAME_VERTRAG_START;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
