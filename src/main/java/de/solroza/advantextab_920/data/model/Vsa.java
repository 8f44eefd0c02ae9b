/*
 * Vsa converts one address record between three forms: a Jackson JsonNode from the server
 * (initWithJSON), a database row (initWithCursor) and ContentValues for writing (toContentValues),
 * all for the table named by getTableNameForDAO. Id, type and the two timestamps live in
 * SolrozaModel; the remaining columns live in the fields here. The JSON and cursor readers fill
 * the same instance and return it, so a caller can chain the result. In initWithJSON the type has
 * to be set before the delete check, because that check decides whether any other field is read.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.api.model.ApiModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Record of table VSA: an address of a customer (KundenID) with its own number, name lines and geo
 * position. It is only received from the server and never edited locally, so toJSONObject returns
 * null.
 */
public class Vsa extends SolrozaModel {

    /**
     * A field that is never set keeps its Java default: 0 for the ints, null for the strings and
     * 0.0 for the coordinates. The JSON reader leaves absent keys unset, and toContentValues
     * writes these defaults as they are.
     */
    private int kundenId;
    private int vsaNr;
    private String status;
    private String suchCode;
    private String bezeichnung;
    private String name1;
    private String name2;
    private String name3;
    private String strasse;
    private String land;
    private String plz;
    private String ort;
    private double geoX;
    private double geoY;

    public Vsa() {
        super();
    }

    public int getKundenId() {
        return kundenId;
    }

    public void setKundenId(int kundenId) {
        this.kundenId = kundenId;
    }

    public int getVsaNr() {
        return vsaNr;
    }

    public void setVsaNr(int vsaNr) {
        this.vsaNr = vsaNr;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSuchCode() {
        return suchCode;
    }

    public void setSuchCode(String suchCode) {
        this.suchCode = suchCode;
    }

    public String getBezeichnung() {
        return bezeichnung;
    }

    public void setBezeichnung(String bezeichnung) {
        this.bezeichnung = bezeichnung;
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

    @Override
    public JSONObject toJSONObject() throws Exception {
        // no JSON representation
        return null;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put("ID", getId());
        // Timestamps are kept in milliseconds but stored as seconds.
        values.put("LeseZeitstempel", getLeseZeitstempel() / 1000);
        // Integer division drops the milliseconds, so a round trip loses them: 1234567 ms is
        // stored as 1234 s and read back as 1234000 ms.
        values.put("SchreibZeitstempel", getSchreibZeitstempel() / 1000);
        values.put("KundenID", getKundenId());
        values.put("VsaNr", getVsaNr());
        // Status is NOT NULL in the table, so a missing status is stored as an empty string.
        values.put("Status", getStatus() != null ? getStatus() : "");
        values.put("SuchCode", getSuchCode());
        values.put("Bez", getBezeichnung());
        values.put("Name1", getName1());
        values.put("Name2", getName2());
        values.put("Name3", getName3());
        values.put("Strasse", getStrasse());
        values.put("Land", getLand());
        values.put("PLZ", getPlz());
        values.put("Ort", getOrt());
        values.put("GeoX", getGeoX());
        values.put("GeoY", getGeoY());

        return values;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {
        // The cursor must already be on a row and must contain every column read here, because
        // getColumnIndex returns -1 for a column it cannot find.
        setId(cursor.getInt(cursor.getColumnIndex("ID")));

        // Multiplying the stored seconds by 1000 turns them back into milliseconds. getLong keeps
        // the product in a long, so large second values do not overflow an int.
        setLeseZeitstempel(cursor.getLong(cursor.getColumnIndex("LeseZeitstempel")) * 1000);
        setSchreibZeitstempel(cursor.getLong(cursor.getColumnIndex("SchreibZeitstempel")) * 1000);

        setKundenId(cursor.getInt(cursor.getColumnIndex("KundenID")));
        setVsaNr(cursor.getInt(cursor.getColumnIndex("VsaNr")));
        // A null status is written as an empty string, so it comes back as "" and not as null.
        setStatus(cursor.getString(cursor.getColumnIndex("Status")));
        setSuchCode(cursor.getString(cursor.getColumnIndex("SuchCode")));
        setBezeichnung(cursor.getString(cursor.getColumnIndex("Bez")));
        setName1(cursor.getString(cursor.getColumnIndex("Name1")));
        setName2(cursor.getString(cursor.getColumnIndex("Name2")));
        setName3(cursor.getString(cursor.getColumnIndex("Name3")));
        setStrasse(cursor.getString(cursor.getColumnIndex("Strasse")));
        setLand(cursor.getString(cursor.getColumnIndex("Land")));
        setPlz(cursor.getString(cursor.getColumnIndex("PLZ")));
        setOrt(cursor.getString(cursor.getColumnIndex("Ort")));
        setGeoX(cursor.getDouble(cursor.getColumnIndex("GeoX")));
        setGeoY(cursor.getDouble(cursor.getColumnIndex("GeoY")));

        return this;
    }

    @Override
    public ApiModel initWithJSON(Object json) throws Exception {
        // Only a Jackson JsonNode is accepted; anything else, an org.json JSONObject included,
        // ends in a JSONException.
        if (!(json instanceof JsonNode)) {
            throw new JSONException("No JSONObject found for Vsa!");
        }

        JsonNode jo = (JsonNode) json;

        // Unlike every other key, ID is read without a presence check. findValue searches this
        // node and its children and returns the first match it finds.
        setId(jo.findValue("ID").asInt());

        // Without a Type key the instance keeps the type it already had, and isTypeDelete below
        // depends on that type.
        if (jo.has("Type")) {
            setType(jo.findValue("Type").asText());
        }

        // fields are only read for entries that are not deleted:
        if (!isTypeDelete()) {
            // hasNonNull treats a missing key and an explicit JSON null alike, so either one
            // leaves the field as it was instead of clearing it.
            if (jo.hasNonNull("KundenID")) {
                // In Jackson, asInt returns 0 for text that is not a number, so "abc" becomes
                // KundenID 0.
                setKundenId(jo.findValue("KundenID").asInt());
            }
            if (jo.hasNonNull("VsaNr")) {
                setVsaNr(jo.findValue("VsaNr").asInt());
            }
            if (jo.hasNonNull("Status")) {
                setStatus(jo.findValue("Status").asText());
            }
            if (jo.hasNonNull("SuchCode")) {
                setSuchCode(jo.findValue("SuchCode").asText());
            }
            if (jo.hasNonNull("Bez")) {
                setBezeichnung(jo.findValue("Bez").asText());
            }
            if (jo.hasNonNull("Name1")) {
                setName1(jo.findValue("Name1").asText());
            }
            if (jo.hasNonNull("Name2")) {
                setName2(jo.findValue("Name2").asText());
            }
            if (jo.hasNonNull("Name3")) {
                setName3(jo.findValue("Name3").asText());
            }
            if (jo.hasNonNull("Strasse")) {
                setStrasse(jo.findValue("Strasse").asText());
            }
            if (jo.hasNonNull("Land")) {
                setLand(jo.findValue("Land").asText());
            }
            if (jo.hasNonNull("PLZ")) {
                setPlz(jo.findValue("PLZ").asText());
            }
            if (jo.hasNonNull("Ort")) {
                setOrt(jo.findValue("Ort").asText());
            }
            // asDouble uses 0.0 as its fallback in the same way, which cannot be told apart from a
            // real coordinate of 0.0.
            if (jo.hasNonNull("GeoX")) {
                setGeoX(jo.findValue("GeoX").asDouble());
            }
            if (jo.hasNonNull("GeoY")) {
                setGeoY(jo.findValue("GeoY").asDouble());
            }
        }

        return this;
    }

    @Override
    public String getTableNameForDAO() {
        // The column names used in toContentValues and initWithCursor must exist in this table.
        return "VSA";
    }
}
