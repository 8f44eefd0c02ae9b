/*
 * Per-table change counts that SyncState keeps, one object for each table name.
 */
package de.solroza.advantextab_920.ui.model;

public class SyncStateTableItem {

    private String tableName;

    /**
     * All three counts start at 0. SyncState raises them by one for each matching change through
     * the setters.
     */
    private int countInserted;
    private int countUpdated;
    private int countDeleted;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getCountInserted() {
        return countInserted;
    }

    public void setCountInserted(int countInserted) {
        this.countInserted = countInserted;
    }

    public int getCountUpdated() {
        return countUpdated;
    }

    public void setCountUpdated(int countUpdated) {
        this.countUpdated = countUpdated;
    }

    public int getCountDeleted() {
        return countDeleted;
    }

    public void setCountDeleted(int countDeleted) {
        this.countDeleted = countDeleted;
    }
}
