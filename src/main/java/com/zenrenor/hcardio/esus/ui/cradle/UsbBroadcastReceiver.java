/*
 * Receives USB broadcasts and ignores any device that does not match one fixed vendor and product
 * id pair. For that device it forwards attach, detach and an app-defined permission action to
 * ListenerManager's cradle listeners as pairs of integer codes. It uses ListenerManager.instance
 * when that is set, and otherwise gets one through getInstance with the application context.
 * Exceptions inside the handler are only printed.
 */
package com.zenrenor.hcardio.esus.ui.cradle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import logging.Logger;

import app.listener.ListenerManager;

public class UsbBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        Context appContext = context.getApplicationContext();
        // If either is missing, the handler returns without notifying any listener.
        if (appContext == null || intent == null) {
            return;
        }

        try {
            String action = intent.getAction();
            // The device extra is read before the action is checked, but nothing is done unless
            // both are present.
            UsbDevice usbDevice = intent.<UsbDevice>getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (action == null || action.isEmpty()) {
                return;
            }
            if (usbDevice == null) {
                return;
            }

            int vId = usbDevice.getVendorId();
            int pId = usbDevice.getProductId();
            // A device passes only when both ids match, so vendor 6421 with any other product id
            // is ignored.
            if (vId != 6421 || pId != 21005) {
                return;
            }

            // Both actions share this branch only for the log line below and are then told apart
            // again, because each sends different codes.
            if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED) || action.equals("com.zenrenor.hcardio.esus.USB_PERMISSION")) {
                Logger.info("UsbBroadcastReceiver", "UsbBroadcastReceiver [USB_DEVICE_ATTACHED]");
                if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                    // When no instance exists yet, the fallback creates or fetches one with the
                    // application context rather than skipping the notification.
                    ListenerManager listenerManager = ListenerManager.instance;
                    if (listenerManager != null) {
                        // Attach is sent as (2, 1), detach below as (2, 2) with the same first
                        // value, and the permission action as (1, -1).
                        listenerManager.notifyOnCradleEventListeners(2, 1);
                    } else {
                        ListenerManager.getInstance(appContext).notifyOnCradleEventListeners(2, 1);
                    }
                } else if (action.equals("com.zenrenor.hcardio.esus.USB_PERMISSION")) {
                    Logger.info("UsbBroadcastReceiver", "UsbBroadcastReceiver [USB_PERMISSION]");
                    ListenerManager listenerManager = ListenerManager.instance;
                    if (listenerManager != null) {
                        listenerManager.notifyOnCradleEventListeners(1, -1);
                    } else {
                        ListenerManager.getInstance(appContext).notifyOnCradleEventListeners(1, -1);
                    }
                }
            } else if (action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                Logger.info("UsbBroadcastReceiver", "UsbBroadcastReceiver [USB_DEVICE_DETACHED]");
                ListenerManager listenerManager = ListenerManager.instance;
                if (listenerManager != null) {
                    listenerManager.notifyOnCradleEventListeners(2, 2);
                } else {
                    ListenerManager.getInstance(appContext).notifyOnCradleEventListeners(2, 2);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
