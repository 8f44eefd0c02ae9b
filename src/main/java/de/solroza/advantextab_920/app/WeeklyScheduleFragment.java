/*
 * Shows a Monday-to-Friday schedule for one week and lets the user move between weeks with a date
 * picker, previous/next buttons and a today button. mCurrentMonday is the shared state: every
 * navigation path sets it and then calls refreshWeeklySchedulePlan. That method rewrites the sub
 * headline with week and year, labels the five day headers with their dates, highlights today and
 * passes the Monday to the list adapter. The HistoryDAO is opened in initScreen, handed to the
 * adapter and closed in cleanupScreen, so the adapter can read only between those calls. Model
 * changes, API sync completion and a result for request code 1 also trigger a refresh.
 */
package de.solroza.advantextab_920.app;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import de.solroza.advantextab_920.R;
import de.solroza.advantextab_920.data.dao.HistoryDAO;
import de.solroza.advantextab_920.data.model.SolrozaModel;
import de.solroza.advantextab_920.ui.SolrozaDatePickerFragment;
import de.solroza.advantextab_920.ui.adapter.WeeklyScheduleListViewAdapter;
import de.solroza.advantextab_920.util.DateUtils;

import java.util.Date;

public class WeeklyScheduleFragment extends FormActionFragment {

	/**
	 * Opened for reading in initScreen and shared with the list adapter; cleanupScreen closes it.
	 */
	private HistoryDAO mHistoryDao;

	private TextView mTextViewSubHeadline;

	/**
	 * Monday of the week currently displayed; read by refreshWeeklySchedulePlan and replaced by
	 * every navigation action.
	 */
	private Date mCurrentMonday;
	
	/**
	 * Monday of the week containing the day initScreen ran; the today button restores it.
	 */
	private Date startMonday;
	
	/**
	 * Shown by the date picker button; it is built around the hidden EditText whose text changes
	 * drive week selection.
	 */
	private DialogFragment mDatePickerDoalogFragment;

	@Override
	protected String getHeadlineText() {
		return getString(R.string.headline_weekly_scheduler);
	}

	@Override
	protected String getSubHeadlineText() {
		return null;
	}

	@Override
	protected int getFragmentLayoutId() {
		return R.layout.fragment_weekly_schedule;
	}

	@Override
	protected int getMenuResourceId() {
		return R.menu.menu_action_bar_weekly_schedule;
	}

	@Override
	protected int getHeadlineIconId() {
		return R.drawable.ic_calendar;
	}

	@Override
	protected void init(Bundle args) {
	}

	@Override
	protected void initScreen(View rootView) {
		super.initScreen(rootView);
		Date today = new Date();
		int weekOfToday = DateUtils.getInstance().getWeekOfDate(today);		
		int yearOfToday = DateUtils.getInstance().getYearOfDate(today);		
		
		// Going through week and year turns today into the Monday of its week, so the headers
		// always begin on a Monday.
		mCurrentMonday = DateUtils.getInstance().getMondayOfWeek(yearOfToday, weekOfToday);
		startMonday = mCurrentMonday;
		// This EditText is never added to the layout; it is passed to the date picker, and the
		// TextWatcher below reacts when its text changes.
		EditText tempDateEdit = new EditText(getContext());
		tempDateEdit.setId(R.id.advantextEditTextEditText);
		mDatePickerDoalogFragment = new SolrozaDatePickerFragment(tempDateEdit);
		mHistoryDao = new HistoryDAO(getActivity());
		mHistoryDao.openToRead();
		mTextViewSubHeadline = (TextView)rootView.findViewById(R.id.textViewSubHeadline);
		ListView listView = (ListView) rootView.findViewById(R.id.listViewCustomerWeeklySchedule);
		// The adapter gets the starting Monday and the open DAO here; later weeks are pushed to it
		// by refreshWeeklySchedulePlan.
		WeeklyScheduleListViewAdapter listViewAdapter = new WeeklyScheduleListViewAdapter(getActivity(), mCurrentMonday, mHistoryDao);
		listView.setAdapter(listViewAdapter);
		
		//Date Picker
		ImageButton imageButtonDatePicker = (ImageButton)rootView.findViewById(R.id.imageButtonWeeklyScheduleDatePicker);
		imageButtonDatePicker.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDatePickerDoalogFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
			}
		});
		
		tempDateEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The picked date is read back as text, then reduced to year and week and turned
				// into that week's Monday, so any picked day snaps to the start of its week.
				Date selectedDate = DateUtils.getInstance().parseDate(tempDateEdit.getText().toString());
				int yearOfDate = DateUtils.getInstance().getYearOfDate(selectedDate);
				int weekOfDate = DateUtils.getInstance().getWeekOfDate(selectedDate);
				mCurrentMonday = DateUtils.getInstance().getMondayOfWeek(yearOfDate, weekOfDate);
				// Uses getView() rather than the captured rootView because this runs later, when
				// the user picks a date.
				refreshWeeklySchedulePlan(getView());
				
			}
		});
		
		Button todayButton = (Button) rootView.findViewById(R.id.buttonGoToToday);
		todayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares Date references, not values: only the exact startMonday object is
				// skipped, so coming back to that week with the arrows still triggers a refresh.
				if (mCurrentMonday != startMonday){
					mCurrentMonday = startMonday;
					refreshWeeklySchedulePlan(getView());
				}
			}
		});
		
		//Previous week
		ImageButton imageButtonWeeklySchedulerPreviousWeek = (ImageButton)rootView.findViewById(R.id.imageButtonWeeklySchedulePreviousWeek);
		imageButtonWeeklySchedulerPreviousWeek.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stepping by 7 days keeps the value on a Monday, e.g. a Monday on the 8th becomes
				// the Monday on the 1st.
				mCurrentMonday = DateUtils.getInstance().substractDays(mCurrentMonday, 7);
				refreshWeeklySchedulePlan(getView());
			}
		});
		//next week
		ImageButton imageButtonWeeklyScheduleNextWeek = (ImageButton)rootView.findViewById(R.id.imageButtonWeeklyScheduleNextWeek);
		imageButtonWeeklyScheduleNextWeek.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCurrentMonday = DateUtils.getInstance().addDays(mCurrentMonday, 7);
				refreshWeeklySchedulePlan(getView());
			}
		});
		// Fills headers and list for the start week with the root view passed in.
		refreshWeeklySchedulePlan(rootView);
	}

	@Override
	protected void onModelDataChanged(SolrozaModel model, String attribute) {
		refreshWeeklySchedulePlan(getView());
	}

	@Override
	protected void onApiSyncDone() {
		refreshWeeklySchedulePlan(getView());
	}

	@Override
	protected void cleanup() {
	}

	@Override
	protected void cleanupScreen() {
		super.cleanupScreen();
		// Closes the DAO the adapter reads through, so the list must not query after this.
		mHistoryDao.close();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
			case R.id.actionButtonSettings:
				Intent settingsActivityIntent = new Intent(getActivity(), SettingsActivity.class);
				// Starts the settings screen for a result; every other menu item goes to the
				// superclass so its handling is kept.
				startActivityForResult(settingsActivityIntent, AdvantextFragmentActivity.REQUEST_CODE_SHOW_SETTINGS);
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
	
	private void refreshWeeklySchedulePlan(View rootView) {
		// Week number and year come from mCurrentMonday, which always lies inside the displayed
		// week.
		int weekOfDate = DateUtils.getInstance().getWeekOfDate(mCurrentMonday);
		int yearOfDate = DateUtils.getInstance().getYearOfDate(mCurrentMonday);
		mTextViewSubHeadline.setText(getString(R.string.label_weekly_scheduler_week_year, weekOfDate, yearOfDate));
		
		TextView textViewMonday = (TextView)rootView.findViewById(R.id.textViewWeeklyScheduleHeaderMonday);
		TextView textViewTuesday = (TextView)rootView.findViewById(R.id.textViewWeeklyScheduleHeaderTuesday);
		TextView textViewWednesday = (TextView)rootView.findViewById(R.id.textViewWeeklyScheduleHeaderWednesday);
		TextView textViewThursday = (TextView)rootView.findViewById(R.id.textViewWeeklyScheduleHeaderThursday);
		TextView textViewFriday = (TextView)rootView.findViewById(R.id.textViewWeeklyScheduleHeaderFriday);
		
		String formatedDateMonday = DateUtils.getInstance().formatDate(mCurrentMonday);
		String formatedDateTuesday = DateUtils.getInstance().formatDate(DateUtils.getInstance().addDays(mCurrentMonday, 1));
		String formatedDateWednesday = DateUtils.getInstance().formatDate(DateUtils.getInstance().addDays(mCurrentMonday, 2));
		String formatedDateThursday = DateUtils.getInstance().formatDate(DateUtils.getInstance().addDays(mCurrentMonday, 3));
		String formatedDateFriday = DateUtils.getInstance().formatDate(DateUtils.getInstance().addDays(mCurrentMonday, 4));
		
		textViewMonday.setText(getString(R.string.label_weekly_scheduler_monday, formatedDateMonday));
		textViewTuesday.setText(getString(R.string.label_weekly_scheduler_tuesday, formatedDateTuesday));
		textViewWednesday.setText(getString(R.string.label_weekly_scheduler_wednesday, formatedDateWednesday));
		textViewThursday.setText(getString(R.string.label_weekly_scheduler_thursday, formatedDateThursday));
		textViewFriday.setText(getString(R.string.label_weekly_scheduler_friday, formatedDateFriday));
		
		// All five headers are reset first so that a highlight from a previously shown week does
		// not remain.
		textViewMonday.setBackgroundColor(Color.TRANSPARENT);
		textViewTuesday.setBackgroundColor(Color.TRANSPARENT);
		textViewWednesday.setBackgroundColor(Color.TRANSPARENT);
		textViewThursday.setBackgroundColor(Color.TRANSPARENT);
		textViewFriday.setBackgroundColor(Color.TRANSPARENT);
		
		// Today is compared through formatted strings, so the time of day is ignored; the else-if
		// chain highlights at most one header, and none on weekends or in other weeks.
		String formatedCurrentDate = DateUtils.getInstance().formatDate(new Date());
		
		if(formatedCurrentDate.equals(formatedDateMonday)) {
			textViewMonday.setBackgroundResource(R.color.list_item_header_weekly_schedule_today_background);
		} else if(formatedCurrentDate.equals(formatedDateTuesday)) {
			textViewTuesday.setBackgroundResource(R.color.list_item_header_weekly_schedule_today_background);
		} else if(formatedCurrentDate.equals(formatedDateWednesday)) {
			textViewWednesday.setBackgroundResource(R.color.list_item_header_weekly_schedule_today_background);
		} else if(formatedCurrentDate.equals(formatedDateThursday)) {
			textViewThursday.setBackgroundResource(R.color.list_item_header_weekly_schedule_today_background);
		} else if(formatedCurrentDate.equals(formatedDateFriday)) {
			textViewFriday.setBackgroundResource(R.color.list_item_header_weekly_schedule_today_background);
		}
		
		ListView listViewSchedule = (ListView) rootView.findViewById(R.id.listViewCustomerWeeklySchedule);
		WeeklyScheduleListViewAdapter weeklyScheduleListAdapter = ((WeeklyScheduleListViewAdapter) listViewSchedule.getAdapter());
		// The new Monday must be set before notifyDataSetChanged so that the rows are rebuilt for
		// the new week.
		weeklyScheduleListAdapter.setWeekFromMonday(mCurrentMonday);
		weeklyScheduleListAdapter.notifyDataSetChanged();
		
		// Liste auf die feste Startposition scrollen
		listViewSchedule.setSelection(7);
		
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
    	super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
    	switch(requestCode) {
    		// For this request code, a loading dialog is shown and the refresh is posted with zero
    		// delay. It therefore runs after onActivityResult returns, and the dialog is hidden
    		// once the refresh completes.
    		case 1:
    			showProgressLoadingBarDialog(false);
				Handler handler = new Handler();
    			handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshWeeklySchedulePlan(getView());
						hideProgressLoadingDialog();
					}
				}, 0);
    		break;
    	}
    	
    }
}
