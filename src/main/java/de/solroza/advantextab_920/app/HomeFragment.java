/*
 * Builds the home screen, which has four sections: a sticky-header list of customer history
 * visits, a sync state summary, and two rows of recently viewed customers and recently viewed
 * articles. The sync state summary is a colored circle followed by a row of per-table change
 * items. init opens the shared HistoryDAO and creates the list adapter, initScreen wires the
 * clicks and fills every section, and cleanup closes both. The four refresh methods rebuild their
 * sections from scratch. They run again after a sync, after model data changes and, for most of
 * them, after an activity started with request code 1 returns. The customer and article rows each
 * open their own DAO per refresh and close it in finally.
 */
package de.solroza.advantextab_920.app;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.api.model.Login;
import de.solroza.advantextab_920.data.dao.SolrozaDAOException;
import de.solroza.advantextab_920.data.dao.ArtikelDAO;
import de.solroza.advantextab_920.data.dao.HistoryDAO;
import de.solroza.advantextab_920.data.dao.KundeDAO;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.data.model.Artikel;
import de.solroza.advantextab_920.data.model.Kunde;
import de.solroza.advantextab_920.data.model.KundeHistory;
import de.solroza.advantextab_920.login.LoginManager;
import de.solroza.advantextab_920.sync.SolrozaSyncManager;
import de.solroza.advantextab_920.ui.AlertDialogOkCancelHandler;
import de.solroza.advantextab_920.ui.BadgeView;
import de.solroza.advantextab_920.ui.adapter.CustomerHistoryVisitsListViewCursorAdapter;
import de.solroza.advantextab_920.ui.model.SyncState;
import de.solroza.advantextab_920.ui.model.SyncStateTableItem;
import de.solroza.advantextab_920.ui.stickyheader.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class HomeFragment extends SolrozaFragment {

    /**
     * Upper bound passed to the DAO for the recently viewed customer row; the row may hold fewer,
     * and an empty one hides its label.
     */
    private static final int COUNT_RECENTLY_VIEWED_CUSTOMERS = 10;

    /**
     * Same upper bound for the recently viewed article row.
     */
    private static final int COUNT_RECENTLY_VIEWED_ARTICLES = 10;

    /**
     * Opened for reading in init and closed in cleanup; every history list refresh pulls a fresh
     * cursor from it, so it must stay open between those two calls.
     */
    private HistoryDAO mHistoryDao;

    /**
     * Created in init and handed to the list view in initScreen, so init has to run first; its
     * cursor is swapped on each refresh and the adapter is closed in cleanup.
     */
    private CustomerHistoryVisitsListViewCursorAdapter mListViewAdapter;

    @Override
    protected int getFragmentLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected int getHeadlineIconId() {
        return R.drawable.ic_home;
    }

    @Override
    protected String getHeadlineText() {
        // The headline greets the user with the username stored in the current login state, filled
        // into the headline_home format string.
        Login loginState = LoginManager.getInstance().getLoginState(getActivity());
        return getString(R.string.headline_home, loginState.getUsername());
    }

    @Override
    protected String getSubHeadlineText() {
        return "";
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // The inflated sync and settings actions only appear because initScreen calls
        // setHasOptionsMenu(true).
        inflater.inflate(R.menu.menu_action_bar_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sync starts at once; settings opens SettingsActivity for a result, so its return passes
        // through onActivityResult; any other item falls through to the base class.
        switch (item.getItemId()) {
            case (R.id.actionButtonSync):
                performSync();
                return true;
            case (R.id.actionButtonSettings):
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivityForResult(intent, AdvantextFragmentActivity.REQUEST_CODE_SHOW_SETTINGS);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void initScreen(View fragmentView) {
        super.initScreen(fragmentView);

        StickyListHeadersListView customerHistoryVisitListView = (StickyListHeadersListView) fragmentView.findViewById(R.id.listViewHomeHistory);
        // Relies on init having created mListViewAdapter; the adapter gets its first cursor only
        // in refreshHistoryVisitsList below.
        customerHistoryVisitListView.setAdapter(mListViewAdapter);
        customerHistoryVisitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each list item is a KundeHistory, and the detail screen receives both the
                // customer id and the history id of the tapped row.
                KundeHistory kundeHistory = (KundeHistory) parent.getItemAtPosition(position);

                Intent intent = new Intent(getActivity(), CustomerDetailActivity.class);
                intent.putExtra("KUNDE_ID", kundeHistory.getKunde().getId());
                intent.putExtra("HISTORY_ID", kundeHistory.getHistory().getId());
                startActivityForResult(intent, AdvantextFragmentActivity.REQUEST_CODE_SHOW_CUSTOMER_DETAIL);
            }
        });

        ImageButton buttonCalendarView = (ImageButton) fragmentView.findViewById(R.id.imageButtonHomeCalendar);
        buttonCalendarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the calendar at the current date and time.
                intentViewCalendar(new Date());
            }
        });

        // Fills all four sections on first display; the same calls run again after syncs and model
        // changes.
        refreshHistoryVisitsList(fragmentView);
        refreshSyncStateCarousel(fragmentView);
        refreshRecentlyViewedCustomerCarousel(fragmentView);
        refreshRecentlyViewedArticleCarousel(fragmentView);

        // Without this the system never calls onCreateOptionsMenu for this fragment, so the sync
        // and settings actions would not show.
        setHasOptionsMenu(true);
    }

    @Override
    protected void onApiSyncDone() {
        // getView() is this fragment's current root view; each refresh looks up its widgets in it
        // again.
        refreshHistoryVisitsList(getView());
        refreshRecentlyViewedCustomerCarousel(getView());
        refreshRecentlyViewedArticleCarousel(getView());
        refreshSyncStateCarousel(getView());
    }

    @Override
    protected void onModelDataChanged(SolrozaModel solrozaModel, String authority) {
        // Any model change, whatever its authority, rebuilds every section, since each refresh
        // reloads from the database instead of patching single rows.
        refreshHistoryVisitsList(getView());
        refreshRecentlyViewedCustomerCarousel(getView());
        refreshRecentlyViewedArticleCarousel(getView());
        refreshSyncStateCarousel(getView());
    }

    private void refreshHistoryVisitsList(View fragmentView) {
        try {
            StickyListHeadersListView customerHistoryVisitListView = (StickyListHeadersListView) fragmentView.findViewById(R.id.listViewHomeHistory);
            // The cursor query runs before changeCursor, so if it throws, the adapter keeps its
            // previous cursor.
            mListViewAdapter.changeCursor(mHistoryDao.getKundenHistoryVisitsCursor());

            // Scrolls the list to the position the adapter reports for the next visit relative to
            // now, so the user lands on upcoming visits rather than the top of the list.
            int positionNextVisit = mListViewAdapter.getPositionOfNextVisitDate(new Date());
            customerHistoryVisitListView.setSelection(positionNextVisit);
        } catch (SolrozaDAOException solrozaDaoException) {
            showErrorDialog(solrozaDaoException.getLocalizedMessage());
        }
    }

    private void refreshSyncStateCarousel(View fragmentView) {
        try {
            // The sync state carries table items with inserted, updated and deleted counts, plus
            // the days since the last sync used in the texts below.
            SyncState syncState = SolrozaSyncManager.getInstance().getSyncState(getActivity());
            List<SyncStateTableItem> syncStateTableItems = syncState.getSyncStateTableItems();

            TextView explainationTextView = (TextView) fragmentView.findViewById(R.id.textViewHomeSyncStateExplaination);
            View syncStateCircleView = fragmentView.findViewById(R.id.viewHomeSyncStateCircle);

            // No table items means a green circle and text; otherwise the state picks yellow or
            // red, both with the day count, e.g. items present, not yellow, 5 days gives the red
            // circle and the red text filled with 5.
            if (syncStateTableItems.size() > 0) {
                if (syncState.isSyncStateYellow()) {
                    explainationTextView.setText(getString(R.string.label_home_sync_state_yellow, syncState.getDaysSinceLastSync()));
                    syncStateCircleView.setBackgroundResource(R.drawable.circle_yellow);
                } else {
                    explainationTextView.setText(getString(R.string.label_home_sync_state_red, syncState.getDaysSinceLastSync()));
                    syncStateCircleView.setBackgroundResource(R.drawable.circle_red);
                }
            } else {
                explainationTextView.setText(getString(R.string.label_home_sync_state_green));
                syncStateCircleView.setBackgroundResource(R.drawable.circle_green);
            }

            LinearLayout syncStateCarouselLayout = (LinearLayout) fragmentView.findViewById(R.id.layoutHomeSyncState);
            // Cleared first because this method runs repeatedly; without it every refresh would
            // append duplicate items.
            syncStateCarouselLayout.removeAllViews();
            for (SyncStateTableItem syncStateTableItem : syncStateTableItems) {
                int iconId = 0;
                String itemText = null;
                // Maps the table name to an icon and a label; a name not listed here gets icon 0
                // and a null label, which are still passed to the item view.
                if ("KUNDEN".equals(syncStateTableItem.getTableName())) {
                    iconId = R.drawable.ic_customer;
                    itemText = getString(R.string.headline_customer);
                } else if ("SACHBEAR".equals(syncStateTableItem.getTableName())) {
                    iconId = R.drawable.ic_contacts;
                    itemText = getString(R.string.headline_customer_details_contacts);
                } else if ("HISTORY".equals(syncStateTableItem.getTableName())) {
                    iconId = R.drawable.ic_chat;
                    itemText = getString(R.string.headline_customer_details_history);
                } else if ("ABSATZCH".equals(syncStateTableItem.getTableName())) {
                    iconId = R.drawable.ic_opportunities;
                    itemText = getString(R.string.headline_customer_details_opportunities);
                } else if ("JPG".equals(syncStateTableItem.getTableName())) {
                    iconId = R.drawable.ic_chat;
                    itemText = getString(R.string.headline_customer_details_history_images);
                } else if ("MESSAGE".equals(syncStateTableItem.getTableName())) {
                    iconId = R.drawable.ic_chat;
                    itemText = getString(R.string.headline_customer_details_history_message);
                } else {
                    iconId = 0;
                    itemText = null;
                }

                // One item is added per nonzero count kind, each with its own badge icon: a KUNDEN
                // entry with 3 inserted, 0 updated and 1 deleted yields two items, with counts 3
                // and 1.
                if (syncStateTableItem.getCountInserted() > 0) {
                    syncStateCarouselLayout.addView(createSyncStateCarouselItemView(syncStateTableItem.getCountInserted(), itemText, iconId, R.drawable.ic_action_new_label));
                }

                if (syncStateTableItem.getCountUpdated() > 0) {
                    syncStateCarouselLayout.addView(createSyncStateCarouselItemView(syncStateTableItem.getCountUpdated(), itemText, iconId, R.drawable.ic_action_labels));
                }

                if (syncStateTableItem.getCountDeleted() > 0) {
                    syncStateCarouselLayout.addView(createSyncStateCarouselItemView(syncStateTableItem.getCountDeleted(), itemText, iconId, R.drawable.ic_action_deleted_label));
                }
            }

            // The sync question appears only when the state reports that the message was not shown
            // yet and that there is no sync state at all; it is posted 1000 ms later, and only OK
            // starts a sync.
            if (!syncState.isSyncMessageShown() && !syncState.isAnySyncState()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showQuestionDialog(getString(R.string.question_start_sync), new AlertDialogOkCancelHandler() {
                            @Override
                            public void onOkButtonPressed() {
                                performSync();
                            }

                            // Cancel only closes the question; no sync is started.
                            @Override
                            public void onCancelButtonPressed() {

                            }
                        });
                    }
                }, 1000);
            }

        } catch (Exception e) {
            // Any failure in this section, not just DAO errors, ends in an error dialog with the
            // exception message.
            showErrorDialog(e.getMessage());
        }
    }

    /**
     * Builds one carousel item from a table icon, a change-kind badge icon, a label and a
     * BadgeView with the count; the caller adds the returned view to the row.
     */
    private View createSyncStateCarouselItemView(int syncStateCount, String itemText, int iconResourceId, int syncStateBadgeResourceId) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // Inflated without a parent; refreshSyncStateCarousel attaches it with addView.
        View syncStateItemView = layoutInflater.inflate(R.layout.view_sync_state_carousel_item, null);
        RelativeLayout carouselView = (RelativeLayout) syncStateItemView.findViewById(R.id.layoutSyncStateCarouselItem);

        ImageView syncStateItemImageView = (ImageView) syncStateItemView.findViewById(R.id.imageViewSyncStateItem);
        syncStateItemImageView.setImageResource(iconResourceId);

        ImageView syncStateImageView = (ImageView) syncStateItemView.findViewById(R.id.imageViewSyncStateSyncState);
        syncStateImageView.setImageResource(syncStateBadgeResourceId);

        TextView syncStateItemTextView = (TextView) syncStateItemView.findViewById(R.id.textViewSyncStateItem);
        syncStateItemTextView.setText(itemText);

        // The badge is attached to the item's RelativeLayout and shows the count as text, e.g. 3
        // becomes "3".
        BadgeView badge = new BadgeView(getActivity(), carouselView);
        badge.setText(String.valueOf(syncStateCount));
        badge.setBackground(getResources().getDrawable(R.drawable.content_box_badge));
        badge.show();

        return syncStateItemView;
    }

    private void refreshRecentlyViewedCustomerCarousel(View fragmentView) {
        // Declared outside try so finally can close it; the null check covers a failure in the
        // constructor itself.
        KundeDAO kundeDAO = null;
        try {
            kundeDAO = new KundeDAO(getActivity());
            kundeDAO.openToRead();

            List<Kunde> recentlyViewedKunden = new ArrayList<Kunde>();
            // Copied into a local ArrayList, which is then sorted in place.
            recentlyViewedKunden.addAll(kundeDAO.getKundenRecentlyViewed(COUNT_RECENTLY_VIEWED_CUSTOMERS, 0));
            // Sorts by read timestamp, newest first: for 200 and 100, compare(200, 100) returns
            // -1, so 200 comes first; equal timestamps keep their order, since Collections.sort is
            // stable.
            Collections.sort(recentlyViewedKunden, new Comparator<Kunde>() {
                @Override
                public int compare(Kunde lhs, Kunde rhs) {
                    if (lhs.getLeseZeitstempel() < rhs.getLeseZeitstempel()) {
                        return 1;
                    } else if (lhs.getLeseZeitstempel() > rhs.getLeseZeitstempel()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });

            LinearLayout recentlyViewedCustomersCarouselLayout = (LinearLayout) fragmentView.findViewById(R.id.layoutHomeRecentlyViewedCustomer);
            // Cleared first so repeated refreshes do not stack duplicate items.
            recentlyViewedCustomersCarouselLayout.removeAllViews();

            TextView recentlyViewedCustomerLabelTextView = (TextView) fragmentView.findViewById(R.id.textViewHomeRecentlyViewedCustomerLabel);
            // Hides the row's label when there is nothing to show, so no empty headline remains.
            if (recentlyViewedKunden.isEmpty()) {
                recentlyViewedCustomerLabelTextView.setVisibility(View.GONE);
            } else {
                recentlyViewedCustomerLabelTextView.setVisibility(View.VISIBLE);
            }

            // The loop variable is final so each click listener captures its own customer.
            for (final Kunde kunde : recentlyViewedKunden) {
                LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                View carouselItemView = layoutInflater.inflate(R.layout.view_recently_viewed_carousel_item, null);

                // Tapping opens the customer detail with only the customer id, while the history
                // list also sends a history id.
                carouselItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), CustomerDetailActivity.class);
                        intent.putExtra("KUNDE_ID", kunde.getId());
                        startActivityForResult(intent, AdvantextFragmentActivity.REQUEST_CODE_SHOW_CUSTOMER_DETAIL);
                    }
                });

                ImageView recentlyViewCArouselImageView = (ImageView) carouselItemView.findViewById(R.id.imageViewRecentlyViewedItem);
                recentlyViewCArouselImageView.setBackgroundColor(Color.GRAY);
                // The icon comes from the customer itself, drawn on a gray background.
                recentlyViewCArouselImageView.setImageResource(kunde.getIconResourceId(false));

                TextView recentlyViewCArouselTextView = (TextView) carouselItemView.findViewById(R.id.textViewRecentlyViewedItem);
                // Shows both name parts joined by a single space.
                recentlyViewCArouselTextView.setText(kunde.getName1() + " " + kunde.getName2());

                recentlyViewedCustomersCarouselLayout.addView(carouselItemView);
            }
        } catch (Exception e) {
            showErrorDialog(e.getMessage());
        } finally {
            if (kundeDAO != null) {
                kundeDAO.close();
            }
        }
    }

    private void refreshRecentlyViewedArticleCarousel(View fragmentView) {
        // Same open, read, close pattern as the customer row, with its own DAO instance per
        // refresh.
        ArtikelDAO artikelDAO = null;
        try {
            artikelDAO = new ArtikelDAO(getActivity());
            artikelDAO.openToRead();

            List<Artikel> recentlyViewedArticles = new ArrayList<Artikel>();
            recentlyViewedArticles.addAll(artikelDAO.getArtikelRecentlyViewed(COUNT_RECENTLY_VIEWED_ARTICLES, 0));
            // Same newest-first order by read timestamp as the customer row.
            Collections.sort(recentlyViewedArticles, new Comparator<Artikel>() {
                @Override
                public int compare(Artikel lhs, Artikel rhs) {
                    if (lhs.getLeseZeitstempel() < rhs.getLeseZeitstempel()) {
                        return 1;
                    } else if (lhs.getLeseZeitstempel() > rhs.getLeseZeitstempel()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });

            LinearLayout recentlyViewedArticlesCarouselLayout = (LinearLayout) fragmentView.findViewById(R.id.layoutHomeRecentlyViewedArticles);
            recentlyViewedArticlesCarouselLayout.removeAllViews();

            TextView recentlyViewedArticlesLabelTextView = (TextView) fragmentView.findViewById(R.id.textViewHomeRecentlyViewedArticlesLabel);
            if (recentlyViewedArticles.isEmpty()) {
                recentlyViewedArticlesLabelTextView.setVisibility(View.GONE);
            } else {
                recentlyViewedArticlesLabelTextView.setVisibility(View.VISIBLE);
            }

            // Each article item starts ArticleDetailActivity with request code 1, which
            // onActivityResult matches to refresh this screen.
            for (final Artikel artikel : recentlyViewedArticles) {
                LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                View carouselItemView = layoutInflater.inflate(R.layout.view_recently_viewed_carousel_item, null);

                carouselItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
                        intent.putExtra("ARTIKEL_ID", artikel.getId());
                        startActivityForResult(intent, 1);
                    }
                });

                ImageView recentlyViewCArouselImageView = (ImageView) carouselItemView.findViewById(R.id.imageViewRecentlyViewedItem);
                recentlyViewCArouselImageView.setBackgroundColor(Color.GRAY);

                // Thumbnail bytes are decoded into a bitmap only when present and non-empty;
                // otherwise the no-image icon is shown.
                if (artikel.getVorschaubild() != null && artikel.getVorschaubild().length > 0) {
                    recentlyViewCArouselImageView.setImageDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeByteArray(artikel.getVorschaubild(), 0, artikel.getVorschaubild().length)));
                } else {
                    recentlyViewCArouselImageView.setImageResource(R.drawable.ic_no_image);
                }

                TextView recentlyViewCArouselTextView = (TextView) carouselItemView.findViewById(R.id.textViewRecentlyViewedItem);
                // The label is what getLocalizedBez returns for the activity context.
                recentlyViewCArouselTextView.setText(artikel.getLocalizedBez(getActivity()));

                recentlyViewedArticlesCarouselLayout.addView(carouselItemView);
            }
        } catch (Exception e) {
            showErrorDialog(e.getMessage());
        } finally {
            if (artikelDAO != null) {
                artikelDAO.close();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the code used by the article items, triggers a refresh here; every
        // result still goes to the base class first.
        if (requestCode == 1) {
            showProgressLoadingBarDialog(false);
            // Posting with delay 0 runs the refresh in a later pass of the message loop, after
            // this callback returns, so the loading dialog can appear first; it is hidden once the
            // three refreshes finish.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshHistoryVisitsList(getView());
                    refreshRecentlyViewedCustomerCarousel(getView());
                    refreshSyncStateCarousel(getView());
                    hideProgressLoadingDialog();
                }
            }, 0);
        }
    }

    @Override
    protected void init(Bundle fragmentArguments) {
        // Kept open for reads until cleanup, because the list adapter gets a new cursor from it on
        // every refresh.
        mHistoryDao = new HistoryDAO(getActivity());
        mHistoryDao.openToRead();

        mListViewAdapter = new CustomerHistoryVisitsListViewCursorAdapter(getActivity(), false);
    }

    @Override
    protected void cleanupScreen() {
        super.cleanupScreen();
    }

    @Override
    protected void cleanup() {
        // Closes what init opened, the history DAO and the list adapter.
        mHistoryDao.close();
        mListViewAdapter.close();
    }
}
