/*
 * Represents an invoice header: number, date, gross amount, customer id and the ids VertragWaeID
 * and RechWaeID. Data arrives as a JsonNode in initWithJSON, is written to the RECHKO table by
 * toContentValues and is restored by initWithCursor. The date is kept as a Date in memory and as
 * epoch seconds in the table. DateUtils parses the JSON date text and formats the date for display
 * in getRechDatAsString. Only non-null JSON keys overwrite fields, so partial updates keep earlier
 * values.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.api.model.ApiModel;
import de.solroza.advantextab_920.util.DateUtils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RechKo extends SolrozaModel {

    private int rechNr;
    private Date rechDat;
    private double bruttoWert;
    private int kundenId;
    private int VertragWaeID;
    private int RechWaeID;

    public int getVertragWaeID() {
        return VertragWaeID;
    }

    public void setVertragWaeID(int vertragWaeID) {
        VertragWaeID = vertragWaeID;
    }

    public int getRechWaeID() {
        return RechWaeID;
    }

    public void setRechWaeID(int rechWaeID) {
        RechWaeID = rechWaeID;
    }

    public int getRechNr() {
        return rechNr;
    }

    public void setRechNr(int rechNr) {
        this.rechNr = rechNr;
    }

    public Date getRechDat() {
        return rechDat;
    }

    public void setRechDat(Date rechDat) {
        this.rechDat = rechDat;
    }

    /**
     * Overload used by initWithJSON for a text date. Parsing is delegated to DateUtils, and its
     * result is stored as returned.
     */
    public void setRechDat(String rechDat) {
        this.rechDat = DateUtils.getInstance().parseDate(rechDat);
    }

    /**
     * Formats the stored date with DateUtils. RechKoDocument uses this text as its update string.
     */
    public String getRechDatAsString() {
        return DateUtils.getInstance().formatDate(rechDat);
    }

    public double getBruttoWert() {
        return bruttoWert;
    }

    public void setBruttoWert(double bruttoWert) {
        this.bruttoWert = bruttoWert;
    }

    public int getKundenId() {
        return kundenId;
    }

    public void setKundenId(int kundenId) {
        this.kundenId = kundenId;
    }

    @Override
    public String getTableNameForDAO() {
        return "RECHKO";
    }

    @Override
    public ApiModel initWithJSON(Object object) throws Exception {
        if (object instanceof JsonNode)

        {
            JsonNode jsonData = (JsonNode) object;

            setId(jsonData.findValue("ID").asInt());

            if (jsonData.has("Type")) {
                setType(jsonData.findValue("Type").asText());
            }
            // A delete record keeps only its id and type, and every invoice field is skipped.
            if (!isTypeDelete()) {
                if (jsonData.hasNonNull("RechNr")) {
                    setRechNr(jsonData.findValue("RechNr").asInt());
                }
                if (jsonData.hasNonNull("RechDat")) {
                    // RechDat arrives as text and goes through the String overload of setRechDat,
                    // which parses it.
                    setRechDat(jsonData.findValue("RechDat").asText());
                }

                if (jsonData.hasNonNull("BruttoWert")) {
                    // BruttoWert is read as a double, so the gross amount keeps its decimal part.
                    setBruttoWert(jsonData.findValue("BruttoWert").asDouble());
                }
                if (jsonData.hasNonNull("KundenID")) {
                    setKundenId(jsonData.findValue("KundenID").asInt());
                }
                if (jsonData.hasNonNull("VertragWaeID")) {
                    setVertragWaeID(jsonData.findValue("VertragWaeID").asInt());
                }
                if (jsonData.hasNonNull("RechWaeID")) {
                    setRechWaeID(jsonData.findValue("RechWaeID").asInt());
                }
            }

        }

        else

        {
            throw new JSONException("No JSONObject found for Normen!");
        }

        return this;
    }

    @Override
    public JSONObject toJSONObject() {
        return null;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ID", getId());
        contentValues.put("RechNr", getRechNr());
        contentValues.put("BruttoWert", getBruttoWert());
        contentValues.put("KundenID", getKundenId());
        contentValues.put("VertragWaeID", getVertragWaeID());
        contentValues.put("RechWaeID", getRechWaeID());

        // The RechDat key is left out when no date is set. Otherwise the time is cut to whole
        // seconds, e.g. 5,250 ms becomes 5.
        if (getRechDat() != null) {
            contentValues.put("RechDat", getRechDat().getTime() / 1000);
        }

        return contentValues;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {
        setId(cursor.getInt(cursor.getColumnIndex("ID")));
        setRechNr(cursor.getInt(cursor.getColumnIndex("RechNr")));
        // Stored seconds are scaled back to milliseconds before conversion, e.g. 5 becomes 5,000.
        // The base-class convertDateOrNull then builds the Date from that value.
        setRechDat(convertDateOrNull(cursor.getLong(cursor.getColumnIndex("RechDat")) * 1000));

        setBruttoWert(cursor.getDouble(cursor.getColumnIndex("BruttoWert")));
        setKundenId(cursor.getInt(cursor.getColumnIndex("KundenID")));
        setVertragWaeID(cursor.getInt(cursor.getColumnIndex("VertragWaeID")));
        setRechWaeID(cursor.getInt(cursor.getColumnIndex("RechWaeID")));

        return this;
    }
}
