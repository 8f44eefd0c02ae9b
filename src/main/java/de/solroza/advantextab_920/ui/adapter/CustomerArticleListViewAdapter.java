/*
 * Lists a customer's articles, resolving each KundenArtikel to its Artikel through one ArtikelDAO
 * to show the localized name and article number. The DAO is opened for reading in the constructor
 * and stays open across getView and getArtikel calls, so the owner must call close when the list
 * is done. The row at the selected position gets the selected background color.
 */
package de.solroza.advantextab_920.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.dao.SolrozaDAOException;
import de.solroza.advantextab_920.data.dao.ArtikelDAO;
import de.solroza.advantextab_920.data.model.Artikel;
import de.solroza.advantextab_920.data.model.KundenArtikel;

import java.util.ArrayList;

public class CustomerArticleListViewAdapter extends ArrayAdapter<KundenArtikel> {

    private static final String TAG = CustomerArticleListViewAdapter.class.getSimpleName();

    private ArtikelDAO mArtikelDao;
    /**
     * Defaults to 0, so the first row is highlighted until setSelectedItemPosition is called. The
     * setter does not refresh the list by itself.
     */
    private int mSelectedItemPosition;

    public CustomerArticleListViewAdapter(Context context, ArrayList<KundenArtikel> items) {
        // Resource id -1 is never inflated, because getView here builds the rows itself.
        super(context, -1, items);
        mArtikelDao = new ArtikelDAO(getContext());
        mArtikelDao.openToRead();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if(rowView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.view_customer_detail_article_list_item, parent, false);
        }

        KundenArtikel kundenartikel = getItem(position);
        Artikel artikel = null;

        try {
            // One database lookup runs for each row every time it is drawn. On failure a warning
            // is logged and artikel stays null.
            artikel = (Artikel) mArtikelDao.get(kundenartikel.getArtikelId());
        } catch (SolrozaDAOException advDAOEx) {
            Log.w(TAG, "Exeption when reading article from databsase!", advDAOEx);
        }

        TextView tvBez = (TextView) rowView.findViewById(R.id.textViewCustomerArticleListItemBez);
        TextView tvNumber = (TextView) rowView.findViewById(R.id.textViewCustomerArticleListItemNumber);

        // Texts are cleared when the article is missing, so a recycled row does not keep another
        // article's text.
        if(artikel != null) {
            tvBez.setText(artikel.getLocalizedBez(getContext()));
            tvNumber.setText(artikel.getArtikelNr());
        } else {
            tvBez.setText("");
            tvNumber.setText("");
        }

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

    /**
     * Does the same lookup as getView, for callers that need the full article. Returns null when
     * the lookup fails.
     */
    public Artikel getArtikel(int position) {
        KundenArtikel kundenartikel = getItem(position);
        Artikel artikel = null;

        try {
            artikel = (Artikel) mArtikelDao.get(kundenartikel.getArtikelId());
        } catch (SolrozaDAOException advDAOEx) {
            Log.w(TAG, "Exception when reding article from databse!", advDAOEx);
        }

        return artikel;
    }

    public void close() {
        mArtikelDao.close();
    }
}
