/*
 * Describes the quantity-unit table ME to the shared DAO code: its name, its creation SQL, the
 * model object each row becomes, and the ten localized description columns MeBez through MeBez9.
 * It defines no query of its own, so reads and writes go through the inherited SolrozaDAO methods.
 * The column getters let LocalizableDAO resolve the active-language column, for example MeBez4 for
 * description number "4".
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.MengenEinheit;

public class MengenEinheitDAO extends LocalizableDAO {

	public static final String TABLE_NAME = "ME";
	/**
	 * This unnumbered column is the one LocalizableDAO returns for any description number outside
	 * "1" to "9".
	 */
	public static final String COLUMN_NAME_BEZ = "MeBez";
	public static final String COLUMN_NAME_BEZ1 = "MeBez1";
	public static final String COLUMN_NAME_BEZ2 = "MeBez2";
	public static final String COLUMN_NAME_BEZ3 = "MeBez3";
	public static final String COLUMN_NAME_BEZ4 = "MeBez4";
	public static final String COLUMN_NAME_BEZ5 = "MeBez5";
	public static final String COLUMN_NAME_BEZ6 = "MeBez6";
	public static final String COLUMN_NAME_BEZ7 = "MeBez7";
	public static final String COLUMN_NAME_BEZ8 = "MeBez8";
	public static final String COLUMN_NAME_BEZ9 = "MeBez9";

	public MengenEinheitDAO(Context context) {
		super(context);
	}

	@Override
	public SolrozaModel getNewModel() {
		return new MengenEinheit();
	}

	/**
	 * Each getter must return a column that getCreateTableSQL creates; otherwise a query built
	 * from getLocalizedColumnNameBez would name a missing column.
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
	
	/**
	 * ME has ID as its integer primary key, the two timestamps and ten nullable TEXT description
	 * columns. IF NOT EXISTS leaves an existing ME table unchanged, including any columns it
	 * lacks.
	 */
	public static String getCreateTableSQL() {

		StringBuffer sb = new StringBuffer();

		return sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
				.append(" (").append("ID")
				.append(" INT PRIMARY KEY NOT NULL,")
				.append("LeseZeitstempel").append(" INT,")
				.append("SchreibZeitstempel").append(" INT,")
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
				.append(" )").toString();
	}
}
