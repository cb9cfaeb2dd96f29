/*
 * Watches for one USB device and reads files from its mass-storage partition. getInstance keeps a
 * shared instance whose broadcast receiver listens for USB attach, detach and a private permission
 * action, and matching events become cradle events sent through ListenerManager. Callers request
 * permission, wait for the permission event, then use readPartitionInfo or hasInfoFile, and use
 * copyFile to stream a file to local storage. unregister followed by getInstance detaches and then
 * reattaches the receiver.
 */
package app.device.sync;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import com.github.mjdev.libaums.UsbMassStorageDevice;
import app.listener.ListenerManager;
import logging.Logger;
import com.github.mjdev.libaums.fs.UsbFile;
import com.github.mjdev.libaums.fs.UsbFileInputStream;
import com.github.mjdev.libaums.fs.FileSystem;
import app.util.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class UsbCradleManager {

    /**
     * Set by the constructor or by getInstance and cleared by unregister; a null context is what
     * makes getInstance register again.
     */
    public Context context = null;
    public UsbManager usbManager = null;


    public static UsbCradleManager instance = null;
    /**
     * Creates the shared instance on first use, and the constructor registers the receiver. On
     * later calls, the given context is adopted and the receiver registered again only after
     * unregister has cleared the previous context; otherwise the given context is ignored.
     */
    public static UsbCradleManager getInstance(Context context) {

        Logger.debug("f", "ACTION_USB_PERMISSION : [" + CRADLE_USB_PERMISSION + "]");

        if (instance == null) {
            instance = new UsbCradleManager(context);
        }

        if (instance != null) {
            if (instance.context == null) {
                instance.context = context;
                instance.register();
            }
        }

        return instance;
    }

    /**
     * Clears the context even when no receiver was registered, so the next getInstance call
     * re-registers with its own context.
     */
    public void unregister() {

        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
        }

        context = null;
    }
    /**
     * The manager is fetched before the null check, so context must be set first. The receiver
     * listens for the permission action and for device attach and detach; on API 33 and later it
     * is registered as not exported.
     */
    public void register() {

        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        if (context != null && receiver != null) {

            IntentFilter intentFilter = new IntentFilter(CRADLE_USB_PERMISSION);
            intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);

            if(Build.VERSION.SDK_INT >= 33 /*Build.VERSION_CODES.TIRAMISU*/){
                ContextCompat.registerReceiver(context, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
            }
            else
                context.registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * receiver is set by a field initializer, which runs before this body, so register already
     * sees a non-null receiver here.
     */
    public UsbCradleManager(Context context) {
        this.context = context;
        this.register();
    }

    /**
     * Action for the permission result; requestPermission sends it restricted to this app's
     * package, and register listens for it.
     */
    private static final String CRADLE_USB_PERMISSION = "com.zenrenor.hcardio.esus.USB_PERMISSION";


    /**
     * Matches only an exact, case-sensitive product name; a null device or a device without a
     * product name gives false.
     */
    public static boolean isCradleDevice(UsbDevice usbDevice) {

        if (usbDevice == null) {
            return false;
        }

        if (usbDevice.getProductName() != null) {
            if (usbDevice.getProductName().equals("mobiCARE-MC200M")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the number of bytes written. The result is 0 when path, source file or file system
     * is null. After a failure it is the count reached so far, because errors are caught and
     * printed rather than thrown.
     */
    public static long copyFile(String path, UsbFile sourceFile, FileSystem fileSystem, CopyLock lock) {

        long bytesCopied = 0;

        do {

            if (path == null) {
                break;
            }

            if (sourceFile == null) {
                break;
            }

            if (fileSystem == null) {
                break;
            }

            try {

                File targetFile = FileUtils.createFile(path);
                try (UsbFileInputStream inputStream = new UsbFileInputStream(sourceFile);
                     BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(targetFile))) {
                    // The buffer is sized to the file system's chunk size, so each read asks for
                    // one chunk; a shorter final read writes only the bytes it returned.
                    byte buffer[] = new byte[fileSystem.getChunkSize()];
                    int read;

                    while ((read = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, read);
                        bytesCopied += read;
                    }
                }

            } catch (IOException e) {

                if (lock != null) {

                    String error = e.toString();
                    if (error == null) {
                        //NOP
                    } else {
                        if (!error.isEmpty()) {
                            if (error.equals("java.lang.InterruptedException")) {
                                Thread.currentThread().interrupt();
                            }
                        }
                    }
                }

                e.printStackTrace();

            } catch (Exception e) {

                // lock serves only as a switch here. With a non-null lock, an exception whose text
                // is exactly the InterruptedException class name, as an InterruptedException
                // without a message prints, restores the thread's interrupt flag.
                if (lock != null) {

                    String error = e.toString();
                    if (error == null) {
                        //NOP
                    } else {
                        if (!error.isEmpty()) {
                            if (error.equals("java.lang.InterruptedException")) {
                                Thread.currentThread().interrupt();
                            }
                        }
                    }
                }

                e.printStackTrace();
            }

        } while(false);

        return bytesCopied;
    }

    /**
     * True when the first partition's root directory holds an entry named exactly INFO.DAT. It is
     * false for a null device, without permission, for an empty directory or on any exception.
     */
    public boolean hasInfoFile(UsbMassStorageDevice usbCradle) {

        boolean result = false;

        if (usbCradle == null) {
            return result;
        }

        try {

            FileSystem filesystem = readPartitionInfo(usbCradle);

            if (filesystem != null) {

                UsbFile[] files = filesystem.getRootDirectory().listFiles();

                if (files.length > 0) {

                    for (int i = 0; i < files.length; i++) {

                        if (files[i].getName().equals("INFO.DAT")) {
                            result = true;
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Silently does nothing if the context, manager or device is missing. The result arrives later
     * at receiver under the permission action, so register must have run first.
     */
    public void requestPermission(UsbMassStorageDevice usbCradle) {

        if (context == null) {
            return;
        }

        if (usbManager == null) {
            return;
        }

        if (usbCradle == null) {
            return;
        }

        Intent intent = new Intent(CRADLE_USB_PERMISSION);
        intent.setPackage(context.getPackageName());
        // The intent is mutable so the system can add the device and grant extras that the
        // receiver reads; request code 0 is reused for every request.
        PendingIntent permissionIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
        usbManager.requestPermission(usbCradle.getUsbDevice(), permissionIntent);
    }

    /**
     * False when the manager or device is missing; otherwise UsbManager is asked about the device
     * wrapped by usbCradle.
     */
    public boolean hasPermission(UsbMassStorageDevice usbCradle) {

        boolean result = false;

        if (usbManager == null) {
            return false;
        }

        if (usbCradle == null) {
            return false;
        }

        result = usbManager.hasPermission(usbCradle.getUsbDevice());

		return result;
	}

    /**
     * Handles the three registered actions and reacts only to a device with vendor id 6421 and
     * product id 21005. A null device, other devices and unknown actions cause no event, and
     * exceptions are caught and printed.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                String action = intent.getAction();
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                if (action != null) {

                    if (!action.isEmpty()) {

                        Logger.debug("f", "BroadcastReceiver usbMountedDetectedBR [action:" + action + "]");

                        if (action.equals(CRADLE_USB_PERMISSION)) {

                            Logger.debug("f", "MobiCARECradleManager USB_PERMISSION");

                            do {

                                if (usbDevice == null) {
                                    break;
                                }

                                // The grant flag is only logged. Event 1 with ret -1 is sent
                                // whether permission was granted or denied, so this event alone
                                // does not carry the outcome.
                                if (usbDevice.getVendorId() == 6421 && usbDevice.getProductId() == 21005) {

                                    boolean permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                                    Logger.debug("f", "MobiCARECradleManager USB_PERMISSION [Result:" + permission + "]");

                                    sendStatus(1, -1);

                                    break;
                                }

                            } while(false);

                        } else if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {

                            Logger.debug("f", "MobiCARECradleManager ACTION_USB_DEVICE_ATTACHED");

                            do {

                                if (usbDevice == null) {
                                    break;
                                }

                                // Attach and detach share event 2 and are told apart by ret: 1 for
                                // attached, 2 for detached.
                                if (usbDevice.getVendorId() == 6421 && usbDevice.getProductId() == 21005) {

                                    sendStatus(2, 1);

                                    break;
                                }

                            } while(false);

                        } else if (action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {

                            Logger.debug("f", "MobiCARECradleManager ACTION_USB_DEVICE_DETACHED");

                            do {

                                if (usbDevice == null) {
                                    break;
                                }

                                if (usbDevice.getVendorId() == 6421 && usbDevice.getProductId() == 21005) {

                                    sendStatus(2, 2);

                                    break;
                                }

                            } while(false);

                        } else {
                            //NOP
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Uses the existing ListenerManager instance when there is one, otherwise creates it from
     * context; with neither, the event is dropped. Exceptions are caught and printed.
     */
    public void sendStatus(int event, int ret) {

        try {

            if (ListenerManager.instance != null) {
                ListenerManager.instance.notifyOnCradleEventListeners(event, ret);

            } else {
                if (context != null) {
                    ListenerManager.getInstance(context).notifyOnCradleEventListeners(event, ret);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first partition's file system. It returns null for a null device, without
     * permission, when the partition list is empty (get(0) throws and is caught) or on any init or
     * read error.
     */
    public FileSystem readPartitionInfo(UsbMassStorageDevice usbCradle) {

        FileSystem fileSystem = null;

        try {

            do {

                if (!hasPermission(usbCradle)) {
                    break;
                }

                usbCradle.init();

                fileSystem = usbCradle.getPartitions().get(0).getFileSystem();
                // Both results are discarded; if either read throws, the catch turns the whole
                // call into a null result.
                fileSystem.getRootDirectory();
                fileSystem.getVolumeLabel();

            } while (false);

        } catch (Exception e) {
            fileSystem = null;
            e.printStackTrace();
        }

        return fileSystem;
    }


    private ArrayList<UsbDevice> discoveredDevices = new ArrayList<UsbDevice>();
}
