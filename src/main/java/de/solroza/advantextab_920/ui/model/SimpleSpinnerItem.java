/*
 * Spinner entry that can be chosen and carries fixed text and an id. The text is set at
 * construction, and the Context argument is ignored.
 */
package de.solroza.advantextab_920.ui.model;

import android.content.Context;

public class SimpleSpinnerItem implements SpinnerItem {

    private String mText;
    private int mId;

    public SimpleSpinnerItem(String text, int id) {
        this.mText = text;
        this.mId = id;
    }

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public String getText(Context context) {
        return mText;
    }

    @Override
    public boolean isSelectable() {
        return true;
    }
}
