/*
 * Maps an address type with a base name and nine further names between table ADRART, Jackson JSON
 * input and a spinner entry. The names go to columns AdrartBez through AdrartBez9. The spinner
 * text is the inherited localized name for the given context. Reading from the cursor and from
 * JSON both skip names that are absent, so earlier values survive.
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

/**
 * Adressart, gespeichert in der Tabelle ADRART.
 */
public class AdressArt extends LocalizableModel implements SpinnerItem {

	@Override
	public String getTableNameForDAO() {
		return "ADRART";
	}

	@Override
	public ContentValues toContentValues() {
		final ContentValues v = new ContentValues();
		v.put("ID", getId());
		// Timestamps are stored as seconds and multiplied by 1000L again in initWithCursor, which
		// drops any sub-second part.
		v.put("LeseZeitstempel", getLeseZeitstempel() / 1000);
		v.put("SchreibZeitstempel", getSchreibZeitstempel() / 1000);
		v.put("AdrartBez", getBez());
		v.put("AdrartBez1", getBez1());
		v.put("AdrartBez2", getBez2());
		v.put("AdrartBez3", getBez3());
		v.put("AdrartBez4", getBez4());
		v.put("AdrartBez5", getBez5());
		v.put("AdrartBez6", getBez6());
		v.put("AdrartBez7", getBez7());
		v.put("AdrartBez8", getBez8());
		v.put("AdrartBez9", getBez9());
		return v;
	}

	@Override
	public SolrozaModel initWithCursor(Cursor cursor) {

		setId(cursor.getInt(cursor.getColumnIndex("ID")));
		setLeseZeitstempel(cursor.getLong(cursor.getColumnIndex("LeseZeitstempel")) * 1000L);
		setSchreibZeitstempel(cursor.getLong(cursor.getColumnIndex("SchreibZeitstempel")) * 1000L);

		// getColumnIndex returns -1 for a column not in the cursor's projection; that name is then
		// left unchanged, so a query selecting only some name columns still works.
		int index = cursor.getColumnIndex("AdrartBez");
		if (index > -1) {
			setBez(cursor.getString(index));
		}
		index = cursor.getColumnIndex("AdrartBez1");
		if (index > -1) {
			setBez1(cursor.getString(index));
		}
		index = cursor.getColumnIndex("AdrartBez2");
		if (index > -1) {
			setBez2(cursor.getString(index));
		}
		index = cursor.getColumnIndex("AdrartBez3");
		if (index > -1) {
			setBez3(cursor.getString(index));
		}
		index = cursor.getColumnIndex("AdrartBez4");
		if (index > -1) {
			setBez4(cursor.getString(index));
		}
		index = cursor.getColumnIndex("AdrartBez5");
		if (index > -1) {
			setBez5(cursor.getString(index));
		}
		index = cursor.getColumnIndex("AdrartBez6");
		if (index > -1) {
			setBez6(cursor.getString(index));
		}
		index = cursor.getColumnIndex("AdrartBez7");
		if (index > -1) {
			setBez7(cursor.getString(index));
		}
		index = cursor.getColumnIndex("AdrartBez8");
		if (index > -1) {
			setBez8(cursor.getString(index));
		}
		index = cursor.getColumnIndex("AdrartBez9");
		if (index > -1) {
			setBez9(cursor.getString(index));
		}

		return this;
	}

	@Override
	public ApiModel initWithJSON(Object json) throws Exception {
		if (!(json instanceof JsonNode)) {
			throw new JSONException("No JSONObject found for AdressArt!");
		}

		JsonNode root = (JsonNode) json;
		// findValue searches nested nodes as well; a JSON without any ID key makes asInt throw
		// NullPointerException.
		setId(root.findValue("ID").asInt());
		if (root.has("Type")) {
			setType(root.findValue("Type").asText());
		}

		// Delete-type records set only ID and Type; the names keep their previous values.
		if (!isTypeDelete()) {
			// findValue returns null only when the key is absent anywhere in the tree; a key
			// present with JSON null passes, and Jackson's asText on a null node yields the text
			// "null".
			if (root.findValue("AdrartBez") != null) {
				setBez(root.findValue("AdrartBez").asText());
			}
			if (root.findValue("AdrartBez1") != null) {
				setBez1(root.findValue("AdrartBez1").asText());
			}
			if (root.findValue("AdrartBez2") != null) {
				setBez2(root.findValue("AdrartBez2").asText());
			}
			if (root.findValue("AdrartBez3") != null) {
				setBez3(root.findValue("AdrartBez3").asText());
			}
			if (root.findValue("AdrartBez4") != null) {
				setBez4(root.findValue("AdrartBez4").asText());
			}
			if (root.findValue("AdrartBez5") != null) {
				setBez5(root.findValue("AdrartBez5").asText());
			}
			if (root.findValue("AdrartBez6") != null) {
				setBez6(root.findValue("AdrartBez6").asText());
			}
			if (root.findValue("AdrartBez7") != null) {
				setBez7(root.findValue("AdrartBez7").asText());
			}
			if (root.findValue("AdrartBez8") != null) {
				setBez8(root.findValue("AdrartBez8").asText());
			}
			if (root.findValue("AdrartBez9") != null) {
				setBez9(root.findValue("AdrartBez9").asText());
			}
		}
		return this;
	}

	@Override
	public JSONObject toJSONObject() throws Exception {
		// nicht implementiert
		return null;
	}

	@Override
	public boolean isSelectable() {
		// Returns true for every instance, so each address type is offered as a choice.
		return true;
	}

	@Override
	public String getText(Context context) {
		// The spinner shows getLocalizedBez for the context, which picks among the stored names.
		return getLocalizedBez(context);
	}
}
