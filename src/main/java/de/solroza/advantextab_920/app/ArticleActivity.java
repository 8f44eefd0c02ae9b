/*
 * Shows the article screen as three action-bar tabs (search, favorites and recent), handing the
 * base class fragment class names and Tab objects in the same order. The favorites tab gets an
 * inflated custom view carrying its label. Selecting this screen's own drawer entry resets the
 * tabs instead of navigating.
 */
package de.solroza.advantextab_920.app;

import android.app.ActionBar;
import android.view.ViewGroup;
import android.widget.TextView;

import de.solroza.advantextab_920.R;

public class ArticleActivity extends SolrozaActionBarFragmentActivity {
	/**
	 * The order must match the tabs in getActionBarTabs: index 0 is search, 1 is favorites and 2
	 * is recent.
	 */
	String[] mTabFragmentClassNames = new String[]{
			ArticleSearchFragment.class.getName(),
			ArticleFavoritesFragment.class.getName(),
			ArticleRecentlyFragment.class.getName()
	};

	private ActionBar.Tab[] mActionBarTabs;

	@Override
	protected String getActionBarText() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_article;
	}

	@Override
	protected String[] getTabFragmentClassNames() {
		return mTabFragmentClassNames;
	}

	@Override
	protected ActionBar.Tab[] getActionBarTabs() {
		// Built once and cached, so later calls return the same Tab objects.
		if (mActionBarTabs == null) {
			ActionBar.Tab tab1 = getActionBar().newTab().setText(getText(R.string.tab_article_search));
			ActionBar.Tab tab2 = getActionBar().newTab().setText(getText(R.string.tab_article_favorites));
			ActionBar.Tab tab3 = getActionBar().newTab().setText(getText(R.string.tab_article_history));

			ViewGroup newView = (ViewGroup) getLayoutInflater().inflate(R.layout.view_actionbar_tab, null);
			((TextView) newView.findViewById(R.id.textViewActionBarTab)).setText(getText(R.string.tab_article_favorites));
			// The favorites tab shows this custom view in place of its plain text, so the label is
			// set on the view's text view as well.
			tab2.setCustomView(newView);

			mActionBarTabs = new ActionBar.Tab[]{tab1, tab2, tab3};
		}
		return mActionBarTabs;
	}

	public void setTabCountFavorites(int countFavorites) {
		// Index 1 is the favorites tab; mActionBarTabs exists only after getActionBarTabs has run.
		setTabCount(mActionBarTabs[1], countFavorites);
	}

	@Override
	protected boolean canGoBack() {
		return false;
	}

	@Override
	protected int getActionBarMenuIndex() {
		return 2;
	}

	@Override
	protected int getTabHeadlineTextId() {
		return R.string.headline_article;
	}

	@Override
	protected void displayActionBarNavigationDrawerFragmentActivity(int position) {
		// Index 2 is this screen's own drawer entry. Picking it stays here, and if the favorites
		// tab at position 1 is selected, for example, it switches back to tab 0.
		if (position != getActionBarMenuIndex()) {
			super.displayActionBarNavigationDrawerFragmentActivity(position);
		} else {
			if (getActionBar().getSelectedTab().getPosition() > 0) {
				getActionBar().setSelectedNavigationItem(0);
			}
		}
			
		// Both branches then check and select the entry, close the drawer and set the title from
		// the chosen item.
		mListViewActionBar.setItemChecked(position, true);
		mListViewActionBar.setSelection(position);
		mDrawerLayout.closeDrawer(mListViewActionBar);
		
		setTitle(mActionBarItems.get(position).getmTextId());
	}	

	@Override
	protected boolean isBackgroundScrollable() {
		return true;
	}
}
