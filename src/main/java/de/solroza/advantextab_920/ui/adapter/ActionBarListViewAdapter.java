/*
 * Renders a fixed list of action-bar entries, each row showing an icon and a text taken from the
 * item's resource ids. The selected index is passed once to the constructor and only changes how
 * rows render: the row at that position gets bold text, and every other row gets normal text.
 */
package de.solroza.advantextab_920.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.ui.model.ActionBarItem;

import java.util.List;

public class ActionBarListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<ActionBarItem> mActionBarItems;
    /**
     * Index of the row drawn in bold. This class has no setter, so changing it needs a new
     * adapter.
     */
    private int mCurrentSelectedItemIndex;

    public ActionBarListViewAdapter(List<ActionBarItem> mActionBarItems, Context mContext, int currentSelectedItem) {
        this.mContext = mContext;
        this.mActionBarItems = mActionBarItems;
        this.mCurrentSelectedItemIndex = currentSelectedItem;
    }


    @Override
    public int getCount() {
        return mActionBarItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mActionBarItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = convertView;

        // A recycled row is reused when the list hands one in, and a row is inflated only when
        // none exists. The typeface is set in both branches below because a recycled row may still
        // be bold from an earlier position.
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.view_actionbar_list_item, parent, false);
        }

        ImageView imageView = (ImageView) rowView.findViewById(R.id.imageViewActionBarItem);
        TextView textView = (TextView) rowView.findViewById(R.id.textViewActionBarItem);

        if(position == mCurrentSelectedItemIndex) {
            textView.setTypeface(null, Typeface.BOLD);
        } else {
            textView.setTypeface(null, Typeface.NORMAL);
        }

        imageView.setImageResource(mActionBarItems.get(position).getmIconId());
        textView.setText(mActionBarItems.get(position).getmTextId());


        return rowView;
    }
}
