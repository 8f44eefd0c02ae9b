/*
 * Defines the resubmission area as a single-tab variant of the shared action-bar activity, showing
 * ResubmissionSearchFragment with a scrollable background. It declares drawer index 4 as its own
 * entry. Selecting that entry resets the action bar to its first tab instead of delegating to the
 * superclass. Every selection still marks the drawer entry, closes the drawer and sets the title
 * from that entry.
 */
package de.solroza.advantextab_920.app;

import android.app.ActionBar;

import de.solroza.advantextab_920.R;

public class ResubmissionActivity extends SolrozaActionBarFragmentActivity {

    private ActionBar.Tab[] mActionBarTabs;
    String[] mTabFragmentClassNames = {ResubmissionSearchFragment.class.getName()};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resubmission;
    }

    @Override
    protected void displayActionBarNavigationDrawerFragmentActivity(final int position) {
        // position 4 is this activity's own navigation drawer entry
        if (position == 4) {
            final int selectedNavigationItem = getActionBar().getSelectedTab().getPosition();
            // The first tab is selected again only when a later tab is active. With the single tab
            // defined here the position is 0, so nothing changes.
            if (selectedNavigationItem > 0) {
                getActionBar().setSelectedNavigationItem(0);
            }
        } else {
            super.displayActionBarNavigationDrawerFragmentActivity(position);
        }

        mListViewActionBar.setItemChecked(position, true);
        mListViewActionBar.setSelection(position);
        mDrawerLayout.closeDrawer(mListViewActionBar);
        setTitle(mActionBarItems.get(position).getmTextId());
    }

    @Override
    protected int getTabHeadlineTextId() {
        return R.string.headline_resubmission;
    }

    /**
     * This overrides the superclass hook to ask for a scrollable background for this activity.
     */
    @Override
    protected boolean isBackgroundScrollable() {
        return true;
    }

    @Override
    protected String[] getTabFragmentClassNames() {
        return mTabFragmentClassNames;
    }

    @Override
    protected ActionBar.Tab[] getActionBarTabs() {
        if (mActionBarTabs == null) {
            // The tabs are created on the first call only, and later calls reuse the cached array.
            this.mActionBarTabs = new ActionBar.Tab[] {
                    getActionBar().newTab().setText(getText(R.string.tab_resubmission_search))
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
        // This index must stay in step with the 4 checked in
        // displayActionBarNavigationDrawerFragmentActivity, which handles this activity's own
        // drawer entry.
        return 4;
    }

    @Override
    protected String getActionBarText() {
        return null;
    }
}
