/*
 * Maps the HISTKAT table of history categories: it declares the column names, builds the CREATE
 * TABLE statement, and builds two SELECT statements that the parent LocalizableDAO's get runs and
 * returns as lists of HistoryKategorie. Both queries share one select list from getSQLFields and
 * sort by the name column that the inherited getLocalizedColumnNameBez yields, so the column that
 * is read and the sort key are always the same. getCreateTableSQL is static and needs no instance.
 * The queries need a constructed DAO, because they call getLocalizedColumnNameBez on the instance.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.HistoryKategorie;

import java.util.List;

/**
 * The public constants name the HISTKAT columns for other code, but the SQL builders and getters
 * below spell out the same names as literals, so renaming a column means changing both.
 */
public class HistoryKategorieDAO extends LocalizableDAO {

	public static final String TABLE_NAME = "HISTKAT";

	/**
	 * Ten name columns, HistKatBez and HistKatBez1 to HistKatBez9. Only the one picked by
	 * getLocalizedColumnNameBez is selected or sorted on by the queries here.
	 */
	public static final String COLUMN_NAME_BEZ = "HistKatBez";
	public static final String COLUMN_NAME_BEZ1 = "HistKatBez1";
	public static final String COLUMN_NAME_BEZ2 = "HistKatBez2";
	public static final String COLUMN_NAME_BEZ3 = "HistKatBez3";
	public static final String COLUMN_NAME_BEZ4 = "HistKatBez4";
	public static final String COLUMN_NAME_BEZ5 = "HistKatBez5";
	public static final String COLUMN_NAME_BEZ6 = "HistKatBez6";
	public static final String COLUMN_NAME_BEZ7 = "HistKatBez7";
	public static final String COLUMN_NAME_BEZ8 = "HistKatBez8";
	public static final String COLUMN_NAME_BEZ9 = "HistKatBez9";
	public static final String COLUMN_NAME_BESUCH = "Besuch";
	public static final String COLUMN_NAME_BETREFF_VORLAGE =
			"BetreffVorlage";
	public static final String COLUMN_NAME_HISTORY_KANAL_ID = "HistKanID";
	public static final String COLUMN_NAME_HISTORY_RICHTUNG_ID = "HistRichID";
	public static final String COLUMN_NAME_HISTORY_VORGANG_ID = "HistVorgID";
	/**
	 * The sales-rep query keeps only rows whose Status is exactly the text 'A'.
	 */
	public static final String COLUMN_NAME_STATUS = "Status";
	public static final String COLUMN_NAME_ARTIKEL = "Artikel";
	public static final String COLUMN_NAME_AUSWAHL_BETREUER = "AuswahlBetreuer";
	/**
	 * The sales-rep query keeps only rows where this column equals 1. A 0, or any other value,
	 * excludes the row.
	 */
	public static final String COLUMN_NAME_AUSWAHL_VERTRETER =
			"AuswahlVertreter";
	public static final String COLUMN_NAME_BEREICH_ID = "BereichID";
	public static final String COLUMN_NAME_FARBE = "Farbe";
	public static final String COLUMN_NAME_HINTERGRUNDFARBE =
			"HintergrundFarbe";
	public static final String COLUMN_NAME_HISTORY_KANAL_READONLY =
			"HistKanReadOnly";
	public static final String COLUMN_NAME_HISTORY_RICHTUNG_READONLY =
			"HistRichReadOnly";
	public static final String COLUMN_NAME_HISTORY_VORGANG_READONLY =
			"HistVorgReadOnly";
	public static final String COLUMN_NAME_INTERESSENT = "Interessent";
	public static final String COLUMN_NAME_KUNDEN = "Kunden";
	public static final String COLUMN_NAME_NO_DELETE_HISTORY =
			"NoDeleteHistory";
	public static final String COLUMN_NAME_NO_MODIFY_HISTORY =
			"NoModifyHistory";
	public static final String COLUMN_NAME_PRODUKTANFRAGE = "Produktanfrage";
	public static final String COLUMN_NAME_REKLAMATION = "Reklamation";
	public static final String COLUMN_NAME_VORGANG_NEU = "VorgangNeu";
	public static final String COLUMN_NAME_AUTO_ANLAGE = "AutoAnlage";
	public static final String COLUMN_NAME_WORKFLOW = "Workflow";
	public static final String COLUMN_NAME_FOLGEHISTKATID = "FolgeHistKatID";

	public HistoryKategorieDAO(Context context) {
		super(context);
	}

	/**
	 * These getters return the same literals as the COLUMN_NAME_BEZ constants, so they must stay
	 * in step with those constants and with the CREATE TABLE text.
	 */
	protected String getColumnNameBez() {
		return "HistKatBez";
	}

	protected String getColumnNameBez1() {
		return "HistKatBez1";
	}

	protected String getColumnNameBez2() {
		return "HistKatBez2";
	}

	protected String getColumnNameBez3() {
		return "HistKatBez3";
	}

	protected String getColumnNameBez4() {
		return "HistKatBez4";
	}

	protected String getColumnNameBez5() {
		return "HistKatBez5";
	}

	protected String getColumnNameBez6() {
		return "HistKatBez6";
	}

	protected String getColumnNameBez7() {
		return "HistKatBez7";
	}

	protected String getColumnNameBez8() {
		return "HistKatBez8";
	}

	protected String getColumnNameBez9() {
		return "HistKatBez9";
	}

	/**
	 * Returns a new, empty HistoryKategorie on each call. getHistoryKategorieWithID casts what
	 * super.get(id) returns to HistoryKategorie.
	 */
	public SolrozaModel getNewModel() {
		return new HistoryKategorie();
	}

	/**
	 * Returns every row, unfiltered, ordered case-insensitively by the localized name column.
	 */
	public List<HistoryKategorie> getHistoryKategorien()
			throws SolrozaDAOException {
		return super.get(getRawQuerySql());
	}

	public List<HistoryKategorie> getHistoryKategorienWithSalesRepFilter()
			throws SolrozaDAOException {
		// Uses the same select list and sort as getHistoryKategorien, narrowed by the WHERE clause
		// built in getRawQuerySqlWithSalesRepFilter.
		return super.get(getRawQuerySqlWithSalesRepFilter());
	}

	public HistoryKategorie getHistoryKategorieWithID(int id) throws SolrozaDAOException {
		return (HistoryKategorie)super.get(id);
	}

	public String getTableName() {
		return "HISTKAT";
	}

	/**
	 * The table has 38 columns: ID, two timestamps, ten name columns and 25 further columns. Every
	 * NOT NULL column here has no default, so an insert that omits one is rejected by SQLite.
	 * Because of IF NOT EXISTS, running this on an existing table changes nothing, so columns
	 * added here do not reach an existing table.
	 */
	public static String getCreateTableSQL() {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS ").append("HISTKAT").append(" (").append("ID").append(" INT PRIMARY KEY NOT NULL,").append("LeseZeitstempel").append(" INT,").append("SchreibZeitstempel").append(" INT,").append("HistKatBez").append(" TEXT,").append("HistKatBez1").append(" TEXT,").append("HistKatBez2").append(" TEXT,").append("HistKatBez3").append(" TEXT,").append("HistKatBez4").append(" TEXT,").append("HistKatBez5").append(" TEXT,").append("HistKatBez6").append(" TEXT,").append("HistKatBez7").append(" TEXT,").append("HistKatBez8").append(" TEXT,").append("HistKatBez9").append(" TEXT,").append("Besuch").append(" INT,").append("BetreffVorlage").append(" TEXT,").append("HistKanID").append(" INT NOT NULL,").append("HistRichID").append(" INT NOT NULL,").append("HistVorgID").append(" INT NOT NULL,").append("Status").append(" TEXT NOT NULL,").append("Artikel").append(" INT NOT NULL,").append("AuswahlBetreuer").append(" INT NOT NULL,").append("AuswahlVertreter").append(" INT NOT NULL,").append("BereichID").append(" INT NOT NULL,").append("Farbe").append(" TEXT,").append("HintergrundFarbe").append(" TEXT,").append("HistKanReadOnly").append(" INT NOT NULL,").append("HistRichReadOnly").append(" INT NOT NULL,").append("HistVorgReadOnly").append(" INT NOT NULL,").append("Interessent").append(" INT NOT NULL,").append("Kunden").append(" INT NOT NULL,").append("NoDeleteHistory").append(" INT NOT NULL,").append("NoModifyHistory").append(" INT NOT NULL,").append("Produktanfrage").append(" INT NOT NULL,").append("Reklamation").append(" INT NOT NULL,").append("VorgangNeu").append(" INT NOT NULL,").append("AutoAnlage").append(" INT NOT NULL,").append("Workflow").append(" INT NOT NULL,").append("FolgeHistKatID").append(" INT NOT NULL").append(" )");
		return sql.toString();
	}

	private String getRawQuerySql() {
		StringBuffer sql = new StringBuffer();
		// If getLocalizedColumnNameBez yields HistKatBez2, the query reads and sorts by
		// HistKatBez2 only. Rows with NULL in that column sort first, since SQLite orders NULL
		// before text in ascending order.
		sql.append("SELECT ").append(getSQLFields()).append(" FROM ").append("HISTKAT").append(" ORDER BY ").append(getLocalizedColumnNameBez()).append(" COLLATE NOCASE ");
		return sql.toString();
	}

	// Only categories selectable by sales reps and with status 'A'
	private String getRawQuerySqlWithSalesRepFilter() {
		StringBuffer sql = new StringBuffer();
		// == is SQLite's equality operator. The builder inserts spaces around each fragment so
		// that "== 1", "and" and "ORDER BY" don't run together.
		sql.append("SELECT ").append(getSQLFields()).append(" FROM ").append("HISTKAT").append(" where ").append("AuswahlVertreter").append(" == 1 ").append(" and ").append("Status").append(" == '").append("A").append("' ").append("ORDER BY ").append(getLocalizedColumnNameBez()).append(" COLLATE NOCASE ");
		return sql.toString();
	}

	/**
	 * Lists the 29 columns that are read back: the 28 columns that are not name columns, plus the
	 * single localized name column in tenth place. The other nine name columns are not loaded. A
	 * new column has to be added here as well as in getCreateTableSQL, or it is never read.
	 */
	private String getSQLFields() {
		StringBuffer sql = new StringBuffer();
		sql.append("ID").append(", ").append("LeseZeitstempel").append(", ").append("SchreibZeitstempel").append(", ").append("Besuch").append(", ").append("HistKanID").append(", ").append("HistRichID").append(", ").append("HistVorgID").append(", ").append("BetreffVorlage").append(", ").append("Status").append(", ").append(getLocalizedColumnNameBez()).append(", ").append("Artikel").append(", ").append("AuswahlBetreuer").append(", ").append("AuswahlVertreter").append(", ").append("BereichID").append(", ").append("Farbe").append(", ").append("HintergrundFarbe").append(", ").append("HistKanReadOnly").append(", ").append("HistRichReadOnly").append(", ").append("HistVorgReadOnly").append(", ").append("Interessent").append(", ").append("Kunden").append(", ").append("NoDeleteHistory").append(", ").append("NoModifyHistory").append(", ").append("Produktanfrage").append(", ").append("Reklamation").append(", ").append("VorgangNeu").append(", ").append("AutoAnlage").append(", ").append("Workflow").append(", ").append("FolgeHistKatID");
		return sql.toString();
	}
}
