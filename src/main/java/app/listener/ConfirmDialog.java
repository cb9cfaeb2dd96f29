package app.listener;

import app.popup.DialogListener;

/**
 * Listens to the home screen's one-button error dialog (connection timeout): the button and Back
 * close it. The dialog is kept, because the home screen shows it again on the next timeout.
 */
public final class ConfirmDialog implements DialogListener {
    public final EcgGraphFragment fragment;

    public ConfirmDialog(EcgGraphFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDialogStart() {
    }

    @Override
    public void onDialogStop() {
    }

    @Override
    public int onBackPressedHandled() {
        if (fragment.errorDialog != null) {
            fragment.errorDialog.cancel();
        }
        return 0;
    }

    @Override
    public void onButtonClick(int type) {
        if (type == 2 && fragment.errorDialog != null) {
            fragment.errorDialog.cancel();
        }
    }
}
