/*
 * Lists a customer's history entries, each row showing a timestamp, a subject, a header combined
 * from category and employee, and an icon for new or updated entries. Three DAOs are opened for
 * reading in the constructor and held open for every getView call. The owner must call close to
 * release them. Category and employee ids of 0 mean there is no reference, and the lookup is
 * skipped. The row at the selected position gets the selected background.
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
import de.solroza.advantextab_920.data.dao.ChangeModelDataDAO;
import de.solroza.advantextab_920.data.dao.HistoryKategorieDAO;
import de.solroza.advantextab_920.data.dao.MitarbeiterDAO;
import de.solroza.advantextab_920.data.model.History;
import de.solroza.advantextab_920.data.model.HistoryKategorie;
import de.solroza.advantextab_920.data.model.Mitarbeiter;

import java.util.ArrayList;

public class CustomerHistoryListViewAdapter extends ArrayAdapter<History> {

    private static final String TAG = CustomerHistoryListViewAdapter.class.getSimpleName();

    private HistoryKategorieDAO mHistoryKategorieDao;
    private ChangeModelDataDAO mChangedModelDao;
    private MitarbeiterDAO mMitarbeiterDao;
    private int mSelectedItemPosition;

    public CustomerHistoryListViewAdapter(Context context, ArrayList<History> items) {
        super(context, -1, items);
        mHistoryKategorieDao = new HistoryKategorieDAO(context);
        mHistoryKategorieDao.openToRead();
        mChangedModelDao = new ChangeModelDataDAO(context);
        mChangedModelDao.openToRead();
        mMitarbeiterDao = new MitarbeiterDAO(context);
        mMitarbeiterDao.openToRead();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if(rowView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.view_customer_detail_history_list_item, parent, false);
        }

       // Any exception while binding is logged and the row is returned as far as it was filled, so
       // one bad entry does not stop the list from drawing.
       try {
           History item = getItem(position);

           TextView tvTs = (TextView) rowView.findViewById(R.id.textViewCustomerHistoryListItemTimestamp);
           TextView tvBez = (TextView) rowView.findViewById(R.id.textViewCustomerHistoryListItemBez);

           TextView tvHeader = (TextView) rowView.findViewById(R.id.textViewCustomerHistoryListItemHeader);

           ImageView imageViewChangeState = (ImageView) rowView.findViewById(R.id.imageViewCustomerHistoryListChangeState);

           tvTs.setText(item.getZeitpunktWithoutSecondsAsString());
           tvBez.setText(item.getBetreff());

           String sMitarbei = "";
           // An id of 0 skips the lookup, and a missing employee leaves the name empty.
           if(item.getMitarbeiID() != 0) {
               Mitarbeiter mitarbeiter = (Mitarbeiter) mMitarbeiterDao.get(item.getMitarbeiID());
               if(mitarbeiter != null) {
                   // First and last name are joined by one space.
                   sMitarbei = mitarbeiter.getVorname() + " " + mitarbeiter.getNachname();
               }
           }

           String sKat = "";
           if(item.getHistoryKategorieId() != 0) {
               HistoryKategorie historyKat = (HistoryKategorie) mHistoryKategorieDao.get(item.getHistoryKategorieId());
               if(historyKat != null) {
                   sKat = historyKat.getLocalizedBez(getContext());
               }
           }

           // When the category text equals the subject, the subject line is hidden because the
           // header already shows it. Otherwise the subject is made visible again, since a
           // recycled row may have had it hidden.
           if(sKat.equals(item.getBetreff())) {
               // same text, set kat only
               tvBez.setVisibility(View.GONE);
           } else {
               tvBez.setVisibility(View.VISIBLE);
               tvBez.setText(item.getBetreff());
           }

           // Example: category C and employee E give "C | E". Only E gives "E", only C gives "C",
           // and neither gives an empty header.
           String heaader = sKat;

           if (!sMitarbei.equals("")) {
               if (!sKat.equals("")) {
                   heaader = sKat + " | " + sMitarbei;
               } else {
                   heaader = sMitarbei;
               }
           }

           tvHeader.setText(heaader);

           // Uses the same precedence as the contact list: new first, then updated, otherwise the
           // icon is GONE.
           if(mChangedModelDao.isNew(item)) {
               imageViewChangeState.setVisibility(View.VISIBLE);
               imageViewChangeState.setImageResource(R.drawable.ic_action_new_label);
           } else if (mChangedModelDao.isUpdated(item)) {
               imageViewChangeState.setVisibility(View.VISIBLE);
               imageViewChangeState.setImageResource(R.drawable.ic_action_labels);
           } else {
               imageViewChangeState.setVisibility(View.GONE);
           }

           // mSelectedItemPosition defaults to 0, so the first row starts highlighted.
           if(position == mSelectedItemPosition) {
               rowView.setBackgroundColor(getContext().getResources().getColor(R.color.list_item_background_selected));
           } else {
               rowView.setBackgroundColor(getContext().getResources().getColor(R.color.list_item_background));
           }
       } catch (Exception e) {
           Log.e(TAG, e.getMessage());
       }

        return rowView;
    }

    public int getSelectedItemPosition() {
        return mSelectedItemPosition;
    }

    public void setSelectedItemPosition(int selectedItemPosition) {
        mSelectedItemPosition = selectedItemPosition;
    }

    /**
     * Releases the three DAOs opened in the constructor, which getView uses for every row.
     */
    public void close() {
        mHistoryKategorieDao.close();
        mChangedModelDao.close();
        mMitarbeiterDao.close();
    }
}
