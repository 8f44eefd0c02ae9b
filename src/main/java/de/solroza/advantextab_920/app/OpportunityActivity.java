/*
 * Defines the opportunity area as a single-tab variant of the shared action-bar activity, showing
 * OpportunitySearchFragment. It declares drawer index 3 as its own entry. Selecting that entry is
 * not passed to the superclass, while other entries are. In both cases the drawer list marks the
 * entry, closes, and the title is set from that entry.
 */
package de.solroza.advantextab_920.app;

import android.app.ActionBar;

import de.solroza.advantextab_920.R;

public class OpportunityActivity extends SolrozaActionBarFragmentActivity {

    private ActionBar.Tab[] mActionBarTabs;
    /**
     * This holds the single fragment class name used for the one tab built in getActionBarTabs.
     */
    String[] mTabFragmentClassNames = {OpportunitySearchFragment.class.getName()};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_opportunity;
    }

    @Override
    protected void displayActionBarNavigationDrawerFragmentActivity(final int position) {
        // position 3 is this activity's own navigation drawer entry
        if (position != 3) {
            super.displayActionBarNavigationDrawerFragmentActivity(position);
        }

        // Marking, selecting and closing happen for every position, including this activity's own,
        // so the drawer always reflects the tapped entry.
        mListViewActionBar.setItemChecked(position, true);
        mListViewActionBar.setSelection(position);
        mDrawerLayout.closeDrawer(mListViewActionBar);
        setTitle(mActionBarItems.get(position).getmTextId());
    }

    @Override
    protected int getTabHeadlineTextId() {
        return R.string.headline_opportunity;
    }

    @Override
    protected String[] getTabFragmentClassNames() {
        return mTabFragmentClassNames;
    }

    @Override
    protected ActionBar.Tab[] getActionBarTabs() {
        // The tabs are built on the first call only, and later calls return the same Tab objects.
        if (mActionBarTabs == null) {
            this.mActionBarTabs = new ActionBar.Tab[] {
                    getActionBar().newTab().setText(R.string.tab_opportunity_search)
            };
        }
        return mActionBarTabs;
    }

    @Override
    protected boolean canGoBack() {
        return false;
    }

    @Override
    protected int getActionBarMenuIndex() {
        // This index must match the 3 checked in displayActionBarNavigationDrawerFragmentActivity,
        // or tapping this activity's entry would be delegated to the superclass.
        return 3;
    }

    @Override
    protected String getActionBarText() {
        return null;
    }
}
