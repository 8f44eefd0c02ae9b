/*
 * Reads and writes article collections in the ARTKOLL table, which stores its description in ten
 * text columns, ArtKollBez and ArtKollBez1 to ArtKollBez9. The ten getColumnNameBez overrides tell
 * the LocalizableDAO base which names those columns have here, and the base method
 * getLocalizedColumnNameBez picks the one used for reading and sorting. getArtikelKollektionen
 * issues a full SELECT built by getRawQuerySql. getArtikelKollektion looks up a single row by id,
 * and add writes through addOrUpdate. The static getCreateTableSQL supplies the table schema.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.ArtikelKollektion;

import java.util.List;

public class ArtikelKollektionDAO extends LocalizableDAO {

	public static final String TABLE_NAME = "ARTKOLL";
	public static final String COLUMN_NAME_BEZ = "ArtKollBez";
	public static final String COLUMN_NAME_BEZ1 = "ArtKollBez1";
	public static final String COLUMN_NAME_BEZ2 = "ArtKollBez2";
	public static final String COLUMN_NAME_BEZ3 = "ArtKollBez3";
	public static final String COLUMN_NAME_BEZ4 = "ArtKollBez4";
	public static final String COLUMN_NAME_BEZ5 = "ArtKollBez5";
	public static final String COLUMN_NAME_BEZ6 = "ArtKollBez6";
	public static final String COLUMN_NAME_BEZ7 = "ArtKollBez7";
	public static final String COLUMN_NAME_BEZ8 = "ArtKollBez8";
	public static final String COLUMN_NAME_BEZ9 = "ArtKollBez9";

	private static final String TAG = ArtikelKollektionDAO.class.getSimpleName();

	public ArtikelKollektionDAO(Context context) {
		super(context);
	}

	/**
	 * Hands the collection to the base addOrUpdate and passes its boolean result straight back.
	 */
	public boolean add(ArtikelKollektion artikelKollektion)
			throws SolrozaDAOException {
		return super.addOrUpdate(artikelKollektion);
	}

	/**
	 * The cast holds because getNewModel below creates ArtikelKollektion objects for this DAO.
	 */
	public ArtikelKollektion getArtikelKollektion(int id)
			throws SolrozaDAOException {
		return (ArtikelKollektion) super.get(id);
	}

	/**
	 * The single-argument get receives a whole statement, not the WHERE, ORDER BY and limit pieces
	 * used elsewhere.
	 */
	public List<ArtikelKollektion> getArtikelKollektionen()
			throws SolrozaDAOException {
		return super.get(getRawQuerySql());
	}

	@Override
	public SolrozaModel getNewModel() {
		return new ArtikelKollektion();
	}

	/**
	 * Liefert das SQL-Statement zum Erzeugen der Tabelle.
	 * 
	 * @return SQL-Statement
	 */
	public static String getCreateTableSQL() {
		// With IF NOT EXISTS an existing ARTKOLL table is kept as it is, so schema changes here
		// apply only to newly created databases.
		StringBuffer result = new StringBuffer();
		result.append("CREATE TABLE IF NOT EXISTS ");
		result.append(TABLE_NAME);
		result.append(" (");

		result.append("ID");
		result.append(" INT PRIMARY KEY NOT NULL,");

		result.append("LeseZeitstempel");
		result.append(" INT,");

		result.append("SchreibZeitstempel");
		result.append(" INT,");

		result.append(ArtikelKollektionDAO.COLUMN_NAME_BEZ);
		result.append(" TEXT,");

		result.append(ArtikelKollektionDAO.COLUMN_NAME_BEZ1);
		result.append(" TEXT,");
		
		result.append(ArtikelKollektionDAO.COLUMN_NAME_BEZ2);
		result.append(" TEXT,");
		
		result.append(ArtikelKollektionDAO.COLUMN_NAME_BEZ3);
		result.append(" TEXT,");

		result.append(ArtikelKollektionDAO.COLUMN_NAME_BEZ4);
		result.append(" TEXT,");

		result.append(ArtikelKollektionDAO.COLUMN_NAME_BEZ5);
		result.append(" TEXT,");
		
		result.append(ArtikelKollektionDAO.COLUMN_NAME_BEZ6);
		result.append(" TEXT,");

		result.append(ArtikelKollektionDAO.COLUMN_NAME_BEZ7);
		result.append(" TEXT,");

		result.append(ArtikelKollektionDAO.COLUMN_NAME_BEZ8);
		result.append(" TEXT,");
		
		result.append(ArtikelKollektionDAO.COLUMN_NAME_BEZ9);
		result.append(" TEXT");
		

		result.append(" )");

		return result.toString();
	}

	/**
	 * Liefert das SQL-Statement zum Abfragen der Tabelle, bei welchem die
	 * Bezeichnung als raw-string im Cursor vorliegt
	 * 
	 * @return SQL-Statement
	 */
	private String getRawQuerySql() {
		// Selects just ID, the two timestamps and the one description column, so the other nine
		// description columns are absent from the resulting models.
		StringBuffer result = new StringBuffer();
		result.append("SELECT ");
		result.append("ID");
		result.append(", ");
		result.append("LeseZeitstempel");
		result.append(", ");
		result.append("SchreibZeitstempel");
		result.append(", ");
		result.append(getLocalizedColumnNameBez());
		result.append(" FROM ");
		result.append(TABLE_NAME);
		result.append(" ORDER BY ");

		// Orders by the same description column that is read, so the list comes out sorted by the
		// text the caller sees.
		result.append(getLocalizedColumnNameBez());

		return result.toString();
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * These overrides map the base class's description slots onto this table's columns. Renaming a
	 * constant also renames the column in the schema above.
	 */
	@Override
	protected String getColumnNameBez() {
		return ArtikelKollektionDAO.COLUMN_NAME_BEZ;
	}

	@Override
	protected String getColumnNameBez1() {
		return ArtikelKollektionDAO.COLUMN_NAME_BEZ1;
	}

	@Override
	protected String getColumnNameBez2() {
		return ArtikelKollektionDAO.COLUMN_NAME_BEZ2;
	}

	@Override
	protected String getColumnNameBez3() {
		return ArtikelKollektionDAO.COLUMN_NAME_BEZ3;
	}

	@Override
	protected String getColumnNameBez4() {
		return ArtikelKollektionDAO.COLUMN_NAME_BEZ4;
	}

	@Override
	protected String getColumnNameBez5() {
		return ArtikelKollektionDAO.COLUMN_NAME_BEZ5;
	}

	@Override
	protected String getColumnNameBez6() {
		return ArtikelKollektionDAO.COLUMN_NAME_BEZ6;
	}

	@Override
	protected String getColumnNameBez7() {
		return ArtikelKollektionDAO.COLUMN_NAME_BEZ7;
	}

	@Override
	protected String getColumnNameBez8() {
		return ArtikelKollektionDAO.COLUMN_NAME_BEZ8;
	}

	@Override
	protected String getColumnNameBez9() {
		return ArtikelKollektionDAO.COLUMN_NAME_BEZ9;
	}
}
