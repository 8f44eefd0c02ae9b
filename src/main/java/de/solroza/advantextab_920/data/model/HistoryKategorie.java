/*
 * Holds one history category record and moves it between three forms: a server JSON tree read by
 * initWithJSON, a local row in table HISTKAT written by toContentValues and read by
 * initWithCursor, and a spinner entry produced by getText and isSelectable. The JSON and cursor
 * paths fill the same setters, and the column keys that toContentValues writes are the keys
 * initWithCursor reads back, so renaming a column means changing both methods. Timestamps are held
 * in milliseconds in memory but stored in whole seconds. The ten localized labels live in the
 * inherited bez to bez9 slots and are chosen for display by the inherited getLocalizedBez.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.api.model.ApiModel;
import de.solroza.advantextab_920.ui.model.SpinnerItem;
import de.solroza.advantextab_920.util.MiscUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h3>HistoryKategorie</h3>
 * Ladungsträger der History-Kategorien.
 */
public class HistoryKategorie extends LocalizableModel implements SpinnerItem {

    public static final String STATUS_ACTIVE = "A";
    public static final String STATUS_INACTIVE = "I";

    /**
     * Kept as the raw string from the server or database, while only hintergrundfarbe has an int
     * conversion.
     */
    private String farbe;
    private String hintergrundfarbe;
    private int bereichID;
    private boolean interessent;
    private boolean autoAnlage;
    private boolean kunden;
    private boolean reklamation;
    private boolean auswahlBetreuer;
    private boolean auswahlVertreter;
    private boolean workflow;
    private boolean noDeleteHistory;
    private boolean noModifyHistory;

    private boolean besuch;
    private String status;
    private String betreffVorlage;

    /**
     * Plain ints that default to 0 on a new object, and initWithJSON leaves them unchanged when
     * the matching key is absent.
     */
    private int historyKanalID;
    private int historyRichtungID;
    private int historyVorgangID;

    private boolean artikel;
    private boolean produktanfrage;
    private boolean vorgangNeu;

    private boolean histKanReadOnly;
    private boolean histRichReadOnly;
    private boolean histVorgReadOnly;

    private int folgeHistKatID;

    public String getFarbe() {
        return farbe;
    }

    public void setFarbe(String farbe) {
        this.farbe = farbe;
    }

    public String getHintergrundfarbe() {
        return hintergrundfarbe;
    }

    /**
     * Converts the stored background color string to an int color through MiscUtils on each call,
     * without caching the result, so it follows the latest setHintergrundfarbe value.
     */
    public int getHintergrundfarbeInteger() {
        return MiscUtils.delphiColorToIntColor(hintergrundfarbe);
    }

    public void setHintergrundfarbe(String hintergrundfarbe) {
        this.hintergrundfarbe = hintergrundfarbe;
    }

    public int getBereichID() {
        return bereichID;
    }

    public void setBereichID(int bereichID) {
        this.bereichID = bereichID;
    }

    public boolean isInteressent() {
        return interessent;
    }

    public void setInteressent(boolean interessent) {
        this.interessent = interessent;
    }

    public boolean isAutoAnlage() {
        return autoAnlage;
    }

    public void setAutoAnlage(boolean autoAnlage) {
        this.autoAnlage = autoAnlage;
    }

    public boolean isKunden() {
        return kunden;
    }

    public void setKunden(boolean kunden) {
        this.kunden = kunden;
    }

    public boolean isReklamation() {
        return reklamation;
    }

    public void setReklamation(boolean reklamation) {
        this.reklamation = reklamation;
    }

    public boolean isAuswahlBetreuer() {
        return auswahlBetreuer;
    }

    public void setAuswahlBetreuer(boolean auswahlBetreuer) {
        this.auswahlBetreuer = auswahlBetreuer;
    }

    public boolean isAuswahlVertreter() {
        return auswahlVertreter;
    }

    public void setAuswahlVertreter(boolean auswahlVertreter) {
        this.auswahlVertreter = auswahlVertreter;
    }

    public boolean isWorkflow() {
        return workflow;
    }

    public void setWorkflow(boolean workflow) {
        this.workflow = workflow;
    }

    public boolean isNoDeleteHistory() {
        return noDeleteHistory;
    }

    public void setNoDeleteHistory(boolean noDeleteHistory) {
        this.noDeleteHistory = noDeleteHistory;
    }

    public boolean isNoModifyHistory() {
        return noModifyHistory;
    }

    public void setNoModifyHistory(boolean noModifyHistory) {
        this.noModifyHistory = noModifyHistory;
    }

    public boolean isBesuch() {
        return besuch;
    }

    public void setBesuch(boolean besuch) {
        this.besuch = besuch;
    }

    @Override
    public String getText(Context context) {
        // Visit categories get the string resource history_category_visit appended in parentheses
        // after the localized label, for example "Label (visit-text)", while all others show the
        // plain label.
        return isBesuch() ? String.format("%s (%s)", getLocalizedBez(context), context.getString(R.string.history_category_visit)) : getLocalizedBez(context);
    }

    @Override
    public boolean isSelectable() {
        // Every category is offered as a selectable spinner entry, with no filtering by status.
        return true;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBetreffVorlage() {
        return betreffVorlage;
    }

    public void setBetreffVorlage(String betreffVorlage) {
        this.betreffVorlage = betreffVorlage;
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

    public boolean isArtikel() {
        return artikel;
    }

    public void setArtikel(boolean artikel) {
        this.artikel = artikel;
    }

    public boolean isProduktanfrage() {
        return produktanfrage;
    }

    public void setProduktanfrage(boolean produktanfrage) {
        this.produktanfrage = produktanfrage;
    }

    public boolean isVorgangNeu() {
        return vorgangNeu;
    }

    public void setVorgangNeu(boolean vorgangNeu) {
        this.vorgangNeu = vorgangNeu;
    }

    public boolean isHistKanReadOnly() {
        return histKanReadOnly;
    }

    public void setHistKanReadOnly(boolean histKanReadOnly) {
        this.histKanReadOnly = histKanReadOnly;
    }

    public boolean isHistRichReadOnly() {
        return histRichReadOnly;
    }

    public void setHistRichReadOnly(boolean histRichReadOnly) {
        this.histRichReadOnly = histRichReadOnly;
    }

    public boolean isHistVorgReadOnly() {
        return histVorgReadOnly;
    }

    public void setHistVorgReadOnly(boolean histVorgReadOnly) {
        this.histVorgReadOnly = histVorgReadOnly;
    }

    public int getFolgeHistKatID() {
        return folgeHistKatID;
    }

    public void setFolgeHistKatID(int folgeHistKatID) {
        this.folgeHistKatID = folgeHistKatID;
    }

    /**
     * ContentValues aus dem Model zurückgeben
     * @return ContentValues
     */
    @Override
    public ContentValues toContentValues() {
        // ContentValues stores booleans as true or false, which SQLite keeps as 1 or 0, and
        // initWithCursor depends on that when it tests each flag with == 1.
        ContentValues cv = new ContentValues();
        cv.put("ID", getId());
        // Divides by 1000 so the column holds whole seconds, and initWithCursor multiplies back.
        // For example 12_345 ms is stored as 12 and reads back as 12_000 ms, so the sub-second
        // part is lost on each round trip.
        cv.put("LeseZeitstempel", getLeseZeitstempel() / 1000);
        cv.put("SchreibZeitstempel", getSchreibZeitstempel() / 1000);
        cv.put("Besuch", isBesuch());
        cv.put("HistKatBez", getBez());
        cv.put("HistKatBez1", getBez1());
        cv.put("HistKatBez2", getBez2());
        cv.put("HistKatBez3", getBez3());
        cv.put("HistKatBez4", getBez4());
        cv.put("HistKatBez5", getBez5());
        cv.put("HistKatBez6", getBez6());
        cv.put("HistKatBez7", getBez7());
        cv.put("HistKatBez8", getBez8());
        cv.put("HistKatBez9", getBez9());
        cv.put("HistKanID", getHistoryKanalID());
        cv.put("HistRichID", getHistoryRichtungID());
        cv.put("HistVorgID", getHistoryVorgangID());
        cv.put("BetreffVorlage", getBetreffVorlage());
        cv.put("Status", getStatus());
        cv.put("Artikel", isArtikel());
        cv.put("AuswahlBetreuer", isAuswahlBetreuer());
        cv.put("AuswahlVertreter", isAuswahlVertreter());
        cv.put("AutoAnlage", isAutoAnlage());
        cv.put("BereichID", getBereichID());
        // The key here is "HintergrundFarbe" with a capital F. It must stay spelled exactly like
        // the key initWithCursor reads and the key initWithJSON looks up.
        cv.put("Farbe", getFarbe());
        cv.put("HintergrundFarbe", getHintergrundfarbe());
        cv.put("HistKanReadOnly", isHistKanReadOnly());
        cv.put("HistRichReadOnly", isHistRichReadOnly());
        cv.put("HistVorgReadOnly", isHistVorgReadOnly());
        cv.put("Interessent", isInteressent());
        cv.put("Kunden", isKunden());
        cv.put("NoDeleteHistory", isNoDeleteHistory());
        cv.put("NoModifyHistory", isNoModifyHistory());
        cv.put("Produktanfrage", isProduktanfrage());
        cv.put("Reklamation", isReklamation());
        cv.put("VorgangNeu", isVorgangNeu());
        cv.put("Workflow", isWorkflow());
        cv.put("FolgeHistKatID", getFolgeHistKatID());
        return cv;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor c) {

        // Every column outside the HistKatBez group is read without an index check, so the query
        // must select all of them. A missing column gives index -1, and the getter then fails.
        setId(c.getInt(c.getColumnIndex("ID")));
        setLeseZeitstempel(c.getLong(c.getColumnIndex("LeseZeitstempel")) * 1000);
        setSchreibZeitstempel(c.getLong(c.getColumnIndex("SchreibZeitstempel")) * 1000);

        // Any stored value other than 1 reads as false, and the same holds for each boolean flag
        // below.
        setBesuch(c.getInt(c.getColumnIndex("Besuch")) == 1);
        setHistoryKanalID(c.getInt(c.getColumnIndex("HistKanID")));
        setHistoryRichtungID(c.getInt(c.getColumnIndex("HistRichID")));
        setHistoryVorgangID(c.getInt(c.getColumnIndex("HistVorgID")));
        setBetreffVorlage(c.getString(c.getColumnIndex("BetreffVorlage")));
        setStatus(c.getString(c.getColumnIndex("Status")));
        // The label columns are read only when the query selects them. Otherwise the earlier label
        // values on this object are kept.
        if (c.getColumnIndex("HistKatBez") > -1) {
            setBez(c.getString(c.getColumnIndex("HistKatBez")));
        }
        if (c.getColumnIndex("HistKatBez1") > -1) {
            setBez1(c.getString(c.getColumnIndex("HistKatBez1")));
        }
        if (c.getColumnIndex("HistKatBez2") > -1) {
            setBez2(c.getString(c.getColumnIndex("HistKatBez2")));
        }
        if (c.getColumnIndex("HistKatBez3") > -1) {
            setBez3(c.getString(c.getColumnIndex("HistKatBez3")));
        }
        if (c.getColumnIndex("HistKatBez4") > -1) {
            setBez4(c.getString(c.getColumnIndex("HistKatBez4")));
        }
        if (c.getColumnIndex("HistKatBez5") > -1) {
            setBez5(c.getString(c.getColumnIndex("HistKatBez5")));
        }
        if (c.getColumnIndex("HistKatBez6") > -1) {
            setBez6(c.getString(c.getColumnIndex("HistKatBez6")));
        }
        if (c.getColumnIndex("HistKatBez7") > -1) {
            setBez7(c.getString(c.getColumnIndex("HistKatBez7")));
        }
        if (c.getColumnIndex("HistKatBez8") > -1) {
            setBez8(c.getString(c.getColumnIndex("HistKatBez8")));
        }
        if (c.getColumnIndex("HistKatBez9") > -1) {
            setBez9(c.getString(c.getColumnIndex("HistKatBez9")));
        }
        // These flags follow the same rule as Besuch: only the value 1 counts as true.
        setArtikel(c.getInt(c.getColumnIndex("Artikel")) == 1);
        setAuswahlBetreuer(c.getInt(c.getColumnIndex("AuswahlBetreuer")) == 1);
        setAuswahlVertreter(c.getInt(c.getColumnIndex("AuswahlVertreter")) == 1);
        setBereichID(c.getInt(c.getColumnIndex("BereichID")));
        setFarbe(c.getString(c.getColumnIndex("Farbe")));
        setHintergrundfarbe(c.getString(c.getColumnIndex("HintergrundFarbe")));
        setHistKanReadOnly(c.getInt(c.getColumnIndex("HistKanReadOnly")) == 1);
        setHistRichReadOnly(c.getInt(c.getColumnIndex("HistRichReadOnly")) == 1);
        setHistVorgReadOnly(c.getInt(c.getColumnIndex("HistVorgReadOnly")) == 1);
        setInteressent(c.getInt(c.getColumnIndex("Interessent")) == 1);
        setKunden(c.getInt(c.getColumnIndex("Kunden")) == 1);
        setNoDeleteHistory(c.getInt(c.getColumnIndex("NoDeleteHistory")) == 1);
        setNoModifyHistory(c.getInt(c.getColumnIndex("NoModifyHistory")) == 1);
        setProduktanfrage(c.getInt(c.getColumnIndex("Produktanfrage")) == 1);
        setReklamation(c.getInt(c.getColumnIndex("Reklamation")) == 1);
        setVorgangNeu(c.getInt(c.getColumnIndex("VorgangNeu")) == 1);
        setWorkflow(c.getInt(c.getColumnIndex("Workflow")) == 1);
        setAutoAnlage(c.getInt(c.getColumnIndex("AutoAnlage")) == 1);
        setFolgeHistKatID(c.getInt(c.getColumnIndex("FolgeHistKatID")));

        return this;
    }

    @Override
    public ApiModel initWithJSON(Object jsonObject) throws Exception {
        if (jsonObject instanceof JsonNode) {
            JsonNode jsonNode = (JsonNode) jsonObject;
            // findValue searches the whole JSON tree and returns the first field with a matching
            // name, not only a direct child. The ID is read before the delete check because delete
            // records carry nothing else that is used.
            setId(jsonNode.findValue("ID").asInt());

            /** Check for type */
            if (jsonNode.has("Type")) setType(jsonNode.findValue("Type").asText());

            /** Don't initialize model if type is delete.
             *  In this case we have just an info, which id to delete */
            if (!isTypeDelete()) {

                // Besuch and Status are dereferenced with no null check, so every non-delete
                // record must contain them. A missing key makes findValue return null, and the
                // exception escapes through the throws clause.
                setBesuch(jsonNode.findValue("Besuch").asBoolean());
                setStatus(jsonNode.findValue("Status").asText());

                // The channel, direction and process ids are optional. When absent, the current
                // field value is kept, which is 0 on a fresh object.
                if (jsonNode.findValue("HistKanID") != null)
                    setHistoryKanalID(jsonNode.findValue("HistKanID").asInt());
                if (jsonNode.findValue("HistRichID") != null)
                    setHistoryRichtungID(jsonNode.findValue("HistRichID").asInt());

                if (jsonNode.findValue("HistVorgID") != null)
                    setHistoryVorgangID(jsonNode.findValue("HistVorgID").asInt());
                if (jsonNode.findValue("BetreffVorlage") != null)
                    setBetreffVorlage(jsonNode.findValue("BetreffVorlage").asText());

                // The labels are optional in the same way, so a partial update keeps the labels it
                // does not mention.
                if (jsonNode.findValue("HistKatBez") != null)
                    setBez(jsonNode.findValue("HistKatBez").asText());
                if (jsonNode.findValue("HistKatBez1") != null)
                    setBez1(jsonNode.findValue("HistKatBez1").asText());
                if (jsonNode.findValue("HistKatBez2") != null)
                    setBez2(jsonNode.findValue("HistKatBez2").asText());
                if (jsonNode.findValue("HistKatBez3") != null)
                    setBez3(jsonNode.findValue("HistKatBez3").asText());
                if (jsonNode.findValue("HistKatBez4") != null)
                    setBez4(jsonNode.findValue("HistKatBez4").asText());
                if (jsonNode.findValue("HistKatBez5") != null)
                    setBez5(jsonNode.findValue("HistKatBez5").asText());
                if (jsonNode.findValue("HistKatBez6") != null)
                    setBez6(jsonNode.findValue("HistKatBez6").asText());
                if (jsonNode.findValue("HistKatBez7") != null)
                    setBez7(jsonNode.findValue("HistKatBez7").asText());
                if (jsonNode.findValue("HistKatBez8") != null)
                    setBez8(jsonNode.findValue("HistKatBez8").asText());
                if (jsonNode.findValue("HistKatBez9") != null)
                    setBez9(jsonNode.findValue("HistKatBez9").asText());

                // These remaining keys are required with no null check, just like Besuch and
                // Status. asInt and asBoolean give 0 or false when the value cannot be converted.
                setArtikel(jsonNode.findValue("Artikel").asBoolean());
                setAuswahlBetreuer(jsonNode.findValue("AuswahlBetreuer").asBoolean());
                setAuswahlVertreter(jsonNode.findValue("AuswahlVertreter").asBoolean());
                setBereichID(jsonNode.findValue("BereichID").asInt());
                setFarbe(jsonNode.findValue("Farbe").asText());
                setHintergrundfarbe(jsonNode.findValue("HintergrundFarbe").asText());
                setHistKanReadOnly(jsonNode.findValue("HistKanReadOnly").asBoolean());
                setHistRichReadOnly(jsonNode.findValue("HistRichReadOnly").asBoolean());
                setHistVorgReadOnly(jsonNode.findValue("HistVorgReadOnly").asBoolean());
                setInteressent(jsonNode.findValue("Interessent").asBoolean());
                setKunden(jsonNode.findValue("Kunden").asBoolean());
                setNoDeleteHistory(jsonNode.findValue("NoDeleteHistory").asBoolean());
                setNoModifyHistory(jsonNode.findValue("NoModifyHistory").asBoolean());
                setProduktanfrage(jsonNode.findValue("Produktanfrage").asBoolean());
                setReklamation(jsonNode.findValue("Reklamation").asBoolean());
                setVorgangNeu(jsonNode.findValue("VorgangNeu").asBoolean());
                setWorkflow(jsonNode.findValue("Workflow").asBoolean());
                setAutoAnlage(jsonNode.findValue("AutoAnlage").asBoolean());
                setFolgeHistKatID(jsonNode.findValue("FolgeHistKatID").asInt());
            }

            // Delete records come back with only id and type set, and every other field keeps its
            // prior value.
            return this;

        } else {
            // Any input that is not a Jackson JsonNode, including null, is rejected here.
            throw new JSONException("No JSONObject found for HistoryKategorie!");
        }
    }

    @Override
    public String getTableNameForDAO() {
        // This is the table that the column keys in toContentValues and initWithCursor refer to.
        return "HISTKAT";
    }

    @Override
    public JSONObject toJSONObject() throws Exception {
        return null;
    }

}
