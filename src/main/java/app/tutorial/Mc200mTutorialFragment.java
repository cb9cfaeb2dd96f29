/*
 * Inflates the first tutorial page and wires its close button to whatever CloseListener has been
 * set. The fragment keeps only that listener and the inflated view.
 */
package app.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.zenrenor.hcardio.esus.R;

/**
 * First tutorial page. Its close button is routed to the listener that the pager adapter sets.
 */
public class Mc200mTutorialFragment extends Fragment {
    /**
     * Stays null until setCloseListener is called; a click before then does nothing.
     */
    public CloseListener listener;
    public View rootView;

    public Mc200mTutorialFragment() {
    }

    public void setCloseListener(CloseListener listener) {
        this.listener = listener;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_mc200m_tutorial, viewGroup, false);
        LinearLayout closeButton = (LinearLayout) rootView.findViewById(R.id.close_btn);
        // If the layout has no close_btn view, the page simply has no close action.
        if (closeButton != null) {
            closeButton.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onClose();
                }
            });
        }
        return rootView;
    }
}
