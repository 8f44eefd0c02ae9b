/*
 * Base for DAOs whose tables hold one description column per language slot. Subclasses name their
 * columns through the ten abstract getters. getLocalizedColumnNameBez asks LanguageManager for the
 * current description number and returns the matching column name for use in queries.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.app.i8n.LanguageManager;

public abstract class LocalizableDAO extends SolrozaDAO {

	public LocalizableDAO(Context context) {
		super(context);
	}

	protected abstract String getColumnNameBez();
	protected abstract String getColumnNameBez1();
	protected abstract String getColumnNameBez2();
	protected abstract String getColumnNameBez3();
	protected abstract String getColumnNameBez4();
	protected abstract String getColumnNameBez5();
	protected abstract String getColumnNameBez6();
	protected abstract String getColumnNameBez7();
	protected abstract String getColumnNameBez8();
	protected abstract String getColumnNameBez9();

	protected String getLocalizedColumnNameBez() {
		String bezNumber = LanguageManager.getInstance().getModelBezNumber(mContext);
		
		// The number is compared as text: "1" through "9" pick Bez1 to Bez9, and any other value,
		// such as "0" or "10", falls to the base Bez column. A null number would throw
		// NullPointerException from the string switch.
		switch(bezNumber) {
			case "1":
				return getColumnNameBez1();
			
			case "2":
				return getColumnNameBez2();
			case "3":
				return getColumnNameBez3();
			case "4":
				return getColumnNameBez4();
			case "5":
				return getColumnNameBez5();
			case "6":
				return getColumnNameBez6();
			case "7":
				return getColumnNameBez7();
			case "8":
				return getColumnNameBez8();
			case "9":
				return getColumnNameBez9();
			default:
				return getColumnNameBez();
		}
	}
	
}
