package de.solroza.advantextab_920.data.dao;

import android.content.Context;
import android.database.Cursor;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Artikel;

import java.util.List;

/**
 * DAO for the ARTIKEL table. Descriptions sit in ten language columns, ArtikelBez to ArtikelBez9,
 * which the getColumnNameBez overrides below map to.
 */
public class ArtikelDAO extends LocalizableDAO {

	public static final String TABLE_NAME = "ARTIKEL";
	public static final String COLUMN_NAME_BEREICH_ID = "BereichID";
	public static final String COLUMN_NAME_ART_GRU_ID = "ArtGruID";
	public static final String COLUMN_NAME_ART_MISCH_ID = "ArtMischID";
	public static final String COLUMN_NAME_FARBE_ID = "FarbeID";
	public static final String COLUMN_NAME_FARBE2_ID = "Farbe2ID";
	public static final String COLUMN_NAME_ART_KOLL_ID = "ArtKollID";
	public static final String COLUMN_NAME_VORSCHAUBILD = "Vorschaubild";
	public static final String COLUMN_NAME_ARTIKEL_NR = "ArtikelNr";
	public static final String COLUMN_NAME_BEZ = "ArtikelBez";
	public static final String COLUMN_NAME_BEZ1 = "ArtikelBez1";
	public static final String COLUMN_NAME_BEZ2 = "ArtikelBez2";
	public static final String COLUMN_NAME_BEZ3 = "ArtikelBez3";
	public static final String COLUMN_NAME_BEZ4 = "ArtikelBez4";
	public static final String COLUMN_NAME_BEZ5 = "ArtikelBez5";
	public static final String COLUMN_NAME_BEZ6 = "ArtikelBez6";
	public static final String COLUMN_NAME_BEZ7 = "ArtikelBez7";
	public static final String COLUMN_NAME_BEZ8 = "ArtikelBez8";
	public static final String COLUMN_NAME_BEZ9 = "ArtikelBez9";
	public static final String COLUMN_NAME_MEMO = "Memo";
	public static final String COLUMN_NAME_EK_PREIS = "EkPreis";
	public static final String COLUMN_NAME_VK_PREIS = "VkPreis";
	public static final String COLUMN_NAME_SUCH_CODE = "SuchCode";
	public static final String COLUMN_NAME_SUCH_CODE2 = "SuchCode2";
	public static final String COLUMN_NAME_ME_ID = "MeID";
	public static final String COLUMN_NAME_PACK_MENGE = "PackMenge";
	public static final String COLUMN_NAME_STATUS = "Status";
	public static final String COLUMN_NAME_FAVORIT = "Favorit";

	private static final String TAG = ArtikelDAO.class.getSimpleName();

	public ArtikelDAO(Context context) {
		super(context);
	}

	/**
	 * Liefert alle Artikel, die den übergebenen Filterkriterien entsprechen.
	 * Wenn ein Filterkriterium auf 0 gesetzt wird, wird nicht nach diesem
	 * Kriterium gefiltert.
	 * 
	 * @param query
	 * @param bereichID
	 * @param artGruID
	 * @param artKollID
	 * @param farbeID
	 * @param farbe2ID
	 * @param normID
	 * @throws SolrozaDAOException
	 */
	public Cursor getArtikelsCursorWithFilter(String query, int bereichID,
			int artGruID, int artKollID, int farbeID, int farbe2ID, int normID,
			String status) throws SolrozaDAOException {
		// Uses the same WHERE and ORDER BY as getArtikelWithFilter but no limit, so the cursor
		// covers every matching article.
		return getCursor(
				getWhereSQL(query, bereichID, artGruID, artKollID, farbeID,
						farbe2ID, normID, status), getOrderBySQL(), null);
	}

	/**
	 * Liefert die zuletzt angezeigten Artikel als Cursor.
	 * 
	 * @param offset
	 * @param count
	 * @throws SolrozaDAOException
	 */
	public Cursor getArtikelCursorRecentlyViewed(int offset, int count)
			throws SolrozaDAOException {
		// Ordering and paging come from getOrderBySQLRecentlyViewed and getLimitSQL.
		return getCursor(getWhereSQLRecentlyViewed(),
				getOrderBySQLRecentlyViewed(), getLimitSQL(offset, count));
	}

	/**
	 * Liefert alle Artikel, die mit Favorit gekennzeichnet sind als Cursor.
	 * 
	 * @throws SolrozaDAOException
	 */
	public Cursor getArtikelCursorFavorites() throws SolrozaDAOException {
		return getCursor(getWhereSQLFavorites(), getOrderBySQL(), null);
	}

	/**
	 * Liefert die zuletzt angezeigten Artikel
	 * 
	 * @param offset
	 * @param count
	 * @throws SolrozaDAOException
	 */
	public List<Artikel> getArtikelRecentlyViewed(int offset, int count)
			throws SolrozaDAOException {
		return super.get(getWhereSQLRecentlyViewed(), getOrderBySQLRecentlyViewed(),
				getLimitSQL(offset, count));
	}

	/**
	 * Liefert alle Artikel, die den übergebenen Filterkriterien entsprechen.
	 * Wenn ein Filterkriterium auf 0 gesetzt wird, wird nicht nach diesem
	 * Kriterium gefiltert.
	 * 
	 * @param query
	 * @param bereichID
	 * @param artGruID
	 * @param artKollID
	 * @param farbeID
	 * @param farbe2ID
	 * @param normID
	 * @param offset
	 * @param count
	 * @throws SolrozaDAOException
	 */
	public List<Artikel> getArtikelWithFilter(String query, int bereichID,
			int artGruID, int artKollID, int farbeID, int farbe2ID, int normID,
			int offset, int count, String status) throws SolrozaDAOException {

		// offset and count only page the result. The filter is built exactly as in
		// getCountWithFilter, so that count is the total across all pages.
		return super.get(
				getWhereSQL(query, bereichID, artGruID, artKollID, farbeID,
						farbe2ID, normID, status), getOrderBySQL(),
				getLimitSQL(offset, count));
	}

	/**
	 * Liefert den Artikel mit übergebener id.
	 * 
	 * @param id
	 * @return Artikel
	 * @throws SolrozaDAOException
	 */
	public Artikel getArtikel(int id) throws SolrozaDAOException {
		// The cast holds because getNewModel creates Artikel instances for this DAO.
		return (Artikel) super.get(id);
	}

	/**
	 * Liefert die Anzahl der Artikel in der Datenbank.
	 * 
	 * @return Anzahl
	 * @throws SolrozaDAOException
	 */
	@Override
	public int getCount() throws SolrozaDAOException {
		// All filters 0 and an empty status leave only "ID >= 0", so this counts every article
		// with a non-negative ID.
		return super.getCount(getWhereSQL(null, 0, 0, 0, 0, 0, 0, ""));
	}

	/**
	 * Liefert die Anzahl der Artikel in der Datenbank, die den Filterkriterien
	 * entsprechen.
	 * 
	 * @param query
	 * @param bereichID
	 * @param artGruID
	 * @param artKollID
	 * @param farbeID
	 * @param farbe2ID
	 * @param normID
	 * @param status
	 * @throws SolrozaDAOException
	 */
	public int getCountWithFilter(String query, int bereichID, int artGruID,
			int artKollID, int farbeID, int farbe2ID, int normID, String status)
			throws SolrozaDAOException {
		// Same WHERE as getArtikelWithFilter but without a limit, so this is the total before
		// paging.
		return super.getCount(getWhereSQL(query, bereichID, artGruID,
				artKollID, farbeID, farbe2ID, normID, status));
	}

	@Override
	public SolrozaModel getNewModel() {
		return new Artikel();
	}

	public boolean addOrUpdate(Artikel artikel) throws SolrozaDAOException {
		return super.addOrUpdate(artikel);
	}

	/**
	 * Liefert das SQL-Statement zum Erzeugen der Tabelle.
	 * 
	 * @return SQL-Statement
	 */
	public static String getCreateTableSQL() {
		// The NOT NULL columns (Status, the ID references, both prices, MeID and PackMenge) make
		// an insert fail when the model leaves any of them null.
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

		result.append(ArtikelDAO.COLUMN_NAME_ARTIKEL_NR);
		result.append(" TEXT,");

		result.append(ArtikelDAO.COLUMN_NAME_STATUS);
		result.append(" TEXT NOT NULL,");

		result.append(ArtikelDAO.COLUMN_NAME_SUCH_CODE);
		result.append(" TEXT,");

		result.append(ArtikelDAO.COLUMN_NAME_SUCH_CODE2);
		result.append(" TEXT,");

		result.append(ArtikelDAO.COLUMN_NAME_BEREICH_ID);
		result.append(" INT NOT NULL,");

		result.append(ArtikelDAO.COLUMN_NAME_ART_GRU_ID);
		result.append(" INT NOT NULL,");

		result.append(ArtikelDAO.COLUMN_NAME_ART_MISCH_ID);
		result.append(" INT NOT NULL,");

		result.append(ArtikelDAO.COLUMN_NAME_FARBE_ID);
		result.append(" INT NOT NULL,");

		result.append(ArtikelDAO.COLUMN_NAME_FARBE2_ID);
		result.append(" INT NOT NULL,");

		result.append(ArtikelDAO.COLUMN_NAME_ART_KOLL_ID);
		result.append(" INT NOT NULL,");

		result.append(ArtikelDAO.COLUMN_NAME_VORSCHAUBILD);
		result.append(" BLOB,");

		result.append(ArtikelDAO.COLUMN_NAME_MEMO);
		result.append(" TEXT,");

		result.append(ArtikelDAO.COLUMN_NAME_EK_PREIS);
		result.append(" REAL NOT NULL,");

		result.append(ArtikelDAO.COLUMN_NAME_VK_PREIS);
		result.append(" REAL NOT NULL,");

		result.append(ArtikelDAO.COLUMN_NAME_BEZ);
		result.append(" TEXT,");

		result.append(ArtikelDAO.COLUMN_NAME_BEZ1);
		result.append(" TEXT,");

		result.append(ArtikelDAO.COLUMN_NAME_BEZ2);
		result.append(" TEXT,");

		result.append(ArtikelDAO.COLUMN_NAME_BEZ3);
		result.append(" TEXT,");

		result.append(ArtikelDAO.COLUMN_NAME_BEZ4);
		result.append(" TEXT,");

		result.append(ArtikelDAO.COLUMN_NAME_BEZ5);
		result.append(" TEXT,");

		result.append(ArtikelDAO.COLUMN_NAME_BEZ6);
		result.append(" TEXT,");

		result.append(ArtikelDAO.COLUMN_NAME_BEZ7);
		result.append(" TEXT,");

		result.append(ArtikelDAO.COLUMN_NAME_BEZ8);
		result.append(" TEXT,");

		result.append(ArtikelDAO.COLUMN_NAME_BEZ9);
		result.append(" TEXT,");

		result.append(ArtikelDAO.COLUMN_NAME_FAVORIT);
		result.append(" INT,");

		result.append(ArtikelDAO.COLUMN_NAME_ME_ID);
		result.append(" INT NOT NULL,");

		result.append(ArtikelDAO.COLUMN_NAME_PACK_MENGE);
		result.append(" INT NOT NULL");

		result.append(" );");

		// A second statement in the same string adds an index on ArtikelNr, the column
		// getOrderBySQL sorts by. Unlike the table, it has no IF NOT EXISTS.
		result.append("CREATE INDEX IDX_ARTIKEL_NUMMER ON ");
		result.append(TABLE_NAME);
		result.append(" (");
		result.append(COLUMN_NAME_ARTIKEL_NR);
		result.append(");");

		return result.toString();
	}

	/**
	 * Liefert das SQL-Statement (WHERE - Bereich) zum Abfragen der Tabelle. 
	 * Wenn ein Filterkriterium auf 0 gesetzt wird, wird nicht nach diesem 
	 * Kriterium gefiltert.
	 * 
	 * @param searchString
	 * @param bereichID
	 * @param artGruID
	 * @param artKollID
	 * @param farbeID
	 * @param farbe2ID
	 * @param normenID
	 * @return SQL-Statement
	 */
	private String getWhereSQL(String searchString, int bereichID,
			int artGruID, int artKollID, int farbeID, int farbe2ID,
			int normenID, String status) {
		// Each criterion is prefixed with " and " only when one came before it. Example: bereichID
		// 3, artGruID 7, everything else 0 and status "" gives "BereichID == 3 and ArtGruID == 7
		// and ID >= 0".
		StringBuffer result = new StringBuffer();
		int count = 0;

		if ((searchString != null) && (searchString.length() > 0)) {
			// Quotes are doubled, but % and _ in the search text keep their LIKE wildcard meaning.
			// The term is wrapped in % on both sides, so it matches anywhere in the value.
			String escapedSearch = escapeSqlString(searchString);
			// nicht case sensitive !!!
			result.append("(");
			result.append(COLUMN_NAME_SUCH_CODE);
			result.append(" like '%");
			result.append(escapedSearch);
			result.append("%' or ");
			result.append(COLUMN_NAME_SUCH_CODE2);
			result.append(" like '%");
			result.append(escapedSearch);
			result.append("%' or ");
			// Only the one description column chosen by getLocalizedColumnNameBez is searched, not
			// all ten language columns.
			result.append(getLocalizedColumnNameBez());
			result.append(" like '%");
			result.append(escapedSearch);
			result.append("%' or ");
			result.append(COLUMN_NAME_ARTIKEL_NR);
			result.append(" like '%");
			result.append(escapedSearch);
			result.append("%' )");
			count++;
		}

		// Only positive IDs filter. 0 and negative values skip this criterion, and the same holds
		// for the ID filters below.
		if (bereichID > 0) {
			if (count > 0) {
				result.append(" and ");
			}
			result.append(COLUMN_NAME_BEREICH_ID);
			result.append(" == ");
			result.append(bereichID);
			count++;
		}

		if (artGruID > 0) {
			if (count > 0) {
				result.append(" and ");
			}
			result.append(COLUMN_NAME_ART_GRU_ID);
			result.append(" == ");
			result.append(artGruID);
			count++;
		}

		if (artKollID > 0) {
			if (count > 0) {
				result.append(" and ");
			}
			result.append(COLUMN_NAME_ART_KOLL_ID);
			result.append(" == ");
			result.append(artKollID);
			count++;
		}

		if (farbeID > 0) {
			if (count > 0) {
				result.append(" and ");
			}
			result.append(COLUMN_NAME_FARBE_ID);
			result.append(" == ");
			result.append(farbeID);
			count++;
		}

		if (farbe2ID > 0) {
			if (count > 0) {
				result.append(" and ");
			}
			result.append(COLUMN_NAME_FARBE2_ID);
			result.append(" == ");
			result.append(farbe2ID);
			count++;
		}

		if (normenID > 0) {
			if (count > 0) {
				result.append(" and ");
			}

			// Matches articles that have at least one ARTINORM row with this NormenID.
			result.append("ID");
			result.append(" in (select ");
			result.append("ArtikelID");
			result.append(" from ");
			result.append("ARTINORM");
			result.append(" where ");
			result.append("NormenID");
			result.append(" == ");
			result.append(normenID);
			result.append(")");

			count++;
		}

		// An empty status means no status filter. Any other value must match the Status column
		// exactly.
		if (!"".equals(status)) {
			if (count > 0) {
				result.append(" and ");
			}
			result.append(ArtikelDAO.COLUMN_NAME_STATUS);
			result.append(" == '");
			result.append(escapeSqlString(status));
			result.append("' ");
			count++;
		}

		// The closing ID >= 0 term is always present. It keeps the clause non-empty when no filter
		// is set, and gives every earlier criterion a right-hand partner for " and ".
		if (count > 0) {
			result.append(" and ");
		}
		result.append("ID");
		result.append(" >= 0");
		return result.toString();
	}

	/**
	 * Verdoppelt einfache Anführungszeichen, damit der Wert sicher in einem
	 * SQL-String-Literal steht.
	 * 
	 * @param value
	 * @return maskierter Wert, null bleibt null
	 */
	private static String escapeSqlString(String value) {
		// Example: O'Neil becomes O''Neil. The doubled quote lets the value stay inside the
		// surrounding '...' literal.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Liefert das SQL-Statement (WHERE - Bereich) um alle favorisierten
	 * Artikel anzuzeigen
	 */
	private String getWhereSQLFavorites() {
		StringBuffer result = new StringBuffer();
		result.append(COLUMN_NAME_FAVORIT);
		// Only the value 1 counts as a favourite. NULL and any other value in the INT column are
		// excluded.
		result.append(" == 1 ");
		return result.toString();
	}

	/**
	 * Liefert die SQL ORDER BY - Spalten für Artikel.
	 * 
	 * @return SQL
	 */
	private String getOrderBySQL() {
		// ArtikelNr is a TEXT column, so the sort is textual: "100" comes before "20".
		return COLUMN_NAME_ARTIKEL_NR;
	}

	/**
	 * These ten overrides tie language slots 0 to 9 to the ArtikelBez columns. Each must name a
	 * column that getCreateTableSQL creates.
	 */
	@Override
	protected String getColumnNameBez() {
		return ArtikelDAO.COLUMN_NAME_BEZ;
	}

	@Override
	protected String getColumnNameBez1() {
		return ArtikelDAO.COLUMN_NAME_BEZ1;
	}

	@Override
	protected String getColumnNameBez2() {
		return ArtikelDAO.COLUMN_NAME_BEZ2;
	}

	@Override
	protected String getColumnNameBez3() {
		return ArtikelDAO.COLUMN_NAME_BEZ3;
	}

	@Override
	protected String getColumnNameBez4() {
		return ArtikelDAO.COLUMN_NAME_BEZ4;
	}

	@Override
	protected String getColumnNameBez5() {
		return ArtikelDAO.COLUMN_NAME_BEZ5;
	}

	@Override
	protected String getColumnNameBez6() {
		return ArtikelDAO.COLUMN_NAME_BEZ6;
	}

	@Override
	protected String getColumnNameBez7() {
		return ArtikelDAO.COLUMN_NAME_BEZ7;
	}

	@Override
	protected String getColumnNameBez8() {
		return ArtikelDAO.COLUMN_NAME_BEZ8;
	}

	@Override
	protected String getColumnNameBez9() {
		return ArtikelDAO.COLUMN_NAME_BEZ9;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
