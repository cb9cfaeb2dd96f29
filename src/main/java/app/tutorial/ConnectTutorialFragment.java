/*
 * Shows the connection tutorial page and picks its picture by device language. onCreateView
 * inflates the layout, keeps the application context when an activity is attached, and stores the
 * close control and image view in fields. It wires the close handler to forward taps to the
 * assigned CloseListener, then reads the configuration locale to choose between the Korean and
 * English drawables. The other lifecycle overrides only defer to Fragment, and onDestroy also
 * logs.
 */
package app.tutorial;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import logging.Logger;

import com.zenrenor.hcardio.esus.R;

import java.util.Locale;

public class ConnectTutorialFragment extends Fragment {
    public static final String TAG;
    public Context appContext;
    public LinearLayout closeButton = null;
    /**
     * Starts false and is only rewritten when the configuration reports a locale, so a null locale
     * keeps the previous value.
     */
    public boolean isKorean = false;
    public CloseListener listener;
    public View rootView;
    public ImageView tutorialImage = null;

    final class CloseClickListener implements View.OnClickListener {
        CloseClickListener() {
        }

        @Override
        public final void onClick(View view) {
            // Only the close_btn view reaches the listener; a null listener makes the tap a no-op.
            if (view.getId() == R.id.close_btn) {
                CloseListener closeListener = ConnectTutorialFragment.this.listener;
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        }
    }

    public ConnectTutorialFragment() {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false since the fragment's container attaches the returned view.
        View view = layoutInflater.inflate(R.layout.fragment_connect_tutorial, viewGroup, false);
        rootView = view;
        if (getActivity() != null) {
            Context applicationContext = getActivity().getApplicationContext();
            appContext = applicationContext;
        }
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.close_btn);
        closeButton = linearLayout;
        ImageView imageView = (ImageView) rootView.findViewById(R.id.connect_tutorial_img);
        tutorialImage = imageView;
        if (closeButton != null) {
            closeButton.setOnClickListener(closeClickListener);
        }
        // Show the Korean tutorial image for a Korean locale, the English one otherwise
        Locale locale = getResources().getConfiguration().locale;
        if (locale != null) {
            // Only the language code is compared, so ko_KR and plain ko both select the Korean
            // image whatever the region.
            if (locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
                isKorean = true;
            } else {
                isKorean = false;
            }
        }
        // When the layout has no connect_tutorial_img view, the language choice has no visible
        // effect.
        if (tutorialImage != null) {
            if (isKorean) {
                tutorialImage.setImageDrawable(getResources().getDrawable(R.drawable.tutorial_03_ko));
            } else {
                tutorialImage.setImageDrawable(getResources().getDrawable(R.drawable.tutorial_03_en));
            }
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
        String simpleName = ConnectTutorialFragment.class.getSimpleName();
        TAG = simpleName;
    }

    /**
     * Initialized with the instance, before onCreateView hands it to the close button.
     */
    public CloseClickListener closeClickListener = new CloseClickListener();
}
