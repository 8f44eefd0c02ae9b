/*
 * Hosts the settings screen as a single action-bar tab holding SettingsFragment. The home button
 * is shown and closes the activity.
 */
package de.solroza.advantextab_920.app;

import android.app.ActionBar;
import android.view.MenuItem;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.ui.model.ActionBarItem;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends SolrozaActionBarFragmentActivity {

	/**
	 * One fragment class name, paired by position with the one tab from getActionBarTabs.
	 */
	String[] mTabFragmentClassNames = new String[] { SettingsFragment.class.getName() };

	private ActionBar.Tab[] mActionBarTabs;

	@Override
	protected void setupActionBar() {
		super.setupActionBar();

		mActionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// Home finishes this activity instead of navigating elsewhere.
		case android.R.id.home:
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected String[] getTabFragmentClassNames() {
		return mTabFragmentClassNames;
	}

	@Override
	protected ActionBar.Tab[] getActionBarTabs() {

		// Built once on first call and reused afterwards.
		if (mActionBarTabs == null) {
			mActionBarTabs = new ActionBar.Tab[] { getActionBar().newTab().setText(getText(R.string.label_settings)) };
		}

		return mActionBarTabs;
	}

	@Override
	protected boolean canGoBack() {
		return true;
	}

	@Override
	protected int getTabHeadlineTextId() {
		return R.string.headline_tab_settings;
	}

	@Override
	protected List<ActionBarItem> getActionBarItems() {
		// A fresh empty list on each call, so no extra action-bar items are shown.
		return new ArrayList<ActionBarItem>();
	}

	@Override
	protected int getActionBarMenuIndex() {
		return -1;
	}

	@Override
	protected String getActionBarText() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_settings;
	}

}
