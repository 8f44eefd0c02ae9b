/*
 * Lists a customer's contracts, each row showing the start and end dates as "start - end" and the
 * contract description. Dates are formatted through the shared DateUtils instance. The row at the
 * selected position gets the selected background, and all others get the normal one.
 */
package de.solroza.advantextab_920.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.model.Vertrag;
import de.solroza.advantextab_920.util.DateUtils;

import java.util.ArrayList;

public class CustomerContractListViewAdapter extends ArrayAdapter<Vertrag> {

    private static final String TAG = CustomerContractListViewAdapter.class.getSimpleName();

    /**
     * Starts at 0, so the first contract is highlighted until setSelectedItemPosition changes it.
     * The setter does not redraw the list.
     */
    private int mSelectedItemPosition;

    public CustomerContractListViewAdapter(Context context, ArrayList<Vertrag> contracts) {
        super(context, -1, contracts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if(rowView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.view_customer_detail_contract_list_item, parent, false);
        }

        Vertrag vertrag = getItem(position);

        TextView tvDates = (TextView) rowView.findViewById(R.id.textViewCustomerContractListItemDates);
        // Both dates go through the same formatter so they appear in one format, separated by " -
        // ".
        tvDates.setText(String.format("%s - %s", DateUtils.getInstance().formatDate(vertrag.getVertragStart()),
                DateUtils.getInstance().formatDate(vertrag.getVertragEnde())));

        TextView tvBez = (TextView) rowView.findViewById(R.id.textViewCustomerContractListItemBez);
        tvBez.setText(vertrag.getBez());

        // Both branches set a color because a recycled row may carry the previous row's highlight.
        if(position == mSelectedItemPosition) {
            rowView.setBackgroundColor(getContext().getResources().getColor(R.color.list_item_background_selected));
        } else {
            rowView.setBackgroundColor(getContext().getResources().getColor(R.color.list_item_background));
        }

        return rowView;
    }

    public int getSelectedItemPosition() {
        return mSelectedItemPosition;
    }

    public void setSelectedItemPosition(int selectedItemPosition) {
        mSelectedItemPosition = selectedItemPosition;
    }
}
