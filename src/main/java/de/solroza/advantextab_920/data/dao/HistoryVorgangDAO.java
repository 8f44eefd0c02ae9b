/*
 * Maps the HISTVORG table to HistoryVorgang objects. Besides the ID, the timestamps and ten name
 * columns, the table stores two INT columns, ShowInAufgaben and ShowInKalender.
 * getHistoryVorgaenge passes the SELECT built by getRawQuerySql to the parent LocalizableDAO's
 * get. That query reads both of those columns plus only the name column that
 * getLocalizedColumnNameBez yields, and sorts by it case-insensitively. getCreateTableSQL is
 * static and does not depend on an instance.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.HistoryVorgang;

import java.util.List;

public class HistoryVorgangDAO
  extends LocalizableDAO
{
  public static final String TABLE_NAME = "HISTVORG";
  public static final String COLUMN_NAME_BEZ = "HistVorgBez";
  public static final String COLUMN_NAME_BEZ1 = "HistVorgBez1";
  public static final String COLUMN_NAME_BEZ2 = "HistVorgBez2";
  public static final String COLUMN_NAME_BEZ3 = "HistVorgBez3";
  public static final String COLUMN_NAME_BEZ4 = "HistVorgBez4";
  public static final String COLUMN_NAME_BEZ5 = "HistVorgBez5";
  public static final String COLUMN_NAME_BEZ6 = "HistVorgBez6";
  public static final String COLUMN_NAME_BEZ7 = "HistVorgBez7";
  public static final String COLUMN_NAME_BEZ8 = "HistVorgBez8";
  public static final String COLUMN_NAME_BEZ9 = "HistVorgBez9";
  /**
   * Both columns are created as nullable INT, so a row can hold NULL in either one.
   */
  public static final String COLUMN_NAME_SHOW_IN_AUFGABEN = "ShowInAufgaben";
  public static final String COLUMN_NAME_SHOW_IN_KALENDER = "ShowInKalender";
  /**
   * Public ID values 1, 2 and 3 for callers. This class neither reads them nor creates rows with
   * these IDs.
   */
  public static final int VORGANG_ID_NOTIZ = 1;
  public static final int VORGANG_ID_AUFGABE = 2;
  public static final int VORGANG_ID_TERMIN = 3;
  
  public HistoryVorgangDAO(Context context)
  {
    super(context);
  }
  
  public List<HistoryVorgang> getHistoryVorgaenge()
      throws SolrozaDAOException
  {
    return super.get(getRawQuerySql());
  }
  
  public SolrozaModel getNewModel()
  {
    return new HistoryVorgang();
  }
  
  /**
   * These getters return the same literals as the COLUMN_NAME_BEZ constants and must match the
   * column names in getCreateTableSQL.
   */
  protected String getColumnNameBez()
  {
    return "HistVorgBez";
  }
  
  protected String getColumnNameBez1()
  {
    return "HistVorgBez1";
  }
  
  protected String getColumnNameBez2()
  {
    return "HistVorgBez2";
  }
  
  protected String getColumnNameBez3()
  {
    return "HistVorgBez3";
  }
  
  protected String getColumnNameBez4()
  {
    return "HistVorgBez4";
  }
  
  protected String getColumnNameBez5()
  {
    return "HistVorgBez5";
  }
  
  protected String getColumnNameBez6()
  {
    return "HistVorgBez6";
  }
  
  protected String getColumnNameBez7()
  {
    return "HistVorgBez7";
  }
  
  protected String getColumnNameBez8()
  {
    return "HistVorgBez8";
  }
  
  protected String getColumnNameBez9()
  {
    return "HistVorgBez9";
  }
  
  public String getTableName()
  {
    return "HISTVORG";
  }
  
  
  /**
   * No column except ID is NOT NULL here, so an insert may leave any of the others empty. Because
   * of IF NOT EXISTS, an existing table keeps its current columns.
   */
  public static String getCreateTableSQL()
  {
    StringBuffer _sql = new StringBuffer();
    _sql.append( "CREATE TABLE IF NOT EXISTS " ).append( "HISTVORG" ).append( " (" ).append( "ID" ).append( " INT PRIMARY KEY NOT NULL," ).append( "LeseZeitstempel" ).append( " INT," ).append( "SchreibZeitstempel" ).append( " INT," ).append( "HistVorgBez" ).append( " TEXT," ).append( "HistVorgBez1" ).append( " TEXT," ).append( "HistVorgBez2" ).append( " TEXT," ).append( "HistVorgBez3" ).append( " TEXT," ).append( "HistVorgBez4" ).append( " TEXT," ).append( "HistVorgBez5" ).append( " TEXT," ).append( "HistVorgBez6" ).append( " TEXT," ).append( "HistVorgBez7" ).append( " TEXT," ).append( "HistVorgBez8" ).append( " TEXT," ).append( "HistVorgBez9" ).append( " TEXT," ).append( "ShowInAufgaben" ).append( " INT," ).append( "ShowInKalender" ).append( " INT" ).append( " )" );
    
    return _sql.toString();
  }
  
  private String getRawQuerySql()
  {
    StringBuffer _sql = new StringBuffer();
    // The columns come in the order ID, the two timestamps, the two Show columns, then the
    // localized name. With HistVorgBez as the localized column, the query ends ORDER BY
    // HistVorgBez COLLATE NOCASE, which sorts "notiz" and "Notiz" as equal.
    _sql.append( "SELECT " ).append( "ID" ).append( ", " ).append( "LeseZeitstempel" ).append( ", " ).append( "SchreibZeitstempel" ).append( ", " ).append( "ShowInAufgaben" ).append( ", " ).append( "ShowInKalender" ).append( ", " ).append( getLocalizedColumnNameBez() ).append( " FROM " ).append( "HISTVORG" ).append( " ORDER BY " ).append( getLocalizedColumnNameBez() ).append( " COLLATE NOCASE " );
    
    return _sql.toString();
  }
}
