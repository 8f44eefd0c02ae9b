/*
 * Wraps a cursor so that lookups of the column "_id", the name Android's CursorAdapter requires,
 * resolve to this database's ID column; other names pass through unchanged.
 */
package de.solroza.advantextab_920.data.dao;

import android.database.Cursor;
import android.database.CursorWrapper;

public class SolrozaCursor extends CursorWrapper {

	public SolrozaCursor(Cursor cursor) {
		super(cursor);
	}
	
	@Override
	public int getColumnIndexOrThrow(String columnName) {
		return super.getColumnIndexOrThrow("_id".equals(columnName) ? "ID" : columnName);
	};
	
	@Override
	public int getColumnIndex(String columnName) {
		return super.getColumnIndex("_id".equals(columnName) ? "ID" : columnName);
	};

}
