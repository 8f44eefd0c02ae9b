package de.solroza.advantextab_920.data.dao;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.History;
import de.solroza.advantextab_920.data.model.Kunde;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the KUNDEN table. Filters are built as raw WHERE text. Throughout, GeoX is compared with
 * longitudes and GeoY with latitudes.
 */
public class KundeDAO extends SolrozaDAO {

    private static final String TAG = KundeDAO.class.getSimpleName();

    public final static String TABLE_NAME = "KUNDEN";

    // weitere Kunden-Spalten
    public final static String COLUMN_NAME_ADR_ART_ID = "AdrArtID";
    public final static String COLUMN_NAME_KD_NR = "KdNr";
    public final static String COLUMN_NAME_NAME_1 = "Name1";
    public final static String COLUMN_NAME_NAME_2 = "Name2";
    public final static String COLUMN_NAME_NAME_3 = "Name3";
    public final static String COLUMN_NAME_STRASSE = "Strasse";
    public final static String COLUMN_NAME_LAND = "Land";
    public final static String COLUMN_NAME_PLZ = "PLZ";
    public final static String COLUMN_NAME_ORT = "Ort";
    public final static String COLUMN_NAME_FAVORIT = "Favorit";
    public final static String COLUMN_NAME_SUCHCODE = "SuchCode";
    public final static String COLUMN_NAME_STATUS = "Status";
    public final static String COLUMN_NAME_WEB_SITE = "WebSite";
    public final static String COLUMN_NAME_BRANCHE_ID = "BrancheID";
    public final static String COLUMN_NAME_KONT_ART_ID = "KontArtID";
    public final static String COLUMN_NAME_FIRMA_ID = "FirmaID";
    public final static String COLUMN_NAME_KD_STUFE_ID = "KdStufeID";
    public final static String COLUMN_NAME_ABC_ID = "AbcID";
    public final static String COLUMN_NAME_ABC_POT_ID = "AbcPotID";
    public final static String COLUMN_NAME_KDGF_ID = "KdGFID";
    public final static String COLUMN_NAME_GEO_X = "GeoX";
    public final static String COLUMN_NAME_GEO_Y = "GeoY";
    public final static String COLUMN_NAME_ZAHLZIEL_ID = "ZahlZielID";
    public final static String COLUMN_NAME_VERTRAGWAE_ID = "VertragWaeID";
    public final static String COLUMN_NAME_RECHWAE_ID = "RechWaeID";

    public KundeDAO(Context context) {
        super(context);
    }

    /**
     * Gibt Kunden mit ID mittels Datenbank zurück.
     *
     * @param id
     * @return
     * @throws SolrozaDAOException
     */
    public Kunde getKunde(int id) throws SolrozaDAOException {
        return (Kunde) super.get(id);
    }

    /**
     * Fügt einen Kunden hinzu oder aktualisiert ihn in der Datenbank.
     *
     * @param model
     * @return
     * @throws SolrozaDAOException
     */
    public boolean addOrUpdate(Kunde model) throws SolrozaDAOException {
        return super.addOrUpdate(model);
    }

    /**
     * Gibt eine Liste aller Kunden-IDs zurück.
     *
     * @return Liste aller Kunden-IDs
     * @throws SolrozaDAOException
     */
    public List<Integer> getAllKundenIDs() throws SolrozaDAOException {
        List<Integer> kundenIDs = new ArrayList<>();
        // Passing null for where, order and limit reads every customer row in full just to collect
        // the IDs. The list order is whatever super.get returns without an ORDER BY.
        List<Kunde> kunden = super.get(null, null, null);
        for (Kunde kunde1 : kunden) {
            kundenIDs.add(kunde1.getId());
        }
        return kundenIDs;
    }

    /**
     * Gibt die Kunden gefiltert zurück, begrenzt durch die Cursor (Offset, Limit).
     *
     * @param search
     * @param kdNr
     * @param ort
     * @param plz
     * @param adrArtID
     * @param offset
     * @param limit
     * @return
     * @throws SolrozaDAOException
     */
    public List<Kunde> getKundenWithFilter(String search, String kdNr, String ort, String plz, int adrArtID, int offset, int limit, double latTopLeft, double lonTopLeft, double latBottomRight, double lonBottomRight,String status)
            throws SolrozaDAOException {
        // Coordinates are always required here, and the result is limited to the rectangle spanned
        // by the two corners.
        return super.get(getWhereSQL(search, kdNr, ort, plz, adrArtID, latTopLeft, lonTopLeft, latBottomRight, lonBottomRight,status), getOrderBySQL(), getLimitSQL(offset, limit));
    }

    /**
     * Gibt die Kunden gefiltert zurück, begrenzt durch die Cursor (Offset, Limit).
     *
     * @param search
     * @param kdNr
     * @param ort
     * @param plz
     * @param adrArtID
     * @param withCoordinates Gibt an ob nur Kunden inkludiert werden sollen, die Koordinaten besitzen
     * @param offset
     * @param limit
     * @return
     * @throws SolrozaDAOException
     */
    public List<Kunde> getKundenWithFilter(String search, String kdNr, String ort, String plz, int adrArtID, int offset, int limit, boolean withCoordinates,String status)
            throws SolrozaDAOException {

        // With withCoordinates false, customers whose GeoX or GeoY is 0.0 are included as well.
        return super.get(getWhereSQL(search, kdNr, ort, plz, adrArtID, withCoordinates,status), getOrderBySQL(), getLimitSQL(offset, limit));
    }

    /**
     * Gibt die Kunden gefiltert zurück, begrenzt durch die Cursor (Offset, Limit).
     *
     * @param search
     * @param kdNr
     * @param ort
     * @param plz
     * @param adrArtID
     * @param offset
     * @param limit
     * @return
     * @throws SolrozaDAOException
     */
    public List<Kunde> getKundenWithFilter(String search, String kdNr, String ort, String plz, int adrArtID, int offset, int limit, double latitude, double longitude, int radius,String status)
            throws SolrozaDAOException {
        // radius is in km and is turned into degree offsets around latitude/longitude.
        return super.get(getWhereSQL(search, kdNr, ort, plz, adrArtID, latitude, longitude, radius,status), getOrderBySQL(), getLimitSQL(offset, limit));
    }

    /**
     * Rows must lie both in the corner rectangle and in the radius rectangle. offset and limit
     * come before the coordinate arguments in this signature.
     */
    public List<Kunde> getKundenWithFilter(String search, String kdNr, String ort, String plz, int adrArtID, int offset, int limit, double latitude, double longitude, int radius, double latTopLeft, double lonTopLeft, double latBottomRight, double lonBottomRight,String status)
            throws SolrozaDAOException {
        return super.get(getWhereSQL(search, kdNr, ort, plz, adrArtID, latitude, longitude, radius, latTopLeft, lonTopLeft, latBottomRight, lonBottomRight,status), getOrderBySQL(), getLimitSQL(offset, limit));
    }

    /**
     * Gibt einen Kunden-Cursor gefiltert zurück.
     *
     * @param search
     * @param kdNr
     * @param ort
     * @param plz
     * @param adrArtID
     * @param withCoordinates
     * @return
     * @throws SolrozaDAOException
     */
    public Cursor getKundenCursorWithFilter(String search, String kdNr, String ort, String plz, int adrArtID, boolean withCoordinates,String status) throws
            SolrozaDAOException {
        // A null limit means the cursor covers every matching row; the caller must close it.
        return super.getCursor(getWhereSQL(search, kdNr, ort, plz, adrArtID, withCoordinates,status), getOrderBySQL(), null);
    }

    /**
     * Gibt einen Kunden-Cursor gefiltert zurück.
     *
     * @param search
     * @param kdNr
     * @param ort
     * @param plz
     * @param adrArtID
     * @return
     * @throws SolrozaDAOException
     */
    public Cursor getKundenCursorWithFilter(String search, String kdNr, String ort, String plz, int adrArtID, double latitude, double longitude, int radius,String status) throws
            SolrozaDAOException {
        return super.getCursor(getWhereSQL(search, kdNr, ort, plz, adrArtID, latitude, longitude, radius,status), getOrderBySQL(), null);
    }

    /**
     * Gibt einen Cursor über die zuletzt angesehenen Kunden zurück.
     *
     * @param offset
     * @param limit
     * @return
     * @throws SolrozaDAOException
     */
    public Cursor getKundenCursorRecentlyViewed(int offset, int limit) throws
            SolrozaDAOException {
        return super.getCursor(getWhereSQLRecentlyViewed(), getOrderBySQLRecentlyViewed(), getLimitSQL(offset, limit));
    }

    /**
     * Gibt die zuletzt angesehenen Kunden als Liste zurück.
     *
     * @return
     * @throws SolrozaDAOException
     */
    public List<Kunde> getKundenRecentlyViewed(int offset, int limit) throws
            SolrozaDAOException {
        return super.get(getWhereSQLRecentlyViewed(), getOrderBySQLRecentlyViewed(), getLimitSQL(offset, limit));
    }

    public Cursor getKundenCursorFavorites() throws
            SolrozaDAOException {
        return super.getCursor(getWhereSQLFavorites(), getOrderBySQL(), null);
    }

    /**
     * Gibt die Anzahl der Kunden gefiltert zurück.
     *
     * @param search
     * @param kdNr
     * @param ort
     * @param plz
     * @param adrArtID
     * @param latitude
     * @param longitude
     * @param radius
     * @return
     */
    public int getCountWithFilter(String search, String kdNr, String ort, String plz, int adrArtID, double latitude, double longitude, int radius,String status) {
        try {
            // The exception is swallowed here, so a count of 0 can mean either no matches or a
            // failed query.
            return super.getCount(getWhereSQL(search, kdNr, ort, plz, adrArtID, latitude, longitude, radius,status));
        } catch (SolrozaDAOException e) {
            // bei einem Fehler wird 0 zurückgegeben
        }
        return 0;
    }

    /**
     * Gibt die Anzahl der Kunden gefiltert zurück.
     *
     * @param search
     * @param kdNr
     * @param ort
     * @param plz
     * @param adrArtID
     * @param withCoordinates
     * @return
     */
    public int getCountWithFilter(String search, String kdNr, String ort, String plz, int adrArtID,  boolean withCoordinates,String status) {
        try {
            // As in the radius variant, an SolrozaDAOException yields 0, not an error.
            return super.getCount(getWhereSQL(search, kdNr, ort, plz, adrArtID,  withCoordinates,status));
        } catch (SolrozaDAOException e) {
            // bei einem Fehler wird 0 zurückgegeben
        }
        return 0;
    }

    @Override
    public int getCount() throws SolrozaDAOException {
        return super.getCount();
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public SolrozaModel getNewModel() {
        return new Kunde();
    }

    public static String getCreateTableSQL() {
        StringBuffer sb = new StringBuffer()
                .append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (")
                .append("ID").append(" INT PRIMARY KEY NOT NULL,")
                .append(COLUMN_NAME_ADR_ART_ID).append(" INT NOT NULL,")
                .append("LeseZeitstempel").append(" INT,")
                .append("SchreibZeitstempel").append(" INT,")
                .append(COLUMN_NAME_KD_NR).append(" INT NOT NULL,")
                .append(COLUMN_NAME_NAME_1).append(" TEXT,")
                .append(COLUMN_NAME_NAME_2).append(" TEXT,")
                .append(COLUMN_NAME_NAME_3).append(" TEXT,")
                .append(COLUMN_NAME_STRASSE).append(" TEXT,")
                .append(COLUMN_NAME_LAND).append(" TEXT,")
                .append(COLUMN_NAME_PLZ).append(" TEXT,")
                .append(COLUMN_NAME_ORT).append(" TEXT,")
                .append(COLUMN_NAME_FAVORIT).append(" INT,")
                .append(COLUMN_NAME_SUCHCODE).append(" TEXT,")
                .append(COLUMN_NAME_STATUS).append(" TEXT NOT NULL,")
                .append(COLUMN_NAME_WEB_SITE).append(" TEXT,")
                .append(COLUMN_NAME_BRANCHE_ID).append(" INT NOT NULL,")
                .append(COLUMN_NAME_KONT_ART_ID).append(" INT NOT NULL,")
                .append(COLUMN_NAME_FIRMA_ID).append(" INT NOT NULL,")
                .append(COLUMN_NAME_KD_STUFE_ID).append(" INT NOT NULL,")
                .append(COLUMN_NAME_ABC_ID).append(" INT NOT NULL,")
                .append(COLUMN_NAME_ABC_POT_ID).append(" INT NOT NULL,")
                .append(COLUMN_NAME_KDGF_ID).append(" INT NOT NULL,")
                .append(COLUMN_NAME_GEO_X).append(" REAL NOT NULL,")
                .append(COLUMN_NAME_GEO_Y).append(" REAL NOT NULL,")
                .append(COLUMN_NAME_ZAHLZIEL_ID).append(" INT NOT NULL,")
                .append(COLUMN_NAME_VERTRAGWAE_ID).append(" INT NOT NULL,")
                .append(COLUMN_NAME_RECHWAE_ID).append(" INT NOT NULL").append(" );");
        // The returned string holds two statements: the table and an index on Name1, the column
        // getOrderBySQL sorts by. The index statement has no IF NOT EXISTS.
        sb.append("CREATE INDEX IDX_KUNDE_NAME ON ").append(TABLE_NAME).append(" (").append(COLUMN_NAME_NAME_1).append(");");
        return sb.toString();
    }

    /**
     * Gibt WhereSQL String zurück, entsprechend den eingestellten Filtern,
     * eingeschränkt auf den Bereich zwischen den beiden Eckpunkten.
     *
     * @param search
     * @param kdNr
     * @param ort
     * @param plz
     * @param adrArtID
     * @param latTopLeft
     * @param lonTopLeft
     * @param latBottomRight
     * @param lonBottomRight
     * @return
     */
    private String getWhereSQL(String search, String kdNr, String ort, String plz, int adrArtID, double latTopLeft, double lonTopLeft, double latBottomRight, double lonBottomRight,String status) {
        StringBuffer sb = new StringBuffer();
        // Passing true for withCoordinates makes the base clause non-empty, so the " and "
        // appended next always has a left operand.
        sb.append(getWhereSQL(search, kdNr, ort, plz,  adrArtID, true,status));
        // The corners are sorted with min/max, so they may be passed in either order. Example:
        // latTopLeft 48.2 and latBottomRight 48.1 give GeoY between 48.1 and 48.2.
        double maxLat = Math.max(latBottomRight,latTopLeft);
        double maxLng = Math.max(lonBottomRight,lonTopLeft);
        double minLat = Math.min(latBottomRight,latTopLeft);
        double minLng = Math.min(lonBottomRight,lonTopLeft);

        sb.append(" and ").append(COLUMN_NAME_GEO_Y).append(" >= ").append(minLat).append(" and ").append(COLUMN_NAME_GEO_Y).append(" <= ").append(maxLat)
                .append(" and ").append(COLUMN_NAME_GEO_X).append(" >= ").append(minLng).append(" and ").append(COLUMN_NAME_GEO_X).append(" <= ").append(maxLng);
        return sb.toString();
    }

    /**
     * Gibt WhereSQL String zurück, entsprechend den eingestellten Filtern,
     * eingeschränkt auf den Bereich zwischen den beiden Eckpunkten und den Umkreis um die Position.
     *
     * @param search
     * @param kdNr
     * @param ort
     * @param plz
     * @param adrArtID
     * @param latitude
     * @param longitude
     * @param radius
     * @param latTopLeft
     * @param lonTopLeft
     * @param latBottomRight
     * @param lonBottomRight
     * @return
     */
    private String getWhereSQL(String search, String kdNr, String ort, String plz, int adrArtID, double latitude, double longitude, int radius, double latTopLeft, double lonTopLeft, double latBottomRight, double lonBottomRight,String status) {
        StringBuffer sb = new StringBuffer();
        // A row must lie inside both the corner rectangle and the rectangle around the position.
        sb.append(getWhereSQL(search, kdNr, ort, plz, adrArtID, latTopLeft, lonTopLeft, latBottomRight, lonBottomRight,status));

        // The radius area is a latitude/longitude rectangle around the position, not a circle.
        // Rows in its corners can be up to about 1.41 times the radius away.
        double deltaLat = calculateLatitudeOffset(radius);
        double deltaLng = calculateLongitudeOffset(latitude, radius);
        sb.append(" and ").append(COLUMN_NAME_GEO_Y).append(" >= ").append(latitude - deltaLat).append(" and ").append(COLUMN_NAME_GEO_Y).append(" <= ").append(latitude + deltaLat)
                .append(" and ").append(COLUMN_NAME_GEO_X).append(" >= ").append(longitude - deltaLng).append(" and ").append(COLUMN_NAME_GEO_X).append(" <= ").append(longitude + deltaLng);
        return sb.toString();
    }

    /**
     * Gibt WhereSQL String zurück, entsprechend den eingestellten Filtern.
     *
     * @param search
     * @param kdNr
     * @param ort
     * @param plz
     * @param adrArtID
     *
     * @param latitude
     * @param longitude
     * @param radius
     * @return
     */
    private String getWhereSQL(String search, String kdNr, String ort, String plz, int adrArtID, double latitude, double longitude, int radius,String status) {
        StringBuffer sb = new StringBuffer();
        sb.append(getWhereSQL(search, kdNr, ort, plz,  adrArtID, true,status));

        double deltaLat = calculateLatitudeOffset(radius);
        double deltaLng = calculateLongitudeOffset(latitude, radius);
        sb.append(" and ").append(COLUMN_NAME_GEO_Y).append(" >= ").append(latitude - deltaLat).append(" and ").append(COLUMN_NAME_GEO_Y).append(" <= ").append(latitude + deltaLat)
                .append(" and ").append(COLUMN_NAME_GEO_X).append(" >= ").append(longitude - deltaLng).append(" and ").append(COLUMN_NAME_GEO_X).append(" <= ").append(longitude + deltaLng);
        return sb.toString();
    }

    /**
     * Gibt WhereSQL String zurück, um die Auswahl auf die in der eingestellten Historie enthaltenen Kunden einzuschränken.
     *
     * @param model
     * @return
     */
    public String getWhereSQL(History model) {

        StringBuffer sb = new StringBuffer();
        // Restricts the result to customers whose ID appears as TableID in HISTORY rows whose ID
        // equals model.getMitarbeiID(). model must not be null.
        sb.append("(").append("ID").append(" IN (");
        sb.append("SELECT ").append("TableID").append(" FROM ").append("HISTORY");
        sb.append(" WHERE ").append("ID").append(" == ").append(model.getMitarbeiID());
        sb.append(")").append(")");
        return sb.toString();
    }

    private String getWhereSQLFavorites(){

        StringBuffer stringBuffer = new StringBuffer();
        // Only a Favorit value of exactly 1 counts; NULL and all other values are excluded.
        stringBuffer.append(COLUMN_NAME_FAVORIT).append(" == 1 ");
        return stringBuffer.toString();
    }
    /**
     * Gibt WhereSQL String zurück, entsprechend den eingestellten Filtern.
     *
     * @param search
     * @param kdNr
     * @param ort
     * @param plz
     * @param adrArtID
     * @param withCoordinates
     * @return
     */
    private String getWhereSQL(String search, String kdNr, String ort, String plz, int adrArtID, boolean withCoordinates,String status) {
        // Each filter is appended only when it is set. Null or empty strings and an adrArtID of 0
        // add nothing, and " and " is placed only between conditions. With every filter unset and
        // withCoordinates false, the result is an empty string.
        StringBuffer sb = new StringBuffer();

        // Hochkommas werden verdoppelt, damit die Werte im SQL-Literal bleiben
        if (search != null && search.length() > 0) {
            // Name matches are contains-matches: "ller" finds "Müller". A '%' or '_' in the input
            // is not escaped and acts as a LIKE wildcard.
            sb.append("(").append(KundeDAO.COLUMN_NAME_NAME_1).append(" like '%").append(search.replace("'", "''")).append("%'");
            sb.append(" or ").append(KundeDAO.COLUMN_NAME_NAME_2).append(" like '%").append(search.replace("'", "''")).append("%'");
            sb.append(" or ").append(KundeDAO.COLUMN_NAME_NAME_3).append(" like '%").append(search.replace("'", "''")).append("%')");
        }

        if (!TextUtils.isEmpty(kdNr)) {
            if (sb.length() > 0) {
                sb.append(" and ");
            }
            // KdNr is an INT column, and SQLite compares its text form with LIKE. "12" therefore
            // matches 12, 312 and 1200.
            sb.append(KundeDAO.COLUMN_NAME_KD_NR).append(" like '%").append(kdNr.replace("'", "''")).append("%'");
        }

        if (ort != null && ort.length() > 0) {
            if (sb.length() > 0) {
                sb.append(" and ");
            }
            sb.append(KundeDAO.COLUMN_NAME_ORT).append(" like '%").append(ort.replace("'", "''")).append("%'");
        }

        if (plz != null && plz.length() > 0) {
            if (sb.length() > 0) {
                sb.append(" and ");
            }
            // PLZ is a prefix match, unlike the other text filters: "80" matches "80331" but not
            // "1080".
            sb.append(KundeDAO.COLUMN_NAME_PLZ).append(" like '").append(plz.replace("'", "''")).append("%'");
        }

        if (adrArtID != 0) {
            if (sb.length() > 0) {
                sb.append(" and ");
            }
            sb.append(KundeDAO.COLUMN_NAME_ADR_ART_ID).append(" == ").append(String.valueOf(adrArtID));
        }

        if (withCoordinates) {
            if (sb.length() > 0) {
                sb.append(" and ");
            }
            // 0.0 in either coordinate counts as "no coordinates", so such customers are dropped
            // whenever coordinates are required.
            sb.append(KundeDAO.COLUMN_NAME_GEO_X).append(" != 0.0 and ").append(KundeDAO.COLUMN_NAME_GEO_Y).append(" != 0.0 ");
        }
        if (!TextUtils.isEmpty(status)){
            if (sb.length() > 0){
                sb.append(" and ");
            }
            // Status is an exact match on the whole value, not a LIKE.
            sb.append(KundeDAO.COLUMN_NAME_STATUS).append(" == '").append(status.replace("'", "''")).append("' ");
        }
        return sb.toString();
    }

    /**
     * Converts a distance in km to degrees of latitude, using the equatorial earth radius in
     * metres. Example: 10 km gives 10000 / 6378137 × 57.2958 ≈ 0.0898°.
     */
    private double calculateLatitudeOffset(double distanceKM) {
        final double radiusEarth = 6378137.0;
        double deltaLat = distanceKM * 1000 / radiusEarth * (180 / Math.PI);
        return deltaLat;
    }

    /**
     * Works like the latitude offset but divides by cos(latitude), because a degree of longitude
     * shrinks toward the poles. Example at 48°: cos ≈ 0.669, so 10 km ≈ 0.134°. Near ±90° the
     * cosine approaches 0 and the offset grows very large.
     */
    private double calculateLongitudeOffset(double latitude, double distanceKM) {
        final double radiusEarth = 6378137.0;
        double deltaLng = distanceKM * 1000 / (radiusEarth * Math.cos(Math.PI * latitude / 180.0)) * (180 / Math.PI);
        return deltaLng;
    }

    /**
     * Every filtered query and the favourites cursor sort by Name1 only, so rows with equal names
     * have no defined order among themselves.
     */
    protected String getOrderBySQL() {
        return COLUMN_NAME_NAME_1;
    }

}
