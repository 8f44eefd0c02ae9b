package de.solroza.advantextab_920.data.model;

import android.database.Cursor;

/**
 * Composite object built from the row of a query cursor.
 */
public abstract class SolrozaCompositeModel {
	/**
	 * @param cursor
	 *            the Cursor output
	 * @return this CompositeObject
	 */
	public abstract SolrozaCompositeModel initWithCursor(final Cursor cursor);
}
