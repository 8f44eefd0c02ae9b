/*
 * Maps a FakFreq record, a name in ten variants plus a FakPerID value, between the "FAKFREQ"
 * SQLite table and a JSON node from the server. The LocalizableModel setters hold the ten names,
 * which are written to the column FakFreqBez and the columns FakFreqBez1 to FakFreqBez9.
 * Timestamps are kept in milliseconds in memory and in whole seconds in the table. toContentValues
 * and initWithCursor convert between the two.
 */
package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.fasterxml.jackson.databind.JsonNode;

import de.solroza.advantextab_920.api.model.ApiModel;

import org.json.JSONException;
import org.json.JSONObject;

public class FakFreq extends LocalizableModel {

  /**
   * Value of the FakPerID column and JSON key; it stays 0 until set.
   */
  private int mFakPerId;

  @Override
  public String getTableNameForDAO() {
    return "FAKFREQ";
  }

  public int getFakPerId() {
    return mFakPerId;
  }

  public void setFakPerId(int fakPerId) {
    mFakPerId = fakPerId;
  }

  @Override
  public ContentValues toContentValues() {
    // All ten name columns are written even when null, so a missing name overwrites a stored one
    // with null.
    ContentValues contentValues = new ContentValues();
    contentValues.put("ID", getId());
    contentValues.put("LeseZeitstempel", getLeseZeitstempel() / 1000);
    contentValues.put("SchreibZeitstempel", getSchreibZeitstempel() / 1000);
    contentValues.put("FakFreqBez", getBez());
    contentValues.put("FakFreqBez1", getBez1());
    contentValues.put("FakFreqBez2", getBez2());
    contentValues.put("FakFreqBez3", getBez3());
    contentValues.put("FakFreqBez4", getBez4());
    contentValues.put("FakFreqBez5", getBez5());
    contentValues.put("FakFreqBez6", getBez6());
    contentValues.put("FakFreqBez7", getBez7());
    contentValues.put("FakFreqBez8", getBez8());
    contentValues.put("FakFreqBez9", getBez9());
    contentValues.put("FakPerID", getFakPerId());

    return contentValues;
  }

  @Override
  public JSONObject toJSONObject() throws Exception {
    return null;
  }

  @Override
  public SolrozaModel initWithCursor(Cursor cursor) {
    // ID and both timestamps have no column check and must be in the cursor.
    setId(cursor.getInt(cursor.getColumnIndex("ID")));
    setLeseZeitstempel(cursor.getLong(cursor.getColumnIndex("LeseZeitstempel")) * 1000);
    setSchreibZeitstempel(cursor.getLong(cursor.getColumnIndex("SchreibZeitstempel")) * 1000);
    // getColumnIndex returns -1 for a column the query did not select. Each name is therefore read
    // only when its column is present, and an absent column leaves that field unchanged. FakPerID
    // has no such check and must be selected.
    if (cursor.getColumnIndex("FakFreqBez") > -1) {
      setBez(cursor.getString(cursor.getColumnIndex("FakFreqBez")));
    }
    if (cursor.getColumnIndex("FakFreqBez1") > -1) {
      setBez1(cursor.getString(cursor.getColumnIndex("FakFreqBez1")));
    }
    if (cursor.getColumnIndex("FakFreqBez2") > -1) {
      setBez2(cursor.getString(cursor.getColumnIndex("FakFreqBez2")));
    }
    if (cursor.getColumnIndex("FakFreqBez3") > -1) {
      setBez3(cursor.getString(cursor.getColumnIndex("FakFreqBez3")));
    }
    if (cursor.getColumnIndex("FakFreqBez4") > -1) {
      setBez4(cursor.getString(cursor.getColumnIndex("FakFreqBez4")));
    }
    if (cursor.getColumnIndex("FakFreqBez5") > -1) {
      setBez5(cursor.getString(cursor.getColumnIndex("FakFreqBez5")));
    }
    if (cursor.getColumnIndex("FakFreqBez6") > -1) {
      setBez6(cursor.getString(cursor.getColumnIndex("FakFreqBez6")));
    }
    if (cursor.getColumnIndex("FakFreqBez7") > -1) {
      setBez7(cursor.getString(cursor.getColumnIndex("FakFreqBez7")));
    }
    if (cursor.getColumnIndex("FakFreqBez8") > -1) {
      setBez8(cursor.getString(cursor.getColumnIndex("FakFreqBez8")));
    }
    if (cursor.getColumnIndex("FakFreqBez9") > -1) {
      setBez9(cursor.getString(cursor.getColumnIndex("FakFreqBez9")));
    }
    setFakPerId(cursor.getInt(cursor.getColumnIndex("FakPerID")));

    return this;
  }

  @Override
  public ApiModel initWithJSON(Object obj) throws Exception {
    if (obj instanceof JsonNode) {
      JsonNode jsonNode = (JsonNode) obj;
      // ID is required and Type is optional. For a delete record only these two are read.
      setId(jsonNode.findValue("ID").asInt());
      if (jsonNode.has("Type")) {
        setType(jsonNode.findValue("Type").asText());
      }
      if (!isTypeDelete()) {
        // FakPerID is checked with hasNonNull on this node only. The names are taken wherever
        // findValue first finds the key, searching this node and its descendants. A name key found
        // nowhere leaves that name unchanged.
        if (jsonNode.hasNonNull("FakPerID")) {
          setFakPerId(jsonNode.findValue("FakPerID").asInt());
        }
        if (jsonNode.findValue("FakFreqBez") != null) {
          setBez(jsonNode.findValue("FakFreqBez").asText());
        }
        if (jsonNode.findValue("FakFreqBez1") != null) {
          setBez1(jsonNode.findValue("FakFreqBez1").asText());
        }
        if (jsonNode.findValue("FakFreqBez2") != null) {
          setBez2(jsonNode.findValue("FakFreqBez2").asText());
        }
        if (jsonNode.findValue("FakFreqBez3") != null) {
          setBez3(jsonNode.findValue("FakFreqBez3").asText());
        }
        if (jsonNode.findValue("FakFreqBez4") != null) {
          setBez4(jsonNode.findValue("FakFreqBez4").asText());
        }
        if (jsonNode.findValue("FakFreqBez5") != null) {
          setBez5(jsonNode.findValue("FakFreqBez5").asText());
        }
        if (jsonNode.findValue("FakFreqBez6") != null) {
          setBez6(jsonNode.findValue("FakFreqBez6").asText());
        }
        if (jsonNode.findValue("FakFreqBez7") != null) {
          setBez7(jsonNode.findValue("FakFreqBez7").asText());
        }
        if (jsonNode.findValue("FakFreqBez8") != null) {
          setBez8(jsonNode.findValue("FakFreqBez8").asText());
        }
        if (jsonNode.findValue("FakFreqBez9") != null) {
          setBez9(jsonNode.findValue("FakFreqBez9").asText());
        }
      }
    } else {
      throw new JSONException("No JSONObject found for FakFreq!");
    }

    return this;
  }
}
