/*
 * Shows the power-on tutorial page and passes close-control taps to the CloseListener set in its
 * listener field. onCreateView inflates the layout, saves the application context if an activity
 * is attached, and attaches the click handler to close_btn when that view is found. onDestroy logs
 * under the class name, and every other lifecycle override simply calls the Fragment
 * implementation.
 */
package app.tutorial;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import logging.Logger;

import com.zenrenor.hcardio.esus.R;

public class PowerOnTutorialFragment extends Fragment {
    public static final String TAG;
    public Context appContext;
    /**
     * Provided by the page's creator; taps are silently ignored while it is null.
     */
    public CloseListener listener;
    public View rootView;

    final class CloseClickListener implements View.OnClickListener {
        CloseClickListener() {
        }

        @Override
        public final void onClick(View view) {
            // Clicks from any view other than close_btn fall through without calling the listener.
            if (view.getId() == R.id.close_btn) {
                CloseListener closeListener = PowerOnTutorialFragment.this.listener;
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        }
    }

    public PowerOnTutorialFragment() {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Passing false leaves adding the view to the container to the fragment framework.
        View view = layoutInflater.inflate(R.layout.fragment_power_on_tutorial, viewGroup, false);
        rootView = view;
        if (getActivity() != null) {
            Context applicationContext = getActivity().getApplicationContext();
            appContext = applicationContext;
        }
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.close_btn);
        if (linearLayout != null) {
            linearLayout.setOnClickListener(closeClickListener);
        }
        return rootView;
    }

    @Override
    public final void onDestroy() {
        Logger.info(TAG, "onDestroy()");
        super.onDestroy();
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
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    static {
        String simpleName = PowerOnTutorialFragment.class.getSimpleName();
        TAG = simpleName;
    }

    /**
     * Assigned when the fragment is constructed, so onCreateView can attach it right away.
     */
    public CloseClickListener closeClickListener = new CloseClickListener();
}
