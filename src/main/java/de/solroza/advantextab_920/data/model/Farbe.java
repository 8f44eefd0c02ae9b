/*
 * Maps a Farbe record between the "FARBE" SQLite table and a JSON node, and offers it as a spinner
 * entry. A record is only an ID and a name in ten variants. No read or write timestamps are stored
 * or read here, only ID and the columns FarbeBez and FarbeBez1 to FarbeBez9. As a SpinnerItem,
 * each entry is selectable, and its label comes from getLocalizedBez for the given context.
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

public class Farbe extends LocalizableModel implements SpinnerItem {

  @Override
  public String getTableNameForDAO() {
    return "FARBE";
  }

  @Override
  public ContentValues toContentValues() {
    // Writes only ID and the ten name columns. Null names are written as null and overwrite stored
    // values.
    ContentValues contentValues = new ContentValues();
    contentValues.put("ID", getId());
    contentValues.put("FarbeBez", getBez());
    contentValues.put("FarbeBez1", getBez1());
    contentValues.put("FarbeBez2", getBez2());
    contentValues.put("FarbeBez3", getBez3());
    contentValues.put("FarbeBez4", getBez4());
    contentValues.put("FarbeBez5", getBez5());
    contentValues.put("FarbeBez6", getBez6());
    contentValues.put("FarbeBez7", getBez7());
    contentValues.put("FarbeBez8", getBez8());
    contentValues.put("FarbeBez9", getBez9());

    return contentValues;
  }

  @Override
  public JSONObject toJSONObject() {
    return null;
  }

  @Override
  public SolrozaModel initWithCursor(Cursor cursor) {
    setId(cursor.getInt(cursor.getColumnIndex("ID")));
    // Each name is read only if the cursor contains its column, because getColumnIndex gives -1
    // otherwise. A query may select just the name columns it needs, and the other fields stay
    // unchanged. ID has no check and must always be selected.
    if (cursor.getColumnIndex("FarbeBez") > -1) {
      setBez(cursor.getString(cursor.getColumnIndex("FarbeBez")));
    }
    if (cursor.getColumnIndex("FarbeBez1") > -1) {
      setBez1(cursor.getString(cursor.getColumnIndex("FarbeBez1")));
    }
    if (cursor.getColumnIndex("FarbeBez2") > -1) {
      setBez2(cursor.getString(cursor.getColumnIndex("FarbeBez2")));
    }
    if (cursor.getColumnIndex("FarbeBez3") > -1) {
      setBez3(cursor.getString(cursor.getColumnIndex("FarbeBez3")));
    }
    if (cursor.getColumnIndex("FarbeBez4") > -1) {
      setBez4(cursor.getString(cursor.getColumnIndex("FarbeBez4")));
    }
    if (cursor.getColumnIndex("FarbeBez5") > -1) {
      setBez5(cursor.getString(cursor.getColumnIndex("FarbeBez5")));
    }
    if (cursor.getColumnIndex("FarbeBez6") > -1) {
      setBez6(cursor.getString(cursor.getColumnIndex("FarbeBez6")));
    }
    if (cursor.getColumnIndex("FarbeBez7") > -1) {
      setBez7(cursor.getString(cursor.getColumnIndex("FarbeBez7")));
    }
    if (cursor.getColumnIndex("FarbeBez8") > -1) {
      setBez8(cursor.getString(cursor.getColumnIndex("FarbeBez8")));
    }
    if (cursor.getColumnIndex("FarbeBez9") > -1) {
      setBez9(cursor.getString(cursor.getColumnIndex("FarbeBez9")));
    }

    return this;
  }

  @Override
  public ApiModel initWithJSON(Object obj) throws Exception {
    if (obj instanceof JsonNode) {
      JsonNode jsonNode = (JsonNode) obj;
      // ID is required and Type is optional. For a delete record only these two are read. Each
      // name key is taken from the first match findValue finds in this node or its descendants. A
      // key found nowhere leaves that name unchanged.
      setId(jsonNode.findValue("ID").asInt());
      if (jsonNode.has("Type")) {
        setType(jsonNode.findValue("Type").asText());
      }
      if (!isTypeDelete()) {
        if (jsonNode.findValue("FarbeBez") != null) {
          setBez(jsonNode.findValue("FarbeBez").asText());
        }
        if (jsonNode.findValue("FarbeBez1") != null) {
          setBez1(jsonNode.findValue("FarbeBez1").asText());
        }
        if (jsonNode.findValue("FarbeBez2") != null) {
          setBez2(jsonNode.findValue("FarbeBez2").asText());
        }
        if (jsonNode.findValue("FarbeBez3") != null) {
          setBez3(jsonNode.findValue("FarbeBez3").asText());
        }
        if (jsonNode.findValue("FarbeBez4") != null) {
          setBez4(jsonNode.findValue("FarbeBez4").asText());
        }
        if (jsonNode.findValue("FarbeBez5") != null) {
          setBez5(jsonNode.findValue("FarbeBez5").asText());
        }
        if (jsonNode.findValue("FarbeBez6") != null) {
          setBez6(jsonNode.findValue("FarbeBez6").asText());
        }
        if (jsonNode.findValue("FarbeBez7") != null) {
          setBez7(jsonNode.findValue("FarbeBez7").asText());
        }
        if (jsonNode.findValue("FarbeBez8") != null) {
          setBez8(jsonNode.findValue("FarbeBez8").asText());
        }
        if (jsonNode.findValue("FarbeBez9") != null) {
          setBez9(jsonNode.findValue("FarbeBez9").asText());
        }
      }
    } else {
      throw new JSONException("No JSONObject found for Farbe!");
    }

    return this;
  }

  @Override
  public String getText(Context context) {
    // The label is chosen by getLocalizedBez for the given context rather than read from one fixed
    // name field.
    return getLocalizedBez(context);
  }

  @Override
  public boolean isSelectable() {
    // No Farbe entry is disabled in a spinner.
    return true;
  }
}
