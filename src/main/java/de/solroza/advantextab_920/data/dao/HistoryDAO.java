package de.solroza.advantextab_920.data.dao;

import android.content.Context;

import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.History;
import de.solroza.advantextab_920.data.model.Kunde;
import de.solroza.advantextab_920.data.model.KundeHistory;
import de.solroza.advantextab_920.login.LoginManager;
import de.solroza.advantextab_920.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Data access object for the HISTORY table.
 *
 */
public class HistoryDAO extends SolrozaDAO {

    private static final String TAG = HistoryDAO.class.getSimpleName();

    /**
     * Every entry points at its owner through TableName plus TableID. The queries in this class
     * only use 'KUNDEN' and 'VSA' as TableName, and a VSA entry reaches its Kunde through
     * VSA.KundenID.
     */
    public static final String TABLE_NAME = "HISTORY";

    public static final String COLUMN_NAME_TABLE_ID = "TableID";
    public static final String COLUMN_NAME_TABLE_NAME = "TableName";
    public static final String COLUMN_NAME_SACHBEARBEITER_ID = "SachbearID";
    public static final String COLUMN_NAME_MITARBEITER_ID = "MitarbeiID";
    public static final String COLUMN_NAME_BEREICH_ID = "BereichID";
    public static final String COLUMN_NAME_HISTORY_KATEGORIE_ID = "HistKatID";
    public static final String COLUMN_NAME_STATUS = "Status";
    public static final String COLUMN_NAME_ERFASST_AM = "ErfasstAm";
    public static final String COLUMN_NAME_ERLEDIGT_AM = "ErledigtAm";
    public static final String COLUMN_NAME_ERLEDIGT_MitarbeiID = "ErledigtDurchMitarbeiID";
    public static final String COLUMN_NAME_DAUER = "Dauer";
    public static final String COLUMN_NAME_BETREFF = "Betreff";
    public static final String COLUMN_NAME_HISTORY_KANAL_ID = "HistKanID";
    public static final String COLUMN_NAME_HISTORY_RICHTUNG_ID = "HistRichID";
    public static final String COLUMN_NAME_HISTORY_VORGANG_ID = "HistVorgID";
    public static final String COLUMN_NAME_PARENT_ID = "ParentID";
    public static final String COLUMN_NAME_ERFOLG = "Erfolg";
    public static final String COLUMN_NAME_VORGANGSNR = "VorgangsNr";


    public static final String COLUMN_NAME_MEMO = "Memo";
    public static final String COLUMN_NAME_ZEITPUNKT = "Zeitpunkt";

    /**
     * Values for the Erfolg column, which the table declares NOT NULL.
     */
    public static final int ERFOLG_ERFOLGREICH = 1;
    public static final int ERFOLG_AUSSTEHEND = 2;
    public static final int ERFOLG_MISSERFOLG = 3;

    /**
     * Constructor
     *
     * @param context Context
     */
    public HistoryDAO(final Context context) {
        super(context);
    }

    @Override
    public SolrozaModel getNewModel() {
        return new History();
    }

    /**
     * Add or update History
     *
     * @param history History to add/update
     * @return True if successful, otherwise false
     * @throws SolrozaDAOException
     */
    public boolean add(History history) throws SolrozaDAOException {
        return super.addOrUpdate(history);
    }

    /**
     * Get count of entries in HISTORY table.
     *
     * @return Count
     * @throws SolrozaDAOException
     */
    @Override
    public int getCount() throws SolrozaDAOException {
        return super.getCount();
    }

    /**
     * Get count of entries in HISTORY table for Kunde.
     *
     * @param kunde Kunde whose count should be fetched.
     * @return Count for current Kunde.
     * @throws SolrozaDAOException
     */
    public int getCountForKunde(final Kunde kunde) throws SolrozaDAOException {
        // Uses the same Kunde clause as getHistoryForKunde, so the count equals the size of that
        // list.
        return super.getCount(getWhereSQL(kunde));
    }

    /**
     * Get History for the given Kunde.
     *
     * @param kunde Kunde whose History should be fetched.
     * @return List of History
     * @throws SolrozaDAOException
     */
    public List<History> getHistoryForKunde(final Kunde kunde) throws SolrozaDAOException {
        return super.get(getWhereSQL(kunde), getOrderSQL(), null);
    }

    /**
     * Get History for the given Kunde and filters.
     *
     * @param kunde          Kunde whose History should be fetched.
     * @param kanal          Array of Kanal IDs to include in the result, or null or empty array to not filter for kanal.
     * @param kategorie      Array of Kategorie IDs to include in the result, or null or empty array to not filter for kategorie.
     * @param hisStatusCodes Array of Status Codes to include in the result, or null or empty array to not filter for status codes.
     * @return List of History matching the filter criteria
     * @throws SolrozaDAOException
     */
    public List<History> getHistoryForKundeWithFilter(final Kunde kunde, final int[] kanal, final int[] kategorie, final String[] hisStatusCodes) throws SolrozaDAOException {
        // Filter groups are ANDed together and the values inside one group are ORed; see the
        // five-argument getWhereSQL.
        return super.get(getWhereSQL(kunde, kanal, kategorie, hisStatusCodes), getOrderSQL(), null);
    }

    /**
     * Get History for the all Kunden
     *
     * @return List of open History entries of the logged in user
     * @throws SolrozaDAOException
     */
    public List<History> getHistoryForAllKunden() throws SolrozaDAOException {
        // Returns only open entries (ErledigtAm is NULL) whose MitarbeiID is the logged-in user,
        // newest first.
        return super.get(getWhereSQLForAllKunden(), getOrderSQL(), null);
    }

    /**
     * Get History for the all Kunden and filters.
     *
     * @param betreff        betreff of Kunde whose History should be fetched. When empty don't filter
     * @param histKanIds     id of Kanal to include in the filtering result. When an empty array don't filter.
     * @param adrArtIds      id of  adrArIds of kunde to include in the filtering result. When an empty array don't filter.
     * @param historySuchebis the ending period for the History data
     * @return List of History matching the filter criteria
     * @throws SolrozaDAOException
     */
    public List<History> getHistoryForAllKundenWithFilter(final String betreff, final int[] histKanIds, final int[] adrArtIds, final Date historySuchebis) throws SolrozaDAOException {
        // betreff, histKanIds, adrArtIds and historySuchebis must all be non-null. An empty string
        // or empty array switches that filter off, but historySuchebis always applies.
        return super.get(getWhereSQLForAllKundenWithFilter(betreff, histKanIds, adrArtIds, historySuchebis), getOrderSQL(), null);
    }

    /**
     * Get visit History of the logged in user between specified dates.
     *
     * @param von                 date from
     * @param bis                 date to
     * @param kanal               array of Kanal IDs to include in the result, or null or empty array to not filter for Kanal
     * @param kategorie           array of Kategorie IDs to include in the result, or null or empty array to not filter for Kategorie
     * @param historySuchZeitraum not used
     * @return List of KundeHistory containing History entries filtered as specified, joined with Kunde data.
     * @throws SolrozaDAOException
     */
    public List<KundeHistory> getHistoryForWithinDate(final Date von, final Date bis, final int[] kanal, final int[] kategorie, int historySuchZeitraum) throws SolrozaDAOException {
        List<KundeHistory> ret = new ArrayList<KundeHistory>();
        SolrozaCursor c = null;
        try {
            c = super.getCursor(getRawQueryJoinSQL(von, bis, kanal, kategorie, true));
            c.moveToFirst();
            while (!c.isAfterLast()) {
                KundeHistory kh = new KundeHistory();
                kh.initWithCursor(c);
                ret.add(kh);
                c.moveToNext();
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return ret;
    }

    /**
     * Get the visit History of the logged in user
     *
     * @return Cursor containing History entries joined with Kunde data.
     * @throws SolrozaDAOException
     */
    public SolrozaCursor getKundenHistoryVisitsCursor() throws SolrozaDAOException {
        // History von - 30 Tage bis + 30 Tage um das derzeitige Datum

        // Start Daten Filtering
        final String filtersql = getRawQueryJoinSQLFilters(
                new Date(DateUtils.getInstance().substractDays(new Date(), 30).getTime()),
                new Date(DateUtils.getInstance().addDays(new Date(), 30).getTime()), true);

        // The window runs from now minus 30 days to now plus 30 days, inclusive at both ends,
        // sorted by Zeitpunkt ascending. The caller owns the returned cursor and must close it.
        return super.getCursor(getRawQueryJoinSQL(true, filtersql));
    }

    /**
     * Get the Kunde of a History entry record.
     *
     * @param history History entry
     * @return Reference Kunde.
     * @throws SolrozaDAOException
     */
    public Kunde getKundeForHistory(final History history) throws SolrozaDAOException {
        final KundeDAO dao = new KundeDAO(mContext);
        dao.openToRead();
        // Finds the Kunde directly when the entry's TableName is 'KUNDEN', or the Kunde owning the
        // VSA when it is 'VSA'.
        List<Kunde> ret = dao.get("SELECT * FROM KUNDEN"
                + " WHERE (ID IN (SELECT " + COLUMN_NAME_TABLE_ID + " FROM " + TABLE_NAME + " WHERE ID = " + Integer.toString(history.getId()) + " AND " + COLUMN_NAME_TABLE_NAME + " = 'KUNDEN')) OR ("
                + "ID IN (SELECT KundenID FROM VSA WHERE ID IN (SELECT " + COLUMN_NAME_TABLE_ID + " FROM " + TABLE_NAME + " WHERE ID = " + Integer.toString(history.getId()) + " AND " + COLUMN_NAME_TABLE_NAME + " = 'VSA')))");
        // If the owner row no longer exists, the list is empty and get(0) throws
        // IndexOutOfBoundsException.
        return ret.get(0);
    }

    /**
     * Get SQL to create History table.
     *
     * @return SQL to create History table.
     */
    public static String getCreateTableSQL() {
        // The returned text holds two statements: the table, then an index on TableID, the column
        // the owner lookups in every where clause filter on.
        StringBuffer sqlBuffer = new StringBuffer();

        sqlBuffer.append("CREATE TABLE IF NOT EXISTS ");
        sqlBuffer.append(TABLE_NAME);
        sqlBuffer.append(" (");
        sqlBuffer.append("ID");
        sqlBuffer.append(" INT PRIMARY KEY NOT NULL,");
        sqlBuffer.append("LeseZeitstempel");
        sqlBuffer.append(" INT,");
        sqlBuffer.append("SchreibZeitstempel");
        sqlBuffer.append(" INT,");
        sqlBuffer.append(COLUMN_NAME_MEMO);
        sqlBuffer.append(" TEXT,");
        // Zeitpunkt holds seconds since the epoch. The queries divide Date.getTime() milliseconds
        // by 1000 before comparing.
        sqlBuffer.append(COLUMN_NAME_ZEITPUNKT);
        sqlBuffer.append(" INT,");
        sqlBuffer.append(COLUMN_NAME_TABLE_ID);
        sqlBuffer.append(" INT NOT NULL,");
        sqlBuffer.append(COLUMN_NAME_TABLE_NAME);
        sqlBuffer.append(" TEXT,");
        sqlBuffer.append(COLUMN_NAME_SACHBEARBEITER_ID);
        sqlBuffer.append(" INT,");
        sqlBuffer.append(COLUMN_NAME_MITARBEITER_ID);
        sqlBuffer.append(" INT NOT NULL,");
        sqlBuffer.append(COLUMN_NAME_BEREICH_ID);
        sqlBuffer.append(" INT NOT NULL,");
        sqlBuffer.append(COLUMN_NAME_HISTORY_KATEGORIE_ID);
        sqlBuffer.append(" INT NOT NULL,");
        sqlBuffer.append(COLUMN_NAME_STATUS);
        sqlBuffer.append(" TEXT NOT NULL,");
        sqlBuffer.append(COLUMN_NAME_ERFASST_AM);
        sqlBuffer.append(" INT,");
        sqlBuffer.append(COLUMN_NAME_ERLEDIGT_AM);
        sqlBuffer.append(" INT,");

        sqlBuffer.append(COLUMN_NAME_ERLEDIGT_MitarbeiID);
        sqlBuffer.append(" INT,");
        sqlBuffer.append(COLUMN_NAME_DAUER);
        sqlBuffer.append(" REAL,");
        sqlBuffer.append(COLUMN_NAME_BETREFF);
        sqlBuffer.append(" TEXT,");
        sqlBuffer.append(COLUMN_NAME_HISTORY_KANAL_ID);
        sqlBuffer.append(" INT NOT NULL,");
        sqlBuffer.append(COLUMN_NAME_HISTORY_RICHTUNG_ID);
        sqlBuffer.append(" INT NOT NULL,");
        sqlBuffer.append(COLUMN_NAME_HISTORY_VORGANG_ID);
        sqlBuffer.append(" INT NOT NULL,");
        sqlBuffer.append(COLUMN_NAME_PARENT_ID);
        sqlBuffer.append(" INT NOT NULL,");
        sqlBuffer.append(COLUMN_NAME_ERFOLG);
        sqlBuffer.append(" INT NOT NULL,");

        sqlBuffer.append(COLUMN_NAME_VORGANGSNR);
        sqlBuffer.append(" INT");

        sqlBuffer.append(" );");

        sqlBuffer.append("CREATE INDEX IDX_TABLE_ID ON ");
        sqlBuffer.append(TABLE_NAME);
        sqlBuffer.append(" (");
        sqlBuffer.append(COLUMN_NAME_TABLE_ID);
        sqlBuffer.append(");");

        return sqlBuffer.toString();
    }

    /**
     * Get SQL filter clause joining History with visit HistoryKategorie entries, with certain filters
     *
     * @param von             filter Start date returned data so filtering data from this date only (null means no date filter)
     * @param bis             filter end date  returned data so filtering data to this date only (null means no date filter)
     * @param onlyCurrentUser Set to true to only return entries of the logged in user
     * @return SQL statement
     */
    private String getRawQueryJoinSQLFilters(final Date von, final Date bis, final boolean onlyCurrentUser) {
        StringBuffer sqlBuffer = new StringBuffer();
        // The text starts with " and" because it is appended after the join condition of each
        // union branch. It links each entry to its HISTKAT row and keeps only categories whose
        // Besuch is 1.
        sqlBuffer.append(" and hk.");
        sqlBuffer.append("ID");
        sqlBuffer.append(" == h.");
        sqlBuffer.append(COLUMN_NAME_HISTORY_KATEGORIE_ID);
        sqlBuffer.append(" and hk.");
        sqlBuffer.append("Besuch");
        sqlBuffer.append(" == 1 ");

        if (onlyCurrentUser) {
            sqlBuffer.append(" and ");
            sqlBuffer.append("h.");
            sqlBuffer.append(COLUMN_NAME_MITARBEITER_ID);
            sqlBuffer.append(" == ");
            sqlBuffer.append(LoginManager.getInstance().getLoginState(mContext).getUserId());
        }


        // History Filter by Zeitpunkt
        if (von != null && bis != null) {

            // The date range applies only when both bounds are given; if either is null, no date
            // condition is added. Both bounds are inclusive and in seconds, e.g. 1,700,000,000,000
            // ms becomes 1,700,000,000.
            sqlBuffer.append(" and ");
            sqlBuffer.append("h.");
            sqlBuffer.append(COLUMN_NAME_ZEITPUNKT);
            sqlBuffer.append(" >= ");
            sqlBuffer.append(von.getTime() / 1000);
            sqlBuffer.append(" and ");
            sqlBuffer.append("h.");
            sqlBuffer.append(COLUMN_NAME_ZEITPUNKT);
            sqlBuffer.append(" <= ");
            sqlBuffer.append(bis.getTime() / 1000);
        }
        return sqlBuffer.toString();
    }

    /**
     * Get SQL to select joined History, HistoryKategorie and Table data from KUNDEN and VSA tables
     *
     * @param isOrdered sort by History Zeitpunkt.
     * @param sqlWhere  Where clause filtering the result items
     * @return SQL statement
     */
    private String getRawQueryJoinSQL(final boolean isOrdered, final String sqlWhere) {
        StringBuffer sqlBuffer = new StringBuffer();
        // h, hk and k each have an ID column, so the entry ID and the Kunde ID are also exported
        // as HID and KID to keep them apart in the cursor.
        sqlBuffer.append("SELECT h.*, hk.*, k.*, h.");
        sqlBuffer.append("ID");
        sqlBuffer.append(" as ");
        sqlBuffer.append("HID");
        sqlBuffer.append(", k.");
        sqlBuffer.append("ID");
        sqlBuffer.append(" as ");
        sqlBuffer.append("KID");
        sqlBuffer.append(" FROM ");
        sqlBuffer.append(TABLE_NAME);
        sqlBuffer.append(" h, ");
        sqlBuffer.append("HISTKAT");
        sqlBuffer.append(" hk, ");
        sqlBuffer.append("KUNDEN");
        sqlBuffer.append(" k where ");
        sqlBuffer.append(COLUMN_NAME_TABLE_NAME);
        sqlBuffer.append(" == '");
        sqlBuffer.append("KUNDEN");
        sqlBuffer.append("' and ");
        sqlBuffer.append(" h.");
        sqlBuffer.append(COLUMN_NAME_TABLE_ID);
        sqlBuffer.append(" == k.");
        sqlBuffer.append("ID");

        // The same filter text goes into both branches of the UNION ALL, so both apply the same
        // conditions.
        sqlBuffer.append(sqlWhere);

        sqlBuffer.append(" UNION ALL ");

        // This branch covers entries filed under a VSA. It selects the same h.*, hk.*, k.* columns
        // so both branches line up, as UNION ALL requires. Its KID is v.KundenID, which equals
        // k.ID through the join.
        sqlBuffer.append("SELECT h.*, hk.*, k.*, h.");
        sqlBuffer.append("ID");
        sqlBuffer.append(" as ");
        sqlBuffer.append("HID");
        sqlBuffer.append(", v.");
        sqlBuffer.append("KundenID");
        sqlBuffer.append(" as ");
        sqlBuffer.append("KID");
        sqlBuffer.append(" FROM ");
        sqlBuffer.append(TABLE_NAME);
        sqlBuffer.append(" h, ");
        sqlBuffer.append("HISTKAT");
        sqlBuffer.append(" hk, ");
        sqlBuffer.append("VSA");
        sqlBuffer.append(" v, ");
        sqlBuffer.append("KUNDEN");
        sqlBuffer.append(" k where ");
        sqlBuffer.append(COLUMN_NAME_TABLE_NAME);
        sqlBuffer.append(" == '");
        sqlBuffer.append("VSA");
        sqlBuffer.append("' and ");
        sqlBuffer.append(COLUMN_NAME_TABLE_ID);
        sqlBuffer.append(" = v.");
        sqlBuffer.append("ID");
        sqlBuffer.append(" and v.");
        sqlBuffer.append("KundenID");
        sqlBuffer.append(" = k.");
        sqlBuffer.append("ID");

        sqlBuffer.append(sqlWhere);

        // The ORDER BY follows the second branch but sorts the whole union, so nothing may be
        // appended after it.
        if (isOrdered) {
            sqlBuffer.append(" order by ");
            sqlBuffer.append(COLUMN_NAME_ZEITPUNKT);
        }
        return sqlBuffer.toString();
    }

    /**
     * Build where clause for given Kunde to get History
     *
     * @param kunde Reference Kunde.
     * @return Where clause.
     */
    private String getWhereSQL(final Kunde kunde) {
        StringBuffer whereBuffer = new StringBuffer();
        // The whole clause is wrapped in parentheses so that conditions which callers append with
        // " and " bind to both alternatives, not only to the VSA one.
        whereBuffer.append("(");

        // History that has been added in History for the Kunde
        whereBuffer.append("(");
        whereBuffer.append(COLUMN_NAME_TABLE_NAME);
        whereBuffer.append(" == '");
        whereBuffer.append("KUNDEN");
        whereBuffer.append("' and ");
        whereBuffer.append(COLUMN_NAME_TABLE_ID);
        whereBuffer.append(" == ");
        whereBuffer.append(kunde.getId());
        whereBuffer.append(")");

        whereBuffer.append(" or ");

        // History that has been added in History for any VSA of the Kunde
        whereBuffer.append("(");
        whereBuffer.append(COLUMN_NAME_TABLE_NAME);
        whereBuffer.append(" == '");
        whereBuffer.append("VSA");
        whereBuffer.append("' and ");
        whereBuffer.append(COLUMN_NAME_TABLE_ID);
        // Covers entries filed under any VSA whose KundenID is this Kunde.
        whereBuffer.append(" IN (");
        whereBuffer.append("SELECT ");
        whereBuffer.append("ID");
        whereBuffer.append(" FROM ");
        whereBuffer.append("VSA");
        whereBuffer.append(" where ");
        whereBuffer.append("KundenID");
        whereBuffer.append(" == ");
        whereBuffer.append(kunde.getId());
        whereBuffer.append(")");
        whereBuffer.append(")");

        whereBuffer.append(")");
        return whereBuffer.toString();
    }

    /**
     * Build where clause for given all Kunden to get History
     */
    private String getWhereSQLForAllKunden() {

        StringBuffer whereBuffer = new StringBuffer();
        // The outer parentheses group the KUNDEN and VSA alternatives, so the open-entry and user
        // conditions that follow apply to both.
        whereBuffer.append("(");

        // History that has been added in History for the Kunden
        whereBuffer.append("(");
        whereBuffer.append(COLUMN_NAME_TABLE_NAME);
        whereBuffer.append(" = '");
        whereBuffer.append("KUNDEN");
        // KUNDEN entries match regardless of TableID. VSA entries match only when the referenced
        // VSA row exists.
        whereBuffer.append("') or (");

        // History that has been added in History for any VSA of the Kunde
        whereBuffer.append(COLUMN_NAME_TABLE_NAME);
        whereBuffer.append(" = '");
        whereBuffer.append("VSA");
        whereBuffer.append("' and ");
        whereBuffer.append(COLUMN_NAME_TABLE_ID);
        whereBuffer.append(" IN (");
        whereBuffer.append("SELECT ");
        whereBuffer.append("ID");
        whereBuffer.append(" FROM ");
        whereBuffer.append("VSA");
        whereBuffer.append(")");
        whereBuffer.append(")");

        whereBuffer.append(") AND (ErledigtAm IS NULL)");
        whereBuffer.append(" AND (MitarbeiID == " + LoginManager.getInstance().getLoginState(mContext).getUserId() + ")");

        return whereBuffer.toString();
    }

    private String getWhereSQLForAllKundenWithFilter(String betreff, int[] histKanIds, final int[] adrArtIds, Date historySuchebis) {
        StringBuffer whereBuffer = new StringBuffer();
        // Starts from the open entries of the logged-in user and narrows them with AND.
        whereBuffer.append(getWhereSQLForAllKunden());
        // single quotes are doubled so the search text stays inside the SQL string literal
        String sqlBetreff = betreff.isEmpty() ? "" : "(UPPER(" + COLUMN_NAME_BETREFF + ") LIKE '%" + betreff.toUpperCase().replace("'", "''") + "%')";

        String sqlKanal = "";
        if (histKanIds.length > 0) {
            String concat = "";
            for (int i = 0; i < histKanIds.length; i++) {
                concat += Integer.toString(histKanIds[i]);
                concat += ",";
            }
            // Drops the trailing comma, e.g. {3, 7} builds "3,7," and becomes "3,7".
            concat = concat.substring(0, concat.length() - 1);
            sqlKanal += "(" + COLUMN_NAME_HISTORY_KANAL_ID + " IN(" + concat + "))";
        }

        String sqlAdrArtId = "";
        if (adrArtIds.length > 0) {
            String concat = "";
            for (int i = 0; i < adrArtIds.length; i++) {
                concat += Integer.toString(adrArtIds[i]);
                concat += ",";
            }
            concat = concat.substring(0, concat.length() - 1);
            sqlAdrArtId += "(";

            //  Kunde Entries
            sqlAdrArtId += "(" + COLUMN_NAME_TABLE_NAME + " = '";
            sqlAdrArtId += "KUNDEN" + "' AND ";
            sqlAdrArtId += COLUMN_NAME_TABLE_ID + " IN ";
            // An adrArtIds filter keeps KUNDEN entries of Kunden with a matching AdrArtID, plus
            // VSA entries whose VSA belongs to such a Kunde.
            sqlAdrArtId += "(SELECT ID FROM KUNDEN WHERE AdrArtID IN (" + concat + ")))";

            // Vsa Entries
            sqlAdrArtId += " OR ";
            sqlAdrArtId += "(" + COLUMN_NAME_TABLE_NAME + " = '";
            sqlAdrArtId += "VSA" + "' AND ";
            sqlAdrArtId += COLUMN_NAME_TABLE_ID + " IN ";
            sqlAdrArtId += "(SELECT ID FROM VSA WHERE KundenID IN ";
            sqlAdrArtId += "(SELECT ID FROM KUNDEN WHERE AdrArtID IN (" + concat + "))))";

            sqlAdrArtId += ")";
        }

        // Betreff matches anywhere in the text and ignores case, because both the column and the
        // search term are upper-cased.
        if (!betreff.isEmpty()) whereBuffer.append(" AND " + sqlBetreff);
        if (!sqlKanal.isEmpty()) whereBuffer.append(" AND " + sqlKanal);
        if (!sqlAdrArtId.isEmpty()) whereBuffer.append(" AND " + sqlAdrArtId);

        // Filter historySuchebis
        whereBuffer.append(" AND (" + COLUMN_NAME_ZEITPUNKT + " <= '" + historySuchebis.getTime() / 1000 + "')");
        // The Zeitpunkt bound above is an upper limit only. Its quoted seconds value is still
        // compared numerically, because the column is declared INT. Entries with Status 'S' or 'G'
        // are left out.
        whereBuffer.append(" AND (" + COLUMN_NAME_STATUS + " <> 'S')");
        whereBuffer.append(" AND (" + COLUMN_NAME_STATUS + " <> 'G')");

        return whereBuffer.toString();
    }

    /**
     * Build where clause for given Kunde to get History with filter
     *
     * @param kunde          Kunde
     * @param kanal          array of Kanal IDs to include in the result, or null or empty array to not filter for Kanal
     * @param kategorie      array of Kategorie IDs to include in the result, or null or empty array to not filter for Kategorie
     * @param hisStatusCodes array of status codes to include in the result, or null or empty array to not filter for status code
     * @return Where clause
     */
    private String getWhereSQL(final Kunde kunde,  final int[] kanal, final int[] kategorie, final String[] hisStatusCodes) {
        StringBuffer whereBuffer = new StringBuffer();
        // A filter group is added only for a non-null, non-empty array. For example, kanal {1, 2}
        // adds " and (HistKanID == 1 or HistKanID == 2) ".
        whereBuffer.append(getWhereSQL(kunde));

        if (kanal != null && kanal.length > 0) {
            whereBuffer.append(" and (");
            boolean first = true;
            for (int id : kanal) {
                if (!first) {
                    whereBuffer.append(" or ");
                }
                whereBuffer.append(COLUMN_NAME_HISTORY_KANAL_ID);
                whereBuffer.append(" == ");
                whereBuffer.append(id);

                first = false;
            }
            whereBuffer.append(") ");
        }

        if (kategorie != null && kategorie.length > 0) {
            whereBuffer.append(" and (");
            boolean first = true;
            for (int id : kategorie) {
                if (!first) {
                    whereBuffer.append(" or ");
                }
                whereBuffer.append(COLUMN_NAME_HISTORY_KATEGORIE_ID);
                whereBuffer.append(" == ");
                whereBuffer.append(id);

                first = false;
            }
            whereBuffer.append(") ");
        }

        if (hisStatusCodes != null && hisStatusCodes.length > 0) {
            whereBuffer.append(" and (");
            boolean first = true;
            for (String code : hisStatusCodes) {
                if (!first) {
                    whereBuffer.append(" or ");
                }
                // Status is a TEXT column, so each code is quoted.
                whereBuffer.append(COLUMN_NAME_STATUS);
                whereBuffer.append(" = '");
                whereBuffer.append(code);
                whereBuffer.append("'");

                first = false;
            }
            whereBuffer.append(") ");
        }

        return whereBuffer.toString();
    }

    /**
     * Get SQL to select joined History, HistoryKategorie and Table data from KUNDEN and VSA tables with certain filters
     *
     * @param von        date from
     * @param bis        date to
     * @param kanal      array of Kanal IDs to include in the result, or null or empty array to not filter for Kanal
     * @param kategorie  array of Kategorie IDs to include in the result, or null or empty array to not filter for Kategorie
     * @param onlyCurrentUser only include entries of the logged in user
     * @return SQL statement
     */
    private String getRawQueryJoinSQL(final Date von, final Date bis, final int[] kanal, final int[] kategorie, final boolean onlyCurrentUser) {
        StringBuffer sqlBuffer = new StringBuffer();
        // Collects the base, Kanal and Kategorie conditions first; the whole text is then used as
        // the filter of both union branches, and false is passed so no ORDER BY is emitted.
        sqlBuffer.append(getRawQueryJoinSQLFilters(von, bis, onlyCurrentUser));

        if (kanal != null && kanal.length > 0) {
            sqlBuffer.append(" and (");
            boolean first = true;
            for (int id : kanal) {
                if (!first) {
                    sqlBuffer.append(" or ");
                }
                sqlBuffer.append("h.");
                sqlBuffer.append(COLUMN_NAME_HISTORY_KANAL_ID);
                sqlBuffer.append(" == ");
                sqlBuffer.append(id);

                first = false;
            }
            sqlBuffer.append(") ");
        }

        if (kategorie != null && kategorie.length > 0) {
            sqlBuffer.append(" and (");
            boolean first = true;
            for (int id : kategorie) {
                if (!first) {
                    sqlBuffer.append(" or ");
                }
                sqlBuffer.append("h.");
                sqlBuffer.append(COLUMN_NAME_HISTORY_KATEGORIE_ID);
                sqlBuffer.append(" == ");
                sqlBuffer.append(id);

                first = false;
            }
            sqlBuffer.append(") ");
        }
        return getRawQueryJoinSQL(false, sqlBuffer.toString());
    }

    /**
     * Get order by clause.
     *
     * @return Order by clause.
     */
    private String getOrderSQL() {
        // Newest entries first.
        return COLUMN_NAME_ZEITPUNKT + " DESC";
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

}
