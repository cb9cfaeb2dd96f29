/*
 * Lets the user edit or delete one diary entry of symptoms and activities inside the time span of
 * the current measurement, and stores each saved entry as a JSON text file. onCreateView inflates
 * the layout, loads the MeasurementInfo, binds every view and marks both "none" options as
 * selected by default. It then refills the views from start_time, end_time, symptoms and
 * activities if the caller has already set them. Each option's selection lives in its view tag as
 * a Boolean; toggleOption flips one, and the two reset methods keep a "none" option and the
 * specific options of the same group from being selected together. A single throttled click
 * handler routes taps by view id: option taps, time pickers whose results come back through
 * mTimeListener, and the complete, delete and exit buttons, which end by notifying
 * ListenerManager.
 */
package recordview;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import esus.observers.ThrottledClickListener;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.object.Symptom;
import com.zenrenor.api.mc200m.request.ReqInsertSymptomRecord;
import com.zenrenor.hcardio.esus.R;

import app.listener.ListenerManager;

import logging.Logger;

import picker.DateTimeSelectListener;
import picker.TimeSelectDialog;

import app.storage.StoragePaths;

import app.util.CommonUtils;
import app.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class SymptomRecordModifyFragment extends Fragment implements TextView.OnEditorActionListener, View.OnTouchListener {
    /**
     * Class simple name, passed as the tag to every Logger call in this fragment.
     */
    public static final String TAG = SymptomRecordModifyFragment.class.getSimpleName();

    /**
     * Set in onCreateView to the activity's application context, or to the inflater's context when
     * no activity is attached. It is used for the input method service, storage paths, requests
     * and ListenerManager, and deInit sets it back to null.
     */
    public Context context = null;
    /**
     * Inflated layout root; every view field below is looked up from it, so it must be non-null
     * before those lookups run.
     */
    public View root = null;
    
    /**
     * Measurement the entry belongs to, loaded in onCreateView. Its start and end times bound the
     * allowed entry range, and its measurement code picks the folder that record files are stored
     * in. While it is null, the complete and delete buttons save or delete nothing.
     */
    public MeasurementInfo mi = null;

    /**
     * Used only by hideKeyboard, which returns without doing anything once deInit has cleared it.
     */
    public InputMethodManager imm = null;

    /**
     * Root area whose touches hide the soft keyboard (see onTouch).
     */
    public LinearLayout touchLayout = null;
    public LinearLayout recordLayout = null;

    public ImageView exit = null;

    /**
     * Number marker of the symptom section; updateQuestionImages index 1 highlights it.
     */
    public ImageView first_select = null;

    /**
     * The "none" symptom option. Selecting it clears the six specific symptom options, and
     * selecting any of those clears it. It is never added to the saved symptom list.
     */
    public TextView nochanges = null;
    public TextView fastheartbeat = null;
    public TextView heartpounding = null;
    public TextView diziness = null;
    public TextView vomiting = null;
    public TextView headache = null;
    public TextView theshortness = null;
    /**
     * Free-text symptom; non-empty text is saved as the first symptom. On restore, a saved symptom
     * that matches no known option is written here.
     */
    public EditText symptomEtc = null;

    /**
     * Number marker of the activity section; updateQuestionImages index 2 highlights it.
     */
    public ImageView third_select = null;

    /**
     * The "none" activity option, exclusive with the five specific activity options and never
     * added to the saved activity list.
     */
    public TextView diary_activity_none = null;
    public TextView exercise = null;
    public TextView eating = null;
    public TextView walk = null;
    public TextView dailyactivities = null;
    public TextView climbing = null;
    /**
     * Free-text activity; non-empty text is saved first in the activity list, and on restore it
     * receives any unmatched saved activity.
     */
    public EditText diary_activity_etc = null;

    /**
     * Number marker of the time section; updateQuestionImages index 3 highlights it.
     */
    public ImageView fourth_select = null;

    /**
     * The date views are filled only from start_time and end_time, because the date callbacks of
     * mTimeListener do nothing; the user can change only the times.
     */
    public TextView startDate = null;
    /**
     * Shows the start time as "HH:mm". It is combined with startDate and ":00" seconds to form the
     * timestamp that is validated and saved.
     */
    public TextView startTime = null;
    public TextView endDate = null;
    public TextView endTime = null;

    /**
     * Save button, handled by the R.id.completed branch of clickListener.
     */
    public LinearLayout completedBtn = null;
    /**
     * Delete button, handled by the R.id.deleted branch of clickListener.
     */
    public LinearLayout deletedBtn = null;

    /**
     * Shows validation messages; it is emptied at the start of each save attempt once the required
     * views are known to be present.
     */
    public TextView status_msg = null;

    /**
     * Start and end of the entry being edited. They must be set before onCreateView to fill the
     * date and time views. With colons stripped, they also name the existing file that a save
     * replaces and that delete removes.
     */
    public String start_time = null;
    public String end_time = null;

    /**
     * Symptoms of the entry being edited, read once in onCreateView to restore option states and
     * the free-text field. Saving builds a fresh local list and does not update this field.
     */
    public List<String> symptoms = null;
    
    /**
     * Activities of the entry being edited, restored in onCreateView the same way as symptoms.
     */
    public List<String> activities = null;

    /**
     * Receives the result of the TimeSelectDialog opened by showTimePicker. Only the time
     * callbacks update views.
     */
    public DateTimeSelectListener mTimeListener = new DateTimeSelectListener() {
        @Override
        public final void onStartDateSelected(int year, int month, int day) {
        }

        @Override
        public final void onEndDateSelected(int year, int month, int day) {
        }

        @Override
        public final void onStartTimeSelected(int hour, int minute) {
            String hourString;
            if (hour < 10) {
                hourString = "0" + String.valueOf(hour);
            } else {
                hourString = String.valueOf(hour);
            }

            String minuteString;
            if (minute < 10) {
                minuteString = "0" + String.valueOf(minute);
            } else {
                minuteString = String.valueOf(minute);
            }
            // The view may already have been cleared by deInit when the dialog reports back, so
            // the update is skipped in that case.
            if (SymptomRecordModifyFragment.this.startTime != null) {
                SymptomRecordModifyFragment.this.startTime.setText(hourString + ":" + minuteString);
                SymptomRecordModifyFragment.this.startTime.setTextColor(SymptomRecordModifyFragment.this.getResources().getColor(R.color.main_color_666666));
            }
        }

        @Override
        public final void onEndTimeSelected(int hour, int minute) {
            String hourString;
            if (hour < 10) {
                hourString = "0" + String.valueOf(hour);
            } else {
                hourString = String.valueOf(hour);
            }

            String minString;
            if (minute < 10) {
                minString = "0" + String.valueOf(minute);
            } else {
                minString = String.valueOf(minute);
            }
            if (SymptomRecordModifyFragment.this.endTime != null) {
                SymptomRecordModifyFragment.this.endTime.setText(hourString + ":" + minString);
                SymptomRecordModifyFragment.this.endTime.setTextColor(SymptomRecordModifyFragment.this.getResources().getColor(R.color.main_color_666666));
            }
        }
    };

    /**
     * One handler for every registered view, dispatched on the view id. 250L is the value
     * ThrottledClickListener is constructed with.
     */
    public ThrottledClickListener clickListener = new ThrottledClickListener(250L) {
        @Override
        public final void onThrottledClick(View v) {
            switch (v.getId()) {
                // Save: validate the time range, collect the selected items, replace the old file
                // and write the new one, then close.
                case R.id.completed:
                    // Stays false when mi or any date or time view is missing, so in that case
                    // nothing is saved and no message is shown.
                    boolean isValidTime = false;
                    if (!(SymptomRecordModifyFragment.this.mi == null || SymptomRecordModifyFragment.this.startDate == null || SymptomRecordModifyFragment.this.endDate == null || SymptomRecordModifyFragment.this.startTime == null || SymptomRecordModifyFragment.this.endTime == null)) {
                        if (SymptomRecordModifyFragment.this.status_msg != null) {
                            SymptomRecordModifyFragment.this.status_msg.setText("");
                        }
                        // Each timestamp is built as the date text, a space, the "HH:mm" text and
                        // ":00" seconds, then passed to CommonUtils.parseDateMillis; the
                        // measurement's own start and end strings are parsed the same way.
                        long nowMillis = CommonUtils.currentMillis();
                        long startTimeMillis = CommonUtils.parseDateMillis(SymptomRecordModifyFragment.this.startDate.getText().toString() + " " + SymptomRecordModifyFragment.this.startTime.getText().toString() + ":00");
                        long endTimeMillis = CommonUtils.parseDateMillis(SymptomRecordModifyFragment.this.endDate.getText().toString() + " " + SymptomRecordModifyFragment.this.endTime.getText().toString() + ":00");
                        long recordStartMillis = CommonUtils.parseDateMillis(SymptomRecordModifyFragment.this.mi.getStartDateTime());
                        long recordEndMillis = CommonUtils.parseDateMillis(SymptomRecordModifyFragment.this.mi.getEndDateTime());
                        // Only the first failing check sets a message, in this order: start after
                        // end, start before the measurement start, end before the measurement
                        // start, start after the measurement end, end after the measurement end,
                        // start in the future, end in the future. All comparisons are strict, so
                        // equal values pass, including an entry whose start equals its end.
                        // Example: for a measurement from 09:00 to 10:00, an entry from 09:30 to
                        // 10:15 passes the first four checks and stops at the
                        // end-after-measurement-end message.
                        if (startTimeMillis > endTimeMillis) {
                            if (SymptomRecordModifyFragment.this.status_msg != null) {
                                SymptomRecordModifyFragment.this.status_msg.setText(SymptomRecordModifyFragment.this.getResources().getString(R.string.record_add_modify_error_msg_02));
                            }
                        } else if (startTimeMillis < recordStartMillis) {
                            if (SymptomRecordModifyFragment.this.status_msg != null) {
                                SymptomRecordModifyFragment.this.status_msg.setText(SymptomRecordModifyFragment.this.getResources().getString(R.string.record_add_modify_error_msg_03));
                            }
                        } else if (endTimeMillis < recordStartMillis) {
                            if (SymptomRecordModifyFragment.this.status_msg != null) {
                                SymptomRecordModifyFragment.this.status_msg.setText(SymptomRecordModifyFragment.this.getResources().getString(R.string.record_add_modify_error_msg_04));
                            }
                        } else if (startTimeMillis > recordEndMillis) {
                            if (SymptomRecordModifyFragment.this.status_msg != null) {
                                SymptomRecordModifyFragment.this.status_msg.setText(SymptomRecordModifyFragment.this.getResources().getString(R.string.record_add_modify_error_msg_05));
                            }
                        } else if (endTimeMillis > recordEndMillis) {
                            if (SymptomRecordModifyFragment.this.status_msg != null) {
                                SymptomRecordModifyFragment.this.status_msg.setText(SymptomRecordModifyFragment.this.getResources().getString(R.string.record_add_modify_error_msg_06));
                            }
                        } else if (startTimeMillis > nowMillis) {
                            if (SymptomRecordModifyFragment.this.status_msg != null) {
                                SymptomRecordModifyFragment.this.status_msg.setText(SymptomRecordModifyFragment.this.getResources().getString(R.string.record_add_modify_error_msg_07));
                            }
                        } else if (endTimeMillis > nowMillis) {
                            if (SymptomRecordModifyFragment.this.status_msg != null) {
                                SymptomRecordModifyFragment.this.status_msg.setText(SymptomRecordModifyFragment.this.getResources().getString(R.string.record_add_modify_error_msg_08));
                            }
                        } else {
                            isValidTime = true;
                        }
                    }
                    if (isValidTime) {
                        List<String> symptoms = null;
                        ArrayList<String> symptomItems;
                        // The symptom list is built only while the fragment is added and mi is
                        // set; otherwise symptoms stays null.
                        if (SymptomRecordModifyFragment.this.isAdded() && SymptomRecordModifyFragment.this.mi != null) {
                            symptomItems = new ArrayList<>();
                            // Free text goes first, so when present it is element 0, and the
                            // checked options follow.
                            if (SymptomRecordModifyFragment.this.symptomEtc != null && SymptomRecordModifyFragment.this.symptomEtc.getText().toString() != null && !SymptomRecordModifyFragment.this.symptomEtc.getText().toString().isEmpty()) {
                                Symptom symptom = new Symptom();
                                symptom.setMeasurementCode(SymptomRecordModifyFragment.this.mi.getMeasurementCode());
                                symptom.setSymptom(SymptomRecordModifyFragment.this.symptomEtc.getText().toString());
                                symptomItems.add(SymptomRecordModifyFragment.this.symptomEtc.getText().toString());
                            }
                            // Each tag holds the Boolean set in onCreateView. Checked options are
                            // added in this fixed order (fast heartbeat, pounding, dizziness,
                            // vomiting, headache, shortness of breath), not in the order they were
                            // tapped. The saved value is the view's displayed text.
                            if (SymptomRecordModifyFragment.this.fastheartbeat != null && (Boolean) SymptomRecordModifyFragment.this.fastheartbeat.getTag()) {
                                symptomItems.add(SymptomRecordModifyFragment.this.fastheartbeat.getText().toString());
                            }
                            if (SymptomRecordModifyFragment.this.heartpounding != null && (Boolean) SymptomRecordModifyFragment.this.heartpounding.getTag()) {
                                symptomItems.add(SymptomRecordModifyFragment.this.heartpounding.getText().toString());
                            }
                            if (SymptomRecordModifyFragment.this.diziness != null && (Boolean) SymptomRecordModifyFragment.this.diziness.getTag()) {
                                symptomItems.add(SymptomRecordModifyFragment.this.diziness.getText().toString());
                            }
                            if (SymptomRecordModifyFragment.this.vomiting != null && (Boolean) SymptomRecordModifyFragment.this.vomiting.getTag()) {
                                symptomItems.add(SymptomRecordModifyFragment.this.vomiting.getText().toString());
                            }
                            if (SymptomRecordModifyFragment.this.headache != null && (Boolean) SymptomRecordModifyFragment.this.headache.getTag()) {
                                symptomItems.add(SymptomRecordModifyFragment.this.headache.getText().toString());
                            }
                            if (SymptomRecordModifyFragment.this.theshortness != null && (Boolean) SymptomRecordModifyFragment.this.theshortness.getTag()) {
                                symptomItems.add(SymptomRecordModifyFragment.this.theshortness.getText().toString());
                            }
                            symptoms = symptomItems;
                        }
                        List<String> activities = null;
                        // Built like the symptom list: free text first, then jogging, food, walk,
                        // discharge and hiking in that fixed order. The "none" option adds
                        // nothing, so choosing only "none" gives an empty list.
                        if (SymptomRecordModifyFragment.this.isAdded()) {
                            List<String> activityItems = new ArrayList<>();
                            if (SymptomRecordModifyFragment.this.diary_activity_etc != null && SymptomRecordModifyFragment.this.diary_activity_etc.getText().toString() != null && !SymptomRecordModifyFragment.this.diary_activity_etc.getText().toString().isEmpty()) {
                                activityItems.add(SymptomRecordModifyFragment.this.diary_activity_etc.getText().toString());
                            }
                            if (SymptomRecordModifyFragment.this.exercise != null && (Boolean) SymptomRecordModifyFragment.this.exercise.getTag()) {
                                activityItems.add(SymptomRecordModifyFragment.this.exercise.getText().toString());
                            }
                            if (SymptomRecordModifyFragment.this.eating != null && (Boolean) SymptomRecordModifyFragment.this.eating.getTag()) {
                                activityItems.add(SymptomRecordModifyFragment.this.eating.getText().toString());
                            }
                            if (SymptomRecordModifyFragment.this.walk != null && (Boolean) SymptomRecordModifyFragment.this.walk.getTag()) {
                                activityItems.add(SymptomRecordModifyFragment.this.walk.getText().toString());
                            }
                            if (SymptomRecordModifyFragment.this.dailyactivities != null && (Boolean) SymptomRecordModifyFragment.this.dailyactivities.getTag()) {
                                activityItems.add(SymptomRecordModifyFragment.this.dailyactivities.getText().toString());
                            }
                            if (SymptomRecordModifyFragment.this.climbing != null && (Boolean) SymptomRecordModifyFragment.this.climbing.getTag()) {
                                activityItems.add(SymptomRecordModifyFragment.this.climbing.getText().toString());
                            }
                            activities = activityItems;
                        }
                        // With the default state ("none" chosen in both groups and no free text),
                        // both lists are empty, so the first error message is shown and nothing is
                        // written.
                        if (symptoms.isEmpty() && activities.isEmpty()) {
                            if (SymptomRecordModifyFragment.this.isAdded() && SymptomRecordModifyFragment.this.status_msg != null) {
                                SymptomRecordModifyFragment.this.status_msg.setText(SymptomRecordModifyFragment.this.getResources().getString(R.string.record_add_modify_error_msg_01));
                                return;
                            }
                            return;
                        } else if (SymptomRecordModifyFragment.this.mi == null) {
                            Logger.debug(SymptomRecordModifyFragment.TAG, "MeasurementInfo is null");
                            ListenerManager.getInstance(SymptomRecordModifyFragment.this.context).notifyOnChildFragmentFinishListeners();
                            return;
                        } else {
                            Logger.verbose(SymptomRecordModifyFragment.TAG, "try save file :: symptom");
                            // An earlier record for the previous time range is replaced
                            if (SymptomRecordModifyFragment.this.start_time != null && SymptomRecordModifyFragment.this.end_time != null) {
                                // The old file name is start_time and end_time with all colons
                                // removed, joined by "_" and ending in ".txt"; for example the
                                // time part "09:30:00" becomes "093000". Only the two time strings
                                // are stripped here; the folder path is used as StoragePaths
                                // returns it.
                                String recordPath = StoragePaths.getSymptomRecordPath(SymptomRecordModifyFragment.this.context, SymptomRecordModifyFragment.this.mi.getMeasurementCode()) + "/" + SymptomRecordModifyFragment.this.start_time.replaceAll(":", "") + "_" + SymptomRecordModifyFragment.this.end_time.replaceAll(":", "") + ".txt";
                                if (FileUtils.exists(recordPath)) {
                                    Logger.verbose(SymptomRecordModifyFragment.TAG, "File exists at the same time :: delete file");
                                    FileUtils.deleteFile(recordPath);
                                }
                            }
                            // Local strings shadow the startDate view field. Each is the date
                            // text, a space and the "HH:mm" text.
                            String startDate = SymptomRecordModifyFragment.this.startDate.getText() + " " + SymptomRecordModifyFragment.this.startTime.getText();
                            String endDate = SymptomRecordModifyFragment.this.endDate.getText() + " " + SymptomRecordModifyFragment.this.endTime.getText();
                            // ":00" seconds are appended to both times before the name is built,
                            // so a name part like "… 09:30:00" ends up as "… 093000".
                            String newRecordPath = StoragePaths.getSymptomRecordPath(SymptomRecordModifyFragment.this.context, SymptomRecordModifyFragment.this.mi.getMeasurementCode()) + "/" + startDate + ":00_" + endDate + ":00.txt";
                            // Strips every colon in the whole path, folder part included, not only
                            // in the two timestamps.
                            newRecordPath = newRecordPath.replaceAll(":", "");
                            // The request object collects the measurement code, both lists and
                            // both timestamps with seconds. Its JSON form from toJson is the
                            // content written to the new file.
                            ReqInsertSymptomRecord isr = new ReqInsertSymptomRecord(SymptomRecordModifyFragment.this.context);
                            isr.setMeasurementCode(SymptomRecordModifyFragment.this.mi.getMeasurementCode());

                            // Both lists are passed as built above. One of them may be empty, but
                            // never both, because of the check at the top of this branch.
                            isr.setSymptomList(symptoms);
                            isr.setActivityList(activities);
                            isr.setStartDateTime(startDate + ":00");
                            isr.setEndDateTime(endDate + ":00");
                            String record_json = ReqInsertSymptomRecord.toJson(isr);
                            Logger.verbose(SymptomRecordModifyFragment.TAG, "Store Symptoms in json Type");
                            // The file is written before the finish notification, so whatever
                            // screen reacts to that notification runs after the write call has
                            // returned.
                            FileUtils.writeText(newRecordPath, record_json);
                            String json_log;
                            int i;
                            if (activities != null && activities.size() > 0) {
                                json_log = null;
                                for (i = 0; i < activities.size(); i++) {
                                    json_log = json_log + "[activity_" + i + ":" + ((String) activities.get(i)) + "] ";
                                }
                            }
                            if (symptoms.size() > 0) {
                                json_log = null;
                                for (i = 0; i < symptoms.size(); i++) {
                                    json_log = json_log + "[symptom_" + i + ":" + ((String) symptoms.get(i)) + "] ";
                                }
                            }
                            // Closes the screen after a successful save.
                            ListenerManager.getInstance(SymptomRecordModifyFragment.this.context).notifyOnChildFragmentFinishListeners();
                            return;
                        }
                    }
                    return;
                // Delete: removes the file named from start_time and end_time, the same name
                // pattern the save branch uses to find the previous file. start_time and end_time
                // must be non-null here, because replaceAll is called on both.
                case R.id.deleted:
                    if (SymptomRecordModifyFragment.this.mi != null) {
                        String filePath = StoragePaths.getSymptomRecordPath(SymptomRecordModifyFragment.this.context, SymptomRecordModifyFragment.this.mi.getMeasurementCode()) + "/" + SymptomRecordModifyFragment.this.start_time.replaceAll(":", "") + "_" + SymptomRecordModifyFragment.this.end_time.replaceAll(":", "") + ".txt";
                        if (filePath != null) {
                            String json_log;
                            int i;
                            if (SymptomRecordModifyFragment.this.activities != null && SymptomRecordModifyFragment.this.activities.size() > 0) {
                                json_log = null;
                                for (i = 0; i < SymptomRecordModifyFragment.this.activities.size(); i++) {
                                    json_log = json_log + "[activity_" + i + ":" + ((String) SymptomRecordModifyFragment.this.activities.get(i)) + "] ";
                                }
                            }
                            if (SymptomRecordModifyFragment.this.symptoms != null && SymptomRecordModifyFragment.this.symptoms.size() > 0) {
                                json_log = null;
                                for (i = 0; i < SymptomRecordModifyFragment.this.symptoms.size(); i++) {
                                    json_log = json_log + "[symptom_" + i + ":" + ((String) SymptomRecordModifyFragment.this.symptoms.get(i)) + "] ";
                                }
                            }
                            // Deletes the file named from the entry's original time range; the
                            // edited date and time views play no part in this name.
                            FileUtils.deleteFile(filePath);
                        }
                        // Closes the screen once mi is set. With mi null, the tap does nothing.
                        ListenerManager.getInstance(SymptomRecordModifyFragment.this.context).notifyOnChildFragmentFinishListeners();
                        return;
                    }
                    return;
                // Activity options highlight the second section marker, then flip their own
                // selection.
                case R.id.diary_activity_discharge:
                case R.id.diary_activity_food:
                case R.id.diary_activity_hiking:
                case R.id.diary_activity_jogging:
                case R.id.diary_activity_none:
                case R.id.diary_activity_walk:
                    SymptomRecordModifyFragment.updateQuestionImages(SymptomRecordModifyFragment.this, 2);
                    SymptomRecordModifyFragment.this.toggleOption(v.getId());
                    return;
                // Symptom options highlight the first section marker before toggling.
                case R.id.diary_activity_dizziness:
                case R.id.diary_activity_headache:
                case R.id.diary_activity_heartbeat:
                case R.id.diary_activity_quick_heart:
                case R.id.diary_activity_vomiting:
                    SymptomRecordModifyFragment.updateQuestionImages(SymptomRecordModifyFragment.this, 1);
                    SymptomRecordModifyFragment.this.toggleOption(v.getId());
                    return;
                case R.id.diary_activity_difficulty_in_breathing:
                    SymptomRecordModifyFragment.updateQuestionImages(SymptomRecordModifyFragment.this, 1);
                    SymptomRecordModifyFragment.this.toggleOption(v.getId());
                    return;
                // Choosing the "none" symptom goes through toggleOption, which clears the specific
                // symptoms when it turns "none" on.
                case R.id.diary_symptom_none:
                    SymptomRecordModifyFragment.updateQuestionImages(SymptomRecordModifyFragment.this, 1);
                    SymptomRecordModifyFragment.this.toggleOption(v.getId());
                    return;
                // Marks the time section and opens the picker for the end time, preset from the
                // current end time text.
                case R.id.end_time:
                    SymptomRecordModifyFragment.updateQuestionImages(SymptomRecordModifyFragment.this, 3);
                    SymptomRecordModifyFragment.showTimePicker(SymptomRecordModifyFragment.this, false);
                    return;
                // Closes the screen without saving or deleting.
                case R.id.exit:
                    ListenerManager.getInstance(SymptomRecordModifyFragment.this.context).notifyOnChildFragmentFinishListeners();
                    return;
                // Marks the time section and opens the picker for the start time.
                case R.id.start_time:
                    SymptomRecordModifyFragment.updateQuestionImages(SymptomRecordModifyFragment.this, 3);
                    SymptomRecordModifyFragment.showTimePicker(SymptomRecordModifyFragment.this, true);
                    return;
                // Registered views without their own case, such as recordLayout and the two
                // free-text fields, end here and do nothing.
                default:
                    return;
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate()");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, "onCreateView()");
        // The application context is preferred, so the fields hold no reference to the activity
        // itself.
        if (getActivity() != null) {
            this.context = getActivity().getApplicationContext();
        }
        if (inflater != null) {
            // Fallback when there is no activity, or the activity gives no application context.
            if (this.context == null) {
                this.context = inflater.getContext();
            }
            // Inflated with attachToRoot false; the fragment framework attaches the returned root
            // to the container.
            this.root = inflater.inflate(R.layout.fragment_record_modify, container, false);
        }
        // Loaded from the current measurement each time the view is created. Its start and end
        // times bound the range the save branch accepts.
        this.mi = MeasurementInfo.getCurrentMeasurementInfoFile(this.context);
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE, so this returns the
        // InputMethodManager.
        this.imm = (InputMethodManager) this.context.getSystemService("input_method");
        this.touchLayout = (LinearLayout) this.root.findViewById(R.id.touch);
        this.recordLayout = (LinearLayout) this.root.findViewById(R.id.record_layout);


        this.exit = (ImageView) this.root.findViewById(R.id.exit);

        this.first_select = (ImageView) this.root.findViewById(R.id.first_question_select);
        this.nochanges = (TextView) this.root.findViewById(R.id.diary_symptom_none);
        this.fastheartbeat = (TextView) this.root.findViewById(R.id.diary_activity_quick_heart);
        this.heartpounding = (TextView) this.root.findViewById(R.id.diary_activity_heartbeat);
        this.diziness = (TextView) this.root.findViewById(R.id.diary_activity_dizziness);
        this.vomiting = (TextView) this.root.findViewById(R.id.diary_activity_vomiting);
        this.headache = (TextView) this.root.findViewById(R.id.diary_activity_headache);
        this.theshortness = (TextView) this.root.findViewById(R.id.diary_activity_difficulty_in_breathing);
        this.symptomEtc = (EditText) this.root.findViewById(R.id.diary_symptom_etc);

        this.third_select = (ImageView) this.root.findViewById(R.id.third_question_select);
        this.diary_activity_none = (TextView) this.root.findViewById(R.id.diary_activity_none);
        this.exercise = (TextView) this.root.findViewById(R.id.diary_activity_jogging);
        this.eating = (TextView) this.root.findViewById(R.id.diary_activity_food);
        this.walk = (TextView) this.root.findViewById(R.id.diary_activity_walk);
        this.dailyactivities = (TextView) this.root.findViewById(R.id.diary_activity_discharge);
        this.climbing = (TextView) this.root.findViewById(R.id.diary_activity_hiking);
        this.diary_activity_etc = (EditText) this.root.findViewById(R.id.diary_activity_etc);

        this.fourth_select = (ImageView) this.root.findViewById(R.id.fourth_question_select);
        this.startDate = (TextView) this.root.findViewById(R.id.start_date);
        this.startTime = (TextView) this.root.findViewById(R.id.start_time);
        this.endDate = (TextView) this.root.findViewById(R.id.end_date);
        this.endTime = (TextView) this.root.findViewById(R.id.end_time);
        this.completedBtn = (LinearLayout) this.root.findViewById(R.id.completed);
        this.deletedBtn = (LinearLayout) this.root.findViewById(R.id.deleted);
        this.status_msg = (TextView) this.root.findViewById(R.id.status_msg);

        // Every clickable view shares one listener; clickListener tells them apart by id.
        ThrottledClickListener.setClickListeners(this.clickListener, this.recordLayout);
        ThrottledClickListener.setClickListeners(this.clickListener, this.exit);
        ThrottledClickListener.setClickListeners(this.clickListener, this.startTime);
        ThrottledClickListener.setClickListeners(this.clickListener, this.endTime);
        ThrottledClickListener.setClickListeners(this.clickListener, this.nochanges);
        ThrottledClickListener.setClickListeners(this.clickListener, this.fastheartbeat);
        ThrottledClickListener.setClickListeners(this.clickListener, this.heartpounding);
        ThrottledClickListener.setClickListeners(this.clickListener, this.diziness);
        ThrottledClickListener.setClickListeners(this.clickListener, this.vomiting);
        ThrottledClickListener.setClickListeners(this.clickListener, this.headache);
        ThrottledClickListener.setClickListeners(this.clickListener, this.theshortness);
        ThrottledClickListener.setClickListeners(this.clickListener, this.diary_activity_none);
        ThrottledClickListener.setClickListeners(this.clickListener, this.exercise);
        ThrottledClickListener.setClickListeners(this.clickListener, this.eating);
        ThrottledClickListener.setClickListeners(this.clickListener, this.walk);
        ThrottledClickListener.setClickListeners(this.clickListener, this.dailyactivities);
        ThrottledClickListener.setClickListeners(this.clickListener, this.climbing);
        ThrottledClickListener.setClickListeners(this.clickListener, this.symptomEtc);
        ThrottledClickListener.setClickListeners(this.clickListener, this.diary_activity_etc);
        ThrottledClickListener.setClickListeners(this.clickListener, this.completedBtn);
        ThrottledClickListener.setClickListeners(this.clickListener, this.deletedBtn);

        // With IME_ACTION_DONE set on both free-text fields, the keyboard's Done action reaches
        // onEditorAction, which hides the keyboard.
        this.symptomEtc.setOnEditorActionListener(this);
        this.diary_activity_etc.setOnEditorActionListener(this);
        this.symptomEtc.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.diary_activity_etc.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // The selection state of each option is kept in its view tag
        this.fastheartbeat.setTag(Boolean.valueOf(false));
        this.heartpounding.setTag(Boolean.valueOf(false));
        this.diziness.setTag(Boolean.valueOf(false));
        this.vomiting.setTag(Boolean.valueOf(false));
        this.headache.setTag(Boolean.valueOf(false));
        this.theshortness.setTag(Boolean.valueOf(false));

        // Overwritten a few lines below, where "none" is made the selected activity.
        this.diary_activity_none.setTag(Boolean.valueOf(false));

        this.exercise.setTag(Boolean.valueOf(false));
        this.eating.setTag(Boolean.valueOf(false));
        this.walk.setTag(Boolean.valueOf(false));
        this.dailyactivities.setTag(Boolean.valueOf(false));
        this.climbing.setTag(Boolean.valueOf(false));

        // Default state: "none" is selected and the specific activities are cleared. Restoring
        // saved activities below flips this through toggleOption.
        this.diary_activity_none.setTag(Boolean.valueOf(true));
        this.diary_activity_none.setBackgroundResource(R.mipmap.bu_symptom_select);
        this.diary_activity_none.setTextColor(getResources().getColor(R.color.main_color_ffffff));
        resetActivitySelection(true);

        // The "none" symptom gets its first tag here, set to selected, and then the six specific
        // symptoms are cleared.
        this.nochanges.setTag(Boolean.valueOf(true));
        this.nochanges.setBackgroundResource(R.mipmap.bu_symptom_select);
        this.nochanges.setTextColor(getResources().getColor(R.color.main_color_ffffff));
        resetSymptomSelection(true);
        // Initial text color of the four date and time views; the time callbacks set the same
        // color after each pick.
        this.startDate.setTextColor(getResources().getColor(R.color.main_color_666666));
        this.startTime.setTextColor(getResources().getColor(R.color.main_color_666666));
        this.endDate.setTextColor(getResources().getColor(R.color.main_color_666666));
        this.endTime.setTextColor(getResources().getColor(R.color.main_color_666666));
        // Splits the saved start into its date and time-of-day parts with CommonUtils. When
        // start_time is null or empty, the views keep the text from the layout.
        if (!(this.start_time == null || this.start_time.isEmpty())) {
            if (this.startTime != null) {
                this.startTime.setText(CommonUtils.extractTimeOfDay(this.start_time));
            }
            if (this.startDate != null) {
                this.startDate.setText(CommonUtils.extractDatePart(this.start_time));
            }
        }
        // Same split for the end of the range.
        if (!(this.end_time == null || this.end_time.isEmpty())) {
            if (this.endTime != null) {
                this.endTime.setText(CommonUtils.extractTimeOfDay(this.end_time));
            }
            if (this.endDate != null) {
                this.endDate.setText(CommonUtils.extractDatePart(this.end_time));
            }
        }
        // Each saved symptom that equals a known option's string resource toggles that option on,
        // and toggleOption then clears "none". Any other string is written to the free-text field,
        // so with several unmatched strings the last one wins. A known symptom listed twice is
        // toggled on and then back off.
        if (isAdded() && this.symptoms != null && !this.symptoms.isEmpty()) {
            for (int i = 0; i < this.symptoms.size(); i++) {
                String tempStr = (String) this.symptoms.get(i);
                Logger.debug(TAG, tempStr);
                if (tempStr.equals(getResources().getString(R.string.symptom_fast_heart_beat))) {
                    toggleOption(R.id.diary_activity_quick_heart);
                } else if (tempStr.equals(getResources().getString(R.string.symptom_diziness))) {
                    toggleOption(R.id.diary_activity_dizziness);
                } else if (tempStr.equals(getResources().getString(R.string.symptom_heart_poundung))) {
                    toggleOption(R.id.diary_activity_heartbeat);
                } else if (tempStr.equals(getResources().getString(R.string.symptom_headache))) {
                    toggleOption(R.id.diary_activity_headache);
                } else if (tempStr.equals(getResources().getString(R.string.symptom_difficulty_in_breadthing))) {
                    toggleOption(R.id.diary_activity_difficulty_in_breathing);
                } else if (tempStr.equals(getResources().getString(R.string.symptom_vomiting))) {
                    toggleOption(R.id.diary_activity_vomiting);
                } else if (this.symptomEtc != null) {
                    this.symptomEtc.setText(tempStr);
                }
            }
        }
        // Activities are restored the same way. The "none" activity has no case here, so a saved
        // value equal to its text is not matched and ends up in the free-text field.
        if (isAdded() && this.activities != null && !this.activities.isEmpty()) {
            for (int i2 = 0; i2 < this.activities.size(); i2++) {
                String tempStr2 = (String) this.activities.get(i2);
                Logger.debug(TAG, tempStr2);
                if (tempStr2.equals(getResources().getString(R.string.activity_jogging))) {
                    toggleOption(R.id.diary_activity_jogging);
                } else if (tempStr2.equals(getResources().getString(R.string.activity_bathroom))) {
                    toggleOption(R.id.diary_activity_discharge);
                } else if (tempStr2.equals(getResources().getString(R.string.activity_eating))) {
                    toggleOption(R.id.diary_activity_food);
                } else if (tempStr2.equals(getResources().getString(R.string.activity_walking))) {
                    toggleOption(R.id.diary_activity_walk);
                } else if (tempStr2.equals(getResources().getString(R.string.activity_climbing))) {
                    toggleOption(R.id.diary_activity_hiking);
                } else if (this.diary_activity_etc != null) {
                    this.diary_activity_etc.setText(tempStr2);
                }
            }
        }
        // Touching the root area hides the keyboard.
        this.touchLayout.setOnTouchListener(this);
        return this.root;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (v.getId() == R.id.diary_activity_etc) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_DONE:
                    hideKeyboard();
                    return true;
                default:
                    return false;
            }
        } else if (v.getId() != R.id.diary_symptom_etc) {
            return false;
        } else {
            switch (actionId) {
                case EditorInfo.IME_ACTION_DONE:
                    hideKeyboard();
                    return true;
                default:
                    return false;
            }
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        hideKeyboard();
        return false;
    }

    @Override
    public final void onLowMemory() {
        Logger.info(TAG, "onLowMemory()");
        System.gc();
        super.onLowMemory();
    }

    @Override
    public final void onDestroy() {
        Logger.info(TAG, "onDestroy()");
        deInit();
        super.onDestroy();
    }

    /**
     * hideKeyboard must run first because it needs imm and both EditTexts, which are cleared
     * below. Once cleared, the view fields make the null checks in the callbacks and helpers skip
     * their updates. mi, symptoms, activities and the listeners keep their values.
     */
    private void deInit() {
        Logger.debug(TAG, "deInit()");
        hideKeyboard();
        this.start_time = null;
        this.end_time = null;
        this.touchLayout = null;
        this.recordLayout = null;
        this.imm = null;
        this.exit = null;
        this.first_select = null;
        this.fastheartbeat = null;
        this.heartpounding = null;
        this.diziness = null;
        this.vomiting = null;
        this.headache = null;
        this.theshortness = null;
        this.symptomEtc = null;
        this.diary_activity_none = null;
        this.exercise = null;
        this.third_select = null;
        this.eating = null;
        this.walk = null;
        this.dailyactivities = null;
        this.climbing = null;
        this.diary_activity_etc = null;
        this.nochanges = null;
        this.fourth_select = null;
        this.startDate = null;
        this.startTime = null;
        this.endDate = null;
        this.endTime = null;
        this.completedBtn = null;
        this.deletedBtn = null;
        this.status_msg = null;
        this.context = null;
        this.root = null;
        System.gc();
    }

    /**
     * Opens the time picker for the start or end time and presets its hour and minute from the
     * shown "HH:mm" text. The first two characters give the hour and the text from index 3 gives
     * the minute, each passed through CommonUtils and parseInt; for example "09:30" presets 9 and
     * 30. A NumberFormatException leaves the dialog's own defaults.
     */
    public static void showTimePicker(SymptomRecordModifyFragment fragment, boolean isStartTime) {
        TimeSelectDialog dialog = new TimeSelectDialog();
        // The dialog reports back through mTimeListener; isStartTime decides which of its two time
        // callbacks applies.
        dialog.listener = fragment.mTimeListener;
        dialog.isStartTime = isStartTime;
        if (isStartTime && fragment.startTime != null) {
            try {
                int startHour = Integer.parseInt(CommonUtils.extractHour(fragment.startTime.getText().toString().substring(0, 2)));
                // An hour or a minute of 0 is copied too, so midnight opens the dialog at 00.
                if (startHour >= 0) {
                    dialog.hour = startHour;
                }
                int startMin = Integer.parseInt(CommonUtils.extractMinute(fragment.startTime.getText().toString().substring(3)));
                if (startMin >= 0) {
                    dialog.minute = startMin;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (!(isStartTime || fragment.endTime == null)) {
            try {
                int endHour = Integer.parseInt(CommonUtils.extractHour(fragment.endTime.getText().toString().substring(0, 2)));
                if (endHour >= 0) {
                    dialog.hour = endHour;
                }
                int endMin = Integer.parseInt(CommonUtils.extractMinute(fragment.endTime.getText().toString().substring(3)));
                if (endMin >= 0) {
                    dialog.minute = endMin;
                }
            } catch (NumberFormatException e2) {
                e2.printStackTrace();
            }
        }
        // Shown on the parent fragment manager, under the tag string "TimnePicker".
        dialog.show(fragment.getParentFragmentManager(), "TimnePicker");
    }

    /**
     * Hides the soft keyboard using the window tokens of both free-text fields, because either one
     * may hold focus. It does nothing after deInit has cleared imm or the fields.
     */
    public final void hideKeyboard() {
        if (this.imm != null) {
            if (this.diary_activity_etc != null) {
                this.imm.hideSoftInputFromWindow(this.diary_activity_etc.getWindowToken(), 0);
            }
            if (this.symptomEtc != null) {
                this.imm.hideSoftInputFromWindow(this.symptomEtc.getWindowToken(), 0);
            }
        }
    }

    // Highlights the number marker of the question section that was touched
    public static void updateQuestionImages(SymptomRecordModifyFragment fragment, int imageIndex) {
        // Exactly one marker gets the selected image: 1 selects first_select, 2 selects
        // third_select, 3 selects fourth_select, and the other two get the normal image. Any other
        // index leaves all three unchanged.
        switch (imageIndex) {
            case 1:
                ImageView imageView = fragment.first_select;
                if (imageView != null) {
                    imageView.setImageResource(R.mipmap.num_select);
                }
                imageView = fragment.third_select;
                if (imageView != null) {
                    imageView.setImageResource(R.mipmap.num_normal);
                }
                imageView = fragment.fourth_select;
                if (imageView != null) {
                    imageView.setImageResource(R.mipmap.num_normal);
                    return;
                }
                return;
            case 2:
                imageView = fragment.first_select;
                if (imageView != null) {
                    imageView.setImageResource(R.mipmap.num_normal);
                }
                imageView = fragment.third_select;
                if (imageView != null) {
                    imageView.setImageResource(R.mipmap.num_select);
                }
                imageView = fragment.fourth_select;
                if (imageView != null) {
                    imageView.setImageResource(R.mipmap.num_normal);
                    return;
                }
                return;
            case 3:
                imageView = fragment.first_select;
                if (imageView != null) {
                    imageView.setImageResource(R.mipmap.num_normal);
                }
                imageView = fragment.third_select;
                if (imageView != null) {
                    imageView.setImageResource(R.mipmap.num_normal);
                }
                imageView = fragment.fourth_select;
                if (imageView != null) {
                    imageView.setImageResource(R.mipmap.num_select);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Keeps "none" and the specific symptoms apart. true clears the six specific symptoms (called
     * when "none" is chosen); false clears only "none" (called when a specific symptom is chosen).
     * Cleared means tag false, normal background and grey text; the free-text field is left as it
     * is.
     */
    public final void resetSymptomSelection(boolean isNoChange) {
        TextView theshortness;
        if (isNoChange) {
            if (this.diziness != null) {
                this.diziness.setTag(Boolean.valueOf(false));
                this.diziness.setBackgroundResource(R.mipmap.bu_symptom_normal);
                this.diziness.setTextColor(getResources().getColor(R.color.main_color_666666));
            }
            if (this.heartpounding != null) {
                this.heartpounding.setTag(Boolean.valueOf(false));
                this.heartpounding.setBackgroundResource(R.mipmap.bu_symptom_normal);
                this.heartpounding.setTextColor(getResources().getColor(R.color.main_color_666666));
            }
            if (this.fastheartbeat != null) {
                this.fastheartbeat.setTag(Boolean.valueOf(false));
                this.fastheartbeat.setBackgroundResource(R.mipmap.bu_symptom_normal);
                this.fastheartbeat.setTextColor(getResources().getColor(R.color.main_color_666666));
            }
            if (this.headache != null) {
                this.headache.setTag(Boolean.valueOf(false));
                this.headache.setBackgroundResource(R.mipmap.bu_symptom_normal);
                this.headache.setTextColor(getResources().getColor(R.color.main_color_666666));
            }
            if (this.vomiting != null) {
                this.vomiting.setTag(Boolean.valueOf(false));
                this.vomiting.setBackgroundResource(R.mipmap.bu_symptom_normal);
                this.vomiting.setTextColor(getResources().getColor(R.color.main_color_666666));
            }
            theshortness = this.theshortness;
            if (theshortness != null) {
                theshortness.setTag(Boolean.valueOf(false));
                this.theshortness.setBackgroundResource(R.mipmap.bu_symptom_normal);
                this.theshortness.setTextColor(getResources().getColor(R.color.main_color_666666));
                return;
            }
            return;
        }
        theshortness = this.nochanges;
        if (theshortness != null) {
            theshortness.setTag(Boolean.valueOf(false));
            this.nochanges.setBackgroundResource(R.mipmap.bu_symptom_normal);
            this.nochanges.setTextColor(getResources().getColor(R.color.main_color_666666));
        }
    }

    /**
     * The activity version: true clears the five specific activities, and false clears only the
     * "none" activity. The activity free-text field is not touched.
     */
    public final void resetActivitySelection(boolean isNone) {
        TextView climbing;
        if (isNone) {
            if (this.exercise != null) {
                this.exercise.setTag(Boolean.valueOf(false));
                this.exercise.setBackgroundResource(R.mipmap.bu_symptom_normal);
                this.exercise.setTextColor(getResources().getColor(R.color.main_color_666666));
            }
            climbing = this.climbing;
            if (climbing != null) {
                climbing.setTag(Boolean.valueOf(false));
                this.climbing.setBackgroundResource(R.mipmap.bu_symptom_normal);
                this.climbing.setTextColor(getResources().getColor(R.color.main_color_666666));
            }
            if (this.walk != null) {
                this.walk.setTag(Boolean.valueOf(false));
                this.walk.setBackgroundResource(R.mipmap.bu_symptom_normal);
                this.walk.setTextColor(getResources().getColor(R.color.main_color_666666));
            }
            if (this.eating != null) {
                this.eating.setTag(Boolean.valueOf(false));
                this.eating.setBackgroundResource(R.mipmap.bu_symptom_normal);
                this.eating.setTextColor(getResources().getColor(R.color.main_color_666666));
            }
            climbing = this.dailyactivities;
            if (climbing != null) {
                climbing.setTag(Boolean.valueOf(false));
                this.dailyactivities.setBackgroundResource(R.mipmap.bu_symptom_normal);
                this.dailyactivities.setTextColor(getResources().getColor(R.color.main_color_666666));
                return;
            }
            return;
        }
        climbing = this.diary_activity_none;
        if (climbing != null) {
            climbing.setTag(Boolean.valueOf(false));
            this.diary_activity_none.setBackgroundResource(R.mipmap.bu_symptom_normal);
            this.diary_activity_none.setTextColor(getResources().getColor(R.color.main_color_666666));
        }
    }

    // Flips the selection of the option with the given view id
    public final void toggleOption(int viewId) {
        // A selected option is only deselected, and nothing else changes. An unselected option is
        // selected, and the other side of its group is cleared. Example: with "none" symptom
        // selected, tapping headache selects headache and resetSymptomSelection(false) clears
        // "none". Deselecting the last specific option does not bring "none" back, so a group can
        // end with nothing selected. Unknown ids are ignored.
        switch (viewId) {
            case R.id.diary_activity_difficulty_in_breathing:
                if (this.theshortness != null) {
                    if (((Boolean) this.theshortness.getTag()).booleanValue()) {
                        this.theshortness.setTag(Boolean.valueOf(false));
                        this.theshortness.setBackgroundResource(R.mipmap.bu_symptom_normal);
                        this.theshortness.setTextColor(getResources().getColor(R.color.main_color_666666));
                        return;
                    }
                    this.theshortness.setTag(Boolean.valueOf(true));
                    this.theshortness.setBackgroundResource(R.mipmap.bu_symptom_select);
                    this.theshortness.setTextColor(getResources().getColor(R.color.main_color_ffffff));
                    resetSymptomSelection(false);
                    return;
                }
                return;
            case R.id.diary_activity_discharge:
                if (this.dailyactivities != null) {
                    if (((Boolean) this.dailyactivities.getTag()).booleanValue()) {
                        this.dailyactivities.setTag(Boolean.valueOf(false));
                        this.dailyactivities.setBackgroundResource(R.mipmap.bu_symptom_normal);
                        this.dailyactivities.setTextColor(getResources().getColor(R.color.main_color_666666));
                        return;
                    }
                    this.dailyactivities.setTag(Boolean.valueOf(true));
                    this.dailyactivities.setBackgroundResource(R.mipmap.bu_symptom_select);
                    this.dailyactivities.setTextColor(getResources().getColor(R.color.main_color_ffffff));
                    resetActivitySelection(false);
                    return;
                }
                return;
            case R.id.diary_activity_dizziness:
                if (this.diziness != null) {
                    if (((Boolean) this.diziness.getTag()).booleanValue()) {
                        this.diziness.setTag(Boolean.valueOf(false));
                        this.diziness.setBackgroundResource(R.mipmap.bu_symptom_normal);
                        this.diziness.setTextColor(getResources().getColor(R.color.main_color_666666));
                        return;
                    }
                    this.diziness.setTag(Boolean.valueOf(true));
                    this.diziness.setBackgroundResource(R.mipmap.bu_symptom_select);
                    this.diziness.setTextColor(getResources().getColor(R.color.main_color_ffffff));
                    resetSymptomSelection(false);
                    return;
                }
                return;
            case R.id.diary_activity_food:
                if (this.eating != null) {
                    if (((Boolean) this.eating.getTag()).booleanValue()) {
                        this.eating.setTag(Boolean.valueOf(false));
                        this.eating.setBackgroundResource(R.mipmap.bu_symptom_normal);
                        this.eating.setTextColor(getResources().getColor(R.color.main_color_666666));
                        return;
                    }
                    this.eating.setTag(Boolean.valueOf(true));
                    this.eating.setBackgroundResource(R.mipmap.bu_symptom_select);
                    this.eating.setTextColor(getResources().getColor(R.color.main_color_ffffff));
                    resetActivitySelection(false);
                    return;
                }
                return;
            case R.id.diary_activity_headache:
                if (this.headache != null) {
                    if (((Boolean) this.headache.getTag()).booleanValue()) {
                        this.headache.setTag(Boolean.valueOf(false));
                        this.headache.setBackgroundResource(R.mipmap.bu_symptom_normal);
                        this.headache.setTextColor(getResources().getColor(R.color.main_color_666666));
                        return;
                    }
                    this.headache.setTag(Boolean.valueOf(true));
                    this.headache.setBackgroundResource(R.mipmap.bu_symptom_select);
                    this.headache.setTextColor(getResources().getColor(R.color.main_color_ffffff));
                    resetSymptomSelection(false);
                    return;
                }
                return;
            case R.id.diary_activity_heartbeat:
                if (this.heartpounding != null) {
                    if (((Boolean) this.heartpounding.getTag()).booleanValue()) {
                        this.heartpounding.setTag(Boolean.valueOf(false));
                        this.heartpounding.setBackgroundResource(R.mipmap.bu_symptom_normal);
                        this.heartpounding.setTextColor(getResources().getColor(R.color.main_color_666666));
                        return;
                    }
                    this.heartpounding.setTag(Boolean.valueOf(true));
                    this.heartpounding.setBackgroundResource(R.mipmap.bu_symptom_select);
                    this.heartpounding.setTextColor(getResources().getColor(R.color.main_color_ffffff));
                    resetSymptomSelection(false);
                    return;
                }
                return;
            case R.id.diary_activity_hiking:
                if (this.climbing != null) {
                    if (((Boolean) this.climbing.getTag()).booleanValue()) {
                        this.climbing.setTag(Boolean.valueOf(false));
                        this.climbing.setBackgroundResource(R.mipmap.bu_symptom_normal);
                        this.climbing.setTextColor(getResources().getColor(R.color.main_color_666666));
                        return;
                    }
                    this.climbing.setTag(Boolean.valueOf(true));
                    this.climbing.setBackgroundResource(R.mipmap.bu_symptom_select);
                    this.climbing.setTextColor(getResources().getColor(R.color.main_color_ffffff));
                    resetActivitySelection(false);
                    return;
                }
                return;
            case R.id.diary_activity_jogging:
                if (this.exercise != null) {
                    if (((Boolean) this.exercise.getTag()).booleanValue()) {
                        this.exercise.setTag(Boolean.valueOf(false));
                        this.exercise.setBackgroundResource(R.mipmap.bu_symptom_normal);
                        this.exercise.setTextColor(getResources().getColor(R.color.main_color_666666));
                        return;
                    }
                    this.exercise.setTag(Boolean.valueOf(true));
                    this.exercise.setBackgroundResource(R.mipmap.bu_symptom_select);
                    this.exercise.setTextColor(getResources().getColor(R.color.main_color_ffffff));
                    resetActivitySelection(false);
                    return;
                }
                return;
            // Turning the "none" activity on clears every specific activity; turning it off leaves
            // the others untouched.
            case R.id.diary_activity_none:
                if (this.diary_activity_none != null) {
                    if (((Boolean) this.diary_activity_none.getTag()).booleanValue()) {
                        this.diary_activity_none.setTag(Boolean.valueOf(false));
                        this.diary_activity_none.setBackgroundResource(R.mipmap.bu_symptom_normal);
                        this.diary_activity_none.setTextColor(getResources().getColor(R.color.main_color_666666));
                        return;
                    }
                    this.diary_activity_none.setTag(Boolean.valueOf(true));
                    this.diary_activity_none.setBackgroundResource(R.mipmap.bu_symptom_select);
                    this.diary_activity_none.setTextColor(getResources().getColor(R.color.main_color_ffffff));
                    resetActivitySelection(true);
                    return;
                }
                return;
            case R.id.diary_activity_quick_heart:
                if (this.fastheartbeat != null) {
                    if (((Boolean) this.fastheartbeat.getTag()).booleanValue()) {
                        this.fastheartbeat.setTag(Boolean.valueOf(false));
                        this.fastheartbeat.setBackgroundResource(R.mipmap.bu_symptom_normal);
                        this.fastheartbeat.setTextColor(getResources().getColor(R.color.main_color_666666));
                        return;
                    }
                    this.fastheartbeat.setTag(Boolean.valueOf(true));
                    this.fastheartbeat.setBackgroundResource(R.mipmap.bu_symptom_select);
                    this.fastheartbeat.setTextColor(getResources().getColor(R.color.main_color_ffffff));
                    resetSymptomSelection(false);
                    return;
                }
                return;
            case R.id.diary_activity_vomiting:
                if (this.vomiting != null) {
                    if (((Boolean) this.vomiting.getTag()).booleanValue()) {
                        this.vomiting.setTag(Boolean.valueOf(false));
                        this.vomiting.setBackgroundResource(R.mipmap.bu_symptom_normal);
                        this.vomiting.setTextColor(getResources().getColor(R.color.main_color_666666));
                        return;
                    }
                    this.vomiting.setTag(Boolean.valueOf(true));
                    this.vomiting.setBackgroundResource(R.mipmap.bu_symptom_select);
                    this.vomiting.setTextColor(getResources().getColor(R.color.main_color_ffffff));
                    resetSymptomSelection(false);
                    return;
                }
                return;
            case R.id.diary_activity_walk:
                if (this.walk != null) {
                    if (((Boolean) this.walk.getTag()).booleanValue()) {
                        this.walk.setTag(Boolean.valueOf(false));
                        this.walk.setBackgroundResource(R.mipmap.bu_symptom_normal);
                        this.walk.setTextColor(getResources().getColor(R.color.main_color_666666));
                        return;
                    }
                    this.walk.setTag(Boolean.valueOf(true));
                    this.walk.setBackgroundResource(R.mipmap.bu_symptom_select);
                    this.walk.setTextColor(getResources().getColor(R.color.main_color_ffffff));
                    resetActivitySelection(false);
                    return;
                }
                return;
            // Turning the "none" symptom on clears the six specific symptoms; turning it off
            // selects nothing else.
            case R.id.diary_symptom_none:
                if (this.nochanges != null) {
                    if (((Boolean) this.nochanges.getTag()).booleanValue()) {
                        this.nochanges.setTag(Boolean.valueOf(false));
                        this.nochanges.setBackgroundResource(R.mipmap.bu_symptom_normal);
                        this.nochanges.setTextColor(getResources().getColor(R.color.main_color_666666));
                        return;
                    }
                    this.nochanges.setTag(Boolean.valueOf(true));
                    this.nochanges.setBackgroundResource(R.mipmap.bu_symptom_select);
                    this.nochanges.setTextColor(getResources().getColor(R.color.main_color_ffffff));
                    resetSymptomSelection(true);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
