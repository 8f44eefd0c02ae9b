/*
 * Combines a Spinner and a label into a form row, filled from lists of SpinnerItem through a
 * SpinnerAdapter. The selection is tracked only as a position: snapshotOriginalValue records it,
 * restoreOriginalValue selects it again and isOriginalValueChanged compares against it. A form
 * validator makes the label bold when the field is mandatory. validate shows the validator's error
 * text on the label whenever the base check fails. Subclasses change the inflated layout through
 * getViewRescourceId and need the same two view ids.
 */
package de.solroza.advantextab_920.ui.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.ui.adapter.SpinnerAdapter;
import de.solroza.advantextab_920.ui.form.validator.SolrozaFormValidator;
import de.solroza.advantextab_920.ui.model.SpinnerItem;

import java.util.List;

public class SolrozaSpinnerLayout extends SolrozaFormLayout {

    protected Spinner mSpinner;
    protected TextView mTextViewLabel;
    /**
     * Position recorded by the last snapshot. Positions are compared, not items, so refilling the
     * adapter can make this position point to a different item.
     */
    protected int mOriginalIndex;

    public SolrozaSpinnerLayout(Context context) {
        super(context);
    }

    public SolrozaSpinnerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SolrozaSpinnerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(getViewRescourceId(), this, true);
        mTextViewLabel = (TextView) findViewById(R.id.advantextSpinnerTextViewLabel);
        mSpinner = (Spinner) findViewById(R.id.advantextSpinnerSpinner);
    }

    @Override
    protected void initViewAttributes(AttributeSet attrs) {
        // Index 0 (boolean, default true) sets whether the spinner is enabled, and index 2 sets
        // the label. Other indexes are skipped.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SolrozaLayout);
        final int N = typedArray.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0:
                    boolean isEnabled = typedArray.getBoolean(attr, true);
                    mSpinner.setEnabled(isEnabled);
                    break;
                case 2:
                    String labelText = typedArray.getString(attr);
                    mTextViewLabel.setText(labelText);
                    break;
            }
        }
        typedArray.recycle();
    }

    public void setSpinnerAdapter(List<? extends SpinnerItem> list) {
        // The first call creates the adapter. Later calls clear and refill that same adapter
        // instance instead of replacing it.
        if (mSpinner.getAdapter() == null) {
            mSpinner.setAdapter(new SpinnerAdapter(this.getContext(), (List) list, mSpinner));
        } else {
            ((SpinnerAdapter) mSpinner.getAdapter()).clear();
            ((SpinnerAdapter) mSpinner.getAdapter()).addAll(list);
        }
    }

    public boolean hasItems() {
        // Returns false both before any adapter is set and when the adapter is empty.
        if (mSpinner.getAdapter() == null) {
            return false;
        }
        return ((SpinnerAdapter) mSpinner.getAdapter()).getCount() > 0;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        mSpinner.setOnItemSelectedListener(listener);
    }

    public SpinnerItem getSelectedSpinnerItem() {
        // Casts the adapter's selected item. This is null when the spinner has no selection.
        return (SpinnerItem) mSpinner.getSelectedItem();
    }

    public void setSelectedSpinnerItem(SpinnerItem item) {
        // getPosition gives -1 for an item it doesn't hold. Both bounds are checked, and a
        // position out of range leaves the selection as it was. An adapter must already be set.
        int position = ((SpinnerAdapter) mSpinner.getAdapter()).getPosition(item);
        boolean isValidIndexOne = (position >= 0);
        boolean isValidIndexTwo = (position < mSpinner.getCount());
        if (isValidIndexOne & isValidIndexTwo)
            mSpinner.setSelection(position);
    }

    public void setSelectedSpinnerItemWithId(int id) {
        // Scans by id, and the first match wins. If no item matches, the selection stays as it
        // was.
        for (int i = 0; i < mSpinner.getCount(); i++) {
            SpinnerItem item = (SpinnerItem) mSpinner.getItemAtPosition(i);
            if (item.getId() == id) {
                mSpinner.setSelection(i);
                break;
            }
        }
    }

    public void clearSelection() {
        // Selects position 0. The spinner has no separate empty state.
        mSpinner.setSelection(0);
    }

    public void setSpinnerEnabled(boolean enabled) {
        mSpinner.setEnabled(enabled);
    }

    @Override
    public void snapshotOriginalValue() {
        mOriginalIndex = mSpinner.getSelectedItemPosition();
    }

    @Override
    public void restoreOriginalValue() {
        mSpinner.setSelection(mOriginalIndex);
    }

    @Override
    public boolean isOriginalValueChanged() {
        return mOriginalIndex != mSpinner.getSelectedItemPosition();
    }

    public void setSpinnerOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        mSpinner.setOnItemSelectedListener(listener);
    }

    @Override
    public void setFormValidator(SolrozaFormValidator formValidator) {
        super.setFormValidator(formValidator);
        // Keeps the current typeface family and adds the bold style.
        if (formValidator.isMandatory()) {
            mTextViewLabel.setTypeface(mTextViewLabel.getTypeface(), Typeface.BOLD);
        }
    }

    @Override
    public boolean validate() {
        // The error is set on the label's TextView, because a Spinner has no setError of its own.
        // A passing check, or a missing validator, clears it with null.
        boolean isValidationPassed = super.validate();
        if (!isValidationPassed && mFormValidator != null) {
            mTextViewLabel.setError(mFormValidator.getErrorText());
        } else {
            mTextViewLabel.setError(null);
        }
        return isValidationPassed;
    }

    public void setLabelText(String content) {
        mTextViewLabel.setText(content);
    }

    /**
     * SolrozaSpinnerSingleLineLayout overrides this to inflate its one-line layout.
     */
    protected int getViewRescourceId() {
        return R.layout.view_spinner_layout;
    }
}
