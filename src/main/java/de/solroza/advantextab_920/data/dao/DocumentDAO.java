/*
 * Reads DOCUMENT rows that belong to another record, matched by that record's ID and table name,
 * and defines the table's SQLite schema. The three lookups all build their WHERE clause through
 * getWhereSQL and pass it, with the ID ordering, to the inherited get. As a result, Kunde, Artikel
 * and History records share one query path.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Artikel;
import de.solroza.advantextab_920.data.model.Document;
import de.solroza.advantextab_920.data.model.History;
import de.solroza.advantextab_920.data.model.Kunde;

import java.util.List;

public class DocumentDAO extends SolrozaDAO{

	// Tag zum loggen
	private static final String TAG = DocumentDAO.class.getSimpleName();
	
	public static final String TABLE_NAME = "DOCUMENT";

	
	/**
	 * LinkID and LinkTable together point at the owning record: its ID and the table name its
	 * model reports.
	 */
	public static final String COLUMN_NAME_LINK_ID = "LinkID"; 
	public static final String COLUMN_NAME_LINK_TABLE = "LinkTable";
	public static final String COLUMN_NAME_BEZ = "Bez";
	public static final String COLUMN_NAME_FILE_SIZE = "FileSize";
	/**
	 * The trailing underscore keeps the column name from being the SQL keyword UPDATE.
	 */
	public static final String COLUMN_NAME_UPDATE = "Update_";
	public static final String COLUMN_NAME_DOC_MAST_ID = "DocMastID";
	public static final String COLUMN_NAME_LASTUPDATE = "LastUpdate";
	
	public DocumentDAO(Context context) {
		super( context );
	}

	public List<Document> getDocumentsForKunde(Kunde kunde) throws SolrozaDAOException {
		List<Document> documents = super.get(getWhereSQL(kunde), getOrderSQL(), null);
		return documents;
	}
	
	public List<Document> getDocumentsForArtikel(Artikel artikel) throws SolrozaDAOException {
		List<Document> documents = super.get(getWhereSQL(artikel), getOrderSQL(), null);
		return documents;
	}
	
	public List<Document> getDocumentsForHistory(History historie) throws SolrozaDAOException {
		List<Document> documents = super.get(getWhereSQL(historie), getOrderSQL(), null);
		return documents;
	}
	
	@Override
	public SolrozaModel getNewModel() {
		return new Document();		
	}
	
	public static String getCreateTableSQL(){
		StringBuffer sql = new StringBuffer();
		// IF NOT EXISTS does not fail on an existing table but leaves its layout unchanged.
		// LinkID, FileSize and DocMastID are NOT NULL, so an insert without them fails.
		sql.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (");
		sql.append(COLUMN_NAME_ID).append(" INT PRIMARY KEY NOT NULL,");
		sql.append(COLUMN_NAME_LESE_ZEITSTEMPEL).append(" INT,");
		sql.append(COLUMN_NAME_SCHREIB_ZEITSTEMPEL).append(" INT,");
		sql.append(COLUMN_NAME_LINK_ID).append(" INT NOT NULL,");		
		sql.append(COLUMN_NAME_LINK_TABLE).append(" TEXT,");
		sql.append(COLUMN_NAME_BEZ).append(" TEXT,");
		sql.append(COLUMN_NAME_FILE_SIZE).append(" INT NOT NULL,");
		sql.append(COLUMN_NAME_UPDATE).append(" INT,");
		sql.append(COLUMN_NAME_DOC_MAST_ID).append(" INT NOT NULL,");
		sql.append(COLUMN_NAME_LASTUPDATE).append(" INT");
		sql.append(" )");		
		return sql.toString(); 			
	}
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	/**
	 * Builds the link filter by plain concatenation. A model with ID 42 and table name T gives
	 * LinkID == 42 and LinkTable == 'T', using SQLite's == equality operator.
	 */
	private String getWhereSQL(SolrozaModel model){
		StringBuffer sql = new StringBuffer();
		sql.append(COLUMN_NAME_LINK_ID).append(" == ");
		sql.append(model.getId());
		sql.append(" and ");
		sql.append(COLUMN_NAME_LINK_TABLE).append(" == '");
		sql.append(model.getTableNameForDAO());
		sql.append("'");
		return sql.toString();		
	}
	
	/**
	 * Passed to get as the ordering, so each lookup lists documents by their ID column in the
	 * default ascending order.
	 */
	private String getOrderSQL(){
		return COLUMN_NAME_ID;		
	}
	
}
