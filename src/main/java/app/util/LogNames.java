/*
 * Maps integers that show up in log output to constant names, using four static switch lookups
 * with no shared state. Bus message ids are matched against a fixed table written here. The
 * Bluetooth lookups use the platform's BluetoothGatt, BluetoothProfile and BluetoothDevice
 * constants, so their names follow whatever values the platform defines. Every lookup falls back
 * to the decimal text of the number.
 */
package app.util;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

/**
 * Readable names for the numbers the logs print: bus message ids, GATT statuses, connection
 * states and device types. An unknown number is printed as it is.
 */
public final class LogNames {
    /**
     * Private so that the class is used only through its static methods.
     */
    private LogNames() {}

    /** Name of a bus message id, as the handlers' own log lines name them. */
    public static String messageName(int messageId) {
        // Ids are compared as plain ints; an id outside the table, say 12345, comes back as
        // "12345".
        switch (messageId) {
            case 4353: return "IPC_MESSENGER_REQUEST_MEASUREMENT_UPDATE";
            case 4616: return "IPC_MESSENGER_REQUEST_NETWORK_CHECKING";
            case 4625: return "IPC_MESSENGER_REQUEST_MC200M_CONNECT";
            case 40961: return "IPC_MESSENGER_RESPONSE_PROCESS_STATUS";
            case 40972: return "IPC_MESSENGER_NOTIFICATION_PROCESS_START_ERROR";
            case 40974: return "IPC_MESSENGER_NOTIFICATION_PROCESS_READY_ERROR";
            case 40976: return "IPC_MESSENGER_NOTIFICATION_PROCESS_START_SUCC";
            case 40979: return "IPC_MESSENGER_NOTIFICATION_DEVICE_INFO";
            case 40982: return "IPC_MESSENGER_NOTIFICATION_CONTROL_SENSOR_OP_ST";
            case 40983: return "IPC_MESSENGER_NOTIFICATION_START_RECORDING_SUCC";
            case 41217: return "IPC_MESSENGER_RESPONSE_MEASUREMENT_UPDATE";
            case 41473: return "IPC_MESSENGER_RESPONSE_DEVICE_LEAD_ON_OFF";
            case 41474: return "IPC_MESSENGER_RESPONSE_DEVICE_SCAN_DEVICE";
            case 41475: return "IPC_MESSENGER_RESPONSE_DEVICE_CONNECT_STATUS";
            case 41476: return "IPC_MESSENGER_RESPONSE_DEVICE_RECEIVE_DATA";
            case 41478: return "IPC_MESSENGER_RESPONSE_RECORDING_CONTROL";
            // String.valueOf keeps unknown ids readable in the logs instead of throwing or
            // returning null.
            default: return String.valueOf(messageId);
        }
    }

    /** Name of a GATT operation status. */
    public static String gattStatusName(int status) {
        // Only the listed statuses have names; any other status code is printed as its number.
        switch (status) {
            case BluetoothGatt.GATT_SUCCESS: return "GATT_SUCCESS";
            case BluetoothGatt.GATT_READ_NOT_PERMITTED: return "GATT_READ_NOT_PERMITTED";
            case BluetoothGatt.GATT_WRITE_NOT_PERMITTED: return "GATT_WRITE_NOT_PERMITTED";
            case BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION: return "GATT_INSUFFICIENT_AUTHENTICATION";
            case BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED: return "GATT_REQUEST_NOT_SUPPORTED";
            case BluetoothGatt.GATT_INVALID_OFFSET: return "GATT_INVALID_OFFSET";
            case BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH: return "GATT_INVALID_ATTRIBUTE_LENGTH";
            case BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION: return "GATT_INSUFFICIENT_ENCRYPTION";
            case BluetoothGatt.GATT_CONNECTION_CONGESTED: return "GATT_CONNECTION_CONGESTED";
            // GATT_FAILURE is listed last, but the switch matches by value, so the order of the
            // cases does not change the result.
            case BluetoothGatt.GATT_FAILURE: return "GATT_FAILURE";
            default: return String.valueOf(status);
        }
    }

    /** Name of a profile connection state. */
    public static String connectionStateName(int state) {
        // Only the four profile states are named; any other value prints as its number.
        switch (state) {
            case BluetoothProfile.STATE_DISCONNECTED: return "STATE_DISCONNECTED";
            case BluetoothProfile.STATE_CONNECTING: return "STATE_CONNECTING";
            case BluetoothProfile.STATE_CONNECTED: return "STATE_CONNECTED";
            case BluetoothProfile.STATE_DISCONNECTING: return "STATE_DISCONNECTING";
            default: return String.valueOf(state);
        }
    }

    /** Name of a Bluetooth device type. */
    public static String deviceTypeName(int type) {
        // Covers the four device type constants; any other value prints as its number.
        switch (type) {
            case BluetoothDevice.DEVICE_TYPE_UNKNOWN: return "DEVICE_TYPE_UNKNOWN";
            case BluetoothDevice.DEVICE_TYPE_CLASSIC: return "DEVICE_TYPE_CLASSIC";
            case BluetoothDevice.DEVICE_TYPE_LE: return "DEVICE_TYPE_LE";
            case BluetoothDevice.DEVICE_TYPE_DUAL: return "DEVICE_TYPE_DUAL";
            default: return String.valueOf(type);
        }
    }
}
