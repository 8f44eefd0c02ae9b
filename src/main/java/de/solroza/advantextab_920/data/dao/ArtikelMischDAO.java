package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.ArtikelMisch;

/**
 * DAO for the ARTMISCH table. It extends LocalizableDAO, which gets the per-language description
 * columns from the getColumnNameBez overrides below.
 */
public class ArtikelMischDAO extends LocalizableDAO {

	private static final String TAG = ArtikelMischDAO.class.getSimpleName();

	/* Table */
    public static final String TABLE_NAME = "ARTMISCH";

	/* Columns */
    public static final String COLUMN_NAME_BEZ = "ArtMischBez";
    /**
     * Bez1 to Bez9 belong to the same set as ArtMischBez. Each constant is used both in the create
     * statement and in its matching getter, so renaming one changes the schema and the localized
     * lookups together.
     */
    public static final String COLUMN_NAME_BEZ1 = "ArtMischBez1";
    public static final String COLUMN_NAME_BEZ2 = "ArtMischBez2";
    public static final String COLUMN_NAME_BEZ3 = "ArtMischBez3";
    public static final String COLUMN_NAME_BEZ4 = "ArtMischBez4";
    public static final String COLUMN_NAME_BEZ5 = "ArtMischBez5";
    public static final String COLUMN_NAME_BEZ6 = "ArtMischBez6";
    public static final String COLUMN_NAME_BEZ7 = "ArtMischBez7";
    public static final String COLUMN_NAME_BEZ8 = "ArtMischBez8";
    public static final String COLUMN_NAME_BEZ9 = "ArtMischBez9";
    /**
     * Gewicht is the only column in this table that is neither a timestamp nor a description. It
     * is stored as INT.
     */
    public static final String COLUMN_NAME_GEWICHT = "Gewicht";

	public ArtikelMischDAO(Context context) {
		super(context);
	}

	/**
	 * IF NOT EXISTS makes this a no-op on a database that already has the table. A column added
	 * here therefore never reaches tables created earlier.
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
                .append(COLUMN_NAME_BEZ9).append(" TEXT,")
                .append(COLUMN_NAME_GEWICHT).append(" INT")
				.append(" )");

        return sb.toString();
	}

	@Override
	public SolrozaModel getNewModel() {
		// This is the model type for rows of ARTMISCH. The cast in getArtikelMisch depends on it
		// staying ArtikelMisch.
		return new ArtikelMisch();
	}

    /**
     * The result is whatever addOrUpdate returns. Despite the name, this method calls addOrUpdate.
     */
    public boolean add(ArtikelMisch artikelMisch) throws SolrozaDAOException {
        return super.addOrUpdate(artikelMisch);
    }

    /**
     * The cast assumes get hands back the type that getNewModel supplies. If the ID has no row,
     * the result is whatever get returns.
     */
    public ArtikelMisch getArtikelMisch(int artikelMischID) throws SolrozaDAOException {
        return (ArtikelMisch)get(artikelMischID);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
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
