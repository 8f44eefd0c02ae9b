/*
 * Holds one customer or address record and moves it between three forms: a Jackson JsonNode from
 * the server (initWithJSON), an org.json object sent back to the server (toJSONObject), and a row
 * of the KUNDEN table (toContentValues and initWithCursor). Fields missing from the JSON leave the
 * existing values untouched, while the database read overwrites every column. Status is kept as
 * "A" or "I", and getStatus fills in "I" when none is set, which also changes what later calls to
 * getIconResourceId see. adrArtId decides both whether the record is editable and which icon is
 * shown for it.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.api.model.ApiModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entity class to hold customer data.
 *
 */
public class Kunde extends SolrozaModel {

    /**
     * These have the same values as the "A" and "I" literals used in getStatus, setStatus(boolean)
     * and isStatusActive, so changing one side alone would split the meaning.
     */
    public static final String STATUS_ACTIVE = "A";
    public static final String STATUS_INACTIVE = "I";

    /**
     * Address type code; getIsEditable and getIconResourceId branch on it (1, 2, 3, 6), and
     * toJSONObject does not send it.
     */
    private int adrArtId;
    private int kdNr;
    private String name1;
    private String name2;
    private String name3;
    private String strasse;
    private String land;
    private String plz;
    private String ort;
    /**
     * Kept only in the local table; neither initWithJSON nor toJSONObject reads or writes it.
     */
    private boolean favorit;
    private String suchCode;
    /**
     * May be null, "A", "I" or any text coming from the server or the table; only getStatus
     * replaces null.
     */
    private String status;
    private String webSite;
    private int brancheId;
    private int kontArtId;
    private int firmaId;
    private int kdStufeId;
    private int abcId;
    private int abcPotId;
    private int KdGfId;
    private int VertragWaeID;
    private int RechWaeID;
    /**
     * geoX is returned as longitude and geoY as latitude; a value of 0 counts as unset when
     * sending to the server.
     */
    private double geoX;
    private double geoY;
    private int zahlZielId;


    /* GETTER & SETTER */
    public int getAdrArtId() {
        return adrArtId;
    }

    public void setAdrArtId(int adrArtId) {
        this.adrArtId = adrArtId;
    }

    public int getKdNr() {
        return kdNr;
    }

    public void setKdNr(int kdNr) {
        this.kdNr = kdNr;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public String getName3() {
        return name3;
    }

    public void setName3(String name3) {
        this.name3 = name3;
    }

    public String getStrasse() {
        return strasse;
    }

    public void setStrasse(String strasse) {
        this.strasse = strasse;
    }

    public String getLand() {
        return land;
    }

    public void setLand(String land) {
        this.land = land;
    }

    public String getPlz() {
        return plz;
    }

    public void setPlz(String plz) {
        this.plz = plz;
    }

    public String getOrt() {
        return ort;
    }

    public void setOrt(String ort) {
        this.ort = ort;
    }

    public boolean isFavorit() {
        return favorit;
    }

    public void setFavorit(boolean favorit) {
        this.favorit = favorit;
    }

    /**
     * @return Returns the assigned search code, which may be empty or 'null'
     */
    public String getSuchCode() {
        return suchCode;
    }

    public void setSuchCode(String suchCode) {
        this.suchCode = suchCode;
    }

    public String getStatus() {
        // The null check writes "I" into the field, so the first call changes state: afterwards
        // toContentValues stores "I" and getIconResourceId no longer sees a missing status.
        if (status == null) {
            //Given the space of values of status, and the checking in setStatus(boolean)
            // the 'I' (Inactive) should be the default value
            status = "I";
        }
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isStatusActive() {
        // Goes through getStatus, so a null status gives false and is replaced by "I" as a side
        // effect; any value other than exactly "A", such as "a", also gives false.
        return "A".equals(getStatus());
    }

    /**
     * @param status True sets the customer as active, otherwise inactive
     */
    public void setStatus(boolean status) {
        // Unlike setStatus(String), this overload can only store one of the two known codes.
        if (status) {
            this.status = "A";
        } else {
            this.status = "I";
        }
    }

    public String getWebSite() {
        return webSite;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }

    public int getBrancheId() {
        return brancheId;
    }

    public void setBrancheId(int brancheId) {
        this.brancheId = brancheId;
    }

    public int getKontArtId() {
        return kontArtId;
    }

    public void setKontArtId(int kontArtId) {
        this.kontArtId = kontArtId;
    }

    public int getFirmaId() {
        return firmaId;
    }

    public void setFirmaId(int firmaId) {
        this.firmaId = firmaId;
    }

    public int getKdStufeId() {
        return kdStufeId;
    }

    public void setKdStufeId(int kdStufeId) {
        this.kdStufeId = kdStufeId;
    }

    /**
     * Returns the ABC classification of the customer
     */
    public int getAbcId() {
        return abcId;
    }

    public void setAbcId(int abcId) {
        this.abcId = abcId;
    }

    public int getAbcPotId() {
        return abcPotId;
    }

    public void setAbcPotId(int abcPotId) {
        this.abcPotId = abcPotId;
    }

    public int getKdGfId() {
        return KdGfId;
    }

    public void setKdGfId(int KdGfId) {
        this.KdGfId = KdGfId;
    }

    public int getVertragWaeID() {
        return VertragWaeID;
    }

    public void setVertragWaeID(int VertragWaeID) {
        this.VertragWaeID = VertragWaeID;
    }

    public int getRechWaeID() {
        return RechWaeID;
    }

    public void setRechWaeID(int RechWaeID) {
        this.RechWaeID = RechWaeID;
    }

    public double getGeoX() {
        return geoX;
    }

    public void setGeoX(double geoX) {
        this.geoX = geoX;
    }

    public double getGeoY() {
        return geoY;
    }

    public void setGeoY(double geoY) {
        this.geoY = geoY;
    }

    public int getZahlZielId() {
        return zahlZielId;
    }

    public void setZahlZielId(int zahlZielId) {
        this.zahlZielId = zahlZielId;
    }

    /**
     * Every other address type, including 1, 3 and an unset 0, gives false.
     */
    public boolean getIsEditable() {
        //Interessenten (2) und Adressen (6) sind bearbeitbar und können veraendert werden

        return adrArtId == 2 || adrArtId == 6;
    }

    /*Das sind die anderen GETTER */
    public double getLatitude() {
        // Latitude is the Y coordinate and longitude the X coordinate, so callers building map
        // positions must not swap them.
        return getGeoY();
    }

    public double getLongitude() {
        return getGeoX();
    }

    /*Hier beginnen die Implementierungen*/
    /*XML and JSON-parsing stuff */
    @Override
    public ApiModel initWithJSON(Object json) throws Exception {
        // Only Jackson nodes are accepted; an org.json JSONObject or a String also ends in this
        // exception before any field is touched.
        if (!(json instanceof JsonNode)) {
            throw new JSONException("No JSONObject found for Kunde!");
        }

        final JsonNode document = (JsonNode) json;

        // The "ID" field is required: findValue searches this node and its descendants and returns
        // the first match, or null when none exists, in which case asInt throws a
        // NullPointerException.
        this.setId(document.findValue("ID").asInt());
        // Type is read before the field block because isTypeDelete depends on it.
        if (document.has("Type")) {
            this.setType(document.findValue("Type").asText());
        }

        // For a delete record only ID and Type are taken; all other fields keep whatever this
        // object held before.
        if (!this.isTypeDelete()) {
            // Each field is set only when present and not JSON null, so a partial update merges
            // into the current values instead of clearing them; asInt and asDouble give 0 for text
            // that is not a number.
            if (document.hasNonNull("AdrArtID")) {
                this.setAdrArtId(document.findValue("AdrArtID").asInt());
            }
            if (document.hasNonNull("KdNr")) {
                this.setKdNr(document.findValue("KdNr").asInt());
            }
            if (document.hasNonNull("Name1")) {
                this.setName1(document.findValue("Name1").asText());
            }
            if (document.hasNonNull("Name2")) {
                this.setName2(document.findValue("Name2").asText());
            }
            if (document.hasNonNull("Name3")) {
                this.setName3(document.findValue("Name3").asText());
            }
            if (document.hasNonNull("Strasse")) {
                this.setStrasse(document.findValue("Strasse").asText());
            }
            if (document.hasNonNull("Land")) {
                this.setLand(document.findValue("Land").asText());
            }
            if (document.hasNonNull("PLZ")) {
                this.setPlz(document.findValue("PLZ").asText());
            }
            if (document.hasNonNull("Ort")) {
                this.setOrt(document.findValue("Ort").asText());
            }
            if (document.hasNonNull("SuchCode")) {
                this.setSuchCode(document.findValue("SuchCode").asText());
            }
            if (document.hasNonNull("Status")) {
                // The server value is taken as it is, without being mapped to "A" or "I".
                this.setStatus(document.findValue("Status").asText());
            }
            if (document.hasNonNull("WebSite")) {
                this.setWebSite(document.findValue("WebSite").asText());
            }
            if (document.hasNonNull("BrancheID")) {
                this.setBrancheId(document.findValue("BrancheID").asInt());
            }
            if (document.hasNonNull("KontArtID")) {
                this.setKontArtId(document.findValue("KontArtID").asInt());
            }
            if (document.hasNonNull("FirmaID")) {
                this.setFirmaId(document.findValue("FirmaID").asInt());
            }
            if (document.hasNonNull("KdStufeID")) {
                this.setKdStufeId(document.findValue("KdStufeID").asInt());
            }
            if (document.hasNonNull("AbcID")) {
                this.setAbcId(document.findValue("AbcID").asInt());
            }
            if (document.hasNonNull("AbcPotID")) {
                this.setAbcPotId(document.findValue("AbcPotID").asInt());
            }
            if (document.hasNonNull("KdGFID")) {
                this.setKdGfId(document.findValue("KdGFID").asInt());
            }
            // Read as doubles so the coordinates keep their decimals.
            if (document.hasNonNull("GeoX")) {
                this.setGeoX(document.findValue("GeoX").asDouble());
            }
            if (document.hasNonNull("GeoY")) {
                this.setGeoY(document.findValue("GeoY").asDouble());
            }
            if (document.hasNonNull("ZahlZielID")) {
                this.setZahlZielId(document.findValue("ZahlZielID").asInt());
            }
            if (document.hasNonNull("VertragWaeID")) {
                this.setVertragWaeID(document.findValue("VertragWaeID").asInt());
            }
            if (document.hasNonNull("RechWaeID")) {
                this.setRechWaeID(document.findValue("RechWaeID").asInt());
            }
        }

        return this;
    }

    @Override
    public JSONObject toJSONObject() throws Exception {
        // AdrArtID, KdNr and Favorit are not sent here, although they are parsed or stored
        // elsewhere.
        JSONObject json = new JSONObject();

        // putOpt leaves out a key whose value is null, so unset strings are absent rather than
        // sent as JSON null; the int ID is always present.
        json.putOpt("ID", this.getId());
        json.putOpt("Name1", this.getName1());
        json.putOpt("Name2", this.getName2());
        json.putOpt("Name3", this.getName3());
        json.putOpt("Strasse", this.getStrasse());
        json.putOpt("Land", this.getLand());
        json.putOpt("PLZ", this.getPlz());
        json.putOpt("Ort", this.getOrt());
        json.putOpt("SuchCode", this.getSuchCode());
        // Uses getStatus, so a customer without a status is sent as "I", and the field is set to
        // "I" as well.
        json.putOpt("Status", this.getStatus());
        json.putOpt("WebSite", this.getWebSite());

        //IDs werden nur uebertragen, wenn sie gesetzt sind
        if (this.getBrancheId() != 0) {
            json.putOpt("BrancheID", this.getBrancheId());
        }
        if (this.getKontArtId() != 0) {
            json.putOpt("KontArtID", this.getKontArtId());
        }
        if (this.getFirmaId() != 0) {
            json.putOpt("FirmaID", this.getFirmaId());
        }
        if (this.getKdStufeId() != 0) {
            json.putOpt("KdStufeID", this.getKdStufeId());
        }
        if (this.getAbcId() != 0) {
            json.putOpt("AbcID", this.getAbcId());
        }
        if (this.getAbcPotId() != 0) {
            json.putOpt("AbcPotID", this.getAbcPotId());
        }

        if (this.getKdGfId() != 0) {
            json.putOpt("KdGFID", this.getKdGfId());
        }
        // The same zero test applies to the coordinates, so a position of exactly 0.0 on either
        // axis is not sent; for example, geoX 8.4 with geoY 0.0 sends only "GeoX".
        if (this.getGeoX() != 0) {
            json.putOpt("GeoX", this.getGeoX());
        }
        if (this.getGeoY() != 0) {
            json.putOpt("GeoY", this.getGeoY());
        }
        if (this.getZahlZielId() != 0) {
            json.putOpt("ZahlZielID", this.getZahlZielId());
        }

        // Example: with vertragWaeID 0 and rechWaeID 3, the object gets only "RechWaeID": 3.
        if (this.getVertragWaeID() != 0) {
            json.putOpt("VertragWaeID", this.getVertragWaeID());
        }
        if (this.getRechWaeID() != 0) {
            json.putOpt("RechWaeID", this.getRechWaeID());
        }


        return json;
    }

    /*DAO stuff */
    @Override
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ID", getId());
        // Timestamps are divided by 1000 on the way into the table and multiplied by 1000 again in
        // initWithCursor; for example, 1500000 is stored as 1500 and read back as 1500000.
        contentValues.put("LeseZeitstempel", getLeseZeitstempel() / 1000);
        contentValues.put("SchreibZeitstempel", getSchreibZeitstempel() / 1000);
        // Unlike toJSONObject, every column is written here, including KdNr, AdrArtID and Favorit,
        // and zero IDs and coordinates are stored as 0.
        contentValues.put("KdNr", getKdNr());
        contentValues.put("AdrArtID", getAdrArtId());
        contentValues.put("Name1", getName1());
        contentValues.put("Name2", getName2());
        contentValues.put("Name3", getName3());
        contentValues.put("Strasse", getStrasse());
        contentValues.put("Land", getLand());
        contentValues.put("PLZ", getPlz());
        contentValues.put("Ort", getOrt());
        // Favorit goes in as a Boolean, which SQLite keeps as 1 or 0; initWithCursor turns it back
        // into a boolean with a non-zero test.
        contentValues.put("Favorit", isFavorit());
        contentValues.put("SuchCode", getSuchCode());
        // getStatus turns a null status into "I" here, so this method never writes a null Status.
        contentValues.put("Status", getStatus());
        contentValues.put("WebSite", getWebSite());
        contentValues.put("BrancheID", getBrancheId());
        contentValues.put("KontArtID", getKontArtId());
        contentValues.put("FirmaID", getFirmaId());
        contentValues.put("KdStufeID", getKdStufeId());
        contentValues.put("AbcID", getAbcId());
        contentValues.put("AbcPotID", getAbcPotId());
        contentValues.put("KdGFID", getKdGfId());
        contentValues.put("GeoX", getGeoX());
        contentValues.put("GeoY", getGeoY());
        contentValues.put("ZahlZielID", getZahlZielId());
        contentValues.put("VertragWaeID", getVertragWaeID());
        contentValues.put("RechWaeID", getRechWaeID());

        return contentValues;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {
        // The cursor must contain every column named here; the composite models also use this
        // method to fill a Kunde from a joined row before setting its ID from their own column.
        setId(cursor.getInt(cursor.getColumnIndex("ID")));
        setLeseZeitstempel(cursor.getLong(cursor.getColumnIndex("LeseZeitstempel")) * 1000);
        setSchreibZeitstempel(cursor.getLong(cursor.getColumnIndex("SchreibZeitstempel")) * 1000);
        setAdrArtId(cursor.getInt(cursor.getColumnIndex("AdrArtID")));
        setKdNr(cursor.getInt(cursor.getColumnIndex("KdNr")));
        setName1(cursor.getString(cursor.getColumnIndex("Name1")));
        setName2(cursor.getString(cursor.getColumnIndex("Name2")));
        setName3(cursor.getString(cursor.getColumnIndex("Name3")));
        setStrasse(cursor.getString(cursor.getColumnIndex("Strasse")));
        setLand(cursor.getString(cursor.getColumnIndex("Land")));
        setPlz(cursor.getString(cursor.getColumnIndex("PLZ")));
        setOrt(cursor.getString(cursor.getColumnIndex("Ort")));
        // Any non-zero value counts as a favourite.
        setFavorit(cursor.getInt(cursor.getColumnIndex("Favorit")) != 0);
        setSuchCode(cursor.getString(cursor.getColumnIndex("SuchCode")));
        // A NULL column gives a null status, which getStatus later turns into "I".
        setStatus(cursor.getString(cursor.getColumnIndex("Status")));
        setWebSite(cursor.getString(cursor.getColumnIndex("WebSite")));
        setBrancheId(cursor.getInt(cursor.getColumnIndex("BrancheID")));
        setKontArtId(cursor.getInt(cursor.getColumnIndex("KontArtID")));
        setFirmaId(cursor.getInt(cursor.getColumnIndex("FirmaID")));
        setKdStufeId(cursor.getInt(cursor.getColumnIndex("KdStufeID")));
        setAbcId(cursor.getInt(cursor.getColumnIndex("AbcID")));
        setAbcPotId(cursor.getInt(cursor.getColumnIndex("AbcPotID")));
        setKdGfId(cursor.getInt(cursor.getColumnIndex("KdGFID")));
        // Coordinates are read with getDouble, so the full stored precision survives the
        // database round trip.
        setGeoX(cursor.getDouble(cursor.getColumnIndex("GeoX")));
        setGeoY(cursor.getDouble(cursor.getColumnIndex("GeoY")));
        setZahlZielId(cursor.getInt(cursor.getColumnIndex("ZahlZielID")));
        setVertragWaeID(cursor.getInt(cursor.getColumnIndex("VertragWaeID")));
        setRechWaeID(cursor.getInt(cursor.getColumnIndex("RechWaeID")));

        return this;
    }

    @Override
    public String getTableNameForDAO() {
        // Table whose columns toContentValues and initWithCursor map.
        return "KUNDEN";
    }

    /**
     * Picks the icon for the address type (1 customer, 2 prospect, 3 cancellation, 6 address),
     * with active and inactive variants for customers and prospects.
     * A missing status counts as active here.
     *
     * @param isSmallDotVersionExpected true if the small version for the map is needed
     * @return the Resource-Id
     */
    public int getIconResourceId(boolean isSmallDotVersionExpected) {
        // Reads the field directly rather than through getStatus, so null counts as active here
        // only until something calls getStatus, which replaces it with "I"; any value other than
        // "A" is inactive.
        final boolean isActive = status == null || status.equals(STATUS_ACTIVE);

        // Example: adrArtId 2 with status "I" and the small flag set gives
        // ic_customer_prospect_small_inactive; types 3 and 6 ignore the status.
        if (getAdrArtId() == 1) {
            if (isSmallDotVersionExpected) {
                return isActive ? R.drawable.ic_customer_customer_small : R.drawable.ic_customer_customer_small_inactive;
            }

            return isActive ? R.drawable.ic_customer_customer : R.drawable.ic_customer_customer_inactive;
        }
        if (getAdrArtId() == 2) {
            if (isSmallDotVersionExpected) {
                return isActive ? R.drawable.ic_customer_prospect_small : R.drawable.ic_customer_prospect_small_inactive;
            }
            return isActive ? R.drawable.ic_customer_prospect : R.drawable.ic_customer_prospect_inactive;
        }

        if (getAdrArtId() == 3) {
            if (isSmallDotVersionExpected) {
                return R.drawable.ic_customer_cancellation_small;
            }

            return R.drawable.ic_customer_cancellation;
        }

        if (getAdrArtId() == 6){
            if(isSmallDotVersionExpected){
                return R.drawable.ic_customer_address_small;
            }

            return R.drawable.ic_customer_address;
        }

        // nothing found
        if (isSmallDotVersionExpected) {
            // Types other than 1, 2, 3 and 6, such as an unset 0, end up with the generic icon in
            // the requested size.
            return R.drawable.ic_customer_small;
        }

        return R.drawable.ic_customer;
    }

}
