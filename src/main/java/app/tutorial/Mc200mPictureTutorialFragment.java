/*
 * Renders the device picture tutorial layout and sends close-control taps to the CloseListener
 * held in the public listener field. onCreateView inflates the layout, records the application
 * context only when an activity is attached, and binds the click handler to close_btn when the
 * layout provides it. Apart from onDestroy, which logs under TAG, every lifecycle override just
 * forwards to Fragment.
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

public class Mc200mPictureTutorialFragment extends Fragment {
    public static final String TAG;
    public Context appContext;
    /**
     * Supplied by the code that creates this page; leaving it null turns the close tap into a
     * no-op.
     */
    public CloseListener listener;
    public View rootView;

    final class CloseClickListener implements View.OnClickListener {
        CloseClickListener() {
        }

        @Override
        public final void onClick(View view) {
            // The handler reacts only to close_btn, so other views using it do nothing.
            if (view.getId() == R.id.close_btn) {
                CloseListener closeListener = Mc200mPictureTutorialFragment.this.listener;
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        }
    }

    public Mc200mPictureTutorialFragment() {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Not attached here, because the framework adds the returned view to the container.
        View view = layoutInflater.inflate(R.layout.fragment_mc200m_picture_tutorial, viewGroup, false);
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
        String simpleName = Mc200mPictureTutorialFragment.class.getSimpleName();
        TAG = simpleName;
    }

    /**
     * Exists from construction onward, ready for onCreateView to attach.
     */
    public CloseClickListener closeClickListener = new CloseClickListener();
}
