/*
 * Looks up the DocType of a document by joining DOCTYPE with DOCMAST through the document's master
 * ID, and also supplies the DOCTYPE schema and blank DocType models to SolrozaDAO.
 * getDocTypeForDocument turns both an empty result and a query failure into null.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;
import android.util.Log;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.DocType;
import de.solroza.advantextab_920.data.model.Document;

import java.util.List;

public class DocTypeDAO extends SolrozaDAO {

    private static final String TAG = DocTypeDAO.class.getSimpleName();

    /* Table */
    public static final String TABLE_NAME = "DOCTYPE";

    /* Columns */
    public static final String COLUMN_NAME_EXTENSION = "Extension";

    public DocTypeDAO(Context context) {
        super(context);
    }

    public DocType getDocTypeForDocument(Document document) {
        DocType result = null;
        try {
            // Runs the full SELECT from getWhereSQL through the inherited get; only the first row
            // is used, so any further matches are ignored.
            List<DocType> docTypes = super.get(getWhereSQL(document));
            if (!docTypes.isEmpty()) {
                result = docTypes.get(0);
            }
        } catch (SolrozaDAOException e) {
            // The exception is logged as a warning and not rethrown, so callers cannot tell a
            // failed query from a document without a type.
            Log.w(TAG, e);
        }
        return result;
    }

    public static String getCreateTableSQL() {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (")
                .append("ID").append(" INT PRIMARY KEY NOT NULL,")
                .append("LeseZeitstempel").append(" INT,")
                .append("SchreibZeitstempel").append(" INT,")
                .append(COLUMN_NAME_EXTENSION).append(" STRING")
                .append(" )");

        return sb.toString();
    }

    @Override
    public SolrozaModel getNewModel() {
        return new DocType();
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /*
     * Returns query selecting the given document's DocType.
     */
    private String getWhereSQL(Document document) {
        StringBuffer sb = new StringBuffer();
        // Example: a document with DocMast ID 7 gives the condition dt.ID == dm.DocTypeID and
        // dm.ID == 7, so only the type referenced by master row 7 comes back.
        sb.append("SELECT * FROM ").append(TABLE_NAME).append(" dt, ").append(DocMastDAO.TABLE_NAME).append(" dm where ")
                .append(" dt.").append("ID").append(" == dm.").append(DocMastDAO.COLUMN_NAME_DOC_TYPE_ID).append(" and ")
                .append("dm.").append("ID").append(" == ").append(document.getDocMastId());

        return sb.toString();
    }
}
