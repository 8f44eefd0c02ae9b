/*
 * Renders each opportunity of an in-memory list as a row showing its name, a pipe-separated header
 * line and a change-state badge, and highlights one selected row. The constructor opens four
 * read-only DAOs. getView uses three of them to turn the opportunity's area, competitor and
 * acquisition-stage ids into display text, and the change-tracking DAO to choose the badge. The
 * selected position is plain adapter state set by the caller, and setting it does not redraw any
 * row by itself. close shuts the DAOs, which otherwise stay open from construction on.
 */
package de.solroza.advantextab_920.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.app.CustomerDetailActivity;
import de.solroza.advantextab_920.data.dao.AkquiseStufeDAO;
import de.solroza.advantextab_920.data.dao.BereichDAO;
import de.solroza.advantextab_920.data.dao.ChangeModelDataDAO;
import de.solroza.advantextab_920.data.dao.WettbewerberDAO;
import de.solroza.advantextab_920.data.model.AbsatzChance;
import de.solroza.advantextab_920.data.model.AkquiseStufe;
import de.solroza.advantextab_920.data.model.Bereich;
import de.solroza.advantextab_920.data.model.Wettbewerber;

import java.util.ArrayList;

/**
 * The CustomerOpportunitiesListViewAdapter stores the opportunities that it gets passed.
 */
public class CustomerOpportunitiesListViewAdapter extends ArrayAdapter<AbsatzChance> {

    private static final String TAG = CustomerOpportunitiesListViewAdapter.class.getSimpleName();

    private WettbewerberDAO mWettbewerberDao;

    private AkquiseStufeDAO mAkquiseStufeDao;

    private BereichDAO mBereichDao;

    private ChangeModelDataDAO mChangedModelDao;

    /**
     * Index of the highlighted row. It starts at 0, so the first row is highlighted until a caller
     * sets another value.
     */
    private int mSelectedItemPosition;

    public CustomerOpportunitiesListViewAdapter(Context context, ArrayList<AbsatzChance> opportunities) {
        // The -1 layout id is never inflated because getView inflates its own layout; passing the
        // list lets ArrayAdapter's count and getItem read from it.
        super(context, -1, opportunities);

        mWettbewerberDao = new WettbewerberDAO(context);
        // Each DAO is opened here and kept open until close, because getView queries them for
        // every row it draws.
        mWettbewerberDao.openToRead();

        mAkquiseStufeDao = new AkquiseStufeDAO(context);
        mAkquiseStufeDao.openToRead();

        mBereichDao = new BereichDAO(context);
        mBereichDao.openToRead();

        mChangedModelDao = new ChangeModelDataDAO(context);
        mChangedModelDao.openToRead();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row view is reused, and a new one is inflated only when the list has none to
        // hand over.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.view_customer_detail_opportunity_list_item, parent, false);
        }

        // Any exception while filling the row is logged, and the view is returned as it stands,
        // which for a recycled view may still show an earlier row's texts.
        try {
            AbsatzChance chance = getItem(position);
            TextView textViewBez = (TextView) convertView.findViewById(R.id.textViewCustomerOpportunityListItemBez);
            TextView textViewHeader = (TextView) convertView.findViewById(R.id.textViewCustomerOpportunityListItemHeader);
            ImageView imageViewChangeState = (ImageView) convertView.findViewById(R.id.imageViewOpportunityListChangeState);

            textViewBez.setText(chance.getBezeichnung());

            StringBuffer headerBuffer = new StringBuffer();

            boolean needsSeperator = false;

            // An id of 0 means no area is set, so both the area name and its separator are left
            // out and the header begins with the planned revenue.
            if (chance.getBereichId() != 0) {
                Bereich bereich = (Bereich) mBereichDao.get(chance.getBereichId());
                headerBuffer.append(bereich.getLocalizedBez(getContext()));

                needsSeperator = true;
            }

            // The separator follows the area only when an area was written, so the header never
            // starts with " | ".
            if (needsSeperator) {
                headerBuffer.append(" | ");
            }

            // Both amounts are formatted in the contract currency taken from the hosting activity,
            // so this adapter's context must be a CustomerDetailActivity or the cast throws and
            // the row is only logged. A full header reads: area | plan revenue | one-off revenue |
            // competitor | stage.
            headerBuffer.append(chance
                    .getPlanUmsatzAsString(((CustomerDetailActivity) getContext()).getVertragWae()));
            headerBuffer.append(" | ");
            headerBuffer.append(chance
                    .getPlanUmsatzEinmaligAsString(((CustomerDetailActivity) getContext()).getVertragWae()));

            // Competitor and stage each bring their own leading separator and are appended only
            // for a non-zero id, so the two amounts always stay in the middle.
            if (chance.getWettbewerbId() != 0) {
                Wettbewerber wettbewerber = (Wettbewerber) mWettbewerberDao.get(chance.getWettbewerbId());
                headerBuffer.append(" | ");
                headerBuffer.append(wettbewerber.getBezeichnung());
            }

            if (chance.getAkquiseStufeId() != 0) {
                AkquiseStufe akquiseStufe = (AkquiseStufe) mAkquiseStufeDao.get(chance.getAkquiseStufeId());
                headerBuffer.append(" | ");
                headerBuffer.append(akquiseStufe.getLocalizedBez(getContext()));
            }

            textViewHeader.setText(headerBuffer.toString());

            // New takes precedence over updated, so an opportunity reported as both shows only the
            // new badge; GONE hides the icon and frees its space for unchanged rows.
            if (mChangedModelDao.isNew(chance)) {
                imageViewChangeState.setVisibility(View.VISIBLE);
                imageViewChangeState.setImageResource(R.drawable.ic_action_new_label);
            } else if (mChangedModelDao.isUpdated(chance)) {
                imageViewChangeState.setVisibility(View.VISIBLE);
                imageViewChangeState.setImageResource(R.drawable.ic_action_labels);
            } else {
                imageViewChangeState.setVisibility(View.GONE);
            }

            // highlight selected row
            if (position == mSelectedItemPosition) {
                // Both branches set the colour because a recycled row would otherwise keep the
                // highlight of the row it showed before.
                convertView
                        .setBackgroundColor(getContext().getResources().getColor(R.color.list_item_background_selected));
            } else {
                convertView.setBackgroundColor(getContext().getResources().getColor(R.color.list_item_background));
            }

        } catch (Exception ex) {
            Log.e(TAG, "Exception when getting list view for opportunity!", ex);
        }

        return convertView;
    }

    public int getSelectedItemPosition() {
        return mSelectedItemPosition;
    }

    /**
     * Only stores the index; the list must be refreshed, for example with notifyDataSetChanged,
     * before the highlight moves.
     */
    public void setSelectedItemPosition(int selectedItemPosition) {
        mSelectedItemPosition = selectedItemPosition;
    }

    /**
     * Closes all four DAOs; getView reads them, so it must not run after this.
     */
    public void close() {
        mBereichDao.close();
        mWettbewerberDao.close();
        mAkquiseStufeDao.close();
        mChangedModelDao.close();
    }
}
