/*
 * Builds the schema for the ARTINORM table, an ID plus two required integer references, hands the
 * base class a blank ArtikelNormen to fill from rows, and writes rows through the inherited
 * addOrUpdate.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.ArtikelNormen;

/**
 * Link table between articles and norms. Unlike the localizable tables, it has no timestamp or
 * description columns, so it extends SolrozaDAO directly.
 */
public class ArtikelNormenDAO extends SolrozaDAO {

	private static final String TAG = ArtikelNormenDAO.class.getSimpleName();

	/* Table */
    public static final String TABLE_NAME = "ARTINORM";

	/* Columns */
    public static final String COLUMN_NAME_ARTIKEL_ID = "ArtikelID";
    public static final String COLUMN_NAME_NORMEN_ID = "NormenID";

	public ArtikelNormenDAO(Context context) {
		super(context);
	}

	public static String getCreateTableSQL() {
		StringBuffer sb = new StringBuffer();
		// IF NOT EXISTS lets this statement run on every start without error; both reference
		// columns are NOT NULL, so the database rejects a row missing either one.
		sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (")
				.append("ID").append(" INT PRIMARY KEY NOT NULL,")
				.append(COLUMN_NAME_ARTIKEL_ID).append(" INT NOT NULL,")
                .append(COLUMN_NAME_NORMEN_ID).append(" INT NOT NULL")
				.append(" )");

        return sb.toString();
	}

	@Override
	public SolrozaModel getNewModel() {
		return new ArtikelNormen();
	}

    /**
     * Returns whatever addOrUpdate reports; no typed getter is declared in this class.
     */
    public boolean add(ArtikelNormen artikelNormen) throws SolrozaDAOException {
        return super.addOrUpdate(artikelNormen);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
