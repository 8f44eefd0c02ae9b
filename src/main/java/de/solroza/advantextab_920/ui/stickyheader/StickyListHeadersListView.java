package de.solroza.advantextab_920.ui.stickyheader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView with section headers. An adapter that implements {@link StickyListHeadersAdapter} is
 * wrapped in an {@link AdapterWrapper} (a {@link SectionIndexerAdapterWrapper} if it is also a
 * SectionIndexer), which shows each group's header above the group's first row. The header of the
 * group at the top of the list is drawn pinned over the rows; the next group's row pushes it up.
 * Positions, items and ids are those of the given adapter.
 */
public class StickyListHeadersListView extends ListView {

    private AdapterWrapper mAdapterWrapper;
    private View mStickyHeader;

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mStickyHeader = null;
        if (adapter instanceof StickyListHeadersAdapter) {
            StickyListHeadersAdapter stickyAdapter = (StickyListHeadersAdapter) adapter;
            if (adapter instanceof SectionIndexer) {
                mAdapterWrapper = new SectionIndexerAdapterWrapper(getContext(), stickyAdapter);
            } else {
                mAdapterWrapper = new AdapterWrapper(getContext(), stickyAdapter);
            }
            super.setAdapter(mAdapterWrapper);
        } else {
            mAdapterWrapper = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (mAdapterWrapper == null || getChildCount() == 0) {
            return;
        }
        int firstPosition = getFirstVisiblePosition() - getHeaderViewsCount();
        if (firstPosition < 0 || firstPosition >= mAdapterWrapper.getCount()) {
            return;
        }

        mStickyHeader = mAdapterWrapper.getHeaderView(firstPosition, mStickyHeader, this);
        // The pinned header has no parent; a reused TextView header needs layout params for setText.
        if (mStickyHeader.getLayoutParams() == null) {
            mStickyHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        mStickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int headerHeight = mStickyHeader.getMeasuredHeight();
        mStickyHeader.layout(0, 0, width, headerHeight);

        // The first row of the next group pushes the pinned header up.
        int offset = getPaddingTop();
        long headerId = mAdapterWrapper.getHeaderId(firstPosition);
        for (int i = 1; i < getChildCount(); i++) {
            int position = firstPosition + i;
            View child = getChildAt(i);
            if (position >= mAdapterWrapper.getCount() || child.getTop() >= getPaddingTop() + headerHeight) {
                break;
            }
            if (mAdapterWrapper.getHeaderId(position) != headerId) {
                offset = child.getTop() - headerHeight;
                break;
            }
        }

        int saveCount = canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getHeight());
        canvas.translate(getPaddingLeft(), offset);
        mStickyHeader.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
