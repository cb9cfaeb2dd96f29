/*
 * Runs the runtime-permission loop. onCreate either moves straight on or asks for
 * requiredPermissions. Both the answer to that request and the return from the settings screen end
 * in checkAgain, which reads the real grant state rather than the reported results. checkAgain
 * opens the launcher screen or shows the denied dialog, which is reused while deniedDialog holds
 * it. The dialog's listener clears that field on every button and on back, and onDestroy clears it
 * too.
 */
package com.zenrenor.hcardio.esus.ui.intro;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.zenrenor.hcardio.esus.R;

import java.util.ArrayList;

import app.popup.DialogListener;
import app.popup.PermissionDeniedDialog;
import logging.Logger;

/**
 * Asks for the runtime permissions that IntroActivity checks. Once they are granted the intro
 * screen starts again; on a refusal PermissionDeniedDialog offers to close the app (left) or to
 * open the app's settings (right), which are checked again on return.
 */
public class PermissionView extends Activity {

    /**
     * Request code for both the permission request and the settings screen, so onActivityResult
     * acts only on this code.
     */
    public static final int REQUEST_PERMISSIONS = 111;

    public PermissionDeniedDialog deniedDialog = null;

    public static String[] requiredPermissions() {
        ArrayList<String> list = new ArrayList<>();
        list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        // Bluetooth scan and connect became runtime permissions at API 31; below it the list holds
        // only the two location entries.
        if (Build.VERSION.SDK_INT >= 31) {
            list.add(Manifest.permission.BLUETOOTH_SCAN);
            list.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        return list.toArray(new String[0]);
    }

    /**
     * Returns false at the first permission that is not granted.
     */
    public boolean allGranted() {
        for (String permission : requiredPermissions()) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_view);
        if (allGranted()) {
            openIntro();
        } else {
            requestPermissions(requiredPermissions(), REQUEST_PERMISSIONS);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults are ignored and checkAgain asks the system again, so a partial grant still
        // shows the dialog.
        checkAgain();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERMISSIONS) {
            checkAgain();
        }
    }

    @Override
    public final void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so it is
        // cancelled first.
        if (deniedDialog != null) {
            deniedDialog.cancel();
            deniedDialog = null;
        }
        super.onDestroy();
    }

    public final void checkAgain() {
        Logger.info("PermissionView", "permissions granted [" + allGranted() + "]");
        if (allGranted()) {
            openIntro();
        } else {
            if (deniedDialog == null) {
                deniedDialog = new PermissionDeniedDialog(this, deniedListener);
            }
            deniedDialog.show();
        }
    }

    /** Back to the app's launcher screen (IntroActivity), which checks everything again. */
    public final void openIntro() {
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
        // finish keeps this screen out of the back stack behind the launcher screen.
        finish();
    }

    public DialogListener deniedListener = new DialogListener() {
        @Override
        public void onDialogStart() {
        }

        @Override
        public void onDialogStop() {
        }

        @Override
        public int onBackPressedHandled() {
            // Back acts as type 1, which is not 3, so it closes the app.
            onButtonClick(1);
            return 0;
        }

        @Override
        public void onButtonClick(int type) {
            if (deniedDialog != null) {
                deniedDialog.cancel();
                deniedDialog = null;
            }
            // Type 3 opens this app's details page in the system settings; any other type ends
            // every activity of the task through finishAffinity.
            if (type == 3) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_PERMISSIONS);
            } else {
                finishAffinity();
            }
        }
    };
}
