/*
 * Reads the ABC table, whose rows carry a label in up to ten language columns plus three 0/1 flag
 * columns: Potential, Artikel and Kunden. Both query methods build raw SELECT statements that
 * filter on one flag and read only the label column returned by the inherited
 * getLocalizedColumnNameBez, sorting by it. They pass these statements to the base get method. The
 * getColumnNameBez overrides hand this table's ten language column names to the LocalizableDAO
 * base.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.Abc;
import de.solroza.advantextab_920.data.model.SolrozaModel;

import java.util.List;

public class AbcDAO extends LocalizableDAO {

	//LOG TAG
	private static final String TAG = AbcDAO.class.getSimpleName();

	// TABELLE UND SPALTEN - ABC

	public static final String TABLE_NAME = "ABC";

	public static final String COLUMN_NAME_BEZ = "ABCBez";	//(0-9 Sprachen) //leer oder Bezeichnung der ABC Klasse
	public static final String COLUMN_NAME_BEZ1 = "ABCBez1";
	public static final String COLUMN_NAME_BEZ2 = "ABCBez2";
	public static final String COLUMN_NAME_BEZ3 = "ABCBez3";
	public static final String COLUMN_NAME_BEZ4 = "ABCBez4";
	public static final String COLUMN_NAME_BEZ5 = "ABCBez5";
	public static final String COLUMN_NAME_BEZ6 = "ABCBez6";
	public static final String COLUMN_NAME_BEZ7 = "ABCBez7";
	public static final String COLUMN_NAME_BEZ8 = "ABCBez8";
	public static final String COLUMN_NAME_BEZ9 = "ABCBez9";
	/**
	 * The three flags are stored as INT, and the queries compare them with 1.
	 */
	public static final String COLUMN_NAME_POTENTIAL = "Potential";	//(0 - 1)
	public static final String COLUMN_NAME_ARTIKEL = "Artikel";			//(0 - 1)
	public static final String COLUMN_NAME_KUNDEN = "Kunden";			//(0 - 1)

	public AbcDAO(Context context) {
		super(context);
	}

	// CRUD
	public List<Abc> getAbcsForKunden(boolean potential) throws SolrozaDAOException {
		// potential true selects rows flagged in Potential, false those flagged in Kunden, so a
		// row flagged in both appears in both lists.
		return super.get(getRawQuerySqlForKunden(potential));
	}

	public List<Abc> getAbcsForArtikel() throws SolrozaDAOException {
		return super.get(getRawQuerySqlForArtikel());
	}

	@Override
	public SolrozaModel getNewModel() {
		return new Abc();
	}

	/**
	 * Static, so the schema can be created without an instance; ID and the two timestamp columns
	 * are written as literals, and the label columns allow NULL, so a row may lack a label in some
	 * languages.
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
		.append(" TEXT,")
		.append(COLUMN_NAME_BEZ1)
		.append(" TEXT,")
		.append(COLUMN_NAME_BEZ2)
		.append(" TEXT,")
		.append(COLUMN_NAME_BEZ3)
		.append(" TEXT,")
		.append(COLUMN_NAME_BEZ4)
		.append(" TEXT,")
		.append(COLUMN_NAME_BEZ5)
		.append(" TEXT,")
		.append(COLUMN_NAME_BEZ6)
		.append(" TEXT,")
		.append(COLUMN_NAME_BEZ7)
		.append(" TEXT,")
		.append(COLUMN_NAME_BEZ8)
		.append(" TEXT,")
		.append(COLUMN_NAME_BEZ9)
		.append(" TEXT,")
		.append(COLUMN_NAME_POTENTIAL)
		.append(" INT,")
		.append(COLUMN_NAME_ARTIKEL)
		.append(" INT,")
		.append(COLUMN_NAME_KUNDEN)
		.append(" INT")
		.append(" )")
		.toString();			
	}

	private String getRawQuerySqlForKunden(boolean potential) {
		StringBuffer rawQuerySql = new StringBuffer();
		rawQuerySql.append("SELECT ");
		rawQuerySql.append("ID");
		rawQuerySql.append(", ");
		rawQuerySql.append("LeseZeitstempel");
		rawQuerySql.append(", ");
		rawQuerySql.append("SchreibZeitstempel");
		rawQuerySql.append(", ");
		rawQuerySql.append(COLUMN_NAME_KUNDEN);
		rawQuerySql.append(", ");
		rawQuerySql.append(COLUMN_NAME_POTENTIAL);  
		rawQuerySql.append(", ");
		rawQuerySql.append(COLUMN_NAME_ARTIKEL);  
		rawQuerySql.append(", ");
		// All three flags are selected whatever the filter, while only one label column is read.
		rawQuerySql.append(getLocalizedColumnNameBez());
		rawQuerySql.append(" FROM ");
		rawQuerySql.append(TABLE_NAME);

		rawQuerySql.append(" WHERE ");
		// Example: potential true yields WHERE Potential ==  1 followed by ORDER BY and the
		// localized label column; SQLite treats == like =.
		if(potential){
			rawQuerySql.append(COLUMN_NAME_POTENTIAL);
			rawQuerySql.append(" ==  ");
			rawQuerySql.append("1");	
		}else{
			rawQuerySql.append(COLUMN_NAME_KUNDEN);
			rawQuerySql.append(" ==  ");
			rawQuerySql.append("1");	
		}

		rawQuerySql.append(" ORDER BY ");
		// Sorting by the localized column orders the list by the label in the active language,
		// using SQLite's default collation.
		rawQuerySql.append(getLocalizedColumnNameBez());
		return rawQuerySql.toString();
	}

	


	/**
	 * Uses the same column list as the customer query but filters only on Artikel == 1.
	 */
	private String getRawQuerySqlForArtikel() {
		StringBuffer rawQuerySql = new StringBuffer();
		rawQuerySql.append("SELECT ");
		rawQuerySql.append("ID");
		rawQuerySql.append(", ");
		rawQuerySql.append("LeseZeitstempel");
		rawQuerySql.append(", ");
		rawQuerySql.append("SchreibZeitstempel");
		rawQuerySql.append(", ");
		rawQuerySql.append(COLUMN_NAME_KUNDEN);
		rawQuerySql.append(", ");
		rawQuerySql.append(COLUMN_NAME_POTENTIAL);  
		rawQuerySql.append(", ");
		rawQuerySql.append(COLUMN_NAME_ARTIKEL);  
		rawQuerySql.append(", ");
		rawQuerySql.append(getLocalizedColumnNameBez());
		rawQuerySql.append(" FROM ");
		rawQuerySql.append(TABLE_NAME);

		rawQuerySql.append(" WHERE ");
		rawQuerySql.append(COLUMN_NAME_ARTIKEL);
		rawQuerySql.append(" ==  ");
		rawQuerySql.append("1");	

		rawQuerySql.append(" ORDER BY ");
		rawQuerySql.append(getLocalizedColumnNameBez());
		return rawQuerySql.toString();
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * These overrides give the LocalizableDAO base this table's column names, one per language
	 * slot.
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
