/*
 * Gives access to the WETTBEW table. getWettbewerber loads all of its rows through the base class
 * get method, using the query that getRawQuerySql builds. getCreateTableSQL, getNewModel and
 * getTableName supply the schema, a fresh Wettbewerber per call and the table name.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Wettbewerber;

import java.util.List;

public class WettbewerberDAO extends SolrozaDAO {

    /* Table & Column-Names */
    public static final String TABLE_NAME = "WETTBEW";
    public static final String COLUMN_NAME_BEZ = "Bez";
    private static final String TAG = VerkaufsAktionDAO.class.getSimpleName();

    public WettbewerberDAO(Context context) {
        super(context);
    }

    /**
     * Returns every row sorted ascending by Bez, and SQLite places rows with a NULL Bez first;
     * failures are declared as SolrozaDAOException.
     */
    public List<Wettbewerber> getWettbewerber() throws SolrozaDAOException{
        return super.get(getRawQuerySql());
    }

    @Override
    public SolrozaModel getNewModel() {
        return new Wettbewerber();
    }

    public static String getCreateTableSQL(){
        StringBuffer createTableSQL = new StringBuffer();

        // Unlike in the WAE table, the text column has no NOT NULL constraint, so rows without a
        // Bez can be stored.
        createTableSQL.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (")
                .append("ID").append(" INT PRIMARY KEY NOT NULL,")
                .append("LeseZeitstempel").append(" INT,")
                .append("SchreibZeitstempel").append(" INT,")
                .append(COLUMN_NAME_BEZ).append(" TEXT")

                .append(" )");

        return createTableSQL.toString();
    }

    private String getRawQuerySql(){
        StringBuffer rawQuerySql = new StringBuffer();
        // Yields "SELECT * FROM WETTBEW ORDER BY Bez"; without ORDER BY, SQLite guarantees no row
        // order.
        rawQuerySql.append("SELECT * FROM ").append(TABLE_NAME).append(" ORDER BY ").append(COLUMN_NAME_BEZ);
        return rawQuerySql.toString();
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
