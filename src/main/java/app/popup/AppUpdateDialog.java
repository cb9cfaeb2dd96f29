/*
 * Shows a one-button prompt and forwards its events to a DialogListener. The holder sets
 * messageText and buttonText, then shows the dialog. On first creation, onCreate inflates the
 * layout, looks up the views, wires clickListener to the button and the icon, and copies the texts
 * in. Button presses go to listener.onButtonClick(2), and start and stop reach the listener before
 * the Dialog superclass handles them. Repeated taps on the icon lead to a file being written
 * through Logger.
 */
package app.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zenrenor.hcardio.esus.R;

import logging.Logger;
import esus.observers.ThrottledClickListener;

public final class AppUpdateDialog extends Dialog {

    public static final String TAG = AppUpdateDialog.class.getSimpleName();
    public DialogListener listener = null;
    public Context context = null;
    public TextView confirmButton = null;
    public TextView messageView = null;
    public ImageView iconView = null;
    public String messageText = null;
    public String buttonText = null;
    /**
     * Number of icon taps counted so far, starting at 1; updateTestMember stops raising it once it
     * reaches 5.
     */
    public int clickCount = 1;

    /**
     * Dispatches by view id: the confirm button reports type 2 to listener, the warning icon
     * advances updateTestMember, and any other id is only logged.
     */
    public ThrottledClickListener clickListener = new ThrottledClickListener(500L) {
        @Override
        public void onThrottledClick(View view) {
            int id = view.getId();
            Log.i(TAG, "onClick(), [id:" + id + "]");
            if (id == R.id.id_popup_one_button_btn) {
                if (listener != null) {
                    //2: 하단 버튼
                    listener.onButtonClick(2);
                }
            } else if (id == R.id.warning_img) {
                updateTestMember();
            }

        }
    };

    /**
     * The callback receives the button events.
     */
    public AppUpdateDialog(FragmentActivity activity, DialogListener callback) {
        // The platform theme Theme_Translucent_NoTitleBar gives the dialog a see-through window
        // with no title bar.
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        context = activity;
        listener = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_update);
        initProgressLayoutDialog();
    }

    private void initProgressLayoutDialog() {
        Log.i(TAG, "init()");
        // Each view is looked up only while its field is still null, so a view assigned to the
        // public field beforehand is kept.
        if (confirmButton == null) {
            confirmButton = findViewById(R.id.id_popup_one_button_btn);
        }
        if (messageView == null) {
            messageView = findViewById(R.id.id_popup_one_button_msg);
        }
        if (iconView == null) {
            iconView = findViewById(R.id.warning_img);
        }

        if (confirmButton != null) {
            ThrottledClickListener.setClickListeners(clickListener, confirmButton);
        }

        if (iconView != null) {
            ThrottledClickListener.setClickListeners(clickListener, iconView);
        }
        // Texts are read only here, so set messageText and buttonText before the dialog is first
        // created. The layout must contain both views, since neither is null-checked.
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
        // super.onBackPressed is not called, so Back does not cancel the dialog by itself; the
        // listener decides what happens, and the int it returns is not used.
        Log.i(TAG, "onBackPressed()");
        if (listener != null) {
            listener.onBackPressedHandled();
        }
    }

    //아이콘을 5번 이상 누르면 다운로드 폴더에 내부 테스트 멤버 파일을 기록한다.
    private void updateTestMember() {
        // Trace: clickCount goes 1→2→3→4→5 over the first four taps; from the fifth tap on it
        // stays at 5, and each tap writes the file again.
        Logger.info(TAG, "updateTestMember " + clickCount);
        if (clickCount < 5) {
            clickCount++;
        } else {
            String downloadPath = null;
            if (context != null) {
                // The file goes into the app-specific Downloads directory returned by
                // getExternalFilesDir, is named internalTestMember and holds that same text.
                downloadPath = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath() + "/";
            }
            if (downloadPath != null && !downloadPath.isEmpty()) {
                // Logger.writeText reports success as a boolean, which is only logged; nothing is
                // shown to the user.
                if (Logger.writeText(downloadPath + "internalTestMember", "internalTestMember")) {
                    Logger.info(TAG, "write update test member [" + downloadPath + "] true");
                } else {
                    Logger.info(TAG, "write update test member [" + downloadPath + "] false");
                }
            }
        }
    }
}
