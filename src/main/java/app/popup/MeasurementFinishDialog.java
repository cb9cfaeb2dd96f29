/*
 * Shows a message with a confirm button and a close icon, and reports the confirm as type 2 and
 * the close as type 1 to a DialogListener. message and buttonText must be set before first
 * creation, because onCreate copies them into the views only then. onCreate also inflates the
 * layout, finds the three views and wires clickListener to both clickable ones. Start and stop
 * reach the listener before the Dialog superclass runs, and Back only notifies the listener.
 */
package app.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrenor.hcardio.esus.R;

import esus.observers.ThrottledClickListener;

public final class MeasurementFinishDialog extends Dialog {

    public static final String TAG = MeasurementFinishDialog.class.getSimpleName();
    public DialogListener listener = null;
    //Activity
    public Context context = null;
    //confirmButton
    public TextView confirmButton = null;
    //messageView
    public TextView messageView = null;
    //닫기(X) 버튼
    public ImageView iconView = null;
    public String message = null;
    //buttonText
    public String buttonText = null;

    /**
     * Takes any Activity as the Context; the translucent no-title platform theme gives the dialog
     * a see-through window.
     */
    public MeasurementFinishDialog(Activity activity, DialogListener callback) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        context = activity;
        listener = callback;
    }

    /**
     * The two clickable views share this listener and are told apart by view id; any other id is
     * only logged.
     */
    public ThrottledClickListener clickListener = new ThrottledClickListener(500L) {
        @Override
        public void onThrottledClick(View view) {
            int id = view.getId();
            Log.i(TAG, "onClick(), [id:" + id + "]");
            if (id == R.id.id_popup_one_button_btn) {
                //2: 하단 버튼
                if (listener != null)
                    listener.onButtonClick(2);
            } else if (id == R.id.exit) {
                //1: 닫기 버튼
                if (listener != null)
                    listener.onButtonClick(1);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_measurement_finish);
        initProgressLayoutDialog();
    }

    /**
     * Lookups run only for fields that are still null, so views assigned beforehand are kept;
     * messageView and confirmButton are then used without a null check, so the layout must contain
     * both ids.
     */
    private void initProgressLayoutDialog() {
        Log.i(TAG, "init()");
        //기능 버튼
        if (confirmButton == null) {
            confirmButton = findViewById(R.id.id_popup_one_button_btn);
        }
        //메시지
        if (messageView == null) {
            messageView = findViewById(R.id.id_popup_one_button_msg);
        }
        //닫기 버튼
        if (iconView == null) {
            iconView = findViewById(R.id.exit);
        }

        //버튼 이벤트
        if (confirmButton != null) {
            ThrottledClickListener.setClickListeners(clickListener, confirmButton);
        }
        //상단에 표시되는 X 버튼을 누르는 이벤트
        if (iconView != null) {
            ThrottledClickListener.setClickListeners(clickListener, iconView);
        }
        //메시지
        messageView.setText(message);
        //확인 버튼
        confirmButton.setText(buttonText);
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
        // super.onBackPressed is skipped, so Back leaves the dialog open unless the listener
        // closes it; the returned int is ignored.
        Log.i(TAG, "onBackPressed()");
        if (listener != null) {
            listener.onBackPressedHandled();
        }
    }
}
