/*
 * Defines the DOCMAST table, where each row carries a required DocTypeID, and supplies blank
 * DocMast models and the table name to the inherited SolrozaDAO operations.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.DocMast;

public class DocMastDAO extends SolrozaDAO {

    /* Table */
    public static final String TABLE_NAME = "DOCMAST";

    /* Columns */
    public static final String COLUMN_NAME_DOC_TYPE_ID = "DocTypeID";

    public DocMastDAO(Context context) {
        super(context);
    }

    public static String getCreateTableSQL() {
        StringBuffer sb = new StringBuffer();
        // DocTypeID is NOT NULL; DocTypeDAO joins DOCTYPE rows to this column to find a document's
        // type.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (")
                .append("ID").append(" INT PRIMARY KEY NOT NULL,")
                .append("LeseZeitstempel").append(" INT,")
                .append("SchreibZeitstempel").append(" INT,")
                .append(COLUMN_NAME_DOC_TYPE_ID).append(" INT NOT NULL")
                .append(" )");

        return sb.toString();
    }

    @Override
    public SolrozaModel getNewModel() {
        return new DocMast();
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }
}
