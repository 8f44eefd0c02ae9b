/*
 * Reads contract types from VERTTYP, whose description exists as VertTypBez plus nine numbered
 * variants. The getColumnNameBez overrides give these names to LocalizableDAO. getVertragstypen
 * selects ID, the two timestamps and only the one description column that
 * getLocalizedColumnNameBez returns, and sorts by that same column.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Vertragstyp;

import java.util.List;

public class VertragstypDAO extends LocalizableDAO {
	
	public static final String TABLE_NAME = "VERTTYP";
	public static final String COLUMN_NAME_BEZ = "VertTypBez";
	
	public static final String COLUMN_NAME_BEZ1 = "VertTypBez1";
	public static final String COLUMN_NAME_BEZ2 = "VertTypBez2";
	public static final String COLUMN_NAME_BEZ3 = "VertTypBez3";
	public static final String COLUMN_NAME_BEZ4 = "VertTypBez4";
	public static final String COLUMN_NAME_BEZ5 = "VertTypBez5";
	public static final String COLUMN_NAME_BEZ6 = "VertTypBez6";
	public static final String COLUMN_NAME_BEZ7 = "VertTypBez7";
	public static final String COLUMN_NAME_BEZ8 = "VertTypBez8";
	public static final String COLUMN_NAME_BEZ9 = "VertTypBez9";
	

	public VertragstypDAO(Context context) {
		super(context);
	}
	
    /**
     * Returns every row. The query is rebuilt on each call, so the description column it reads
     * follows LocalizableDAO's choice at that moment.
     */
    public List<Vertragstyp> getVertragstypen() throws SolrozaDAOException {
        return super.get(getRawQuerySql());
    }

	@Override
	public SolrozaModel getNewModel() {
		return new Vertragstyp();
	}
	
	/**
	 * Builds thirteen columns: ID, the two timestamps, VertTypBez and its nine variants. Only ID
	 * is NOT NULL.
	 */
	public static String getCreateTableSQL() {
		StringBuffer result = new StringBuffer();
		result.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (");
		result.append("ID").append(" INT PRIMARY KEY NOT NULL, "); 
		result.append("LeseZeitstempel").append(" INT,");
		result.append("SchreibZeitstempel").append(" INT,");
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
		result.append(" )");
		
		return result.toString();
	}
	
	/**
	 * Example: if getLocalizedColumnNameBez returns VertTypBez2, the query is SELECT ID,
	 * LeseZeitstempel, SchreibZeitstempel, VertTypBez2 FROM VERTTYP ORDER BY VertTypBez2. The
	 * other description columns are absent from the result.
	 */
	private String getRawQuerySql() {
		StringBuffer sbQuery = new StringBuffer();
		sbQuery.append("SELECT ").append("ID").append(", ");
		sbQuery.append("LeseZeitstempel").append(", ");
		sbQuery.append("SchreibZeitstempel").append(", ");
		sbQuery.append(getLocalizedColumnNameBez());
		sbQuery.append(" FROM ");
		sbQuery.append(TABLE_NAME);
		sbQuery.append(" ORDER BY ");
		sbQuery.append(getLocalizedColumnNameBez());
		return sbQuery.toString();
	}

	/**
	 * Each numbered override returns the VertTypBez column with the same digit. The override
	 * without a digit returns VertTypBez.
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
