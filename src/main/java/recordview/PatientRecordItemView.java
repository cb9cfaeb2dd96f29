/*
 * Renders one patient event row: a start time, optional symptom and activity icons, divider lines,
 * and a comma-joined text of the event's symptoms followed by its activities. The owning date view
 * sets the start and end date-times, the listener and the visibility flags, then calls bindRecord.
 * A throttled tap on the row goes through the listener's fragment. If both date-times are
 * non-empty and that fragment is attached, the tap opens an edit fragment in the fragment's child
 * container with a bottom slide and a back-stack entry.
 */
package recordview;

import android.content.Context;
import android.transition.Slide;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import logging.Logger;

import com.zenrenor.hcardio.esus.R;

import esus.observers.ThrottledClickListener;

import java.util.List;

import app.listener.RecordListFragment;

public final class PatientRecordItemView extends LinearLayout
{
	public Context					context = null;
	/**
	 * When non-null it must be a RecordListFragment.RecordFragmentListener, because the click
	 * handler casts it without a check.
	 */
	public RecordListener			listener = null;
	public LinearLayout			patientRecordLayout = null;
	public LinearLayout			lastDivision = null;
	public LinearLayout			firstDivision = null;
	public View            inflatedView = null;
	public TextView				startTimeText = null;
	public TextView				recordDetail = null;
	public ImageView				symptomIcon = null;
	public ImageView				activityIcon = null;
	/**
	 * Both date-times start empty, which keeps a tap from opening the editor until both have been
	 * set.
	 */
	public String					startDateTime = "";
	public String					endDateTime = "";
	public List<String>			symptomList = null; // Patient Event Symptom list.
	public List<String>			activityList = null;// Patient Event Activity list.

	public PatientRecordItemView(Context context)
	{
		super(context);
		this.context = context;

		// Inflated with attachToRoot false and then added once by addView, so this LinearLayout is
		// its only parent.
		inflatedView = ((LayoutInflater)getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.layout_record_symptom_item, this, false);

		addView(inflatedView);
		patientRecordLayout = inflatedView.findViewById(R.id.patient_record);
		recordDetail = inflatedView.findViewById(R.id.record_detail);
		lastDivision = inflatedView.findViewById(R.id.last_division);
		firstDivision = inflatedView.findViewById(R.id.first_division);
		startTimeText = inflatedView.findViewById(R.id.start_time);
		symptomIcon = inflatedView.findViewById(R.id.symptom_icon);
		activityIcon = inflatedView.findViewById(R.id.activity_icon);

		// Only the record layout gets the tap handler, and the handler also filters on that id.
		ThrottledClickListener.setClickListeners(clickListener, patientRecordLayout);
	}

	private void setActivityList(List<String> activityList)
	{
		// A null or empty list leaves the earlier list in place, so a later bind with no
		// activities still shows the previous ones.
		if (activityList == null) return;
		if (activityList.isEmpty()) return;

		this.activityList = activityList;
	}

	private void setSymptomList(List<String> symptomList)
	{
		if (symptomList == null) return;
		if (symptomList.isEmpty()) return;

		this.symptomList = symptomList;
	}

	/**
	 * Builds the text with symptoms first and activities after. Example: symptoms [a, b] and
	 * activities [c] give "a, b" from the first loop, then ", " and "c", for "a, b, c". With only
	 * activities [c, d] the result is "c, d".
	 */
	public void bindRecord(List<String> symptomList, List<String> activityList)
	{
		setSymptomList(symptomList);
		setActivityList(activityList);

		String text = "";

		if (this.symptomList != null)
		{
			if (!this.symptomList.isEmpty())
			{
				for (int i = 0; i < this.symptomList.size(); i++)
				{
					Logger.info("PatientRecordItemView", "symptomList[" + i + "] :: " + this.symptomList.get(i));
					// Every element but the last is followed by ", "; the last gets no separator.
					if (i < (this.symptomList.size() - 1))
						text = text + this.symptomList.get(i) + ", ";
					else
						text = text + this.symptomList.get(i);
				}
			}
		}

		if (this.activityList != null)
		{
			if (! this.activityList.isEmpty())
			{
				for (int i = 0; i < this.activityList.size(); i++)
				{
					Logger.info("PatientRecordItemView", "activityList[" + i + "] :: " + this.activityList.get(i));
					// Joins the two groups: a single ", " before the first activity, added only
					// when symptoms were written.
					if ((this.symptomList != null) && (! this.symptomList.isEmpty()) && (i == 0)) text += ", ";
					if (i < (this.activityList.size() - 1))
						text = text + this.activityList.get(i) + ", ";
					else
						text = text + this.activityList.get(i);
				}
			}
		}

		recordDetail.setText(text);
	}

	public final ThrottledClickListener clickListener = new ThrottledClickListener(500L)
	{
		@Override	// ThrottledClickListener
		public void onThrottledClick(View view)
		{
			if (view.getId() == R.id.patient_record)
			{
				if (listener != null)
				{
					RecordListFragment.RecordFragmentListener recordListener = (RecordListFragment.RecordFragmentListener) listener;
					// Both date-times must be non-null and non-empty, so a row without a full time
					// range ignores taps.
					if (startDateTime != null && endDateTime != null && !startDateTime.isEmpty() && !endDateTime.isEmpty())
					{
						RecordListFragment fragment = recordListener.fragment;
						// The child fragment manager is used only while the list fragment is
						// attached.
						if (fragment.isAdded())
						{
							Slide slide = new Slide();
							slide.setSlideEdge(Gravity.BOTTOM);

							SymptomRecordModifyFragment editFragment = new SymptomRecordModifyFragment();
							// The lists are handed over as references and may be null if
							// bindRecord never received non-empty ones.
							editFragment.symptoms = symptomList;
							editFragment.activities = activityList;
							editFragment.start_time = startDateTime;
							editFragment.end_time = endDateTime;
							// Kept on the list fragment, and the lines after it read it back
							// through that field.
							fragment.editFragment = editFragment;
							editFragment.setEnterTransition(slide);
							fragment.editFragment.setReturnTransition(slide);

							FragmentManager childFragmentManager = fragment.getChildFragmentManager();
							FragmentTransaction transaction = childFragmentManager.beginTransaction();
							// Replaces whatever is in the container; the tag is the simple class
							// name, so one tag is shared by every edit screen opened this way.
							transaction.replace(R.id.patient_fragment_container, fragment.editFragment, SymptomRecordModifyFragment.class.getSimpleName());
							transaction.setReorderingAllowed(true);
							// Throws rather than commit a transaction that cannot join the back
							// stack.
							if (!transaction.isAddToBackStackAllowed())
							{
								throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
							}
							transaction.addToBackStack(null);
							// If the parent manager is destroyed, the transaction is built but
							// never committed, so the tap has no effect.
							if (!fragment.getParentFragmentManager().isDestroyed())
							{
								transaction.commit();
							}
						}
					}
				}
			}
		}
	};

	public void setEndDateTime(String endDateTime)
	{
		this.endDateTime = endDateTime;
	}

	public void setFirstDivisionVisible(boolean visible)
	{
		// Hidden dividers use INVISIBLE, not GONE, so they keep their layout space and the rows
		// stay aligned.
		if (visible)
		{
			if (firstDivision != null) firstDivision.setVisibility(View.VISIBLE);
		}
		else
		{
			if (firstDivision != null) firstDivision.setVisibility(View.INVISIBLE);
		}
	}

	public void setInterface(RecordListener listener)
	{
		this.listener = listener;
	}

	public void setLastDivisionVisible(boolean visible)
	{
		if (visible)
		{
			if (lastDivision != null) lastDivision.setVisibility(View.VISIBLE);
		}
		else
		{
			if (lastDivision != null) lastDivision.setVisibility(View.INVISIBLE);
		}
	}

	public void setStartDateTime(String startDateTime)
	{
		this.startDateTime = startDateTime;
	}

	public void setStartTime(String startTime)
	{
		// No-op if the start-time view was not found in the layout.
		if (startTimeText != null) startTimeText.setText(startTime);
	}

	public void setVisibleActivity(boolean visible)
	{
		if (visible)
		{
			if (activityIcon != null) activityIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			if (activityIcon != null) activityIcon.setVisibility(View.INVISIBLE);
		}
	}

	public void setVisibleSymptom(boolean visible)
	{
		if (visible)
		{
			if (symptomIcon != null) symptomIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			if (symptomIcon != null) symptomIcon.setVisibility(View.INVISIBLE);
		}
	}
}
