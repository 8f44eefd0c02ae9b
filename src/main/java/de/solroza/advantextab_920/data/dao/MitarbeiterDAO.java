/*
 * Reads employee rows from MITARBEI and defines the table's creation SQL. A single employee is
 * fetched by ID, and the full list comes sorted by surname. getMitarbeiterForHistoryMessage
 * narrows the list to active workflow staff. The private SQL builders supply the queries, and the
 * inherited get turns each row into the object from getNewModel.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Mitarbeiter;

import java.util.List;

public class MitarbeiterDAO extends SolrozaDAO {
	
	public static final String TABLE_NAME = "MITARBEI";

	public static final String COLUMN_NAME_NACHNAME = "Nachname";
	public static final String COLUMN_NAME_VORNAME = "Vorname";
	public static final String COLUMN_NAME_USERNAME = "UserName";
	public static final String COLUMN_NAME_STANDORTID = "StandortID";
	public static final String COLUMN_NAME_NO_WORKFLOW = "NoWorkflow";
	public static final String COLUMN_NAME_KDARTIPREISEINAPP = "KdArtiPreiseInApp";
	public static final String COLUMN_NAME_STATUS = "Status";
	
	private static final String TAG = KundeDAO.class.getSimpleName(); 
	

	public MitarbeiterDAO(Context context) {
		super(context);
	}


	/**
	 * The cast relies on getNewModel returning a Mitarbeiter for this table.
	 */
	public Mitarbeiter getMitarbeiter(int id) throws SolrozaDAOException {
		return (Mitarbeiter) super.get(id);
	}
	
	public List<Mitarbeiter> getMitarbeiter() throws SolrozaDAOException {
		
		List<Mitarbeiter> mitarbeiters = super.get(getRawQuerySql());
		
		return mitarbeiters;
	}
	
	/**
	 * historyId is compared against the employee ID column, so the employee whose ID equals it is
	 * left out of the result.
	 */
	public List<Mitarbeiter> getMitarbeiterForHistoryMessage(int historyId) throws SolrozaDAOException {
		List<Mitarbeiter> mitarbeiters = super.get(getRawQuerySqlForHistoryMessage(historyId));
		return mitarbeiters;
	}
	
	@Override
	public SolrozaModel getNewModel() {
		return new Mitarbeiter();
	}
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	/**
	 * StandortID is the only column besides ID declared NOT NULL, so a row cannot be stored
	 * without a location ID.
	 */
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
				.append(COLUMN_NAME_NACHNAME)
				.append(" TEXT,")
				.append(COLUMN_NAME_VORNAME)
				.append(" TEXT,")
				.append(COLUMN_NAME_USERNAME)
				.append(" TEXT,")
				.append(COLUMN_NAME_STANDORTID)
				.append(" INT NOT NULL,")
				.append(COLUMN_NAME_NO_WORKFLOW)
				.append(" INT,")
				.append(COLUMN_NAME_STATUS)
				.append(" TEXT,")
				.append(COLUMN_NAME_KDARTIPREISEINAPP)
				.append(" INT")
				.append(" )")
				.toString();
	}
	
	private String getRawQuerySql() {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM ")
			.append(TABLE_NAME)
			.append(" ORDER BY ");
		
		sb.append(COLUMN_NAME_NACHNAME);
				
		return sb.toString();
	}
	
	/**
	 * Keeps rows whose Status is 'A', whose NoWorkflow flag is 0, and whose ID is positive and
	 * differs from historyId. For historyId 7 this gives "SELECT * FROM MITARBEI WHERE ID <> 7 AND
	 * Status ==  'A' AND NoWorkflow == 0 AND ID > 0 ORDER BY Nachname". The int parameter is
	 * appended as a number, so it needs no quoting.
	 */
	private String getRawQuerySqlForHistoryMessage(int historyId) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * FROM ")
			.append(TABLE_NAME)
			.append(" WHERE ")
			.append("ID")
			.append(" <> ")
			.append(historyId)
			.append(" AND ")
			.append(COLUMN_NAME_STATUS)
			.append(" == ")
			.append(" 'A'")
			.append(" AND ")
			.append(COLUMN_NAME_NO_WORKFLOW)
			.append(" == ")
			.append("0")
			.append(" AND ")
			.append("ID")
			.append(" > ")
			.append("0")
			.append(" ORDER BY ");
	
		sb.append(COLUMN_NAME_NACHNAME);
		
		return sb.toString();
	}
}
