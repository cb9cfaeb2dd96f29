package control;

import app.popup.DialogListener;
import app.popup.OneButtonDialog;

import com.zenrenor.hcardio.esus.ui.main.CardioMainActivity;

/**
 * Listener of CardioMainActivity's errorDialog: its button and back close it; once it stops, its fields
 * are cleared and the activity drops it, so the next one is built anew.
 */
public final class ProtocolErrorDialogListener implements DialogListener {
    public final CardioMainActivity activity;

    public ProtocolErrorDialogListener(CardioMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDialogStart() {}

    @Override
    public void onDialogStop() {
        OneButtonDialog dialog = activity.errorDialog;
        if (dialog != null) {
            dialog.clearFields();
            activity.errorDialog = null;
        }
    }

    @Override
    public int onBackPressedHandled() {
        if (activity.errorDialog != null) {
            activity.errorDialog.cancel();
        }
        return 0;
    }

    @Override
    public void onButtonClick(int type) {
        if (type == 2 && activity.errorDialog != null) {
            activity.errorDialog.cancel();
        }
    }
}
