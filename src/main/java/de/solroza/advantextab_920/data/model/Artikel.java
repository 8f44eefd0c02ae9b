/*
 * Maps one article record between three forms: a JSON node from the API, a row of table ARTIKEL,
 * and this in-memory object. initWithJSON fills the fields from a Jackson node, toContentValues
 * turns them into column values for writing, and initWithCursor reads a row back. All three paths
 * use the same column and key names, so renaming a field means changing each of them. The ten
 * localized descriptions are held in LocalizableModel and stored under ArtikelBez to ArtikelBez9,
 * and the two timestamps are scaled by 1000 between object and database.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;

import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.api.model.ApiModel;

import org.json.JSONException;
import org.json.JSONObject;

public class Artikel extends LocalizableModel {
    /**
     * Status codes as plain strings; setStatus takes any string and nothing in this class checks a
     * value against these two.
     */
    public static final String STATUS_ACTIVE = "A";
    public static final String STATUS_INACTIVE = "I";

    /**
     * Fields start at Java defaults (null, 0, 0.0, false) until initWithCursor or initWithJSON
     * fills them; both fill this instance and return it rather than a new object.
     */
    public Artikel(){
    }


    //region Members
    private String artikelNr;
    private String status;
    private String suchCode;
    private String suchCode2;
    private int bereichId;
    private int artMischId;
    private int farbeId;
    private int farbe2Id;
    private int artKollId;
    private int artGruId;
    /**
     * Raw image bytes; the getter and setter pass the same array reference, so changing the
     * returned array changes this object.
     */
    private byte[] vorschaubild;
    private String memo;
    /**
     * Not read in initWithJSON, so it is set only through the setter or from the database column.
     */
    private boolean favorit;
    private int meId;
    private int packMenge;
    private double ekPreis;
    private double vkPreis;

    public String getArtikelNr() {
        return artikelNr;
    }

    public void setArtikelNr(String artikelNr) {
        this.artikelNr = artikelNr;
    }

    public String getSuchCode() {
        return suchCode;
    }

    public void setSuchCode(String suchCode) {
        this.suchCode = suchCode;
    }

    public String getSuchCode2() {
        return suchCode2;
    }

    public void setSuchCode2(String suchCode2) {
        this.suchCode2 = suchCode2;
    }

    public int getBereichId() {
        return bereichId;
    }

    public void setBereichId(int bereichId) {
        this.bereichId = bereichId;
    }

    public int getArtMischId() {
        return artMischId;
    }

    public void setArtMischId(int artMischId) {
        this.artMischId = artMischId;
    }

    public int getFarbeId() {
        return farbeId;
    }

    public void setFarbeId(int farbeId) {
        this.farbeId = farbeId;
    }

    public int getFarbe2Id() {
        return farbe2Id;
    }

    public void setFarbe2Id(int farbe2Id) {
        this.farbe2Id = farbe2Id;
    }

    public int getArtKollId() {
        return artKollId;
    }

    public void setArtKollId(int artKollId) {
        this.artKollId = artKollId;
    }

    public int getArtGruId() {
        return artGruId;
    }

    public void setArtGruId(int artGruId) {
        this.artGruId = artGruId;
    }

    public byte[] getVorschaubild() {
        return vorschaubild;
    }

    public void setVorschaubild(byte[] vorschaubild) {
        this.vorschaubild = vorschaubild;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public boolean isFavorit() {
        return favorit;
    }

    public int getMeId() {
        return meId;
    }

    public void setMeId(int meId) {
        this.meId = meId;
    }

    public int getPackMenge() {
        return packMenge;
    }

    public void setPackMenge(int packMenge) {
        this.packMenge = packMenge;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    //endregion


    public void setFavorit(boolean favorit) {
        this.favorit = favorit;
    }

    public double getEkPreis() {
        return ekPreis;
    }

    public void setEkPreis(double ekPreis) {
        this.ekPreis = ekPreis;
    }

    public double getVkPreis() {
        return vkPreis;
    }

    public void setVkPreis(double vkPreis) {
        this.vkPreis = vkPreis;
    }



    //region SolrozaModel implementation
    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();

        cv.put("ID", getId());
        // Integer division drops the last three digits: a value of 12345 is written as 12 and read
        // back by initWithCursor as 12000.
        cv.put("LeseZeitstempel", this.getLeseZeitstempel() / 1000);
        cv.put("SchreibZeitstempel", this.getSchreibZeitstempel() / 1000);
        cv.put("ArtikelNr", getArtikelNr());
        cv.put("Status", getStatus());
        cv.put("SuchCode", getSuchCode());
        cv.put("SuchCode2", getSuchCode2());
        cv.put("BereichID", getBereichId());
        cv.put("ArtGruID", getArtGruId());
        cv.put("ArtMischID", getArtMischId());
        cv.put("FarbeID", getFarbeId());
        cv.put("Farbe2ID", getFarbe2Id());
        cv.put("ArtKollID", getArtKollId());
        // May be null when no image was supplied, in which case the column holds NULL.
        cv.put("Vorschaubild", getVorschaubild());
        cv.put("Memo", getMemo());
        cv.put("EkPreis", getEkPreis());
        cv.put("VkPreis", getVkPreis());
        // Descriptions are written even when null, so an insert or update sets every ArtikelBez
        // column.
        cv.put("ArtikelBez", getBez());
        cv.put("ArtikelBez1", getBez1());
        cv.put("ArtikelBez2", getBez2());
        cv.put("ArtikelBez3", getBez3());
        cv.put("ArtikelBez4", getBez4());
        cv.put("ArtikelBez5", getBez5());
        cv.put("ArtikelBez6", getBez6());
        cv.put("ArtikelBez7", getBez7());
        cv.put("ArtikelBez8", getBez8());
        cv.put("ArtikelBez9", getBez9());
        // SQLite binds the boolean as 1 or 0; initWithCursor turns it back with a non-zero test.
        cv.put("Favorit", isFavorit());
        cv.put("MeID", getMeId());
        cv.put("PackMenge", getPackMenge());

        return cv;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor c) {
        // Columns outside the description group are looked up without checking the index, so the
        // query behind the cursor must select each of them; getColumnIndex yields -1 for an absent
        // column.
        setId(c.getInt(c.getColumnIndex("ID")));
        // Multiplying restores the scale that toContentValues divided away, minus the dropped
        // remainder.
        setLeseZeitstempel(c.getLong(c.getColumnIndex("LeseZeitstempel")) * 1000);
        setSchreibZeitstempel(c.getLong(c.getColumnIndex("SchreibZeitstempel")) * 1000);
        setArtikelNr(c.getString(c.getColumnIndex("ArtikelNr")));
        setStatus(c.getString(c.getColumnIndex("Status")));
        setSuchCode(c.getString(c.getColumnIndex("SuchCode")));
        setSuchCode2(c.getString(c.getColumnIndex("SuchCode2")));
        setBereichId(c.getInt(c.getColumnIndex("BereichID")));
        setArtGruId(c.getInt(c.getColumnIndex("ArtGruID")));
        setArtMischId(c.getInt(c.getColumnIndex("ArtMischID")));
        setFarbeId(c.getInt(c.getColumnIndex("FarbeID")));
        setFarbe2Id(c.getInt(c.getColumnIndex("Farbe2ID")));
        setArtKollId(c.getInt(c.getColumnIndex("ArtKollID")));
        setVorschaubild(c.getBlob(c.getColumnIndex("Vorschaubild")));
        setMemo(c.getString(c.getColumnIndex("Memo")));
        setEkPreis(c.getDouble(c.getColumnIndex("EkPreis")));
        setVkPreis(c.getDouble(c.getColumnIndex("VkPreis")));
        // Description columns are optional: when the projection lacks one, the matching field
        // keeps its previous value instead of being cleared.
        if(c.getColumnIndex("ArtikelBez") > -1) setBez(c.getString(c.getColumnIndex("ArtikelBez")));
        if(c.getColumnIndex("ArtikelBez1") > -1) setBez1(c.getString(c.getColumnIndex("ArtikelBez1")));
        if(c.getColumnIndex("ArtikelBez2") > -1) setBez2(c.getString(c.getColumnIndex("ArtikelBez2")));
        if(c.getColumnIndex("ArtikelBez3") > -1) setBez3(c.getString(c.getColumnIndex("ArtikelBez3")));
        if(c.getColumnIndex("ArtikelBez4") > -1) setBez4(c.getString(c.getColumnIndex("ArtikelBez4")));
        if(c.getColumnIndex("ArtikelBez5") > -1) setBez5(c.getString(c.getColumnIndex("ArtikelBez5")));
        if(c.getColumnIndex("ArtikelBez6") > -1) setBez6(c.getString(c.getColumnIndex("ArtikelBez6")));
        if(c.getColumnIndex("ArtikelBez7") > -1) setBez7(c.getString(c.getColumnIndex("ArtikelBez7")));
        if(c.getColumnIndex("ArtikelBez8") > -1) setBez8(c.getString(c.getColumnIndex("ArtikelBez8")));
        if(c.getColumnIndex("ArtikelBez9") > -1) setBez9(c.getString(c.getColumnIndex("ArtikelBez9")));
        // Stored as an integer, so any non-zero value means favourite and 0 means not.
        setFavorit(c.getInt(c.getColumnIndex("Favorit")) != 0);
        setMeId(c.getInt(c.getColumnIndex("MeID")));
        setPackMenge(c.getInt(c.getColumnIndex("PackMenge")));

        return this;
    }

    @Override
    public JSONObject toJSONObject() {
        return null;
    }

    @Override
    public ApiModel initWithJSON(Object object) throws JSONException {
        // Only a Jackson JsonNode is accepted; anything else, including an org.json JSONObject,
        // ends in the JSONException below.
        if(object instanceof JsonNode) {
            JsonNode jsonNode = (JsonNode) object;
            //Parsing items

            setId(jsonNode.findValue("ID").asInt());
            // Type is optional; when it is absent, the type set before this call stays and decides
            // the branch below.
            if(jsonNode.has("Type")){
                setType(jsonNode.findValue("Type").asText());
            }
            // Every field in this block except the descriptions and the preview image is
            // dereferenced directly, so it must be present in the payload.
            if (!isTypeDelete()) {
                setArtikelNr(jsonNode.findValue("ArtikelNr").asText());
                setStatus(jsonNode.findValue("Status").asText());
                setSuchCode(jsonNode.findValue("SuchCode").asText());
                setSuchCode2(jsonNode.findValue("SuchCode2").asText());
                setBereichId(jsonNode.findValue("BereichID").asInt());
                setArtGruId(jsonNode.findValue("ArtGruID").asInt());
                setArtMischId(jsonNode.findValue("ArtMischID").asInt());
                setFarbeId(jsonNode.findValue("FarbeID").asInt());
                setFarbe2Id(jsonNode.findValue("Farbe2ID").asInt());
                setArtKollId(jsonNode.findValue("ArtKollID").asInt());

                // The image is optional: a missing key gives a null node, and textValue gives null
                // for any node that is not a JSON string, such as a JSON null, so both cases end
                // as a null image.
                JsonNode imgNode = jsonNode.findValue("Vorschaubild");
                String img = imgNode != null ? imgNode.textValue() : null;
                // Malformed Base64 input makes decode throw IllegalArgumentException, which is not
                // caught here and leaves the fields set so far already changed.
                byte[] b = img != null ? Base64.decode(img, Base64.DEFAULT) : null;

                setVorschaubild(b);
                setMemo(jsonNode.findValue("Memo").asText());
                setEkPreis(jsonNode.findValue("EkPreis").asDouble());
                setVkPreis(jsonNode.findValue("VkPreis").asDouble());

                // Each description is set only when present in the payload, so a partial update
                // leaves the others untouched.
                if (jsonNode.findValue("ArtikelBez") != null) {
                    setBez(jsonNode.findValue("ArtikelBez").asText());
                }
                if (jsonNode.findValue("ArtikelBez1") != null) {
                    setBez1(jsonNode.findValue("ArtikelBez1").asText());
                }
                if (jsonNode.findValue("ArtikelBez2") != null) {
                    setBez2(jsonNode.findValue("ArtikelBez2").asText());
                }
                if (jsonNode.findValue("ArtikelBez3") != null) {
                    setBez3(jsonNode.findValue("ArtikelBez3").asText());
                }
                if (jsonNode.findValue("ArtikelBez4") != null) {
                    setBez4(jsonNode.findValue("ArtikelBez4").asText());
                }
                if (jsonNode.findValue("ArtikelBez5") != null) {
                    setBez5(jsonNode.findValue("ArtikelBez5").asText());
                }
                if (jsonNode.findValue("ArtikelBez6") != null) {
                    setBez6(jsonNode.findValue("ArtikelBez6").asText());
                }
                if (jsonNode.findValue("ArtikelBez7") != null) {
                    setBez7(jsonNode.findValue("ArtikelBez7").asText());
                }
                if (jsonNode.findValue("ArtikelBez8") != null) {
                    setBez8(jsonNode.findValue("ArtikelBez8").asText());
                }
                if (jsonNode.findValue("ArtikelBez9") != null) {
                    setBez9(jsonNode.findValue("ArtikelBez9").asText());
                }

                // Read after the descriptions, but required just like the fields above.
                setMeId(jsonNode.findValue("MeID").asInt());
                setPackMenge(jsonNode.findValue("PackMenge").asInt());
            }
            // For a delete payload only ID and Type are taken; every other field keeps its prior
            // value.
            return this;
        }else {
            throw  new JSONException("No JSONObject found for Artikel!");
        }
    }

    @Override
    public String getTableNameForDAO() {
        // Table name the DAO uses; the keys in toContentValues and initWithCursor must be columns
        // of this table.
        return "ARTIKEL";
    }
    //endregion
}
