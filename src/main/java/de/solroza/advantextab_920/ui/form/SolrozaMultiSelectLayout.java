/*
 * Shows the selected items of a list in a text field and lets the user change the selection in a
 * multi-choice dialog that opens on touch. The selection is stored as positions in mItems.
 * setSpinnerItems supplies the items and any starting positions, and the dialog ticks and unticks
 * positions in place. populateEditField then writes them back into the field as a comma-separated
 * summary. Each time the dialog opens, the current positions are copied first. Cancel or a dismiss
 * restores that copy, while OK keeps the edits and notifies the listener. The getters turn the
 * stored positions back into items or ids, in the order the positions were added.
 */
package de.solroza.advantextab_920.ui.form;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.ui.OnMultiSelectChangedListener;
import de.solroza.advantextab_920.ui.model.SpinnerItem;

import java.util.ArrayList;
import java.util.List;

public class SolrozaMultiSelectLayout extends SolrozaFormLayout {

    protected TextView mTextViewLabel;
    protected EditText mEditText;

    protected OnMultiSelectChangedListener mListener;
    /**
     * Items offered in the dialog. This is null until setSpinnerItems runs, and the integers in
     * the two lists below are positions in it.
     */
    protected List<? extends SpinnerItem> mItems;
    /**
     * Copy of mSelectedIndexes taken when the dialog opens. Cancel and restoreOriginalValue go
     * back to it.
     */
    protected List<Integer> mOriginalIndexes;
    /**
     * Chosen positions in mItems, kept in the order they were added, not sorted.
     */
    protected List<Integer> mSelectedIndexes;
    /**
     * Set while a dialog is open so that further touches are swallowed. OK, Cancel and the cancel
     * listener each reset it.
     */
    protected boolean mIsMultiSelectorShown;

    public SolrozaMultiSelectLayout(Context context) {
        super(context);
        // The lists are created here, after the super constructor. The listener below dereferences
        // mEditText, so initView must already have assigned it by this point.
        initMultiSelection();
    }

    public SolrozaMultiSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMultiSelection();
    }

    public SolrozaMultiSelectLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMultiSelection();
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(getViewRescourceId(), this, true);
        mTextViewLabel = (TextView) findViewById(R.id.solrozaMultiSelectTextViewLabel);
        mEditText = (EditText) findViewById(R.id.solrozaMultiSelectEditText);
    }

    private void initMultiSelection() {
        mOriginalIndexes = new ArrayList<Integer>();
        mSelectedIndexes = new ArrayList<Integer>();

        // Every event of a touch gesture reaches this handler, not just the first press. Returning
        // true consumes them all, and the flag turns the repeat events of one gesture into no-ops.
        mEditText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Avoid inflating the dialog multiple times when user presses
                // again and again on the spinner
                if (mIsMultiSelectorShown) {
                    return true;
                }

                mIsMultiSelectorShown = true;

                // The snapshot is taken before any box is toggled, because the multi-choice
                // callback edits mSelectedIndexes directly and Cancel needs the earlier state.
                snapshotOriginalValue();

                // Builds two parallel arrays for the dialog: one label and one pre-checked flag
                // per position. For example, three items with mSelectedIndexes [2] give the flags
                // {false, false, true}.
                String[] spinnerText = new String[mItems.size()];
                boolean[] selectedMultiSelectItems = new boolean[mItems.size()];
                for (int i = 0; i < mItems.size(); i++) {
                    spinnerText[i] = mItems.get(i).getText(getContext());
                    selectedMultiSelectItems[i] = mSelectedIndexes.contains(i);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                builder.setMultiChoiceItems(spinnerText, selectedMultiSelectItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            // Edits are applied live to the selection. OK commits nothing
                            // separately.
                            mSelectedIndexes.add(which);
                        } else {
                            // The value is boxed so that remove deletes the value which, not the
                            // element at position which. With [3, 1], unticking position 1 leaves
                            // [3].
                            mSelectedIndexes.remove(Integer.valueOf(which));
                        }
                    }
                });

                builder.setNegativeButton(getContext().getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mIsMultiSelectorShown = false;
                        // Cancel undoes the toggles by copying the snapshot back, then repaints
                        // the field.
                        restoreOriginalValue();
                        populateEditField();
                    }
                });

                builder.setPositiveButton(getContext().getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mIsMultiSelectorShown = false;
                        // OK keeps the live edits. The listener is called only after the field
                        // already shows the new summary.
                        populateEditField();
                        if (mListener != null) {
                            mListener.onMultiSelectChanged(SolrozaMultiSelectLayout.this);
                        }
                    }
                });

                // Closing the dialog without a button, for example with the back key, takes the
                // same path as Cancel: it resets the flag, undoes the toggles and repaints.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        mIsMultiSelectorShown = false;
                        restoreOriginalValue();
                        populateEditField();
                    }
                });

                // The dialog title reuses whatever text the label holds at that moment.
                builder.setTitle(mTextViewLabel.getText());
                builder.show();
                return true;
            }
        });
    }

    /**
     * Adds a list of text selected into the relative maintained edit text field.
     */
    protected void populateEditField() {
        if (mItems != null) {
            StringBuilder multiSelectString = new StringBuilder();

            boolean addSeperator = false;
            // Walks the items in list order, not selection order. With items A, B, C and indexes
            // [2, 0], the text becomes "A, C".
            for (int i = 0; i < mItems.size(); i++) {
                if (mSelectedIndexes.contains(i)) {
                    if (addSeperator) {
                        multiSelectString.append(", ");
                    }
                    multiSelectString.append(mItems.get(i).getText(getContext()));
                    addSeperator = true;
                }
            }
            // no item selected
            if (!addSeperator) {
                multiSelectString.append(getContext().getString(R.string.spinner_please_select));
            }
            mEditText.setText(multiSelectString.toString());
        } else {
            // no items set
            mEditText.setText("");
        }
    }

    @Override
    protected void initViewAttributes(AttributeSet attrs) {
        // Reads the SolrozaLayout attributes by index. Index 0 is read as a boolean (default true)
        // and sets whether the field is enabled, and index 2 becomes the label text. Other indexes
        // are ignored, and the array is recycled after the loop.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SolrozaLayout);
        final int N = typedArray.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
            case 0:
                boolean isEnabled = typedArray.getBoolean(attr, true);
                mEditText.setEnabled(isEnabled);
                break;
            case 2:
                String labelText = typedArray.getString(attr);
                mTextViewLabel.setText(labelText);
                break;
            }
        }
        typedArray.recycle();
    }

    /**
     * Assigns the items, then appends the given positions to the current selection without
     * clearing it. Pass null for no starting positions. The field text is refreshed at once.
     */
    public void setSpinnerItems(List<? extends SpinnerItem> items, int[] selectedIndexes) {
        this.mItems = items;
        if (selectedIndexes != null) {
            for (int i : selectedIndexes) {
                mSelectedIndexes.add(i);
            }
        }
        populateEditField();
    }

    public boolean hasItems() {
        return mItems != null && !mItems.isEmpty();
    }

    /**
     * Maps each stored position back to its item, in the order the positions were added.
     * setSpinnerItems must have been called first.
     */
    public List<SpinnerItem> getSelectedSpinnerItems() {
        List<SpinnerItem> selectedIndexes = new ArrayList<SpinnerItem>();

        for (Integer selectedIndex : mSelectedIndexes) {
            selectedIndexes.add(mItems.get(selectedIndex));
        }
        return selectedIndexes;
    }

    /**
     * Same order as getSelectedSpinnerItems, but returns each item's id.
     */
    public int[] getSelectedSpinnerItemIds() {
        int[] ids = new int[mSelectedIndexes.size()];
        for (int i = 0; i < mSelectedIndexes.size(); i++) {
            ids[i] = mItems.get(mSelectedIndexes.get(i)).getId();
        }
        return ids;
    }

    /**
     * Puts the delimiter only between ids. The ids {4, 9} with ',' give "4,9", and no selection
     * gives an empty string.
     */
    public String getSelectedItemIdsAsString(char delimiter) {
        int[] ids = getSelectedSpinnerItemIds();
        String value = "";
        for (int i = 0; i < ids.length; i++) {
            value += ids[i];
            if (i < ids.length - 1) {
                value += delimiter;
            }
        }
        return value;
    }

    /**
     * When items are set, the repaint shows the please-select text, because no position is left.
     */
    public void clearSelection() {
        mSelectedIndexes.clear();
        populateEditField();
    }

    public void setSpinnerEnabled(boolean enabled) {
        mEditText.setEnabled(enabled);
    }

    @Override
    public void snapshotOriginalValue() {
        // Copies the elements rather than sharing the list, so later edits to mSelectedIndexes
        // leave the baseline intact.
        mOriginalIndexes.clear();
        mOriginalIndexes.addAll(mSelectedIndexes);
    }

    @Override
    public void restoreOriginalValue() {
        mSelectedIndexes.clear();
        mSelectedIndexes.addAll(mOriginalIndexes);
    }

    @Override
    public boolean isOriginalValueChanged() {
        for (Integer selectedIndex : mSelectedIndexes) {
            boolean isEqual = false;
            for (Integer originalIndex : mOriginalIndexes) {
                if (selectedIndex == originalIndex) {
                    isEqual = true;
                    break;
                }
            }
            if (!isEqual) {
                return true;
            }
        }
        return false;
    }

    public void setOnMultiSelectChangedListener(OnMultiSelectChangedListener listener) {
        this.mListener = listener;
    }

    /**
     * A subclass may override this to inflate another layout, provided that layout has the two ids
     * looked up in initView.
     */
    protected int getViewRescourceId() {
        return R.layout.view_multi_select_layout;
    }
}
