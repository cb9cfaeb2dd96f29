/*
 * Shows the current measurement's symptom records as a day-by-day list running from today back to
 * the measurement's start date, next to live heart rate and activity readouts. onCreateView loads
 * the current measurement info, registers messageReceiver with AlarmEventBus and three listeners
 * with ListenerManager, and then draws the list. onDestroy removes the same registrations and
 * drops its view references. Tapping the add area broadcasts to every registered
 * SymptomAddListener, and this fragment's own listener opens RecordAddFragment in the child
 * container. When the child finishes, its callback pops the child back stack and redraws the list
 * from the record files.
 */
package app.listener;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.transition.Slide;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.hcardio.esus.R;

import esus.observers.ThrottledClickListener;

import app.packet.Frame;
import app.storage.StoragePaths;
import app.util.CaseSensitiveFileNameComparator;
import app.util.CommonUtils;
import app.util.FileUtils;
import app.util.MessageHandler;
import app.util.WeakHandler;

import event.AlarmEventBus;
import event.MessageListener;

import listener.EcgSessionObserver;
import listener.ChildFragmentFinishListener;
import listener.SymptomAddListener;

import logging.Logger;

import parser.SymptomRecordData;

import model.PatientEvent;

import recordview.RecordAddFragment;
import recordview.RecordDateItemView;
import recordview.RecordListener;
import recordview.SymptomRecordModifyFragment;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordListFragment extends Fragment implements MessageHandler, View.OnClickListener {
    public static final String TAG = RecordListFragment.class.getSimpleName();

    /**
     * Holds the application context when an activity is attached, otherwise the inflater's
     * context. It is cleared in onDestroy.
     */
    public Context context = null;
    /**
     * Created once in onCreateView and reused if the view is built again. It is set to null in
     * onDestroy.
     */
    public WeakHandler recordPresenter = null;

    public View rootView = null;
    public TextView heartRateView = null;
    public TextView activityView = null;
    public ImageView activityIconView = null;
    public LinearLayout addSymptomLayout = null;

    public RecordAddFragment symptomFragment = null;
    public SymptomRecordModifyFragment editFragment = null;

    /**
     * Loaded from the current measurement file in onCreateView. While it is null, renderRecordList
     * draws nothing.
     */
    public MeasurementInfo measurementInfo = null;

    public LinearLayout recordListLayout = null;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView()");
        if(getActivity() != null) {
            context = getActivity().getApplicationContext();
        }

        if(inflater != null) {
            if(context == null) {
                context = inflater.getContext();
            }

            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            rootView = inflater.inflate(R.layout.fragment_record_list_container, container, false);
        }

        // When no view was inflated, none of the registrations run and a null view is returned.
        if(rootView != null) {
            if (recordPresenter == null) {
                recordPresenter = new WeakHandler(this);
            }

            getActivity();
            measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);

            TextView currentMeasurementTimeTv = rootView.findViewById(R.id.measurement_time);
            heartRateView = rootView.findViewById(R.id.heartrate);
            activityView = rootView.findViewById(R.id.imu_activity);
            activityIconView = rootView.findViewById(R.id.imu_activity_icon);

            recordListLayout = rootView.findViewById(R.id.record_list);
            addSymptomLayout = rootView.findViewById(R.id.add_symptom);

            // The bus is initialised before the receiver is registered. The matching unregister is
            // in onDestroy.
            AlarmEventBus.init();
            AlarmEventBus.register(messageReceiver);

            // Both listeners are added with ListenerManager calls and removed with the matching
            // calls in onDestroy.
            ListenerManager.getInstance(context).addElapsedTimeUpdateListener(noOpListener);
            ListenerManager.getInstance(context).addOnSymptomAddListener(symptomAddListener);
            ListenerManager listenerManager = ListenerManager.getInstance(context);
            if (childFinishListener == null) {
                Logger.error("n", "addOnChildFragmentFinishListener(), listener is null...");
            } else {
                // The add runs under the manager's childFragmentFinishLock, the same lock held by
                // the removal in onDestroy. Adding an instance that is already in the HashSet
                // changes nothing, so running this again does not register the listener twice.
                synchronized (listenerManager.childFragmentFinishLock) {
                    HashSet listeners = listenerManager.childFragmentFinishListeners;
                    if (listeners != null) {
                        try {
                            listeners.add(childFinishListener);
                        } catch (ConcurrentModificationException e) {
                            Logger.error("n",
                                    "addOnChildFragmentFinishListener(), ConcurrentModificationException e:"
                                    + e.getMessage());
                        }
                    }
                }
            }
            ThrottledClickListener.setClickListeners(addSymptomClickListener, addSymptomLayout);

            // The list is drawn only after recordListLayout has been looked up, because rendering
            // adds rows to it.
            renderRecordList();
       }

        return rootView;
    }

    /**
     * Passed to every RecordDateItemView that renderRecordList creates.
     */
    public RecordFragmentListener symptomItemListener = new RecordFragmentListener(this);

    /**
     * Carries this list fragment to the day and row views, which open the add and edit screens
     * in its child container.
     */
    public static final class RecordFragmentListener implements RecordListener {
        public final RecordListFragment fragment;

        public RecordFragmentListener(RecordListFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Sends the click to every SymptomAddListener held by ListenerManager. That includes this
     * fragment's own symptomAddListener, which opens the add screen. The date is read once, so
     * every listener gets the same value.
     */
    public ThrottledClickListener addSymptomClickListener = new ThrottledClickListener(500L) {
        @Override
        public void onThrottledClick(View v) {
            // Only the add_symptom view is handled. Clicks on any other view are ignored.
            switch (v.getId()) {
                case R.id.add_symptom: {
                    ListenerManager listenerManager = ListenerManager.getInstance(RecordListFragment.this.context);
                    String date = CommonUtils.currentDateLocal();
                    // Iteration runs under symptomAddLock, the same lock held by the add and
                    // remove calls. A listener that still changes the set during the loop causes a
                    // ConcurrentModificationException, which is logged and skips the remaining
                    // listeners.
                    synchronized (listenerManager.symptomAddLock) {
                        HashSet listeners = listenerManager.symptomAddListeners;
                        Iterator iterator;
                        if (listeners != null) {
                            iterator = listeners.iterator();
                        } else {
                            iterator = null;
                        }
                        if (iterator != null) {
                            try {
                                while (iterator.hasNext()) {
                                    SymptomAddListener listener = (SymptomAddListener) iterator.next();
                                    // Null entries in the set are skipped.
                                    if (listener != null) {
                                        listener.onSymptomAdd(date);
                                    }
                                }
                            } catch (ConcurrentModificationException e) {
                                Logger.error("n",
                                        "notifyOnSymptomAddListener(), ConcurrentModificationException e:" + e.getMessage());
                            }
                        }
                    }
                    break;
                }
            }
        }
    };

    /**
     * Registered as the elapsed-time listener, but it adds no handling of its own.
     */
    public EcgSessionObserver noOpListener = new NoOpListener();

    public MessageListener messageReceiver = new MessageListener() {
        @Override
        public final boolean onReceiveMsg(Object sender, int type, int msg, int targetId) {
            // ret is never changed, so this receiver always returns false.
            boolean ret = false;
            Logger.debug(TAG, "onReceiveMsg(), [messageType:" + app.util.LogNames.messageName(type) + "]");

            switch(type) {
                case 41475:
                    int activity = msg;
                    // Only message value 27 clears both readouts to "-". Any other value for this
                    // type leaves them as they are.
                    if(activity == 27) {
                        if(activityView != null) {
                            activityView.setText("-");
                        }

                        if(heartRateView != null) {
                            heartRateView.setText("-");
                        }
                    }
                    break;
                case 40977:
                    String hrValue = String.valueOf(msg);
                    if(hrValue == null) {
                        break;
                    }

                    // Only positive values are shown, so 0 or a negative value keeps the previous
                    // heart rate text. For example, msg 72 shows "72".
                    if(Integer.parseInt(hrValue) > 0) {
                        if (heartRateView != null) {
                            heartRateView.setText(hrValue);
                        }
                    }

                    break;

                case 41476:
                    if(sender != null) {
                        // The sender must be a Frame, or the cast throws ClassCastException. The
                        // frame must also carry a measurement whose activity is non-negative.
                        Frame addr = (Frame)sender;
                        if(addr != null && addr.measurement != null && addr.measurement.activity >= 0) {
                            String activityValue = String.valueOf(addr.getMeasurementValue());

                            try {
                                int activityNum = Integer.parseInt(activityValue);

                                // Values pair up to icons, for example 7 or 8 picks
                                // icon_activity_7_8. 0 and anything above 10, such as 11, leave
                                // the current icon unchanged.
                                switch (activityNum) {
                                    case 0:
                                        break;
                                    case 1:
                                    case 2:
                                        if (activityIconView != null) {
                                            activityIconView.setImageResource(R.mipmap.icon_activity_1_2);
                                        }
                                        break;
                                    case 3:
                                    case 4:
                                        if (activityIconView != null) {
                                            activityIconView.setImageResource(R.mipmap.icon_activity_3_4);
                                        }
                                        break;
                                    case 5:
                                    case 6:
                                        if (activityIconView != null) {
                                            activityIconView.setImageResource(R.mipmap.icon_activity_5_6);
                                        }
                                        break;
                                    case 7:
                                    case 8:
                                        if (activityIconView != null) {
                                            activityIconView.setImageResource(R.mipmap.icon_activity_7_8);
                                        }
                                        break;
                                    case 9:
                                    case 10:
                                        if (activityIconView != null) {
                                            activityIconView.setImageResource(R.mipmap.icon_activity_9_10);
                                        }
                                        break;
                                }
                            } catch (NumberFormatException e) {
                                // non-numeric value: only the text is shown
                            }

                            // The text is set whether or not the value parsed as a number.
                            if (activityView != null) {
                                activityView.setText(activityValue);
                            }

                            break;
                        }

                        break;
                    }

                    break;
            }

            return ret;
        }

        @Override
        public final int hashCode() {
            return super.hashCode();
        }
    };

    @Override
    public final void handleMessage(Message msg) {

    }

    @Override
    public final void onClick(View view) {

    }

    /**
     * Because this listener is in ListenerManager's symptom-add set, the add click broadcast
     * reaches it and opens the add screen.
     */
    public SymptomAddListener symptomAddListener = new SymptomAddListener() {
        @Override
        public void onSymptomAdd(String date) {
            Logger.info(TAG, "onStart Symptom Record add");
            addSymptomFragment(RecordListFragment.this, date);
        }
    };

    /**
     * Static, so it acts on the given instance. It returns without doing anything while that
     * fragment is not added, because its child fragment manager cannot be used then.
     */
    public static void addSymptomFragment(final RecordListFragment instance, final String selectedDate) {
        if(!instance.isAdded()) {
            return;
        }

        // The same bottom-edge Slide is used for entering and returning, so the add screen comes
        // in from the bottom and goes back out there.
        Slide slide = new Slide();
        slide.setSlideEdge(Gravity.BOTTOM);

        instance.symptomFragment = new RecordAddFragment();
        // The initial date is set before the transaction, so the add screen starts on the clicked
        // date.
        instance.symptomFragment.initialDate = selectedDate;
        instance.symptomFragment.setEnterTransition(slide);
        instance.symptomFragment.setReturnTransition(slide);

        FragmentManager fm = instance.getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replaces whatever is in patient_fragment_container, a view in this fragment's own
        // layout. The fragment is tagged with its class's simple name.
        ft.replace(R.id.patient_fragment_container, instance.symptomFragment, RecordAddFragment.class.getSimpleName());
        ft.setReorderingAllowed(true);
        // add to back stack without a name
        if (!ft.isAddToBackStackAllowed()) {
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        }
        // This back stack entry is what popChildFragment later pops to close the add screen.
        ft.addToBackStack(null);
        FragmentTransaction tran = ft;
        // When the parent manager is destroyed, commit() is not called and the built transaction
        // is dropped, so nothing is shown.
        if(!instance.getParentFragmentManager().isDestroyed()) {
            // commit() only schedules the transaction. Called after the host has saved its state,
            // it throws IllegalStateException.
            tran.commit();
        }
    }

    /**
     * Returns false when the child back stack is empty. Otherwise the list is redrawn
     * afterwards so it reflects record files written while the child screen was open.
     */
    public final boolean popChildFragment() {
        int count = getChildFragmentManager().getBackStackEntryCount();

        if(count > 0) {
            FragmentManager fm = getChildFragmentManager();
            // popBackStack only queues the pop. The redraw that follows reads record files and
            // does not depend on the child fragment being gone.
            fm.popBackStack();

            renderRecordList();

            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears the list and walks the days from the last one, day D+n, back to the start date D. For
     * each day it adds one row per matching event, or one empty row with just the date. For
     * example, a start on day D with today D+2 gives i = 2, 1, 0, showing D+2, D+1 and then D.
     */
    public final void renderRecordList() {
        if(measurementInfo == null) {
            return;
        }

        if (recordListLayout != null) {
            recordListLayout.removeAllViews();
        }

        String startDate = measurementInfo.getStartDateTime();
        // An empty start date leaves the list blank after it was cleared.
        if (!startDate.isEmpty()) {
            String nowDate = CommonUtils.currentDateLocal();
            String startDateOnly = CommonUtils.extractDatePart(startDate);
            // If the start date falls after today the count is negative and the loop does not run.
            // A start date of today gives one pass.
            int day = CommonUtils.daysBetween(startDateOnly, nowDate);

            for (int i = day; i >= 0; --i) {
                String pastDate;
                // If no date part can be taken from the start date, every day is skipped.
                if (startDateOnly == null) {
                    pastDate = null;
                } else {
                    Date date = new Date();
                    DateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        date = parseFormat.parse(startDateOnly);
                    } catch (ParseException e) {
                        // unparsable start date: the current date is used
                    }
                    DateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // Calendar rolls the month and year over. For example, the last day of a
                    // 30-day month plus 1 gives the first day of the next month.
                    calendar.add(Calendar.DATE, i);
                    pastDate = outputFormat.format(calendar.getTime());
                }
                if (pastDate == null || pastDate.isEmpty()) {
                    continue;
                }

                try {
                    if (measurementInfo == null) {
                        Logger.error(TAG, "measurement info is null");
                        continue;
                    }

                    Logger.info(TAG, "[make symptom record list layout:" + pastDate + "]");

                    ArrayList<PatientEvent> dayEventList = new ArrayList<>();

                    // The directory is listed and every file is re-read on each pass, so n days
                    // and f files cost n×f reads.
                    String recordPath = StoragePaths.getSymptomRecordPath(context, measurementInfo.getMeasurementCode());

                    File[] temps = FileUtils.listFiles(recordPath);
                    if (temps != null && temps.length > 0) {
                        Locale locale = CommonUtils.defaultLocale;
                        // Files are sorted by name with a case-sensitive comparison, so events
                        // within a day appear in file name order.
                        Arrays.sort(temps, new CaseSensitiveFileNameComparator());

                        for (int j = 0; j < temps.length; ++j) {
                            File tempFile = temps[j];
                            String fullPath = tempFile.getPath();

                            String fileString = FileUtils.readText(fullPath);

                            if (fileString != null && !fileString.isEmpty()) {
                                // An event counts for the day when its dateTime text contains the
                                // yyyy-MM-dd string. A file that is not valid JSON is skipped, and
                                // the other records of that day are still listed.
                                JSONObject temp;
                                try {
                                    temp = new JSONObject(fileString);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                SymptomRecordData srd = new SymptomRecordData(temp);

                                // 기록 날짜에 해당 날짜가 포함되면
                                if (srd.patientEvent.startDateTime.contains(pastDate)) {
                                    dayEventList.add(srd.patientEvent);
                                }
                            }
                        }
                    }

                    // For a day with three events: the first row shows the date header and hides
                    // its top divider, the middle row keeps both dividers, and the last hides its
                    // bottom divider. A single event hides both dividers.
                    if (!dayEventList.isEmpty()) {
                        for (int k = 0; k < dayEventList.size(); ++k) {
                            RecordDateItemView recordDateItemView = new RecordDateItemView(context);

                            if (k == 0) {
                                recordDateItemView.setDateLayoutVisible(true);
                                recordDateItemView.setFirstDivisionVisible(false);

                                if(dayEventList.size() == 1) {
                                    recordDateItemView.setLastDivisionVisible(false);
                                }
                            } else if(k == dayEventList.size() - 1) {
                                recordDateItemView.setLastDivisionVisible(false);
                            }

                            recordDateItemView.setInterface(symptomItemListener);
                            // The row label is the event's own start time, localized.
                            // setSelectDate gets the plain day string.
                            String localDate = CommonUtils.formatDateTimeLocalized(context, dayEventList.get(k).startDateTime);
                            recordDateItemView.setDate(localDate);
                            recordDateItemView.setSelectDate(pastDate);
                            recordDateItemView.setPatientRecordItem(dayEventList.get(k));
                            recordDateItemView.addRecordItems();
                            recordListLayout.addView(recordDateItemView);
                        }
                    } else {
                        // A day with no events still gets a header row, so every day in the range
                        // appears in the list.
                        RecordDateItemView recordDateItemView = new RecordDateItemView(context);
                        recordDateItemView.setDateLayoutVisible(true);
                        recordDateItemView.setSelectDate(pastDate);
                        recordDateItemView.setInterface(symptomItemListener);
                        String localDate = CommonUtils.formatDateLocalized(context, pastDate);
                        recordDateItemView.setDate(localDate);
                        recordListLayout.addView(recordDateItemView);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        Logger.debug(TAG, "onDestroy()");
        // Removes the receiver and listeners that onCreateView registered.
        AlarmEventBus.unregister(messageReceiver);

        ListenerManager.getInstance(context).removeElapsedTimeUpdateListener(noOpListener);
        ListenerManager.getInstance(context).removeOnSymptomAddListener(symptomAddListener);
        ListenerManager listenerManager = ListenerManager.getInstance(context);
        if (childFinishListener == null) {
            Logger.error("n", "removeOnChildFragmentFinishListener(), listener is null...");
        } else {
            // The removal runs under the same lock as the add in onCreateView. Removing a listener
            // that is not in the set does nothing.
            synchronized (listenerManager.childFragmentFinishLock) {
                HashSet listeners = listenerManager.childFragmentFinishListeners;
                if (listeners != null) {
                    try {
                        listeners.remove(childFinishListener);
                    } catch (ConcurrentModificationException e) {
                        Logger.error("n",
                                "removeOnChildFragmentFinishListener(), ConcurrentModificationException e:"
                                + e.getMessage());
                    }
                }
            }
        }

        if (recordPresenter != null) {
            recordPresenter = null;
        }

        if(context != null) {
            context = null;
        }

        if(activityIconView != null) {
            activityIconView = null;
        }

        if(rootView != null) {
            rootView = null;
        }

        // System.gc() is only a request to the runtime, and collection is not guaranteed to
        // happen.
        System.gc();

        super.onDestroy();
    }

    @Override
    public final void onLowMemory() {
        Logger.debug(TAG, "onLowMemory()");
        System.gc();
        super.onLowMemory();
    }

    /**
     * When the child screen reports that it has finished, the back stack is popped and the list is
     * redrawn, so records written there show up.
     */
    public ChildFragmentFinishListener childFinishListener = new ChildFragmentFinishListener() {
        @Override
        public void onChildFragmentFinish() {
            popChildFragment();
        }
    };
}
