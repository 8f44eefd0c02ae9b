/*
 * Stores and looks up the available languages in the LANGUAGE table, where each row holds a name,
 * a description number and an ISO code. getLanguageByIso filters by ISO code with a WHERE clause
 * built by getWhereByIsoSQL, and getLanguages reads every row. Both rely on the inherited get,
 * with getNewModel producing the row objects.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Language;

import java.util.List;

public class LanguageDAO extends SolrozaDAO {
	
	public static final String TABLE_NAME = "LANGUAGE";
	
	public static final String COLUMN_NAME_LANGUAGE = "Language";
	public static final String COLUMN_NAME_BEZ_NUMBER = "BezNumber";
	public static final String COLUMN_NAME_ISO = "ISO";

	public LanguageDAO(Context context) {
		super(context);
	}
	
	@Override
	public SolrozaModel getNewModel() {
		return new Language();
	}
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Only delegates to the base implementation and adds no behavior of its own.
	 */
	@Override
	public boolean addOrUpdate(SolrozaModel model) throws SolrozaDAOException {
		return super.addOrUpdate(model);
	}
	
	public Language getLanguageByIso(String iso) throws SolrozaDAOException {
		List<SolrozaModel> languages = super.get(getWhereByIsoSQL(iso), null, null);
		
		// An unknown code gives null rather than an exception. If several rows share a code, the
		// first one returned wins.
		if(languages.isEmpty()) {
			return null;
		} else {
			return (Language) languages.get(0);
		}
	}
	
	public List<Language> getLanguages() throws SolrozaDAOException {
		List<SolrozaModel> models = super.get(null, null, null);
		
		// The raw cast relies on getNewModel yielding a Language object for every row.
		return (List) models;
	}
	
	public static String getCreateTableSQL() {
		StringBuffer sb = new StringBuffer();
		return sb.append("CREATE TABLE IF NOT EXISTS ")
				.append(TABLE_NAME)
				.append(" (")
				.append("ID")
				.append(" INT PRIMARY KEY NOT NULL,")
				.append("LeseZeitstempel")
				.append(" INT,")
				.append("SchreibZeitstempel")
				.append(" INT,")
				.append(COLUMN_NAME_LANGUAGE)
				.append(" TEXT,")
				.append(COLUMN_NAME_BEZ_NUMBER)
				.append(" TEXT,")
				.append(COLUMN_NAME_ISO)
				.append(" TEXT")
				.append(" )")
				.toString();
	}
	
	/**
	 * For iso "d'x" the clause is ISO == 'd''x'. A null iso is appended as the text null, which
	 * gives ISO == 'null'.
	 */
	private String getWhereByIsoSQL(String iso) {
		// quotes are doubled so the value cannot end the SQL string literal
		return new StringBuffer()
			.append(COLUMN_NAME_ISO) 
			.append(" == '") 
			.append(iso == null ? null : iso.replace("'", "''"))
			.append("'")
			.toString();
	}
}
