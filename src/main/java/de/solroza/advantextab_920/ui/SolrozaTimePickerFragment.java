package de.solroza.advantextab_920.ui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TimePicker;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Time picker dialog (24 hours) for a form field. The picked time is written, formatted by
 * {@link DateUtils} (HH:mm), into the EditText R.id.advantextEditTextEditText under the view given to
 * the constructor. The dialog starts with the time already in the field, or now.
 */
public class SolrozaTimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private View mRootView;

    /**
     * Needed by the FragmentManager to re-create the fragment. Such an instance has no field to
     * write to, so a picked time is dropped.
     */
    public SolrozaTimePickerFragment() {
    }

    public SolrozaTimePickerFragment(View rootView) {
        mRootView = rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        EditText editText = getEditText();
        if (editText != null) {
            Date time = DateUtils.getInstance().parseTime(editText.getText().toString());
            if (time != null) {
                calendar.setTime(time);
            }
        }
        return new TimePickerDialog(getActivity(), this, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), true);
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        EditText editText = getEditText();
        if (editText != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            calendar.set(Calendar.MINUTE, minute);
            editText.setText(DateUtils.getInstance().formatTime(calendar.getTime()));
        }
    }

    private EditText getEditText() {
        if (mRootView == null) {
            return null;
        }
        return (EditText) mRootView.findViewById(R.id.advantextEditTextEditText);
    }
}
