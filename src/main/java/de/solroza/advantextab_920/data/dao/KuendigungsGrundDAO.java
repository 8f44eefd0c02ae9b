/*
 * Defines the KUENDGRU table of reasons and reads them back split by their Art code. Each row
 * holds an ID, read and write timestamps, ten name columns and the Art code. The two public
 * getters each build a raw SELECT that keeps only rows with Art 'S' (getZusageGruende) or 'A'
 * (getAbsageGruende), then pass it to the inherited get. That call yields KuendigungsGrund objects
 * because getNewModel supplies that type. The name column selected and sorted on comes from the
 * inherited getLocalizedColumnNameBez. The static CREATE statement must contain every column these
 * queries read.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.KuendigungsGrund;

import java.util.List;

public class KuendigungsGrundDAO extends LocalizableDAO {

    private static final String TAG = ArtikelDAO.class.getSimpleName();

    public final static String TABLE_NAME = "KUENDGRU";

    public final static String COLUMN_NAME_BEZ1 = "KuendGruBez1";
    public final static String COLUMN_NAME_BEZ2 = "KuendGruBez2";
    public final static String COLUMN_NAME_BEZ3 = "KuendGruBez3";
    public final static String COLUMN_NAME_BEZ4 = "KuendGruBez4";
    public final static String COLUMN_NAME_BEZ5 = "KuendGruBez5";
    public final static String COLUMN_NAME_BEZ6 = "KuendGruBez6";
    public final static String COLUMN_NAME_BEZ7 = "KuendGruBez7";
    public final static String COLUMN_NAME_BEZ8 = "KuendGruBez8";
    public final static String COLUMN_NAME_BEZ9 = "KuendGruBez9";
    public final static String COLUMN_NAME_BEZ = "KuendGruBez";
    public final static String COLUMN_NAME_ART = "Art";


    public KuendigungsGrundDAO(Context context) {
        super(context);
    }


    /**
     * Gibt eine Liste aller Absage Gründe zurück.
     *
     * @return Liste alle Absage Gründe
     * @throws SolrozaDAOException
     */
    public List<KuendigungsGrund> getAbsageGruende() throws SolrozaDAOException {
        // Only rows whose Art is exactly 'A' match. Rows with a null or any other Art appear in
        // neither this list nor the Zusage list.
        return super.get(getRawQuerySqlAbsage());
    }

    /**
     * Gibt eine Liste aller Zusage Gründe zurück.
     *
     * @return Liste aller Zusage Gründe
     * @throws SolrozaDAOException
     */
    public List<KuendigungsGrund> getZusageGruende() throws SolrozaDAOException {
        // Same query shape as the Absage list; only the Art literal differs, here 'S'.
        return super.get(getRawQuerySqlZusage());
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public SolrozaModel getNewModel() {
        return new KuendigungsGrund();
    }

    /**
     * Each of these ten overrides only hands a column name up to the superclass. The names must
     * match the columns created in getCreateTableSQL, or a localized query would name a column
     * that does not exist.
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

    /**
     * Being static, it needs no Context. ID is the only NOT NULL column; all name columns and Art
     * are nullable TEXT, so a row stored without an Art is never returned by either query.
     */
    public static String getCreateTableSQL() {
        StringBuffer sb = new StringBuffer()
                .append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (")
                .append("ID").append(" INT PRIMARY KEY NOT NULL,")
                .append("LeseZeitstempel").append(" INT,")
                .append("SchreibZeitstempel").append(" INT,")
                .append(COLUMN_NAME_BEZ).append(" TEXT,")
                .append(COLUMN_NAME_BEZ1).append(" TEXT,")
                .append(COLUMN_NAME_BEZ2).append(" TEXT,")
                .append(COLUMN_NAME_BEZ3).append(" TEXT,")
                .append(COLUMN_NAME_BEZ4).append(" TEXT,")
                .append(COLUMN_NAME_BEZ5).append(" TEXT,")
                .append(COLUMN_NAME_BEZ6).append(" TEXT,")
                .append(COLUMN_NAME_BEZ7).append(" TEXT,")
                .append(COLUMN_NAME_BEZ8).append(" TEXT,")
                .append(COLUMN_NAME_BEZ9).append(" TEXT,")
                .append(COLUMN_NAME_ART).append(" TEXT").append(" )");
        return sb.toString();
    }

    /**
     * Gibt eine Query zurück um alle Zusage Gründe zu bekommen
     *
     * @return SQL-Query String
     */
    private String getRawQuerySqlZusage() {

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("SELECT ");
        stringBuffer.append("ID");
        stringBuffer.append(", ");
        stringBuffer.append(COLUMN_NAME_ART);
        stringBuffer.append(", ");
        stringBuffer.append("LeseZeitstempel");
        stringBuffer.append(", ");
        stringBuffer.append("SchreibZeitstempel");
        stringBuffer.append(", ");
        // Only this one of the ten name columns is read per row.
        stringBuffer.append(getLocalizedColumnNameBez());
        stringBuffer.append(" FROM ");
        stringBuffer.append(TABLE_NAME);
        stringBuffer.append(" WHERE ");
        stringBuffer.append(COLUMN_NAME_ART);
        // SQLite accepts == as equality; the compared value is the constant 'S', not caller input.
        stringBuffer.append(" == ");
        stringBuffer.append("'").append("S").append("'");
        stringBuffer.append(" ORDER BY ");
        // Rows are ordered by the same localized column that is selected.
        stringBuffer.append(getLocalizedColumnNameBez());
        return stringBuffer.toString();
    }

    /**
     * Gibt eine Query zurück um alle Absage Gründe zu bekommen
     *
     * @return SQL-Query String
     */
    private String getRawQuerySqlAbsage() {

        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("SELECT ");
        stringBuffer.append("ID");
        stringBuffer.append(", ");
        stringBuffer.append(COLUMN_NAME_ART);
        stringBuffer.append(", ");
        stringBuffer.append("LeseZeitstempel");
        stringBuffer.append(", ");
        stringBuffer.append("SchreibZeitstempel");
        stringBuffer.append(", ");
        stringBuffer.append(getLocalizedColumnNameBez());
        stringBuffer.append(" FROM ");
        stringBuffer.append(TABLE_NAME);
        stringBuffer.append(" WHERE ");
        stringBuffer.append(COLUMN_NAME_ART);
        stringBuffer.append(" == ");
        // Example result, with X the localized column: SELECT ID, Art, LeseZeitstempel,
        // SchreibZeitstempel, X FROM KUENDGRU WHERE Art == 'A' ORDER BY X.
        stringBuffer.append("'").append("A").append("'");
        stringBuffer.append(" ORDER BY ");
        stringBuffer.append(getLocalizedColumnNameBez());
        return stringBuffer.toString();
    }

}
