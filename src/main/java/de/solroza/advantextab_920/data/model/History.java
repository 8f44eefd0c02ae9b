/*
 * Holds one history entry and converts it between three forms. The first is a Jackson JsonNode
 * from the API. The second is an Android ContentValues row and Cursor for the local HISTORY table.
 * The third is an org.json JSONObject for sending. Dates are held as java.util.Date: the table
 * stores them as whole seconds since the epoch, while JSON carries them as strings parsed and
 * formatted through DateUtils. toContentValues fills in a missing status before writing, so
 * calling it changes the object as well as building the row.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.api.model.ApiModel;
import de.solroza.advantextab_920.util.DateUtils;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class History extends SolrozaModel {

    /**
     * The two status codes toContentValues chooses between when no status is set; isDone tests for
     * the same letter as STATUS_DONE.
     */
    public static final String STATUS_RECORDED = "A";
    public static final String STATUS_DONE = "S";
    private Date zeitpunkt;
    private String memo;
    private int tableId;
    private String tableName;
    private int sachbarbeiterId;
    private int mitarbeiID;
    private int bereichId;
    private Date erfasstAm;
    private Date erledigtAm;
    /**
     * Read through getErledigtDurch, whose name differs from its setter
     * setErledigtDurchMitarbeiID.
     */
    private int ErledigtDurchMitarbeiID;
    private double dauer;
    private int historyKategorieId;
    private String status;
    private String betreff;
    private int historyKanalID;
    private int historyRichtungID;
    private int historyVorgangID;
    private int parentID;
    private int erfolg;
    private int vorgangsNr;

    public History() {
        super();
    }

    public String getBetreff() {
        return betreff;
    }

    public void setBetreff(String betreff) {
        this.betreff = betreff;
    }

    public int getHistoryKanalID() {
        return historyKanalID;
    }

    public void setHistoryKanalID(int historyKanalID) {
        this.historyKanalID = historyKanalID;
    }

    public int getHistoryRichtungID() {
        return historyRichtungID;
    }

    public void setHistoryRichtungID(int historyRichtungID) {
        this.historyRichtungID = historyRichtungID;
    }

    public int getHistoryVorgangID() {
        return historyVorgangID;
    }

    public void setHistoryVorgangID(int historyVorgangID) {
        this.historyVorgangID = historyVorgangID;
    }

    public int getParentID() {
        return parentID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public Date getZeitpunkt() {
        return zeitpunkt;
    }

    public String getZeitpunktWithoutSecondsAsString() {
        return DateUtils.getInstance().formatDateTimeWithoutSeconds(getZeitpunkt());
    }

    public String getZeitpunktAsString() {
        return DateUtils.getInstance().formatDateTime(getZeitpunkt());
    }

    public void setZeitpunkt(Date zeitpunkt) {
        this.zeitpunkt = zeitpunkt;
    }

    public void setVorgangsNr(int vorgangsNr) {
        this.vorgangsNr = vorgangsNr;
    }

    public int getVorgangsNr() {
        return this.vorgangsNr;
    }

    /**
     * Parses with the date-time format without seconds. On a ParseException the empty catch does
     * nothing, so zeitpunkt keeps its earlier value instead of becoming null.
     */
    public void setZeitpunktWithoutSeconds(String zeitpunkt) {
        try {
            setZeitpunkt(DateUtils.getInstance().parseDateTimeWithoutSecondsOrThrow(zeitpunkt));
        } catch (ParseException e) {

        }
    }

    /**
     * String overload that initWithJSON uses for Zeitpunkt. It uses the full date-time format with
     * seconds, and text that cannot be parsed leaves the field unchanged.
     */
    public void setZeitpunkt(String zeitpunkt) {
        try {
            setZeitpunkt(DateUtils.getInstance().parseDateTimeOrThrow(zeitpunkt));
        } catch (ParseException e) {

        }
    }

    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getSachbarbeiterId() {
        return sachbarbeiterId;
    }

    public void setSachbarbeiterId(int sachbarbeiterId) {
        this.sachbarbeiterId = sachbarbeiterId;
    }

    public int getMitarbeiID() {
        return mitarbeiID;
    }

    public void setMitarbeiID(int mitarbeiID) {
        this.mitarbeiID = mitarbeiID;
    }

    public int getBereichId() {
        return bereichId;
    }

    public void setBereichId(int bereichId) {
        this.bereichId = bereichId;
    }

    public int getHistoryKategorieId() {
        return historyKategorieId;
    }

    public void setHistoryKategorieId(int historyKategorieId) {
        this.historyKategorieId = historyKategorieId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getErfasstAm() {
        return erfasstAm;
    }

    public void setErfasstAm(Date erfasstam) {
        this.erfasstAm = erfasstam;
    }

    /**
     * Same pattern as the zeitpunkt string setter: full date-time parse, and a ParseException
     * keeps the previous erfasstAm.
     */
    public void setErfasstAm(String erfasstam) {
        try {
            setErfasstAm(DateUtils.getInstance().parseDateTimeOrThrow(erfasstam));
        } catch (ParseException e) {

        }
    }

    public String getErfasstAmAsString() {
        return DateUtils.getInstance().formatDateTime(getErfasstAm());
    }

    public Date getErledigtAm() {
        return erledigtAm;
    }

    /**
     * Formats only the date part with formatDate, while zeitpunkt and erfasstAm use
     * formatDateTime. toJSONObject sends ErledigtAm in this shorter form.
     */
    public String getErledigtAmAsString() {
        return DateUtils.getInstance().formatDate(getErledigtAm());
    }

    public void setErledigtAm(Date erledigtam) {
        this.erledigtAm = erledigtam;
    }

    /**
     * Uses parseDate, which declares no checked ParseException here, so there is no catch.
     * Whatever parseDate returns for the text is stored directly.
     */
    public void setErledigtAm(String erledigtam) {
        setErledigtAm(DateUtils.getInstance().parseDate(erledigtam));
    }

    public int getErledigtDurch() {
        return ErledigtDurchMitarbeiID;
    }

    public void setErledigtDurchMitarbeiID(int ErledigtDurchMitarbeiID) {
        this.ErledigtDurchMitarbeiID = ErledigtDurchMitarbeiID;
    }

    public double getDauer() {
        return dauer;
    }

    public void setDauer(double dauer) {
        this.dauer = dauer;
    }

    public int getErfolg() {
        return erfolg;
    }

    public void setErfolg(int erfolg) {
        this.erfolg = erfolg;
    }

    /**
     * Accepts only a Jackson JsonNode; anything else, including null, raises a JSONException. Type
     * is read before the delete check because isTypeDelete depends on it, so a delete record sets
     * only ID and Type. Other fields are copied only when the key is present and non-null, so
     * absent keys leave existing values untouched. Returns this.
     */
    public ApiModel initWithJSON(final Object object) throws Exception {
        if (object instanceof JsonNode) {
            JsonNode json = (JsonNode) object;
            // findValue also searches nested nodes, not only direct fields. If no ID key exists,
            // findValue returns null and the asInt call throws a NullPointerException.
            setId(json.findValue("ID").asInt());
            if (json.has("Type")) {
                setType(json.findValue("Type").asText());
            }
            if (!isTypeDelete()) {
                if (json.hasNonNull("Memo")) {
                    setMemo(json.findValue("Memo").asText());
                }
                if (json.hasNonNull("Zeitpunkt")) {
                    // Zeitpunkt and ErfasstAm arrive as text and go through the String setters, so
                    // a bad format is silently ignored.
                    setZeitpunkt(json.findValue("Zeitpunkt").asText());
                }
                if (json.hasNonNull("TableName")) {
                    setTableName(json.findValue("TableName").asText());
                }
                if (json.hasNonNull("TableID")) {
                    setTableId(json.findValue("TableID").asInt());
                }
                if (json.hasNonNull("SachbearID")) {
                    setSachbarbeiterId(json.findValue("SachbearID").asInt());
                }
                if (json.hasNonNull("MitarbeiID")) {
                    setMitarbeiID(json.findValue("MitarbeiID").asInt());
                }
                if (json.hasNonNull("BereichID")) {
                    setBereichId(json.findValue("BereichID").asInt());
                }
                if (json.hasNonNull("HistKatID")) {
                    setHistoryKategorieId(json.findValue("HistKatID").asInt());
                }
                if (json.hasNonNull("Status")) {
                    setStatus(json.findValue("Status").asText());
                }
                if (json.hasNonNull("ErfasstAm")) {
                    setErfasstAm(json.findValue("ErfasstAm").asText());
                }
                if (json.hasNonNull("ErledigtAm")) {
                    // ErledigtAm goes through the date-only parser, which matches the date-only
                    // string that toJSONObject writes.
                    setErledigtAm(json.findValue("ErledigtAm").asText());
                }
                if (json.hasNonNull("ErledigtDurchMitarbeiID")) {
                    setErledigtDurchMitarbeiID(json.findValue("ErledigtDurchMitarbeiID").asInt());
                }
                if (json.hasNonNull("Dauer")) {
                    // asDouble also accepts an integer or numeric text node, so a Dauer of 2
                    // becomes 2.0.
                    setDauer(json.findValue("Dauer").asDouble());
                }
                if (json.hasNonNull("Betreff")) {
                    setBetreff(json.findValue("Betreff").asText());
                }
                if (json.hasNonNull("VorgangsNr")) {
                    setVorgangsNr(json.findValue("VorgangsNr").asInt());
                }
                if (json.hasNonNull("HistKanID")) {
                    setHistoryKanalID(json.findValue("HistKanID").asInt());
                }
                if (json.hasNonNull("HistVorgID")) {
                    setHistoryVorgangID(json.findValue("HistVorgID").asInt());
                }
                if (json.hasNonNull("HistRichID")) {
                    setHistoryRichtungID(json.findValue("HistRichID").asInt());
                }
                if (json.hasNonNull("ParentID")) {
                    setParentID(json.findValue("ParentID").asInt());
                }
                if (json.hasNonNull("Erfolg")) {
                    setErfolg(json.findValue("Erfolg").asInt());
                }
            }
        } else {
            throw new JSONException("No JSONObject found for History!");
        }
        return this;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("ID", getId());
        values.put("Memo", getMemo());
        if(getZeitpunkt() != null) {
            values.put("Zeitpunkt", getZeitpunkt().getTime() / 1000);
        }
        values.put("TableName", getTableName());
        values.put("TableID", getTableId());
        values.put("SachbearID", getSachbarbeiterId());
        values.put("MitarbeiID", getMitarbeiID());
        values.put("BereichID", getBereichId());
        values.put("HistKatID", getHistoryKategorieId());
        // wenn kein Status gesetzt wurde
        if(getStatus() == null) {
            // aber ein Erledigt-Am Zeitpunkt vorliegt, setzen wir den Status auf Done
            if(getErledigtAm() != null) {
                // The default is written back through setStatus, so after this call getStatus and
                // isDone reflect it as well.
                setStatus(STATUS_DONE);
            }
            // anderen Fall setzen wir den Status auf Recorded
            else {
                setStatus(STATUS_RECORDED);
            }
        }
        // Status is never null at this point because the branch above sets one of the two
        // constants.
        values.put("Status", getStatus());
        if(getErfasstAm() != null) {
            values.put("ErfasstAm", getErfasstAm().getTime() / 1000);
        }
        if(getErledigtAm() != null) {
            values.put("ErledigtAm", getErledigtAm().getTime() / 1000);
        }
        values.put("ErledigtDurchMitarbeiID", getErledigtDurch());
        values.put("Dauer", getDauer());
        values.put("Betreff", getBetreff());
        values.put("HistKanID", getHistoryKanalID());
        values.put("HistRichID", getHistoryRichtungID());
        values.put("HistVorgID", getHistoryVorgangID());
        values.put("ParentID", getParentID());
        values.put("Erfolg", getErfolg());
        values.put("VorgangsNr", getVorgangsNr());
        return values;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {
        setId(cursor.getInt(cursor.getColumnIndex("ID")));
        setMemo(cursor.getString(cursor.getColumnIndex("Memo")));
        // Seconds from the table are multiplied back to milliseconds in long arithmetic. A value
        // written from 12345 ms comes back as 12000 ms. The product is handed to convertDateOrNull
        // rather than to new Date directly.
        long zeitpunkt = cursor.getLong(cursor.getColumnIndex("Zeitpunkt"));
        setZeitpunkt(convertDateOrNull(zeitpunkt * 1000));
        setTableName(cursor.getString(cursor.getColumnIndex("TableName")));
        setTableId(cursor.getInt(cursor.getColumnIndex("TableID")));
        setSachbarbeiterId(cursor.getInt(cursor.getColumnIndex("SachbearID")));
        setMitarbeiID(cursor.getInt(cursor.getColumnIndex("MitarbeiID")));
        setBereichId(cursor.getInt(cursor.getColumnIndex("BereichID")));
        setHistoryKategorieId(cursor.getInt(cursor.getColumnIndex("HistKatID")));
        setStatus(cursor.getString(cursor.getColumnIndex("Status")));
        long erfasstam = cursor.getLong(cursor.getColumnIndex("ErfasstAm"));
        setErfasstAm(convertDateOrNull(erfasstam * 1000));
        long erledigtam = cursor.getLong(cursor.getColumnIndex("ErledigtAm"));
        // ErledigtAm is restored as a full timestamp here, even though JSON carries only its date
        // part.
        setErledigtAm(convertDateOrNull(erledigtam * 1000));
        setErledigtDurchMitarbeiID(cursor.getInt(cursor.getColumnIndex("ErledigtDurchMitarbeiID")));
        setDauer(cursor.getDouble(cursor.getColumnIndex("Dauer")));
        setBetreff(cursor.getString(cursor.getColumnIndex("Betreff")));
        setHistoryKanalID(cursor.getInt(cursor.getColumnIndex("HistKanID")));
        setHistoryRichtungID(cursor.getInt(cursor.getColumnIndex("HistRichID")));
        setHistoryVorgangID(cursor.getInt(cursor.getColumnIndex("HistVorgID")));
        setParentID(cursor.getInt(cursor.getColumnIndex("ParentID")));
        setErfolg(cursor.getInt(cursor.getColumnIndex("Erfolg")));
        setVorgangsNr(cursor.getInt(cursor.getColumnIndex("VorgangsNr")));
        return this;
    }

    @Override
    public String getTableNameForDAO() {
        // The column keys used in toContentValues and initWithCursor belong to this table.
        return "HISTORY";
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("ID", getId());
        json.putOpt("Memo", getMemo());
        if (getZeitpunkt() != null) {
            json.putOpt("Zeitpunkt", getZeitpunktAsString());
        }
        json.putOpt("TableName", getTableName());
        if (getTableId() != 0) {
            json.putOpt("TableID", getTableId());
        }
        if (getSachbarbeiterId() != 0) {
            json.putOpt("SachbearID", getSachbarbeiterId());
        }
        if (getMitarbeiID() != 0) {
            json.putOpt("MitarbeiID", getMitarbeiID());
        }
        if (getBereichId() != 0) {
            json.putOpt("BereichID", getBereichId());
        }
        if (getHistoryKategorieId() != 0) {
            json.putOpt("HistKatID", getHistoryKategorieId());
        }
        if (getStatus() != null) {
            json.putOpt("Status", getStatus());
        }
        if (getErfasstAm() != null) {
            json.putOpt("ErfasstAm", getErfasstAmAsString());
        }
        if (getErledigtAm() != null) {
            json.putOpt("ErledigtAm", getErledigtAmAsString());
        }
        // Unlike the other ids, this one is skipped only when it is -1, so 0, the field's default,
        // is still sent.
        if (getErledigtDurch() != -1) {
            json.putOpt("ErledigtDurchMitarbeiID", getErledigtDurch());
        }
        if (getDauer() != 0) {
            json.putOpt("Dauer", getDauer());
        }
        if (getBetreff() != null) {
            json.putOpt("Betreff", getBetreff());
        }
        if (getVorgangsNr() != 0) {
            json.putOpt("VorgangsNr", getVorgangsNr());
        }
        if (getHistoryKanalID() != 0) {
            json.putOpt("HistKanID", getHistoryKanalID());
        }
        if (getHistoryRichtungID() != 0) {
            json.putOpt("HistRichID", getHistoryRichtungID());
        }
        if (getHistoryVorgangID() != 0) {
            json.putOpt("HistVorgID", getHistoryVorgangID());
        }
        if (getParentID() != 0) {
            json.putOpt("ParentID", getParentID());
        }
        if (getErfolg() != 0) {
            json.putOpt("Erfolg", getErfolg());
        }
        return json;
    }

    /**
     * Compares with the letter S, the value of STATUS_DONE, ignoring case, so s also counts. A
     * null status gives false.
     */
    public boolean isDone() {
        return "S".equalsIgnoreCase(getStatus());
    }
}
