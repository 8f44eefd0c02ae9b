/*
 * Wraps a StickyListHeadersAdapter and also exposes it as a SectionIndexer. Each section call goes
 * straight to the wrapped adapter.
 */
package de.solroza.advantextab_920.ui.stickyheader;

import android.content.Context;
import android.widget.SectionIndexer;

class SectionIndexerAdapterWrapper extends AdapterWrapper implements SectionIndexer {

    final SectionIndexer mSectionIndexerDelegate;

    SectionIndexerAdapterWrapper(final Context context, final StickyListHeadersAdapter delegate) {
        super(context, delegate);
        // The delegate must also implement SectionIndexer. Otherwise this cast throws
        // ClassCastException during construction.
        mSectionIndexerDelegate = (SectionIndexer) delegate;
    }

    @Override
    public int getPositionForSection(final int section) {
        return mSectionIndexerDelegate.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(final int position) {
        return mSectionIndexerDelegate.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return mSectionIndexerDelegate.getSections();
    }
}
