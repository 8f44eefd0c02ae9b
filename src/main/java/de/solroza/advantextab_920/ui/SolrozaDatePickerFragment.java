package de.solroza.advantextab_920.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker dialog for a form field. The picked date is written, formatted by {@link DateUtils}
 * (dd.MM.yyyy), into the EditText R.id.advantextEditTextEditText under the view given to the
 * constructor; that may also be the EditText itself. The dialog starts with the date already in the
 * field, or today.
 */
public class SolrozaDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private View mRootView;

    /**
     * Needed by the FragmentManager to re-create the fragment. Such an instance has no field to
     * write to, so a picked date is dropped.
     */
    public SolrozaDatePickerFragment() {
    }

    public SolrozaDatePickerFragment(View rootView) {
        mRootView = rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        EditText editText = getEditText();
        if (editText != null) {
            Date date = DateUtils.getInstance().parseDate(editText.getText().toString());
            if (date != null) {
                calendar.setTime(date);
            }
        }
        return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        EditText editText = getEditText();
        if (editText != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month, dayOfMonth);
            editText.setText(DateUtils.getInstance().formatDate(calendar.getTime()));
        }
    }

    private EditText getEditText() {
        if (mRootView == null) {
            return null;
        }
        return (EditText) mRootView.findViewById(R.id.advantextEditTextEditText);
    }
}
