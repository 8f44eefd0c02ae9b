/*
 * Pairs a Kunde with an AbsatzChance built from one joined cursor row, letting each fill its own
 * columns and then taking their IDs from the aliased columns "AID" and "KID". The ID assignments
 * must follow the initWithCursor calls, because Kunde.initWithCursor sets its ID from the shared
 * "ID" column.
 */
package de.solroza.advantextab_920.data.model;

import android.database.Cursor;

public class KundeAbsatzChance extends SolrozaCompositeModel {

    public static final String COLUMN_NAME_ABSATZ_CHANCE_ID = "AID";
    public static final String COLUMN_NAME_KUNDE_ID = "KID";

    private Kunde kunde = new Kunde();
    private AbsatzChance absatzChance = new AbsatzChance();

    @Override
    public SolrozaCompositeModel initWithCursor(Cursor cursor) {
        kunde.initWithCursor(cursor);
        absatzChance.initWithCursor(cursor);

        absatzChance.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ABSATZ_CHANCE_ID)));
        kunde.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_KUNDE_ID)));

        return this;
    }

    public Kunde getKunde() {
        return kunde;
    }

    public void setKunde(Kunde kunde) {
        this.kunde = kunde;
    }

    public AbsatzChance getAbsatzChance() {
        return absatzChance;
    }

    public void setAbsatzChance(AbsatzChance absatzChance) {
        this.absatzChance = absatzChance;
    }

}
