/*
 * Represents a norm entry with an id and a label, used both as a bullet-list line and as a spinner
 * item. The label is read from a NormenBez field when present and from Bez otherwise, in JSON and
 * in cursor rows alike. The column it is written to is chosen by the constructor argument, so the
 * same class can read and write tables whose label column has either name.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.api.model.ApiModel;
import de.solroza.advantextab_920.ui.model.BulletListText;
import de.solroza.advantextab_920.ui.model.SpinnerItem;

import org.json.JSONException;
import org.json.JSONObject;

public class Normen extends SolrozaModel implements BulletListText, SpinnerItem {
    private String bezeichnung;
    /**
     * Column name under which toContentValues writes the label. It is fixed for each instance by
     * the constructor.
     */
    private String BezeichnungField;

    public Normen(String bezeichnungField) {
        BezeichnungField = bezeichnungField;
    }

    public String getBezeichnung() {
        return bezeichnung;
    }

    public void setBezeichnung(String bezeichnung) {
        this.bezeichnung = bezeichnung;
    }

    @Override
    public String getTableNameForDAO() {
        return "NORMEN";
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
            // Deletion records carry only ID and Type, so the label is read only for other types.
            // NormenBez takes precedence when both keys are present.
            if (!isTypeDelete()) {
                if (jsonData.has("NormenBez")) {
                    setBezeichnung(jsonData.findValue("NormenBez").asText());
                } else {
                    setBezeichnung(jsonData.findValue("Bez").asText());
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
        contentValues.put(BezeichnungField, getBezeichnung());

        return contentValues;
    }

    @Override
    public SolrozaModel initWithCursor(Cursor cursor) {
        setId(cursor.getInt(cursor.getColumnIndex("ID")));
        // getColumnIndex returns -1 when the cursor has no NormenBez column, which sends the read
        // to the Bez column instead.
        if (cursor.getColumnIndex("NormenBez") > -1) {
            setBezeichnung(cursor.getString(cursor.getColumnIndex("NormenBez")));
        } else {
            setBezeichnung(cursor.getString(cursor.getColumnIndex("Bez")));
        }

        return this;
    }

    @Override
    public String getBullitListText() {
        return getBezeichnung();
    }

    @Override
    public String getText(Context context) {
        return getBezeichnung();
    }

    @Override
    public boolean isSelectable() {
        return true;
    }
}
