package control;

import app.popup.DialogListener;
import app.popup.OneButtonDialog;

import com.zenrenor.hcardio.esus.ui.main.CardioMainActivity;

/**
 * Listener of CardioMainActivity's noticeDialog (and, through ProtocolErrorDialogListener, of its
 * errorDialog): its button and back close it; once it stops, its fields are cleared and the activity
 * drops it, so the next one is built anew.
 */
public class NoticeDialogListener implements DialogListener {
    public final CardioMainActivity activity;

    public NoticeDialogListener(CardioMainActivity activity) {
        this.activity = activity;
    }

    /** The activity's dialog this listener serves. */
    public OneButtonDialog dialog() {
        return activity.noticeDialog;
    }

    public void dropDialog() {
        activity.noticeDialog = null;
    }

    @Override
    public void onDialogStart() {}

    @Override
    public void onDialogStop() {
        OneButtonDialog dialog = dialog();
        if (dialog != null) {
            dialog.clearFields();
            dropDialog();
        }
    }

    @Override
    public int onBackPressedHandled() {
        if (dialog() != null) {
            dialog().cancel();
        }
        return 0;
    }

    @Override
    public void onButtonClick(int type) {
        if (type == 2 && dialog() != null) {
            dialog().cancel();
        }
    }
}
