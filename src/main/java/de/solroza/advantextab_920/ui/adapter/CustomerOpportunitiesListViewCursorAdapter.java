/*
 * Binds rows of a database cursor, each holding a customer joined with one of its opportunities,
 * to list rows. Each row shows the customer name and number, the opportunity name, a
 * pipe-separated header and a change-state badge. newView inflates a row and caches its child
 * views in a ViewHolder tag. bindView reads the current cursor row into a KundeAbsatzChance and
 * fills those cached views, resolving ids through five DAOs opened in the constructor. getItem,
 * getSelectedKundeAbsatzChance and getPosition move the shared cursor to read a row and then move
 * it back, so the position CursorAdapter relies on is left where it was.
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
import de.solroza.advantextab_920.data.dao.AkquiseStufeDAO;
import de.solroza.advantextab_920.data.dao.BereichDAO;
import de.solroza.advantextab_920.data.dao.ChangeModelDataDAO;
import de.solroza.advantextab_920.data.dao.WaeDAO;
import de.solroza.advantextab_920.data.dao.WettbewerberDAO;
import de.solroza.advantextab_920.data.model.AbsatzChance;
import de.solroza.advantextab_920.data.model.AkquiseStufe;
import de.solroza.advantextab_920.data.model.Bereich;
import de.solroza.advantextab_920.data.model.Kunde;
import de.solroza.advantextab_920.data.model.KundeAbsatzChance;
import de.solroza.advantextab_920.data.model.Wae;
import de.solroza.advantextab_920.data.model.Wettbewerber;

/**
 * The CustomerOpportunitiesListViewCursorAdapter stores the opportunities that it gets passed.
 */
public class CustomerOpportunitiesListViewCursorAdapter extends CursorAdapter {

    /**
     * Holds a row's child views so bindView does not search the layout on every bind; newView
     * stores one as the tag of each row it builds.
     */
    static class ViewHolder {

        TextView textViewCustomerName;

        TextView textViewBez;

        TextView textViewHeader;

        ImageView imageViewChangeState;
    }

    private static final String TAG = CustomerOpportunitiesListViewCursorAdapter.class.getSimpleName();

    private WettbewerberDAO mWettbewerberDao;

    private AkquiseStufeDAO mAkquiseStufeDao;

    private BereichDAO mBereichDao;

    private ChangeModelDataDAO mChangedModelDao;

    private WaeDAO mWaeDao;

    /**
     * Cursor position of the highlighted row. bindView compares it with cursor.getPosition() and
     * getSelectedKundeAbsatzChance moves to it; it is 0 until set.
     */
    private int mSelectedItemPosition;

    /**
     * Opens the same five DAOs as the other constructor, only in a different order; the flags go
     * straight to CursorAdapter.
     */
    public CustomerOpportunitiesListViewCursorAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        mChangedModelDao = new ChangeModelDataDAO(context);
        mChangedModelDao.openToRead();

        mBereichDao = new BereichDAO(context);
        mBereichDao.openToRead();

        mWettbewerberDao = new WettbewerberDAO(context);
        mWettbewerberDao.openToRead();

        mAkquiseStufeDao = new AkquiseStufeDAO(context);
        mAkquiseStufeDao.openToRead();

        mWaeDao = new WaeDAO(context);
        mWaeDao.openToRead();
    }

    public CustomerOpportunitiesListViewCursorAdapter(Context context, boolean autoRequery) {
        // Starts without a cursor, so one must be set before rows appear; getItem,
        // getSelectedKundeAbsatzChance and getPosition all read from getCursor() without checking
        // it.
        super(context, null, autoRequery);
        mBereichDao = new BereichDAO(context);
        mBereichDao.openToRead();

        mWettbewerberDao = new WettbewerberDAO(context);
        mWettbewerberDao.openToRead();

        mAkquiseStufeDao = new AkquiseStufeDAO(context);
        mAkquiseStufeDao.openToRead();

        mChangedModelDao = new ChangeModelDataDAO(context);
        mChangedModelDao.openToRead();

        mWaeDao = new WaeDAO(context);
        mWaeDao.openToRead();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        try {
            // The holder comes from the tag set in newView, so bindView depends on rows being
            // built there.
            ViewHolder holder = (ViewHolder) view.getTag();

            KundeAbsatzChance kundeAbsatzChance = new KundeAbsatzChance();
            // CursorAdapter has already moved the cursor to the row being bound, and
            // initWithCursor reads both the customer and the opportunity from that row.
            kundeAbsatzChance.initWithCursor(cursor);

            AbsatzChance chance = kundeAbsatzChance.getAbsatzChance();

            Kunde kunde = kundeAbsatzChance.getKunde();

            // Example: name "Alpha" with customer number 42 is shown as "Alpha [42]".
            holder.textViewCustomerName.setText(String.format("%s [%s]", kunde.getName1(), kunde.getKdNr()));

            holder.textViewBez.setText(chance.getBezeichnung());

            StringBuffer headerBuffer = new StringBuffer();

            boolean needsSeperator = false;

            // An id of 0 means no area, so neither the area name nor its separator is written and
            // the header starts with the planned revenue.
            if (chance.getBereichId() != 0) {
                Bereich bereich = (Bereich) mBereichDao.get(chance.getBereichId());
                headerBuffer.append(bereich.getLocalizedBez(context));

                needsSeperator = true;
            }

            if (needsSeperator) {
                headerBuffer.append(" | ");
            }

            // The currency comes from the contract currency id of the customer in the same row, so
            // the context passed in can be any kind of Context.
            Wae vertragWae = (Wae) mWaeDao.get(kunde.getVertragWaeID());

            headerBuffer.append(chance.getPlanUmsatzAsString(vertragWae));

            headerBuffer.append(" | ");
            headerBuffer.append(chance.getPlanUmsatzEinmaligAsString(vertragWae));

            // Competitor and stage are appended, each with its own leading " | ", only when their
            // id is non-zero.
            if (chance.getWettbewerbId() != 0) {
                Wettbewerber wettbewerber = (Wettbewerber) mWettbewerberDao.get(chance.getWettbewerbId());
                headerBuffer.append(" | ");
                headerBuffer.append(wettbewerber.getBezeichnung());
            }

            if (chance.getAkquiseStufeId() != 0) {
                AkquiseStufe akquiseStufe = (AkquiseStufe) mAkquiseStufeDao.get(chance.getAkquiseStufeId());
                headerBuffer.append(" | ");
                headerBuffer.append(akquiseStufe.getLocalizedBez(context));
            }

            holder.textViewHeader.setText(headerBuffer.toString());

            // New is checked before updated, so an opportunity reported as both gets only the new
            // badge; GONE removes the icon's space for unchanged rows.
            if (mChangedModelDao.isNew(chance)) {
                holder.imageViewChangeState.setVisibility(View.VISIBLE);
                holder.imageViewChangeState.setImageResource(R.drawable.ic_action_new_label);
            } else if (mChangedModelDao.isUpdated(chance)) {
                holder.imageViewChangeState.setVisibility(View.VISIBLE);
                holder.imageViewChangeState.setImageResource(R.drawable.ic_action_labels);
            } else {
                holder.imageViewChangeState.setVisibility(View.GONE);
            }

            // highlight selected row
            if (cursor.getPosition() == mSelectedItemPosition) {
                view.setBackgroundColor(context.getResources().getColor(R.color.list_item_background_selected));
            } else {
                view.setBackgroundColor(context.getResources().getColor(R.color.list_item_background));
            }

        } catch (Exception ex) {
            // An exception is only logged, and the view keeps whatever a previous bind wrote into
            // it.
            Log.e(TAG, "Exception when getting list view for opportunity!", ex);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the inflater does not apply the layout params
        // declared on the row's root.
        View rowView = inflater.inflate(R.layout.view_customer_opportunity_list_item, null);

        ViewHolder holder = new ViewHolder();
        holder.textViewCustomerName = (TextView) rowView
                .findViewById(R.id.textViewCustomerOpportunityListItemCustomerName);
        holder.textViewBez = (TextView) rowView.findViewById(R.id.textViewCustomerOpportunityListItemBez);
        holder.textViewHeader = (TextView) rowView.findViewById(R.id.textViewCustomerOpportunityListItemHeader);
        holder.imageViewChangeState = (ImageView) rowView.findViewById(R.id.imageViewOpportunityListChangeState);

        // bindView reads this tag back on every bind.
        rowView.setTag(holder);

        return rowView;
    }

    /**
     * This method queries the current cursor at a specific position for a {@link de.solroza.advantextab_920.data.model.AbsatzChance}
     *
     * @param position
     * @return The AbsatzChance at the specific position
     */
    @Override
    public Object getItem(int position) {
        // The position is saved first because CursorAdapter binds rows by moving this same cursor,
        // and leaving it elsewhere would shift later reads.
        Cursor c = getCursor();
        int originPosition = c.getPosition();

        // Stays null when position is outside the cursor; only the opportunity part of the joined
        // row is returned, not the customer.
        AbsatzChance absatzChance = null;

        if (c.moveToPosition(position)) {
            KundeAbsatzChance kundeAbsatzChance = new KundeAbsatzChance();
            kundeAbsatzChance.initWithCursor(c);

            absatzChance = kundeAbsatzChance.getAbsatzChance();
        }

        // The cursor is restored whether or not the move succeeded.
        c.moveToPosition(originPosition);

        return absatzChance;
    }

    /**
     * Returns the whole customer-and-opportunity pair of the selected row, or null when
     * mSelectedItemPosition lies outside the cursor; the cursor position is restored on both
     * paths.
     */
    public KundeAbsatzChance getSelectedKundeAbsatzChance() {
        Cursor c = getCursor();
        int originPosition = c.getPosition();

        if (c.moveToPosition(mSelectedItemPosition)) {
            KundeAbsatzChance kundeAbsatzChance = new KundeAbsatzChance();
            kundeAbsatzChance.initWithCursor(c);
            c.moveToPosition(originPosition);
            return kundeAbsatzChance;
        }

        c.moveToPosition(originPosition);

        return null;
    }

    public void close() {
        // The null check covers the case where no cursor was ever set, as with the autoRequery
        // constructor; the cursor is closed before the DAOs.
        Cursor c = getCursor();

        if (c != null) {
            c.close();
        }
        mBereichDao.close();
        mWettbewerberDao.close();
        mAkquiseStufeDao.close();
        mChangedModelDao.close();
        mWaeDao.close();
    }

    public int getSelectedItemPosition() {
        return mSelectedItemPosition;
    }

    public void setSelectedItemPosition(int selectedItemPosition) {
        mSelectedItemPosition = selectedItemPosition;
    }

    /**
     * Scans every row from the first, comparing the AID column with the opportunity's id, and
     * returns the first match. Example: AIDs 5, 9, 12 and an id of 9 give 1, while an id of 20
     * gives 0, the same result as a match on the first row.
     */
    public int getPosition(AbsatzChance chance) {
        // falls back to the first row if the opportunity is not found
        int position = 0;

        int originPosition = getCursor().getPosition();

        // An empty cursor returns 0 at once; the cursor has not moved, so there is nothing to
        // restore.
        if (!getCursor().moveToFirst()) {
            return position;
        }

        do {
            // The query behind the cursor must provide a column named "AID"; its index is looked
            // up again for each row.
            int currentAbsatzChanceId = getCursor()
                    .getInt(getCursor().getColumnIndex("AID"));

            if (currentAbsatzChanceId == chance.getId()) {
                position = getCursor().getPosition();
                break;
            }

        } while(getCursor().moveToNext());

        // Puts the cursor back both after a match and after the scan runs off the end.
        getCursor().moveToPosition(originPosition);

        return position;
    }
}
