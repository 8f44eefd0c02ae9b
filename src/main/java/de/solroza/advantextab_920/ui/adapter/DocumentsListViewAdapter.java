/*
 * Renders a list of documents as rows with an icon, a name and a detail line, choosing between
 * three layouts per row. Invoices (RechKoDocument) get an invoice icon, a translated invoice
 * prefix and their gross amount in the invoice's own currency. Other documents are looked up by
 * document type; a type sets the icon and shows the extension and file size, and a document
 * without one gets a generic icon. The document-type and currency DAOs are opened in the
 * constructor and closed by close.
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
import de.solroza.advantextab_920.data.dao.DocTypeDAO;
import de.solroza.advantextab_920.data.dao.WaeDAO;
import de.solroza.advantextab_920.data.model.DocType;
import de.solroza.advantextab_920.data.model.Document;
import de.solroza.advantextab_920.data.model.Kunde;
import de.solroza.advantextab_920.data.model.RechKoDocument;
import de.solroza.advantextab_920.data.model.Wae;
import de.solroza.advantextab_920.util.CurrencyUtils;

import java.util.ArrayList;

/**
 * The DocumentsListViewAdapter stores the documents that it gets passed.
 */
public class DocumentsListViewAdapter extends ArrayAdapter<Document> {

    private static final String TAG = DocumentsListViewAdapter.class.getSimpleName();

    private DocTypeDAO mDocTypeDao;

    private WaeDAO mWaeDao;

    private Kunde mKunde;

    public DocumentsListViewAdapter(Context context, ArrayList<Document> documents) {
        // The -1 layout id is never inflated since getView inflates its own row layout; the list
        // backs ArrayAdapter's count and getItem.
        super(context, -1, documents);

        mDocTypeDao = new DocTypeDAO(context);
        mDocTypeDao.openToRead();

        mWaeDao = new WaeDAO(context);
        mWaeDao.openToRead();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled row views are reused, and a new one is inflated only when none is handed over.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.view_document_list_item, parent, false);
        }

        try {
            Document document = getItem(position);

            DocType docType;

            // Invoices skip the document-type lookup and keep a null docType, which sends them to
            // the invoice branch below.
            boolean isInvoice = document instanceof RechKoDocument;

            if (isInvoice) {
                docType = null;
            } else {
                docType = mDocTypeDao.getDocTypeForDocument(document);
            }


            TextView textViewBez = (TextView) convertView.findViewById(R.id.textViewDocumentListItemBez);
            TextView textViewExtension = (TextView) convertView.findViewById(R.id.textViewDocumentListItemExtension);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.imageViewDocumentListItemImage);

            String bez = "";

            if (isInvoice) {
                // The resource text and a space go before the name, giving "<invoice text>
                // <name>".
                bez = convertView.getResources().getString(R.string.document_invoice) + " ";
            }

            bez += document.getBezeichnung();

            textViewBez.setText(bez);

            // A typed document shows its update time, the type's extension and its file size,
            // joined by " | ".
            if (docType != null) {
                textViewExtension
                        .setText(String.format("%s | %s | %s", document.getUpdateAsString(), docType
                                .getExtension(), document.getFileSizeAsString(getContext())));

                // doc and docx share one icon and xls and xlsx another; any other extension gets
                // the generic document icon.
                if (docType.isExtensionDoc() || docType.isExtensionDocX()) {
                    imageView.setImageResource(R.drawable.ic_document_doc);
                } else if (docType.isExtensionPdf()) {
                    imageView.setImageResource(R.drawable.ic_document_pdf);
                } else if (docType.isExtensionXls() || docType.isExtensionXlsX()) {
                    imageView.setImageResource(R.drawable.ic_document_xls);
                } else {
                    imageView.setImageResource(R.drawable.ic_document_other);
                }
            } else if (isInvoice) {
                imageView.setImageResource(R.drawable.ic_document_invoice);

                final RechKoDocument invoice = (RechKoDocument) document;
                final CurrencyUtils currencyUtils = CurrencyUtils.getInstance();

                // The amount is formatted in the currency whose id the invoice carries, and the
                // fixed text "PDF" stands where other rows show an extension.
                Wae invoiceWae = (Wae) mWaeDao.get(invoice.getRechWaeID());
                String value = currencyUtils.formatCurrency(invoice.getBruttowert(), invoiceWae);
                textViewExtension
                        .setText(String.format("%s | PDF | %s", document.getUpdateAsString(), value));

            } else {
                // A non-invoice whose docType is null gets the plain documents icon and only its
                // update time and file size.
                imageView.setImageResource(R.drawable.ic_documents);
                textViewExtension
                        .setText(String.format("%s | %s", document.getUpdateAsString(), document
                                .getFileSizeAsString(getContext())));
            }

        } catch (Exception ex) {
            // An exception is only logged, and the view keeps what a previous row wrote into it.
            Log.e(TAG, "Exception when getting list view for document!", ex);
        }

        return convertView;
    }

    public void close() {
        // Closes both DAOs; getView reads them, so it must not run after this.
        mDocTypeDao.close();
        mWaeDao.close();
    }
}
