/*
 * Reads customer-level rows from KDSTUFE with each description in the active language, and defines
 * the table's creation SQL. LocalizableDAO picks the language column: the ten getColumnNameBez
 * overrides map slots 0 through 9 onto KdStufeBez through KdStufeBez9, and
 * getLocalizedColumnNameBez chooses one from the language manager's number. getRawQuerySql then
 * selects only the ID, the two timestamps, Farbe and that one description column, sorted by it.
 * getKundenStufen runs this query through the inherited get, which builds each row from
 * getNewModel.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.KundenStufe;

import java.util.List;

public class KundenStufeDAO extends LocalizableDAO {
	
	public static final String TABLE_NAME = "KDSTUFE"; //$NON-NLS-1$
	private static final String TAG = ArtikelDAO.class.getSimpleName(); 
	
	public static final String COLUMN_NAME_BEZ = "KdStufeBez"; //$NON-NLS-1$
	public static final String COLUMN_NAME_BEZ1 = "KdStufeBez1"; //$NON-NLS-1$
	public static final String COLUMN_NAME_BEZ2 = "KdStufeBez2"; //$NON-NLS-1$
	public static final String COLUMN_NAME_BEZ3 = "KdStufeBez3"; //$NON-NLS-1$
	public static final String COLUMN_NAME_BEZ4 = "KdStufeBez4"; //$NON-NLS-1$
	public static final String COLUMN_NAME_BEZ5 = "KdStufeBez5"; //$NON-NLS-1$
	public static final String COLUMN_NAME_BEZ6 = "KdStufeBez6"; //$NON-NLS-1$
	public static final String COLUMN_NAME_BEZ7 = "KdStufeBez7"; //$NON-NLS-1$
	public static final String COLUMN_NAME_BEZ8 = "KdStufeBez8"; //$NON-NLS-1$
	public static final String COLUMN_NAME_BEZ9 = "KdStufeBez9"; //$NON-NLS-1$
	/**
	 * Farbe is declared INT NOT NULL, unlike the nullable text columns, and the query here reads
	 * it alongside the description.
	 */
	public static final String COLUMN_NAME_FARBE = "Farbe";
	
	public KundenStufeDAO(Context context) {
		super(context);
	}

	/**
	 * Each call rebuilds the SQL, so it reads the current description number from LanguageManager
	 * every time.
	 */
	public List<KundenStufe> getKundenStufen() throws SolrozaDAOException {
		List<KundenStufe> kundenStufen = super.get(getRawQuerySql());
		
		return kundenStufen;
	}
	
	@Override
	public SolrozaModel getNewModel() {
		return new KundenStufe();
	}
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	/**
	 * Creates all ten description columns, although a query reads only one, so one table serves
	 * every language slot.
	 */
	public static String getCreateTableSQL() {
		StringBuffer sb = new StringBuffer();
		return sb.append("CREATE TABLE IF NOT EXISTS ") //$NON-NLS-1$
				.append(TABLE_NAME)
				.append(" (") //$NON-NLS-1$
				.append("ID")
				.append(" INT PRIMARY KEY NOT NULL,") //$NON-NLS-1$
				.append("LeseZeitstempel")
				.append(" INT,") //$NON-NLS-1$
				.append("SchreibZeitstempel")
				.append(" INT,") //$NON-NLS-1$
				.append(COLUMN_NAME_BEZ)
				.append(" TEXT,") //$NON-NLS-1$
				.append(COLUMN_NAME_BEZ1)
				.append(" TEXT,") //$NON-NLS-1$
				.append(COLUMN_NAME_BEZ2)
				.append(" TEXT,") //$NON-NLS-1$
				.append(COLUMN_NAME_BEZ3)
				.append(" TEXT,") //$NON-NLS-1$
				.append(COLUMN_NAME_BEZ4)
				.append(" TEXT,") //$NON-NLS-1$
				.append(COLUMN_NAME_BEZ5)
				.append(" TEXT,") //$NON-NLS-1$
				.append(COLUMN_NAME_BEZ6)
				.append(" TEXT,") //$NON-NLS-1$
				.append(COLUMN_NAME_BEZ7)
				.append(" TEXT,") //$NON-NLS-1$
				.append(COLUMN_NAME_BEZ8)
				.append(" TEXT,") //$NON-NLS-1$
				.append(COLUMN_NAME_BEZ9)
				.append(" TEXT,") //$NON-NLS-1$
				.append(COLUMN_NAME_FARBE)
				.append(" INT NOT NULL") //$NON-NLS-1$
				.append(" )") //$NON-NLS-1$
				.toString();
	}

	//SELECT ID, LeseZeitstempel, SchreibZeitstempel, Farbe, BezNX FROM X ORDER by BezNX
	private String getRawQuerySql() {
		// Only the localized column is fetched, so the other nine descriptions are absent from the
		// result rows. With description number "3" the query is "SELECT ID, LeseZeitstempel,
		// SchreibZeitstempel, Farbe, KdStufeBez3 FROM KDSTUFE ORDER BY KdStufeBez3". With a number
		// outside "1" to "9" it uses KdStufeBez.
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT ")
							.append("ID")
							.append(", ")
							.append("LeseZeitstempel")
							.append(", ")
							.append("SchreibZeitstempel")
							.append(", ")
							.append(COLUMN_NAME_FARBE)
							.append(", ")
							.append(getLocalizedColumnNameBez())
							.append(" FROM ")
							.append(TABLE_NAME)
				.append(" ORDER BY ")
				.append(getLocalizedColumnNameBez());
		return sb.toString();
	}

	/**
	 * LocalizableDAO switches over these overrides. Changing a returned name changes both the
	 * selected column and the sorted column.
	 */
	@Override
	protected String getColumnNameBez() {
		return COLUMN_NAME_BEZ;
	}

	@Override
	protected String getColumnNameBez1() {
		return COLUMN_NAME_BEZ1;
	}

	@Override
	protected String getColumnNameBez2() {
		return COLUMN_NAME_BEZ2;
	}

	@Override
	protected String getColumnNameBez3() {
		return COLUMN_NAME_BEZ3;
	}

	@Override
	protected String getColumnNameBez4() {
		return COLUMN_NAME_BEZ4;
	}

	@Override
	protected String getColumnNameBez5() {
		return COLUMN_NAME_BEZ5;
	}

	@Override
	protected String getColumnNameBez6() {
		return COLUMN_NAME_BEZ6;
	}

	@Override
	protected String getColumnNameBez7() {
		return COLUMN_NAME_BEZ7;
	}

	@Override
	protected String getColumnNameBez8() {
		return COLUMN_NAME_BEZ8;
	}

	@Override
	protected String getColumnNameBez9() {
		return COLUMN_NAME_BEZ9;
	}
}
