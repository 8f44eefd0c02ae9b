/*
 * Holds one customer-specific article row, with status, variant and three prices, and maps it
 * between a Jackson JsonNode from the server, the KDARTI table and the model itself. initWithJSON
 * merges the fields that are present into the current values, while initWithCursor overwrites
 * every column. toContentValues and initWithCursor share column names, including KdBerID for
 * kundenBereichId. toJSONObject returns null, so this type produces no JSON for the server.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.api.model.ApiModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entity class to hold customer product data.
 *
 */
public class KundenArtikel extends SolrozaModel {

    /**
     * Used by isStatusActive; unlike in Kunde, getStatus gives no default, so a null status stays
     * null.
     */
    public static final String STATUS_ACTIVE = "A";
    public static final String STATUS_INACTIVE = "I";

    /**
     * Holds null, "A", "I" or any text coming from the server or the table.
     */
    private String status;
    private String variante;
    private int kundenId;
    private int kundenBereichId;
    private int artikelId;
    private String variantBez;
    /**
     * The three prices are doubles in both JSON and the table; a missing JSON price leaves the
     * previous value, which is 0.0 on a new object.
     */
    private double waschPreis;
    private double leasPreis;
    private double vkPreis;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVariante() {
        return variante;
    }

    public void setVariante(String variante) {
        this.variante = variante;
    }

    public int getKundenId() {
        return kundenId;
    }

    public void setKundenId(int kundenId) {
        this.kundenId = kundenId;
    }

    public int getKundenBereichId() {
        return kundenBereichId;
    }

    public void setKundenBereichId(int kundenBereichId) {
        this.kundenBereichId = kundenBereichId;
    }

    public int getArtikelId() {
        return artikelId;
    }

    public void setArtikelId(int artikelId) {
        this.artikelId = artikelId;
    }

    public String getVariantBez() {
        return variantBez;
    }

    public void setVariantBez(String variantBez) {
        this.variantBez = variantBez;
    }

    public double getWaschPreis() {
        return waschPreis;
    }

    public void setWaschPreis(double waschPreis) {
        this.waschPreis = waschPreis;
    }

    public double getLeasPreis() {
        return leasPreis;
    }

    public void setLeasPreis(double leasPreis) {
        this.leasPreis = leasPreis;
    }

    public double getVkPreis() {
        return vkPreis;
    }

    public void setVkPreis(double vkPreis) {
        this.vkPreis = vkPreis;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ID", getId());
        // Same division by 1000 as in Kunde, reversed by the multiplication in initWithCursor; for
        // example, 2000 is stored as 2 and read back as 2000.
        contentValues.put("LeseZeitstempel", getLeseZeitstempel() / 1000);
        contentValues.put("SchreibZeitstempel", getSchreibZeitstempel() / 1000);
        // Status is written as it is held, so a null status becomes NULL in the column.
        contentValues.put("Status", getStatus());
        contentValues.put("Variante", getVariante());
        contentValues.put("KundenID", getKundenId());
        // kundenBereichId is stored under the column name KdBerID, the same key the JSON uses.
        contentValues.put("KdBerID", getKundenBereichId());
        contentValues.put("ArtikelID", getArtikelId());
        contentValues.put("VariantBez", getVariantBez());
        contentValues.put("WaschPreis", getWaschPreis());
        contentValues.put("LeasPreis", getLeasPreis());
        contentValues.put("VkPreis", getVkPreis());

        return contentValues;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {
        // Every column named here must be in the cursor, and unlike initWithJSON, each field is
        // overwritten.
        setId(cursor.getInt(cursor.getColumnIndex("ID")));
        setLeseZeitstempel(cursor.getLong(cursor.getColumnIndex("LeseZeitstempel")) * 1000);
        setSchreibZeitstempel(cursor.getLong(cursor.getColumnIndex("SchreibZeitstempel")) * 1000);
        setStatus(cursor.getString(cursor.getColumnIndex("Status")));
        setVariante(cursor.getString(cursor.getColumnIndex("Variante")));
        setKundenId(cursor.getInt(cursor.getColumnIndex("KundenID")));
        setKundenBereichId(cursor.getInt(cursor.getColumnIndex("KdBerID")));
        setArtikelId(cursor.getInt(cursor.getColumnIndex("ArtikelID")));
        setVariantBez(cursor.getString(cursor.getColumnIndex("VariantBez")));
        setWaschPreis(cursor.getDouble(cursor.getColumnIndex("WaschPreis")));
        setLeasPreis(cursor.getDouble(cursor.getColumnIndex("LeasPreis")));
        setVkPreis(cursor.getDouble(cursor.getColumnIndex("VkPreis")));

        return this;
    }

    /* XML and JSON-parsing stuff */
    @Override
    public ApiModel initWithJSON(Object json) throws Exception {
        // Only Jackson nodes are accepted; any other input type throws before a field is touched.
        if (!(json instanceof JsonNode)) {
            throw new JSONException("No JSONObject found for KundenArtikel!");
        }

        final JsonNode document = (JsonNode) json;

        // "ID" must exist somewhere in the node; findValue also searches nested objects and
        // returns null when nothing matches, which makes asInt throw.
        this.setId(document.findValue("ID").asInt());
        if (document.has("Type")) {
            this.setType(document.findValue("Type").asText());
        }

        // A delete record keeps only ID and Type; the other fields retain their prior values.
        if (!this.isTypeDelete()) {
            // Fields that are absent or JSON null are skipped, so a partial update leaves them as
            // they were.
            if (document.hasNonNull("Status")) {
                this.setStatus(document.findValue("Status").asText());
            }
            if (document.hasNonNull("Variante")) {
                this.setVariante(document.findValue("Variante").asText());
            }
            if (document.hasNonNull("KundenID")) {
                this.setKundenId(document.findValue("KundenID").asInt());
            }
            if (document.hasNonNull("KdBerID")) {
                this.setKundenBereichId(document.findValue("KdBerID").asInt());
            }
            if (document.hasNonNull("ArtikelID")) {
                this.setArtikelId(document.findValue("ArtikelID").asInt());
            }
            if (document.hasNonNull("VariantBez")) {
                this.setVariantBez(document.findValue("VariantBez").asText());
            }
            // asDouble turns a numeric or numeric-text price into a double; for example, 12.5 and
            // "12.5" both give 12.5.
            if (document.hasNonNull("WaschPreis")) {
                this.setWaschPreis(document.findValue("WaschPreis").asDouble());
            }
            if (document.hasNonNull("LeasPreis")) {
                this.setLeasPreis(document.findValue("LeasPreis").asDouble());
            }
            if (document.hasNonNull("VkPreis")) {
                this.setVkPreis(document.findValue("VkPreis").asDouble());
            }
        }

        return this;
    }

    @Override
    public JSONObject toJSONObject() throws Exception {
        // Produces no JSON: any code calling this gets null rather than an object.
        return null;
    }

    public boolean isStatusActive() {
        // Compares with the constant as the receiver, so a null status gives false without an
        // exception; "a" or "I" also give false.
        return STATUS_ACTIVE.equals(getStatus());
    }

    @Override
    public String getTableNameForDAO() {
        // Table whose columns toContentValues and initWithCursor map.
        return "KDARTI";
    }
}
