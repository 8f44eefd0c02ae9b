/*
 * Describes the WAE table: the constants name its Symbol and NK columns, getCreateTableSQL builds
 * the statement that creates it, getTableName reports it, and getNewModel returns a fresh Wae.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Wae;

public class WaeDAO extends SolrozaDAO {

    /* Table & Column-Names */
    public static final String TABLE_NAME = "WAE";
    public static final String COLUMN_NAME_SYMBOL = "Symbol";
    public static final String COLUMN_NAME_NK ="NK";
    private static final String TAG = KundenArtikelDAO.class.getSimpleName();

    public WaeDAO(Context context) {
        super(context);
    }

    @Override
    public SolrozaModel getNewModel() {
        // A new instance on every call, so no two callers receive the same object.
        return new Wae();
    }

    public static String getCreateTableSQL(){
        StringBuffer createTableSQL = new StringBuffer();

        // IF NOT EXISTS lets the statement run repeatedly without failing once the table exists;
        // Symbol and NK are NOT NULL, so SQLite rejects inserts lacking either.
        createTableSQL.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (")
                .append("ID").append(" INT PRIMARY KEY NOT NULL,")
                .append("LeseZeitstempel").append(" INT,")
                .append("SchreibZeitstempel").append(" INT,")
                .append(COLUMN_NAME_SYMBOL).append(" TEXT NOT NULL,")
                .append(COLUMN_NAME_NK).append(" INT NOT NULL")
                .append(" );");

        return createTableSQL.toString();

    }

    @Override
    public String getTableName(){
        return TABLE_NAME;
    }
}
