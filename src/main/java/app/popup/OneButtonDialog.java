/*
 * Shows a message with a single button and reports a press to a DialogListener as type 2. The
 * holder sets messageText and buttonText before first showing the dialog, because onCreate
 * inflates the layout and copies both texts into the views only then. clearFields lets the holder
 * drop the texts, view references and listener afterwards.
 */
package app.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zenrenor.hcardio.esus.R;

import esus.observers.ThrottledClickListener;

public final class OneButtonDialog extends Dialog {

    public static final String TAG = OneButtonDialog.class.getSimpleName();
    public Context context;
    public DialogListener listener = null;
    public TextView confirmButton = null;
    public TextView messageView = null;
    public String messageText = null;
    public String buttonText = null;

    /**
     * Accepts any Context, where the other dialogs here require an activity type.
     */
    public OneButtonDialog(Context activity, DialogListener callback) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        context = activity;
        listener = callback;
    }

    public ThrottledClickListener clickListener = new ThrottledClickListener(500L) {
        @Override
        public void onThrottledClick(View view) {
            int id = view.getId();
            Log.i(TAG, "onClick(), [id:" + id + "]");
            if (id == R.id.id_popup_one_button_btn) {
                //2: 하단 버튼
                if (listener != null)
                    listener.onButtonClick(2);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_one_button);
        initProgressLayoutDialog();
    }

    private void initProgressLayoutDialog() {
        Log.i(TAG, "init()");
        // A view is looked up only while its field is null; messageView and confirmButton are then
        // used without a check, so the layout must hold both ids.
        if (confirmButton == null) {
            confirmButton = findViewById(R.id.id_popup_one_button_btn);
        }
        if (messageView == null) {
            messageView = findViewById(R.id.id_popup_one_button_msg);
        }
        if (confirmButton != null) {
            ThrottledClickListener.setClickListeners(clickListener, confirmButton);
        }
        messageView.setText(messageText);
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
        // Back skips super.onBackPressed, so the dialog is not cancelled here; the listener's int
        // result is not used.
        Log.i(TAG, "onBackPressed()");
        if (listener != null) {
            listener.onBackPressedHandled();
        }
    }

    /**
     * After this call, clicks, start, stop and Back still run but find listener null and do
     * nothing; clickListener stays attached to the button, and context stays set.
     */
    public void clearFields() {
        messageText = null;
        buttonText = null;
        confirmButton = null;
        messageView = null;
        listener = null;
    }
}
