/*
 * Shows one customer in tabs. It has seven tabs when the intent carries a customer id, and a
 * single overview tab when a new customer is being created. initView either loads the customer,
 * stamps the current time as its read timestamp and writes it back, or creates a new model with a
 * fresh insert id. The two currency lookups are loaded lazily and cached. When the server post of
 * a KUNDEN insert either completes or fails, the tab cache is cleared and the customer id is put
 * into the intent. setupActionBar then rebuilds the bar, and because the intent now holds an id,
 * the full seven-tab set is created.
 */
package de.solroza.advantextab_920.app;

import android.app.ActionBar;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.dao.SolrozaDAOException;
import de.solroza.advantextab_920.data.dao.KundeDAO;
import de.solroza.advantextab_920.data.dao.WaeDAO;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.ChangeModelData;
import de.solroza.advantextab_920.data.model.Kunde;
import de.solroza.advantextab_920.data.model.Wae;

import java.util.Date;

public class CustomerDetailActivity extends SolrozaActionBarFragmentActivity {

    /**
     * Same key string as CustomerActivity's extra; its presence switches this screen between
     * showing an existing customer and adding a new one.
     */
    public static final String INTENT_EXTRA_KUNDE_ID = "KUNDE_ID";
    /**
     * Only its presence is checked; together with a customer id it preselects the history tab.
     */
    public static final String INTENT_EXTRA_HISTORY_ID = "HISTORY_ID";
    private static final String TAG = CustomerDetailActivity.class.getSimpleName();
    /**
     * Set in initView and replaced in notifyApiSinglePostDone by the Kunde model the server
     * returns.
     */
    protected Kunde mCustomer;
    /**
     * Lazy caches filled by getVertragWae and getRechWae; null means not loaded yet or the load
     * failed.
     */
    protected Wae mWae;
    protected Wae mRechWae;
    private ActionBar.Tab mActionBarTabs[];
    /**
     * Tab order here matches getActionBarTabs, and the setTabCount methods rely on it: index 1 is
     * contacts and index 6 is documents.
     */
    private String mFragmentClassNames[] = {
            CustomerDetailOverviewFragment.class.getName(), CustomerDetailContactsFragment.class.getName(),
            CustomerDetailOpportunitiesFragment.class.getName(), CustomerDetailHistoryFragment.class.getName(),
            CustomerDetailArticleFragment.class.getName(), CustomerDetailContractsFragment.class.getName(),
            CustomerDetailDocumentsFragment.class.getName()};

    /**
     * Used for a new customer, which has only the overview tab.
     */
    private String mFragmentClassNamesToAdd[] = {
            CustomerDetailOverviewFragment.class.getName()};


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Declared outside the try so the finally block closes it only if it was constructed.
        KundeDAO mDAO = null;
        try {
            mDAO = new KundeDAO(this);
            // Opened for writing because an existing customer is saved again with a new read
            // timestamp.
            mDAO.openToWrite();
            if (getIntent().hasExtra(INTENT_EXTRA_KUNDE_ID)) {
                mCustomer = mDAO.getKunde(getIntent().getIntExtra(INTENT_EXTRA_KUNDE_ID, -1));
                // The read time is stored in epoch milliseconds and persisted at once by
                // addOrUpdate.
                mCustomer.setLeseZeitstempel(new Date().getTime());
                mDAO.addOrUpdate(mCustomer);

                if (getIntent().hasExtra(INTENT_EXTRA_HISTORY_ID)) {
                    // Index 3 is the history tab; this requires mActionBarTabs to be filled by
                    // getActionBarTabs before this line.
                    getActionBar().selectTab(mActionBarTabs[3]);
                }
            } else {
                // The new model only gets a reserved id here; nothing is written to the database
                // in this branch.
                mCustomer = (Kunde) mDAO.getNewModel();
                mCustomer.setId(mDAO.getNewInsertId());
            }
        } catch (SolrozaDAOException e) {
            // On failure a dialog is shown, and mCustomer may stay null or stay unsaved.
            showErrorDialog(e.getMessage());
        } finally {
            if (mDAO != null) mDAO.close();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this screen rather than starting a parent activity.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        // Show the Up button in the action bar.
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_customer_detail;
    }

    @Override
    protected String[] getTabFragmentClassNames() {
        // Decided by the intent, which the notify methods change after an insert, so a later
        // rebuild returns the full list.
        if (getIntent().hasExtra(INTENT_EXTRA_KUNDE_ID)) {
            return this.mFragmentClassNames;
        } else {
            return this.mFragmentClassNamesToAdd;
        }
    }

    @Override
    protected ActionBar.Tab[] getActionBarTabs() {

        // Cached until the notify methods reset it to null to force a rebuild with a different tab
        // set.
        if (mActionBarTabs == null) {

            if (getIntent().hasExtra(INTENT_EXTRA_KUNDE_ID)) {
                ActionBar.Tab actionBarTab1 = getActionBar().newTab().setText(getText(R.string.tab_customer_details_overview));
                ActionBar.Tab actionBarTab2 = getActionBar().newTab().setText(getText(R.string.tab_customer_details_contacts));
                ActionBar.Tab actionBarTab3 = getActionBar().newTab().setText(getText(R.string.tab_customer_details_opportunities));
                ActionBar.Tab actionBarTab4 = getActionBar().newTab().setText(getText(R.string.tab_customer_details_history));
                ActionBar.Tab actionBarTab5 = getActionBar().newTab().setText(getText(R.string.tab_customer_details_article));
                ActionBar.Tab actionBarTab6 = getActionBar().newTab().setText(getText(R.string.tab_customer_details_contracts));
                ActionBar.Tab actionBarTab7 = getActionBar().newTab().setText(getText(R.string.tab_customer_details_documents));

                // Tabs 2 to 7 each get their own freshly inflated custom layout; the overview tab
                // keeps plain text.
                ViewGroup customTabFav = (ViewGroup) getLayoutInflater().inflate(R.layout.view_actionbar_tab, null);
                ((TextView) customTabFav.findViewById(R.id.textViewActionBarTab)).setText(getText(R.string.tab_customer_details_contacts));
                actionBarTab2.setCustomView(customTabFav);

                customTabFav = (ViewGroup) getLayoutInflater().inflate(R.layout.view_actionbar_tab, null);
                ((TextView) customTabFav.findViewById(R.id.textViewActionBarTab)).setText(getText(R.string.tab_customer_details_opportunities));
                actionBarTab3.setCustomView(customTabFav);

                customTabFav = (ViewGroup) getLayoutInflater().inflate(R.layout.view_actionbar_tab, null);
                ((TextView) customTabFav.findViewById(R.id.textViewActionBarTab)).setText(getText(R.string.tab_customer_details_history));
                actionBarTab4.setCustomView(customTabFav);

                customTabFav = (ViewGroup) getLayoutInflater().inflate(R.layout.view_actionbar_tab, null);
                ((TextView) customTabFav.findViewById(R.id.textViewActionBarTab)).setText(getText(R.string.tab_customer_details_article));
                actionBarTab5.setCustomView(customTabFav);

                customTabFav = (ViewGroup) getLayoutInflater().inflate(R.layout.view_actionbar_tab, null);
                ((TextView) customTabFav.findViewById(R.id.textViewActionBarTab)).setText(getText(R.string.tab_customer_details_contracts));
                actionBarTab6.setCustomView(customTabFav);

                customTabFav = (ViewGroup) getLayoutInflater().inflate(R.layout.view_actionbar_tab, null);
                ((TextView) customTabFav.findViewById(R.id.textViewActionBarTab)).setText(getText(R.string.tab_customer_details_documents));
                actionBarTab7.setCustomView(customTabFav);

                mActionBarTabs = new ActionBar.Tab[]{actionBarTab1, actionBarTab2,
                        actionBarTab3, actionBarTab4, actionBarTab5,
                        actionBarTab6, actionBarTab7};

            } else {
                // New-customer mode builds a single plain overview tab.
                mActionBarTabs = new ActionBar.Tab []{ getActionBar().newTab().setText(getText(R.string.tab_customer_details_overview))};
            }
        }

        return mActionBarTabs;
    }


    @Override
    protected int getTabHeadlineTextId() {
        return R.string.headline_customer_details;
    }

    @Override
    protected int getActionBarMenuIndex() {
        return 1;
    }

    public Kunde getCustomer() {
        return mCustomer;
    }

    public Wae getVertragWae() {
        // Loaded on first use only; after a failure the field stays null, so the next call tries
        // again.
        if (mWae == null) {
            WaeDAO mWaeDAO = null;
            try {
                mWaeDAO = new WaeDAO(this);
                mWaeDAO.openToRead();
                // Any exception, including one from a null customer, is caught and logged, and
                // null is returned.
                mWae = (Wae) mWaeDAO.get(getCustomer().getVertragWaeID());
            } catch (Exception e) {
                Log.w(TAG, "Cannot read VertragWAE from database!", e);
            } finally {
                if (mWaeDAO != null) mWaeDAO.close();
            }
        }

        return mWae;
    }

    public Wae getRechWae() {
        if (mRechWae == null) {
            WaeDAO mWaeDAO = null;
            try {
                mWaeDAO = new WaeDAO(this);
                mWaeDAO.openToRead();
                // Same lazy pattern as getVertragWae, but using the customer's billing currency
                // id.
                mRechWae = (Wae) mWaeDAO.get(getCustomer().getRechWaeID());
            } catch (Exception e) {
                Log.w(TAG, "Cannot read RechWAE from database!", e);
            } finally {
                if (mWaeDAO != null) mWaeDAO.close();
            }
        }

        return mRechWae;
    }


    @Override
    protected String getActionBarText() {
        return null;
    }

    @Override
    protected boolean isBackgroundScrollable() {
        return true;
    }

    /**
     * These indexes exist only in seven-tab mode; in new-customer mode the array has only index 0.
     */
    public void setTabCountContact(int cnt) {
        setTabCount(mActionBarTabs[1], cnt);
    }

    public void setTabCountOpportunity(int cnt) {
        setTabCount(mActionBarTabs[2], cnt);
    }

    public void setTabCountHistory(int cnt) {
        setTabCount(mActionBarTabs[3], cnt);
    }

    public void setTabCountArticle(int cnt) {
        setTabCount(mActionBarTabs[4], cnt);
    }

    public void setTabCountContracts(int cnt) {
        setTabCount(mActionBarTabs[5], cnt);
    }

    public void setTabCountDocument(int cnt) {
        setTabCount(mActionBarTabs[6], cnt);
    }

    @Override
    protected void notifyApiSinglePostError(ChangeModelData mChangeModelData) {
        super.notifyApiSinglePostError(mChangeModelData);
        // A failed insert of a KUNDEN row also switches to the full tab set, using the locally
        // reserved id.
        if (mChangeModelData.isTypeInsert() && "KUNDEN".equals(mChangeModelData.getTableName())) {
            mActionBarTabs = null;
            getIntent().putExtra(INTENT_EXTRA_KUNDE_ID, mCustomer.getId());
            setupActionBar();
        }
    }

    @Override
    protected void notifyApiSinglePostDone(SolrozaModel mUpdatedModel, ChangeModelData mChangeModelData) {

        // Replaced before the id is read below, so the intent receives the id of the model the
        // server returned.
        if (mUpdatedModel instanceof Kunde){
            // update the current customer
            mCustomer = (Kunde)mUpdatedModel;
        }
        super.notifyApiSinglePostDone(mUpdatedModel, mChangeModelData);

        // Only a completed KUNDEN insert triggers the rebuild; updates keep the current tabs.
        if (mChangeModelData.isTypeInsert() && "KUNDEN".equals(mChangeModelData.getTableName())) {
            mActionBarTabs = null;
            getIntent().putExtra(INTENT_EXTRA_KUNDE_ID, mCustomer.getId());
            setupActionBar();
        }
    }

    @Override
    protected boolean canGoBack() {
        // Back navigation is always allowed here, unlike in CustomerActivity.
        return true;
    }
}
