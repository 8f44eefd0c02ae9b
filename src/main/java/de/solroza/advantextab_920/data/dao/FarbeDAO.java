/*
 * Stores and reads FARBE records in the local SQLite database. Its ten description columns are
 * reached by LocalizableDAO through the getColumnNameBez overrides. add and getFarbe wrap the
 * inherited addOrUpdate and ID lookup, and getFarbe casts the result to Farbe. getFarben runs a
 * full-table SELECT ordered by the description column that the base class's
 * getLocalizedColumnNameBez returns. getCreateTableSQL is static, so the schema can be built
 * without an instance.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Farbe;

import java.util.List;

public class FarbeDAO extends LocalizableDAO {

	// Tag zum loggen
	private static final String TAG = NormenDAO.class.getSimpleName();

	public static final String TABLE_NAME = "FARBE";

	/**
	 * Ten description columns: the base one and nine numbered variants, all TEXT and nullable.
	 */
	public static final String COLUMN_NAME_BEZ = "FarbeBez";
	public static final String COLUMN_NAME_BEZ1 = "FarbeBez1";
	public static final String COLUMN_NAME_BEZ2 = "FarbeBez2";
	public static final String COLUMN_NAME_BEZ3 = "FarbeBez3";
	public static final String COLUMN_NAME_BEZ4 = "FarbeBez4";
	public static final String COLUMN_NAME_BEZ5 = "FarbeBez5";
	public static final String COLUMN_NAME_BEZ6 = "FarbeBez6";
	public static final String COLUMN_NAME_BEZ7 = "FarbeBez7";
	public static final String COLUMN_NAME_BEZ8 = "FarbeBez8";
	public static final String COLUMN_NAME_BEZ9 = "FarbeBez9";

	public FarbeDAO(Context context) {
		super(context);
	}

	/**
	 * Passes the record straight to the inherited addOrUpdate and returns its boolean unchanged.
	 */
	public boolean add(Farbe farbe) throws SolrozaDAOException {
		return super.addOrUpdate(farbe);
	}

	public Farbe getFarbe(int id)  throws SolrozaDAOException {
		// The cast throws ClassCastException if the base lookup returns a model of another type.
		Farbe farbe = (Farbe) super.get(id);
		return farbe;
	}
	
	@SuppressWarnings("unchecked")
	public List<Farbe> getFarben()  throws SolrozaDAOException {
		// The suppressed warning covers assigning the inherited get result to List<Farbe>. The
		// list keeps the order set by getRawQuerySql.
		List<Farbe> farbe = super.get(getRawQuerySql());
		return farbe;
	}	

	@Override
	public SolrozaModel getNewModel() {
		return new Farbe();
	}

	public static String getCreateTableSQL() {
		// Produces ID as INT PRIMARY KEY NOT NULL, the two inherited timestamp columns and the ten
		// TEXT description columns. Only the ID is NOT NULL, and IF NOT EXISTS leaves an existing
		// table as it is.
		StringBuffer sql = new StringBuffer();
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
		sql.append(COLUMN_NAME_BEZ9).append(" TEXT");
		sql.append(" )");
		return sql.toString();
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	/**
	 * Sorts by the column getLocalizedColumnNameBez returns rather than a fixed one. If that is
	 * FarbeBez3, the query is SELECT * FROM FARBE ORDER BY FarbeBez3. getTableName supplies FARBE,
	 * so both names come from overridable methods.
	 */
	private String getRawQuerySql(){
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT * FROM ").append(getTableName());
		sql.append(" ORDER BY ").append(getLocalizedColumnNameBez());
		return sql.toString();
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
