/*
 * Reads customer business-field rows from the KDGF table and defines that table's creation SQL.
 * Rows come back through the inherited get: getRawQuerySql supplies a query sorted by a
 * description column, and getNewModel builds each row object. Both ask NewBezExists which
 * description column to use. It probes once for KdGfBez and caches the answer in the static
 * isNewBez, so every instance in the process then sorts and builds models with KdGfBez when that
 * column is present and with Bez otherwise.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.KundenGf;

import java.util.List;

public class KundenGfDAO extends SolrozaDAO {
	
	public static final String TABLE_NAME = "KDGF";
	
	/**
	 * getCreateTableSQL creates both Bez and KdGfBez. Because the statement uses IF NOT EXISTS, a
	 * KDGF table that already exists keeps whatever columns it had, so the newer column has to be
	 * probed.
	 */
	public static final String COLUMN_NAME_BEZ_OLD = "Bez";
	public static final String COLUMN_NAME_BEZ = "KdGfBez";
	public static final String COLUMN_NAME_BEZ1 = "KdGfBez1";
	public static final String COLUMN_NAME_BEZ2 = "KdGfBez2";
	public static final String COLUMN_NAME_BEZ3 = "KdGfBez3";
	public static final String COLUMN_NAME_BEZ4 = "KdGfBez4";
	public static final String COLUMN_NAME_BEZ5 = "KdGfBez5";
	public static final String COLUMN_NAME_BEZ6 = "KdGfBez6";
	public static final String COLUMN_NAME_BEZ7 = "KdGfBez7";
	public static final String COLUMN_NAME_BEZ8 = "KdGfBez8";
	public static final String COLUMN_NAME_BEZ9 = "KdGfBez9";

	private static final String TAG = KundenGfDAO.class.getSimpleName(); 

	public KundenGfDAO(Context context) {
		super(context);
	}

	public List<KundenGf> getKundenGeschaeftsfelder() throws SolrozaDAOException {
		List<KundenGf> kundenGeschaeftsFelder = super.get(getRawQuerySql());
		return kundenGeschaeftsFelder;
	}
	
	/**
	 * Static, so the probe result is shared by every KundenGfDAO and stays until the field is set
	 * back to 0. It is separate from NormenDAO.isNewBez.
	 */
	public static int isNewBez = 0; //0: not tested, 1: tested and new column exists, 2: tested and new column missing, old column is used
	private boolean NewBezExists()
	{
		// Only state 0 runs the probe. After that, states 1 and 2 both skip the query, so a column
		// added later is not noticed.
		if(isNewBez == 0)
		{
			try
			{
				// Any SolrozaDAOException from this probe, whatever its cause, sets state 2 and
				// switches to Bez for the rest of the process.
				super.testSQL("SELECT " + COLUMN_NAME_BEZ + " FROM " + KundenGfDAO.TABLE_NAME);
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
	public SolrozaModel getNewModel() {
		// The model receives the same column name that getRawQuerySql sorts by: KdGfBez in state 1
		// and Bez otherwise.
		if(NewBezExists())
		{
			return new KundenGf(COLUMN_NAME_BEZ);
		}
		else
		{
			return new KundenGf(COLUMN_NAME_BEZ_OLD);
		}
	}
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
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
				.append(COLUMN_NAME_BEZ_OLD)
				.append(" TEXT,")
				.append(COLUMN_NAME_BEZ)
				.append(" TEXT,")
				.append(COLUMN_NAME_BEZ1)
				.append(" TEXT,")
				.append(COLUMN_NAME_BEZ2)
				.append(" TEXT,")
				.append(COLUMN_NAME_BEZ3)
				.append(" TEXT,")
				.append(COLUMN_NAME_BEZ4)
				.append(" TEXT,")
				.append(COLUMN_NAME_BEZ5)
				.append(" TEXT,")
				.append(COLUMN_NAME_BEZ6)
				.append(" TEXT,")
				.append(COLUMN_NAME_BEZ7)
				.append(" TEXT,")
				.append(COLUMN_NAME_BEZ8)
				.append(" TEXT,")
				.append(COLUMN_NAME_BEZ9)
				.append(" TEXT")
				.append(" )")
				.toString();
	}

	private String getRawQuerySql() {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM ")
			.append(TABLE_NAME)
			.append(" ORDER BY ");
		
		// With KdGfBez present the query is "SELECT * FROM KDGF ORDER BY KdGfBez"; otherwise it
		// ends with "ORDER BY Bez".
		if(NewBezExists())
			sb.append(COLUMN_NAME_BEZ);
		else
			sb.append(COLUMN_NAME_BEZ_OLD);
		
		return sb.toString();
	}
}
