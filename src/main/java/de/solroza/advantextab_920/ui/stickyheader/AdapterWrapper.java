package de.solroza.advantextab_920.ui.stickyheader;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Wraps a {@link StickyListHeadersAdapter} for {@link StickyListHeadersListView}. Positions, items,
 * ids and view types are those of the delegate, so the list's positions map 1:1 to it. Each row
 * that is the first of its header id group shows the header view above the item: both are put into a
 * vertical LinearLayout made here. Observers are registered with the delegate, so its change
 * notifications reach the list directly.
 */
class AdapterWrapper extends BaseAdapter implements StickyListHeadersAdapter {

    final StickyListHeadersAdapter mDelegate;
    private final Context mContext;

    AdapterWrapper(final Context context, final StickyListHeadersAdapter delegate) {
        mContext = context;
        mDelegate = delegate;
    }

    /**
     * True when the row at the position starts a new header group.
     */
    boolean isFirstOfHeaderGroup(final int position) {
        return position == 0 || mDelegate.getHeaderId(position) != mDelegate.getHeaderId(position - 1);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        LinearLayout row;
        View oldHeader = null;
        View oldItem = null;
        // Recycled rows are always rows made here: item last, header (if shown) before it.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
            if (row.getChildCount() == 2) {
                oldHeader = row.getChildAt(0);
                oldItem = row.getChildAt(1);
            } else if (row.getChildCount() == 1) {
                oldItem = row.getChildAt(0);
            }
            row.removeAllViews();
        } else {
            row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.VERTICAL);
        }

        if (isFirstOfHeaderGroup(position)) {
            View header = mDelegate.getHeaderView(position, oldHeader, row);
            row.addView(header, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        View item = mDelegate.getView(position, oldItem, row);
        row.addView(item, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    @Override
    public long getHeaderId(final int position) {
        return mDelegate.getHeaderId(position);
    }

    @Override
    public View getHeaderView(final int position, final View convertView, final ViewGroup parent) {
        return mDelegate.getHeaderView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        return mDelegate.getCount();
    }

    @Override
    public Object getItem(final int position) {
        return mDelegate.getItem(position);
    }

    @Override
    public long getItemId(final int position) {
        return mDelegate.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        return mDelegate.getViewTypeCount();
    }

    @Override
    public int getItemViewType(final int position) {
        return mDelegate.getItemViewType(position);
    }

    @Override
    public boolean hasStableIds() {
        return mDelegate.hasStableIds();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mDelegate.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(final int position) {
        return mDelegate.isEnabled(position);
    }

    @Override
    public boolean isEmpty() {
        return mDelegate.isEmpty();
    }

    @Override
    public void registerDataSetObserver(final DataSetObserver observer) {
        mDelegate.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(final DataSetObserver observer) {
        mDelegate.unregisterDataSetObserver(observer);
    }
}
