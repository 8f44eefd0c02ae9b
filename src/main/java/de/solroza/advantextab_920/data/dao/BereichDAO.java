package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Bereich;

import java.util.List;

/**
 * DAO for the BEREICH table. Its ten description columns feed LocalizableDAO, which chooses one of
 * them for the current language.
 */
public class BereichDAO extends LocalizableDAO {

	/* Table */
    public static final String TABLE_NAME = "BEREICH";

	/* Columns */
    public static final String COLUMN_NAME_BEZ = "BereichBez";
    /**
     * Bez1 to Bez9 pair one-to-one with the getColumnNameBez1 to getColumnNameBez9 overrides. The
     * create statement uses the same constants, so the schema and the lookups cannot drift apart.
     */
    public static final String COLUMN_NAME_BEZ1 = "BereichBez1";
    public static final String COLUMN_NAME_BEZ2 = "BereichBez2";
    public static final String COLUMN_NAME_BEZ3 = "BereichBez3";
    public static final String COLUMN_NAME_BEZ4 = "BereichBez4";
    public static final String COLUMN_NAME_BEZ5 = "BereichBez5";
    public static final String COLUMN_NAME_BEZ6 = "BereichBez6";
    public static final String COLUMN_NAME_BEZ7 = "BereichBez7";
    public static final String COLUMN_NAME_BEZ8 = "BereichBez8";
    public static final String COLUMN_NAME_BEZ9 = "BereichBez9";

	public BereichDAO(Context context) {
		super(context);
	}

    /* Get all Bereiche */
    public List<Bereich> getBereiche() throws SolrozaDAOException {
        // The list holds models built from the narrow query below, so only ID, the
        // timestamps and one localized description are filled.
        return super.get(getRawQuerySql());
    }

    /**
     * IF NOT EXISTS leaves an existing table untouched. Columns added later here do not reach
     * tables that already exist.
     */
    public static String getCreateTableSQL() {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (")
				.append("ID").append(" INT PRIMARY KEY NOT NULL, ")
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
		return new Bereich();
	}

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /*
	 * Returns query for all Bereiche
	 */
    private String getRawQuerySql() {
        // Reads only the description column for the current language and sorts by it, so the list
        // comes back in alphabetical order of the shown name. Example: if
        // getLocalizedColumnNameBez returns BereichBez1, the query is "SELECT ID, LeseZeitstempel,
        // SchreibZeitstempel, BereichBez1 FROM BEREICH ORDER BY BereichBez1".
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
