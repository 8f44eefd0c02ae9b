/*
 * Reads and writes the ARTGROE rows that link a size value to an article through ArtikelID.
 * getGroessenForArtikel builds a WHERE part on the article's id and an ordering by Groesse, then
 * hands both to the base get. add stores one row through the base addOrUpdate. The static
 * getCreateTableSQL builds the schema, in which size, article id and status are all NOT NULL.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Artikel;
import de.solroza.advantextab_920.data.model.ArtikelGroesse;

import java.util.List;

public class ArtikelGroesseDAO extends SolrozaDAO {

	public static final String TABLE_NAME = "ARTGROE";
	public static final String COLUMN_NAME_GROESSE = "Groesse";
	public static final String COLUMN_NAME_ARTIKEL_ID = "ArtikelID";
	public static final String COLUMN_NAME_STATUS = "Status";

	private static final String TAG = ArtikelGroesseDAO.class.getSimpleName();

	public ArtikelGroesseDAO(Context context) {
		super(context);
	}

	@Override
	public SolrozaModel getNewModel() {
		return new ArtikelGroesse();
	}

	public List<ArtikelGroesse> getGroessenForArtikel(Artikel artikel)
			throws SolrozaDAOException {
		return super.get(getWhereSql(artikel), getOrderSql(artikel), null);
	}

	public boolean add(ArtikelGroesse artikelGroesse)
			throws SolrozaDAOException {
		return super.addOrUpdate(artikelGroesse);
	}

	/**
	 * Liefert das SQL-Statement zum Erzeugen der Tabelle.
	 * 
	 * @return SQL-Statement
	 */
	public static String getCreateTableSQL() {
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

		result.append(ArtikelGroesseDAO.COLUMN_NAME_GROESSE);
		result.append(" TEXT NOT NULL,");

		result.append(ArtikelGroesseDAO.COLUMN_NAME_ARTIKEL_ID);
		result.append(" INT NOT NULL,");

		result.append(ArtikelGroesseDAO.COLUMN_NAME_STATUS);
		result.append(" TEXT NOT NULL");

		result.append(" )");

		return result.toString();
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Appends the id as a number, so an article with id 42 yields "ArtikelID == 42"; a null
	 * artikel fails on getId.
	 */
	private String getWhereSql(Artikel artikel) {
		StringBuffer result = new StringBuffer();

		result.append(ArtikelGroesseDAO.COLUMN_NAME_ARTIKEL_ID);
		result.append(" == ");
		result.append(artikel.getId());

		return result.toString();
	}

	/**
	 * The argument is not read. Ordering is by the Groesse TEXT column, which SQLite compares as
	 * text, so "10" sorts before "9".
	 */
	private String getOrderSql(Artikel artikel) {
		return ArtikelGroesseDAO.COLUMN_NAME_GROESSE;
	}
}
