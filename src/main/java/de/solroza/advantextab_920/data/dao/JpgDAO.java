/*
 * Stores and looks up images in the JPG table. Each row points at an owning record through the
 * pair TableID and TableName. getJpgForArtikel and getJpgForHistory each build a WHERE clause from
 * that pair and pass it, with the order term ID, to the parent SolrozaDAO's get. add writes a
 * single Jpg through the parent's addOrUpdate and returns its boolean result.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Artikel;
import de.solroza.advantextab_920.data.model.History;
import de.solroza.advantextab_920.data.model.Jpg;

import java.util.List;

public class JpgDAO
  extends SolrozaDAO
{
  public static final String TABLE_NAME = "JPG";
  /**
   * TableID holds the owning record's ID. TableName holds the owning table's name as text, and the
   * lookups below match it against 'ARTIKEL' or 'HISTORY'.
   */
  public static final String COLUMN_NAME_TABLE_ID = "TableID";
  public static final String COLUMN_NAME_TABLE_NAME = "TableName";
  public static final String COLUMN_NAME_AUFNAHMEZEITPUNKT = "Aufnahmezeitpunkt";
  public static final String COLUMN_NAME_IMAGE = "Image";
  private static final String TAG = JpgDAO.class.getSimpleName();
  
  public JpgDAO(Context context)
  {
    super(context);
  }
  
  public SolrozaModel getNewModel()
  {
    return new Jpg();
  }
  
  public List<Jpg> getJpgForArtikel(Artikel artikel) throws SolrozaDAOException
  {
    // Images are returned ordered by their ID column, as supplied by getOrderSQL.
    return super.get(getWhereSQL(artikel), getOrderSQL(), null);
  }
  
  public List<Jpg> getJpgForHistory(History history) throws SolrozaDAOException
  {
    return super.get(getWhereSQL(history), getOrderSQL(), null);
  }
  
  public boolean add( Jpg jpg ) throws SolrozaDAOException
  {
    return super.addOrUpdate( jpg );
  }
  
  public String getTableName()
  {
    return "JPG";
  }
  
  /**
   * TableName is nullable, so a row with NULL there matches neither lookup, because NULL ==
   * 'ARTIKEL' is never true in SQL.
   */
  public static String getCreateTableSQL()
  {
    StringBuffer _sql = new StringBuffer();
    _sql.append( "CREATE TABLE IF NOT EXISTS " ).append( "JPG" ).append( " (" );
    _sql.append( "ID" ).append( " INT PRIMARY KEY NOT NULL," );
    _sql.append( "LeseZeitstempel" ).append( " INT," );
    _sql.append( "SchreibZeitstempel" ).append( " INT," );
    _sql.append( "TableID" ).append( " INT NOT NULL," );
    _sql.append( "TableName" ).append( " TEXT," );
    _sql.append( "Aufnahmezeitpunkt" ).append( " TEXT," );
    _sql.append( "Image" ).append( " BLOB" );
    _sql.append( ")" );
    return _sql.toString();
  }
  
  private String getWhereSQL( Artikel artikel )
  {
    StringBuffer _sql = new StringBuffer();
    // An Artikel with id 42 gives "TableID == 42 and TableName == 'ARTIKEL'". The id is appended
    // unquoted, and a null artikel throws a NullPointerException here.
    _sql.append( "TableID" ).append( " == " ).append( artikel.getId() ).append( " and " );
    _sql.append( "TableName" ).append( " == " ).append( "'" ).append( "ARTIKEL" ).append( "'" );
    return _sql.toString();
  }
  
  private String getWhereSQL( History history )
  {
    StringBuffer _sql = new StringBuffer();
    // Works the same way as the Artikel overload, with 'HISTORY' as the table name, so an Artikel
    // and a History that share an ID never return each other's images.
    _sql.append( "TableID" ).append( " == " ).append( history.getId() ).append( " and " );
    _sql.append( "TableName" ).append( " == " ).append( "'" ).append( "HISTORY" ).append( "'" );
    return _sql.toString();
  }
  
  private String getOrderSQL()
  {
    // A bare column name with no direction, which SQL sorts in ascending order.
    return "ID";
  }
}
