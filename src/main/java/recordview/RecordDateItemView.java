/*
 * Builds one date group in the record list. It inflates a layout holding a date label and an
 * add-symptom icon, then appends PatientRecordItemView rows into its record container. Callers set
 * the patient event, listener, divider flags and selected date first, and addRecordItems reads
 * them to configure each new row. A throttled tap on the add icon asks RecordListFragment to open
 * its add-symptom screen for the selected date.
 */
package recordview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrenor.hcardio.esus.R;

import app.listener.RecordListFragment;
import app.util.CommonUtils;

import esus.observers.ThrottledClickListener;

import java.util.ArrayList;
import java.util.List;

import model.PatientEvent;

public final class RecordDateItemView extends LinearLayout
{
	/**
	 * Both flags default to true and are copied into each row when it is created, so changing them
	 * later does not affect rows already added.
	 */
	public boolean			firstDivisionVisible = true;
	public boolean			lastDivisionVisible = true;
	public Context			context = null;
	public RecordListener	listener = null;
	public LinearLayout	recordItem = null;
	public LinearLayout spaceLayout = null;
	public LinearLayout dateLayout = null;
	public TextView		dateText = null;
	public View view = null;
	public PatientEvent	patientRecord = null;
	public String			startTime = null;
	/**
	 * Both lists start empty; the setters replace them only with non-empty lists, so they may
	 * still hold an earlier event's data.
	 */
	public List<String>	symptomList = null;
	public List<String>	activityList = null;
	public String	selectedDate = null;
	public ImageView addSymptomIcon = null;

	public RecordDateItemView(Context context)
	{
		super(context);
		this.context = context;

		this.view = ((LayoutInflater)getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.layout_record_date_list, this, false);

		addView(view);
		recordItem = view.findViewById(R.id.record_item);
		dateText = view.findViewById(R.id.date);
		addSymptomIcon = view.findViewById(R.id.symptom_add);
		spaceLayout = view.findViewById(R.id.space);
		dateLayout = view.findViewById(R.id.date_layout);

		symptomList = new ArrayList<>();
		activityList = new ArrayList<>();

		if (addSymptomIcon != null)  ThrottledClickListener.setClickListeners(clickListener, addSymptomIcon);

		// The date header and spacer start GONE; only setDateLayoutVisible(true) shows them.
		if (spaceLayout != null) spaceLayout.setVisibility(View.GONE);
		if (dateLayout != null) dateLayout.setVisibility(View.GONE);

		// default
		this.firstDivisionVisible = true;
		this.lastDivisionVisible = true;
    }

	/**
	 * patientRecord must be set before this call, because it is dereferenced without a check. Each
	 * call appends one more row and nothing clears recordItem.
	 */
	public void addRecordItems()
	{
		PatientRecordItemView patientRecords = new PatientRecordItemView(context);

		// The icons follow this view's own lists, while the row's text comes from patientRecord's
		// lists. Example: a new view given an event with no symptoms keeps its empty initial list,
		// so the symptom icon is hidden.
		if (symptomList != null)
		{
			if (symptomList.isEmpty()) patientRecords.setVisibleSymptom(false);
		}
		else
		{
			// The lists can only be null here if something outside assigns the public fields.
			patientRecords.setVisibleSymptom(false);
		}

		if (activityList != null)
		{
			if (activityList.isEmpty()) patientRecords.setVisibleActivity(false);
		}
		else
		{
			patientRecords.setVisibleActivity(false);
		}

		// The full date-times, not the time-of-day strings, go to the row; its editor receives
		// them as they are.
		patientRecords.setStartDateTime(patientRecord.startDateTime);
		patientRecords.setEndDateTime(patientRecord.endDateTime);
		patientRecords.setInterface(listener);
		patientRecords.setFirstDivisionVisible(firstDivisionVisible);
		patientRecords.setLastDivisionVisible(lastDivisionVisible);
		patientRecords.setStartTime(startTime);
		patientRecords.bindRecord(patientRecord.symptomList, patientRecord.activityList);

		recordItem.addView(patientRecords);
	}

	public void setActivityList(List<String> activityList)
	{
		if (activityList == null) return;
		if (activityList.isEmpty()) return;

		this.activityList = activityList;
	}

	public final ThrottledClickListener clickListener = new ThrottledClickListener(500L)
	{
		@Override	// ThrottledClickListener
		public void onThrottledClick(View view)
		{
			if (view.getId() == R.id.symptom_add)
			{
				// The listener must be a RecordFragmentListener, because it is cast without a
				// check; selectedDate may still be null if setSelectDate was never called.
				if (listener != null) RecordListFragment.addSymptomFragment(((RecordListFragment.RecordFragmentListener)listener).fragment, selectedDate);
			}
		}
	};

	public void setDate(String date)
	{
		if (dateText != null) dateText.setText(date);
	}

	public void setDateLayoutVisible(boolean visible)
	{
		// Passing false changes nothing, so this can show the header but never hide it.
		if (visible)
		{
			if (spaceLayout != null) spaceLayout.setVisibility(View.VISIBLE);
			if (dateLayout != null)  dateLayout.setVisibility(View.VISIBLE);
		}
	}

	public void setFirstDivisionVisible(boolean firstDivisionVisible)
	{
		this.firstDivisionVisible = firstDivisionVisible;
	}

	public void setInterface(RecordListener listener)
	{
		this.listener = listener;
	}

	public void setLastDivisionVisible(boolean lastDivisionVisible)
	{
		this.lastDivisionVisible = lastDivisionVisible;
	}

	public void setPatientRecordItem(PatientEvent patientRecord)
	{
		this.patientRecord = patientRecord;
		if (this.patientRecord != null)
		{
			setSymptomList(this.patientRecord.symptomList);
			setActivityList(this.patientRecord.activityList);
			// Only the time-of-day part of the start date-time is kept for the row's label.
			setStartTime(CommonUtils.extractTimeOfDay(this.patientRecord.startDateTime));
			setEndtime(CommonUtils.extractTimeOfDay(this.patientRecord.endDateTime));
		}
	}

	public void setSelectDate(String selectedDate)
	{
		this.selectedDate = selectedDate;
	}

	public void setStartTime(String startTime)
	{
		this.startTime  = startTime;
	}

	public void setEndtime(String endTime) { }

	public void setSymptomList(List<String> symptomList)
	{
		if (symptomList == null) return;
		if (symptomList.isEmpty()) return;

		this.symptomList = symptomList;
	}
}
