/*
 * Sums change records by table and judges how old the last sync is. Each ChangeModelData passed to
 * addChangeModelData raises the insert, update or delete counts of its table entry. The yellow and
 * red checks combine "any changes recorded" with the days since mSyncDate. Those days are measured
 * against mCurrentDate, which is fixed when the object is created.
 */
package de.solroza.advantextab_920.ui.model;

import de.solroza.advantextab_920.data.model.ChangeModelData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyncState {

    /**
     * One entry per table name. It is created lazily on the first change for that table.
     */
    private Map<String, SyncStateTableItem> mItems = new HashMap<String, SyncStateTableItem>();
    /**
     * Captured at construction, so the day count does not advance while this object lives.
     */
    private Date mCurrentDate = new Date();

    private Date mSyncDate;
    private String mRevisionNumber;
    private boolean mIsSyncMessageShown;

    public void addChangeModelData(ChangeModelData changeModelData) {

        SyncStateTableItem tableEntry = mItems.get(changeModelData.getTableName());

        if (tableEntry == null) {
            tableEntry = new SyncStateTableItem();
            tableEntry.setTableName(changeModelData.getTableName());
            mItems.put(changeModelData.getTableName(), tableEntry);
        }

        // The three type flags are checked independently. A record that reports several types
        // raises each matching counter.
        if (changeModelData.isTypeDelete()) {
            tableEntry.setCountDeleted(tableEntry.getCountDeleted()+1);
        }
        if (changeModelData.isTypeInsert()) {
            tableEntry.setCountInserted(tableEntry.getCountInserted()+1);
        }
        if (changeModelData.isTypeUpdate()) {
            tableEntry.setCountUpdated(tableEntry.getCountUpdated()+1);
        }
    }

    public List<SyncStateTableItem> getSyncStateTableItems() {
        // Returns a new list, so the caller can change the list without changing the map. The
        // order follows HashMap iteration and is not defined.
        return new ArrayList<SyncStateTableItem>(mItems.values());
    }

    public boolean isSyncStateYellow() {
        // Yellow and red are exclusive and need at least one change. With no sync date the day
        // count is 0, so any changes give yellow.
        if (!mItems.isEmpty() && getDaysSinceLastSync() <= 7) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isSyncStateRed() {
        if (!mItems.isEmpty() && getDaysSinceLastSync() > 7) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isAnySyncState() {
        // Only the revision number decides this; the sync date and the recorded changes are not
        // checked.
        if (mRevisionNumber != null) {
            return true;
        } else {
            return false;
        }
    }

    public int getDaysSinceLastSync() {
        if (mSyncDate != null) {
            // Whole days, cut down by integer division. For example, 36 hours gives 1 and 6 days
            // 23 hours gives 6. A sync date later than mCurrentDate gives a negative count.
            return (int)((mCurrentDate.getTime() - mSyncDate.getTime()) / (1000 * 60 * 60 * 24));
        } else {
            return 0;
        }
    }

    public Date getSyncDate() {
        return mSyncDate;
    }

    public void setSyncDate(Date mSyncDate) {
        this.mSyncDate = mSyncDate;
    }

    public String getRevisionNumber() {
        return mRevisionNumber;
    }

    public void setRevisionNumber(String mRevisionNumber) {
        this.mRevisionNumber = mRevisionNumber;
    }

    public boolean isSyncMessageShown() {
        return mIsSyncMessageShown;
    }

    public void setSyncMessageShown(boolean mIsSyncMessageShown) {
        this.mIsSyncMessageShown = mIsSyncMessageShown;
    }
}
