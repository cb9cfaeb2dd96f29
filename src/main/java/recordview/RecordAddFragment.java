/*
 * Shows a form for adding one symptom-and-activity record to the current measurement. The form has
 * a group of symptom toggles with a free-text field, a group of activity toggles with a free-text
 * field, and start and end date and time fields. onCreateView binds the views, sends clicks
 * through one shared throttled listener, and preselects the "none" item in both groups. Each
 * toggle keeps its selection as a Boolean in its view tag, which toggleOption, the deselect
 * helpers and saveEventLog all read. The completed button checks the chosen range against the
 * measurement window and the current time, then saveEventLog writes or merges a JSON text file
 * named after that range and asks ListenerManager to close the screen.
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

import logging.Logger;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.request.ReqInsertSymptomRecord;
import com.zenrenor.hcardio.esus.R;

import app.util.CommonUtils;
import app.util.FileUtils;
import esus.observers.ThrottledClickListener;
import app.storage.StoragePaths;
import app.listener.ListenerManager;

import parser.SymptomRecordData;
import model.PatientEvent;
import picker.DatePickerFragment;
import picker.DateTimeSelectListener;
import picker.TimeSelectDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordAddFragment extends Fragment implements TextView.OnEditorActionListener, View.OnTouchListener {
    /**
     * Log tag passed to every Logger call in this class.
     */
    public static final String TAG = RecordAddFragment.class.getSimpleName();
    /**
     * Set in onCreateView to the activity's application context, or to the inflater's context if
     * there is no activity. It is used for the system keyboard service, file paths, request
     * objects and ListenerManager, and is cleared in onDestroy.
     */
    public Context context = null;
    public View rootView = null;
    /**
     * Loaded once per view creation. It supplies the measurement code used in the save path and
     * request, and the start and end date-times that bound every record this screen accepts.
     */
    public MeasurementInfo measurementInfo = null;

    /**
     * Keyboard service used only by hideKeyboard. It is cleared in onDestroy after the keyboard
     * has been hidden.
     */
    public InputMethodManager inputMethodManager = null;
    /**
     * Container whose touch listener is this fragment, so any touch on it hides the keyboard.
     */
    public LinearLayout touchLayout = null;

    // Layout
    public LinearLayout recordLayout = null;

    public ImageView exitButton = null;

    // 질문 1
    public ImageView firstQuestionIcon = null;
    /**
     * Symptom toggles. symptomNoneView excludes the other six. The other six can be selected in
     * any combination, and each keeps its state as a Boolean tag.
     */
    public TextView symptomNoneView, quickHeartView, heartbeatView, dizzinessView, vomitingView, headacheView, breathingDifficultyView;
    public EditText symptomEtcInput = null;

    // 질문 3
    public ImageView thirdQuestionIcon = null;
    /**
     * Activity toggles. noneActivityView excludes the other five. The other five can be combined
     * freely, and each keeps its state as a Boolean tag.
     */
    public TextView noneActivityView, joggingView, foodView, walkView, dischargeView, hikingView;
    public EditText activityEtcInput = null;

    // 질문 4
    public ImageView fourthQuestionIcon = null;
    /**
     * Date fields hold text of the form year-MM-dd as written by dateTimeListener. Time fields
     * hold "HH:mm". The completed check and saveEventLog both rely on these text forms.
     */
    public TextView startDateView, endDateView, startTimeView, endTimeView;
    public LinearLayout completedButton = null;

    /**
     * Shows the result of the last validation: an empty string after a passing range check, or one
     * of the error strings.
     */
    public TextView statusMessageView = null;

    /**
     * Set from outside before the view is created. onCreateView reads it once to prefill both date
     * fields, and a null or empty value leaves them with the layout's text.
     */
    public String initialDate = null;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, so all
     * input arrives through public fields such as initialDate.
     */
    public RecordAddFragment() {
        // Required empty public constructor
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate()");
    }

    /**
     * Binds all views, attaches listeners, sets the initial selection and prefills the date and
     * time fields. It returns rootView, which stays null only when no inflater is given.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView()");
        // The application context is preferred because it outlives the activity. The inflater's
        // context is the fallback when the fragment is not yet attached.
        if (getActivity() != null) {
            context = getActivity().getApplicationContext();
        }

        if (inflater != null) {
            if (context == null) {
                context = inflater.getContext();
            }
            rootView = inflater.inflate(R.layout.fragment_record_add, container, false);
        }

        Logger.info(TAG, "init()");
        // Loaded before any click can reach the completed button, which treats a null result as a
        // silent no-op.
        measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);
        touchLayout = rootView.findViewById(R.id.touch);
        inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

        recordLayout = rootView.findViewById(R.id.record_layout);

        exitButton = rootView.findViewById(R.id.exit);

        firstQuestionIcon = rootView.findViewById(R.id.first_question_select);
        symptomNoneView = rootView.findViewById(R.id.diary_symptom_none);
        quickHeartView = rootView.findViewById(R.id.diary_activity_quick_heart);
        heartbeatView = rootView.findViewById(R.id.diary_activity_heartbeat);
        dizzinessView = rootView.findViewById(R.id.diary_activity_dizziness);
        vomitingView = rootView.findViewById(R.id.diary_activity_vomiting);
        headacheView = rootView.findViewById(R.id.diary_activity_headache);
        breathingDifficultyView = rootView.findViewById(R.id.diary_activity_difficulty_in_breathing);
        symptomEtcInput = rootView.findViewById(R.id.diary_symptom_etc);

        thirdQuestionIcon = rootView.findViewById(R.id.third_question_select);
        noneActivityView = rootView.findViewById(R.id.diary_activity_none);
        joggingView = rootView.findViewById(R.id.diary_activity_jogging);
        foodView = rootView.findViewById(R.id.diary_activity_food);
        walkView = rootView.findViewById(R.id.diary_activity_walk);
        dischargeView = rootView.findViewById(R.id.diary_activity_discharge);
        hikingView = rootView.findViewById(R.id.diary_activity_hiking);
        activityEtcInput = rootView.findViewById(R.id.diary_activity_etc);

        fourthQuestionIcon = rootView.findViewById(R.id.fourth_question_select);
        startDateView = rootView.findViewById(R.id.start_date);
        startTimeView = rootView.findViewById(R.id.start_time);
        endDateView = rootView.findViewById(R.id.end_date);
        endTimeView = rootView.findViewById(R.id.end_time);
        completedButton = rootView.findViewById(R.id.completed);

        statusMessageView = rootView.findViewById(R.id.status_msg);

        // Every view shares one clickListener, which dispatches on the view id. recordLayout and
        // the two free-text fields have ids with no case in onThrottledClick, so their clicks fall
        // through to the default branch and do nothing.
        ThrottledClickListener.setClickListeners(clickListener, recordLayout);
        ThrottledClickListener.setClickListeners(clickListener, exitButton);
        ThrottledClickListener.setClickListeners(clickListener, symptomNoneView);
        ThrottledClickListener.setClickListeners(clickListener, quickHeartView);
        ThrottledClickListener.setClickListeners(clickListener, heartbeatView);
        ThrottledClickListener.setClickListeners(clickListener, dizzinessView);
        ThrottledClickListener.setClickListeners(clickListener, vomitingView);
        ThrottledClickListener.setClickListeners(clickListener, headacheView);
        ThrottledClickListener.setClickListeners(clickListener, breathingDifficultyView);
        ThrottledClickListener.setClickListeners(clickListener, noneActivityView);
        ThrottledClickListener.setClickListeners(clickListener, joggingView);
        ThrottledClickListener.setClickListeners(clickListener, foodView);
        ThrottledClickListener.setClickListeners(clickListener, walkView);
        ThrottledClickListener.setClickListeners(clickListener, dischargeView);
        ThrottledClickListener.setClickListeners(clickListener, hikingView);
        ThrottledClickListener.setClickListeners(clickListener, symptomEtcInput);
        ThrottledClickListener.setClickListeners(clickListener, activityEtcInput);
        ThrottledClickListener.setClickListeners(clickListener, startDateView);
        ThrottledClickListener.setClickListeners(clickListener, endDateView);
        ThrottledClickListener.setClickListeners(clickListener, startTimeView);
        ThrottledClickListener.setClickListeners(clickListener, endTimeView);
        ThrottledClickListener.setClickListeners(clickListener, completedButton);

        // IME_ACTION_DONE makes the keyboard's action key report DONE, which onEditorAction turns
        // into hiding the keyboard.
        symptomEtcInput.setOnEditorActionListener(this);
        activityEtcInput.setOnEditorActionListener(this);
        symptomEtcInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        activityEtcInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Tags are set before any click can arrive because toggleOption and saveEventLog unbox
        // getTag() as a boolean. symptomNoneView gets its tag further down, when it is
        // preselected.
        quickHeartView.setTag(false);
        heartbeatView.setTag(false);
        dizzinessView.setTag(false);
        vomitingView.setTag(false);
        headacheView.setTag(false);
        breathingDifficultyView.setTag(false);

        noneActivityView.setTag(false);
        joggingView.setTag(false);
        foodView.setTag(false);
        walkView.setTag(false);
        dischargeView.setTag(false);
        hikingView.setTag(false);

        // Starts with "none" selected in both groups. Calling the deselect helpers with true also
        // clears every specific item, so the form opens with none of them selected.
        noneActivityView.setTag(true);
        noneActivityView.setBackgroundResource(R.mipmap.bu_symptom_select);
        noneActivityView.setTextColor(getResources().getColor(R.color.main_color_ffffff));
        deselectActivityItems(true);
        symptomNoneView.setTag(true);
        symptomNoneView.setBackgroundResource(R.mipmap.bu_symptom_select);
        symptomNoneView.setTextColor(getResources().getColor(R.color.main_color_ffffff));
        deselectSymptomItems(true);

        // Both date fields start from initialDate, while both times start at the current clock
        // minute. The first submit therefore checks a zero-length range at the moment the screen
        // opened.
        if( initialDate != null && !initialDate.isEmpty() ) {
            startDateView.setText(initialDate);
        }
        String startTime;
        try {
            // Formats the current time as "HH:mm", for example "09:05". That is the form
            // showTimePicker slices and the completed check extends with ":00". If formatting
            // throws, the field is set to null text.
            startTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
            startTime = null;
        }
        startTimeView.setText(startTime);
        if( initialDate != null && !initialDate.isEmpty() ) {
            endDateView.setText(initialDate);
        }
        String endTime = null;
        try {
            endTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        endTimeView.setText(endTime);

        // All four fields use the same grey as the time picker callbacks set after a choice.
        startDateView.setTextColor(this.getResources().getColor(R.color.main_color_666666));
        startTimeView.setTextColor(this.getResources().getColor(R.color.main_color_666666));
        endDateView.setTextColor(this.getResources().getColor(R.color.main_color_666666));
        endTimeView.setTextColor(this.getResources().getColor(R.color.main_color_666666));

        touchLayout.setOnTouchListener(this);

        return rootView;
    }

    /**
     * hideKeyboard runs first because it needs inputMethodManager and both edit fields. Once the
     * clearing below has run, it would find nulls and do nothing. All view and context references
     * are then dropped before super.onDestroy().
     */
    @Override
    public final void onDestroy() {
        Logger.debug(TAG, "onDestroy()");

        Logger.debug(TAG, "deInit()");
        hideKeyboard();

        initialDate = null;
        touchLayout = null;
        inputMethodManager = null;
        recordLayout = null;
        exitButton = null;
        firstQuestionIcon = null;
        quickHeartView = null;
        heartbeatView = null;
        dizzinessView = null;
        vomitingView = null;
        headacheView = null;
        breathingDifficultyView = null;
        symptomEtcInput = null;
        noneActivityView = null;
        joggingView = null;
        thirdQuestionIcon = null;
        foodView = null;
        walkView = null;
        dischargeView = null;
        hikingView = null;
        activityEtcInput = null;
        symptomNoneView = null;
        fourthQuestionIcon = null;
        startDateView = null;
        startTimeView = null;
        endDateView = null;
        endTimeView = null;
        completedButton = null;
        statusMessageView = null;
        context = null;
        rootView = null;
        System.gc();

        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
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
    public final void onStop() {
        super.onStop();
    }

    /**
     * Requests a garbage collection before passing the low-memory call to the superclass.
     */
    @Override
    public final void onLowMemory() {
        Logger.debug(TAG, "onLowMemory()");
        System.gc();
        super.onLowMemory();
    }

    /**
     * Flips the selection of the toggle whose id is given. It swaps the tag, the background image
     * and the text color together, so the three always agree. Selecting a specific item clears its
     * group's "none" item through deselectXItems(false). Selecting "none" clears every specific
     * item in its group through deselectXItems(true). Deselecting touches only that one view. For
     * example, with headache selected, a tap on the symptom "none" item selects "none" and
     * deselects headache. A null view or an unknown id leaves everything unchanged.
     */
    public static void toggleOption(RecordAddFragment fragment, int id) {
        switch(id) {
            case R.id.diary_symptom_none:
                if( fragment.symptomNoneView != null ) {
                    // The tag is unboxed here, so the view must have had its Boolean tag set in
                    // onCreateView before any click.
                    if( (boolean) fragment.symptomNoneView.getTag() ) {
                        fragment.symptomNoneView.setTag(false);
                        fragment.symptomNoneView.setBackgroundResource(R.mipmap.bu_symptom_normal);
                        fragment.symptomNoneView.setTextColor(fragment.getResources().getColor(R.color.main_color_666666));
                    } else {
                        fragment.symptomNoneView.setTag(true);
                        fragment.symptomNoneView.setBackgroundResource(R.mipmap.bu_symptom_select);
                        fragment.symptomNoneView.setTextColor(fragment.getResources().getColor(R.color.main_color_ffffff));
                        // Only the select branch enforces exclusivity. Deselecting "none" leaves
                        // the specific items as they were, so the group can end up with nothing
                        // selected.
                        fragment.deselectSymptomItems(true);
                    }
                }
                break;
            case R.id.diary_activity_quick_heart:
                if( fragment.quickHeartView != null ) {
                    if( (boolean) fragment.quickHeartView.getTag() ) {
                        fragment.quickHeartView.setTag(false);
                        fragment.quickHeartView.setBackgroundResource(R.mipmap.bu_symptom_normal);
                        fragment.quickHeartView.setTextColor(fragment.getResources().getColor(R.color.main_color_666666));
                    } else {
                        fragment.quickHeartView.setTag(true);
                        fragment.quickHeartView.setBackgroundResource(R.mipmap.bu_symptom_select);
                        fragment.quickHeartView.setTextColor(fragment.getResources().getColor(R.color.main_color_ffffff));
                        // Picking any specific symptom clears only the symptom "none" item. Other
                        // specific symptoms that are already selected stay selected.
                        fragment.deselectSymptomItems(false);
                    }
                }
                break;
            case R.id.diary_activity_heartbeat:
                if( fragment.heartbeatView != null ) {
                    if( (boolean) fragment.heartbeatView.getTag() ) {
                        fragment.heartbeatView.setTag(false);
                        fragment.heartbeatView.setBackgroundResource(R.mipmap.bu_symptom_normal);
                        fragment.heartbeatView.setTextColor(fragment.getResources().getColor(R.color.main_color_666666));
                    } else {
                        fragment.heartbeatView.setTag(true);
                        fragment.heartbeatView.setBackgroundResource(R.mipmap.bu_symptom_select);
                        fragment.heartbeatView.setTextColor(fragment.getResources().getColor(R.color.main_color_ffffff));
                        fragment.deselectSymptomItems(false);
                    }
                }
                break;
            case R.id.diary_activity_dizziness:
                if( fragment.dizzinessView != null ) {
                    if( (boolean) fragment.dizzinessView.getTag() ) {
                        fragment.dizzinessView.setTag(false);
                        fragment.dizzinessView.setBackgroundResource(R.mipmap.bu_symptom_normal);
                        fragment.dizzinessView.setTextColor(fragment.getResources().getColor(R.color.main_color_666666));
                    } else {
                        fragment.dizzinessView.setTag(true);
                        fragment.dizzinessView.setBackgroundResource(R.mipmap.bu_symptom_select);
                        fragment.dizzinessView.setTextColor(fragment.getResources().getColor(R.color.main_color_ffffff));
                        fragment.deselectSymptomItems(false);
                    }
                }
                break;
            case R.id.diary_activity_vomiting:
                if( fragment.vomitingView != null ) {
                    if( (boolean) fragment.vomitingView.getTag() ) {
                        fragment.vomitingView.setTag(false);
                        fragment.vomitingView.setBackgroundResource(R.mipmap.bu_symptom_normal);
                        fragment.vomitingView.setTextColor(fragment.getResources().getColor(R.color.main_color_666666));
                    } else {
                        fragment.vomitingView.setTag(true);
                        fragment.vomitingView.setBackgroundResource(R.mipmap.bu_symptom_select);
                        fragment.vomitingView.setTextColor(fragment.getResources().getColor(R.color.main_color_ffffff));
                        fragment.deselectSymptomItems(false);
                    }
                }
                break;
            case R.id.diary_activity_headache:
                if( fragment.headacheView != null ) {
                    if( (boolean) fragment.headacheView.getTag() ) {
                        fragment.headacheView.setTag(false);
                        fragment.headacheView.setBackgroundResource(R.mipmap.bu_symptom_normal);
                        fragment.headacheView.setTextColor(fragment.getResources().getColor(R.color.main_color_666666));
                    } else {
                        fragment.headacheView.setTag(true);
                        fragment.headacheView.setBackgroundResource(R.mipmap.bu_symptom_select);
                        fragment.headacheView.setTextColor(fragment.getResources().getColor(R.color.main_color_ffffff));
                        fragment.deselectSymptomItems(false);
                    }
                }
                break;
            case R.id.diary_activity_difficulty_in_breathing:
                if( fragment.breathingDifficultyView != null ) {
                    if( (boolean) fragment.breathingDifficultyView.getTag() ) {
                        fragment.breathingDifficultyView.setTag(false);
                        fragment.breathingDifficultyView.setBackgroundResource(R.mipmap.bu_symptom_normal);
                        fragment.breathingDifficultyView.setTextColor(fragment.getResources().getColor(R.color.main_color_666666));
                    } else {
                        fragment.breathingDifficultyView.setTag(true);
                        fragment.breathingDifficultyView.setBackgroundResource(R.mipmap.bu_symptom_select);
                        fragment.breathingDifficultyView.setTextColor(fragment.getResources().getColor(R.color.main_color_ffffff));
                        fragment.deselectSymptomItems(false);
                    }
                }
                break;
            case R.id.diary_activity_none:
                if( fragment.noneActivityView != null ) {
                    if( (boolean) fragment.noneActivityView.getTag() ) {
                        fragment.noneActivityView.setTag(false);
                        fragment.noneActivityView.setBackgroundResource(R.mipmap.bu_symptom_normal);
                        fragment.noneActivityView.setTextColor(fragment.getResources().getColor(R.color.main_color_666666));
                    } else {
                        fragment.noneActivityView.setTag(true);
                        fragment.noneActivityView.setBackgroundResource(R.mipmap.bu_symptom_select);
                        fragment.noneActivityView.setTextColor(fragment.getResources().getColor(R.color.main_color_ffffff));
                        // Same exclusivity rule for the activity group: choosing "none" clears
                        // jogging, hiking, walk, food and discharge.
                        fragment.deselectActivityItems(true);
                    }
                }
                break;
            case R.id.diary_activity_jogging:
                if( fragment.joggingView != null ) {
                    if( (boolean) fragment.joggingView.getTag() ) {
                        fragment.joggingView.setTag(false);
                        fragment.joggingView.setBackgroundResource(R.mipmap.bu_symptom_normal);
                        fragment.joggingView.setTextColor(fragment.getResources().getColor(R.color.main_color_666666));
                    } else {
                        fragment.joggingView.setTag(true);
                        fragment.joggingView.setBackgroundResource(R.mipmap.bu_symptom_select);
                        fragment.joggingView.setTextColor(fragment.getResources().getColor(R.color.main_color_ffffff));
                        fragment.deselectActivityItems(false);
                    }
                }
                break;
            case R.id.diary_activity_food:
                if( fragment.foodView != null ) {
                    if( (boolean) fragment.foodView.getTag() ) {
                        fragment.foodView.setTag(false);
                        fragment.foodView.setBackgroundResource(R.mipmap.bu_symptom_normal);
                        fragment.foodView.setTextColor(fragment.getResources().getColor(R.color.main_color_666666));
                    } else {
                        fragment.foodView.setTag(true);
                        fragment.foodView.setBackgroundResource(R.mipmap.bu_symptom_select);
                        fragment.foodView.setTextColor(fragment.getResources().getColor(R.color.main_color_ffffff));
                        fragment.deselectActivityItems(false);
                    }
                }
                break;
            case R.id.diary_activity_walk:
                if( fragment.walkView != null ) {
                    if( (boolean) fragment.walkView.getTag() ) {
                        fragment.walkView.setTag(false);
                        fragment.walkView.setBackgroundResource(R.mipmap.bu_symptom_normal);
                        fragment.walkView.setTextColor(fragment.getResources().getColor(R.color.main_color_666666));
                    } else {
                        fragment.walkView.setTag(true);
                        fragment.walkView.setBackgroundResource(R.mipmap.bu_symptom_select);
                        fragment.walkView.setTextColor(fragment.getResources().getColor(R.color.main_color_ffffff));
                        fragment.deselectActivityItems(false);
                    }
                }
                break;
            case R.id.diary_activity_discharge:
                if( fragment.dischargeView != null ) {
                    if( (boolean) fragment.dischargeView.getTag() ) {
                        fragment.dischargeView.setTag(false);
                        fragment.dischargeView.setBackgroundResource(R.mipmap.bu_symptom_normal);
                        fragment.dischargeView.setTextColor(fragment.getResources().getColor(R.color.main_color_666666));
                    } else {
                        fragment.dischargeView.setTag(true);
                        fragment.dischargeView.setBackgroundResource(R.mipmap.bu_symptom_select);
                        fragment.dischargeView.setTextColor(fragment.getResources().getColor(R.color.main_color_ffffff));
                        fragment.deselectActivityItems(false);
                    }
                }
                break;
            case R.id.diary_activity_hiking:
                if( fragment.hikingView != null ) {
                    if( (boolean) fragment.hikingView.getTag() ) {
                        fragment.hikingView.setTag(false);
                        fragment.hikingView.setBackgroundResource(R.mipmap.bu_symptom_normal);
                        fragment.hikingView.setTextColor(fragment.getResources().getColor(R.color.main_color_666666));
                    } else {
                        fragment.hikingView.setTag(true);
                        fragment.hikingView.setBackgroundResource(R.mipmap.bu_symptom_select);
                        fragment.hikingView.setTextColor(fragment.getResources().getColor(R.color.main_color_ffffff));
                        fragment.deselectActivityItems(false);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Highlights the icon of the question group the user last touched. Step 1 is the symptom
     * group, step 2 the activity group and step 3 the date and time group. Any other step value
     * changes no icon. Null icons are skipped one by one, so the method does no harm after
     * onDestroy.
     */
    public static void updateStepIcons(RecordAddFragment fragment, int step) {
        switch (step) {
            case 1:
                if( fragment.firstQuestionIcon != null ) {
                    fragment.firstQuestionIcon.setImageResource(R.mipmap.num_select);
                }
                if( fragment.thirdQuestionIcon != null ) {
                    fragment.thirdQuestionIcon.setImageResource(R.mipmap.num_normal);
                }
                if( fragment.fourthQuestionIcon != null ) {
                    fragment.fourthQuestionIcon.setImageResource(R.mipmap.num_normal);
                }
                break;
            case 2:
                if( fragment.firstQuestionIcon != null ) {
                    fragment.firstQuestionIcon.setImageResource(R.mipmap.num_normal);
                }
                if( fragment.thirdQuestionIcon != null ) {
                    fragment.thirdQuestionIcon.setImageResource(R.mipmap.num_select);
                }
                if( fragment.fourthQuestionIcon != null ) {
                    fragment.fourthQuestionIcon.setImageResource(R.mipmap.num_normal);
                }
                break;
            case 3:
                if( fragment.firstQuestionIcon != null ) {
                    fragment.firstQuestionIcon.setImageResource(R.mipmap.num_normal);
                }
                if( fragment.thirdQuestionIcon != null ) {
                    fragment.thirdQuestionIcon.setImageResource(R.mipmap.num_normal);
                }
                if( fragment.fourthQuestionIcon != null ) {
                    fragment.fourthQuestionIcon.setImageResource(R.mipmap.num_select);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the keyboard through each free-text field's window token. It does nothing once
     * inputMethodManager has been cleared, and skips any field that is already null.
     */
    public final void hideKeyboard() {
        if( inputMethodManager != null ) {
            if (activityEtcInput != null) {
                inputMethodManager.hideSoftInputFromWindow(activityEtcInput.getWindowToken(), 0);
            }
            if (symptomEtcInput != null) {
                inputMethodManager.hideSoftInputFromWindow(symptomEtcInput.getWindowToken(), 0);
            }
        }
    }

    /**
     * The picker's defaults are read from the current "HH:mm" text: "09:45" yields the substrings
     * "09" and "45". An hour and a minute of 0 or more are handed to the picker. The
     * text needs at least three characters, because only NumberFormatException is caught here.
     */
    public static void showTimePicker(RecordAddFragment fragment, boolean isStartDateTime) {
        // -1 marks "not parsed". The picker's own hour and minute are overwritten only when the
        // parsed value is 0 or more.
        int defaultHour = -1;
        int defaultMin = -1;
        TimeSelectDialog timePicker = new TimeSelectDialog();
        // The picker reports back through the shared dateTimeListener, whose
        // onStart/EndTimeSelected rewrite the field as "HH:mm". isStartTime selects which of the
        // two callbacks is used.
        timePicker.listener = fragment.dateTimeListener;
        timePicker.isStartTime = isStartDateTime;
        if( isStartDateTime ) {
            if( fragment.startTimeView != null ) {
                try {
                    // For "09:45", substring(0, 2) gives "09" and substring(3) gives "45",
                    // skipping the colon at index 2. The text must keep exactly this layout for
                    // the slicing to land on the hour and the minute.
                    defaultHour = Integer.parseInt(CommonUtils.extractHour(fragment.startTimeView.getText().toString().substring(0, 2)));
                    if( defaultHour >= 0 ) {
                        timePicker.hour = defaultHour;
                    }
                    defaultMin = Integer.parseInt(CommonUtils.extractMinute(fragment.startTimeView.getText().toString().substring(3)));
                    if( defaultMin >= 0 ) {
                        timePicker.minute = defaultMin;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if( fragment.endTimeView != null ) {
                try {
                    defaultHour = Integer.parseInt(CommonUtils.extractHour(fragment.endTimeView.getText().toString().substring(0, 2)));
                    if( defaultHour >= 0 ) {
                        timePicker.hour = defaultHour;
                    }
                    defaultMin = Integer.parseInt(CommonUtils.extractMinute(fragment.endTimeView.getText().toString().substring(3)));
                    if( defaultMin >= 0 ) {
                        timePicker.minute = defaultMin;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // The picker is shown on the parent fragment manager under the tag "TimePicker", so it is
        // attached outside this fragment's own child manager.
        timePicker.show(fragment.getParentFragmentManager(), "TimePicker");
    }

    /**
     * Clears part of the activity group. With isNone true it clears every specific activity
     * because "none" was just chosen. With false it clears only the "none" item because a specific
     * activity was just chosen. Each cleared view gets a false tag, the normal background and grey
     * text, and null views are skipped.
     */
    public final void deselectActivityItems(boolean isNone) {
        if( isNone ) {
            if( joggingView != null ) {
                joggingView.setTag(false);
                joggingView.setBackgroundResource(R.mipmap.bu_symptom_normal);
                joggingView.setTextColor(this.getResources().getColor(R.color.main_color_666666));
            }
            if( hikingView != null ) {
                hikingView.setTag(false);
                hikingView.setBackgroundResource(R.mipmap.bu_symptom_normal);
                hikingView.setTextColor(this.getResources().getColor(R.color.main_color_666666));
            }
            if( walkView != null ) {
                walkView.setTag(false);
                walkView.setBackgroundResource(R.mipmap.bu_symptom_normal);
                walkView.setTextColor(this.getResources().getColor(R.color.main_color_666666));
            }
            if( foodView != null ) {
                foodView.setTag(false);
                foodView.setBackgroundResource(R.mipmap.bu_symptom_normal);
                foodView.setTextColor(this.getResources().getColor(R.color.main_color_666666));
            }
            if( dischargeView != null ) {
                dischargeView.setTag(false);
                dischargeView.setBackgroundResource(R.mipmap.bu_symptom_normal);
                dischargeView.setTextColor(this.getResources().getColor(R.color.main_color_666666));
            }
        } else {
            if( noneActivityView != null ) {
                noneActivityView.setTag(false);
                noneActivityView.setBackgroundResource(R.mipmap.bu_symptom_normal);
                noneActivityView.setTextColor(this.getResources().getColor(R.color.main_color_666666));
            }
        }
    }

    /**
     * Symptom counterpart of deselectActivityItems. true clears all six specific symptoms, and
     * false clears only symptomNoneView, with the same tag, background and color reset.
     */
    public final void deselectSymptomItems(boolean isNone) {
        if( isNone ) {
            if( quickHeartView != null ) {
                quickHeartView.setTag(false);
                quickHeartView.setBackgroundResource(R.mipmap.bu_symptom_normal);
                quickHeartView.setTextColor(this.getResources().getColor(R.color.main_color_666666));
            }
            if( heartbeatView != null ) {
                heartbeatView.setTag(false);
                heartbeatView.setBackgroundResource(R.mipmap.bu_symptom_normal);
                heartbeatView.setTextColor(this.getResources().getColor(R.color.main_color_666666));
            }
            if( dizzinessView != null ) {
                dizzinessView.setTag(false);
                dizzinessView.setBackgroundResource(R.mipmap.bu_symptom_normal);
                dizzinessView.setTextColor(this.getResources().getColor(R.color.main_color_666666));
            }
            if( vomitingView != null ) {
                vomitingView.setTag(false);
                vomitingView.setBackgroundResource(R.mipmap.bu_symptom_normal);
                vomitingView.setTextColor(this.getResources().getColor(R.color.main_color_666666));
            }
            if( headacheView != null ) {
                headacheView.setTag(false);
                headacheView.setBackgroundResource(R.mipmap.bu_symptom_normal);
                headacheView.setTextColor(this.getResources().getColor(R.color.main_color_666666));
            }
            if( breathingDifficultyView != null ) {
                breathingDifficultyView.setTag(false);
                breathingDifficultyView.setBackgroundResource(R.mipmap.bu_symptom_normal);
                breathingDifficultyView.setTextColor(this.getResources().getColor(R.color.main_color_666666));
            }
        } else {
            if( symptomNoneView != null ) {
                symptomNoneView.setTag(false);
                symptomNoneView.setBackgroundResource(R.mipmap.bu_symptom_normal);
                symptomNoneView.setTextColor(this.getResources().getColor(R.color.main_color_666666));
            }
        }
    }

    /**
     * Receives picker results and writes them back as zero-padded text. Month 3 and day 7 become
     * year + "-03-07", and hour 9 with minute 5 becomes "09:05". The padding keeps the fixed
     * positions that showTimePicker slices and the completed check parses. Each callback skips its
     * view when it is already null.
     */
    public DateTimeSelectListener dateTimeListener = new DateTimeSelectListener() {
        @Override
        public final void onStartDateSelected(int year, int month, int day) {
            String _month = String.valueOf(month);
            // Only values below 10 get a leading zero. Larger values are written as they are, so
            // month 12 stays "12".
            if( month < 10 ) {
                _month = "0" + String.valueOf(month);
            }
            String _day = String.valueOf(day);
            if( day < 10 ) {
                _day = "0" + String.valueOf(day);
            }

            if( startDateView != null ) {
                startDateView.setText(year+"-"+_month + "-" + _day);
                startDateView.setTextColor(RecordAddFragment.this.getResources().getColor(R.color.main_color_666666));
            }
        }

        @Override
        public final void onEndDateSelected(int year, int month, int day) {
            String _month = String.valueOf(month);
            if( month < 10 ) {
                _month = "0" + String.valueOf(month);
            }
            String _day = String.valueOf(day);
            if( day < 10 ) {
                _day = "0" + String.valueOf(day);
            }

            if( endDateView != null ) {
                endDateView.setText(year+"-"+_month + "-" + _day);
                endDateView.setTextColor(RecordAddFragment.this.getResources().getColor(R.color.main_color_666666));
            }
        }

        @Override
        public final void onStartTimeSelected(int hour, int min) {
            String _hour = String.valueOf(hour);
            // The two-digit hour is what puts the colon at index 2, which showTimePicker's
            // substring calls depend on.
            if( hour < 10 ) {
                _hour = "0" + String.valueOf(hour);
            }
            String _min = String.valueOf(min);
            if( min < 10 ) {
                _min = "0" + String.valueOf(min);
            }

            if( startTimeView != null ) {
                startTimeView.setText(_hour +":"+_min);
                startTimeView.setTextColor(RecordAddFragment.this.getResources().getColor(R.color.main_color_666666));
            }
        }

        @Override
        public final void onEndTimeSelected(int hour, int min) {
            String _hour = String.valueOf(hour);
            if( hour < 10 ) {
                _hour = "0" + String.valueOf(hour);
            }
            String _min = String.valueOf(min);
            if( min < 10 ) {
                _min = "0" + String.valueOf(min);
            }

            if( endTimeView != null ) {
                endTimeView.setText(_hour +":"+_min);
                endTimeView.setTextColor(RecordAddFragment.this.getResources().getColor(R.color.main_color_666666));
            }
        }
    };

    /**
     * Single click handler for every bound view. ThrottledClickListener receives 250L and calls
     * onThrottledClick, which dispatches on the clicked view's id. Each question group first
     * updates the step icons, then toggles an option or opens a picker.
     */
    public ThrottledClickListener clickListener = new ThrottledClickListener(250L) {
        @Override
        public final void onThrottledClick(View v) {
            switch(v.getId()) {
                case R.id.exit:
                    // Closing is left to whoever listens on ListenerManager. The fragment does not
                    // remove itself.
                    ListenerManager.getInstance(context).notifyOnChildFragmentFinishListeners(); // back
                    break;
                case R.id.diary_symptom_none:
                case R.id.diary_activity_quick_heart:
                case R.id.diary_activity_heartbeat:
                case R.id.diary_activity_dizziness:
                case R.id.diary_activity_vomiting:
                case R.id.diary_activity_headache:
                case R.id.diary_activity_difficulty_in_breathing:
                    // The icon changes before the toggle, so the highlighted question follows the
                    // latest tap even when the tap deselects an item.
                    updateStepIcons(RecordAddFragment.this, 1);
                    toggleOption(RecordAddFragment.this, v.getId());
                    break;
                case R.id.diary_activity_none:
                case R.id.diary_activity_jogging:
                case R.id.diary_activity_food:
                case R.id.diary_activity_walk:
                case R.id.diary_activity_discharge:
                case R.id.diary_activity_hiking:
                    updateStepIcons(RecordAddFragment.this, 2);
                    toggleOption(RecordAddFragment.this, v.getId());
                    break;
                case R.id.start_date:
                    updateStepIcons(RecordAddFragment.this, 3);
                    showDatePicker(true);
                    break;
                case R.id.start_time:
                    updateStepIcons(RecordAddFragment.this, 3);
                    showTimePicker(RecordAddFragment.this, true);
                    break;
                case R.id.end_date:
                    updateStepIcons(RecordAddFragment.this, 3);
                    showDatePicker(false);
                    break;
                case R.id.end_time:
                    updateStepIcons(RecordAddFragment.this, 3);
                    showTimePicker(RecordAddFragment.this, false);
                    break;
                case R.id.completed:
                    boolean isDateTimeValid = true;
                    // A missing measurement or a cleared date or time view skips both the checks
                    // and the save without showing any message.
                    if( measurementInfo == null || startDateView == null || endDateView == null || startTimeView == null || endTimeView == null ) {
                        isDateTimeValid = false;
                    }
                    if( isDateTimeValid ) {
                        if (statusMessageView != null) {
                            // Clears the previous error before re-checking, so a stale message
                            // does not stay on screen after the range passes.
                            statusMessageView.setText("");
                        }
                        long currentTimeMillis = CommonUtils.currentMillis();
                        // Seconds are fixed at ":00", so "14:07" is compared as "14:07:00". The
                        // time text must keep the "HH:mm" form that the initial formatting and
                        // onStartTimeSelected/onEndTimeSelected write.
                        long startDateTimeMillis = CommonUtils.parseDateMillis(startDateView.getText().toString()+" "+startTimeView.getText().toString()+":00");
                        long endDateTimeMillis = CommonUtils.parseDateMillis(endDateView.getText().toString()+" "+endTimeView.getText().toString()+":00");
                        // The measurement's own start and end strings bound the allowed window.
                        // Each range check below compares against these and against the current
                        // time.
                        long measureStartDateTimeMillis = CommonUtils.parseDateMillis(measurementInfo.getStartDateTime());
                        long measureEndDateTimeMillis = CommonUtils.parseDateMillis(measurementInfo.getEndDateTime());
                        // The checks run in a fixed order and only the first failure sets its
                        // message. For example, start 15:00 and end 14:00 show message 02 even if
                        // both times also lie in the future. A range passes only when start is not
                        // after end, both ends lie inside the measurement window, and neither lies
                        // after now.
                        if (startDateTimeMillis > endDateTimeMillis) {
                            isDateTimeValid = false;
                            if (statusMessageView != null) {
                                statusMessageView.setText(getResources().getString(R.string.record_add_modify_error_msg_02));
                            }
                        } else if (startDateTimeMillis < measureStartDateTimeMillis) {
                            isDateTimeValid = false;
                            if (statusMessageView != null) {
                                statusMessageView.setText(getResources().getString(R.string.record_add_modify_error_msg_03));
                            }
                        } else if (endDateTimeMillis < measureStartDateTimeMillis) {
                            isDateTimeValid = false;
                            if (statusMessageView != null) {
                                statusMessageView.setText(getResources().getString(R.string.record_add_modify_error_msg_04));
                            }
                        } else if (startDateTimeMillis > measureEndDateTimeMillis) {
                            isDateTimeValid = false;
                            if (statusMessageView != null) {
                                statusMessageView.setText(getResources().getString(R.string.record_add_modify_error_msg_05));
                            }
                        } else if (endDateTimeMillis > measureEndDateTimeMillis) {
                            isDateTimeValid = false;
                            if (statusMessageView != null) {
                                statusMessageView.setText(getResources().getString(R.string.record_add_modify_error_msg_06));
                            }
                        } else if (startDateTimeMillis > currentTimeMillis) {
                            isDateTimeValid = false;
                            if (statusMessageView != null) {
                                statusMessageView.setText(getResources().getString(R.string.record_add_modify_error_msg_07));
                            }
                        } else if (endDateTimeMillis > currentTimeMillis) {
                            isDateTimeValid = false;
                            if (statusMessageView != null) {
                                statusMessageView.setText(getResources().getString(R.string.record_add_modify_error_msg_08));
                            }
                        }
                    }
                    // Saving happens only when every check passed. saveEventLog then performs its
                    // own emptiness check on the selections.
                    if( isDateTimeValid ) {
                        saveEventLog();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if( v.getId() == R.id.diary_activity_etc ) {
            if( actionId == EditorInfo.IME_ACTION_DONE ) {
                hideKeyboard();
                return true;
            }
        } else if( v.getId() == R.id.diary_symptom_etc ) {
            if( actionId == EditorInfo.IME_ACTION_DONE ) {
                hideKeyboard();
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        hideKeyboard();
        return false;
    }

    /**
     * Opens the date picker on the parent fragment manager with the shared dateTimeListener.
     * Unlike showTimePicker, it passes no default from the current field text. isStartDateTime
     * decides which of the two date callbacks fires.
     */
    private void showDatePicker(boolean isStartDateTime){
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.listener = dateTimeListener;
        datePickerFragment.isStartDateTime = isStartDateTime;
        datePickerFragment.show(getParentFragmentManager(), "DatePicker");
    }

    /**
     * Collects the chosen symptoms and activities as display texts and stores them in a JSON text
     * file keyed by the time range. If a file already exists for that range, the new items are
     * merged into it. It then signals ListenerManager to close the screen. With nothing chosen it
     * only shows message 01. The "none" toggles are never added to a list, so a form with only
     * "none" selected counts as empty.
     */
    private void saveEventLog(){
        ArrayList<String> symptomList = new ArrayList<>();
        // Non-empty free text goes in first as one whole entry, followed by the checked items in a
        // fixed order. A list built from free text "cough" plus heartbeat and headache keeps that
        // order.
        if( symptomEtcInput != null && symptomEtcInput.getText().toString() != null && !symptomEtcInput.getText().toString().isEmpty() ) {
            symptomList.add( symptomEtcInput.getText().toString() );
        }
        if( quickHeartView != null && (boolean) quickHeartView.getTag() ) {
            symptomList.add(quickHeartView.getText().toString());
        }
        if( heartbeatView != null && (boolean) heartbeatView.getTag() ) {
            symptomList.add(heartbeatView.getText().toString());
        }
        if( dizzinessView != null && (boolean) dizzinessView.getTag() ) {
            symptomList.add(dizzinessView.getText().toString());
        }
        if( vomitingView != null && (boolean) vomitingView.getTag() ) {
            symptomList.add(vomitingView.getText().toString());
        }
        if( headacheView != null && (boolean) headacheView.getTag() ) {
            symptomList.add(headacheView.getText().toString());
        }
        if( breathingDifficultyView != null && (boolean) breathingDifficultyView.getTag() ) {
            symptomList.add(breathingDifficultyView.getText().toString());
        }

        ArrayList<String> activityList = new ArrayList<>();
        if( activityEtcInput != null && activityEtcInput.getText().toString() != null && !activityEtcInput.getText().toString().isEmpty() ) {
            activityList.add( activityEtcInput.getText().toString() );
        }
        if( joggingView != null && (boolean) joggingView.getTag() ) {
            activityList.add(joggingView.getText().toString());
        }
        if( foodView != null && (boolean) foodView.getTag() ) {
            activityList.add(foodView.getText().toString());
        }
        if( walkView != null && (boolean) walkView.getTag() ) {
            activityList.add(walkView.getText().toString());
        }
        if( dischargeView != null && (boolean) dischargeView.getTag() ) {
            activityList.add(dischargeView.getText().toString());
        }
        if( hikingView != null && (boolean) hikingView.getTag() ) {
            activityList.add(hikingView.getText().toString());
        }

        // At least one of the two lists must be non-empty. One symptom with no activity, or the
        // other way round, is enough to save.
        if (!symptomList.isEmpty() || !activityList.isEmpty()) {
            // The view texts carry no seconds. ":00" is appended below for both the file name and
            // the request fields.
            String startDateTime = startDateView.getText() + " " + startTimeView.getText();
            String endDateTime = endDateView.getText() + " " + endTimeView.getText();
            // 파일 경로에서 ':' 문자 제거
            String saveFilePath = (StoragePaths.getSymptomRecordPath(context, measurementInfo.getMeasurementCode()) + "/" + startDateTime + ":00_" + endDateTime + ":00.txt").replaceAll(":", "");

            try {
                SymptomRecordData data;
                ReqInsertSymptomRecord requestParam;
                String fileText = null;
                PatientEvent patientEventLog = null;
                // An existing file is read, parsed and merged. It is rewritten only when it has
                // text and its parsed patientEvent is present. An empty file or a record without a
                // patientEvent leaves the file as it is and writes nothing.
                if (FileUtils.exists(saveFilePath)) {
                    fileText = FileUtils.readText(saveFilePath);
                    if (fileText != null && !fileText.isEmpty()) {
                        data = new SymptomRecordData(new JSONObject(fileText));
                        patientEventLog = data.patientEvent;
                        if (patientEventLog != null) {
                            // part 1) 새로 입력한 항목 중 기존 파일에 이미 있는 항목은 새 목록에서 제외
                            for (Iterator<String> i = symptomList.iterator(); i.hasNext(); ) {
                                String newItem = i.next();
                                for (int j=0; j<patientEventLog.symptomList.size(); j++) {
                                    String item = patientEventLog.symptomList.get(j);
                                    if (item.equals(newItem)) {
                                        i.remove();
                                        break;
                                    }
                                }
                            }
                            for (Iterator<String> i = activityList.iterator(); i.hasNext(); ) {
                                String newItem = i.next();
                                for (int j=0; j<patientEventLog.activityList.size(); j++) {
                                    String item = patientEventLog.activityList.get(j);
                                    if (item.equals(newItem)) {
                                        i.remove();
                                        break;
                                    }
                                }
                            }

                            // part 2) 기존 항목에 새 항목을 더해 저장
                            patientEventLog.symptomList.addAll(symptomList);
                            patientEventLog.activityList.addAll(activityList);
                            requestParam = new ReqInsertSymptomRecord(context);
                            requestParam.setMeasurementCode(measurementInfo.getMeasurementCode());
                            requestParam.setSymptomList(patientEventLog.symptomList);
                            requestParam.setActivityList(patientEventLog.activityList);
                            requestParam.setStartDateTime(startDateTime + ":00");
                            requestParam.setEndDateTime(endDateTime + ":00");
                            // The merged lists come from the parsed record, and the file is
                            // overwritten with the full merged request, not appended to.
                            FileUtils.writeText(saveFilePath, ReqInsertSymptomRecord.toJson(requestParam));
                        }
                    }
                } else {
                    // No file yet for this range, so the new lists are written as they are,
                    // through the same request type and toJson call as the merge branch.
                    requestParam = new ReqInsertSymptomRecord(context);
                    requestParam.setMeasurementCode(measurementInfo.getMeasurementCode());
                    requestParam.setSymptomList(symptomList);
                    requestParam.setActivityList(activityList);
                    requestParam.setStartDateTime(startDateTime + ":00");
                    requestParam.setEndDateTime(endDateTime + ":00");
                    FileUtils.writeText(saveFilePath, ReqInsertSymptomRecord.toJson(requestParam));
                }

                String selectedActivities = null;
                String selectedSymptoms = null;
                if (activityList.size() > 0) {
                    for (int i=0; i<activityList.size(); i++) {
                        selectedActivities += "[activity_" + i + ":" + activityList.get(i) + "] ";
                    }
                }
                if (symptomList.size() > 0) {
                    for (int i=0; i<symptomList.size(); i++) {
                        selectedSymptoms += "[symptom_" + i + ":" + symptomList.get(i) + "] ";
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Reached after every save attempt, including one that wrote nothing. The fragment
            // closes through the same listener path as the exit button.
            ListenerManager.getInstance(context).notifyOnChildFragmentFinishListeners(); // back
        } else {
            // getResources needs an attached fragment, so the empty-selection message is shown
            // only while the fragment is added.
            if (isAdded()) {
                if (statusMessageView != null) {
                    statusMessageView.setText(getResources().getString(R.string.record_add_modify_error_msg_01));
                }
            }
        }
    }
}
