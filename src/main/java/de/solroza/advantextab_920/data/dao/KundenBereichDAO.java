/*
 * Supplies the inherited SolrozaDAO code with the KDBER table name and a new KundenBereich per
 * row, and builds the table's CREATE statement; it adds no query of its own.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.KundenBereich;

/**
 * DAO for the KDBER table: customer areas, each tied to a customer (KundenID) and a contract
 * (VertragID). Only the table name, model and schema are defined here; reads and writes come from
 * SolrozaDAO.
 */
public class KundenBereichDAO extends SolrozaDAO {

    private static final String TAG = KundenBereichDAO.class.getSimpleName();

    /**
     * The same constant feeds getTableName and the CREATE statement, so both name the same table.
     */
    public final static String TABLE_NAME = "KDBER";

    // weitere Kundenbereich-Spalten
    public final static String COLUMN_NAME_STATUS = "Status";
    public final static String COLUMN_NAME_VERTRAG_ID = "VertragID";
    public final static String COLUMN_NAME_KUNDEN_ID = "KundenID";
    public final static String COLUMN_NAME_FAK_FREQ_ID = "FakFreqID";
    public final static String COLUMN_NAME_BEREICH_ID = "BereichID";
    public final static String COLUMN_NAME_BEZ = "Bez";

    public KundenBereichDAO(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public SolrozaModel getNewModel() {
        return new KundenBereich();
    }

    /**
     * Status, VertragID, KundenID and BereichID are NOT NULL. FakFreqID, though declared among the
     * other IDs, comes last in the statement and may be null, as may Bez and both timestamps. The
     * statement ends with a semicolon, unlike the KUENDGRU one.
     */
    public static String getCreateTableSQL() {
        StringBuffer sb = new StringBuffer()
                .append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (")
                .append("ID").append(" INT PRIMARY KEY NOT NULL,")
                .append("LeseZeitstempel").append(" INT,")
                .append("SchreibZeitstempel").append(" INT,")
                .append(COLUMN_NAME_STATUS).append(" TEXT NOT NULL,")
                .append(COLUMN_NAME_VERTRAG_ID).append(" INT NOT NULL,")
                .append(COLUMN_NAME_KUNDEN_ID).append(" INT NOT NULL,")
                .append(COLUMN_NAME_BEREICH_ID).append(" INT NOT NULL,")
                .append(COLUMN_NAME_BEZ).append(" TEXT,")
                .append(COLUMN_NAME_FAK_FREQ_ID).append(" INT").append(" );");
        return sb.toString();
    }

}
