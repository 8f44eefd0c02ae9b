/*
 * Holds an outgoing message (sender id, recipient fields, subject, body, send time, deadline,
 * reply flag and history id) and turns it into a JSONObject for sending. Public setters fill the
 * fields. The private getters are read only by toJSONObject, so toJSONObject is the only way this
 * class exposes its data.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import de.solroza.advantextab_920.api.model.ApiModel;

import java.util.Date;

import org.json.JSONObject;

public class Message extends SolrozaModel {

    private int vonUserID;
    private String an;
    private String anInfo;
    private String betreff;
    private String body;
    private Date gesendetAm;
    private Date deadline;
    private boolean erwarteAntwort;
    private int HistoryID;

    private int getVonUserID() {
        return vonUserID;
    }

    public void setVonUserID(int vonUserID) {
        this.vonUserID = vonUserID;
    }

    private String getAn() {
        return an;
    }

    public void setAn(String an) {
        this.an = an;
    }

    private String getAnInfo() {
        return anInfo;
    }

    public void setAnInfo(String anInfo) {
        this.anInfo = anInfo;
    }

    private String getBetreff() {
        return betreff;
    }

    public void setBetreff(String betreff) {
        this.betreff = betreff;
    }

    private String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    private Date getGesendetAm() {
        return gesendetAm;
    }

    public void setGesendetAm(Date gesendetAm) {
        this.gesendetAm = gesendetAm;
    }

    private Date getDeadline() {
        return deadline;
    }

    public void setDeadline(Date deadline) {
        this.deadline = deadline;
    }

    private boolean getErwarteAntwort() {
        return erwarteAntwort;
    }

    public void setErwarteAntwort(boolean erwarteAntwort) {
        this.erwarteAntwort = erwarteAntwort;
    }

    private int getHistoryID() {
        return HistoryID;
    }

    public void setHistoryID(int historyID) {
        HistoryID = historyID;
    }

    @Override
    public String getTableNameForDAO() {
        return "MESSAGE";
    }

    @Override
    public ContentValues toContentValues() {

        ContentValues contentValues = new ContentValues();
        return contentValues;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {
        return null;
    }

    @Override
    public ApiModel initWithJSON(Object object) throws Exception {
        return null;
    }

    @Override
    public JSONObject toJSONObject() throws Exception {
        JSONObject jsonObject = new JSONObject();
        // putOpt skips a key whose value is null, so unset string fields such as An or Body are
        // left out of the JSON rather than written as null; the int and boolean fields are always
        // present, defaulting to 0 and false.
        jsonObject.putOpt("VonUserID", getVonUserID());
        jsonObject.putOpt("An", getAn());
        jsonObject.putOpt("AnInfo", getAnInfo());
        jsonObject.putOpt("Betreff", getBetreff());
        jsonObject.putOpt("Body", getBody());
        // GesendetAm is sent as epoch milliseconds, so gesendetAm must be set before this call
        // because getTime is invoked on it directly.
        jsonObject.putOpt("GesendetAm", getGesendetAm().getTime());
        // A missing deadline is replaced by the epoch (time 0) and stored back through
        // setDeadline. After the first call the object itself carries that date, and Deadline is
        // always written, as 0 in that case.
        if (getDeadline() == null) {
            Date date = new Date();
            date.setTime(0);
            setDeadline(date);


        }
        jsonObject.putOpt("Deadline", getDeadline().getTime());
        jsonObject.putOpt("ErwarteAntwort", getErwarteAntwort());
        jsonObject.putOpt("HistoryID", getHistoryID());

        return jsonObject;
    }
}
