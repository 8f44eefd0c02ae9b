/*
 * Reads norm rows from NORMEN, either all of them or only those linked to one article through
 * ARTINORM, and defines the NORMEN creation SQL. It probes once whether the newer NormenBez column
 * exists and caches the result in its own static isNewBez. getNewModel and the full-list query
 * then both use NormenBez when it is present and Bez otherwise.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Artikel;
import de.solroza.advantextab_920.data.model.Normen;

import java.util.List;

public class NormenDAO extends SolrozaDAO {

	public static final String TABLE_NAME = "NORMEN";
	public static final String COLUMN_NAME_BEZEICHNUNG_OLD = "Bez";
	public static final String COLUMN_NAME_BEZEICHNUNG = "NormenBez";
	
	private static final String TAG = NormenDAO.class.getSimpleName();

	public NormenDAO(Context context) {
		super(context);
	}
	
	
	@Override
	public SolrozaModel getNewModel() {
		if(NewBezExists())
		{
			return new Normen(COLUMN_NAME_BEZEICHNUNG);
		}
		else
		{
			return new Normen(COLUMN_NAME_BEZEICHNUNG_OLD);
		}
	}

	public List<Normen> getNormen() throws SolrozaDAOException {
		List<Normen> norms = get(getRawQuerySql());
		return norms;
	}
	
	/**
	 * Uses the join query, which bypasses NewBezExists and has no ORDER BY, so rows come in
	 * whatever order the database returns them.
	 */
	public List<Normen> getNormenForArtikel(Artikel artikel) throws SolrozaDAOException {
		List<Normen> norms = get(getRawQueryJoinSQL(artikel));
		return norms;
	}

	public boolean add(Normen norm) throws SolrozaDAOException {
		return super.addOrUpdate(norm);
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
				.append(COLUMN_NAME_BEZEICHNUNG_OLD)
				.append(" TEXT,")
				.append(COLUMN_NAME_BEZEICHNUNG)
				.append(" TEXT")
				.append(" )")
				.toString();
	}

	
	/**
	 * Static and shared by every NormenDAO. Once it leaves 0 no further probe runs, and any
	 * SolrozaDAOException from testSQL counts as a missing column.
	 */
	public static int isNewBez = 0; //0: not tested, 1: tested and new column exists, 2: tested and new column missing, old column is used
	private boolean NewBezExists()
	{
		if(isNewBez == 0)
		{
			try
			{
				super.testSQL("SELECT " + COLUMN_NAME_BEZEICHNUNG + " FROM " + NormenDAO.TABLE_NAME);
				isNewBez = 1;	
			}
			catch(SolrozaDAOException e)
			{
				isNewBez = 2;	
			}
		}
		
		return isNewBez == 1;		
	}
		
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	
	private String getRawQuerySql() {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM ").append(TABLE_NAME).append(" ORDER BY ");
		
		if(NewBezExists())
			sb.append(COLUMN_NAME_BEZEICHNUNG);
		else
			sb.append(COLUMN_NAME_BEZEICHNUNG_OLD);
		
		return sb.toString();
	}

	/**
	 * For an article with ID 12 the SQL is "SELECT * FROM ARTINORM an, NORMEN n where an.ArtikelID
	 * == '12' and  an.NormenID == n.id". SELECT * returns the columns of both tables.
	 */
	private String getRawQueryJoinSQL(Artikel artikel) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM ")
			.append("ARTINORM")
			.append(" an, ")
			.append(NormenDAO.TABLE_NAME)
			.append(" n where an.")
			.append("ArtikelID")
			.append(" == '")
			.append(artikel.getId())
			.append("' and ")
			.append(" an.")
			.append("NormenID")
			.append(" == n.id");
		
		return sb.toString();
	}
}
