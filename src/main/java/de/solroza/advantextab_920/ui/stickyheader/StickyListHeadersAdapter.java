/*
 * A list adapter that also gives each row a header id and a header view.
 */
package de.solroza.advantextab_920.ui.stickyheader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * Rows that return the same id share one header.
     */
    public long getHeaderId(int position);
    public View getHeaderView(int position, View convertView, ViewGroup parent);

}
