/*
 * Base class for the table DAOs. It owns a SQLiteOpenHelper on one shared database file and
 * creates all listed tables when that file is first made. It offers counting, ID generation,
 * reading, replacing and deleting against the table a subclass names in getTableName, and reads
 * turn each row into the object from getNewModel via initWithCursor. Callers must call openToRead
 * or openToWrite before any query and close afterwards, and run transactions as beginTransaction
 * followed by commitTransaction or rollbackTransaction.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.solroza.advantextab_920.data.model.SolrozaModel;

import java.util.ArrayList;
import java.util.List;

public abstract class SolrozaDAO {

	/**
	 * SolrozaCursor maps lookups of "_id" onto this name, and get(int) and delete match rows by
	 * it.
	 */
	public static final String COLUMN_NAME_ID = "ID";

	public static final String COLUMN_NAME_LESE_ZEITSTEMPEL = "LeseZeitstempel";

	public static final String COLUMN_NAME_SCHREIB_ZEITSTEMPEL = "SchreibZeitstempel";
	
	private static final String DATABASE_NAME = "advantextab_v1.db";
	
	/**
	 * Raising this would run onUpgrade, which does nothing, so existing tables would keep their
	 * old layout.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Null before the first open and after close; the query methods use it directly, so calling
	 * them earlier fails, and the wrapped ones report that as SolrozaDAOException.
	 */
	protected SQLiteDatabase mDatabase;

	protected Context mContext;

	private SQLiteOpenHelper mSqlLiteHelper;
	
	private static final String TAG = SolrozaDAO.class.getSimpleName();

	public SolrozaDAO(Context context) {
		mContext = context;
		
		// Each DAO instance builds its own helper on the same file. onCreate runs when the file
		// does not exist yet, so a statement added to this list is not run against an existing
		// file; a new DAO's create statement must be listed here.
		mSqlLiteHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(AbcDAO.getCreateTableSQL());
				db.execSQL(AbsatzChanceDAO.getCreateTableSQL());
				db.execSQL(AdressArtDAO.getCreateTableSQL());
				db.execSQL(AkquiseStufeDAO.getCreateTableSQL());
				db.execSQL(AppLogDAO.getCreateTableSQL());
				db.execSQL(ArtikelDAO.getCreateTableSQL());
				db.execSQL(ArtikelGroesseDAO.getCreateTableSQL());
				db.execSQL(ArtikelGruppeDAO.getCreateTableSQL());
				db.execSQL(JpgDAO.getCreateTableSQL());
				db.execSQL(ArtikelKollektionDAO.getCreateTableSQL());
				db.execSQL(ArtikelMischDAO.getCreateTableSQL());
				db.execSQL(ArtikelNormenDAO.getCreateTableSQL());
				db.execSQL(BereichDAO.getCreateTableSQL());
				db.execSQL(BrancheDAO.getCreateTableSQL());
				db.execSQL(ChangeModelDataDAO.getCreateTableSQL());
				db.execSQL(DocMastDAO.getCreateTableSQL());
				db.execSQL(DocumentDAO.getCreateTableSQL());
				db.execSQL(DocTypeDAO.getCreateTableSQL());
				db.execSQL(FakFreqDAO.getCreateTableSQL());
				db.execSQL(FarbeDAO.getCreateTableSQL());
				db.execSQL(FirmaDAO.getCreateTableSQL());
				db.execSQL(HistoryDAO.getCreateTableSQL());
				db.execSQL(HistoryKategorieDAO.getCreateTableSQL());
				db.execSQL(KontaktArtDAO.getCreateTableSQL());
				db.execSQL(KuendigungsGrundDAO.getCreateTableSQL());
				db.execSQL(KundeDAO.getCreateTableSQL());
				db.execSQL(KundenArtikelDAO.getCreateTableSQL());
				db.execSQL(KundenBereichDAO.getCreateTableSQL());
				db.execSQL(KundenGfDAO.getCreateTableSQL());
				db.execSQL(KundenStufeDAO.getCreateTableSQL());
				db.execSQL(LanguageDAO.getCreateTableSQL());
				db.execSQL(MengenEinheitDAO.getCreateTableSQL());
				db.execSQL(MitarbeiterDAO.getCreateTableSQL());
				db.execSQL(NormenDAO.getCreateTableSQL());
				db.execSQL(SachbearbeiterDAO.getCreateTableSQL());
				db.execSQL(StandortDAO.getCreateTableSQL());
				db.execSQL(StatusDAO.getCreateTableSQL());
				db.execSQL(VerkaufsAktionDAO.getCreateTableSQL());
				db.execSQL(VertragDAO.getCreateTableSQL());
				db.execSQL(VertragstypDAO.getCreateTableSQL());
				db.execSQL(VsaDAO.getCreateTableSQL());
				db.execSQL(WaeDAO.getCreateTableSQL());
				db.execSQL(WettbewerberDAO.getCreateTableSQL());
				db.execSQL(ZahlZielDAO.getCreateTableSQL());
				db.execSQL(RechKoDAO.getCreateTableSQL());
				db.execSQL(HistoryVorgangDAO.getCreateTableSQL());
				db.execSQL(HistoryRichtungDAO.getCreateTableSQL());
				db.execSQL(HistoryKanalDAO.getCreateTableSQL());
			}

			@Override
			public void onOpen(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void openToWrite() throws SQLException {
		// A read-only handle from openToRead is replaced, so calling openToWrite after openToRead
		// yields a writable one.
		if (mDatabase == null || !mDatabase.isOpen() || mDatabase.isReadOnly()) {
			mDatabase = mSqlLiteHelper.getWritableDatabase();
		}
	}

	public void openToRead() throws SQLException {
		// Any open handle is kept, whether writable or not.
		if (mDatabase == null || !mDatabase.isOpen()) {
			mDatabase = mSqlLiteHelper.getReadableDatabase();
		}
	}

    /**
     * Deletes the whole file; the next open runs onCreate again and rebuilds every listed table
     * empty.
     */
    public static boolean dropDatabase(Context context) {
        return context.deleteDatabase(DATABASE_NAME);
    }

	/**
	 * Needs an open handle and must be paired with commitTransaction or rollbackTransaction on the
	 * same DAO.
	 */
	public void beginTransaction() throws SQLException {
		mDatabase.beginTransaction();
	}

	/**
	 * Closes handle and helper together and clears mDatabase so the next open starts fresh; a
	 * second call does nothing.
	 */
	public void close() {
		if (mDatabase != null) {
			mDatabase.close();
			mSqlLiteHelper.close();
			mDatabase = null;
		}
	}

	/**
	 * Ending without setTransactionSuccessful makes SQLite discard every change since
	 * beginTransaction.
	 */
	public void rollbackTransaction() {
		mDatabase.endTransaction();
	}

	/**
	 * Marking success before endTransaction is what keeps the changes; the two calls cannot be
	 * swapped.
	 */
	public void commitTransaction() {
		mDatabase.setTransactionSuccessful();
		mDatabase.endTransaction();
	}

	/**
	 * Reads the largest ID through max(ID) from the single result row.
	 */
	public int getLastId() throws SolrozaDAOException {
		try {
			String queryCount = "SELECT max (" + COLUMN_NAME_ID + ")"+" FROM " + getTableName();
			Cursor mcursor = mDatabase.rawQuery(queryCount, null);
			mcursor.moveToFirst();
			int count = mcursor.getInt(0);
			mcursor.close();
			return count;

		} catch (Exception e) {

			throw new SolrozaDAOException("Exception when reading last id from table "
					+ getTableName() + "!", e);
		}
	}

	public int getFirstId() throws SolrozaDAOException {
		try {
			String queryCount = "SELECT min (" + COLUMN_NAME_ID + ")"+" FROM " + getTableName();
			Cursor mcursor = mDatabase.rawQuery(queryCount, null);
			mcursor.moveToFirst();
			int count = mcursor.getInt(0);
			mcursor.close();
			return count;

		} catch (Exception e) {

			throw new SolrozaDAOException("Exception when reading last id from table "
					+ getTableName() + "!", e);
		}
	}


	/**
	 * With a largest ID of 41 this returns 42.
	 */
	public int getNewId() throws SolrozaDAOException {
		return getLastId() + 1;
	}

	/**
	 * Hands out negative IDs counting down from -1000: a smallest ID of 5 gives -1000, one of
	 * -1000 gives -1001, and one of -1005 gives -1006.
	 */
	public int getNewInsertId() throws SolrozaDAOException {
		int firstId = getFirstId();
		if (firstId >= 0) {
			return -1000;
		}
		return firstId -1;
	}


	public int getCount() throws SolrozaDAOException {
		try {
			String queryCount = "SELECT count(*) FROM " + getTableName();
			Cursor mcursor = mDatabase.rawQuery(queryCount, null);
			mcursor.moveToFirst();
			int count = mcursor.getInt(0);
			mcursor.close();
			return count;

		} catch (Exception e) {

			throw new SolrozaDAOException("Exception when reading count from table "
					+ getTableName() + "!", e);
		}
	}
	
	/**
	 * An empty condition counts the whole table. The text is inserted verbatim after "where". A
	 * null condition fails inside the try block and is rethrown as SolrozaDAOException.
	 */
	protected int getCount(String sql) throws SolrozaDAOException {
		try {
			StringBuffer queryCount = new StringBuffer();
			queryCount.append("SELECT count(*) FROM ");
			queryCount.append(getTableName());
			if (sql.length() > 0){
				queryCount.append(" where ");
				queryCount.append(sql);
			}
			Cursor mcursor = mDatabase.rawQuery(queryCount.toString(), null);
			mcursor.moveToFirst();
			int count = mcursor.getInt(0);
			mcursor.close();
			return count;

		} catch (Exception e) {

			throw new SolrozaDAOException("Exception when reading count from table "
					+ getTableName() + "!", e);
		}
	}

	public abstract SolrozaModel getNewModel();

	public abstract String getTableName();

	/**
	 * Reads the row whose ID equals id. When none matches, the result is a new model that
	 * initWithCursor never touched, not null, and callers must tell the two apart themselves.
	 */
	public SolrozaModel get(int id) throws SolrozaDAOException {
		SolrozaModel item = getNewModel();
		Cursor cursor = null;
		try {
			String query = "SELECT * FROM " + getTableName() + " WHERE " + COLUMN_NAME_ID + " = " + id;
			cursor = mDatabase.rawQuery(query, null);

			if (cursor != null) {
				cursor.moveToFirst();
			}

			if (cursor.getCount() >= 1) {
				item.initWithCursor(cursor);
			}

		} catch (Exception e) {
			throw new SolrozaDAOException("Exception when reading object from table "
					+ getTableName() + "!", e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return item;
	}

	/**
	 * Reads all columns of the rows matching where (null means all), sorted by orderBy and cut by
	 * limit, which can take getLimitSQL's output. On an empty result moveToFirst leaves the cursor
	 * after the last row, so the loop never runs and the list is empty.
	 */
	protected <T extends SolrozaModel> List<T> get(String where, String orderBy, String limit) throws SolrozaDAOException {
		List<T> items = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = mDatabase.query(getTableName(), null, where, null, null, null, orderBy, limit);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				// The unchecked cast holds only when T is the type getNewModel returns.
				T item = (T) getNewModel().initWithCursor(cursor);
				items.add(item);
				cursor.moveToNext();
			}
		} catch (Exception e) {

			throw new SolrozaDAOException("Exception when reading objects from table "
					+ getTableName() + "!", e);

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return items;
	}

	/**
	 * Only runs the statement and closes the cursor again; the list is always empty, so what the
	 * caller sees is whether it throws SolrozaDAOException.
	 */
	protected <T extends SolrozaModel> List<T> testSQL(String sql) throws SolrozaDAOException {
		List<T> items = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = mDatabase.rawQuery(sql,null);

		} catch (Exception e) {

			throw new SolrozaDAOException("Exception when reading objects from table "
					+ getTableName() + "!", e);

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return items;
	}


	protected <T extends SolrozaModel> List<T> get(String sql) throws SolrozaDAOException {
		List<T> items = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = mDatabase.rawQuery(sql, null);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				T item = (T) getNewModel().initWithCursor(cursor);
				items.add(item);
				cursor.moveToNext();
			}
		} catch (Exception e) {

			throw new SolrozaDAOException("Exception when reading objects from table "
					+ getTableName() + "!", e);

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return items;
	}

	/**
	 * Unlike get, the cursor stays open and passes to the caller, who must close it; the
	 * SolrozaCursor wrapper lets adapters find "_id".
	 */
	protected SolrozaCursor getCursor(String sql) throws SolrozaDAOException {
		Cursor cursor = null;
		try {
			cursor = mDatabase.rawQuery(sql, null);

		} catch (Exception e) {

			throw new SolrozaDAOException("Exception when reading cursor from table "
					+ getTableName() + "!", e);

		}
		return new SolrozaCursor(cursor);
	}



	/**
	 * Same cursor ownership as getCursor(String), with where, orderBy and limit used as in the
	 * matching get.
	 */
	protected SolrozaCursor getCursor(String where, String orderBy, String limit) throws SolrozaDAOException {
		Cursor cursor = null;
		try {
			cursor = mDatabase.query(getTableName(), null, where, null, null, null, orderBy, limit);
			

		} catch (Exception e) {

			throw new SolrozaDAOException("Exception when reading cursor from table "
					+ getTableName() + "!", e);

		}
		return new SolrozaCursor(cursor);
	}


	/**
	 * replaceOrThrow writes INSERT OR REPLACE, so a model whose ID already exists replaces that
	 * row instead of failing on the primary key. Constraint errors such as a missing NOT NULL
	 * column are thrown and wrapped. It returns true when SQLite reports a positive row id.
	 */
	public boolean addOrUpdate(SolrozaModel item) throws SolrozaDAOException {
		try {
			long result = mDatabase.replaceOrThrow(getTableName(), null, item.toContentValues());
			return result > 0;
		} catch (Exception e) {

			throw new SolrozaDAOException("Exception when adding item to table "
					+ getTableName() + "!", e);
		}

	}

	public boolean delete(SolrozaModel item) throws SolrozaDAOException {
		return delete(item.getId());
	}

	/**
	 * Removes the row whose ID equals itemId; false when no row had it, for example on a second
	 * delete of the same ID.
	 */
	public boolean delete(int itemId) throws SolrozaDAOException {
		int affectedItems = 0;
		try {
			affectedItems = mDatabase.delete(getTableName(), getDeleteWhereSQL(itemId), null);

		} catch (Exception e) {

			throw new SolrozaDAOException("Exception when deleteing item from table "
					+ getTableName() + "!", e);
		}
		return affectedItems > 0;
	}

	/**
	 * Errors here are not wrapped and no count is returned; where is passed unchanged, and null
	 * removes every row.
	 */
	public void deleteWhere(String where) {
		mDatabase.delete(getTableName(), where, null);
	}

	public boolean deleteAll() throws SolrozaDAOException {
		int affectedItems = 0;
		try {
			affectedItems = mDatabase.delete(getTableName(), null, null);

		} catch (Exception e) {

			throw new SolrozaDAOException("Exception when deleteing item from table "
					+ getTableName() + "!", e);
		}
		return affectedItems > 0;
	}
	
	// Builds a limit clause of the form "startIndex, count"; empty if count is not positive.
	protected String getLimitSQL (int count, int startIndex){
		StringBuffer limitSql = new StringBuffer();
		// getLimitSQL(20, 40) gives "40, 20", which SQLite reads as skip 40 rows, then return 20;
		// a count of 0 gives an empty string.
		if (count > 0){
			limitSql.append(startIndex);
			limitSql.append(", ");
			limitSql.append(count);
		}
		return limitSql.toString();
	}


	private String getDeleteWhereSQL(int itemId) {
		StringBuffer where = new StringBuffer();
		where.append(COLUMN_NAME_ID).append(" == ").append(itemId);
		return where.toString();
	}


	/**
	 * Paired with getWhereSQLRecentlyViewed: rows that have a positive LeseZeitstempel, newest
	 * reading first.
	 */
	protected String getOrderBySQLRecentlyViewed() {
		StringBuffer orderBy = new StringBuffer();
		orderBy.append(COLUMN_NAME_LESE_ZEITSTEMPEL).append(" desc");
		return orderBy.toString();
	}

	protected String getWhereSQLRecentlyViewed() {
		StringBuffer where = new StringBuffer();
		where.append(COLUMN_NAME_LESE_ZEITSTEMPEL).append(" not null and ")
				.append(COLUMN_NAME_LESE_ZEITSTEMPEL).append(" > 0");
		return where.toString();
	}
}
