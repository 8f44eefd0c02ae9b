/*
 * Contract for spinner entries: an id, display text, and whether the entry can be chosen.
 */
package de.solroza.advantextab_920.ui.model;

import android.content.Context;

public interface SpinnerItem {

    int getId();
    String getText(Context context);
    boolean isSelectable();
}
