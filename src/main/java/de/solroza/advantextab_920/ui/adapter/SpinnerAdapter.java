/*
 * Renders SpinnerItem text in a Spinner, using one layout for the closed spinner and another for
 * dropdown rows. Dropdown rows that are not selectable get a fixed grey text color. Selectable
 * rows get their original text colors back, and the row at the spinner's current selection gets
 * the selected background.
 */
package de.solroza.advantextab_920.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.ui.model.SpinnerItem;

import java.util.List;

public class SpinnerAdapter extends ArrayAdapter<SpinnerItem> {

	private Spinner mSpinner;

	/**
	 * Captured once from the first inflated dropdown row, so a recycled row that was painted with
	 * the not-selectable color can get its default colors back.
	 */
	private ColorStateList mDropDownTextColors;

	public SpinnerAdapter(Context context, List<SpinnerItem> spinnerItems,
			Spinner spinner) {
		// No layout resource is passed because both getView and getDropDownView inflate their own
		// layouts.
		super(context, -1, spinnerItems);
		mSpinner = spinner;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			v = inflater.inflate(R.layout.view_spinner, parent, false);

		}

		SpinnerItem spinnerItem = getItem(position);

		TextView textViewSpinner = (TextView) v
				.findViewById(R.id.textViewSpinner);

		textViewSpinner.setText(spinnerItem.getText(getContext()));

		return v;
	}

	@Override
	public View getDropDownView(final int position, View convertView,
			ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			v = inflater.inflate(R.layout.view_spinner_item, parent, false);

			// A dropdown row is only inflated when no row is recycled, so the first of these calls
			// runs before any color is reset below.
			if (mDropDownTextColors == null) {
				mDropDownTextColors = ((TextView) v
						.findViewById(R.id.textViewSpinnerItem)).getTextColors();
			}
		}

		SpinnerItem spinnerItem = getItem(position);

		TextView textViewSpinnerItem = (TextView) v
				.findViewById(R.id.textViewSpinnerItem);

		textViewSpinnerItem.setText(spinnerItem.getText(getContext()));

		if (spinnerItem.isSelectable()) {
			textViewSpinnerItem.setTextColor(mDropDownTextColors);
			// The selection is read from the spinner each time a row is built, so the highlight
			// follows the current choice.
			if (position == mSpinner.getSelectedItemPosition()) {
				v.setBackgroundColor(getContext().getResources().getColor(
						R.color.list_item_background_selected));
			} else {
				v.setBackgroundColor(getContext().getResources().getColor(
						R.color.list_item_background));
			}
		} else {
			// Every branch sets both background and text color, because recycled rows keep
			// whatever colors they were last given.
			v.setBackgroundColor(getContext().getResources().getColor(
					R.color.list_item_background));
			textViewSpinnerItem
					.setTextColor(getContext()
							.getResources()
							.getColor(R.color.spinner_item_text_not_selectable));
		}

		return v;
	}

}
