/*
 * Presents an invoice as a Document so it can be listed and named like other documents. Every
 * getter reads through to the wrapped RechKo, which must be non-null. The id, label and date text
 * come from the invoice. The document master id is fixed at -2 and the file size text is always
 * "0".
 */
package de.solroza.advantextab_920.data.model;

import android.content.Context;

public class RechKoDocument extends Document {
    private RechKo mRechKo;

    public RechKoDocument(RechKo rechKo) {
        super();

        mRechKo = rechKo;
    }

    @Override
    public int getId() {
        return mRechKo.getId();
    }

    @Override
    public int getDocMastId() {
        return -2;
    }

    @Override
    public String getFileName(String extension) {
        // For example, invoice number 1042, id 7 and extension pdf give prfxBill_1042_7.pdf.
        return "prfxBill_" + Integer.toString(mRechKo.getRechNr()) + "_" + Integer.toString(mRechKo.getId()) + "." + extension;
    }

    @Override
    public String getBezeichnung() {
        return Integer.toString(mRechKo.getRechNr());
    }

    @Override
    public String getUpdateAsString() {
        return mRechKo.getRechDatAsString();
    }

    @Override
    public String getFileSizeAsString(Context context) {
        return Integer.toString(0);
    }

    public double getBruttowert() {
        return mRechKo.getBruttoWert();
    }

    public int getVertragWaeID() {
        return mRechKo.getVertragWaeID();
    }

    public int getRechWaeID() {
        return mRechKo.getRechWaeID();
    }
}
