package de.solroza.advantextab_920.ui.model;

import android.content.Context;

/**
 * Radius choice of the customer search. The id is the radius in kilometres and the text reads
 * like "5 km".
 */
public class Radius implements SpinnerItem {

    private int mKm;

    public Radius(int km) {
        this.mKm = km;
    }

    @Override
    public int getId() {
        return mKm;
    }

    @Override
    public String getText(Context context) {
        return mKm + " km";
    }

    @Override
    public boolean isSelectable() {
        return true;
    }
}
