/*
 * Drives the screen that uploads symptom records to the server and shows the upload on a circular
 * progress bar. Once the view is built, it registers a device listener on the alarm event bus and
 * sends event 4616 with the network callback. On a connected status it queries the server's
 * records for the current measurement; SymptomSelectObserver queues the records and calls
 * insertNextSymptomRecord, which sends them one at a time. Each successful insert advances the
 * bar, and when the bar reaches 100 the progress callback switches screens according to sendMode,
 * but only if the display is interactive and the fragment is not paused. Errors show a one-button
 * dialog, and onDestroy cancels requests and unregisters the listener.
 */
package app.measurement;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import event.AlarmEventBus;
import app.cardio.DeviceStatusInfoManager;
import app.cardio.NetworkStatusCallback;
import app.popup.DialogListener;
import app.popup.OneButtonDialog;
import io.reactivex.rxjava3.core.Observer;
import app.storage.StoragePaths;
import app.sync.SyncManager;
import app.util.MessageHandler;
import app.util.CommonUtils;
import app.util.SystemUtils;
import app.util.WeakHandler;
import logging.Logger;
import com.github.bradaza.circularprogressview.CircularProgressView;
import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.api.mc200m.request.ReqInsertSymptomRecord;
import com.zenrenor.api.mc200m.request.ReqSelectSymptomRecord;
import com.zenrenor.api.mc200m.response.ResInsertSymptomRecord;
import com.zenrenor.api.retrofit2.MobicareCardioApiService;
import com.zenrenor.hcardio.esus.BaseApplication;
import com.zenrenor.hcardio.esus.R;
import com.zenrenor.hcardio.esus.ui.main.CardioMainActivity.FragmentChangeListener;
import io.reactivex.rxjava3.schedulers.Schedulers;
import callback.CardioMainCallback;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;

public class MeasurementSendFragment extends Fragment {
	//---------------------------------------------------------------------------------------------
	// CLASS: attributes
	//
	public static final String TAG = MeasurementSendFragment.class.getSimpleName();

	/**
	 * Set in onCreateView and cleared in deInit, so a progress end after onDestroy finds null and
	 * cannot read the power state.
	 */
	public Context context = null;
	/**
	 * Needed by showMessageDialog and to reach the API service through the application object.
	 */
	public FragmentActivity activity = null;
	public View rootView = null;
	/**
	 * Carries the self-repeating message 1; created once and dropped in deInit.
	 */
	public WeakHandler handler = null;
	public DeviceStatusInfoManager deviceHelper = null;
	/**
	 * Holds the queued records in recordList and processedCount, the index of the next record to
	 * send.
	 */
	public SyncManager symptomRecordManager = null;
	/**
	 * Host callback, cast to FragmentChangeListener for every screen switch; while it is null no
	 * switch happens.
	 */
	public CardioMainCallback listener = null;
	public OneButtonDialog dialog = null;

	public TextView deviceIdView = null;

	public CircularProgressView progressBar = null;
	public TextView progressValueView = null;
	public ImageView uploadPreparationIcon = null;

	/**
	 * Read from the current measurement info file; while it is null the network callback shows a
	 * warning instead of querying.
	 */
	public MeasurementInfo measurementInfo = null;

	/**
	 * Percent added to the bar per successful insert, set to 100 / recordCount. With 3 records it
	 * is 33, so the bar reads 99 after the last insert before it is forced to 100. It becomes 100
	 * once the bar is full.
	 */
	public int progressStep = 0;
	/**
	 * True between onPause and onResume; while it is set, onProgressEnd does not switch screens.
	 */
	public boolean paused = false;

	/**
	 * 1 and 2 select different next screens in progressCallback.onProgressEnd(); any other value
	 * takes the default route.
	 */
	public int sendMode = 0;

	/**
	 * Collects the Disposable of each select and insert request so deInit can cancel the calls
	 * still running.
	 */
	public CompositeDisposable subscriptions = null;

	//---------------------------------------------------------------------------------------------
	// CLASS: inner classes
	//
	public CircularProgressView.ProgressCallback progressCallback = new CircularProgressView.ProgressCallback() {
		// Called while the progress animation advances
		@Override
		public final void onProgress(float value) {
			// Progress has started, so the repeating message 1 is stopped.
			if (handler != null) handler.removeMessages(1);

			if (progressValueView != null) {
				// The percent text is shown and the preparation icon hidden at the first progress
				// update, reversing the state set in onCreateView.
				if (progressValueView.getVisibility() == View.INVISIBLE || progressValueView.getVisibility() == View.GONE)
					progressValueView.setVisibility(View.VISIBLE);

				if (uploadPreparationIcon != null) {
					if (uploadPreparationIcon.getVisibility() == View.VISIBLE)
						uploadPreparationIcon.setVisibility(View.INVISIBLE);
				}

				// Floored for display, e.g. 66.7 shows as 66%.
				progressValueView.setText(String.valueOf((int) Math.floor(value)) + "%");
			}
		}

		// Called when the progress animation ends; moves on once the bar is full
		@Override
		public final void onProgressEnd() {
			// The exact comparison with 100 means only a full bar moves on; an animation ending
			// below 100 does nothing.
			if (progressBar != null && progressBar.getProgress() == (float) 100) {
				progressStep = 100;

				// Stays false if the context is gone, the power service is missing or the call
				// throws, so no screen switch happens then; onResume calls this method again.
				boolean interactiveFlag = false;

				if (sendMode == 1) {

					if (context != null) {
						try {
							PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

							if (powerManager != null)
								interactiveFlag = powerManager.isInteractive();
						} catch (Exception exception) {
							exception.printStackTrace();
						}
					}

					// sendMode 1 goes to screen 3.
					if (interactiveFlag && !paused)
						if (listener != null) ((FragmentChangeListener) listener).onFragmentChange(3);

				} else {
					if (context != null) {
						try {
							PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

							if (powerManager != null)
								interactiveFlag = powerManager.isInteractive();
						} catch (Exception exception) {
							exception.printStackTrace();
						}
					}

					// sendMode 2 sends event 4097 with argument 15 and goes to screen 6; any other
					// mode goes to screen 4.
					if (interactiveFlag && !paused) {
						if (sendMode == 2) {
							AlarmEventBus.send(null, 4097, 15, 0);

							if (listener != null) ((FragmentChangeListener) listener).onFragmentChange(6);
						} else if (listener != null) ((FragmentChangeListener) listener).onFragmentChange(4);
					}
				}
			}
		}
	};

	/**
	 * The back press and button command 2 both cancel the dialog. The stop callback clears the
	 * dialog's fields and drops the reference, so showMessageDialog builds a new one next time.
	 */
	public DialogListener dialogListener = new DialogListener() {
		@Override
		public final void onDialogStart() {
			Logger.debug(TAG, "IDialogInterface - onDialogReady()");
		}

		@Override
		public final int onBackPressedHandled() {
			Logger.debug(TAG, "IDialogInterface - onDialogBackPressed()");

			if (dialog != null) {
				dialog.cancel();
			}

			return 0;
		}

		@Override
		public final void onButtonClick(int command) {
			Logger.debug(TAG, "IDialogInterface - onDialogBtnEvent(), [event:" + command + "]");

			if (command == 2) {
				if (dialog != null)
					dialog.cancel();
			}
		}

		@Override
		public final void onDialogStop() {
			Logger.debug(TAG, "IDialogInterface - onDialogDestroy()");

			if (dialog != null) {
				dialog.clearFields();
				dialog = null;
			}
		}
	};

	/**
	 * Passed with event 4616 in onCreateView; its status result decides whether the upload starts.
	 */
	public NetworkStatusCallback networkCallback = new NetworkStatusCallback() {
		@Override
		public final void onNetworkStatus(boolean connected) {
			try {
				if (connected) {
					// Without measurement info there is no measurement or reviewer code for the
					// query, so a warning is shown and nothing is requested.
					if (measurementInfo == null) {
						showMessageDialog(getResources().getString(R.string.check_network_warning));
						return;
					}

					if (handler != null) {
						handler.removeMessages(1);
						// Starts the repeating message 1 before the query. It repeats until
						// progress starts, mode 1 finds no records, or deInit runs.
						handler.sendMessageDelayed(Message.obtain(handler, 1, null), 500);
					}

					requestSymptomRecords(MeasurementSendFragment.this);
				} else {
					// When offline, the fragment warns and switches to screen 3 without uploading
					// anything.
					String message = getResources().getString(R.string.check_network_warning_without_finish);

					showMessageDialog(message);

					if (listener != null) ((FragmentChangeListener) listener).onFragmentChange(3);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	};

	/**
	 * Message 1 does nothing but post itself again 500 ms later, so it keeps repeating until
	 * removeMessages(1) stops it.
	 */
	public MessageHandler handlerCallback = new MessageHandler() {
		@Override
		public final void handleMessage(Message msg) {
			if (msg == null) {
				Logger.info(TAG, "handleMessage - msg is null...");
				return;
			} else {
				int what = msg.what;

				if (what == 1) {
					if (handler != null) handler.removeMessages(1);

					if (handler != null) {
						handler.removeMessages(1);
						handler.sendMessageDelayed(Message.obtain(handler, 1, null), 500);
					}
				}
			}
		}
	};

	//---------------------------------------------------------------------------------------------
	// CLASS: Fragment overrides
	//
	public MeasurementSendFragment() {
		super();
		new ArrayList<>();
	}

	@Override
	public final void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Logger.debug(TAG, "onCreate()");
	}

	@Override
	public final void onStart() {
		Logger.debug(TAG, "onStart()");
		super.onStart();
	}

	@Override
	public final void onStop() {
		Logger.debug(TAG, "onStop()");
		super.onStop();
	}

	@Override
	public final void onPause() {
		Logger.debug(TAG, "onPause()");
		super.onPause();

		paused = true;
	}

	@Override
	public final void onResume() {
		Logger.debug(TAG, "onResume()");

		super.onResume();

		// Must be cleared before the retry below, or onProgressEnd would still refuse to switch
		// screens.
		paused = false;

		// Moves on now if the bar filled while the fragment was paused or the screen was off.
		progressCallback.onProgressEnd();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreateView()");

		if (getActivity() != null)
			context = getActivity().getApplicationContext();

		if (inflater != null) {
			if (context == null) context = inflater.getContext();

			rootView = inflater.inflate(R.layout.activity_measurement_data_send, container, false);
		}

		Logger.debug(TAG, "init()");

		if (rootView != null) {
			activity = getActivity();

			// Created only once, even if the view is created again; it routes message 1 to
			// handlerCallback.
			if (handler == null) handler = new WeakHandler(handlerCallback);

			measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);

			if (context != null) {
				deviceHelper = new DeviceStatusInfoManager(context);
				symptomRecordManager = new SyncManager(context);
			}

			// The process-end file gets the current timestamp only when reading it returns null;
			// an existing value is left unchanged.
			String processEnd = Logger.readText(StoragePaths.getProcessEndPath(context));

			if (processEnd == null) {
				Logger.writeText(StoragePaths.getProcessEndPath(context), CommonUtils.currentDateTimeFormatted());
			}

			if (subscriptions == null) subscriptions = new CompositeDisposable();

			if (deviceIdView == null)
				deviceIdView = rootView.findViewById(R.id.device_id);

			if (progressBar == null)
				progressBar = rootView.findViewById(R.id.progressBar);

			if (progressValueView == null)
				progressValueView = rootView.findViewById(R.id.progressValue);

			// The percent text stays hidden and the preparation icon visible until the first
			// progress update swaps them.
			if (progressValueView != null)
				progressValueView.setVisibility(View.INVISIBLE);

			if (uploadPreparationIcon == null)
				uploadPreparationIcon = rootView.findViewById(R.id.upload_preparation);

			if (uploadPreparationIcon != null)
				uploadPreparationIcon.setVisibility(View.VISIBLE);

			if (progressBar != null) {
				progressBar.setColor(getResources().getColor(R.color.main_color_2bcd9c));
				// A maximum of 100 matches the percent steps added per record and the == 100 check
				// in onProgressEnd.
				progressBar.setMax(100);
				progressBar.setProgressAnimationCallback(progressCallback);
			}

			if (deviceIdView != null) {
				// The label uses the serial number first, then one derived from the MAC address,
				// and finally "-".
				String serialNumber = "-";
				MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);

				if (measurementInfo != null) {
					if (measurementInfo.getSerialNumber() != null)
						serialNumber = measurementInfo.getSerialNumber();
					else if (measurementInfo.getMacAddress() != null)
						serialNumber = SystemUtils.getSerialNumber(measurementInfo.getMacAddress());
				}

				deviceIdView.setText("mobiCARE-MC200M " + serialNumber);
			}

			// Listeners are cleared before deviceListener is registered. The status request that
			// follows, carrying networkCallback, is what starts the upload flow.
			AlarmEventBus.clearListeners();
			AlarmEventBus.register(deviceListener);
			AlarmEventBus.send(networkCallback, 4616, 0, 0);
		}

		return rootView;
	}

	@Override
	public final void onDestroy() {
		Logger.debug(TAG, "onDestroy()");

		// deInit runs before super.onDestroy, so requests, listener and handler messages are
		// stopped while the fragment is still whole.
		deInit();

		System.gc();

		super.onDestroy();
	}

	@Override
	public final void onLowMemory() {
		Logger.debug(TAG, "onLowMemory()");

		System.gc();

		super.onLowMemory();
	}

	private void deInit() {
		Logger.debug(TAG, "deInit()");

		// Disposing cancels select and insert calls still running, so their observers get no
		// further events.
		if (subscriptions != null)
			subscriptions.dispose();

		subscriptions = null;

		if (deviceHelper != null)
			deviceHelper.release();

		deviceHelper = null;

		if (symptomRecordManager != null)
			symptomRecordManager.clear();

		symptomRecordManager = null;

		Logger.info(TAG, "removeDeviceListener()");

		// After this the bus no longer delivers messages to this fragment's listener.
		AlarmEventBus.clearListeners();
		AlarmEventBus.unregister(deviceListener);

		// Removing message 1 before dropping the handler ends the repeating loop.
		if (handler != null) handler.removeMessages(1);

		handler = null;
		context = null;
	}

	/**
	 * Static and given the fragment, so the observer can reach its fields. It needs context,
	 * measurementInfo and activity to be set, which onCreateView and the network callback's null
	 * check provide. The query runs on the io scheduler, and its result is delivered on the main
	 * thread to SymptomSelectObserver.
	 */
	public static void requestSymptomRecords(MeasurementSendFragment fragment) {
		ReqSelectSymptomRecord requester = new ReqSelectSymptomRecord(fragment.context);

		requester.setMeasurementCode(fragment.measurementInfo.getMeasurementCode());
		requester.setRequestUserCode(fragment.measurementInfo.getReviewerUserCode());

		((BaseApplication) fragment.activity.getApplication()).getApiAdapter().getMobicareCardioApiService()
				.reqSelectSymptomRecord(requester)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SymptomSelectObserver(fragment));
	}

	/**
	 * processedCount points at the next record to send. Each insert starts only after the previous
	 * one succeeds, so a failure stops the chain with the index still on the failed record.
	 */
	public final void insertNextSymptomRecord() {
		// With nothing queued the method returns without a request, and the bar is left unchanged.
		if (symptomRecordManager.getRecordCount() > 0) {
			MobicareCardioApiService mobicareCardioApiService = ((BaseApplication) this.activity.getApplication()).getApiAdapter().getMobicareCardioApiService();

			// E.g. with 3 records queued and 1 already sent, record index 1 goes next.
			int indexMax = symptomRecordManager.processedCount;
			ReqInsertSymptomRecord requester = (ReqInsertSymptomRecord) symptomRecordManager.recordList.get(indexMax);
			// The log line lists the record's start and end times and each of its symptoms and
			// activities.
			String startInfo = "insertSymptomRecord() [StartTime:" + requester.getStartDateTime() + "] [EndTime:" + requester.getEndDateTime() + "] ";

			if (requester.getSymptomList() != null && requester.getSymptomList().size() > 0) {
				for (int i = 0; i < requester.getSymptomList().size(); i++) {
					startInfo += "[SymptomList:" + requester.getSymptomList().get(i) + "] ";
				}
			}

			if (requester.getActivityList() != null && requester.getActivityList().size() > 0) {
				for (int i = 0; i < requester.getActivityList().size(); i++) {
					startInfo += "[ActivityList:" + requester.getActivityList().get(i) + "] ";
				}
			}

			Logger.verbose(TAG, startInfo);

			mobicareCardioApiService
					.reqInsertSymptomRecord(requester)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer() {
						@Override
						public final void onSubscribe(Disposable d) {
							Logger.debug(TAG, "onSubscribe() insertSymptomRecord()  !!!!!");

							if (d == null) return;

							Logger.debug(TAG, "onSubscribe() insertSymptomRecord()  : " + d.isDisposed());

							// Registering the Disposable lets deInit cancel this insert.
							if (subscriptions != null) subscriptions.add(d);
						}

						@Override
						public final void onNext(Object response) {
							ResInsertSymptomRecord receivedJson = (ResInsertSymptomRecord) response;
							Logger.debug(TAG, "onNext() insertSymptomRecord()");

							// A false result leaves processedCount unchanged and shows the
							// server's message, which ends the chain.
							if (receivedJson != null && receivedJson.isResult()) {
								// advance the progress and move on to the next queued record
								if (progressBar != null) {
									int currentProgress = (int) progressBar.getProgress();

									// Adds to the bar's current value, e.g. 33 plus a step of 33
									// gives 66.
									progressBar.setProgress(currentProgress + progressStep, true);
								}

								symptomRecordManager.processedCount++;

								// The method recurses only while unsent records remain. After the
								// last record the bar is forced to 100, because the integer
								// progressStep can leave it short and onProgressEnd needs exactly
								// 100.
								if (symptomRecordManager.getRecordCount() > symptomRecordManager.processedCount) {
									insertNextSymptomRecord();
								} else {
									if (progressBar != null) progressBar.setProgress((float) 100, true);
								}
							} else {
								showMessageDialog(receivedJson.getMessage());
							}
						}

						@Override
						public final void onComplete() {
							Logger.debug(TAG, "onComplete() insertSymptomRecord()");
						}

						@Override
						public final void onError(Throwable reason) {
							// Any transport error shows the network warning instead of the server
							// message.
							showMessageDialog(getResources().getString(R.string.check_network_warning));
						}
					});
		}
	}

	public final void showMessageDialog(String message) {
		// Without an activity no dialog can be built, so the message is dropped.
		if (activity == null) return;

		if (dialog == null) dialog = new OneButtonDialog(activity, dialogListener);

		// While a dialog is showing, a new message is dropped rather than replacing the current
		// text.
		if (dialog != null && !dialog.isShowing()) {
			dialog.messageText = message;
			dialog.buttonText = getResources().getString(R.string.button_ok);
			dialog.show();
		}
	}

	/**
	 * Registered on the alarm event bus in onCreateView and unregistered in deInit.
	 */
	public DeviceMessageListener deviceListener = new DeviceMessageListener();
}
