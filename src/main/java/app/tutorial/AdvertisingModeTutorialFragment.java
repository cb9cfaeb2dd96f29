/*
 * Shows one tutorial page from its own layout and forwards taps on the close control to the
 * CloseListener stored in the public listener field. onCreateView inflates the layout and keeps
 * the application context when an activity is attached, so appContext stays null otherwise. It
 * then wires the single click handler onto close_btn if the layout has that view. The remaining
 * lifecycle overrides only defer to Fragment, and onDestroy also logs under TAG.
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

public class AdvertisingModeTutorialFragment extends Fragment {
    public static final String TAG;
    public Context appContext;
    /**
     * Assigned from outside, for example by TutorialPagerAdapter when it creates the page; while
     * it is null, taps on the close control do nothing.
     */
    public CloseListener listener;
    public View rootView;

    final class CloseClickListener implements View.OnClickListener {
        CloseClickListener() {
        }

        @Override
        public final void onClick(View view) {
            // Only the close_btn view triggers onClose, so attaching this handler to any other
            // view has no effect.
            if (view.getId() == R.id.close_btn) {
                CloseListener closeListener = AdvertisingModeTutorialFragment.this.listener;
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        }
    }

    static {
        String simpleName = AdvertisingModeTutorialFragment.class.getSimpleName();
        TAG = simpleName;
    }

    public AdvertisingModeTutorialFragment() {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        View view = layoutInflater.inflate(R.layout.fragment_advertising_mode_tutorial, viewGroup, false);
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
     * Built as an instance field at construction, so it already exists when onCreateView attaches
     * it.
     */
    public CloseClickListener closeClickListener = new CloseClickListener();
}
