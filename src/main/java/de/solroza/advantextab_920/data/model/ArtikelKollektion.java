/*
 * Maps an article collection between an API JSON node, a row of table ARTKOLL and this object, and
 * serves it as a selectable spinner entry. Apart from the ID it holds only the ten localized
 * descriptions from LocalizableModel, stored under ArtKollBez and ArtKollBez1 to ArtKollBez9.
 * initWithJSON and initWithCursor fill the object in place and return it, and toContentValues
 * gives the values for writing it back, so all three must keep the same keys.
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

public class ArtikelKollektion extends LocalizableModel implements SpinnerItem {

    //region SolrozaModel implementation
    @Override
    public boolean isSelectable() {
        // Every collection is offered as selectable.
        return true;
    }

    @Override
    public String getTableNameForDAO() {
        return "ARTKOLL";
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        // The ID is written along with the descriptions, so the row carries the same ID as the
        // object.
        cv.put("ID", getId());
        cv.put("ArtKollBez", getBez());
        cv.put("ArtKollBez1", getBez1());
        cv.put("ArtKollBez2", getBez2());
        cv.put("ArtKollBez3", getBez3());
        cv.put("ArtKollBez4", getBez4());
        cv.put("ArtKollBez5", getBez5());
        cv.put("ArtKollBez6", getBez6());
        cv.put("ArtKollBez7", getBez7());
        cv.put("ArtKollBez8", getBez8());
        cv.put("ArtKollBez9", getBez9());

        return cv;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor c) {
        // ID must be in the cursor; a description column absent from the query leaves that field
        // unchanged.
        setId(c.getInt(c.getColumnIndex("ID")));
        if(c.getColumnIndex("ArtKollBez") > -1) setBez(c.getString(c.getColumnIndex("ArtKollBez")));
        if(c.getColumnIndex("ArtKollBez1") > -1) setBez1(c.getString(c.getColumnIndex("ArtKollBez1")));
        if(c.getColumnIndex("ArtKollBez2") > -1) setBez2(c.getString(c.getColumnIndex("ArtKollBez2")));
        if(c.getColumnIndex("ArtKollBez3") > -1) setBez3(c.getString(c.getColumnIndex("ArtKollBez3")));
        if(c.getColumnIndex("ArtKollBez4") > -1) setBez4(c.getString(c.getColumnIndex("ArtKollBez4")));
        if(c.getColumnIndex("ArtKollBez5") > -1) setBez5(c.getString(c.getColumnIndex("ArtKollBez5")));
        if(c.getColumnIndex("ArtKollBez6") > -1) setBez6(c.getString(c.getColumnIndex("ArtKollBez6")));
        if(c.getColumnIndex("ArtKollBez7") > -1) setBez7(c.getString(c.getColumnIndex("ArtKollBez7")));
        if(c.getColumnIndex("ArtKollBez8") > -1) setBez8(c.getString(c.getColumnIndex("ArtKollBez8")));
        if(c.getColumnIndex("ArtKollBez9") > -1) setBez9(c.getString(c.getColumnIndex("ArtKollBez9")));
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

            // findValue also searches nested nodes, so the first ID found anywhere in the payload
            // is used.
            setId(jsonNode.findValue("ID").asInt());
            if(jsonNode.has("Type")){
                setType(jsonNode.findValue("Type").asText());
            }
            // Delete payloads stop here; only ID and, when given, Type are taken from them.
            if (!isTypeDelete()) {
                // Each description key is looked up twice, once for the null check and once for
                // the value; absent keys are skipped.
                if(jsonNode.findValue("ArtKollBez") != null) setBez(jsonNode.findValue("ArtKollBez").asText());
                if(jsonNode.findValue("ArtKollBez1") != null) setBez1(jsonNode.findValue("ArtKollBez1").asText());
                if(jsonNode.findValue("ArtKollBez2") != null) setBez2(jsonNode.findValue("ArtKollBez2").asText());
                if(jsonNode.findValue("ArtKollBez3") != null) setBez3(jsonNode.findValue("ArtKollBez3").asText());
                if(jsonNode.findValue("ArtKollBez4") != null) setBez4(jsonNode.findValue("ArtKollBez4").asText());
                if(jsonNode.findValue("ArtKollBez5") != null) setBez5(jsonNode.findValue("ArtKollBez5").asText());
                if(jsonNode.findValue("ArtKollBez6") != null) setBez6(jsonNode.findValue("ArtKollBez6").asText());
                if(jsonNode.findValue("ArtKollBez7") != null) setBez7(jsonNode.findValue("ArtKollBez7").asText());
                if(jsonNode.findValue("ArtKollBez8") != null) setBez8(jsonNode.findValue("ArtKollBez8").asText());
                if(jsonNode.findValue("ArtKollBez9") != null) setBez9(jsonNode.findValue("ArtKollBez9").asText());
            }
            return this;
        }else {
            throw  new JSONException("No JSONObject found for ArtikelKoll!");
        }
    }
    //endregion

    //region SpinnerItem implementation
    @Override
    public String getText(Context context) {
        // Label text for the spinner, picked by getLocalizedBez for the context passed in.
        return getLocalizedBez(context);
    }
    //endregion



}
