/*
 * Shows a Monday-to-Friday week as 24 hourly rows, each holding two half-hour cells per weekday,
 * filled with the logged-in user's customer appointments. setWeekFromMonday loads the week from
 * HistoryDAO and indexes each entry under every half-hour slot it spans, using a "day-hour-minute"
 * key. getView builds the same keys for each cell and looks them up. The constructor only computes
 * the dates and leaves the map empty, so cells stay blank until setWeekFromMonday runs. Tapping a
 * filled cell opens CustomerDetailActivity for a result.
 */
package de.solroza.advantextab_920.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.app.AdvantextFragmentActivity;
import de.solroza.advantextab_920.app.CustomerDetailActivity;
import de.solroza.advantextab_920.data.dao.SolrozaDAOException;
import de.solroza.advantextab_920.data.dao.HistoryDAO;
import de.solroza.advantextab_920.data.dao.HistoryKategorieDAO;
import de.solroza.advantextab_920.data.model.KundeHistory;
import de.solroza.advantextab_920.login.LoginManager;
import de.solroza.advantextab_920.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeeklyScheduleListViewAdapter extends BaseAdapter {

    private static final String TAG = WeeklyScheduleListViewAdapter.class.getSimpleName();

    private static final int ID_HISTART_TELEFON = 1;
    private static final int ID_HISTART_BESUCH = 2;
    private static final int ID_HISTART_BESUCH_GEPLANT = 100;
    private static final int ID_HISTART_BUERO = 101;
    private static final int ID_HISTART_TERMIN_SERVICE = 200;
    private static final int ID_HISTART_TERMIN_ANPROBE = 201;

    private Activity mContext;

    private HistoryDAO mHistoryDao;

    /**
     * Keys use only the day of month, which is unique across five consecutive days; when entries
     * overlap a slot, the one put last wins.
     */
    private Map<String, KundeHistory> mHistories;

    private Date mMonday;
    private Date mTuesday;
    private Date mWednesday;
    private Date mThuersday;
    private Date mFriday;

    /**
     * Filled in setWeekFromMonday from the current login state before the DAO query.
     */
    private int mUserId;

    public WeeklyScheduleListViewAdapter(
            Activity context,
            Date monday,
            HistoryDAO historyDao) {
        mContext = context;

        mHistoryDao = historyDao;

        // initialize dates
        mMonday = monday;
        mTuesday = DateUtils.getInstance().addDays(mMonday, 1);
        mWednesday = DateUtils.getInstance().addDays(mMonday, 2);
        mThuersday = DateUtils.getInstance().addDays(mMonday, 3);
        mFriday = DateUtils.getInstance().addDays(mMonday, 4);

        mHistories = new HashMap<String, KundeHistory>();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getCount() {
        // One row per hour of the day, so a row's position is also its hour, 0 to 23.
        return 24;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if(view == null) {
            view = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_weekly_schedule_list_item, parent, false);
        }

        TextView textViewWeeklyScheduleHour = (TextView)view.findViewById(R.id.textViewWeeklyScheduleHour);

        textViewWeeklyScheduleHour.setText(String.valueOf(position));

        // Each weekday cell is given the :00 and :30 times of the row's hour; row 9 on Monday, for
        // example, looks up Monday 9:00 and 9:30.
        updateView(
                view.findViewById(R.id.layoutWeeklyScheduleMonday),
                DateUtils.getInstance().getDateWithTimeOfDay(mMonday, position, 0),
                DateUtils.getInstance().getDateWithTimeOfDay(mMonday, position, 30));

        updateView(
                view.findViewById(R.id.layoutWeeklyScheduleTuesday),
                DateUtils.getInstance().getDateWithTimeOfDay(mTuesday, position, 0),
                DateUtils.getInstance().getDateWithTimeOfDay(mTuesday, position, 30));

        updateView(
                view.findViewById(R.id.layoutWeeklyScheduleWednesday),
                DateUtils.getInstance().getDateWithTimeOfDay(mWednesday, position, 0),
                DateUtils.getInstance().getDateWithTimeOfDay(mWednesday, position, 30));

        updateView(
                view.findViewById(R.id.layoutWeeklyScheduleThuersday),
                DateUtils.getInstance().getDateWithTimeOfDay(mThuersday, position, 0),
                DateUtils.getInstance().getDateWithTimeOfDay(mThuersday, position, 30));

        updateView(
                view.findViewById(R.id.layoutWeeklyScheduleFriday),
                DateUtils.getInstance().getDateWithTimeOfDay(mFriday, position, 0),
                DateUtils.getInstance().getDateWithTimeOfDay(mFriday, position, 30));

        return view;
    }

    public void setWeekFromMonday(Date mMonday) {

        this.mMonday = mMonday;
        mTuesday = DateUtils.getInstance().addDays(this.mMonday, 1);
        mWednesday = DateUtils.getInstance().addDays(this.mMonday, 2);
        mThuersday = DateUtils.getInstance().addDays(this.mMonday, 3);
        mFriday = DateUtils.getInstance().addDays(this.mMonday, 4);

        mUserId = LoginManager.getInstance().getLoginState(mContext).getUserId();

        try {

            // Cleared before the query so entries from the previous week don't linger; if the DAO
            // throws, the map stays empty and the failure is only logged.
            mHistories.clear();

            // The query covers Monday 00:00 through Friday 23:59 for the current user.
            List<KundeHistory> histories = mHistoryDao.getHistoryForWithinDate(
                    DateUtils.getInstance().getDateWithTimeOfDay(mMonday, 0, 0),
                    DateUtils.getInstance().getDateWithTimeOfDay(mFriday, 23, 59),
                    null,
                    null,
                    mUserId);

            for(KundeHistory h : histories) {

                // An appointment is stored under each half-hour slot its duration covers, so a
                // long appointment fills several consecutive cells.
                for(String k : generateKeys(h.getHistory().getZeitpunkt(), h.getHistory().getDauer())) {

                    mHistories.put(k, h);
                }
            }

        } catch (SolrozaDAOException e) {

            Log.w(TAG, e);
        }
    }

    private void updateView(View view, Date start, Date end) {

        // The first text view shows the :00 slot and the second the :30 slot of the same hour.
        updateView(
                (TextView)view.findViewById(R.id.textViewWeeklyScheduleItemOne),
                mHistories.get(getKey(start)));

        updateView(
                (TextView)view.findViewById(R.id.textViewWeeklyScheduleItemTwo),
                mHistories.get(getKey(end)));
    }

    private void updateView(TextView textView, final KundeHistory kundeHistory) {

        if(kundeHistory != null) {

            // mutate() gives this cell its own drawable state, so coloring it does not change
            // other drawables loaded from the same resource.
            StateListDrawable stateListDrawable = (StateListDrawable) mContext.getResources().
                    getDrawable(R.drawable.weekly_schedule_item_background_selector).mutate();

            // Child 3 of the selector is the one that receives the category color.
            stateListDrawable.selectDrawable(3);

            GradientDrawable gradientDrawable = (GradientDrawable) stateListDrawable.getCurrent();

            int historyKategorieId = kundeHistory.getHistory().getHistoryKategorieId();

            HistoryKategorieDAO historyKategorieDAO = new HistoryKategorieDAO(mContext);

            try {

                historyKategorieDAO.openToRead();

                // Used when the category lookup throws, so unknown categories still get a
                // background.
                int resId = R.color.list_item_weekly_schedule_unconfirmed_appointment_background;

                try {

                    // The category's value is passed to getColor, so it is treated as a color
                    // resource id.
                    resId = historyKategorieDAO.getHistoryKategorieWithID(historyKategorieId).getHintergrundfarbeInteger();

                } catch(SolrozaDAOException daoException) {
                }
                gradientDrawable.setColor(mContext.getResources().getColor(resId));

            } finally {

                // Closed in finally so the DAO is released even if the lookup or color call
                // throws.
                historyKategorieDAO.close();
            }

            textView.setBackground(stateListDrawable);
            textView.setText(String.valueOf(kundeHistory.getKunde().getName1()));

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent customerDetailIntent = new Intent(mContext, CustomerDetailActivity.class);

                    customerDetailIntent.putExtra("KUNDE_ID", kundeHistory.getKunde().getId());
                    customerDetailIntent.putExtra("HISTORY_ID", kundeHistory.getHistory().getId());

                    // The request code lets the hosting activity recognise the result when the
                    // detail screen returns.
                    mContext.startActivityForResult(customerDetailIntent, AdvantextFragmentActivity.REQUEST_CODE_SHOW_CUSTOMER_DETAIL);
                }
            });

        } else {

            // Empty cells must reset background, text and listener, because recycled rows may
            // still show a previous appointment.
            textView.setBackground(null);
            textView.setText("");

            textView.setOnClickListener(null);
        }
    }

    /**
     * Duration is in hours: slots = duration × 60 / 30, truncated and at least 1. Starting at 9:40
     * with 1.5 gives 3 keys, "d-9-30", "d-10-0" and "d-10-30"; 0.25 truncates to 0 and becomes 1.
     */
    private List<String> generateKeys(Date startDate, double duration) {

        List<String> keys = new ArrayList<String>();

        // key format is day-hour-minute, e.g. "14-9-30"
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(startDate);
        int minute = calendar.get(Calendar.MINUTE);
        // Rounding down to the half hour matches getKey, so a start of 9:40 lands in the 9:30
        // cell.
        calendar.set(Calendar.MINUTE, minute < 30 ? 0 : 30);

        int number = (int) (duration * 60 / 30);

        if (number == 0) {
            number = 1;
        }

        for(int i = 0; i < number; ++i) {

            StringBuffer buffer = new StringBuffer();

            buffer.append(calendar.get(Calendar.DAY_OF_MONTH));
            buffer.append("-");
            buffer.append(calendar.get(Calendar.HOUR_OF_DAY));
            buffer.append("-");
            // Minutes are written unpadded ("0", not "00"), so getKey must use the same
            // formatting.
            buffer.append(calendar.get(Calendar.MINUTE));

            keys.add(buffer.toString());

            // Calendar.add carries into the hour and day, so a slot after 23:30 produces the next
            // day's "0-0" key.
            calendar.add(Calendar.MINUTE, 30);
        }

        return keys;
    }

    /**
     * Builds a single lookup key with exactly the rounding and format of generateKeys; any change
     * must be made in both methods.
     */
    private String getKey(Date date) {

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(date);
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) < 30 ? 0 : 30);

        StringBuffer buffer = new StringBuffer();

        buffer.append(calendar.get(Calendar.DAY_OF_MONTH));
        buffer.append("-");
        buffer.append(calendar.get(Calendar.HOUR_OF_DAY));
        buffer.append("-");
        buffer.append(calendar.get(Calendar.MINUTE));

        return buffer.toString();
    }
}
