/*
 * Holds one row of the VERTRAG table and moves it between three forms: a SQLite row via
 * ContentValues and Cursor, a Jackson JSON node from the API, and formatted strings for display.
 * In memory, dates are java.util.Date values in milliseconds. In the database they are whole
 * seconds, scaled on write and scaled back on read, so the two conversions must change together.
 * Each date field has a Date setter, a String setter that parses through the shared DateUtils
 * instance, and an AsString getter that formats through it. Parsing and display therefore go
 * through the same DateUtils instance. JSON input fills only keys that are present and non-null,
 * and skips every content field when the record is marked as a delete.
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

/**
 * Int fields start at 0 and object fields at null until a cursor or JSON node sets them. The JSON
 * path leaves a field unchanged when its key is absent, so a reused instance can keep older
 * values.
 */
public class Vertrag extends SolrozaModel {
    /**
     * Status codes stored in the Status column. isStatusActive compares only against
     * STATUS_ACTIVE, so STATUS_INACTIVE, null and any other string all read as not active.
     */
    public static final String STATUS_ACTIVE = "A";

    public static final String STATUS_INACTIVE = "I";

    private String status;

    private Date vertragKuendEin;
    private Date vertragEnde;
    private Date vertragEndeMoegl;
    private Date letztePeDatum;
    private Date vertragStart;
    private int nr;
    private Date preisgarantie;
    private int bereichId;
    private int vertragVerlaengerung;
    private Date vertragAbschluss;
    private int vertragFrist;
    private Date vertragKuendZum;
    private String bez;
    private String letztePeProz;
    private int kundenId;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getVertragKuendEin() {
        return vertragKuendEin;
    }

    /**
     * Formats through the same shared DateUtils instance that the String setters parse with, so
     * shown text and parsed text use one helper.
     */
    public String getVertragKuendEinAsString() {
        return DateUtils.getInstance().formatDate(vertragKuendEin);
    }

    public void setVertragKuendEin(Date vertragKuendEin) {
        this.vertragKuendEin = vertragKuendEin;
    }

    /**
     * This String overload is the one initWithJSON uses for each date key. It parses the API text
     * through DateUtils.getInstance().
     */
    public void setVertragKuendEin(String vertragKuendEin) {
        this.vertragKuendEin = DateUtils.getInstance().parseDate(vertragKuendEin);
    }

    public Date getVertragEnde() {
        return vertragEnde;
    }

    public String getVertragEndeAsString() {
        return DateUtils.getInstance().formatDate(vertragEnde);
    }

    public void setVertragEnde(Date vertragEnde) {
        this.vertragEnde = vertragEnde;
    }

    public void setVertragEnde(String vertragEnde) {
        this.vertragEnde = DateUtils.getInstance().parseDate(vertragEnde);
    }

    public Date getLetztePeDatum() {
        return letztePeDatum;
    }

    public void setLetztePeDatum(Date letztePeDatum) {
        this.letztePeDatum = letztePeDatum;
    }

    public void setLetztePeDatum(String letztePeDatum) {
        this.letztePeDatum = DateUtils.getInstance().parseDate(letztePeDatum);
    }

    public String getLetztePeDatumAsString() {
        return DateUtils.getInstance().formatDate(letztePeDatum);
    }

    public Date getVertragStart() {
        return vertragStart;
    }

    public String getVertragStartAsString() {
        return DateUtils.getInstance().formatDate(vertragStart);
    }

    public void setVertragStart(Date vertragStart) {
        this.vertragStart = vertragStart;
    }

    public void setVertragStart(String vertragStart) {
        this.vertragStart = DateUtils.getInstance().parseDate(vertragStart);
    }

    public int getNr() {
        return nr;
    }

    public void setNr(int nr) {
        this.nr = nr;
    }

    public int getBereichId() {
        return bereichId;
    }

    public void setBereichId(int bereichId) {
        this.bereichId = bereichId;
    }

    public int getVertragVerlaengerung() {
        return vertragVerlaengerung;
    }

    public void setVertragVerlaengerung(int vertragVerlaengerung) {
        this.vertragVerlaengerung = vertragVerlaengerung;
    }

    public int getKundenId() {
        return kundenId;
    }

    public void setKundenId(int kundenId) {
        this.kundenId = kundenId;
    }

    public Date getVertragAbschluss() {
        return vertragAbschluss;
    }

    public String getVertragAbschlussAsString() {
        return DateUtils.getInstance().formatDate(vertragAbschluss);
    }

    public void setVertragAbschluss(Date vertragAbschluss) {
        this.vertragAbschluss = vertragAbschluss;
    }

    public void setVertragAbschluss(String vertragAbschluss) {
        this.vertragAbschluss = DateUtils.getInstance().parseDate(vertragAbschluss);
    }

    public int getVertragFrist() {
        return vertragFrist;
    }

    public void setVertragFrist(int vertragFrist) {
        this.vertragFrist = vertragFrist;
    }

    public Date getVertragKuendZum() {
        return vertragKuendZum;
    }

    public String getVertragKuendZumAsString() {
        return DateUtils.getInstance().formatDate(vertragKuendZum);
    }

    public void setVertragKuendZum(Date vertragKuendZum) {
        this.vertragKuendZum = vertragKuendZum;
    }

    public void setVertragKuendZum(String vertragKuendZum) {
        this.vertragKuendZum = DateUtils.getInstance().parseDate(vertragKuendZum);
    }

    public String getBez() {
        return bez;
    }

    public void setBez(String bez) {
        this.bez = bez;
    }

    public String getLetztePeProz() {
        return letztePeProz;
    }

    public void setLetztePeProz(String letztePeProz) {
        this.letztePeProz = letztePeProz;
    }

    public Date getVertragEndeMoegl() {
        return vertragEndeMoegl;
    }

    public String getVertragEndeMoeglAsString() {
        return DateUtils.getInstance().formatDate(vertragEndeMoegl);
    }

    public void setVertragEndeMoegl(String vertragEndeMoegl) {
        this.vertragEndeMoegl = DateUtils.getInstance().parseDate(vertragEndeMoegl);
    }
    
    public void setVertragEndeMoegl(Date vertragEndeMoegl) {
        this.vertragEndeMoegl = vertragEndeMoegl;
    }

    public Date getPreisgarantie() {
        return preisgarantie;
    }

    public void setPreisgarantie(Date preisgarantie) {
        this.preisgarantie = preisgarantie;
    }

    public String getPreisgarantieAsString() {
        return DateUtils.getInstance().formatDate(preisgarantie);
    }

    public void setPreisgarantie(String preisgarantie) {
        this.preisgarantie = DateUtils.getInstance().parseDate(preisgarantie);
    }

    /**
     * Calling equals on the constant rather than on the status means a null status returns false
     * instead of throwing.
     */
    public boolean isStatusActive() {
        return STATUS_ACTIVE.equals(getStatus());
    }

    @Override
    public String getTableNameForDAO() {
        return "VERTRAG";
    }

    /**
     * Builds the VERTRAG row. Both timestamps and every date go from milliseconds to whole seconds
     * by integer division, which drops the sub-second part: 1700000123456 ms is stored as
     * 1700000123. Column names here must match those read in initWithCursor, including
     * VertragVerlaeng for vertragVerlaengerung.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues result = new ContentValues();
        result.put("ID", getId());
        result.put("LeseZeitstempel", getLeseZeitstempel() / 1000);
        result.put("SchreibZeitstempel", getSchreibZeitstempel() / 1000);

        result.put("Status", getStatus());

        // dates are stored in seconds
        if (getVertragKuendEin() != null) {
            // A null date puts no entry for its column into the values at all, rather than a zero
            // or a null value.
            result.put("VertragKuendEin", getVertragKuendEin().getTime() / 1000);
        }
        if (getVertragEnde() != null) {
            result.put("VertragEnde", getVertragEnde().getTime() / 1000);
        }
        if (getLetztePeDatum() != null) {
            result.put("LetztePeDatum", getLetztePeDatum().getTime() / 1000);
        }
        if (getVertragStart() != null) {
            result.put("VertragStart", getVertragStart().getTime() / 1000);
        }
        if (getVertragAbschluss() != null) {
            result.put("VertragAbschluss", getVertragAbschluss().getTime() / 1000);
        }
        if (getVertragKuendZum() != null) {
            result.put("VertragKuendZum", getVertragKuendZum().getTime() / 1000);
        }
        if (getVertragEndeMoegl() != null) {
            result.put("VertragEndeMoegl", getVertragEndeMoegl().getTime() / 1000);
        }
        if (getPreisgarantie() != null) {
            result.put("Preisgarantie", getPreisgarantie().getTime() / 1000);
        }

        // Int fields are always written, so one never set goes in as 0. String fields are put even
        // when null.
        result.put("VertragVerlaeng", getVertragVerlaengerung());
        result.put("VertragFrist", getVertragFrist());
        result.put("KundenID", getKundenId());
        result.put("Nr", getNr());
        result.put("LetztePeProz", getLetztePeProz());
        result.put("Bez", getBez());
        result.put("BereichID", getBereichId());

        return result;
    }

    /**
     * Reads each column by name and multiplies the stored seconds by 1000, reversing
     * toContentValues. A stored 1700000123 becomes 1700000123000 ms, so any milliseconds dropped
     * on write stay lost. Each scaled date value is handed to the inherited convertDateOrNull
     * before reaching its Date setter. Returns this so a freshly constructed instance can be
     * filled and used in one expression.
     */
    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {
        setId(cursor.getInt(cursor.getColumnIndex("ID")));
        setLeseZeitstempel(cursor.getLong(cursor.getColumnIndex("LeseZeitstempel")) * 1000);
        setSchreibZeitstempel(cursor.getLong(cursor.getColumnIndex("SchreibZeitstempel")) * 1000);
        setVertragKuendEin(convertDateOrNull(cursor.getLong(cursor.getColumnIndex("VertragKuendEin")) * 1000));
        setVertragEnde(convertDateOrNull(cursor.getLong(cursor.getColumnIndex("VertragEnde")) * 1000));
        setLetztePeDatum(convertDateOrNull(cursor.getLong(cursor.getColumnIndex("LetztePeDatum")) * 1000));
        setVertragStart(convertDateOrNull(cursor.getLong(cursor.getColumnIndex("VertragStart")) * 1000));
        setVertragAbschluss(convertDateOrNull(cursor.getLong(cursor.getColumnIndex("VertragAbschluss")) * 1000));
        setVertragKuendZum(convertDateOrNull(cursor.getLong(cursor.getColumnIndex("VertragKuendZum")) * 1000));

        setStatus(cursor.getString(cursor.getColumnIndex("Status")));
        setBez(cursor.getString(cursor.getColumnIndex("Bez")));
        setLetztePeProz(cursor.getString(cursor.getColumnIndex("LetztePeProz")));

        setVertragFrist(cursor.getInt(cursor.getColumnIndex("VertragFrist")));

        setKundenId(cursor.getInt(cursor.getColumnIndex("KundenID")));
        setVertragVerlaengerung(cursor.getInt(cursor.getColumnIndex("VertragVerlaeng")));
        setNr(cursor.getInt(cursor.getColumnIndex("Nr")));
        setBereichId(cursor.getInt(cursor.getColumnIndex("BereichID")));
        setVertragEndeMoegl(convertDateOrNull(cursor.getLong(cursor.getColumnIndex("VertragEndeMoegl")) * 1000));
        setPreisgarantie(convertDateOrNull(cursor.getLong(cursor.getColumnIndex("Preisgarantie")) * 1000));

        return this;
    }

    @Override
    public JSONObject toJSONObject() throws Exception {
        return null;
    }

    /**
     * Accepts only a Jackson JsonNode. Any other object, including an org.json JSONObject, is
     * rejected with a JSONException before anything is set.
     */
    @Override
    public ApiModel initWithJSON(Object jsonObject) throws Exception {
        if (!(jsonObject instanceof JsonNode)) {
            throw new JSONException("No JSONObject found for Vertrag!");
        }

        JsonNode jsonData = (JsonNode) jsonObject;

        // ID is read first and without a check. A node with no ID anywhere makes findValue return
        // null and asInt throw a NullPointerException. findValue searches the whole subtree and
        // returns the first match, while has and hasNonNull look only at direct fields of this
        // node.
        setId(jsonData.findValue("ID").asInt());

        if (jsonData.has("Type")) { // delete-Flag
            setType(jsonData.findValue("Type").asText());
        }

        // For a delete record only ID and Type are set. The instance stays identifiable by its ID
        // while every other field keeps whatever it held before.
        if (!isTypeDelete()) {
            // Each key is applied only when it is a direct field that is not JSON null. An absent
            // or null key leaves the field unchanged, so a partial node updates just the fields it
            // carries.
            if (jsonData.hasNonNull("Status")) {
                setStatus(jsonData.findValue("Status").asText());
            }

            // Dates arrive as text and go through the String setter overloads, which parse them
            // with DateUtils.
            if (jsonData.hasNonNull("VertragKuendEin")) {
                setVertragKuendEin(jsonData.findValue("VertragKuendEin").asText());
            }

            if (jsonData.hasNonNull("VertragEnde")) {
                setVertragEnde(jsonData.findValue("VertragEnde").asText());
            }

            if (jsonData.hasNonNull("LetztePeDatum")) {
                setLetztePeDatum(jsonData.findValue("LetztePeDatum").asText());
            }

            if (jsonData.hasNonNull("VertragStart")) {
                setVertragStart(jsonData.findValue("VertragStart").asText());
            }

            // asInt converts numeric text as well as numbers; a value Jackson cannot read as an
            // int gives 0.
            if (jsonData.hasNonNull("Nr")) {
                setNr(jsonData.findValue("Nr").asInt());
            }

            if (jsonData.hasNonNull("VertragVerlaeng")) {
                setVertragVerlaengerung(jsonData.findValue("VertragVerlaeng").asInt());
            }

            if (jsonData.hasNonNull("VertragEnde")) {
                setVertragEnde(jsonData.findValue("VertragEnde").asText());
            }

            if (jsonData.hasNonNull("KundenID")) {
                setKundenId(jsonData.findValue("KundenID").asInt());
            }

            if (jsonData.hasNonNull("VertragAbschluss")) {
                setVertragAbschluss(jsonData.findValue("VertragAbschluss").asText());
            }

            if (jsonData.hasNonNull("VertragFrist")) {
                setVertragFrist(jsonData.findValue("VertragFrist").asInt());
            }

            if (jsonData.hasNonNull("VertragKuendZum")) {
                setVertragKuendZum(jsonData.findValue("VertragKuendZum").asText());
            }

            if (jsonData.hasNonNull("Bez")) {
                setBez(jsonData.findValue("Bez").asText());
            }

            // LetztePeProz stays text here and in the database row; it is never parsed as a
            // number.
            if (jsonData.hasNonNull("LetztePeProz")) {
                setLetztePeProz(jsonData.findValue("LetztePeProz").asText());
            }

            if (jsonData.hasNonNull("BereichID")) {
                setBereichId(jsonData.findValue("BereichID").asInt());
            }

            if (jsonData.hasNonNull("VertragEndeMoegl")) {
                setVertragEndeMoegl(jsonData.findValue("VertragEndeMoegl").asText());
            }

            if (jsonData.hasNonNull("Preisgarantie")) {
                setPreisgarantie(jsonData.findValue("Preisgarantie").asText());
            }
        }

        return this;
    }
}
