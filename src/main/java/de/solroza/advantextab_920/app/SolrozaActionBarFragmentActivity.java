/*
 * Base screen with a left navigation drawer, optional action-bar tabs tied to a ViewPager, and a
 * custom action-bar text view. initView runs the superclass setup and then setupActionBar, which
 * pulls tabs, fragment class names, headline, menu index and text from the abstract methods that
 * subclasses implement. Drawer positions are handed to
 * displayActionBarNavigationDrawerFragmentActivity, which maps them to the ACTION_BAR_INDEX
 * constants. For most entries it starts the matching activity on a cleared task and finishes this
 * one. Pager swipes select the matching tab, and notifyApiSyncDone re-reads the action-bar text
 * after each sync.
 */
package de.solroza.advantextab_920.app;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.plugin.TeamViewer;
import de.solroza.advantextab_920.ui.BadgeView;
import de.solroza.advantextab_920.ui.adapter.ActionBarListViewAdapter;
import de.solroza.advantextab_920.ui.adapter.SolrozaFragmentPagerAdapter;
import de.solroza.advantextab_920.ui.animation.BackgroundImageScrollAnimation;
import de.solroza.advantextab_920.ui.handler.ActionBarTabListener;
import de.solroza.advantextab_920.ui.model.ActionBarItem;

import java.util.ArrayList;
import java.util.List;

public abstract class SolrozaActionBarFragmentActivity extends AdvantextFragmentActivity {

	/**
	 * Drawer positions: the clicked list position is passed unchanged to the navigation switch, so
	 * these values must match the order built in getActionBarItems, with home at 0 and remote at
	 * 6.
	 */
	public static final int ACTION_BAR_INDEX_HOME  = 0;
	public static final int ACTION_BAR_INDEX_CUSTOMER  = 1;
	public static final int ACTION_BAR_INDEX_ARTICLE  = 2;
	public static final int ACTION_BAR_INDEX_OPPORTUNITY  = 3;
	public static final int ACTION_BAR_INDEX_RESUBMISSION  = 4;
	public static final int ACTION_BAR_INDEX_LOGOUT  = 5;
	public static final int ACTION_BAR_INDEX_REMOTE = 6;

	protected DrawerLayout mDrawerLayout;
	protected ActionBar mActionBar;
	protected ListView mListViewActionBar;
	protected List<ActionBarItem> mActionBarItems;
	protected ViewPager mViewPager;
	/**
	 * Created only when a pager is wired up; it moves the background in step with pager scrolling.
	 */
	protected BackgroundImageScrollAnimation mScrollAnimation;
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setupActionBar();
	}
	
	@Override
	public void setContentView(int layoutId) {
	    // The window feature has to be requested before super.setContentView adds content, because
	    // Android rejects feature requests after that point.
	    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	    super.setContentView(layoutId);
	}
	
    @Override
    public void onBackPressed() {
        // When this screen reports it cannot go back, back jumps to the home screen instead of the
        // default behaviour.
        if(canGoBack()) {

	    	boolean checkPlugins = false;
	    	// Every active fragment is asked. Each positive result code overwrites the activity
	    	// result, so the last one wins. If any fragment reports it handled back, the default
	    	// back action is skipped.
	    	for (SolrozaFragment fragment : this.getActiveFragments()) {
				int result = fragment.getResultCode();
				if(result > 0) this.setResult(result);
				if (fragment.onBackPressed()) {
					checkPlugins = true;
				}
			}
	    	
	    	if (!checkPlugins) {
	            super.onBackPressed();				
			}
		} else {
			// go home
        	displayActionBarNavigationDrawerFragmentActivity(ACTION_BAR_INDEX_HOME);
        }
    }
	
	@SuppressWarnings("deprecation")
	protected void setupActionBar(){
		mActionBar = getActionBar();
		// Tabs are cleared first so that repeated setup does not add duplicates.
		mActionBar.removeAllTabs();
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setLogo(R.drawable.ic_drawer);
		mActionBar.setCustomView(R.layout.view_actionbar_custom);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		
		mActionBarItems = getActionBarItems();
		
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		mListViewActionBar = (ListView) findViewById(R.id.listviewActionbarMenu);
	    // Set the adapter for the list view
		mListViewActionBar.setAdapter(new ActionBarListViewAdapter(mActionBarItems, this, getActionBarMenuIndex()));
		
		// A closed drawer shows the tab headline resource, and an open drawer shows the activity
		// title. invalidateOptionsMenu rebuilds the menu for each state.
		mDrawerLayout.setDrawerListener(new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.app_name, R.string.app_name) {

			public void onDrawerClosed(View view) {
				mActionBar.setTitle(getTabHeadlineTextId());
				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				mActionBar.setTitle(getTitle());
				invalidateOptionsMenu();
			}
        });
        
		// With no drawer items, the drawer is locked closed so it cannot be swiped open.
		if(mActionBarItems.isEmpty()){
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		} else {
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
		
		mListViewActionBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Every created row of the list goes back to normal weight before the tapped row
				// is made bold. These are the rows ListView currently holds as children.
				for (int i = 0; i < mListViewActionBar.getChildCount(); i++) {
					TextView textview = (TextView) mListViewActionBar.getChildAt(i).findViewById(R.id.textViewActionBarItem);
					textview.setTypeface(null, Typeface.NORMAL);
				}
				
				TextView textview = (TextView) view.findViewById(R.id.textViewActionBarItem);
				textview.setTypeface(null, Typeface.BOLD);
				
				displayActionBarNavigationDrawerFragmentActivity(position);
			}
		});
		
		// The pager is set up only when fragment class names are returned; the assignment runs
		// only then. It also needs viewPagerFragment in the layout, otherwise mViewPager stays
		// null or unset.
		if ((getTabFragmentClassNames() != null) && ((mViewPager = (ViewPager)findViewById(R.id.viewPagerFragment)) != null)) {
			// getActionBarTabs must be non-null here, because its length sizes the animation.
			mScrollAnimation = new BackgroundImageScrollAnimation(SolrozaActionBarFragmentActivity.this, getActionBarTabs().length);
			mViewPager.setAdapter(new SolrozaFragmentPagerAdapter(this, getSupportFragmentManager(), getTabFragmentClassNames()));
			mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

				@Override
				public void onPageScrolled(int position,
						float positionOffset, int positionOffsetPixels) {
					super.onPageScrolled(position, positionOffset,
							positionOffsetPixels);

					if (mScrollAnimation != null) {
						mScrollAnimation.doScroll(position, positionOffsetPixels);
					}
				}

				@Override
				public void onPageSelected(int position) {
					// Page index and tab index are the same, so a swipe selects the matching tab.
					mActionBar.setSelectedNavigationItem(position);
				}
			});
		}
		
		if(getActionBarTabs() != null){
			ActionBar.Tab[] tabs = getActionBarTabs();

			// One listener is shared by all tabs and is built with mViewPager, which may be null
			// when no pager was wired.
			ActionBarTabListener tabListener = new ActionBarTabListener(mViewPager);
			
			for (ActionBar.Tab tab : tabs) {
				tab.setTabListener(tabListener);
				mActionBar.addTab(tab);
			}

			mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
			mActionBar.setTitle(getTabHeadlineTextId());
		}
		
		updateActionBarText();
	}

	/**
	 * The text view is not null-checked, so the layout must contain textViewActionBar. A null text
	 * leaves the current text unchanged.
	 */
	protected void updateActionBarText() {
		TextView view = (TextView) findViewById(R.id.textViewActionBar);
		String text = getActionBarText();
		if (text != null) {
			view.setText(text);
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
	/*
	 * Toggles the navigation drawer when the home button is pressed
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	    	// The home button toggles the left drawer, and returning true consumes the event.
	    	if(mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
	    		mDrawerLayout.closeDrawer(Gravity.LEFT);
	    	} else {
	    		mDrawerLayout.openDrawer(Gravity.LEFT);
	    	}
	    	return true;
	    default:
	    	return super.onOptionsItemSelected(item);
	    }
	}
	
	/**
	 * Returning false makes back go to the home screen instead of normal back handling.
	 */
	protected abstract boolean canGoBack();
	
	/**
	 * String resource used as the title when tabs are added and whenever the drawer closes.
	 */
	protected abstract int getTabHeadlineTextId();
	
	/**
	 * Null means no tabs and no tab navigation mode.
	 */
	protected abstract ActionBar.Tab[] getActionBarTabs();

	/**
	 * Passed to the drawer list adapter when the list is set up.
	 */
	protected abstract int getActionBarMenuIndex();
	
	protected abstract String getActionBarText();
	
	/**
	 * Null skips the ViewPager and scroll animation setup entirely.
	 */
	protected abstract String[] getTabFragmentClassNames();
	
	protected boolean isBackgroundScrollable() {
		return false;
	}
	
    /**
     * Positions 0 to 5 start an activity with NEW_TASK, CLEAR_TOP and CLEAR_TASK, so it replaces
     * the whole task, and then this one finishes. Position 6 opens the TeamViewer QS app if it is
     * installed and starts its install otherwise, staying on this screen. Other values change
     * nothing in the switch.
     */
    protected void displayActionBarNavigationDrawerFragmentActivity(int position) {
    	
		switch (position) {
		case ACTION_BAR_INDEX_HOME:
			Intent i = new Intent(this, HomeActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			finish();
			break;
		case ACTION_BAR_INDEX_CUSTOMER:
			Intent customerIntent = new Intent(this, CustomerActivity.class);
			customerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(customerIntent);
			finish();
			break;
		case ACTION_BAR_INDEX_ARTICLE:
			Intent articleIntent = new Intent(this, ArticleActivity.class);
			articleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(articleIntent);
			finish();
			break;
		case ACTION_BAR_INDEX_OPPORTUNITY:
			Intent opportunityIntent = new Intent(this, OpportunityActivity.class);
			opportunityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(opportunityIntent);
			finish();
			break;
		case ACTION_BAR_INDEX_RESUBMISSION:
			Intent resubmissionIntent = new Intent(this, ResubmissionActivity.class);
			resubmissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(resubmissionIntent);
			finish();
			break;
		case ACTION_BAR_INDEX_LOGOUT:
			Intent logoutIntent = new Intent(this, LoginActivity.class);
			logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(logoutIntent);
			finish();
			break;
		case ACTION_BAR_INDEX_REMOTE:
			if(TeamViewer.checkQSInstalled(this)) {
				TeamViewer.openQS(this);
			} else {
				TeamViewer.installQS(this);
			}
			break;

		default:
			break;
		}
		
		// Runs for every position. The position must be a valid index into mActionBarItems,
		// otherwise get throws.
		mListViewActionBar.setItemChecked(position, true);
		mListViewActionBar.setSelection(position);
		mDrawerLayout.closeDrawer(mListViewActionBar);
		setTitle(mActionBarItems.get(position).getmTextId());

    }
    
    @Override
    public void showProgressLoadingBarDialog(boolean dimEnabled) {
        super.showProgressLoadingBarDialog(dimEnabled);
    }
    
    @Override
    public void hideProgressLoadingDialog() {
        super.hideProgressLoadingDialog();
    }
    
    /**
     * Refreshes the custom action-bar text once a sync finishes.
     */
    @Override
    protected void notifyApiSyncDone() {
        super.notifyApiSyncDone();
        updateActionBarText();
    }
    
	/**
	 * The badge is made once per tab and tagged with the fixed id 4711. Later calls find it by
	 * that id and update it instead of adding another. A count of 0 hides it; any other count
	 * shows it.
	 */
	protected void setTabCount(ActionBar.Tab actionBarTab, int count) {
		
		final int ID_BADGE = 4711;
		
		BadgeView badge = (BadgeView) actionBarTab.getCustomView().findViewById(ID_BADGE);
		if (badge == null) {
			FrameLayout layoutBadge = (FrameLayout) actionBarTab.getCustomView().findViewById(R.id.layoutActionBarTabBadge);
			badge = new BadgeView(this, layoutBadge);
			badge.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
			badge.setBackground(getResources().getDrawable(R.drawable.content_box_badge));
			badge.setId(ID_BADGE);
		}
		
		badge.setCount(count);
		
		if (count == 0) {
			badge.hide();
		} else {
			badge.show(true);
		}
	}
	
    /**
     * The order here defines the drawer positions that the ACTION_BAR_INDEX constants expect. An
     * override that returns an empty list locks the drawer closed.
     */
    protected List<ActionBarItem> getActionBarItems() {
    	List<ActionBarItem> result = new ArrayList<ActionBarItem>();
		result.add(new ActionBarItem(R.drawable.ic_home, R.string.menu_home));
		result.add(new ActionBarItem(R.drawable.ic_customer, R.string.menu_customer));
		result.add(new ActionBarItem(R.drawable.ic_article, R.string.menu_article));
		result.add(new ActionBarItem(R.drawable.ic_opportunities, R.string.menu_opportunity));
		result.add(new ActionBarItem(R.drawable.ic_calendar, R.string.menu_resubmission));
		result.add(new ActionBarItem(R.drawable.ic_logout, R.string.menu_logout));
		result.add(new ActionBarItem(R.drawable.ic_internet_user, R.string.menu_teamviewer));
		return result;
    }
    
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Removes the tabs added in setupActionBar when the activity is destroyed.
    	mActionBar.removeAllTabs();
    }

}
