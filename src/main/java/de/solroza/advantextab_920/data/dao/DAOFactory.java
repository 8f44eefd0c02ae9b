/*
 * Maps a table name to a newly built DAO for that table. One factory object is created lazily and
 * shared, while createDAO builds a fresh DAO on every call, bound to the caller's Context. The
 * name is tested against each known table name in turn, ignoring case, and the first match wins; a
 * name with no match ends in an exception, so a non-null DAO is the only normal result.
 */
package de.solroza.advantextab_920.data.dao;

import android.content.Context;

/**
 * Singleton to create DAO used for concrete SolrozaModel object.
 */
public class DAOFactory {

    /**
     * Null until the first getInstance call and never reset afterwards.
     */
    private static DAOFactory cInstance = null;

    private DAOFactory() { }

    /**
     * The static synchronized lock on the class keeps two threads that arrive before the first
     * instance exists from each building one.
     */
    public synchronized static DAOFactory getInstance() {
        if (cInstance == null) {
            cInstance = new DAOFactory();
        }
        return cInstance;
    }

    /**
     * Gets DAO for a given table name.
     *
     * @param tableName Name of the database's table whose content is to be provided as solrozaModel.
     * @param context Context to be used.
     * @return DAO matching tableName.
     * @throws SolrozaDAOException if no DAO matches tableName.
     */
    public SolrozaDAO createDAO(String tableName, Context context) throws SolrozaDAOException {
        // Stays null only on the path that throws, so the method never returns null.
        SolrozaDAO solrozaDAO = null;

        // Each test puts the constant first, so a null tableName makes every test false and
        // reaches the exception instead of a NullPointerException. Example: "artmisch" fails the
        // tests before it and matches ARTMISCH, yielding an ArtikelMischDAO.
        if ("ARTIKEL".equalsIgnoreCase(tableName)) {
            solrozaDAO = new ArtikelDAO(context);
        } else if ("ARTGROE".equalsIgnoreCase(tableName)) {
            solrozaDAO = new ArtikelGroesseDAO(context);
        } else if ("ARTGRU".equalsIgnoreCase(tableName)) {
            solrozaDAO = new ArtikelGruppeDAO(context);
        } else if ("JPG".equalsIgnoreCase(tableName)) {
            solrozaDAO = new JpgDAO(context);
        } else if ("ARTKOLL".equalsIgnoreCase(tableName)) {
            solrozaDAO = new ArtikelKollektionDAO(context);
        } else if ("ARTMISCH".equalsIgnoreCase(tableName)) {
            // This literal must equal ArtikelMischDAO.TABLE_NAME; the factory keeps its own copies
            // of the names rather than reading the DAO constants, so renaming a table means
            // editing both places.
            solrozaDAO = new ArtikelMischDAO(context);
        } else if ("ARTINORM".equalsIgnoreCase(tableName)) {
            // ARTINORM and ArtikelNormenDAO.TABLE_NAME must stay in step the same way.
            solrozaDAO = new ArtikelNormenDAO(context);
        } else if ("BEREICH".equalsIgnoreCase(tableName)) {
            solrozaDAO = new BereichDAO(context);
        } else if ("HISTORY".equalsIgnoreCase(tableName)) {
            solrozaDAO = new HistoryDAO(context);
        } else if ("KUNDEN".equalsIgnoreCase(tableName)) {
            solrozaDAO = new KundeDAO(context);
        } else if ("VSA".equalsIgnoreCase(tableName)) {
            solrozaDAO = new VsaDAO(context);
        } else if ("LANGUAGE".equalsIgnoreCase(tableName)) {
            solrozaDAO = new LanguageDAO(context);
        } else if ("NORMEN".equalsIgnoreCase(tableName)) {
            solrozaDAO = new NormenDAO(context);
        } else if ("SACHBEAR".equalsIgnoreCase(tableName)) {
            solrozaDAO = new SachbearbeiterDAO(context);
        } else if ("FARBE".equalsIgnoreCase(tableName)) {
            solrozaDAO = new FarbeDAO(context);
        } else if ("HISTKAT".equalsIgnoreCase(tableName)) {
            solrozaDAO = new HistoryKategorieDAO(context);
        } else if ("STANDORT".equalsIgnoreCase(tableName)) {
            solrozaDAO = new StandortDAO(context);
        }

        else if("ABC".equalsIgnoreCase(tableName)) {
            solrozaDAO = new AbcDAO(context);
        }

        else if("FIRMA".equalsIgnoreCase(tableName)) {
            solrozaDAO = new FirmaDAO(context);
        }

        else if("KDGF".equalsIgnoreCase(tableName)) {
            solrozaDAO = new KundenGfDAO(context);
        }

        else if("KDSTUFE".equalsIgnoreCase(tableName)) {
            solrozaDAO = new KundenStufeDAO(context);
        }

        else if("KONTART".equalsIgnoreCase(tableName)) {
            solrozaDAO = new KontaktArtDAO(context);
        }

        else if("BRANCHE".equalsIgnoreCase(tableName)) {
            // No two literals in the chain are equal ignoring case, so the order of the tests
            // never changes which DAO is returned.
            solrozaDAO = new BrancheDAO(context);
        }

        else if("AKQSTUFE".equalsIgnoreCase(tableName)) {
            solrozaDAO = new AkquiseStufeDAO(context);
        }

        else if("KUENDGRU".equalsIgnoreCase(tableName)) {
            solrozaDAO = new KuendigungsGrundDAO(context);
        }

        else if("VERAKT".equalsIgnoreCase(tableName)) {
            solrozaDAO = new VerkaufsAktionDAO(context);
        }

        else if("WETTBEW".equalsIgnoreCase(tableName)) {
            solrozaDAO = new WettbewerberDAO(context);
        }

        else if("VERTTYP".equalsIgnoreCase(tableName)) {
            solrozaDAO = new VertragstypDAO(context);
        }

        else if("ABSATZCH".equalsIgnoreCase(tableName)) {
            solrozaDAO = new AbsatzChanceDAO(context);
        }

        else if("MITARBEI".equalsIgnoreCase(tableName)) {
            solrozaDAO = new MitarbeiterDAO(context);
        }

        else if("DOCUMENT".equalsIgnoreCase(tableName)) {
            solrozaDAO = new DocumentDAO(context);
        }

        else if("ADRART".equalsIgnoreCase(tableName)) {
            solrozaDAO = new AdressArtDAO(context);
        }

        else if("ME".equalsIgnoreCase(tableName)) {
            // Matched ignoring case, so "me" and "Me" also select this DAO.
            solrozaDAO = new MengenEinheitDAO(context);
        }

        else if("DOCMAST".equalsIgnoreCase(tableName)){
            // DOCMAST and DOCTYPE are the two tables DocTypeDAO joins to find a document's type.
            solrozaDAO = new DocMastDAO(context);
        }

        else if ("DOCTYPE".equalsIgnoreCase(tableName)){
            solrozaDAO = new DocTypeDAO(context);
        }

        else if ("VERTRAG".equalsIgnoreCase(tableName)){
            solrozaDAO = new VertragDAO(context);
        }

        else if ("KDBER".equalsIgnoreCase(tableName)){
            solrozaDAO = new KundenBereichDAO(context);
        }

        else if ("KDARTI".equalsIgnoreCase(tableName)){
            solrozaDAO = new KundenArtikelDAO(context);
        }

        else if ("WAE".equalsIgnoreCase(tableName)){
            solrozaDAO = new WaeDAO(context);
        }

        else if("FAKFREQ".equalsIgnoreCase(tableName)){
            solrozaDAO = new FakFreqDAO(context);
        }

        else if("STATUS".equalsIgnoreCase(tableName)){
            solrozaDAO = new StatusDAO(context);
        }

        else if("ZAHLZIEL".equalsIgnoreCase(tableName)){
            solrozaDAO = new ZahlZielDAO(context);
        }

        else if("RECHKO".equalsIgnoreCase(tableName)){
            solrozaDAO = new RechKoDAO(context);
        }

        else if("HISTVORG".equalsIgnoreCase(tableName)){
            solrozaDAO = new HistoryVorgangDAO(context);
        }

        else if ("HISTKAN".equalsIgnoreCase(tableName)){
            solrozaDAO = new HistoryKanalDAO(context);
        }

        else if ("HISTRICH".equalsIgnoreCase(tableName)){
            solrozaDAO = new HistoryRichtungDAO(context);
        }

        else {
            // String concatenation prints a null name as <null>, so the message still shows what
            // was asked for. CHGDATA, the table of ChangeModelDataDAO, has no branch above and
            // also lands here.
            throw new SolrozaDAOException("No DAO found for table name <" + tableName + ">!");
        }

        // Reached only after a branch has assigned a DAO.
        return solrozaDAO;
    }

}
