/*
 * Binds rows of a customer-history cursor to list items and groups them under sticky headers by
 * visit day. newView inflates an item and caches its views in a ViewHolder tag. bindView reads
 * that tag back to fill timestamp, customer name, memo and a new/updated badge, using a
 * ChangeModelDataDAO opened for reading in the constructor. getHeaderId and getHeaderView sort
 * each row's Zeitpunkt into the same five day buckets relative to mNow, one giving the id and the
 * other the label, so rows sharing an id share a header. getPositionOfNextVisitDate
 * binary-searches the cursor for a date, and close releases the DAO and the cursor.
 */
package de.solroza.advantextab_920.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.dao.SolrozaDAOException;
import de.solroza.advantextab_920.data.dao.ChangeModelDataDAO;
import de.solroza.advantextab_920.data.model.KundeHistory;
import de.solroza.advantextab_920.ui.stickyheader.StickyListHeadersAdapter;
import de.solroza.advantextab_920.util.DateUtils;

import java.util.Date;

/**
 * Cursor adapter for history visits list in customer history UI stuff.
 *
 */
public class CustomerHistoryVisitsListViewCursorAdapter extends CursorAdapter implements
		StickyListHeadersAdapter {

	/**
	 * View holder for the history visits list view.
	 * 
	 */
	static class ViewHolder {
		/**
		 * Looked up once in newView and stored as the item's tag, so bindView on a recycled item
		 * needs no findViewById.
		 */
		TextView textViewTimestamp;
		TextView textViewName;
		TextView textViewMemo;
		ImageView imageViewChangeState;
	}

	private static final String TAG = CustomerHistoryVisitsListViewCursorAdapter.class
			.getSimpleName();

	/**
	 * Change model data DAO object.
	 */
	private ChangeModelDataDAO mChangedModelDao;
	
	/**
	 * Today date.
	 */
	private Date mNow;
	
	
	/**
	 * Kept for getHeaderView, which gets no Context parameter yet must inflate the header layout
	 * and load its label strings.
	 */
	private Context mContext;

	/**
	 * Initialise the adapter without cursor.
	 * 
	 * @param context
	 *            application context
	 * @param autoRequery
	 *            auto requery on changed status of data set
	 */
	public CustomerHistoryVisitsListViewCursorAdapter(Context context,
			boolean autoRequery) {
		super(context, null, autoRequery);
		
		mChangedModelDao = new ChangeModelDataDAO(context);
		mChangedModelDao.openToRead();
		
		// Formatting and reparsing today drops whatever the DateUtils format leaves out;
		// getHeaderId and getHeaderView put each row's Zeitpunkt through the same round-trip, so
		// the equality test against mNow compares values of equal precision.
		mNow = DateUtils.getInstance().parseDate(DateUtils.getInstance().formatDate(new Date()));
		
		mContext = context;
	}
	

	/**
	 * Initialise the adapter with cursor.
	 * 
	 * @param context
	 *            application context
	 * @param cursor
	 *            cursor associated with the adapter
	 * @param flags
	 *            cursor adapter flags
	 */
	public CustomerHistoryVisitsListViewCursorAdapter(Context context,
			Cursor cursor, int flags) {
		super(context, cursor, flags);
		
		mChangedModelDao = new ChangeModelDataDAO(context);
		mChangedModelDao.openToRead();
		
		mNow = DateUtils.getInstance().parseDate(DateUtils.getInstance().formatDate(new Date()));
		
		mContext = context;
	}

	/**
	 * Bind the data to the index item view.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The tag is the ViewHolder set in newView; the adapter has already moved the cursor to
		// this item's row before calling bindView.
		ViewHolder holder = (ViewHolder) view.getTag();

		final KundeHistory kundeHistory = new KundeHistory();
		kundeHistory.initWithCursor(cursor);

		holder.textViewTimestamp.setText(kundeHistory.getHistory()
				.getZeitpunktAsString());
		holder.textViewMemo.setText(kundeHistory.getHistory().getMemo());
		holder.textViewName.setText(kundeHistory.getKunde().getName1());
		
		// check, if model data is updated or new and set icons of
		// newly or updated records
		try {
			// isNew is asked first, so a record that counts as both new and updated shows the new
			// label.
			if (mChangedModelDao.isNew(kundeHistory.getHistory())) {
				holder.imageViewChangeState.setVisibility(View.VISIBLE);
				holder.imageViewChangeState
						.setImageResource(R.drawable.ic_action_new_label);
			} else if (mChangedModelDao.isUpdated(kundeHistory.getHistory())) {
				holder.imageViewChangeState.setVisibility(View.VISIBLE);
				holder.imageViewChangeState
						.setImageResource(R.drawable.ic_action_labels);
			} else {
				holder.imageViewChangeState.setVisibility(View.GONE);
			}
		} catch (SolrozaDAOException e) {
			Log.e(TAG, "Exception  when getting model change state!", e);
		}
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_customer_history_visit_list_item, null);
		ViewHolder holder = new ViewHolder();

		holder.textViewTimestamp = (TextView) view
				.findViewById(R.id.textViewCustomerHistoryVisitListItemTimestamp);
		holder.textViewName = (TextView) view
				.findViewById(R.id.textViewCustomerHistoryVisitListItemCustomerName);
		holder.textViewMemo = (TextView) view
				.findViewById(R.id.textViewCustomerHistoryVisitListItemMemo);
		holder.imageViewChangeState = (ImageView) view
				.findViewById(R.id.imageViewCustomerHistoryVisitListChangeState);

		view.setTag(holder);

		return view;
	}

	@Override
	public Object getItem(int position) {
		Object object = null;

		// moveToPosition returns false for a position outside the cursor, which leaves null as the
		// result; the cursor position is not restored afterwards.
		if (getCursor().moveToPosition(position)) {
			KundeHistory kundeHistory = new KundeHistory();

			object = kundeHistory.initWithCursor(getCursor());
		}

		return object;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}

	@Override
	public long getHeaderId(int position) {
		Cursor cursor = getCursor();
		// The cursor is shared with item binding, so the row is read at the requested position and
		// the former position is put back before the date math.
		int currentPosition = cursor.getPosition();
		
		cursor.moveToPosition(position);
		
		KundeHistory kh = new KundeHistory();
		kh.initWithCursor(cursor);
		
		cursor.moveToPosition(currentPosition);
		
		Date date = DateUtils.getInstance() . parseDate(DateUtils.getInstance().formatDate(kh.getHistory().getZeitpunkt()));
		Date cmp;
		
		// Buckets are tried in order: same day as mNow, then at least three, two and one days
		// ahead; everything else falls back to mNow minus one day. The id is the bucket's start in
		// millis, so rows at mNow+4 and mNow+5 both get mNow+3 and share one header. These
		// branches must match getHeaderView or grouping and labels drift apart.
		if(date.getTime() == mNow.getTime()) {
			cmp = new Date(mNow.getTime());
		}
		else if(date.getTime() >= DateUtils.getInstance().addDays(mNow, 3).getTime()) {
			cmp = DateUtils.getInstance().addDays(mNow, 3);
		}
		else if(date.getTime() >= DateUtils.getInstance().addDays(mNow, 2).getTime()) {
			cmp = DateUtils.getInstance().addDays(mNow, 2);
		}
		else if(date.getTime() >= DateUtils.getInstance().addDays(mNow, 1).getTime()) {
			cmp = DateUtils.getInstance().addDays(mNow, 1);
		}
		else {
		    cmp = DateUtils.getInstance().substractDays(mNow, 1);
		}
		
		return cmp.getTime();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		View view;
		
		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.view_customer_history_visit_list_header_item, null);
		}
		else {
			view = convertView;
		}
		
		Cursor cursor = getCursor();
		int currentPosition = cursor.getPosition();
		
		cursor.moveToPosition(position);
		
		KundeHistory kh = new KundeHistory();
		kh.initWithCursor(cursor);
		
		cursor.moveToPosition(currentPosition);
		
		String textToShow;
		Date date = DateUtils.getInstance() . parseDate(DateUtils.getInstance().formatDate(kh.getHistory().getZeitpunkt()));
			
		// Same bucket order as getHeaderId, mapped to labels: today, upcoming for three or more
		// days ahead, day after tomorrow, tomorrow, and older for everything else.
		if(date.getTime() == mNow.getTime()) {
			textToShow = mContext.getString(R.string.history_visit_today);
		}
		else if(date.getTime() >= DateUtils.getInstance().addDays(mNow, 3).getTime()) {
			textToShow = mContext.getString(R.string.history_visit_upcoming); 
		}
		else if(date.getTime() >= DateUtils.getInstance().addDays(mNow, 2).getTime()) {
			textToShow = mContext.getString(R.string.history_visit_day_after_tomorrow);
		}
		else if(date.getTime() >= DateUtils.getInstance().addDays(mNow, 1).getTime()) {
			textToShow = mContext.getString(R.string.history_visit_tomorrow);
		}
		else {
			textToShow = mContext.getString(R.string.history_visit_older);
		}
		
		((TextView)view.findViewById(R.id.textViewCustomerHistoryVisitListItemHeader)).setText(textToShow);
		
		return view;
	}
	
	/**
	 * Return the nearest position between 0 and max possible position for next visit date.
	 * 
	 * @param nextDate next visit date
	 * 
	 * @return position in list (cursor position)
	 */
	public int getPositionOfNextVisitDate(Date nextDate) {
		Cursor cursor = getCursor();
		
		if(cursor == null) {
			return 0;
		}
		
		int currentPosition = cursor.getPosition();
		
		// binary search
		int lowest = 0;
		// On an empty cursor highest is -1, the loop never runs and -1 is returned.
		int highest = cursor.getCount() - 1; 
		
		// The Zeitpunkt column is compared in seconds, so the date is divided down from millis and
		// any sub-second part is dropped. The search assumes rows are sorted ascending by
		// Zeitpunkt.
		long nextDateMillis = nextDate.getTime() / 1000;
		
		int iterator = (lowest + highest) / 2;
		
		// Narrows toward the first row whose Zeitpunkt is at least the target; the row at highest
		// is never read, so with no such row the last index comes back. Example with 10, 20, 20,
		// 30 and target 20: row 1 matches, highest becomes 1 and iterator 0; 10 is lower, lowest
		// becomes 1, equals highest, and 1 is returned.
		while(iterator < highest) {
			cursor.moveToPosition(iterator);
			
			long timeMillis = cursor.getLong(cursor.getColumnIndex("Zeitpunkt"));
			
			// If dates are equal, look for the first position with this date
			// If dates are not equal, search more left or right
			if(timeMillis == nextDateMillis) {
				// A match at the lower bound means no earlier row can match, so the search stops
				// there.
				if(lowest == iterator) {
					highest = iterator;
					break;
				}
				else {
					highest = iterator;
					iterator = (lowest + highest) / 2;
					continue;
				}
			}
			else {
				if(timeMillis > nextDateMillis) {
					highest = iterator;
					iterator = (lowest + highest) / 2;
					continue;
				}
				else {
					lowest = iterator + 1;
					
					if(lowest == highest) {
						break;
					}
					
					iterator = (lowest + highest) / 2;
					continue;
				}
			}
		}
		
		// Restored so item binding, which shares the cursor, is unaffected by the search.
		cursor.moveToPosition(currentPosition);
		
		return highest;
	}

	/**
	 * Close the DAO objects.
	 */
	public void close() {
		// The cursor is closed too, so the adapter must not be bound or searched after this.
		mChangedModelDao.close();
		
		Cursor cursor = getCursor();
		
		if(cursor != null) {
			cursor.close();
		}
	}

}
