/*
 * Backs a list of articles with a database cursor. Each row shows the article number, localized
 * name, thumbnail and a favorite toggle, and rows are indexed by the first digit of the article
 * number for fast scrolling. newView builds the row and caches its child views in a holder, and
 * bindView fills them from an Artikel built from the current cursor row. Rows whose status is not
 * "A" look up a status text through a StatusDAO opened for that row, and they are drawn gray.
 * Tapping the star flips the favorite flag, writes it through ArtikelDAO and notifies the hosting
 * activity.
 */
package de.solroza.advantextab_920.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import de.solroza.advantextab_920.data.dao.ArtikelDAO;
import de.solroza.advantextab_920.data.dao.StatusDAO;
import de.solroza.advantextab_920.data.model.Artikel;
import de.solroza.advantextab_920.data.model.Status;

public class ArticleListViewCursorAdapter  extends CursorAdapter implements SectionIndexer {

    /**
     * Section index over the ArtikelNr column with the digit sections 0 to 9. It is null whenever
     * the adapter has no cursor, and the three SectionIndexer methods below handle that case.
     */
    private AlphabetIndexer mIndexer;

    /**
     * Starts without a cursor and without an indexer. Sections stay empty until changeCursor
     * supplies data.
     */
    public ArticleListViewCursorAdapter(Context context, boolean b) {
        super(context, null, b);
    }

    public ArticleListViewCursorAdapter(Context context, Cursor cursor, int i) {
        super(context, cursor, i);
        // AlphabetIndexer groups rows by the first character of ArtikelNr and expects the cursor
        // to be sorted by that column; otherwise the section positions come out wrong.
        mIndexer = new AlphabetIndexer(cursor, cursor.getColumnIndex("ArtikelNr"), "0123456789");
    }

    /**
     * Makes a new view to hold the data pointed to by cursor.
     *
     * @param context Interface to application's global information
     * @param cursor  The cursor from which to get the data. The cursor is already moved to the
     *                correct position.
     * @param parent  The parent to which the new view is attached to
     * @return the newly created view.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_article_list_item, parent, false);

        ViewHolder holder = new ViewHolder();

        holder.textViewArticleNumber = (TextView) view.findViewById(R.id.textViewArticleListItemArtikelNr);
        holder.textViewName = (TextView) view.findViewById(R.id.textViewArticleListItemBez);
        holder.imageViewThumbnail = (ImageView) view.findViewById(R.id.imageViewArticleList);
        holder.imageViewFavorite = (ImageView) view.findViewById(R.id.imageViewArticleListFavorite);

        // bindView reads back the holder stored in the tag, so any view added here must also be
        // added to ViewHolder.
        view.setTag(holder);

        return view;
    }

    /**
     * Bind an existing view to the data pointed to by cursor
     *
     * @param view    Existing view, returned earlier by newView
     * @param context Interface to application's global information
     * @param cursor  The cursor from which to get the data. The cursor is already moved to the
     *                correct position.
     */
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // A fresh Artikel is built on each bind. The click listener below captures this instance,
        // so later taps toggle its favorite flag.
        final Artikel artikel = new Artikel();
        artikel.initWithCursor(cursor);
        final ViewHolder viewHolder = (ViewHolder) view.getTag();

        viewHolder.textViewArticleNumber.setText(artikel.getArtikelNr());

        // Example: article number "12345" with a non-"A" status whose localized text is S shows
        // "12345 - S" in gray. With status "A" the row is black and the number is unchanged.
        // Colors are set in both branches because rows are recycled.
        if(!artikel.getStatus().equals("A")) {

            // Opened for this row only, and closed in the finally block even if the lookup throws.
            StatusDAO statusDao = new StatusDAO(context);

            try {
                statusDao.openToRead();

                Status status = statusDao.getStatusForArtikel(artikel);

                viewHolder.textViewName.setTextColor(Color.GRAY);
                viewHolder.textViewArticleNumber.setTextColor(Color.GRAY);

                if (status != null) {
                    viewHolder.textViewArticleNumber.setText(viewHolder.textViewArticleNumber.getText() + " - " + status.getLocalizedBez(context));
                }


            } catch (SolrozaDAOException e) {
            } finally {
                statusDao.close();
            }

        } else {
            viewHolder.textViewName.setTextColor(Color.BLACK);
            viewHolder.textViewArticleNumber.setTextColor(Color.BLACK);
        }

        viewHolder.textViewName.setText(artikel.getLocalizedBez(context));

        // A missing or empty thumbnail byte array shows the placeholder instead of being decoded.
        if(artikel.getVorschaubild() != null && artikel.getVorschaubild().length > 0) {
            viewHolder.imageViewThumbnail.setImageBitmap(BitmapFactory.decodeByteArray(artikel.getVorschaubild(), 0, artikel.getVorschaubild().length));
        } else {
            viewHolder.imageViewThumbnail.setImageResource(R.drawable.ic_no_image);
        }

        if(artikel.isFavorit()) {
            viewHolder.imageViewFavorite.setImageResource(R.drawable.ic_action_important);
        } else {
            viewHolder.imageViewFavorite.setImageResource(R.drawable.ic_action_not_important);
        }

        // toggles the favorite flag and persists it
        viewHolder.imageViewFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flag is flipped before the write so that addOrUpdate stores the new value.
                // Both catch blocks flip it back, so the in-memory flag returns to its value from
                // before the tap.
                artikel.setFavorit(!artikel.isFavorit());

                ArtikelDAO artikelDao = null;

                try {
                    artikelDao = new ArtikelDAO(context);
                    artikelDao.openToWrite();
                    artikelDao.addOrUpdate(artikel);

                    if(artikel.isFavorit()) {
                        viewHolder.imageViewFavorite.setImageResource(R.drawable.ic_action_important);
                    } else {
                        viewHolder.imageViewFavorite.setImageResource(R.drawable.ic_action_not_important);
                    }


                    // Only a host that is an AdvantextFragmentActivity is told about the change,
                    // with the action "UPDATE".
                    if(context instanceof AdvantextFragmentActivity) {
                        ((AdvantextFragmentActivity) context).notifyModelDataChanged(artikel, "UPDATE");
                    }

                } catch (SQLException sqlEx) {
                    artikel.setFavorit(!artikel.isFavorit());
                    Toast.makeText(context, sqlEx.getMessage(), Toast.LENGTH_SHORT).show();

                } catch (SolrozaDAOException advDAOEx) {
                    artikel.setFavorit(!artikel.isFavorit());
                    Toast.makeText(context, advDAOEx.getMessage(), Toast.LENGTH_SHORT).show();

                } finally {

                    if(artikelDao != null) {
                        artikelDao.close();
                    }

                }
            }
        });

    }

    @Override
    public Object getItem(int position) {
        Artikel artikel = null;

        // Moves the adapter's shared cursor to the position. Returns a new Artikel for that row,
        // or null when the position lies outside the cursor.
        if (getCursor().moveToPosition(position)) {
            return new Artikel().initWithCursor(getCursor());
        }

        return artikel;
    }


    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);

        // Rebuilds the indexer for the new cursor so the sections match its rows. A null cursor
        // clears the indexer.
        mIndexer = cursor != null ? new AlphabetIndexer(cursor, cursor.getColumnIndex("ArtikelNr"), "0123456789") : null;
    }

    @Override
    public Object[] getSections() {
        if(mIndexer != null) {
            return mIndexer.getSections();
        }

        // With no cursor there are no sections, and the two lookups below return 0.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int i) {
        if(mIndexer != null) {
           return mIndexer.getPositionForSection(i);
        }

        return 0;
    }

    @Override
    public int getSectionForPosition(int i) {
        if(mIndexer != null) {
            return mIndexer.getSectionForPosition(i);
        }

        return 0;
    }

    /**
     * Caches the four child views of a row so that bindView does not repeat findViewById.
     */
    static class ViewHolder {
        TextView textViewArticleNumber;
        TextView textViewName;
        ImageView imageViewThumbnail;
        ImageView imageViewFavorite;
    }
}
