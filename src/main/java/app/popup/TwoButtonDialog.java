/*
 * Shows a message with left and right buttons and reports presses to a DialogListener as type 1
 * for left and 3 for right. The holder fills message, leftLabel and rightLabel before first
 * showing the dialog. onCreate inflates the layout, finds the views, wires clickListener to both
 * buttons and then copies in each text that was given. A null text, or a null or empty label,
 * keeps what the layout defines. Start and stop reach the listener before the Dialog superclass,
 * and Back only notifies the listener.
 */
package app.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenrenor.hcardio.esus.R;

import esus.observers.ThrottledClickListener;

public final class TwoButtonDialog extends Dialog {

    public static final String TAG = TwoButtonDialog.class.getSimpleName();
    public Context context;
    public DialogListener listener = null;
    public LinearLayout leftButton = null;
    public LinearLayout rightButton = null;
    public TextView messageView = null;
    public TextView leftText = null;
    public TextView rightText = null;
    public String message = null;
    public String leftLabel = null;
    public String rightLabel = null;

    /**
     * Takes a FragmentActivity as the Context and uses the translucent no-title platform theme.
     */
    public TwoButtonDialog(FragmentActivity activity, DialogListener callback) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        context = activity;
        listener = callback;
    }

    /**
     * Both buttons share this listener and are told apart by view id; any other id is only logged.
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
        setContentView(R.layout.dialog_two_button);
        initProgressLayoutDialog();
    }

    private void initProgressLayoutDialog() {
        Log.i(TAG, "init()");
        // A view is looked up only while its field is null, so one assigned beforehand is kept.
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

        if (rightButton != null) {
            ThrottledClickListener.setClickListeners(clickListener, rightButton);
        }

        if (leftButton != null) {
            ThrottledClickListener.setClickListeners(clickListener, leftButton);
        }

        // Only message is checked here, not messageView, so a non-null message needs the message
        // id in the layout.
        if (message != null) {
            messageView.setText(message);
        }

        //text setting
        if (leftLabel != null && !leftLabel.isEmpty()) {
            if (leftText != null) {
                leftText.setText(leftLabel);
            }
        }
        if (rightLabel != null && !rightLabel.isEmpty()) {
            if (rightText != null) {
                rightText.setText(rightLabel);
            }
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
        // Back does not call super.onBackPressed, so the dialog stays open unless the listener
        // dismisses it; the int result is unused.
        Log.i(TAG, "onBackPressed()");
        if (listener != null) {
            listener.onBackPressedHandled();
        }
    }
}
