/*
 * Maps the KONTART table to KontaktArt objects; the table holds an ID, two timestamps and ten name
 * columns. getKontaktArten passes the SELECT from getRawQuerySql to the parent LocalizableDAO's
 * get and returns the rows as a list. getNewModel returns a new KontaktArt on each call. The
 * static getCreateTableSQL builds the schema without needing an instance.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.KontaktArt;

import java.util.List;

public class KontaktArtDAO extends LocalizableDAO {

  /**
   * The constants and the literal strings in the getters and SQL builders name the same columns,
   * so a rename has to change both.
   */
  public static final String TABLE_NAME = "KONTART";
  public static final String COLUMN_NAME_BEZ = "KontartBez";
  public static final String COLUMN_NAME_BEZ1 = "KontartBez1";
  public static final String COLUMN_NAME_BEZ2 = "KontartBez2";
  public static final String COLUMN_NAME_BEZ3 = "KontartBez3";
  public static final String COLUMN_NAME_BEZ4 = "KontartBez4";
  public static final String COLUMN_NAME_BEZ5 = "KontartBez5";
  public static final String COLUMN_NAME_BEZ6 = "KontartBez6";
  public static final String COLUMN_NAME_BEZ7 = "KontartBez7";
  public static final String COLUMN_NAME_BEZ8 = "KontartBez8";
  public static final String COLUMN_NAME_BEZ9 = "KontartBez9";
  private static final String TAG = KontaktArtDAO.class.getSimpleName();
  
  public KontaktArtDAO(Context context) {
    super(context);
  }
  
  public List<KontaktArt> getKontaktArten() throws SolrozaDAOException {
    return super.get(getRawQuerySql());
  }
  
  public SolrozaModel getNewModel() {
    return new KontaktArt();
  }
  
  /**
   * Each getter returns the literal of the matching COLUMN_NAME_BEZ constant, and these must match
   * the names used in getCreateTableSQL.
   */
  protected String getColumnNameBez() {
    return "KontartBez";
  }
  
  protected String getColumnNameBez1() {
    return "KontartBez1";
  }
  
  protected String getColumnNameBez2() {
    return "KontartBez2";
  }
  
  protected String getColumnNameBez3() {
    return "KontartBez3";
  }
  
  protected String getColumnNameBez4() {
    return "KontartBez4";
  }
  
  protected String getColumnNameBez5() {
    return "KontartBez5";
  }
  
  protected String getColumnNameBez6() {
    return "KontartBez6";
  }
  
  protected String getColumnNameBez7() {
    return "KontartBez7";
  }
  
  protected String getColumnNameBez8() {
    return "KontartBez8";
  }
  
  protected String getColumnNameBez9() {
    return "KontartBez9";
  }
  

  
  public String getTableName()
  {
    return "KONTART";
  }
  
  public static String getCreateTableSQL()
  {
    StringBuffer sql = new StringBuffer();
    // Every name column is nullable TEXT. Because of IF NOT EXISTS, a repeat call leaves an
    // existing table untouched, so columns added here never reach a table that already exists.
    sql.append("CREATE TABLE IF NOT EXISTS ").append("KONTART").append(" (").append("ID").append(" INT PRIMARY KEY NOT NULL,").append("LeseZeitstempel").append(" INT,").append("SchreibZeitstempel").append(" INT,").append("KontartBez").append(" TEXT,").append("KontartBez1").append(" TEXT,").append("KontartBez2").append(" TEXT,").append("KontartBez3").append(" TEXT,").append("KontartBez4").append(" TEXT,").append("KontartBez5").append(" TEXT,").append("KontartBez6").append(" TEXT,").append("KontartBez7").append(" TEXT,").append("KontartBez8").append(" TEXT,").append("KontartBez9").append(" TEXT").append(" )");
    return sql.toString();
  }
  
  /**
   * With KontartBez3 as the localized column, the statement ends ORDER BY KontartBez3 COLLATE
   * NOCASE, and rows with NULL in KontartBez3 come first.
   */
  private String getRawQuerySql() {
    StringBuffer sql = new StringBuffer();
    // SELECT * reads all ten name columns, unlike the sibling DAOs. COLLATE NOCASE makes the sort
    // case-insensitive, so "apple" sorts before "Zebra".
    sql.append("SELECT * FROM ").append("KONTART").append(" ORDER BY ").append(getLocalizedColumnNameBez()).append(" COLLATE NOCASE");
    return sql.toString();
  }
}
