/*
 * Holds a pair of Android resource ids, an icon and a text, for one action bar entry.
 */
package de.solroza.advantextab_920.ui.model;

public class ActionBarItem {

    private int mIconId;
    private int mTextId;

    public ActionBarItem(int mIconId, int mTextId) {
        this.mIconId = mIconId;
        this.mTextId = mTextId;
    }

    public int getmIconId() {
        return mIconId;
    }

    public void setmIconId(int mIconId) {
        this.mIconId = mIconId;
    }

    public int getmTextId() {
        return mTextId;
    }

    public void setmTextId(int mTextId) {
        this.mTextId = mTextId;
    }
}
