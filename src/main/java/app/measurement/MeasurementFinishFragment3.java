/*
 * Shows the screen after the measurement data transfer has finished. It inflates the layout, shows
 * the device serial number from the current measurement info file, and wires two buttons to one
 * throttled click listener. The app-finish button notifies the app-finish listeners. The
 * send-finish button writes an application-log entry and then asks the host to switch to screen 3,
 * but only when a callback has been set. A helper is created with the view and released in
 * onDestroy, where the held references are dropped.
 */
package app.measurement;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import callback.CardioMainCallback;
import esus.observers.ThrottledClickListener;
import app.listener.ListenerManager;
import logging.Logger;
import app.cardio.ApiServiceHolder;
import com.zenrenor.api.mc200m.object.MeasurementInfo;
import com.zenrenor.hcardio.esus.R;
import com.zenrenor.hcardio.esus.ui.main.CardioMainActivity.FragmentChangeListener;

// CLASS: MeasurementFinishFragment, screen shown when the measurement data transfer has finished
//
public class MeasurementFinishFragment3 extends Fragment {
	//---------------------------------------------------------------------------------------------
	// CLASS: attributes
	//
	public static final String TAG = MeasurementFinishFragment3.class.getSimpleName();

	/**
	 * Application context when an activity is attached, else the inflater's context; cleared in
	 * onDestroy.
	 */
	public Context context = null;
	public View rootView = null;

	/**
	 * Host callback, cast to FragmentChangeListener on click; while it is null the send-finish
	 * button logs but does not switch screens.
	 */
	public CardioMainCallback listener = null;
	/**
	 * Created once in onCreateView and released in onDestroy.
	 */
	public ApiServiceHolder finishHelper = null;

	public TextView deviceIdView;
	public TextView sendFinishButton = null;
	public TextView appFinishButton = null;

	/**
	 * One listener instance serves both buttons and tells them apart by view id.
	 */
	public ThrottledClickListener clickListener = new ThrottledClickListener(500L) {
		@Override
		public final void onThrottledClick(View v) {
			int viewId = v.getId();

			if (viewId == R.id.app_finish_btn) {
				ListenerManager.getInstance(context).notifyOnClickedAppFinishedListeners();

			} else if (viewId == R.id.measurement_send_finish_btn) {
				// The log entry is sent with 4 and a fixed message before the screen change, so it
				// is recorded even when no callback is set.
				ListenerManager.getInstance(context).notifyInsertApplicationLogListeners(4, "[D] ECG diary transmission complete. Transferring to the biometric data transfer screen.");

				// The cast assumes the callback also implements FragmentChangeListener; a callback
				// that does not would throw ClassCastException here.
				if (listener != null) ((FragmentChangeListener) listener).onFragmentChange(3);
			}
		}
	};

	//---------------------------------------------------------------------------------------------
	// CLASS: Fragment overrides
	//
	@Override
	public final void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Logger.debug(TAG, "onCreate()");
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
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.debug(TAG, "onCreateView()");

		// The application context is taken when an activity is attached; the inflater's context is
		// only the fallback.
		if (getActivity() != null)
			context = getActivity().getApplicationContext();

		if (inflater != null) {
			if (context == null) context = inflater.getContext();

			rootView = inflater.inflate(R.layout.activity_measurement_finish, container, false);
		}

		if (rootView != null) {
			getActivity();

			// A second onCreateView call reuses the existing helper rather than creating another
			// one, until onDestroy releases it.
			if (finishHelper == null) {
				finishHelper = new ApiServiceHolder(context);
			}

			sendFinishButton = rootView.findViewById(R.id.measurement_send_finish_btn);

			appFinishButton = rootView.findViewById(R.id.app_finish_btn);

			if (sendFinishButton != null)
				ThrottledClickListener.setClickListeners(clickListener, sendFinishButton);

			if (appFinishButton != null) {
				ThrottledClickListener.setClickListeners(clickListener, appFinishButton);
			}

			deviceIdView = rootView.findViewById(R.id.device_id);

			// If there is no current measurement file or it has no serial number, the device id
			// view keeps its layout text.
			MeasurementInfo measurementInfo = MeasurementInfo.getCurrentMeasurementInfoFile(context);

			if (measurementInfo != null) {

				String serialNumber = measurementInfo.getSerialNumber();

				if (serialNumber != null)
					deviceIdView.setText(serialNumber);
			}
		}

		return rootView;
	}

	@Override
	public final void onDestroy() {
		Logger.debug(TAG, "onDestroy()");

		// The helper is released only if one was created; the references are then dropped so the
		// fragment no longer holds views or the context.
		if (finishHelper != null) {
			finishHelper.release();
		}

		finishHelper = null;
		sendFinishButton = null;
		appFinishButton = null;
		context = null;

		// System.gc only requests a collection; the runtime may ignore it.
		System.gc();

		super.onDestroy();
	}

	@Override
	public final void onLowMemory() {
		Logger.debug(TAG, "onLowMemory()");

		System.gc();

		super.onLowMemory();
	}
}
