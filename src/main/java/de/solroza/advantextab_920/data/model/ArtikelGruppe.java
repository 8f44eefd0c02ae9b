/*
 * Maps an article group, which has only an ID and up to ten localized descriptions, between an API
 * JSON node, a row of table ARTGRU and this object, and offers it as a spinner entry. The
 * descriptions live in LocalizableModel and use the key ArtGruBez plus ArtGruBez1 to ArtGruBez9;
 * the same ten keys appear in the JSON reader, the cursor reader and toContentValues, so they must
 * be changed together. The spinner label comes from getLocalizedBez for the given context, and
 * every group can be selected.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.api.model.ApiModel;
import de.solroza.advantextab_920.ui.model.SpinnerItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ArtikelGruppe extends LocalizableModel implements SpinnerItem {

    //region SolrozaModel implementation
    @Override
    public String getTableNameForDAO() {
        return "ARTGRU";
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();

        // Every description column is written, null ones included, so saving a group filled from a
        // partial payload stores NULL for each description it never received.
        cv.put("ID", getId());
        cv.put("ArtGruBez", getBez());
        cv.put("ArtGruBez1", getBez1());
        cv.put("ArtGruBez2", getBez2());
        cv.put("ArtGruBez3", getBez3());
        cv.put("ArtGruBez4", getBez4());
        cv.put("ArtGruBez5", getBez5());
        cv.put("ArtGruBez6", getBez6());
        cv.put("ArtGruBez7", getBez7());
        cv.put("ArtGruBez8", getBez8());
        cv.put("ArtGruBez9", getBez9());
        return cv;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor c) {
        // Only ID is required in the cursor; each description column is read only when the
        // projection includes it.
        setId(c.getInt(c.getColumnIndex("ID")));
        if(c.getColumnIndex("ArtGruBez") > -1) setBez(c.getString(c.getColumnIndex("ArtGruBez")));
        if(c.getColumnIndex("ArtGruBez1") > -1) setBez1(c.getString(c.getColumnIndex("ArtGruBez1")));
        if(c.getColumnIndex("ArtGruBez2") > -1) setBez2(c.getString(c.getColumnIndex("ArtGruBez2")));
        if(c.getColumnIndex("ArtGruBez3") > -1) setBez3(c.getString(c.getColumnIndex("ArtGruBez3")));
        if(c.getColumnIndex("ArtGruBez4") > -1) setBez4(c.getString(c.getColumnIndex("ArtGruBez4")));
        if(c.getColumnIndex("ArtGruBez5") > -1) setBez5(c.getString(c.getColumnIndex("ArtGruBez5")));
        if(c.getColumnIndex("ArtGruBez6") > -1) setBez6(c.getString(c.getColumnIndex("ArtGruBez6")));
        if(c.getColumnIndex("ArtGruBez7") > -1) setBez7(c.getString(c.getColumnIndex("ArtGruBez7")));
        if(c.getColumnIndex("ArtGruBez8") > -1) setBez8(c.getString(c.getColumnIndex("ArtGruBez8")));
        if(c.getColumnIndex("ArtGruBez9") > -1) setBez9(c.getString(c.getColumnIndex("ArtGruBez9")));
        return this;
    }

    @Override
    public JSONObject toJSONObject() {
        return null;
    }

    @Override
    public ApiModel initWithJSON(Object object) throws Exception {
        if(object instanceof JsonNode) {
            JsonNode jsonNode = (JsonNode) object;
            // ID is required; Type is optional and, when it marks a delete, no description is
            // read.
            setId(jsonNode.findValue("ID").asInt());
            if(jsonNode.has("Type")){
                setType(jsonNode.findValue("Type").asText());
            }
            if (!isTypeDelete()) {
                // Descriptions missing from the payload are skipped, leaving whatever value the
                // field already had.
                if(jsonNode.findValue("ArtGruBez") != null) setBez(jsonNode.findValue("ArtGruBez").asText());
                if(jsonNode.findValue("ArtGruBez1") != null) setBez1(jsonNode.findValue("ArtGruBez1").asText());
                if(jsonNode.findValue("ArtGruBez2") != null) setBez2(jsonNode.findValue("ArtGruBez2").asText());
                if(jsonNode.findValue("ArtGruBez3") != null) setBez3(jsonNode.findValue("ArtGruBez3").asText());
                if(jsonNode.findValue("ArtGruBez4") != null) setBez4(jsonNode.findValue("ArtGruBez4").asText());
                if(jsonNode.findValue("ArtGruBez5") != null) setBez5(jsonNode.findValue("ArtGruBez5").asText());
                if(jsonNode.findValue("ArtGruBez6") != null) setBez6(jsonNode.findValue("ArtGruBez6").asText());
                if(jsonNode.findValue("ArtGruBez7") != null) setBez7(jsonNode.findValue("ArtGruBez7").asText());
                if(jsonNode.findValue("ArtGruBez8") != null) setBez8(jsonNode.findValue("ArtGruBez8").asText());
                if(jsonNode.findValue("ArtGruBez9") != null) setBez9(jsonNode.findValue("ArtGruBez9").asText());
            }
            return this;
        }else {
            throw  new JSONException("No JSONObject found for Normen!");
        }
    }
    //endregion

    //region SpinnerItem implementation
    @Override
    public boolean isSelectable() {
        // Every group can be picked in a spinner; no entry is shown as disabled.
        return true;
    }

    @Override
    public String getText(Context context) {
        // The label is whichever description getLocalizedBez picks for the given context.
        return getLocalizedBez(context);
    }
    //endregion
}
