/*
 * Stores per-customer article rows in the KDARTI table, linking a customer (KundenID), a customer
 * area (KdBerID) and an article (ArtikelID) with a variant and three prices. Reading goes through
 * getKundenArtikelForCustomer, which builds a KundenID filter and an ID sort and hands them to the
 * inherited get. That call produces KundenArtikel objects because getNewModel supplies that type.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Kunde;
import de.solroza.advantextab_920.data.model.KundenArtikel;

import java.util.List;

public class KundenArtikelDAO extends SolrozaDAO {

    private static final String TAG = KundenArtikelDAO.class.getSimpleName();

    public final static String TABLE_NAME = "KDARTI";

    // weitere Artikel-Spalten
    public final static String COLUMN_NAME_STATUS = "Status";
    public final static String COLUMN_NAME_VARIANTE = "Variante";
    public final static String COLUMN_NAME_KUNDEN_ID = "KundenID";
    public final static String COLUMN_NAME_KUNDEN_BEREICH_ID = "KdBerID";
    public final static String COLUMN_NAME_ARTIKEL_ID = "ArtikelID";
    public final static String COLUMN_NAME_VARIANT_BEZ = "VariantBez";
    public final static String COLUMN_NAME_WASCH_PREIS = "WaschPreis";
    public final static String COLUMN_NAME_LEAS_PREIS = "LeasPreis";
    public final static String COLUMN_NAME_VK_PREIS = "VkPreis";

    public KundenArtikelDAO(Context context) {
        super(context);
    }

    /**
     * Gibt Liste alle Kundenartikel zu einem Kunden zurück.
     *
     * @param model
     * @return
     * @throws SolrozaDAOException
     */
    public List<KundenArtikel> getKundenArtikelForCustomer(Kunde model) throws SolrozaDAOException {
        // Passes null in the position where the paged customer queries pass a limit clause.
        return super.get(getWhereSQL(model), getOrderSQL(), null);
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public SolrozaModel getNewModel() {
        return new KundenArtikel();
    }

    /**
     * The three prices are REAL NOT NULL, so every inserted row needs numeric values for them;
     * Variante and VariantBez are the only nullable TEXT columns.
     */
    public static String getCreateTableSQL() {
        StringBuffer sb = new StringBuffer()
                .append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (")
                .append("ID").append(" INT PRIMARY KEY NOT NULL,")
                .append("LeseZeitstempel").append(" INT,")
                .append("SchreibZeitstempel").append(" INT,")
                .append(COLUMN_NAME_STATUS).append(" TEXT NOT NULL,")
                .append(COLUMN_NAME_VARIANTE).append(" TEXT,")
                .append(COLUMN_NAME_KUNDEN_ID).append(" INT NOT NULL,")
                .append(COLUMN_NAME_KUNDEN_BEREICH_ID).append(" INT NOT NULL,")
                .append(COLUMN_NAME_ARTIKEL_ID).append(" INT NOT NULL,")
                .append(COLUMN_NAME_VARIANT_BEZ).append(" TEXT,")
                .append(COLUMN_NAME_WASCH_PREIS).append(" REAL NOT NULL,")
                .append(COLUMN_NAME_LEAS_PREIS).append(" REAL NOT NULL,")
                .append(COLUMN_NAME_VK_PREIS).append(" REAL NOT NULL")
                .append(" );");
        return sb.toString();
    }

    /**
     * Gibt WhereSQL String zurück, für die Suche nach allen Artikeln zum eingestellten Kunden.
     *
     * @param model
     * @return
     */
    private String getWhereSQL(Kunde model) {
        StringBuffer sb = new StringBuffer();
        // Only the customer's ID is used, and a null model throws NullPointerException here.
        // Example: a customer with ID 42 gives KundenID == 42.
        sb.append(KundenArtikelDAO.COLUMN_NAME_KUNDEN_ID).append(" == ").append(model.getId());
        return sb.toString();
    }

    /**
     * Gibt die Sortierung zurück.
     *
     * @return
     */
    private String getOrderSQL() {
        // Sorting by the primary key gives a fixed order for one customer's articles.
        return "ID";
    }

}
