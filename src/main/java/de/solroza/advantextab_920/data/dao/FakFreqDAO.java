/*
 * Describes the FAKFREQ table for the local SQLite store: its name, its columns, its create
 * statement and the model type for its rows. Ten description columns, a base one and nine numbered
 * variants, are handed to LocalizableDAO through the getColumnNameBez overrides. That is how the
 * base class learns this table's description column names. The class adds no query methods of its
 * own, so reads and writes go through the inherited methods.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.FakFreq;

public class FakFreqDAO extends LocalizableDAO {

	// Tag zum loggen
	private static final String TAG = FakFreqDAO.class.getSimpleName();

	public static final String TABLE_NAME = "FAKFREQ";

	/**
	 * The base column and its nine numbered variants hold one description each. The numbering must
	 * stay in step with the matching getColumnNameBez overrides below.
	 */
	public static final String COLUMN_NAME_BEZ = "FakFreqBez";
	public static final String COLUMN_NAME_BEZ1 = "FakFreqBez1";
	public static final String COLUMN_NAME_BEZ2 = "FakFreqBez2";
	public static final String COLUMN_NAME_BEZ3 = "FakFreqBez3";
	public static final String COLUMN_NAME_BEZ4 = "FakFreqBez4";
	public static final String COLUMN_NAME_BEZ5 = "FakFreqBez5";
	public static final String COLUMN_NAME_BEZ6 = "FakFreqBez6";
	public static final String COLUMN_NAME_BEZ7 = "FakFreqBez7";
	public static final String COLUMN_NAME_BEZ8 = "FakFreqBez8";
	public static final String COLUMN_NAME_BEZ9 = "FakFreqBez9";

	/**
	 * FakPerID is the only NOT NULL column besides the ID, so a row without it is rejected on
	 * insert.
	 */
	public static final String COLUMN_NAME_FAK_PER_ID = "FakPerID";

	public FakFreqDAO(Context context) {
		super(context);
	}

	@Override
	public SolrozaModel getNewModel() {
		return new FakFreq();
	}

	public static String getCreateTableSQL() {
		StringBuffer sql = new StringBuffer();
		// Builds CREATE TABLE IF NOT EXISTS FAKFREQ with ID as primary key, the two inherited
		// timestamp columns, the ten TEXT description columns and FakPerID. This statement ends
		// with a semicolon inside the string.
		sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
				.append(" (");
		sql.append(COLUMN_NAME_ID).append(" INT PRIMARY KEY NOT NULL,");
		sql.append(COLUMN_NAME_LESE_ZEITSTEMPEL).append(" INT,");
		sql.append(COLUMN_NAME_SCHREIB_ZEITSTEMPEL).append(" INT,");
		sql.append(COLUMN_NAME_BEZ).append(" TEXT,");
		sql.append(COLUMN_NAME_BEZ1).append(" TEXT,");
		sql.append(COLUMN_NAME_BEZ2).append(" TEXT,");
		sql.append(COLUMN_NAME_BEZ3).append(" TEXT,");
		sql.append(COLUMN_NAME_BEZ4).append(" TEXT,");
		sql.append(COLUMN_NAME_BEZ5).append(" TEXT,");
		sql.append(COLUMN_NAME_BEZ6).append(" TEXT,");
		sql.append(COLUMN_NAME_BEZ7).append(" TEXT,");
		sql.append(COLUMN_NAME_BEZ8).append(" TEXT,");
		sql.append(COLUMN_NAME_BEZ9).append(" TEXT,");
		sql.append(COLUMN_NAME_FAK_PER_ID).append(" INT NOT NULL");
		sql.append(" );");
		return sql.toString();
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/* (non-Javadoc)
	 * @see de.solroza.advantextab_920.data.dao.LocalizableDAO#getColumnNameBez()
	 */
	@Override
	protected String getColumnNameBez() {
		return COLUMN_NAME_BEZ;
	}

	/* (non-Javadoc)
	 * @see de.solroza.advantextab_920.data.dao.LocalizableDAO#getColumnNameBez1()
	 */
	@Override
	protected String getColumnNameBez1() {
		return COLUMN_NAME_BEZ1;
	}

	/* (non-Javadoc)
	 * @see de.solroza.advantextab_920.data.dao.LocalizableDAO#getColumnNameBez2()
	 */
	@Override
	protected String getColumnNameBez2() {
		return COLUMN_NAME_BEZ2;
	}

	/* (non-Javadoc)
	 * @see de.solroza.advantextab_920.data.dao.LocalizableDAO#getColumnNameBez3()
	 */
	@Override
	protected String getColumnNameBez3() {
		return COLUMN_NAME_BEZ3;
	}

	/* (non-Javadoc)
	 * @see de.solroza.advantextab_920.data.dao.LocalizableDAO#getColumnNameBez4()
	 */
	@Override
	protected String getColumnNameBez4() {
		return COLUMN_NAME_BEZ4;
	}

	/* (non-Javadoc)
	 * @see de.solroza.advantextab_920.data.dao.LocalizableDAO#getColumnNameBez5()
	 */
	@Override
	protected String getColumnNameBez5() {
		return COLUMN_NAME_BEZ5;
	}

	/* (non-Javadoc)
	 * @see de.solroza.advantextab_920.data.dao.LocalizableDAO#getColumnNameBez6()
	 */
	@Override
	protected String getColumnNameBez6() {
		return COLUMN_NAME_BEZ6;
	}

	/* (non-Javadoc)
	 * @see de.solroza.advantextab_920.data.dao.LocalizableDAO#getColumnNameBez7()
	 */
	@Override
	protected String getColumnNameBez7() {
		return COLUMN_NAME_BEZ7;
	}

	/* (non-Javadoc)
	 * @see de.solroza.advantextab_920.data.dao.LocalizableDAO#getColumnNameBez8()
	 */
	@Override
	protected String getColumnNameBez8() {
		return COLUMN_NAME_BEZ8;
	}

	/* (non-Javadoc)
	 * @see de.solroza.advantextab_920.data.dao.LocalizableDAO#getColumnNameBez9()
	 */
	@Override
	protected String getColumnNameBez9() {
		return COLUMN_NAME_BEZ9;
	}



}
