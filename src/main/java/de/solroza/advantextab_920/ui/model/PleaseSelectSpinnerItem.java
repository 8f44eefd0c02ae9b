/*
 * Spinner placeholder entry that shows a prompt text but cannot be chosen, with the fixed id 0.
 */
package de.solroza.advantextab_920.ui.model;

import android.content.Context;

public class PleaseSelectSpinnerItem implements SpinnerItem {
    private String mText;

    public PleaseSelectSpinnerItem(String text) {
        mText = text;
    }

    @Override
    public String getText(Context context) {
        return mText;
    }

    @Override
    public int getId() {
        // Always 0, so code that reads ids cannot tell this placeholder from a real item whose id
        // is also 0.
        return 0;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
}
