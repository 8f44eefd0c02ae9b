/*
 * Shows the customer list screen on top of a tabbed action-bar base activity, with three tabs for
 * search, favorites and recent customers, each named by a fragment class. When the launching
 * intent carries a customer id, onCreate loads that customer once. That customer is then handed to
 * fragments through getLocationSearchCustomer, and its presence is what enables canGoBack. A
 * drawer pick at index 1 keeps the user in this activity and returns to the first tab. Results
 * coming back from the customer detail screen become model-change notifications labelled with the
 * operation.
 */
package de.solroza.advantextab_920.app;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.dao.SolrozaDAOException;
import de.solroza.advantextab_920.data.dao.KundeDAO;
import de.solroza.advantextab_920.data.model.Kunde;

public class CustomerActivity extends SolrozaActionBarFragmentActivity {
    private static final String TAG = CustomerActivity.class.getSimpleName();

    /**
     * Intent extra key; when present, its int value is read with a default of 0.
     */
    public static final String INTENT_EXTRA_LOCATION_SEARCH_KUNDE_ID = "KUNDE_ID";
    /**
     * Built once in getActionBarTabs and then reused; its order (search, favorites, recent)
     * matches mFragmentClassNames.
     */
    private ActionBar.Tab mActionBarTabs[];
    private String mFragmentClassNames[] = {CustomerSearchFragment.class.getName(), CustomerFavoritesFragment.class.getName(),
            CustomerRecentlyFragment.class.getName()};
    private Kunde mLoationSearchCustomer;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, mLoationSearchCustomer stays null, so canGoBack returns false.
        if (getIntent().hasExtra(INTENT_EXTRA_LOCATION_SEARCH_KUNDE_ID)) {
            KundeDAO mDAO = new KundeDAO(this);
            try {
                mDAO.openToRead();
                mLoationSearchCustomer = (Kunde) mDAO.get(getIntent().getIntExtra(INTENT_EXTRA_LOCATION_SEARCH_KUNDE_ID, 0));
            } catch (SolrozaDAOException e) {
                // A database failure is only logged, and the customer stays null.
                Log.w(TAG, e);
            } finally {
                // Closed in finally, so the DAO is released whether or not the lookup succeeded.
                mDAO.close();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer;
    }


    @Override
    protected void setupActionBar() {
        super.setupActionBar();
    }

    @Override
    protected void displayActionBarNavigationDrawerFragmentActivity(int position) {
        // Customer entry: stay in this activity and switch back to the first tab
        if (position == 1) {

            // Position 1 equals getActionBarMenuIndex, so picking this screen only reselects tab
            // 0, and only when another tab is showing.
            if (getActionBar().getSelectedTab().getPosition() > 0) {

                getActionBar().setSelectedNavigationItem(0);
            }
        } else {
            super.displayActionBarNavigationDrawerFragmentActivity(position);
        }

        // update selected item and title, then close the drawer
        mListViewActionBar.setItemChecked(position, true);
        mListViewActionBar.setSelection(position);
        mDrawerLayout.closeDrawer(mListViewActionBar);
        setTitle(mActionBarItems.get(position).getmTextId());

    }


    @Override
    protected String[] getTabFragmentClassNames() {
        return this.mFragmentClassNames;
    }

    @Override
    protected ActionBar.Tab[] getActionBarTabs() {
        // Cached so every call returns the same tab objects; setTabCountFavorites indexes into
        // this array, so this method must run first.
        if (mActionBarTabs == null) {
            ActionBar.Tab actionBarTab1 = getActionBar().newTab().setText(getText(R.string.tab_customer_search));
            ActionBar.Tab actionBarTab2 = getActionBar().newTab().setText(getText(R.string.tab_customer_favorites));
            ActionBar.Tab actionBarTab3 = getActionBar().newTab().setText(getText(R.string.tab_customer_history));

            // Only the favorites tab gets the inflated custom layout, with its label written into
            // that layout's text view.
            ViewGroup customTabFav = (ViewGroup) getLayoutInflater().inflate(R.layout.view_actionbar_tab, null);
            ((TextView) customTabFav.findViewById(R.id.textViewActionBarTab)).setText(getText(R.string.tab_customer_favorites));
            actionBarTab2.setCustomView(customTabFav);

            mActionBarTabs = new ActionBar.Tab[]{actionBarTab1, actionBarTab2, actionBarTab3};
        }
        return mActionBarTabs;
    }

    @Override
    protected int getTabHeadlineTextId() {
        return R.string.headline_customer;
    }

    @Override
    protected int getActionBarMenuIndex() {
        return 1;
    }

    @Override
    protected String getActionBarText() {
        return null;
    }

    @Override
    protected boolean isBackgroundScrollable() {
        return true;
    }

    @Override
    protected boolean canGoBack() {
        return mLoationSearchCustomer != null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the customer-detail request is handled here; any other request code reaches only
        // the super call.
        switch (requestCode) {
            case REQUEST_CODE_SHOW_CUSTOMER_DETAIL:
                if (resultCode == RESULT_CODE_CUSTOMER_DELETED) {
                    notifyModelDataChanged(null, "DELETE");
                } else if (resultCode == RESULT_CODE_CUSTOMER_UPDATED) {
                    notifyModelDataChanged(null, "UPDATE");
                } else if (resultCode == RESULT_CODE_CUSTOMER_ADDED) {
                    notifyModelDataChanged(null, "INSERT");
                } else {
                    // Any other result code, such as a cancel, still sends a notification, but
                    // with a null operation.
                    notifyModelDataChanged(null, null);
                }
                break;
        }
    }

    public void setTabCountFavorites(int cnt) {
        // Index 1 is the favorites tab in the array built by getActionBarTabs.
        setTabCount(mActionBarTabs[1], cnt);

    }

    public Kunde getLocationSearchCustomer() {
        return mLoationSearchCustomer;
    }
}
