/*
 * Overrides only the two hooks through which NoticeDialogListener reaches its dialog, so the same
 * close-and-drop handling acts on errorDialog and leaves noticeDialog untouched.
 */
package control;

import app.popup.OneButtonDialog;

import com.zenrenor.hcardio.esus.ui.main.CardioMainActivity;

/** Listener of CardioMainActivity's errorDialog: NoticeDialogListener's handling, on errorDialog. */
public final class ProtocolErrorDialogListener extends NoticeDialogListener {

    public ProtocolErrorDialogListener(CardioMainActivity activity) {
        super(activity);
    }

    @Override
    public OneButtonDialog dialog() {
        return activity.errorDialog;
    }

    @Override
    public void dropDialog() {
        activity.errorDialog = null;
    }
}
