/*
 * Gives access to the AKQSTUFE table: its create statement, run by SolrozaDAO's onCreate, and two
 * list queries that share one column list from getFieldsSql. getAkquiseStufen returns all rows and
 * getAkquiseStufenWithNachverfolgung only those flagged in InAngebotsverfolgung. Both are sorted
 * by the localized label and turned into AkquiseStufe objects through getNewModel and the
 * inherited get(String). The database must be open before either list call.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.AkquiseStufe;

import java.util.List;

public class AkquiseStufeDAO extends LocalizableDAO {

	public static final String TABLE_NAME = "AKQSTUFE";

	/**
	 * The ten label columns; each is handed to the parent class by the matching getColumnNameBez
	 * override below.
	 */
	public static final String COLUMN_NAME_BEZ = "AkqStufeBez";

	public static final String COLUMN_NAME_BEZ1 = "AkqStufeBez1";

	public static final String COLUMN_NAME_BEZ2 = "AkqStufeBez2";

	public static final String COLUMN_NAME_BEZ3 = "AkqStufeBez3";

	public static final String COLUMN_NAME_BEZ4 = "AkqStufeBez4";

	public static final String COLUMN_NAME_BEZ5 = "AkqStufeBez5";

	public static final String COLUMN_NAME_BEZ6 = "AkqStufeBez6";

	public static final String COLUMN_NAME_BEZ7 = "AkqStufeBez7";

	public static final String COLUMN_NAME_BEZ8 = "AkqStufeBez8";

	public static final String COLUMN_NAME_BEZ9 = "AkqStufeBez9";

	/**
	 * The eight integer columns from here on are NOT NULL in the create statement, and all of them
	 * are read by getFieldsSql.
	 */
	public static final String COLUMN_NAME_IN_ANGEBOTSVERFOLGUNG = "InAngebotsverfolgung";

	public static final String COLUMN_NAME_ABSAGE = "Absage";

	public static final String COLUMN_NAME_ANGEBOT = "Angebot";

	public static final String COLUMN_NAME_NACHFRAGEN = "Nachfragen";

	public static final String COLUMN_NAME_OFFENE_VERKAUFSAKTION = "OffenVerAkt";

	public static final String COLUMN_NAME_PLAN_PROZENT = "PlanProzent";

	public static final String COLUMN_NAME_ZUSAGE = "Zusage";

	public static final String COLUMN_NAME_FIX_WAHRSCHEINLICHKEIT = "FixWahrscheinlichkeit";

	public AkquiseStufeDAO(Context context) {
		super(context);
	}

	/**
	 * All rows sorted by label, or an empty list for an empty table.
	 */
	public List<AkquiseStufe> getAkquiseStufen() throws SolrozaDAOException {
		return super.get(getRawQuerySql());
	}

	public List<AkquiseStufe> getAkquiseStufenWithNachverfolgung() throws SolrozaDAOException {
		return super.get(getRawQuerySqlWithNachverfolgung());
	}

	@Override
	public SolrozaModel getNewModel() {
		return new AkquiseStufe();
	}

	/**
	 * The eight trailing INT NOT NULL columns have no default. A model whose values omit any of
	 * them fails on insert, and addOrUpdate reports that as SolrozaDAOException.
	 */
	public static String getCreateTableSQL() {
		StringBuffer sql = new StringBuffer();

		sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (")
				.append(COLUMN_NAME_ID).append(" INT PRIMARY KEY NOT NULL, ")
				.append(COLUMN_NAME_LESE_ZEITSTEMPEL).append(" INT,")
				.append(COLUMN_NAME_SCHREIB_ZEITSTEMPEL).append(" INT,")
				.append(COLUMN_NAME_BEZ).append(" TEXT,").append(COLUMN_NAME_BEZ1)
				.append(" TEXT,").append(COLUMN_NAME_BEZ2).append(" TEXT,")
				.append(COLUMN_NAME_BEZ3).append(" TEXT,").append(COLUMN_NAME_BEZ4)
				.append(" TEXT,").append(COLUMN_NAME_BEZ5).append(" TEXT,")
				.append(COLUMN_NAME_BEZ6).append(" TEXT,").append(COLUMN_NAME_BEZ7)
				.append(" TEXT,").append(COLUMN_NAME_BEZ8).append(" TEXT,")
				.append(COLUMN_NAME_BEZ9).append(" TEXT,")
				.append(COLUMN_NAME_IN_ANGEBOTSVERFOLGUNG).append(" INT NOT NULL,")
				.append(COLUMN_NAME_ABSAGE).append(" INT NOT NULL,")
				.append(COLUMN_NAME_ANGEBOT).append(" INT NOT NULL,")
				.append(COLUMN_NAME_NACHFRAGEN).append(" INT NOT NULL,")
				.append(COLUMN_NAME_OFFENE_VERKAUFSAKTION).append(" INT NOT NULL,")
				.append(COLUMN_NAME_PLAN_PROZENT).append(" INT NOT NULL,")
				.append(COLUMN_NAME_ZUSAGE).append(" INT NOT NULL,")
				.append(COLUMN_NAME_FIX_WAHRSCHEINLICHKEIT).append(" INT NOT NULL").append(" )");

		return sql.toString();
	}

	/**
	 * Both queries use this list, so they return the same columns in the same order. It leaves out
	 * the two timestamp columns and every label column except the localized one, so models built
	 * from these rows see only these ten fields.
	 */
	private String getFieldsSql() {
		StringBuffer sql = new StringBuffer();

		sql.append(COLUMN_NAME_ID).append(", ")
				.append(COLUMN_NAME_IN_ANGEBOTSVERFOLGUNG).append(", ")
				.append(getLocalizedColumnNameBez()).append(", ")
				.append(COLUMN_NAME_ABSAGE).append(", ").append(COLUMN_NAME_ANGEBOT)
				.append(", ").append(COLUMN_NAME_NACHFRAGEN).append(", ")
				.append(COLUMN_NAME_OFFENE_VERKAUFSAKTION).append(", ")
				.append(COLUMN_NAME_PLAN_PROZENT).append(", ")
				.append(COLUMN_NAME_ZUSAGE).append(", ")
				.append(COLUMN_NAME_FIX_WAHRSCHEINLICHKEIT);

		return sql.toString();
	}

	private String getRawQuerySql() {
		StringBuffer sql = new StringBuffer();

		sql.append("SELECT ").append(getFieldsSql()).append(" FROM ")
				.append(TABLE_NAME).append(" ORDER BY ")
				.append(getLocalizedColumnNameBez());

		return sql.toString();
	}

	/**
	 * Keeps rows whose InAngebotsverfolgung is exactly 1; 0 or any other value drops out, and
	 * SQLite accepts == as equality. If the localized label were AkqStufeBez1, the tail would read
	 * where InAngebotsverfolgung == 1 ORDER BY AkqStufeBez1.
	 */
	private String getRawQuerySqlWithNachverfolgung() {
		StringBuffer sql = new StringBuffer();

		sql.append("SELECT ").append(getFieldsSql()).append(" FROM ")
				.append(TABLE_NAME).append(" where ")
				.append(COLUMN_NAME_IN_ANGEBOTSVERFOLGUNG).append(" == 1 ORDER BY ")
				.append(getLocalizedColumnNameBez());

		return sql.toString();
	}

	/**
	 * The getColumnNameBez overrides give the parent class the label column for each index, Bez
	 * through Bez9.
	 */
	@Override
	protected String getColumnNameBez() {
		return COLUMN_NAME_BEZ;
	}

	@Override
	protected String getColumnNameBez1() {
		return COLUMN_NAME_BEZ1;
	}

	@Override
	protected String getColumnNameBez2() {
		return COLUMN_NAME_BEZ2;
	}

	@Override
	protected String getColumnNameBez3() {
		return COLUMN_NAME_BEZ3;
	}

	@Override
	protected String getColumnNameBez4() {
		return COLUMN_NAME_BEZ4;
	}

	@Override
	protected String getColumnNameBez5() {
		return COLUMN_NAME_BEZ5;
	}

	@Override
	protected String getColumnNameBez6() {
		return COLUMN_NAME_BEZ6;
	}

	@Override
	protected String getColumnNameBez7() {
		return COLUMN_NAME_BEZ7;
	}

	@Override
	protected String getColumnNameBez8() {
		return COLUMN_NAME_BEZ8;
	}

	@Override
	protected String getColumnNameBez9() {
		return COLUMN_NAME_BEZ9;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

}
