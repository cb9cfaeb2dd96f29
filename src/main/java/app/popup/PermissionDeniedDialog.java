/*
 * Shows a two-button dialog over the permission screen and reports the left press as type 1 and
 * the right press as type 3 to a DialogListener. onCreate inflates the permission-denied layout,
 * looks up both buttons and the three text views, and wires clickListener to the buttons. No text
 * is set in this class, so the layout's own text shows unless the holder writes to the public text
 * views after creation. Start and stop reach the listener before the Dialog superclass runs.
 */
package app.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrenor.hcardio.esus.R;
import com.zenrenor.hcardio.esus.ui.intro.PermissionView;

import esus.observers.ThrottledClickListener;

public final class PermissionDeniedDialog extends Dialog {

    public static final String TAG = PermissionDeniedDialog.class.getSimpleName();
    public Context context;
    public DialogListener listener = null;
    public LinearLayout leftButton = null;
    public LinearLayout rightButton = null;
    public TextView messageView = null;
    public TextView leftText = null;
    public TextView rightText = null;

    /**
     * The callback receives the button events.
     */
    public PermissionDeniedDialog(PermissionView activity, DialogListener callback) {
        // The caller must be a PermissionView, which serves as the dialog's Context under the
        // translucent no-title platform theme.
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        context = activity;
        listener = callback;
    }

    /**
     * The left and right buttons share this listener and are told apart by view id; other ids are
     * only logged.
     */
    public ThrottledClickListener clickListener = new ThrottledClickListener(500L) {
        @Override
        public void onThrottledClick(View view) {
            int id = view.getId();
            Log.i(TAG, "onClick(), [id:" + id + "]");
            if (id == R.id.id_popup_two_button_left_btn) {
                //1: 왼쪽 버튼
                if (listener != null)
                    listener.onButtonClick(1);
            } else if (id == R.id.id_popup_two_button_right_btn) {
                //3: 오른쪽 버튼
                if (listener != null)
                    listener.onButtonClick(3);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_any_permission_denied);
        initProgressLayoutDialog();
    }

    private void initProgressLayoutDialog() {
        Log.i(TAG, "init()");
        // Each lookup runs only while its field is null, so views assigned beforehand are kept.
        if (leftButton == null) {
            leftButton = findViewById(R.id.id_popup_two_button_left_btn);
        }
        if (rightButton == null) {
            rightButton = findViewById(R.id.id_popup_two_button_right_btn);
        }
        if (messageView == null) {
            messageView = findViewById(R.id.id_popup_two_button_msg);
        }
        if (leftText == null) {
            leftText = findViewById(R.id.id_popup_two_button_left_txt);
        }
        if (rightText == null) {
            rightText = findViewById(R.id.id_popup_two_button_right_txt);
        }

        // A button missing from the layout is skipped rather than wired.
        if (rightButton != null) {
            ThrottledClickListener.setClickListeners(clickListener, rightButton);
        }

        if (leftButton != null) {
            ThrottledClickListener.setClickListeners(clickListener, leftButton);
        }
    }

    @Override
    public void cancel() {
        Log.i(TAG, "cancel()");
        super.cancel();
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        if (listener != null) {
            listener.onDialogStart();
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop()");
        if (listener != null) {
            listener.onDialogStop();
        }
        super.onStop();
    }

    @Override
    public void dismiss() {
        Log.i(TAG, "dismiss()");
        super.dismiss();
    }

    @Override
    public void create() {
        Log.i(TAG, "create()");
        super.create();
    }

    @Override
    public void hide() {
        Log.i(TAG, "hide()");
        super.hide();
    }

    @Override
    public void show() {
        Log.i(TAG, "show()");
        super.show();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back cannot cancel the dialog on its own; the
        // result of onBackPressedHandled is ignored.
        Log.i(TAG, "onBackPressed()");
        if (listener != null) {
            listener.onBackPressedHandled();
        }
    }
}
