/*
 * Holds one contact person record and moves it between three forms: a database row
 * (toContentValues and initWithCursor, table SACHBEAR), a Jackson JsonNode from the API
 * (initWithJSON), and an org.json object sent back (toJSONObject). The birthday is stored as epoch
 * seconds in the database but travels as a DateUtils-formatted string in JSON, so each path
 * converts it its own way. Status is a one-letter code, "A" or "I", and toContentValues sets "A"
 * on the object itself when it is unset. As a SpinnerItem it shows as "Name, Vorname" and is
 * always selectable.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.api.model.ApiModel;
import de.solroza.advantextab_920.ui.model.SpinnerItem;
import de.solroza.advantextab_920.util.DateUtils;

import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Sachbearbeiter extends SolrozaModel 
                            implements SpinnerItem {

    private String name;
    private String vorname;
    private String bemerk;
    private String telefaxNorm;
    private String telefonNorm;
    private String mobilNorm;
    private String position;
    private String abteilung;
    /**
     * tableName and tableId are only stored and exchanged as the TableName and TableID columns and
     * keys; tableId defaults to 0 and is always written, even if never set.
     */
    private String tableName;
    private int tableId;
    private String anrede;
    private String titel;
    private String email;
    /**
     * Null means no birthday, in which case both the Geburtstag column and the JSON key are left
     * out.
     */
    private Date geburtstag;
    /**
     * Only "A" counts as active in isStatusActive, so null or any other code reads as inactive.
     */
    private String status;

    public final static String STATUS_ACTIVE = "A";
    public final static String STATUS_INACTIVE = "I";

    public Sachbearbeiter() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVorname() {
        return vorname;
    }

    public void setVorname(String vorname) {
        this.vorname = vorname;
    }

    public String getBemerk() {
        return bemerk;
    }

    public void setBemerk(String bemerk) {
        this.bemerk = bemerk;
    }

    public String getTelefaxNorm() {
        return telefaxNorm;
    }

    public void setTelefaxNorm(String telefaxNorm) {
        this.telefaxNorm = telefaxNorm;
    }

    public String getTelefonNorm() {
        return telefonNorm;
    }

    public void setTelefonNorm(String telefonNorm) {
        this.telefonNorm = telefonNorm;
    }

    public String getMobilNorm() {
        return mobilNorm;
    }

    public void setMobilNorm(String mobilNorm) {
        this.mobilNorm = mobilNorm;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getAbteilung() {
        return abteilung;
    }

    public void setAbteilung(String abteilung) {
        this.abteilung = abteilung;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public String getAnrede() {
        return anrede;
    }

    public void setAnrede(String anrede) {
        this.anrede = anrede;
    }

    public String getTitel() {
        return titel;
    }

    public void setTitel(String titel) {
        this.titel = titel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * This is the string form that toJSONObject sends; incoming JSON strings are instead parsed by
     * DateUtils.parseDate in setGeburtstag(String).
     */
    public String getGeburtstagAsString() {
        return DateUtils.getInstance().formatDate(getGeburtstag());
    }

    public Date getGeburtstag() {
        return geburtstag;
    }

    public void setGeburtstag(Date geburtstag) {
        this.geburtstag = geburtstag;
    }

    /**
     * Whatever DateUtils.parseDate returns replaces the current birthday.
     */
    public void setGeburtstag(String geburtstag) {
        setGeburtstag(DateUtils.getInstance().parseDate(geburtstag));
    }

    public String getStatus() {
        return status;
    }

    public boolean isStatusActive() {
        return STATUS_ACTIVE.equals(getStatus());
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * After this call the code is always one of the two constants.
     */
    public void setStatus(boolean active) {
        if (active) {
            this.status = STATUS_ACTIVE;
        } else {
            this.status = STATUS_INACTIVE;
        }
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        
        values.put("ID", getId());
        values.put("Name", getName());
        values.put("Vorname", getVorname());
        values.put("Bemerk", getBemerk());
        values.put("TelefonNorm", getTelefonNorm());
        values.put("TelefaxNorm", getTelefaxNorm());
        values.put("MobilNorm", getMobilNorm());
        values.put("Position", getPosition());
        values.put("Abteilung", getAbteilung());
        values.put("Titel", getTitel());
        values.put("eMail", getEmail());
        values.put("TableName", getTableName());
        values.put("TableID", getTableId());
        values.put("Anrede", getAnrede());
        
        // Integer division stores whole seconds: a date at 86,400,500 ms is written as 86400 and
        // read back as 86,400,000 ms, so the sub-second part is lost.
        if (getGeburtstag() != null) {
            values.put("Geburtstag", getGeburtstag().getTime() / 1000);
        }
        
        // a missing status defaults to active
        if (getStatus() == null) {
            // This writes through to the object, so calling toContentValues changes getStatus()
            // from null to "A" as a side effect.
            setStatus(true);
        }

        values.put("Status", getStatus());
        
        return values;
    }
    
    /**
     * The cursor must contain every column named here; unlike Status, there is no -1 check on
     * getColumnIndex.
     */
    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {
        setId(cursor.getInt(cursor.getColumnIndex("ID")));
        
        setName(cursor.getString(cursor.getColumnIndex("Name")));
        setVorname(cursor.getString(cursor.getColumnIndex("Vorname")));
        setBemerk(cursor.getString(cursor.getColumnIndex("Bemerk")));
        setTelefonNorm(cursor.getString(cursor.getColumnIndex("TelefonNorm")));
        setTelefaxNorm(cursor.getString(cursor.getColumnIndex("TelefaxNorm")));
        setMobilNorm(cursor.getString(cursor.getColumnIndex("MobilNorm")));
        setPosition(cursor.getString(cursor.getColumnIndex("Position")));
        setAbteilung(cursor.getString(cursor.getColumnIndex("Abteilung")));
        setTableName(cursor.getString(cursor.getColumnIndex("TableName")));
        setTableId(cursor.getInt(cursor.getColumnIndex("TableID")));
        setEmail(cursor.getString(cursor.getColumnIndex("eMail")));
        setTitel(cursor.getString(cursor.getColumnIndex("Titel")));
        setAnrede(cursor.getString(cursor.getColumnIndex("Anrede")));
        // The stored seconds are scaled back to milliseconds (86400 becomes 86,400,000) before
        // being handed to convertDateOrNull, whose result becomes the birthday.
        setGeburtstag(convertDateOrNull(cursor.getLong(cursor.getColumnIndex("Geburtstag")) * 1000));
        setStatus(cursor.getString(cursor.getColumnIndex("Status")));

        return this;
    }

    /**
     * Accepts only a Jackson JsonNode; any other object, including an org.json JSONObject, raises
     * a JSONException. The ID key must exist, because its findValue result is used directly.
     */
    @Override
    public ApiModel initWithJSON(Object json) throws Exception {
        if (!(json instanceof JsonNode)) {
            throw new JSONException("No JSONObject found for Sachbearbeiter!");
        }
        
        JsonNode jo = (JsonNode) json;

        setId(jo.findValue("ID").asInt());

        if (jo.has("Type")) {
            setType(jo.findValue("Type").asText());
        }

        // fields are only read for entries that are not deleted:
        if (!isTypeDelete()) {
            // hasNonNull looks only at the top-level key; an absent or JSON-null key leaves the
            // current value in place, so a partial update keeps earlier data.
            if (jo.hasNonNull("Name")) {
                setName(jo.findValue("Name").asText());
            }
    
            if (jo.hasNonNull("Vorname")) {
                setVorname(jo.findValue("Vorname").asText());
            }
            if (jo.hasNonNull("Bemerk")) {
                setBemerk(jo.findValue("Bemerk").asText());
            }
            if (jo.hasNonNull("TelefonNorm")) {
                setTelefonNorm(jo.findValue("TelefonNorm").asText());
            }
            if (jo.hasNonNull("TelefaxNorm")) {
                setTelefaxNorm(jo.findValue("TelefaxNorm").asText());
            }
            if (jo.hasNonNull("MobilNorm")) {
                setMobilNorm(jo.findValue("MobilNorm").asText());
            }
            if (jo.hasNonNull("Position")) {
                setPosition(jo.findValue("Position").asText());
            }
            if (jo.hasNonNull("Abteilung")) {
                setAbteilung(jo.findValue("Abteilung").asText());
            }
            if (jo.hasNonNull("TableName")) {
                setTableName(jo.findValue("TableName").asText());
            }
            if (jo.hasNonNull("TableID")) {
                setTableId(jo.findValue("TableID").asInt());
            }
            if (jo.hasNonNull("eMail")) {
                setEmail(jo.findValue("eMail").asText());
            }
            if (jo.hasNonNull("Anrede")) {
                setAnrede(jo.findValue("Anrede").asText());
            }
            if (jo.hasNonNull("Titel")) {
                setTitel(jo.findValue("Titel").asText());
            }
            // The birthday arrives as a string and goes through setGeburtstag(String), not through
            // the epoch-seconds conversion used for rows.
            if (jo.hasNonNull("Geburtstag")) {
                setGeburtstag(jo.findValue("Geburtstag").asText());
            }
            if (jo.hasNonNull("Status")) {
                setStatus(jo.findValue("Status").asText());
            }
        }
        
        return this;
    }

    /**
     * putOpt skips null values, so unset strings are left out, while ID and TableID, being ints,
     * are always sent. A null status is also left out, because only toContentValues applies the
     * active default.
     */
    @Override
    public JSONObject toJSONObject() throws Exception {
        JSONObject json = new JSONObject();
        
        json.putOpt("ID", getId());
        json.putOpt("Name", getName());
        json.putOpt("Vorname", getVorname());
        json.putOpt("Bemerk", getBemerk());
        json.putOpt("TelefonNorm", getTelefonNorm());
        json.putOpt("TelefaxNorm", getTelefaxNorm());
        json.putOpt("MobilNorm", getMobilNorm());
        json.putOpt("Position", getPosition());
        json.putOpt("Abteilung", getAbteilung());
        json.putOpt("TableName", getTableName());
        json.putOpt("TableID", getTableId());
        json.putOpt("Titel", getTitel());
        json.putOpt("Anrede", getAnrede());
        json.putOpt("eMail", getEmail());

        if (getGeburtstag() != null) {
            json.putOpt("Geburtstag", getGeburtstagAsString());
        }

        json.putOpt("Status", getStatus());

        return json;
    }

    /**
     * Example: name "X" and first name "Y" give "X, Y". A null or empty Vorname gives just the
     * Name, which may itself be null.
     */
    @Override
    public String getText(Context context) {
        String text;
        
        if (!TextUtils.isEmpty(getVorname())) {
            text = String.format(Locale.getDefault(), "%s, %s", getName(), getVorname());
        } else {
            text = getName();
        }
        
        return text;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }
    
    @Override
    public String getTableNameForDAO() {
        return "SACHBEAR";
    }
}
