/*
 * Reads invoice header rows from RECHKO and defines the table's creation SQL. getRechKos loads
 * every invoice sorted by invoice number through one full SQL string. getRechKoForKunde instead
 * passes a WHERE fragment and an ORDER BY column separately to the three-argument inherited get,
 * which limits the rows to one customer sorted by invoice date.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Kunde;
import de.solroza.advantextab_920.data.model.RechKo;

import java.util.List;

public class RechKoDAO extends SolrozaDAO {
	
	public static final String TABLE_NAME = "RECHKO";
	

	public static final String COLUMN_NAME_BRUTTOWERT = "BruttoWert";
	public static final String COLUMN_NAME_KUNDEN_ID = "KundenID";
	public static final String COLUMN_NAME_RECHNUNG_DATUM = "RechDat";
	public static final String COLUMN_NAME_RECHNUNG_NUMMER = "RechNr";
	public static final String COLUMN_NAME_RECHWAE_ID = "RechWaeID";
	public static final String COLUMN_NAME_VERTRAGWAE_ID = "VertragWaeID";
	
	private static final String TAG = RechKoDAO.class.getSimpleName(); 
	
	public RechKoDAO(Context context) {
		super(context);
	}
	
	@Override
	public SolrozaModel getNewModel() {
		return new RechKo();
	}
	
	public List<RechKo> getRechKos() throws SolrozaDAOException {
		return super.get(getRawQuerySql());
	}
	
	
	public boolean add(RechKo rechKo) throws SolrozaDAOException {		
		return super.addOrUpdate(rechKo);
	}
	
	/**
	 * RechNr, BruttoWert, KundenID and both currency IDs are NOT NULL, while RechDat may be null.
	 * BruttoWert is the only REAL column.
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
				.append(COLUMN_NAME_RECHNUNG_NUMMER)
				.append(" INT NOT NULL,")
				.append(COLUMN_NAME_RECHNUNG_DATUM)
				.append(" INT,")
				.append(COLUMN_NAME_BRUTTOWERT)
				.append(" REAL NOT NULL,")
				.append(COLUMN_NAME_KUNDEN_ID)
				.append(" INT NOT NULL,")
				.append(COLUMN_NAME_VERTRAGWAE_ID)
				.append(" INT NOT NULL,")
				.append(COLUMN_NAME_RECHWAE_ID)
				.append(" INT NOT NULL")
				.append(" )")
				.toString();
	}

	/**
	 * For a customer with ID 42 the filter is "KundenID == 42 " and the order column is RechDat;
	 * the trailing space does not change the clause. The raw cast relies on getNewModel producing
	 * RechKo objects.
	 */
	public List<RechKo> getRechKoForKunde(Kunde kunde) throws SolrozaDAOException {
		List<SolrozaModel> modelList =  super.get(getWhereSQL(kunde), getOrderSQL(), null);
		
		return (List) modelList;
	}
	
	private String getWhereSQL(Kunde kunde) {
		StringBuffer sb = new StringBuffer();
		sb.append(COLUMN_NAME_KUNDEN_ID)
		.append(" == ")
		.append(kunde.getId())
		.append(" ");
		
		return sb.toString();
	}
	
	private String getRawQuerySql() {
		StringBuffer sb = new StringBuffer();
		sb
			.append("SELECT * FROM ")
			.append(TABLE_NAME)
			.append(" ORDER BY ")
			.append(COLUMN_NAME_RECHNUNG_NUMMER);
		
		return sb.toString();
	}
	

	/**
	 * Returns a bare column name with no direction keyword.
	 */
	private String getOrderSQL()
	{
		return COLUMN_NAME_RECHNUNG_DATUM;
	}
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

}
