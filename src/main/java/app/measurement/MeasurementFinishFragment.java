/*
 * Shows the end-of-measurement screen with two buttons. onCreateView inflates the layout, creates
 * an ApiServiceHolder if none exists and binds both buttons to one throttled click listener.
 * onDestroy releases that holder and drops the view and context references. The send-finish button
 * asks the listener to switch to fragment 0, while the app-finish button notifies the app-finish
 * listeners held by ListenerManager.
 */
package app.measurement;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cardio.ApiServiceHolder;
import callback.CardioMainCallback;
import app.listener.ListenerManager;
import logging.Logger;
import esus.observers.ThrottledClickListener;

import com.zenrenor.hcardio.esus.R;
import com.zenrenor.hcardio.esus.ui.main.CardioMainActivity;

@SuppressWarnings("all")
public class MeasurementFinishFragment extends Fragment
{
    public static final String TAG = MeasurementFinishFragment.class.getSimpleName();

    /**
     * Holds the hosting activity's application context when there is one, otherwise the inflater's
     * context.
     */
    public Context    context  = null;
    public View       rootView = null;
    /**
     * While null, the send-finish click does nothing; when set it must also be a
     * CardioMainActivity.FragmentChangeListener, since the click casts it to that type.
     */
    public CardioMainCallback listener = null;
    public ApiServiceHolder   presenter = null;

    public TextView sendFinishButton = null;
    public TextView finishButton     = null;

    public MeasurementFinishFragment()
    {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Logger.verbose(TAG, "onCreate()");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.verbose(TAG, "onCreateView()");

        if (getActivity() != null)
        {
            context = getActivity().getApplicationContext();
        }

        if (inflater != null)
        {
            if (context == null)
            {
                context = inflater.getContext();
            }

            rootView = inflater.inflate(R.layout.activity_measurement_finish, container, false);
        }

        if (rootView != null)
        {
            getActivity();

            // Created only when missing, so one holder serves any view recreation until onDestroy
            // releases it.
            if (presenter == null)
            {
                presenter = new ApiServiceHolder(context);
            }

            sendFinishButton = rootView.findViewById(R.id.measurement_send_finish_btn);
            finishButton = rootView.findViewById(R.id.app_finish_btn);

            // A button missing from the layout is skipped; only buttons that were found get the
            // listener.
            if (sendFinishButton != null)
            {
                ThrottledClickListener.setClickListeners(clickListener, sendFinishButton);
            }
            if (finishButton != null)
            {
                ThrottledClickListener.setClickListeners(clickListener, finishButton);
            }
        }
        return rootView;
    }

    @Override
    public final void onDestroy()
    {
        Logger.verbose(TAG, "onDestroy()");

        if (presenter != null)
        {
            // Nulling right after release keeps a later onDestroy from releasing the same holder
            // twice.
            presenter.release();
            presenter = null;
        }

        sendFinishButton = null;
        finishButton = null;
        context = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public final void onLowMemory()
    {
        Logger.verbose(TAG, "onLowMemory()");
        System.gc();
        super.onLowMemory();
    }

    @Override
    public final void onPause()
    {
        super.onPause();
    }

    @Override
    public final void onResume()
    {
        super.onResume();
    }

    @Override
    public final void onStart()
    {
        super.onStart();
    }

    @Override
    public final void onStop()
    {
        super.onStop();
    }

    /**
     * A field initializer, so the listener exists before onCreateView binds it; the 500L argument
     * throttles rapid repeated clicks, and the view id picks the action.
     */
    public ThrottledClickListener clickListener = new ThrottledClickListener(500L)
    {
        @Override
        public final void onThrottledClick(View view)
        {
            int id = view.getId();
            if (id == R.id.measurement_send_finish_btn)
            {
                if (listener != null)
                {
                    ((CardioMainActivity.FragmentChangeListener) listener).onFragmentChange(0);
                }
            }
            else if (id == R.id.app_finish_btn)
            {
                // Relies on the context field, which onDestroy sets to null.
                ListenerManager.getInstance(context).notifyOnClickedAppFinishedListeners();
            }
        }
    };
}
