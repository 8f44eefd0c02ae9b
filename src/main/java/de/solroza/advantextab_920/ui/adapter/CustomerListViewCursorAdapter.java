/*
 * Binds customer rows from a cursor to list items and offers A–Z section indexing on the Name1
 * column. newView caches the item's views in a ViewHolder tag. bindView fills name, number and
 * address, greys customers whose status isn't "A", and sets the address-type, new/updated and
 * favourite icons, with the change state coming from a ChangeModelDataDAO opened for reading at
 * construction. Tapping the favourite icon saves the toggled flag through its own KundeDAO. The
 * AlphabetIndexer is rebuilt whenever changeCursor swaps cursors, and the section methods give
 * empty results while none exists.
 */
package de.solroza.advantextab_920.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.app.AdvantextFragmentActivity;
import de.solroza.advantextab_920.data.dao.SolrozaDAOException;
import de.solroza.advantextab_920.data.dao.ChangeModelDataDAO;
import de.solroza.advantextab_920.data.dao.KundeDAO;
import de.solroza.advantextab_920.data.model.Kunde;

/**
 * Cursor adapter for index list view on customer index UI stuff.
 * 
 */
public class CustomerListViewCursorAdapter extends CursorAdapter implements
		SectionIndexer {

	/**
	 * View holder for the customer list view.
	 * 
	 */
	static class ViewHolder {
		TextView textViewNameAndNumber;
		TextView textViewAddress;
		ImageView imageViewAdrArt;
		ImageView imageViewChangeState;
		ImageView imageViewFavorite;
	}

	private static final String TAG = CustomerListViewCursorAdapter.class
			.getSimpleName();

	/**
	 * Index builder.
	 */
	private AlphabetIndexer mIndexer;

	/**
	 * Change model data DAO object.
	 */
	private ChangeModelDataDAO mChangedModelDao;

	/**
	 * Initialise the adapter without cursor.
	 * 
	 * @param context
	 *            application context
	 * @param autoRequery
	 *            auto requery on changed status of data set
	 */
	public CustomerListViewCursorAdapter(Context context,
			boolean autoRequery) {
		super(context, null, autoRequery);
		
		mChangedModelDao = new ChangeModelDataDAO(context);
		mChangedModelDao.openToRead();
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
	public CustomerListViewCursorAdapter(Context context,
			Cursor cursor, int flags) {
		super(context, cursor, flags);
		
		mChangedModelDao = new ChangeModelDataDAO(context);
		mChangedModelDao.openToRead();
		// AlphabetIndexer expects the cursor sorted by Name1; the constructor without a cursor
		// leaves mIndexer null until changeCursor runs.
		mIndexer = new AlphabetIndexer(cursor,
				cursor.getColumnIndex("Name1"),
				"ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	}

	/**
	 * Bind the data to the index item view.
	 */
	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		// A fresh Kunde is read from the current row on each bind, and the click listener below
		// captures it.
		final Kunde kunde = new Kunde();
		kunde.initWithCursor(cursor);

		final ViewHolder viewHolder = (ViewHolder) view.getTag();

		viewHolder.textViewNameAndNumber.setText(String.format("%s [%s]",
				kunde.getName1(), kunde.getKdNr()));
		
		viewHolder.textViewAddress.setText(String.format("%s, %s %s",
				kunde.getStrasse(), kunde.getPlz(), kunde.getOrt()));

		// Status "A" shows in black and any other status in grey; both branches set the color
		// because a recycled view keeps the last one.
		if (!kunde.getStatus().equals("A")) {
			viewHolder.textViewAddress.setTextColor(Color.GRAY);
			viewHolder.textViewNameAndNumber.setTextColor(Color.GRAY);
		} else {
			viewHolder.textViewAddress.setTextColor(Color.BLACK);
			viewHolder.textViewNameAndNumber.setTextColor(Color.BLACK);
		}

		viewHolder.imageViewAdrArt.setImageResource(kunde
				.getIconResourceId(true));

		// check, if model data is updated or new and set icons of
		// newly or updated records
		try {
			if (mChangedModelDao.isNew(kunde)) {
				viewHolder.imageViewChangeState.setVisibility(View.VISIBLE);
				viewHolder.imageViewChangeState
						.setImageResource(R.drawable.ic_action_new_label);
			} else if (mChangedModelDao.isUpdated(kunde)) {
				viewHolder.imageViewChangeState.setVisibility(View.VISIBLE);
				viewHolder.imageViewChangeState
						.setImageResource(R.drawable.ic_action_labels);
			} else {
				viewHolder.imageViewChangeState.setVisibility(View.GONE);
			}
		} catch (SolrozaDAOException e) {
			// On a DAO failure the badge is hidden so a recycled view doesn't keep a stale state.
			viewHolder.imageViewChangeState.setVisibility(View.GONE);
			Log.e(TAG,
					"Exception when getting model change state for customer + "
							+ kunde, e);
		}

		if (kunde.isFavorit()) {
			viewHolder.imageViewFavorite
					.setImageResource(R.drawable.ic_action_important);
		} else {
			viewHolder.imageViewFavorite
					.setImageResource(R.drawable.ic_action_not_important);
		}

		// The listener is replaced on every bind, so a recycled view's icon acts on the customer
		// it currently shows.
		viewHolder.imageViewFavorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mark as favorit/unfavorit
				kunde.setFavorit(!kunde.isFavorit());

				KundeDAO dao = null;

				// The flag was flipped before saving, and each catch flips it back so the
				// in-memory Kunde returns to its prior value; the icon changes only after
				// addOrUpdate succeeds. The Kunde is the copy made in bindView, so the cursor row
				// keeps the old value until the cursor is replaced.
				try {
					dao = new KundeDAO(context);
					dao.openToWrite();
					dao.addOrUpdate(kunde);

					if (kunde.isFavorit()) {
						viewHolder.imageViewFavorite
								.setImageResource(R.drawable.ic_action_important);
					} else {
						viewHolder.imageViewFavorite
								.setImageResource(R.drawable.ic_action_not_important);
					}

					// Only an AdvantextFragmentActivity is told of the change, passed with the
					// "UPDATE" tag.
					if (context instanceof AdvantextFragmentActivity) {
						((AdvantextFragmentActivity) context)
								.notifyModelDataChanged(kunde, "UPDATE");
					}
				} catch (SQLException e) {
					kunde.setFavorit(!kunde.isFavorit());
					Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT)
							.show();
				} catch (SolrozaDAOException e) {
					kunde.setFavorit(!kunde.isFavorit());
					Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT)
							.show();
				} finally {
					// A DAO is opened for each tap and closed here whether saving worked or
					// failed.
					if (dao != null) {
						dao.close();
					}
				}

			}
		});
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with the parent but attachToRoot false gives the item the parent's layout
		// params and leaves attaching it to the list.
		View view = inflater.inflate(R.layout.view_customer_list_item, parent,
				false);
		ViewHolder holder = new ViewHolder();

		holder.textViewNameAndNumber = (TextView) view
				.findViewById(R.id.textViewCustomerListItemName);
		holder.textViewAddress = (TextView) view
				.findViewById(R.id.textViewCustomerListItemAddress);
		holder.imageViewAdrArt = (ImageView) view
				.findViewById(R.id.imageViewCustomerListAdrArt);
		holder.imageViewFavorite = (ImageView) view
				.findViewById(R.id.imageViewCustomerListFavorite);
		holder.imageViewChangeState = (ImageView) view
				.findViewById(R.id.imageViewCustomerListChangeState);

		view.setTag(holder);

		return view;
	}

	@Override
	public Object getItem(int position) {
		Object object = null;

		if (getCursor().moveToPosition(position)) {
			Kunde kunde = new Kunde();

			object = kunde.initWithCursor(getCursor());
		}

		return object;
	}

	@Override
	public void changeCursor(Cursor cursor) {
		// super.changeCursor closes the previous cursor; the indexer is rebuilt because it is tied
		// to one cursor, and cleared when the new cursor is null.
		super.changeCursor(cursor);

		if (cursor != null) {
			mIndexer = new AlphabetIndexer(cursor,
					cursor.getColumnIndex("Name1"),
					"ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		} else {
			mIndexer = null;
		}
	}

	/**
	 * Close the DAO objects.
	 */
	public void close() {
		mChangedModelDao.close();
	}

	@Override
	public Object[] getSections() {
		// Without an indexer there are no sections, and both lookups below yield 0.
		return mIndexer != null ? mIndexer.getSections() : new Object[0];
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		return mIndexer != null ? mIndexer.getPositionForSection(sectionIndex)
				: 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return mIndexer != null ? mIndexer.getSectionForPosition(position) : 0;
	}

	/**
	 * Return the cursor position of the given customer, or 0 if not found.
	 */
	public int getPosition(Kunde kunde) {
		// Scans linearly from the first row, comparing the ID column with kunde.getId(), and puts
		// the old position back before returning. A miss returns 0, the same value as a match on
		// the first row.
		int oldPosition = getCursor().getPosition();
		int position;
		
		getCursor().moveToFirst();

		while (true) {
			if (getCursor().getInt(getCursor().getColumnIndex("ID")) == kunde.getId()) {
				position = getCursor().getPosition();
				break;
			}

			if (!getCursor().moveToNext()) {
				position = 0;
				break;
			}
		}
		
		getCursor().moveToPosition(oldPosition);
		
		return position;
	}

}
