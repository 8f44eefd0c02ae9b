/*
 * Lists a customer's contacts, showing "Name, Vorname" and an icon that marks a contact as new or
 * updated. The change state comes from a ChangeModelDataDAO that getView opens and closes around
 * each row, unlike the history adapter, which keeps its DAOs open for its lifetime. The row at the
 * selected position gets the selected background.
 */
package de.solroza.advantextab_920.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.dao.SolrozaDAOException;
import de.solroza.advantextab_920.data.dao.ChangeModelDataDAO;
import de.solroza.advantextab_920.data.model.Sachbearbeiter;

import java.util.ArrayList;

public class CustomerContactListViewAdapter extends ArrayAdapter<Sachbearbeiter> {

    private static final String TAG = CustomerContactListViewAdapter.class.getSimpleName();

    /**
     * Created once in the constructor, but only open during each getView call.
     */
    private ChangeModelDataDAO mChangedModelDao;
    private int mSelectedItemPosition;

    public CustomerContactListViewAdapter(Context context, ArrayList<Sachbearbeiter> items) {
        super(context, -1, items);

        mChangedModelDao = new ChangeModelDataDAO(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if(rowView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.view_customer_detail_contact_list_item, parent, false);
        }

        Sachbearbeiter item = getItem(position);

        TextView tvName = (TextView) rowView.findViewById(R.id.textViewContactListItemName);
        // Example: name X and first name Y give "X, Y". If either is empty, only the name is
        // shown.
        if(!TextUtils.isEmpty(item.getName()) && !TextUtils.isEmpty(item.getVorname())) {
            tvName.setText(String.format("%s, %s", item.getName(), item.getVorname()));
        } else {
            tvName.setText(item.getName());
        }

        ImageView imageViewChangeState = (ImageView) rowView.findViewById(R.id.imageViewContactListChangeState);

        try {
            mChangedModelDao.openToRead();

            // The new check takes precedence over updated. If neither holds, the icon is removed
            // from the layout with GONE. Each branch sets the visibility because recycled rows may
            // carry an earlier state.
            if(mChangedModelDao.isNew(item)) {
                imageViewChangeState.setVisibility(View.VISIBLE);
                imageViewChangeState.setImageResource(R.drawable.ic_action_new_label);
            } else if (mChangedModelDao.isUpdated(item)) {
                imageViewChangeState.setVisibility(View.VISIBLE);
                imageViewChangeState.setImageResource(R.drawable.ic_action_labels);
            } else {
                imageViewChangeState.setVisibility(View.GONE);
            }
        } catch (SolrozaDAOException advDAOEx) {
            Log.e(TAG, "Exception when getting model chnage state for contact + " + item, advDAOEx);
        } finally {
            // Closed in the finally block, so the DAO is released even when a check throws.
            mChangedModelDao.close();
        }

        // mSelectedItemPosition starts at 0, so the first row is highlighted until a caller sets
        // another position.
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
