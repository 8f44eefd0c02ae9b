/*
 * Holds one acquisition stage with up to ten names, a plan percentage and a set of status flags,
 * and moves it between three forms. initWithJSON fills it from a Jackson tree sent by the server.
 * toContentValues writes it to the AKQSTUFE table, initWithCursor reads it back, and getText
 * renders it as a spinner entry. Flags are kept in the table as 1/0 integers and turned back into
 * booleans by comparing with 1. The column names used for writing and for reading must stay in
 * step, because each side addresses columns only by name.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.api.model.ApiModel;
import de.solroza.advantextab_920.ui.model.SpinnerItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of the akquisestufe database entity.
 */
public class AkquiseStufe extends LocalizableModel implements SpinnerItem {

    /**
     * The current plan percent.
     */
    private int planProzent;

    /**
     * State: Acceptance.
     */
    private boolean zusage;

    /**
     * State: Offer.
     */
    private boolean angebot;

    /**
     * State: Rejection.
     */
    private boolean absage;

    /**
     * State: Inquire.
     */
    private boolean nachfragen;

    /**
     * State: Offer pending.
     */
    private boolean offenVerAkt;

    /**
     * Indicates, that the entry is used in the offer tracking.
     */
    private boolean inAngebotsverfolgung;

    /**
     * Flag, that informs, that this entry has a fix probability.
     */
    private boolean FixWahrscheinlichkeit;

    /**
     * Returns the current {@link #planProzent}.
     */
    public int getPlanProzent() {
        return planProzent;
    }

    /**
     * Sets the {@link #planProzent}.
     */
    public void setPlanProzent(int planProzent) {
        this.planProzent = planProzent;
    }

    /**
     * Returns the accept state.
     *
     * @return Boolean, if the accept state is currently set.
     */
    public boolean isZusage() {
        return zusage;
    }

    /**
     * Sets the {@link #zusage}.
     */
    public void setZusage(boolean zusage) {
        this.zusage = zusage;
    }

    /**
     * Returns the offer state.
     *
     * @return Boolean, if the offer state is currently set.
     */
    public boolean isAngebot() {
        return angebot;
    }

    /**
     * Sets the {@link #angebot}.
     */
    public void setAngebot(boolean angebot) {
        this.angebot = angebot;
    }

    /**
     * Returns the rejection state.
     *
     * @return Boolean, if the rejection state is currently set.
     */
    public boolean isAbsage() {
        return absage;
    }

    /**
     * Sets the {@link #absage}.
     */
    public void setAbsage(boolean absage) {
        this.absage = absage;
    }

    /**
     * Returns the inquire state.
     *
     * @return Boolean, if the inquire is currently set.
     */
    public boolean isNachfragen() {
        return nachfragen;
    }

    /**
     * Sets the {@link #nachfragen}.
     *
     * @param nachfragen
     *            Inquire state.
     */
    public void setNachfragen(boolean nachfragen) {
        this.nachfragen = nachfragen;
    }

    /**
     * Returns the offer pending state.
     *
     * @return Boolean, if the offer pending state is currently set.
     */
    public boolean isOffenVerAkt() {
        return offenVerAkt;
    }

    /**
     * Sets the {@link #offenVerAkt}.
     */
    public void setOffenVerAkt(boolean offenVerAkt) {
        this.offenVerAkt = offenVerAkt;
    }

    /**
     * Returns the current in offer tracking state.
     *
     * @return Boolean, if the in offer tracking state is currently set.
     */
    public boolean isInAngebotsverfolgung() {
        return inAngebotsverfolgung;
    }

    /**
     * Sets the {@link #inAngebotsverfolgung}.
     */
    public void setInAngebotsverfolgung(boolean inAngebotsverfolgung) {
        this.inAngebotsverfolgung = inAngebotsverfolgung;
    }

    /**
     * Returns the current state of {@link #FixWahrscheinlichkeit}.
     *
     * @return Boolean, whether the state is set.
     */
    public boolean isFixWahrscheinlichkeit() {
        return FixWahrscheinlichkeit;
    }

    /**
     * Sets the {@link #FixWahrscheinlichkeit}.
     */
    public void setFixWahrscheinlichkeit(boolean fixWahrscheinlichkeit) {
        FixWahrscheinlichkeit = fixWahrscheinlichkeit;
    }

    @Override
    public String getTableNameForDAO() {
        // The DAO uses this as the table name, and toString in the base class prints it with the
        // id, for example "AKQSTUFE [5]".
        return "AKQSTUFE";
    }

    @Override
    public ContentValues toContentValues() {

        // Keys are the table's column names and must match those read in initWithCursor. Each
        // boolean is written as 1 or 0, so the == 1 checks on reading restore it.
        final ContentValues contentValues = new ContentValues();
        contentValues.put("ID", getId());
        contentValues.put("AkqStufeBez", getBez());
        contentValues.put("AkqStufeBez1", getBez1());
        contentValues.put("AkqStufeBez2", getBez2());
        contentValues.put("AkqStufeBez3", getBez3());
        contentValues.put("AkqStufeBez4", getBez4());
        contentValues.put("AkqStufeBez5", getBez5());
        contentValues.put("AkqStufeBez6", getBez6());
        contentValues.put("AkqStufeBez7", getBez7());
        contentValues.put("AkqStufeBez8", getBez8());
        contentValues.put("AkqStufeBez9", getBez9());
        contentValues.put("InAngebotsverfolgung", isInAngebotsverfolgung() ? 1 : 0);
        contentValues.put("Zusage", isZusage() ? 1 : 0);
        contentValues.put("Absage", isAbsage() ? 1 : 0);
        contentValues.put("Angebot", isAngebot() ? 1 : 0);
        contentValues.put("Nachfragen", isNachfragen() ? 1 : 0);
        contentValues.put("OffenVerAkt", isOffenVerAkt() ? 1 : 0);
        // The plan percentage is stored as the plain int, with no scaling.
        contentValues.put("PlanProzent", getPlanProzent());
        contentValues.put("FixWahrscheinlichkeit", isFixWahrscheinlichkeit());

        return contentValues;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {

        // ID is read without a presence check, so the cursor must contain it. The same holds for
        // the flag columns and PlanProzent below.
        setId(cursor.getInt(cursor.getColumnIndex("ID")));
        // getColumnIndex returns -1 for a column the query did not select, so each name column is
        // only read when present. An absent column leaves that name unchanged, which lets a query
        // that selects only some name columns still fill the object.
        if (cursor.getColumnIndex("AkqStufeBez") > -1)
            setBez(cursor.getString(cursor.getColumnIndex("AkqStufeBez")));
        if (cursor.getColumnIndex("AkqStufeBez1") > -1)
            setBez1(cursor.getString(cursor.getColumnIndex("AkqStufeBez1")));
        if (cursor.getColumnIndex("AkqStufeBez2") > -1)
            setBez2(cursor.getString(cursor.getColumnIndex("AkqStufeBez2")));
        if (cursor.getColumnIndex("AkqStufeBez3") > -1)
            setBez3(cursor.getString(cursor.getColumnIndex("AkqStufeBez3")));
        if (cursor.getColumnIndex("AkqStufeBez4") > -1)
            setBez4(cursor.getString(cursor.getColumnIndex("AkqStufeBez4")));
        if (cursor.getColumnIndex("AkqStufeBez5") > -1)
            setBez5(cursor.getString(cursor.getColumnIndex("AkqStufeBez5")));
        if (cursor.getColumnIndex("AkqStufeBez6") > -1)
            setBez6(cursor.getString(cursor.getColumnIndex("AkqStufeBez6")));
        if (cursor.getColumnIndex("AkqStufeBez7") > -1)
            setBez7(cursor.getString(cursor.getColumnIndex("AkqStufeBez7")));
        if (cursor.getColumnIndex("AkqStufeBez8") > -1)
            setBez8(cursor.getString(cursor.getColumnIndex("AkqStufeBez8")));
        if (cursor.getColumnIndex("AkqStufeBez9") > -1)
            setBez9(cursor.getString(cursor.getColumnIndex("AkqStufeBez9")));
        // Any stored value other than 1 gives false.
        setInAngebotsverfolgung(cursor.getInt(cursor.getColumnIndex("InAngebotsverfolgung")) == 1);
        setZusage(cursor.getInt(cursor.getColumnIndex("Zusage")) == 1);
        setAngebot(cursor.getInt(cursor.getColumnIndex("Angebot")) == 1);
        setAbsage(cursor.getInt(cursor.getColumnIndex("Absage")) == 1);
        setNachfragen(cursor.getInt(cursor.getColumnIndex("Nachfragen")) == 1);
        setOffenVerAkt(cursor.getInt(cursor.getColumnIndex("OffenVerAkt")) == 1);
        setPlanProzent(cursor.getInt(cursor.getColumnIndex("PlanProzent")));
        setFixWahrscheinlichkeit(cursor.getInt(cursor.getColumnIndex("FixWahrscheinlichkeit")) == 1);

        // Returns this same object, so a caller can create and fill it in one expression.
        return this;
    }

    @Override
    public JSONObject toJSONObject() throws Exception {

        return null;
    }

    @Override
    public ApiModel initWithJSON(Object jsonObject) throws Exception {

        // Only a Jackson JsonNode is accepted. Any other input, including null, fails the
        // instanceof test and ends in the JSONException below.
        if (jsonObject instanceof JsonNode) {

            JsonNode json = ((JsonNode) jsonObject);

            // findValue searches the whole tree and returns null when the name is absent, so a
            // missing ID ends the call with a NullPointerException.
            setId(json.findValue("ID").asInt());
            // has checks only for a direct field named Type. When that field is absent, the type
            // set earlier stays as it was.
            if (json.has("Type")) {
                setType(json.findValue("Type").asText());
            }

            // For an entry that isTypeDelete reports as a delete, only the id and type are taken,
            // and all other fields keep their values.
            if (!isTypeDelete()) {
                // Name fields are optional and left untouched when missing. asText turns a
                // non-text node into its text form, so a number 3 becomes "3".
                if (json.findValue("AkqStufeBez") != null) setBez(json.findValue("AkqStufeBez").asText());
                if (json.findValue("AkqStufeBez1") != null) setBez1(json.findValue("AkqStufeBez1").asText());
                if (json.findValue("AkqStufeBez2") != null) setBez2(json.findValue("AkqStufeBez2").asText());
                if (json.findValue("AkqStufeBez3") != null) setBez3(json.findValue("AkqStufeBez3").asText());
                if (json.findValue("AkqStufeBez4") != null) setBez4(json.findValue("AkqStufeBez4").asText());
                if (json.findValue("AkqStufeBez5") != null) setBez5(json.findValue("AkqStufeBez5").asText());
                if (json.findValue("AkqStufeBez6") != null) setBez6(json.findValue("AkqStufeBez6").asText());
                if (json.findValue("AkqStufeBez7") != null) setBez7(json.findValue("AkqStufeBez7").asText());
                if (json.findValue("AkqStufeBez8") != null) setBez8(json.findValue("AkqStufeBez8").asText());
                if (json.findValue("AkqStufeBez9") != null) setBez9(json.findValue("AkqStufeBez9").asText());
                // The flags and PlanProzent have no null check, so the JSON must carry each of
                // them or the call ends with a NullPointerException. asBoolean gives false for a
                // value it cannot convert, and asInt gives 0 for a non-numeric one.
                setInAngebotsverfolgung(json.findValue("InAngebotsverfolgung").asBoolean());
                setAngebot(json.findValue("Angebot").asBoolean());
                setAbsage(json.findValue("Absage").asBoolean());
                setNachfragen(json.findValue("Nachfragen").asBoolean());
                setOffenVerAkt(json.findValue("OffenVerAkt").asBoolean());
                setZusage(json.findValue("Zusage").asBoolean());
                setPlanProzent(json.findValue("PlanProzent").asInt());
                setFixWahrscheinlichkeit(json.findValue("FixWahrscheinlichkeit").asBoolean());
            }

            return this;

        } else {

            // The message names the class, which reads as "No JSONObject found for AkquiseStufe!".
            throw new JSONException("No JSONObject found for " + AkquiseStufe.class.getSimpleName() + "!");
        }
    }

    @Override
    public String getText(Context context) {

        // Entries marked for offer tracking get the akquisestufe_angebotsverfolung string resource
        // appended in brackets. A stage named Offen with that label L renders as "Offen (L)".
        if (isInAngebotsverfolgung()) {

            return String.format("%s (%s)", getLocalizedBez(context), context.getString(R.string.akquisestufe_angebotsverfolung));
        }

        return getLocalizedBez(context);
    }

    @Override
    public boolean isSelectable() {
        // Returns true for every stage, so no entry is excluded from selection.
        return true;
    }
}
