/*
 * Renders history entries for resubmission as rows of four parts: timestamp and customer, subject
 * with category, contact channel with the customer's address type, and a memo preview. getView
 * finds the customer from the entry's linked table. A "KUNDEN" entry uses its table id as the
 * customer id, and a "VSA" entry takes the customer id from the VSA record. That customer id then
 * also feeds the address-type lookup. DAOs are opened for reading in the constructor. If building
 * a row fails, its texts are cleared so no recycled content remains.
 */
package de.solroza.advantextab_920.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.dao.AdressArtDAO;
import de.solroza.advantextab_920.data.dao.ChangeModelDataDAO;
import de.solroza.advantextab_920.data.dao.HistoryKanalDAO;
import de.solroza.advantextab_920.data.dao.HistoryKategorieDAO;
import de.solroza.advantextab_920.data.dao.KundeDAO;
import de.solroza.advantextab_920.data.dao.MitarbeiterDAO;
import de.solroza.advantextab_920.data.dao.VsaDAO;
import de.solroza.advantextab_920.data.model.History;
import de.solroza.advantextab_920.data.model.Vsa;

import java.util.ArrayList;

/**
 * The ResubmissionListViewAdapter stores the resubmission items that it gets passed.
 */
public class ResubmissionListViewAdapter extends ArrayAdapter<History> {

    private static final String TAG = ResubmissionListViewAdapter.class.getSimpleName();

    private HistoryKategorieDAO mHistoryKategorieDao;

    private ChangeModelDataDAO mChangedModelDao;

    private MitarbeiterDAO mMitarbeiterDao;

    private KundeDAO mKundeDao;

    private HistoryKategorieDAO mHistKatDao;

    private HistoryKanalDAO mHistKanalDao;

    private VsaDAO mVsaDao;

    private AdressArtDAO mAdrArtDao;

    private int mSelectedItemPosition;

    public ResubmissionListViewAdapter(Context context, ArrayList<History> visitReports) {
        // The -1 layout id is not inflated because getView inflates its own row layout.
        super(context, -1, visitReports);

        mHistoryKategorieDao = new HistoryKategorieDAO(context);
        mHistoryKategorieDao.openToRead();

        mChangedModelDao = new ChangeModelDataDAO(context);
        mChangedModelDao.openToRead();

        mMitarbeiterDao = new MitarbeiterDAO(context);
        mMitarbeiterDao.openToRead();

        mKundeDao = new KundeDAO(context);
        mKundeDao.openToRead();

        mHistKatDao = new HistoryKategorieDAO(context);
        mHistKatDao.openToRead();

        mHistKanalDao = new HistoryKanalDAO(context);
        mHistKanalDao.openToRead();

        mVsaDao = new VsaDAO(context);
        mVsaDao.openToRead();

        mAdrArtDao = new AdressArtDAO(context);
        mAdrArtDao.openToRead();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when no recycled view is handed over.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.view_resubmission_list_item, parent, false);
        }

        try {
            History history = getItem(position);

            TextView textViewTimestampAndProcessor = (TextView) convertView.findViewById(R.id.textViewResubmissionListItemTimestampAndCustomer);
            TextView textViewBez = (TextView) convertView.findViewById(R.id.textViewResubmissionListItemBez);
            TextView textViewChannelAndAdrArt = (TextView) convertView.findViewById(R.id.textViewResubmissionListItemChannelAndAdrArt);
            TextView textViewBemerkung = (TextView) convertView.findViewById(R.id.textViewResubmissionListItemBemerkung);
            RelativeLayout layoutBez = (RelativeLayout) convertView.findViewById(R.id.layoutResubmissionListItemBez);

            // When the entry's table is neither "KUNDEN" nor "VSA", customerID stays 0 and
            // customerText stays empty, yet the address-type lookup below still calls getKunde
            // with 0.
            int customerID = 0;
            String customerText = "";
            if (history.getTableName().equals("KUNDEN")) {
                customerID = history.getTableId();
                // Each customer line begins with a newline and a symbol, so it appears below the
                // timestamp inside the same TextView.
                customerText = "\n\uD83D\uDC64 " + mKundeDao.getKunde(customerID).getName1();
            } else if (history.getTableName().equals("VSA")) {
                // For a VSA entry the customer comes from the VSA record's customer id, and a
                // further line adds the VSA's own name.
                customerID = ((Vsa) mVsaDao.get(history.getTableId())).getKundenId();
                customerText = "\n\uD83D\uDC64 " + mKundeDao.getKunde(customerID).getName1();
                customerText += "\n\uD83C\uDFE0 " + ((Vsa) mVsaDao.get(history.getTableId())).getBezeichnung();
            }
            //Timestamp and customer
            String visitReportText = "\uD83D\uDCC5 " + history.getZeitpunktAsString().trim();
            visitReportText += customerText;

            //Bezeichner
            String bezText = "\uD83C\uDFF7 " + history.getBetreff();
            // The category is added after " > " only when it is non-empty and differs from the
            // subject. Example: subject "Call" with category "Call" shows just "Call", while
            // category "Offer" shows "Call > Offer".
            String categoryName = mHistKatDao.getHistoryKategorieWithID(history.getHistoryKategorieId()).getLocalizedBez(getContext());
            if (!history.getBetreff().equals(categoryName) && !categoryName.isEmpty()) {
                bezText += " > " + categoryName;
            }

            textViewTimestampAndProcessor.setText(visitReportText);
            textViewBez.setText(bezText);

            //Channel and AdrArt
            String channelText;
            String channelName = mHistKanalDao.getHistoryKanal(history.getHistoryKanalID()).getLocalizedBez(getContext());
            // An empty channel or address type shows "-", so the line always has two parts around
            // " | ", for example "Phone | -".
            if (channelName.isEmpty()) {
                channelText = "-";
            } else {
                channelText = channelName;
            }
            String adrArtText;
            // The address type belongs to the resolved customer, not to the history entry.
            String adrArtName = mAdrArtDao.getAdressArt(mKundeDao.getKunde(customerID).getAdrArtId()).getLocalizedBez(getContext());
            if (adrArtName.isEmpty()) {
                adrArtText = "-";
            } else {
                adrArtText = adrArtName;
            }
            textViewChannelAndAdrArt.setText(channelText + " | " + adrArtText);

            //Bemerkung
            if (history.getMemo().isEmpty()) {
                layoutBez.setVisibility(View.GONE);
            } else {
                String notice = history.getMemo().trim();
                // Memos longer than 120 characters after trimming are cut to their first 120,
                // trimmed again, and followed by "[...]" and the read-more text. For example, a
                // 300-character memo shows at most 120 characters.
                if(notice.length() > 120) {
                    textViewBemerkung.setText(notice.substring(0, 120).trim());   //NOTE: shortened version of history entry memo
                    textViewBemerkung.append("\n[...]\n\n" + getContext().getString(R.string.note_read_more));
                } else {
                    textViewBemerkung.setText(notice);
                }
                // The block is made visible explicitly because a recycled row may have been hidden
                // for an entry without a memo.
                layoutBez.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
            // On failure the error is logged and the row's texts are cleared.
            Log.e(TAG, "Could not build resubmission row", ex);
            ((TextView) convertView.findViewById(R.id.textViewResubmissionListItemTimestampAndCustomer)).setText("");
            ((TextView) convertView.findViewById(R.id.textViewResubmissionListItemBez)).setText("");
            ((TextView) convertView.findViewById(R.id.textViewResubmissionListItemChannelAndAdrArt)).setText("");
            ((TextView) convertView.findViewById(R.id.textViewResubmissionListItemBemerkung)).setText("");
            // The memo block is hidden along with the cleared texts, so a failed row shows no
            // leftover note.
            convertView.findViewById(R.id.layoutResubmissionListItemBez).setVisibility(View.GONE);
        }

        return convertView;
    }

    public int getSelectedItemPosition() {
        return mSelectedItemPosition;
    }

    public void setSelectedItemPosition(int selectedItemPosition) {
        mSelectedItemPosition = selectedItemPosition;
    }

    public void close() {
        // Closes the DAOs listed here; getView reads them, so it must not run after this.
        mHistoryKategorieDao.close();
        mChangedModelDao.close();
        mMitarbeiterDao.close();
        mKundeDao.close();
        mHistKatDao.close();
        mHistKanalDao.close();
        mVsaDao.close();
    }
}
