/*
 * Runs the home screen with two action-bar tabs, home and weekly schedule, whose fragments come
 * from the class-name array in tab order. The action bar text shows the sync manager's timestamp
 * and revision text. Choosing the first navigation drawer entry switches back to the home tab
 * instead of leaving the screen, and other entries use the inherited handling.
 */
package de.solroza.advantextab_920.app;

import android.app.ActionBar;
import android.content.Intent;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.sync.SolrozaSyncManager;

public class HomeActivity extends SolrozaActionBarFragmentActivity {

	private ActionBar.Tab[] mActionBarTabs;
	
	/**
	 * Entry i must match tab i built in getActionBarTabs.
	 */
	String[] mTabFragmentClassNames = {
			HomeFragment.class.getName(), 
			WeeklyScheduleFragment.class.getName()
		};
	

	
	@Override
	protected String[] getTabFragmentClassNames() {
		return mTabFragmentClassNames;
	}
	
	@Override
	protected ActionBar.Tab[] getActionBarTabs() {
		// Tabs are built once and cached, so later calls return the same objects.
		if (mActionBarTabs == null) {
			ActionBar.Tab[] tabs = new ActionBar.Tab[2];
	    	tabs[0] = getActionBar().newTab().setText(getText(R.string.tab_home));
	    	tabs[1] = getActionBar().newTab().setText(getText(R.string.tab_weekly_scheduler));
			mActionBarTabs = tabs;
		}
		return mActionBarTabs;
	}
	
	@Override
	protected String getActionBarText() {
		SolrozaSyncManager syncManager = SolrozaSyncManager.getInstance();
		return syncManager.getSyncTimestampAndRevisionNumberText(this);
	}
	

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	protected void displayActionBarNavigationDrawerFragmentActivity(int position) {
		if (position == 0) {
			ActionBar actionBar = this.getActionBar();
			// Switches only when a tab other than home is selected.
			if (actionBar.getSelectedTab().getPosition() > 0) {
				actionBar.setSelectedNavigationItem(0);
			}
		} else {
			super.displayActionBarNavigationDrawerFragmentActivity(position);
		}
		// Update the main content by replacing fragments
		mListViewActionBar.setItemChecked(position, true);
		mListViewActionBar.setSelection(position);
		mDrawerLayout.closeDrawer(mListViewActionBar);
		setTitle(mActionBarItems.get(position).getmTextId());
	}

	@Override
	protected boolean isBackgroundScrollable() {
		return true;
	}
	
	@Override
	protected int getActionBarMenuIndex() {
		return 0;
	}
	
	@Override
	protected boolean canGoBack() {
		return true;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_home;
	}
	
	@Override
	protected int getTabHeadlineTextId() {
		return R.string.headline_home;
	}
	
}
