/*
 * Pairs a Kunde with a History read from one joined cursor row. Each fills its own columns, and
 * then the IDs are taken from the aliased "HID" and "KID" columns; this must happen after the
 * initWithCursor calls, because Kunde reads its ID from "ID".
 */
package de.solroza.advantextab_920.data.model;

import android.database.Cursor;

public class KundeHistory extends SolrozaCompositeModel {

    public static final String COLUMN_NAME_HISTORY_ID = "HID";
    public static final String COLUMN_NAME_KUNDE_ID = "KID";

    private Kunde mCustomer = new Kunde();
    private History mHistory = new History();

    @Override
    public SolrozaCompositeModel initWithCursor(Cursor cursor) {
        mCustomer.initWithCursor(cursor);
        mHistory.initWithCursor(cursor);

        mHistory.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_HISTORY_ID)));
        mCustomer.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_KUNDE_ID)));

        return this;
    }

    public Kunde getKunde() {
        return mCustomer;
    }

    public History getHistory() {
        return mHistory;
    }

}
