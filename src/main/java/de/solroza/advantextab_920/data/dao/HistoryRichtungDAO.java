/*
 * Maps the HISTRICH table to HistoryRichtung objects; the table holds only an ID, two timestamps
 * and ten name columns. getCreateTableSQL builds the schema statically from the class constants.
 * getHistoryRichtungen hands the SELECT from getRawQuerySql to the parent LocalizableDAO's get and
 * returns the rows as a list. The query reads four columns and sorts by the same name column it
 * reads.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.HistoryRichtung;

import java.util.List;

public class HistoryRichtungDAO extends LocalizableDAO
{
  public static final String TABLE_NAME = "HISTRICH";
  public static final String COLUMN_NAME_BEZ = "HistRichBez";
  public static final String COLUMN_NAME_BEZ1 = "HistRichBez1";
  public static final String COLUMN_NAME_BEZ2 = "HistRichBez2";
  public static final String COLUMN_NAME_BEZ3 = "HistRichBez3";
  public static final String COLUMN_NAME_BEZ4 = "HistRichBez4";
  public static final String COLUMN_NAME_BEZ5 = "HistRichBez5";
  public static final String COLUMN_NAME_BEZ6 = "HistRichBez6";
  public static final String COLUMN_NAME_BEZ7 = "HistRichBez7";
  public static final String COLUMN_NAME_BEZ8 = "HistRichBez8";
  public static final String COLUMN_NAME_BEZ9 = "HistRichBez9";
  
  public HistoryRichtungDAO(Context context)
  {
    super(context);
  }
  
  public List<HistoryRichtung> getHistoryRichtungen() throws SolrozaDAOException
  {
    return super.get( getRawQuerySql() );
  }
  
  public SolrozaModel getNewModel()
  {
    return new HistoryRichtung();
  }
  
  /**
   * Each getter returns one of the constants above, so renaming a constant changes both the
   * created table and the name that its getter reports.
   */
  protected String getColumnNameBez()
  {
    return COLUMN_NAME_BEZ;
  }
  
  protected String getColumnNameBez1()
  {
    return COLUMN_NAME_BEZ1;
  }
  
  protected String getColumnNameBez2()
  {
    return COLUMN_NAME_BEZ2;
  }
  
  protected String getColumnNameBez3()
  {
    return COLUMN_NAME_BEZ3;
  }
  
  protected String getColumnNameBez4()
  {
    return COLUMN_NAME_BEZ4;
  }
  
  protected String getColumnNameBez5()
  {
    return COLUMN_NAME_BEZ5;
  }
  
  protected String getColumnNameBez6()
  {
    return COLUMN_NAME_BEZ6;
  }
  
  protected String getColumnNameBez7()
  {
    return COLUMN_NAME_BEZ7;
  }
  
  protected String getColumnNameBez8()
  {
    return COLUMN_NAME_BEZ8;
  }
  
  protected String getColumnNameBez9()
  {
    return COLUMN_NAME_BEZ9;
  }
  
  public String getTableName()
  {
    return TABLE_NAME;
  }
  
  /**
   * All ten name columns are nullable TEXT, so a row can hold names in only some of them. Because
   * of IF NOT EXISTS, a repeated call leaves an existing table as it is.
   */
  public static String getCreateTableSQL()
  {
    StringBuffer _sql = new StringBuffer();
    _sql.append( "CREATE TABLE IF NOT EXISTS " ).append( TABLE_NAME ).append( " (" );
    _sql.append( "ID" ).append( " INT PRIMARY KEY NOT NULL," );
    _sql.append( "LeseZeitstempel" ).append( " INT," );
    _sql.append( "SchreibZeitstempel" ).append( " INT," );
    _sql.append( COLUMN_NAME_BEZ ).append( " TEXT," );
    _sql.append( COLUMN_NAME_BEZ1 ).append( " TEXT," );
    _sql.append( COLUMN_NAME_BEZ2 ).append( " TEXT," );
    _sql.append( COLUMN_NAME_BEZ3 ).append( " TEXT," );
    _sql.append( COLUMN_NAME_BEZ4 ).append( " TEXT," );
    _sql.append( COLUMN_NAME_BEZ5 ).append( " TEXT," );
    _sql.append( COLUMN_NAME_BEZ6 ).append( " TEXT," );
    _sql.append( COLUMN_NAME_BEZ7 ).append( " TEXT," );
    _sql.append( COLUMN_NAME_BEZ8 ).append( " TEXT," );
    // This is the last column, so there is no trailing comma. A column appended after it has to
    // add one.
    _sql.append( COLUMN_NAME_BEZ9 ).append( " TEXT");
    _sql.append( " )" );
    return _sql.toString();
  }
  
  private String getRawQuerySql()
  {
    StringBuffer _sql = new StringBuffer();
    _sql.append( "SELECT " );
    _sql.append( "ID" ).append( ", " );
    _sql.append( "LeseZeitstempel" ).append( ", " );
    _sql.append( "SchreibZeitstempel" ).append( ", " );
    // If getLocalizedColumnNameBez yields HistRichBez1, the statement is SELECT ID,
    // LeseZeitstempel, SchreibZeitstempel, HistRichBez1 FROM HISTRICH ORDER BY HistRichBez1
    // COLLATE NOCASE. The other nine name columns are not selected.
    _sql.append( getLocalizedColumnNameBez() );
    _sql.append( " FROM " ).append( TABLE_NAME );
    // A row whose chosen name column is NULL is still returned, and SQLite places it before any
    // text in ascending order.
    _sql.append( " ORDER BY " ).append( getLocalizedColumnNameBez() ).append( " COLLATE NOCASE " );
    return _sql.toString();
  }
}
