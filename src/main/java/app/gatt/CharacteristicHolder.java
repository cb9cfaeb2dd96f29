package app.gatt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

/**
 * The patch's GATT link: the connection, its device and the three characteristics found by
 * service discovery (ab7e write, ac7e command responses, ad7e reports).
 */
public final class CharacteristicHolder {
    public BluetoothGatt gatt = null;
    public BluetoothDevice device = null;
    public BluetoothGattService service = null;
    public BluetoothGattCharacteristic writeCharacteristic = null;
    public BluetoothGattCharacteristic notification = null;
    public BluetoothGattCharacteristic reportNotification = null;
    public BluetoothGattDescriptor descriptor = null;
}
