/*
 * Reads channel records from the HISTKAN table and provides the SQL that creates it. Each row
 * holds an ID, two timestamp columns and ten description text columns. The getColumnNameBez
 * overrides give the LocalizableDAO base class the names of those ten columns. getRawQuerySql
 * builds the list query around the single description column returned by
 * getLocalizedColumnNameBez. getHistoryKanaele runs that query, while getHistoryKanal loads one
 * row by ID through the base class.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.HistoryKanal;

import java.util.List;

/**
 * Data access object for the HISTKAN table.
 *
 */
public class HistoryKanalDAO extends LocalizableDAO {

    public static final String TABLE_NAME = "HISTKAN";

    /**
     * HistKanBez plus HistKanBez1 to HistKanBez9 make ten description columns; getCreateTableSQL
     * creates each one as TEXT, and each is returned by exactly one getColumnNameBez override.
     */
    public static final String COLUMN_NAME_BEZ = "HistKanBez";
    public static final String COLUMN_NAME_BEZ1 = "HistKanBez1";
    public static final String COLUMN_NAME_BEZ2 = "HistKanBez2";
    public static final String COLUMN_NAME_BEZ3 = "HistKanBez3";
    public static final String COLUMN_NAME_BEZ4 = "HistKanBez4";
    public static final String COLUMN_NAME_BEZ5 = "HistKanBez5";
    public static final String COLUMN_NAME_BEZ6 = "HistKanBez6";
    public static final String COLUMN_NAME_BEZ7 = "HistKanBez7";
    public static final String COLUMN_NAME_BEZ8 = "HistKanBez8";
    public static final String COLUMN_NAME_BEZ9 = "HistKanBez9";

    /**
     * Constructor
     *
     * @param context Context
     */
    public HistoryKanalDAO(final Context context) {
        super(context);
    }

    /**
     * Get History Kanaele from the DB.
     *
     * @return List of History Kanaele
     * @throws SolrozaDAOException
     */
    public List<HistoryKanal> getHistoryKanaele() throws SolrozaDAOException {
        // Rows from this query carry only ID, the two timestamps and the one description column
        // that getLocalizedColumnNameBez picks, so the other description fields are not loaded
        // from this list.
        return super.get(getRawQuerySql());
    }

    /**
     * Get History Kanal for given ID.
     *
     * @param id HistKanalId whose HistKanal should be fetched.
     * @return HistKanal with given ID.
     * @throws SolrozaDAOException
     */
    public HistoryKanal getHistoryKanal(final int id) throws SolrozaDAOException {
        // The cast holds because getNewModel creates a HistoryKanal, which is the model type the
        // base class fills for this DAO.
        return (HistoryKanal) super.get(id);
    }

    @Override
    public SolrozaModel getNewModel() {
        return new HistoryKanal();
    }

    /**
     * Get SQL to create HISTKAN table.
     *
     * @return SQL to create HISTKAN table.
     */
    public static String getCreateTableSQL() {
        // Builds a single CREATE TABLE statement with no index. IF NOT EXISTS means a repeat call
        // leaves an existing table and its rows untouched.
        StringBuffer sqlBuffer = new StringBuffer();

        sqlBuffer.append("CREATE TABLE IF NOT EXISTS ");
        sqlBuffer.append(TABLE_NAME);
        sqlBuffer.append(" (");
        sqlBuffer.append("ID");
        sqlBuffer.append(" INT PRIMARY KEY NOT NULL,");
        sqlBuffer.append("LeseZeitstempel");
        sqlBuffer.append(" INT,");
        sqlBuffer.append("SchreibZeitstempel");
        sqlBuffer.append(" INT,");

        sqlBuffer.append(COLUMN_NAME_BEZ);
        sqlBuffer.append(" TEXT,");
        sqlBuffer.append(COLUMN_NAME_BEZ1);
        sqlBuffer.append(" TEXT,");
        sqlBuffer.append(COLUMN_NAME_BEZ2);
        sqlBuffer.append(" TEXT,");
        sqlBuffer.append(COLUMN_NAME_BEZ3);
        sqlBuffer.append(" TEXT,");
        sqlBuffer.append(COLUMN_NAME_BEZ4);
        sqlBuffer.append(" TEXT,");
        sqlBuffer.append(COLUMN_NAME_BEZ5);
        sqlBuffer.append(" TEXT,");
        sqlBuffer.append(COLUMN_NAME_BEZ6);
        sqlBuffer.append(" TEXT,");
        sqlBuffer.append(COLUMN_NAME_BEZ7);
        sqlBuffer.append(" TEXT,");
        sqlBuffer.append(COLUMN_NAME_BEZ8);
        sqlBuffer.append(" TEXT,");
        sqlBuffer.append(COLUMN_NAME_BEZ9);
        // The last column has no trailing comma because the closing parenthesis follows it.
        sqlBuffer.append(" TEXT");

        sqlBuffer.append(" )");

        return sqlBuffer.toString();
    }

    /**
     * Get SQL to select all History Kanaele from table.
     *
     * @return SQL to select all History Kanaele.
     */
    private String getRawQuerySql() {
        StringBuffer sqlBuffer = new StringBuffer();
        sqlBuffer.append("SELECT ");
        sqlBuffer.append("ID");
        sqlBuffer.append(", ");
        sqlBuffer.append("LeseZeitstempel");
        sqlBuffer.append(", ");
        sqlBuffer.append("SchreibZeitstempel");
        sqlBuffer.append(", ");
        // The same column expression is both selected and used for sorting. COLLATE NOCASE folds
        // ASCII case, so "email" and "Email" sort next to each other.
        sqlBuffer.append(getLocalizedColumnNameBez());
        sqlBuffer.append(" FROM ");
        sqlBuffer.append(TABLE_NAME);
        sqlBuffer.append(" ORDER BY ");
        sqlBuffer.append(getLocalizedColumnNameBez());
        sqlBuffer.append(" COLLATE NOCASE ");

        return sqlBuffer.toString();
    }

    /**
     * Each of these overrides maps one description column of the base class to this table's
     * column, from HistKanBez up to HistKanBez9.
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

    /**
     * Returns the same HISTKAN name that getCreateTableSQL and getRawQuerySql use.
     */
    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
