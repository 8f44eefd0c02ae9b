/*
 * Reads and writes article groups in the ARTGRU table, whose description is held in ten columns,
 * ArtGruBez and ArtGruBez1 to ArtGruBez9. The getColumnNameBez overrides give the LocalizableDAO
 * base this table's names for those columns, and the base method getLocalizedColumnNameBez returns
 * the one that queries use. getArtikelGruppen runs a hand-built SELECT over that single
 * description column. getArtikelGruppe fetches one group by id, and add writes through
 * addOrUpdate. getCreateTableSQL is static and builds the schema.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.ArtikelGruppe;

import java.util.List;

public class ArtikelGruppeDAO extends LocalizableDAO {

	public static final String TABLE_NAME = "ARTGRU";
	public static final String COLUMN_NAME_BEZ = "ArtGruBez";
	public static final String COLUMN_NAME_BEZ1 = "ArtGruBez1";
	public static final String COLUMN_NAME_BEZ2 = "ArtGruBez2";
	public static final String COLUMN_NAME_BEZ3 = "ArtGruBez3";
	public static final String COLUMN_NAME_BEZ4 = "ArtGruBez4";
	public static final String COLUMN_NAME_BEZ5 = "ArtGruBez5";
	public static final String COLUMN_NAME_BEZ6 = "ArtGruBez6";
	public static final String COLUMN_NAME_BEZ7 = "ArtGruBez7";
	public static final String COLUMN_NAME_BEZ8 = "ArtGruBez8";
	public static final String COLUMN_NAME_BEZ9 = "ArtGruBez9";

	private static final String TAG = ArtikelGruppeDAO.class.getSimpleName();

	public ArtikelGruppeDAO(Context context) {
		super(context);
	}

	@Override
	public SolrozaModel getNewModel() {
		return new ArtikelGruppe();
	}

	/**
	 * Passes the group to the base addOrUpdate and returns that call's result unchanged.
	 */
	public boolean add(ArtikelGruppe artikelGruppe)
			throws SolrozaDAOException {
		return super.addOrUpdate(artikelGruppe);
	}

	/**
	 * Uses the single-argument get, which takes a complete statement rather than the separate
	 * WHERE, ORDER BY and limit parts of the three-argument form.
	 */
	public List<ArtikelGruppe> getArtikelGruppen() throws SolrozaDAOException {
		return super.get(getRawQuerySql());
	}

	/**
	 * The cast relies on getNewModel creating ArtikelGruppe instances for this DAO.
	 */
	public ArtikelGruppe getArtikelGruppe(int id) throws SolrozaDAOException {
		return (ArtikelGruppe) super.get(id);
	}

	/**
	 * Liefert das SQL-Statement zum Erzeugen der Tabelle.
	 * 
	 * @return SQL-Statement
	 */
	public static String getCreateTableSQL() {
		// IF NOT EXISTS leaves an existing table untouched, so columns added here never reach a
		// database that already has ARTGRU.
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

		result.append(ArtikelGruppeDAO.COLUMN_NAME_BEZ);
		result.append(" TEXT,");

		result.append(ArtikelGruppeDAO.COLUMN_NAME_BEZ1);
		result.append(" TEXT,");

		result.append(ArtikelGruppeDAO.COLUMN_NAME_BEZ2);
		result.append(" TEXT,");
		
		result.append(ArtikelGruppeDAO.COLUMN_NAME_BEZ3);
		result.append(" TEXT,");

		result.append(ArtikelGruppeDAO.COLUMN_NAME_BEZ4);
		result.append(" TEXT,");

		result.append(ArtikelGruppeDAO.COLUMN_NAME_BEZ5);
		result.append(" TEXT,");
		
		result.append(ArtikelGruppeDAO.COLUMN_NAME_BEZ6);
		result.append(" TEXT,");

		result.append(ArtikelGruppeDAO.COLUMN_NAME_BEZ7);
		result.append(" TEXT,");

		result.append(ArtikelGruppeDAO.COLUMN_NAME_BEZ8);
		result.append(" TEXT,");

		result.append(ArtikelGruppeDAO.COLUMN_NAME_BEZ9);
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
		// Only ID, the two timestamps and one description column are selected, so models built
		// from this result carry no other description text.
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

		// Sorts by the same column that is selected, so groups come back alphabetical by the
		// description the caller actually gets.
		result.append(getLocalizedColumnNameBez());

		return result.toString();
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Each of these overrides maps one description slot of the base class to a column of this
	 * table. Changing a constant also changes the schema built above.
	 */
	@Override
	protected String getColumnNameBez() {
		return ArtikelGruppeDAO.COLUMN_NAME_BEZ;
	}

	@Override
	protected String getColumnNameBez1() {
		return ArtikelGruppeDAO.COLUMN_NAME_BEZ1;
	}

	@Override
	protected String getColumnNameBez2() {
		return ArtikelGruppeDAO.COLUMN_NAME_BEZ2;
	}

	@Override
	protected String getColumnNameBez3() {
		return ArtikelGruppeDAO.COLUMN_NAME_BEZ3;
	}

	@Override
	protected String getColumnNameBez4() {
		return ArtikelGruppeDAO.COLUMN_NAME_BEZ4;
	}

	@Override
	protected String getColumnNameBez5() {
		return ArtikelGruppeDAO.COLUMN_NAME_BEZ5;
	}

	@Override
	protected String getColumnNameBez6() {
		return ArtikelGruppeDAO.COLUMN_NAME_BEZ6;
	}

	@Override
	protected String getColumnNameBez7() {
		return ArtikelGruppeDAO.COLUMN_NAME_BEZ7;
	}

	@Override
	protected String getColumnNameBez8() {
		return ArtikelGruppeDAO.COLUMN_NAME_BEZ8;
	}

	@Override
	protected String getColumnNameBez9() {
		return ArtikelGruppeDAO.COLUMN_NAME_BEZ9;
	}
}
