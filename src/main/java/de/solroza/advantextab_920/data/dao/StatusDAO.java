/*
 * Looks up status descriptions in the STATUS table, which holds the states of several tables,
 * keyed by the Tabelle column and the Status code. Each row carries a base description StatusBez
 * plus nine numbered variants. The getColumnNameBez overrides give these column names to
 * LocalizableDAO, whose getLocalizedColumnNameBez returns the column that getStatusForTable sorts
 * by. getStatusForArtikel filters on Tabelle 'ARTIKEL' and the article's status code, and add
 * stores a Status through the base addOrUpdate.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Artikel;
import de.solroza.advantextab_920.data.model.Status;

import java.util.List;

public class StatusDAO extends LocalizableDAO {
	
	public static final String TABLE_NAME = "STATUS";
	public static final String COLUMN_NAME_TABELLE = "Tabelle";
	public static final String COLUMN_NAME_STATUS = "Status";
	public static final String COLUMN_NAME_BEZ = "StatusBez";
	public static final String COLUMN_NAME_BEZ1 = "StatusBez1";
	public static final String COLUMN_NAME_BEZ2 = "StatusBez2";
	public static final String COLUMN_NAME_BEZ3 = "StatusBez3";
	public static final String COLUMN_NAME_BEZ4 = "StatusBez4";
	public static final String COLUMN_NAME_BEZ5 = "StatusBez5";
	public static final String COLUMN_NAME_BEZ6 = "StatusBez6";
	public static final String COLUMN_NAME_BEZ7 = "StatusBez7";
	public static final String COLUMN_NAME_BEZ8 = "StatusBez8";
	public static final String COLUMN_NAME_BEZ9 = "StatusBez9";
	
	@SuppressWarnings("unused")
	private static final String TAG = StatusDAO.class.getSimpleName();

	public StatusDAO(Context context) {
		super(context);
	}

	public Status getStatusForArtikel(Artikel artikel) throws SolrozaDAOException {
		// Rows are matched on Tabelle = 'ARTIKEL' and the article's status and ordered by ID, so
		// with duplicates the lowest ID wins; with no match, null is returned.
		List<?> result = get(getWhereSQL(artikel), getOrderSQL(), null);
		return result.isEmpty() ? null : (Status) result.get(0);
	}

	@SuppressWarnings("boxing")
	public List<Status> getStatusForTable(String tableName) throws SolrozaDAOException {
		StringBuffer sbQuery = new StringBuffer();
		sbQuery.append(" SELECT "); 
		sbQuery.append(getFieldListForSelect());
		sbQuery.append(" FROM ");
		sbQuery.append(TABLE_NAME);
		sbQuery.append(" WHERE ");
		sbQuery.append(COLUMN_NAME_TABELLE);
		sbQuery.append(" = '");
		// Hochkommas maskieren, damit der Wert das SQL-Literal nicht verlassen kann
		sbQuery.append(tableName == null ? null : tableName.replace("'", "''"));
		sbQuery.append("' ORDER BY ");
		// The sort column is not fixed: it is whichever description column LocalizableDAO selects
		// when the query is built.
		sbQuery.append(getLocalizedColumnNameBez());
		return super.get(sbQuery.toString());
	}

	public boolean add(Status status) throws SolrozaDAOException {
		// Goes through addOrUpdate, the same base call that SachbearbeiterDAO uses for its
		// insert-or-update method.
		return super.addOrUpdate(status);
	}

	/**
	 * Lists all fifteen columns of the schema in schema order. A column added to getCreateTableSQL
	 * must also be added here, or getStatusForTable will not select it.
	 */
	private String getFieldListForSelect() {
		StringBuffer sbFieldList = new StringBuffer();
		sbFieldList.append("ID");
		sbFieldList.append(" , ");
		sbFieldList.append("LeseZeitstempel");
		sbFieldList.append(" , ");
		sbFieldList.append("SchreibZeitstempel");
		sbFieldList.append(" , ");
		sbFieldList.append(COLUMN_NAME_TABELLE);
		sbFieldList.append(" , ");
		sbFieldList.append(COLUMN_NAME_STATUS);
		sbFieldList.append(" , ");
		sbFieldList.append(COLUMN_NAME_BEZ);
		sbFieldList.append(" , ");
		sbFieldList.append(COLUMN_NAME_BEZ1);
		sbFieldList.append(" , ");
		sbFieldList.append(COLUMN_NAME_BEZ2);
		sbFieldList.append(" , ");
		sbFieldList.append(COLUMN_NAME_BEZ3);
		sbFieldList.append(" , ");
		sbFieldList.append(COLUMN_NAME_BEZ4);
		sbFieldList.append(" , ");
		sbFieldList.append(COLUMN_NAME_BEZ5);
		sbFieldList.append(" , ");
		sbFieldList.append(COLUMN_NAME_BEZ6);
		sbFieldList.append(" , ");
		sbFieldList.append(COLUMN_NAME_BEZ7);
		sbFieldList.append(" , ");
		sbFieldList.append(COLUMN_NAME_BEZ8);
		sbFieldList.append(" , ");
		sbFieldList.append(COLUMN_NAME_BEZ9);
		return sbFieldList.toString();
	}
	
	/**
	 * Liefert das SQL zum Anlegen der Status-Tabelle.
	 * @return String
	 */
	public static String getCreateTableSQL() {
		// Builds fifteen columns, and only ID is NOT NULL. Tabelle and Status together identify a
		// status but carry no unique constraint, so duplicates can be stored.
		StringBuffer result = new StringBuffer();
		result.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (");
		result.append("ID").append(" INT PRIMARY KEY NOT NULL,");
		result.append("LeseZeitstempel").append(" INT,");
		result.append("SchreibZeitstempel").append(" INT,");

		result.append(COLUMN_NAME_TABELLE).append(" TEXT,");
		result.append(COLUMN_NAME_STATUS).append(" TEXT,");
		result.append(COLUMN_NAME_BEZ).append(" TEXT,");
		result.append(COLUMN_NAME_BEZ1).append(" TEXT,");
		result.append(COLUMN_NAME_BEZ2).append(" TEXT,");
		result.append(COLUMN_NAME_BEZ3).append(" TEXT,");
		result.append(COLUMN_NAME_BEZ4).append(" TEXT,");
		result.append(COLUMN_NAME_BEZ5).append(" TEXT,");
		result.append(COLUMN_NAME_BEZ6).append(" TEXT,");
		result.append(COLUMN_NAME_BEZ7).append(" TEXT,");
		result.append(COLUMN_NAME_BEZ8).append(" TEXT,");
		result.append(COLUMN_NAME_BEZ9).append(" TEXT");

		result.append(")");
		return result.toString();
	}	
	
	/**
	 * Example: an article whose getStatus returns A gives Tabelle == 'ARTIKEL' and Status == 'A'.
	 * artikel must not be null, because getStatus is called on it unconditionally.
	 */
	private String getWhereSQL(Artikel artikel) {
		StringBuffer sbWhere = new StringBuffer();
		sbWhere.append(COLUMN_NAME_TABELLE);
		sbWhere.append(" == '");
		sbWhere.append("ARTIKEL");
		sbWhere.append("'");
		
		sbWhere.append(" and ");
		
		sbWhere.append(COLUMN_NAME_STATUS);
		sbWhere.append(" == '");
		sbWhere.append(artikel.getStatus());
		sbWhere.append("'");
		
		return sbWhere.toString();
	}

	@Override
	public SolrozaModel getNewModel() {
		return new Status();
	}

	private String getOrderSQL() {
		return "ID";
	}

	/**
	 * The ten getColumnNameBez overrides map LocalizableDAO's slots onto this table's columns one
	 * to one: the method without a digit maps to StatusBez, and methods 1 to 9 map to StatusBez1
	 * to StatusBez9.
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
