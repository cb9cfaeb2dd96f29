package control;

import app.popup.DialogListener;
import app.popup.OneButtonDialog;

import com.zenrenor.hcardio.esus.ui.main.CardioMainActivity;

/**
 * Listener of CardioMainActivity's noticeDialog: its button and back close it; once it stops, its fields
 * are cleared and the activity drops it, so the next one is built anew.
 */
public final class NoticeDialogListener implements DialogListener {
    public final CardioMainActivity activity;

    public NoticeDialogListener(CardioMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogStart() {}

    @Override
    public void onDialogStop() {
        OneButtonDialog dialog = activity.noticeDialog;
        if (dialog != null) {
            dialog.clearFields();
            activity.noticeDialog = null;
        }
    }

    @Override
    public int onBackPressedHandled() {
        if (activity.noticeDialog != null) {
            activity.noticeDialog.cancel();
        }
        return 0;
    }

    @Override
    public void onButtonClick(int type) {
        if (type == 2 && activity.noticeDialog != null) {
            activity.noticeDialog.cancel();
        }
    }
}
