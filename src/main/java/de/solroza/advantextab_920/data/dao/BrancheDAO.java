package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Branche;

import java.util.List;

/**
 * DAO for the BRANCHE table. Its ten description columns give LocalizableDAO one name per language
 * slot.
 */
public class BrancheDAO extends LocalizableDAO {

    private static final String TAG = ArtikelDAO.class.getSimpleName();

    /* Table */
    public static final String TABLE_NAME = "BRANCHE";

    /* Columns */
    public static final String COLUMN_NAME_BEZ = "BrancheBez";
    /**
     * Bez1 to Bez9 pair one-to-one with the getColumnNameBez1 to getColumnNameBez9 overrides
     * below. The create statement uses the same constants, so renaming one changes both the schema
     * and the lookup.
     */
    public static final String COLUMN_NAME_BEZ1 = "BrancheBez1";
    public static final String COLUMN_NAME_BEZ2 = "BrancheBez2";
    public static final String COLUMN_NAME_BEZ3 = "BrancheBez3";
    public static final String COLUMN_NAME_BEZ4 = "BrancheBez4";
    public static final String COLUMN_NAME_BEZ5 = "BrancheBez5";
    public static final String COLUMN_NAME_BEZ6 = "BrancheBez6";
    public static final String COLUMN_NAME_BEZ7 = "BrancheBez7";
    public static final String COLUMN_NAME_BEZ8 = "BrancheBez8";
    public static final String COLUMN_NAME_BEZ9 = "BrancheBez9";

    public BrancheDAO(Context context) {
        super(context);
    }

    /* Get all Branchen */
    public List<Branche> getBranchen() throws SolrozaDAOException {
        // The models come from the narrow query below and carry only ID, the
        // timestamps and the localized description, not the other Bez columns.
        return super.get(getRawQuerySql());
    }

    /**
     * IF NOT EXISTS makes this safe to run on every start. It also means schema changes here never
     * alter a table that already exists.
     */
    public static String getCreateTableSQL() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (")
                .append("ID").append(" INT PRIMARY KEY NOT NULL,")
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
                .append(" )");

        return sb.toString();
    }

    @Override
    public SolrozaModel getNewModel() {
        return new Branche();
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /*
   * Returns query for all Branchen
   */
    private String getRawQuerySql() {
        // Both the selected description column and the sort key come from
        // getLocalizedColumnNameBez, so the order follows the language in use. Example: if it
        // returns BrancheBez2, the query ends "BrancheBez2 FROM BRANCHE ORDER BY BrancheBez2".
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ")
                .append("ID").append(", ")
                .append("LeseZeitstempel").append(", ")
                .append("SchreibZeitstempel").append(", ")
                .append(getLocalizedColumnNameBez())
                .append(" FROM ").append(TABLE_NAME)
                .append(" ORDER BY ").append(getLocalizedColumnNameBez());

        return sb.toString();
    }

    /* (non-Javadoc)
     *
     * Implementation for title of this table in localized language.
     *
     * @see de.solroza.advantextab_920.data.dao.LocalizableDAO#getColumnNameBez()
     */
    @Override
    protected String getColumnNameBez() {
        return COLUMN_NAME_BEZ;
    }

    /* (non-Javadoc)
     *
     * Implementation for title 1 of this table in localized language.
     *
     * @see de.solroza.advantextab_920.data.dao.LocalizableDAO#getColumnNameBez1()
     */
    @Override
    protected String getColumnNameBez1() {
        return COLUMN_NAME_BEZ1;
    }

    /* (non-Javadoc)
     *
     * Implementation for title 2 of this table in localized language.
     *
     * @see de.solroza.advantextab_920.data.dao.LocalizableDAO#getColumnNameBez2()
     */
    @Override
    protected String getColumnNameBez2() {
        return COLUMN_NAME_BEZ2;
    }

    /* (non-Javadoc)
     *
     * Implementation for title 3 of this table in localized language.
     *
     * @see de.solroza.advantextab_920.data.dao.LocalizableDAO#getColumnNameBez3()
     */
    @Override
    protected String getColumnNameBez3() {
        return COLUMN_NAME_BEZ3;
    }

    /* (non-Javadoc)
     *
     * Implementation for title 4 of this table in localized language.
     *
     * @see de.solroza.advantextab_920.data.dao.LocalizableDAO#getColumnNameBez4()
     */
    @Override
    protected String getColumnNameBez4() {
        return COLUMN_NAME_BEZ4;
    }

    /* (non-Javadoc)
     *
     * Implementation for title 5 of this table in localized language.
     *
     * @see de.solroza.advantextab_920.data.dao.LocalizableDAO#getColumnNameBez5()
     */
    @Override
    protected String getColumnNameBez5() {
        return COLUMN_NAME_BEZ5;
    }

    /* (non-Javadoc)
     *
     * Implementation for title 6 of this table in localized language.
     *
     * @see de.solroza.advantextab_920.data.dao.LocalizableDAO#getColumnNameBez6()
     */
    @Override
    protected String getColumnNameBez6() {
        return COLUMN_NAME_BEZ6;
    }

    /* (non-Javadoc)
     *
     * Implementation for title 7 of this table in localized language.
     *
     * @see de.solroza.advantextab_920.data.dao.LocalizableDAO#getColumnNameBez7()
     */
    @Override
    protected String getColumnNameBez7() {
        return COLUMN_NAME_BEZ7;
    }

    /* (non-Javadoc)
     *
     * Implementation for title 8 of this table in localized language.
     *
     * @see de.solroza.advantextab_920.data.dao.LocalizableDAO#getColumnNameBez8()
     */
    @Override
    protected String getColumnNameBez8() {
        return COLUMN_NAME_BEZ8;
    }

    /* (non-Javadoc)
     *
     * Implementation for title 9 of this table in localized language.
     *
     * @see de.solroza.advantextab_920.data.dao.LocalizableDAO#getColumnNameBez9()
     */
    @Override
    protected String getColumnNameBez9() {
        return COLUMN_NAME_BEZ9;
    }

}
