/*
 * Accesses the opportunity table ABSATZCH, whose rows point to a customer through KundenID and to
 * an acquisition stage through AkqStufeID. Per-customer lists go through the base get method with
 * a KundenID condition and sorting by Bez. The follow-up search builds a raw three-table join with
 * AKQSTUFE and KUNDEN and returns the cursor open, leaving closing to the caller. The count method
 * runs the same join without filters and closes its own cursor.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;
import android.text.TextUtils;

import de.solroza.advantextab_920.data.model.AbsatzChance;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Kunde;

import java.util.List;

public class AbsatzChanceDAO extends SolrozaDAO {

	//LOG TAG
	private static final String TAG = AbsatzChanceDAO.class.getSimpleName();
	// TABELLE UND SPALTEN - ABSATZCHANCEN
	public static final String TABLE_NAME = "ABSATZCH";

	public static final String COLUMN_NAME_BEZ = "Bez";
	public static final String COLUMN_NAME_KUNDEN_ID = "KundenID";	//(INT)
	public static final String COLUMN_NAME_BEREICH_ID = "BereichID"; //(INT)
	public static final String COLUMN_NAME_PLAN_UMSATZ = "PlanUmsatz"; //(Float)
	public static final String COLUMN_NAME_PLAN_PROZENT = "PlanProzent"; //(INT in Prozent)
	public static final String COLUMN_NAME_PLAN_DATUM = "PlanDatum";
	public static final String COLUMN_NAME_PLAN_UMSATZ_EINMALIG = "PlanUmsatzEinmalig";
	public static final String COLUMN_NAME_WETTBEWERB_ID = "WettbewID"; //(INT)
	public static final String COLUMN_NAME_VERTRAG_WETTBEWERB_BIS = "VertragWettbwBis";
	public static final String COLUMN_NAME_AKQUISE_STUFE_ID = "AkqStufeID"; //(INT)
	public static final String COLUMN_NAME_ABSAGE_GRUND_ID = "AbsageGruID"; //(INT)
	public static final String COLUMN_NAME_ZUSAGE_GRUND_ID = "ZusageGruID"; //(INT)
	public static final String COLUMN_NAME_VERTRETER_ID = "VertreterID"; //(INT)
	public static final String COLUMN_NAME_VERKAUS_AKTION_ID = "VerAktID"; //(INT)
	public static final String COLUMN_NAME_ANGEBOTS_DATUM	= "AngDatum";
	public static final String COLUMN_NAME_TELE_AGENT_ID = "TeleAgentID"; //(INT)
	public static final String COLUMN_NAME_STANDORT_ID = "StandortID"; //(INT)
	public static final String COLUMN_NAME_MEMO = "Memo";
	public static final String COLUMN_NAME_VERTRAGS_TYP_ID = "VertTypID"; //(INT)
	public static final String COLUMN_NAME_KONTARTID = "KontArtID"; //(INT)

	public AbsatzChanceDAO(Context context) {
		super(context);
	}

	// CRUD
	public List<AbsatzChance> getAbsatzChancenForKunde(Kunde kunde) throws SolrozaDAOException {
		return super.get(getWhereSQL(kunde), getOrderSQL(), null);
	}
	
	public SolrozaCursor getAbsatzChancenKundenNachverfolgungCursor(String name, String kdNr, String ort, String plz, int inAngVerfolgung) throws SolrozaDAOException {
		return super.getCursor(getRawQueryJoinSQLForNachverfolgung(name, kdNr, ort, plz, inAngVerfolgung));
	}
	
	/**
	 * Empty filters and -1 drop every optional condition, so this counts all opportunities that
	 * have a matching customer and stage row, whatever the InAngebotsverfolgung flag.
	 */
	public int getCountAbsatzChancenKundenNachverfolgung() throws SolrozaDAOException {
		SolrozaCursor openCursor = null;
		openCursor = super.getCursor(getRawQueryJoinSQLForNachverfolgung("", "", "", "", -1));
		// The cursor is opened only to count rows and is closed before returning.
		int count = openCursor.getCount();
		openCursor.close();
		return count;
	}

	@Override
	public SolrozaModel getNewModel() {
		return new AbsatzChance();
	}

	/**
	 * Only the three date columns and Memo accept NULL; Bez and every ID, amount and percent
	 * column must be set on insert, and dates are stored as INT values.
	 */
	public static String getCreateTableSQL() {
		return new StringBuffer()
				.append("CREATE TABLE IF NOT EXISTS ")
				.append(TABLE_NAME)
				.append(" (")
				.append("ID")
				.append(" INT PRIMARY KEY NOT NULL,")
				.append("LeseZeitstempel")
				.append(" INT,")
				.append("SchreibZeitstempel")
				.append(" INT,")
				.append(COLUMN_NAME_BEZ)
				.append(" TEXT NOT NULL,")
				.append(COLUMN_NAME_KUNDEN_ID)
				.append(" INT NOT NULL,")
				.append(COLUMN_NAME_BEREICH_ID)
				.append(" INT NOT NULL,")
				.append(COLUMN_NAME_PLAN_UMSATZ)
				.append(" REAL NOT NULL,")
				.append(COLUMN_NAME_PLAN_PROZENT)
				.append(" INT NOT NULL,")
				.append(COLUMN_NAME_PLAN_DATUM)
				.append(" INT,")
				.append(COLUMN_NAME_PLAN_UMSATZ_EINMALIG)
				.append(" REAL NOT NULL,")
				.append(COLUMN_NAME_WETTBEWERB_ID)
				.append(" INT NOT NULL,")
				.append(COLUMN_NAME_VERTRAG_WETTBEWERB_BIS)
				.append(" INT,")
				.append(COLUMN_NAME_AKQUISE_STUFE_ID)
				.append(" INT NOT NULL,")
				.append(COLUMN_NAME_ABSAGE_GRUND_ID)
				.append(" INT NOT NULL,")
				.append(COLUMN_NAME_ZUSAGE_GRUND_ID)
				.append(" INT NOT NULL,")
				.append(COLUMN_NAME_VERTRETER_ID)
				.append(" INT NOT NULL,")
				.append(COLUMN_NAME_VERKAUS_AKTION_ID)
				.append(" INT NOT NULL,")
				.append(COLUMN_NAME_ANGEBOTS_DATUM)
				.append(" INT,")
				.append(COLUMN_NAME_TELE_AGENT_ID)
				.append(" INT NOT NULL,")
				.append(COLUMN_NAME_STANDORT_ID)
				.append(" INT NOT NULL,")
				.append(COLUMN_NAME_MEMO)
				.append(" TEXT,")
				.append(COLUMN_NAME_VERTRAGS_TYP_ID)
				.append(" INT NOT NULL,")
				.append(COLUMN_NAME_KONTARTID)
				.append(" INT NOT NULL")
				.append(" )")
				.toString();		
	}

	private String getWhereSQL(Kunde kunde) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(COLUMN_NAME_KUNDEN_ID);
		buffer.append(" == ");
		// kunde must not be null; its ID goes into the SQL as a number, so ID 42 gives KundenID ==
		// 42.
		buffer.append(kunde.getId());
		return buffer.toString();
	}
	
	private String getRawQueryJoinSQLForNachverfolgung(String name, String kdNr, String ort, String plz, int inAngVerfolgungEnabled) {
		StringBuffer rawQuerySql = new StringBuffer();
		// The three tables share column names (ID, PlanProzent, KontArtID, timestamps), and a name
		// reads the last column that has it, so the opportunity's columns come last. The aliases AID
		// (opportunity) and KID (customer) let cursor readers tell the two IDs apart.
		rawQuerySql.append("SELECT k.*, ak.*, a.*, a." + "ID" + " as " + "AID" + ", k." + "ID" + " as " + "KID" + " FROM ");
		// The tables are joined by listing them in FROM and matching IDs in the WHERE clause, so
		// opportunities without a matching customer or stage row drop out.
		rawQuerySql.append(TABLE_NAME + " a, ");
		rawQuerySql.append("AKQSTUFE" + " ak, ");
		rawQuerySql.append("KUNDEN" + " k");
		rawQuerySql.append(" where a." + COLUMN_NAME_KUNDEN_ID + " == k." + "ID");
		rawQuerySql.append(" and a." + COLUMN_NAME_AKQUISE_STUFE_ID + " == ak." + "ID");
		// Only 0 or 1 adds the stage flag condition; any other value, such as -1, leaves it out.
		if ((inAngVerfolgungEnabled == 0 || inAngVerfolgungEnabled == 1)) {
			rawQuerySql.append(" and ak." + "InAngebotsverfolgung" + " == " + inAngVerfolgungEnabled);
		}
		// Each filter is added only when its text is non-empty, and all filters are combined with
		// and.
		if (!TextUtils.isEmpty(name)) {
			String safeName = escapeSqlLiteral(name);
			rawQuerySql.append(" and  (");
			// A name matches if any of the three customer name fields contains it; the parentheses
			// keep the or group from absorbing the other and conditions.
			rawQuerySql.append(" k." + "Name1" + " like '%" + safeName + "%' or " +
								" k." + "Name2" + " like '%" + safeName + "%' or " +
								" k." + "Name3" + " like '%" + safeName + "%' )");
		}
		if (!TextUtils.isEmpty(kdNr)) {
			rawQuerySql.append(" and ");
			rawQuerySql.append(" k." + "KdNr" + " like '%" + escapeSqlLiteral(kdNr) + "%'");
		}
		if (!TextUtils.isEmpty(ort)) {
			rawQuerySql.append(" and ");
			rawQuerySql.append(" k." + "Ort" + " like '%" + escapeSqlLiteral(ort) + "%'");
		}
		if (!TextUtils.isEmpty(plz)) {
			rawQuerySql.append(" and ");
			// The postal code matches only as a prefix: plz 80 becomes k.PLZ like '80%'. The other
			// text filters match anywhere.
			rawQuerySql.append(" k." + "PLZ" + " like '" + escapeSqlLiteral(plz) + "%'");
		}
		// Results are sorted by the customer's Name1, not by any opportunity column.
		rawQuerySql.append(" order by k." + "Name1");
		
		return rawQuerySql.toString();
	}

	// Verdoppelt einfache Anführungszeichen, damit Suchtexte nicht aus dem SQL-Literal ausbrechen
	private static String escapeSqlLiteral(String value) {
		// Example: a'b becomes a''b. Percent signs and underscores are left as they are and keep
		// their LIKE wildcard meaning.
		return value.replace("'", "''");
	}

	private String getOrderSQL() {
		return COLUMN_NAME_BEZ;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
