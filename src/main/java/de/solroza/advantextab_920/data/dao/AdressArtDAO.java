/*
 * Gives access to the ADRART table: the static create statement that SolrozaDAO's onCreate runs, a
 * sorted list query and a lookup by ID. Reads go through the inherited SolrozaDAO.get methods,
 * which fill the AdressArt from getNewModel with each row. The database must first be opened with
 * openToRead or openToWrite.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.AdressArt;
import de.solroza.advantextab_920.data.model.SolrozaModel;

import java.util.List;

public class AdressArtDAO extends LocalizableDAO {

	public static final String TABLE_NAME = "ADRART";
	/**
	 * These ten label columns are also returned by the matching getColumnNameBez overrides further
	 * down, which is how the parent class learns their names.
	 */
	public static final String COLUMN_NAME_BEZ = "AdrartBez";
	public static final String COLUMN_NAME_BEZ1 = "AdrartBez1";
	public static final String COLUMN_NAME_BEZ2 = "AdrartBez2";
	public static final String COLUMN_NAME_BEZ3 = "AdrartBez3";
	public static final String COLUMN_NAME_BEZ4 = "AdrartBez4";
	public static final String COLUMN_NAME_BEZ5 = "AdrartBez5";
	public static final String COLUMN_NAME_BEZ6 = "AdrartBez6";
	public static final String COLUMN_NAME_BEZ7 = "AdrartBez7";
	public static final String COLUMN_NAME_BEZ8 = "AdrartBez8";
	public static final String COLUMN_NAME_BEZ9 = "AdrartBez9";

	public AdressArtDAO(Context context) {
		super(context);
	}

	/**
	 * Returns every row ordered by the localized label; an empty table gives an empty list, not
	 * null.
	 */
	public List<AdressArt> getAdressArten() throws SolrozaDAOException {
		return super.get(getRawQuerySql());
	}

	/**
	 * When no row has this ID, the result is a new AdressArt that initWithCursor never filled, not
	 * null. The cast holds because getNewModel here always builds an AdressArt.
	 */
	public AdressArt getAdressArt(int id) throws SolrozaDAOException {
		return (AdressArt) super.get(id);
	}

	@Override
	public SolrozaModel getNewModel() {
		return new AdressArt();
	}

	/**
	 * ID has no default and is not generated, so each inserted model must carry its own value, for
	 * example from getNewId or getNewInsertId.
	 */
	public static String getCreateTableSQL() {
		StringBuffer sql = new StringBuffer();

		sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
				.append(" (").append(COLUMN_NAME_ID).append(" INT PRIMARY KEY NOT NULL,")
				.append(COLUMN_NAME_LESE_ZEITSTEMPEL).append(" INT,")
				.append(COLUMN_NAME_SCHREIB_ZEITSTEMPEL).append(" INT,")
				.append(COLUMN_NAME_BEZ).append(" TEXT,")
				.append(COLUMN_NAME_BEZ1).append(" TEXT,")
				.append(COLUMN_NAME_BEZ2).append(" TEXT,")
				.append(COLUMN_NAME_BEZ3).append(" TEXT,")
				.append(COLUMN_NAME_BEZ4).append(" TEXT,")
				.append(COLUMN_NAME_BEZ5).append(" TEXT,")
				.append(COLUMN_NAME_BEZ6).append(" TEXT,")
				.append(COLUMN_NAME_BEZ7).append(" TEXT,")
				.append(COLUMN_NAME_BEZ8).append(" TEXT,")
				.append(COLUMN_NAME_BEZ9).append(" TEXT")
						.append(" )");
		return sql.toString();
	}

	/**
	 * Only ID, the two timestamps and the one label column chosen by getLocalizedColumnNameBez are
	 * read, so the other label columns never reach the models. If that method gave AdrartBez2, the
	 * text would be SELECT ID, LeseZeitstempel, SchreibZeitstempel, AdrartBez2 FROM ADRART ORDER
	 * BY AdrartBez2.
	 */
	private String getRawQuerySql() {
		StringBuffer sql = new StringBuffer();

		sql.append("SELECT ").append(COLUMN_NAME_ID).append(", ")
				.append(COLUMN_NAME_LESE_ZEITSTEMPEL).append(", ")
				.append(COLUMN_NAME_SCHREIB_ZEITSTEMPEL).append(", ")
				.append(getLocalizedColumnNameBez()).append(" FROM ")
				.append(TABLE_NAME).append(" ORDER BY ")
				.append(getLocalizedColumnNameBez());

		return sql.toString();
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * The getColumnNameBez overrides hand the parent class each label column name by index, Bez
	 * through Bez9; renaming a column means changing both the constant and the create statement.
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

}
