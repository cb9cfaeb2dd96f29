package app.measure.scan;

import android.content.Intent;
import android.net.Uri;

import logging.Logger;

/**
 * Listener of MeasurementScanFragment's update dialog: its button opens the app's store page and
 * closes the dialog; once the dialog stops, the fragment drops it so the next prompt builds a new
 * one.
 */
public final class AppUpdateCallback implements DialogActionCallback {
    public final MeasurementScanFragment fragment;

    public AppUpdateCallback(MeasurementScanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDialogStart() {}

    @Override
    public void onDialogStop() {
        fragment.updateDialog = null;
    }

    @Override
    public int onBackPressedHandled() {
        if (fragment.updateDialog != null) {
            fragment.updateDialog.cancel();
        }
        return 0;
    }

    @Override
    public void onButtonClick(int type) {
        Logger.debug(MeasurementScanFragment.TAG, "AppUpdateDialog - onButtonClick(), [event:" + type + "]");
        if (type != 2 || fragment.hostActivity == null) {
            return;
        }
        try {
            fragment.hostActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + fragment.hostActivity.getPackageName())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fragment.updateDialog != null) {
            fragment.updateDialog.cancel();
        }
    }
}
