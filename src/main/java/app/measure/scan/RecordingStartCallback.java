/*
 * Handles the low battery warning dialog of a DeviceStatusCheckFragment before recording starts.
 * Button 1 accepts the warning and button 3 rejects it; each sets batteryChecked, logs the battery
 * level in mV and cancels the dialog. When the dialog stops, its fields and the fragment's
 * reference are cleared, and the start process is stopped unless batteryChecked is true.
 */
package app.measure.scan;


import app.popup.DialogListener;
import app.popup.TwoButtonDialog;

import logging.Logger;

import com.zenrenor.hcardio.esus.ui.main.connect.DeviceStatusCheckFragment;

public final class RecordingStartCallback implements DialogListener {
    public final DeviceStatusCheckFragment fragment;

    public RecordingStartCallback(DeviceStatusCheckFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public final int onBackPressedHandled() {
        // A back press cancels without touching batteryChecked, so onDialogStop decides with
        // whatever value the flag already holds.
        if (fragment.batteryWarningDialog != null) {
            fragment.batteryWarningDialog.cancel();
        }
        return 0;
    }

    /**
     * @param buttonType
     */
    @Override
    public final void onButtonClick(int buttonType) {
        DeviceStatusCheckFragment ownerFragment = fragment;
        Logger.debug(DeviceStatusCheckFragment.TAG, "IDialogInterface - onDialogBtnEvent(), [event:" + buttonType + "]");

        // Other button ids are only logged and leave the dialog open.
        switch (buttonType) {
            case 1:
                // The flag is set before cancel(), so it is already current if cancelling leads to
                // onDialogStop reading it.
                ownerFragment.batteryChecked = true;
                Logger.warn(DeviceStatusCheckFragment.TAG, "[Recording_Start] Continue (Not a new battery)");
                ownerFragment.logMessage(20, new StringBuilder("[W] Recording start(Ignore battery warnings). low battery: ")
                        .append(ownerFragment.batteryLevel).append("mV").toString());
                if (ownerFragment.batteryWarningDialog != null) {
                    ownerFragment.batteryWarningDialog.cancel();
                }
                break;
            case 3:
                ownerFragment.batteryChecked = false;
                Logger.warn(DeviceStatusCheckFragment.TAG, "[Recording_Start] Replace with new battery before proceeding");
                ownerFragment.logMessage(20, new StringBuilder("[W] Recording start fail. low battery: ")
                        .append(ownerFragment.batteryLevel).append("mV").toString());
                if (ownerFragment.batteryWarningDialog != null) {
                    ownerFragment.batteryWarningDialog.cancel();
                }
                break;
        }
    }

    /**
     * Callback invoked when the battery warning dialog is starting.
     * Intentionally left empty.
     */
    @Override
    public final void onDialogStart() {
        // No-op: dialog start requires no handling in this implementation.
    }

    /**
     * Callback invoked when the battery warning dialog is dismissed/stopped.
     * Clears the dialog state and, if the battery warning was not accepted, stops the start process.
     */
    @Override
    public final void onDialogStop() {
        DeviceStatusCheckFragment ownerFragment = fragment;
        TwoButtonDialog dialog = ownerFragment.batteryWarningDialog;
        if (dialog != null) {
            // Every view, text and listener field is nulled, so the dialog keeps no link to this
            // callback or its views after stopping.
            dialog.leftText = null;
            dialog.messageView = null;
            dialog.leftButton = null;
            dialog.rightButton = null;
            dialog.rightText = null;
            dialog.message = null;
            dialog.leftLabel = null;
            dialog.rightLabel = null;
            dialog.listener = null;
            ownerFragment.batteryWarningDialog = null;
        }

        Logger.warn(DeviceStatusCheckFragment.TAG, new StringBuilder("[Recording_Start] showMeasurementStartWarningDialog() ").append(fragment.batteryChecked).toString());
        // Example: after button 3 batteryChecked is false and the process stops; after button 1 it
        // is true and the start goes on.
        if (!fragment.batteryChecked) {
            DeviceStatusCheckFragment.processStop(fragment);
        }
    }
}
