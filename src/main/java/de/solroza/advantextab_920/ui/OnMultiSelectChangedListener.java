package de.solroza.advantextab_920.ui;

import de.solroza.advantextab_920.ui.form.SolrozaMultiSelectLayout;

/**
 * Called each time the choice dialog of a {@link SolrozaMultiSelectLayout} is confirmed.
 */
public interface OnMultiSelectChangedListener {

    void onMultiSelectChanged(SolrozaMultiSelectLayout layout);
}
