/*
 * Presents the body electrode-placement tutorial layout and relays taps on its close control to
 * whichever CloseListener was placed in the listener field. During onCreateView it inflates the
 * layout, captures the application context if an activity is attached, and binds the click handler
 * to close_btn when the layout contains that view. The other lifecycle overrides forward to
 * Fragment unchanged, except that onDestroy first writes a log entry tagged with the class name.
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

public class BodyAttachElectrodeTutorialFragment extends Fragment {
    public static final String TAG;
    public Context appContext;
    /**
     * Stays null until assigned by the creator; with no listener the close tap is simply dropped.
     */
    public CloseListener listener;
    public View rootView;

    final class CloseClickListener implements View.OnClickListener {
        CloseClickListener() {
        }

        @Override
        public final void onClick(View view) {
            // Views other than close_btn that share this handler are ignored.
            if (view.getId() == R.id.close_btn) {
                CloseListener closeListener = BodyAttachElectrodeTutorialFragment.this.listener;
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        }
    }

    static {
        String simpleName = BodyAttachElectrodeTutorialFragment.class.getSimpleName();
        TAG = simpleName;
    }

    public BodyAttachElectrodeTutorialFragment() {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The false flag leaves insertion of the view into the container to the fragment
        // framework.
        View view = layoutInflater.inflate(R.layout.fragment_body_attach_electrode_tutorial, viewGroup, false);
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

    /**
     * Created during construction, so it already exists when onCreateView wires close_btn.
     */
    public CloseClickListener closeClickListener = new CloseClickListener();
}
