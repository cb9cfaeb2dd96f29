/*
 * Wraps one context's Bluetooth adapter. The constructor looks the adapter up, records its current
 * state and registers stateReceiver for adapter-state, discovery, bond and UUID broadcasts. The
 * receiver acts only on adapter on/off changes, pushing them into the ScanListener's state value,
 * flag and refresh call; bond and UUID broadcasts are at most logged. lastState is shared between
 * construction and the receiver so that a broadcast repeating the known state is ignored. The
 * enable query and the enable request reuse the adapter cached by isBluetoothSupported(), so they
 * return false or do nothing while it is null.
 */
package app.bluetooth2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcelable;

import logging.Logger;

import app.util.CommonUtils;
import app.util.WeakHandler;

import androidx.core.content.ContextCompat;

import app.measure.scan.ScanListener;

/**
 * Wraps the Bluetooth adapter for one context and passes adapter on/off changes to the listener.
 * The listener is the ScanListener that the receiver tells about on/off changes.
 */
public final class BluetoothController
{
    public Context context = null;
    public ScanListener listener = null;

    /**
     * Stays null until isBluetoothSupported() finds an adapter; that method is the only place in
     * this class that assigns it.
     */
    public BluetoothAdapter adapter = null;
    /**
     * Holds ERROR until the constructor reads the adapter. After that the receiver overwrites it
     * with every ACTION_STATE_CHANGED value, transitional states included.
     */
    public int lastState = BluetoothAdapter.ERROR;
    /**
     * Becomes true once the constructor has registered stateReceiver, and guards that
     * registration.
     */
    public boolean receiverRegistered = false;

    public BluetoothController(Context _context, ScanListener _listener)
    {
        context = _context;
        listener = _listener;

        // Use this check to determine whether Bluetooth is supported.
        if (isBluetoothSupported())
        {
            // Inside this branch isBluetoothSupported() has just cached a non-null adapter as a
            // side effect, so its current state seeds lastState.
            if(adapter != null)
            {
                lastState = adapter.getState();
            }
            if(receiverRegistered == false)
            {
                // Field initializers run before the constructor body, so stateReceiver is already
                // assigned here even though it is declared further down.
                if (stateReceiver != null)
                {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                    filter.addAction(BluetoothDevice.ACTION_FOUND);
                    filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                    filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                    filter.addAction(BluetoothDevice.ACTION_UUID);
                    // From API 33 (TIRAMISU) registration goes through ContextCompat; older
                    // releases use the plain Context call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // RECEIVER_NOT_EXPORTED stops other apps from sending to this receiver,
                        // while system Bluetooth broadcasts still reach it.
                        ContextCompat.registerReceiver(context, stateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
                    } else {
                        context.registerReceiver(stateReceiver, filter);
                    }

                    receiverRegistered = true;
                }
            }
        }
    }


    /**
     * Handles every action in the filter above. Only ACTION_STATE_CHANGED updates state or calls
     * the listener; the UUID branch logs the device name and UUIDs.
     */
    public BroadcastReceiver stateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context _context, Intent _intent)
        {
            if(_intent == null)
            {
                return;
            }
            String action = _intent.getAction();

            // Bluetooth on/off Action
            if (CommonUtils.equalsText(action, BluetoothAdapter.ACTION_STATE_CHANGED))
            {
                // Defaults to ERROR when the extra is missing, which counts as a change whenever
                // the previous state was anything else.
                int cState = _intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                // Skips the listener when the state repeats. For the sequence OFF, TURNING_ON, ON,
                // the TURNING_ON broadcast only updates lastState because neither branch matches
                // it; ON then differs and runs the on-branch.
                if(cState != lastState)
                {
                    if(listener != null)
                    {
                        ScanListener scanListener = (ScanListener) listener;
                        if (cState == BluetoothAdapter.STATE_OFF)
                        {
                            Logger.warn("SxBluetoothManager", "onBluetoothState(), BT_STATE_OFF");
                            // Off is reported as 1 and on as 2. Here refresh() runs before
                            // bluetoothOn is cleared, whereas the on-branch sets the flag before
                            // refreshing.
                            scanListener.setBluetoothState(1);
                            scanListener.refresh();
                            scanListener.bluetoothOn = false;
                            int connectState = scanListener.connectState;
                            // Only connection states 1 to 3 lead to the WeakHandler.sendDelayed
                            // call on the listener's handler with 7000L; any other state gets no
                            // delayed message.
                            if (connectState >= 1 && connectState <= 3)
                            {
                                WeakHandler.sendDelayed(scanListener.handler, 1, 0, 0, null, 7000L);
                            }
                        }
                        else if (cState == BluetoothAdapter.STATE_ON)
                        {
                            Logger.verbose("SxBluetoothManager", "onBluetoothState(), BT_STATE_ON");
                            scanListener.setBluetoothState(2);
                            scanListener.bluetoothOn = true;
                            scanListener.refresh();
                        }
                    }
                }
                // Updated outside the listener check, so the known state stays current even while
                // listener is null.
                lastState = cState;

            }
            else
            {
                if (CommonUtils.equalsText(action, BluetoothDevice.ACTION_FOUND))
                {
                    BluetoothDevice device = null;
                        device = _intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    int rssi = _intent.getIntExtra(BluetoothDevice.EXTRA_RSSI, -1);
                }
                else
                {
                    // 페어링 Action인 경우 처리
                    if (CommonUtils.equalsText(action, BluetoothDevice.ACTION_BOND_STATE_CHANGED))
                    {
                        BluetoothDevice device = _intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        int previousState = _intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
                        int newState = _intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                    }
                    else
                    {
                        // Extra: UUID
                        if (CommonUtils.equalsText(action, BluetoothDevice.ACTION_UUID))
                        {
                            BluetoothDevice device = _intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            Parcelable[] uuidExtra = _intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);

                            // Device and UUID array are checked separately, so one can be logged
                            // when the other is missing.
                            if (device != null)
                            {
                                String strInfo = "[devName : " + device.getName() + "]";
                                Logger.info("SxBluetooth", strInfo);
                            }

                            if (uuidExtra != null)
                            {
                                for (int i = 0; i < uuidExtra.length; i++)
                                {
                                    Logger.debug("SxBluetooth", " -- UUID(" + i + ") : " + uuidExtra[i].toString());
                                }
                            }
                        }
                    }
                }
            }
        }
    };


    /**
     * 단말 BT 지원 여부 반환
     * @return true: support
     *         false: not support
     */
    public final boolean isBluetoothSupported()
    {
        // Returns true only when context is set, the package manager reports FEATURE_BLUETOOTH and
        // BluetoothManager yields an adapter. The adapter is cached in the field, so later calls
        // skip the system-service lookup.
        boolean ret = false;

        if(context == null)
        {
            Logger.warn("SxBluetooth", "isBTSupport(), mContext is null...");
            ret = false;
        }
        else
        {
            if (false == context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH))
            {
                Logger.warn("SxBluetooth", "isBTSupport(), Feature Bluetooth is not support...");
                ret = false;
            }
            else
            {
                // Initializes a Bluetooth adapter.
                // Get a reference to BluetoothAdapter through BluetoothManager.
                if(adapter == null)
                {
                    final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                    adapter = bluetoothManager.getAdapter();
                }
                if (adapter == null)
                {
                    Logger.warn("SxBluetooth", "isBTSupport(), BluetoothAdapter is not support....");
                    ret = false;
                }
                else
                {
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * 단말 BT 사용 가능 여부를 반환
     */
    public final boolean isBluetoothEnabled()
    {
        // False while adapter is null, that is, before isBluetoothSupported() has found one.
        boolean ret = false;

        if(adapter != null && adapter.isEnabled())
        {
            ret = true;
        }

        return ret;
    }

    public final boolean isLocationEnabled2()
    {
        // LocationManager.isLocationEnabled() exists from API 28 (P). Older releases are reported
        // as enabled without any check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            if (context == null)
            {
                Logger.warn("SxBluetooth", "isLocationEnabled(), mContext is null...");
                return false;
            }
            else
            {
                android.location.LocationManager locationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                if (locationManager == null)
                {
                    Logger.warn("SxBluetooth", "isLocationEnabled(), LocationManager is not support....");
                    return false;
                }
                else
                {
                    return locationManager.isLocationEnabled();
                }
            }
        }
        else
        {
            return true;
        }
    }

    /**
     * BT가 비활성화 상태이면 어댑터에 활성화를 요청함.
     */
    public final synchronized void enableBluetooth()
    {
        // Asks the adapter to turn on only when it is not already enabled. The return value of
        // enable() is not checked; a resulting state change arrives later through stateReceiver as
        // ACTION_STATE_CHANGED.
        if (false == isBluetoothEnabled())
        {
            if (adapter != null)
            {
                adapter.enable();
            }
        }
    }

}
