package de.solroza.advantextab_920.data.model;

import android.content.ContentValues;
import android.database.Cursor;

import de.solroza.advantextab_920.api.model.AbstractResultValid;

import java.util.Date;

/**
 * Abstract model for all Solroza database entities. These entities can be stored locally and in the database, so the database logic
 * creates a common interface.
 */
public abstract class SolrozaModel extends AbstractResultValid {

    /**
     * The id of the entity.
     */
    protected int id;

    /**
     * Timestamp of the last reading of the entity.
     */
    protected long leseZeitstempel;

    /**
     * Timestamp of the last writing of the entity.
     */
    protected long schreibZeitstempel;

    /**
     * Returns the current {@link #id}.
     */
    public int getId() {
        return id;
    }

    /**
     * Sets the {@link #id}.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the current {@link #leseZeitstempel}.
     */
    public long getLeseZeitstempel() {
        return leseZeitstempel;
    }

    /**
     * Sets the {@link #leseZeitstempel}.
     */
    public void setLeseZeitstempel(long leseZeitstempel) {
        this.leseZeitstempel = leseZeitstempel;
    }

    /**
     * Returns the current {@link #schreibZeitstempel}.
     */
    public long getSchreibZeitstempel() {
        return schreibZeitstempel;
    }

    /**
     * Sets the {@link #schreibZeitstempel}.
     */
    public void setSchreibZeitstempel(long schreibZeitstempel) {
        this.schreibZeitstempel = schreibZeitstempel;
    }

    @Override
    public boolean equals(Object object) {

        if (this == object) {
            return true;
        }

        if (object instanceof SolrozaModel) {

            // Equality looks only at the id, not the subclass. An AkquiseStufe and an AppLog with
            // the same id compare equal, and so do any two entities that both still have id 0.
            return getId() == ((SolrozaModel) object).getId();
        }

        return false;
    }

    @Override
    public int hashCode() {
        return getId();
    }

    /**
     * Returns a boolean, whether the {@link SolrozaModel} is local only or server based. If the {@link #id} is below zero, the
     * {@link SolrozaModel} is local. Otherwise the {@link SolrozaModel} are from the server.
     *
     * @return Boolean, whether the {@link SolrozaModel} is local only.
     */
    public boolean isLocalOnly() {
        // Negative ids mark entries that exist only locally. Id 0 is neither local nor from the
        // server, because isInitialized() treats it as unset.
        return getId() < 0;
    }

    /**
     * Returns a boolean, whether the {@link SolrozaModel} is already initialized. If the {@link #id} is not zero,
     * the {@link SolrozaModel} is already initialized. Otherwise the {@link SolrozaModel} is not initialized.
     *
     * @return Boolean, whether the {@link SolrozaModel} is initialized.
     */
    public boolean isInitialized() {
        // Only 0 means uninitialized, so a local-only entity with a negative id already counts as
        // initialized.
        return getId() != 0;
    }

    /**
     * Returns the table name/alias used by the DAO.
     *
     * @return Table name for DAO
     */
    public abstract String getTableNameForDAO();

    /**
     * Creates a ContentValues object for the database with all fields of the {@link SolrozaModel}.
     */
    public abstract ContentValues toContentValues();

    /**
     * Initializes a {@link SolrozaModel} from the database with a cursor.
     *
     * @param cursor Cursor from the database
     */
    public abstract SolrozaModel initWithCursor(Cursor cursor);

    @Override
    public String toString() {
        // Relies on the subclass table name. For example, an AkquiseStufe with id 12 prints as
        // "AKQSTUFE [12]".
        return getTableNameForDAO() + " [" + getId() + "]";
    }

    /**
     * Transforms a milliseconds time stamp into a {@link Date} object.
     *
     * @param millisSinceEpoch Milliseconds since 1.1.1970 for the date
     * @return Date object in local time zone or null for 0
     */
    protected Date convertDateOrNull(long millisSinceEpoch) {

        // 0 is the marker for "no date", so an actual timestamp of exactly the epoch can never
        // come back as a Date.
        if (millisSinceEpoch == 0) {
            // Date with 0ms since epoch is always 1.1.1970 in UTC
            // So the date is set to null
            return null;
        }

        return new Date(millisSinceEpoch);
    }
}
