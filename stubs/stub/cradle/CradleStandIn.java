// Stand-in for the MC200M USB cradle (a device): a USB device with a mass-storage interface that
// serves a folder (INFO.DAT and the recorded files) as the first partition of its storage. It is
// announced as Android announces a device; libaums lists it, checks its permission, opens it and
// reads its partition table as on a phone. Only what this host lacks is replaced: the USB bulk
// transfers (answered here as a bulk-only SCSI disk holding one MBR partition) and the system's
// permission dialog. The partition's file system is this folder, found by libaums through a
// FileSystemCreator. It can be slowed down and pulled out.
package stub.cradle;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.github.mjdev.libaums.fs.AbstractUsbFile;
import com.github.mjdev.libaums.fs.FileSystem;
import com.github.mjdev.libaums.fs.FileSystemFactory;
import com.github.mjdev.libaums.fs.UsbFile;
import com.github.mjdev.libaums.partition.PartitionTypes;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cradle: its USB device and its storage, the root folder that a run fills (INFO.DAT and the
 * measurement code's folder with its recorded files), read through libaums' types as the app's
 * copy path reads a real cradle. The shadows {@link Transfers} and {@link PermissionDialog} are
 * set for every run in robolectric.properties.
 */
public final class CradleStandIn implements FileSystem {
    public static final int CHUNK_SIZE = 4096;
    static final int SECTOR = 512;
    /** 4 GiB of 512-byte sectors; the partition starts at sector 2048. */
    static final int SECTORS = 8388608, PARTITION_START = 2048;
    static final Map<String, CradleStandIn> PLUGGED = new ConcurrentHashMap<>();
    static final Map<String, PendingIntent> PERMISSION_REQUESTS = new ConcurrentHashMap<>();

    static {
        // the partition's file system: the stand-in whose device name its first sector holds
        FileSystemFactory.registerFileSystem((entry, blockDevice) -> {
            ByteBuffer first = ByteBuffer.allocate(SECTOR);
            blockDevice.read(0, first);
            byte[] sector = first.array();
            return sector[0] == 'M' && sector[1] == 'C'
                    ? PLUGGED.get(new String(sector, 3, sector[2], StandardCharsets.US_ASCII)) : null;
        });
    }

    public final File root;
    public final UsbDevice device;
    public volatile boolean pluggedIn = true;
    /** How long each read of the storage takes, in milliseconds: a slow cradle. */
    public volatile long delayMillis = 0;

    public CradleStandIn(File root, String deviceName) {
        this.root = root;
        UsbInterface storage = new UsbInterface(0, 0, "mass storage", UsbConstants.USB_CLASS_MASS_STORAGE, 6, 80);
        storage.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "cradle", 0x80, 50);
        configuration.setInterfaces(new UsbInterface[] {storage});
        device = new UsbDevice.Builder(deviceName, 6421, 21005, 0, 0, 0, "mobiCARE", "mobiCARE-MC200M", "1.0",
                new UsbConfiguration[] {configuration}, "MC200M-CRADLE", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "MC200M-CRADLE";
                    }
                });
    }

    /**
     * Plugs the cradle in: Android lists the device and announces it to the manifest's receivers and
     * the registered ones. Allowed: the user once let the app use this device for good.
     */
    public static CradleStandIn plug(Context context, File root, boolean allowed) {
        CradleStandIn cradle = new CradleStandIn(root, "/dev/bus/usb/001/002");
        PLUGGED.put(cradle.device.getDeviceName(), cradle);
        PERMISSION_REQUESTS.remove(cradle.device.getDeviceName());
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(cradle.device, allowed);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, cradle.device));
        return cradle;
    }

    /**
     * The user taps Allow in the system's dialog that the app's permission request opened; false
     * while the app has asked for nothing.
     */
    public boolean allow(Context context) {
        PendingIntent request = PERMISSION_REQUESTS.remove(device.getDeviceName());
        if (request == null) {
            return false;
        }
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        try {
            request.send(context, 0, new Intent().putExtra(UsbManager.EXTRA_DEVICE, device)
                    .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        } catch (PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /** Pulls the cradle out: transfers and reads fail from now on, and Android announces the detach. */
    public void pullOut(Context context) {
        pluggedIn = false;
        PLUGGED.remove(device.getDeviceName(), this);
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).removeUsbDevice(device);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    /** Sector lba of the disk: the MBR with one FAT32 partition, the partition's first sector naming this device, zeros. */
    byte[] sector(long lba) {
        byte[] out = new byte[SECTOR];
        if (lba == 0) {
            ByteBuffer mbr = ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN);
            mbr.put(446 + 4, (byte) 0x0C).putInt(446 + 8, PARTITION_START).putInt(446 + 12, SECTORS - PARTITION_START);
            mbr.put(510, (byte) 0x55).put(511, (byte) 0xAA);
        } else if (lba == PARTITION_START) {
            byte[] name = device.getDeviceName().getBytes(StandardCharsets.US_ASCII);
            out[0] = 'M';
            out[1] = 'C';
            out[2] = (byte) name.length;
            System.arraycopy(name, 0, out, 3, name.length);
        }
        return out;
    }

    /** Answers a command block wrapper with the data to send in, if any. */
    ByteBuffer answer(ByteBuffer cbw) throws InterruptedException {
        int length = cbw.getInt(8);
        boolean in = (cbw.get(12) & 0x80) != 0;
        ByteBuffer data = ByteBuffer.allocate(in ? length : 0);
        ByteBuffer command = cbw.duplicate().order(ByteOrder.BIG_ENDIAN);
        switch (cbw.get(15) & 0xff) {
            case 0x12: // INQUIRY: a removable direct-access disk
                data.put(1, (byte) 0x80).put(2, (byte) 2).put(3, (byte) 2).put(4, (byte) 31);
                data.position(8);
                data.put(Arrays.copyOf("mobiCAREMC200M CRADLE".getBytes(StandardCharsets.US_ASCII), Math.min(28, length - 8)));
                break;
            case 0x25: // READ CAPACITY(10): last block address and block length
                data.order(ByteOrder.BIG_ENDIAN).putInt(0, SECTORS - 1).putInt(4, SECTOR);
                break;
            case 0x28: // READ(10): block address at 2, block count at 7
                Thread.sleep(delayMillis);
                long lba = command.getInt(17) & 0xffffffffL;
                for (int i = 0; i < length / SECTOR; i++) {
                    data.put(sector(lba + i));
                }
                break;
            default: // TEST UNIT READY, REQUEST SENSE, WRITE(10) and the rest: accepted
        }
        data.clear();
        return data;
    }

    /** The command status wrapper for the command with this tag: passed. */
    static ByteBuffer status(int tag) {
        ByteBuffer out = ByteBuffer.allocate(13).order(ByteOrder.LITTLE_ENDIAN);
        out.putInt(0x53425355).putInt(tag).putInt(0).put((byte) 0);
        out.flip();
        return out;
    }

    /** The USB transfers of a connection to a plugged stand-in: bulk out takes commands, bulk in gives their answers. */
    @Implements(UsbDeviceConnection.class)
    public static class Transfers extends ShadowUsbDeviceConnection {
        @RealObject
        UsbDeviceConnection connection;
        ByteBuffer data = ByteBuffer.allocate(0), status = ByteBuffer.allocate(0);
        int dataOut = 0;

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            UsbDevice device = ReflectionHelpers.getField(connection, "mDevice");
            CradleStandIn cradle = PLUGGED.get(device.getDeviceName());
            if (cradle == null) { // never plugged in, or pulled out
                return -1;
            }
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                // the data phase, then the status in a transfer of its own
                ByteBuffer phase = data.hasRemaining() ? data : status;
                int count = Math.min(length, phase.remaining());
                phase.get(buffer, offset, count);
                return count;
            }
            if (dataOut > 0) {
                // WRITE(10) data: taken and dropped, then the status
                dataOut -= length;
                return length;
            }
            ByteBuffer cbw = ByteBuffer.wrap(buffer, offset, length).slice().order(ByteOrder.LITTLE_ENDIAN);
            try {
                data = cradle.answer(cbw);
                status = status(cbw.getInt(4));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return -1;
            }
            dataOut = (cbw.get(12) & 0x80) == 0 ? cbw.getInt(8) : 0;
            return length;
        }
    }

    /** The system's permission dialog: keeps the app's request until the user answers it (see allow). */
    @Implements(UsbManager.class)
    public static class PermissionDialog extends ShadowUsbManager {
        @Implementation
        protected void requestPermission(UsbDevice device, PendingIntent pi) {
            PERMISSION_REQUESTS.put(device.getDeviceName(), pi);
        }
    }

    /** INFO.DAT: code (32 B), duration u32, RTC and UTC first and last data time, big-endian. */
    public static byte[] infoDat(String code, long durationSeconds, long firstUtcSeconds, long lastUtcSeconds) {
        ByteBuffer out = ByteBuffer.allocate(66);
        out.put(Arrays.copyOf(code.getBytes(StandardCharsets.US_ASCII), 32));
        out.putInt((int) durationSeconds);
        out.put(rtc(firstUtcSeconds)).putLong(firstUtcSeconds);
        out.put(rtc(lastUtcSeconds)).putLong(lastUtcSeconds);
        return out.array();
    }

    private static byte[] rtc(long utcSeconds) {
        java.util.Calendar time = java.util.Calendar.getInstance();
        time.setTimeInMillis(utcSeconds * 1000L);
        int year = time.get(java.util.Calendar.YEAR);
        return new byte[]{(byte) (year >> 8), (byte) year, (byte) (time.get(java.util.Calendar.MONTH) + 1),
                (byte) time.get(java.util.Calendar.DAY_OF_MONTH), (byte) time.get(java.util.Calendar.HOUR_OF_DAY),
                (byte) time.get(java.util.Calendar.MINUTE), (byte) time.get(java.util.Calendar.SECOND)};
    }

    @Override
    public UsbFile getRootDirectory() {
        return new FolderFile(root, null);
    }

    @Override
    public String getVolumeLabel() {
        return "MC200M";
    }

    @Override
    public long getCapacity() {
        return root.getTotalSpace();
    }

    @Override
    public long getOccupiedSpace() {
        return root.getTotalSpace() - root.getFreeSpace();
    }

    @Override
    public long getFreeSpace() {
        return root.getFreeSpace();
    }

    @Override
    public int getChunkSize() {
        return CHUNK_SIZE;
    }

    @Override
    public int getType() {
        return PartitionTypes.FAT32;
    }

    /** A file or directory of the served folder; the cradle is read only, except that files can be deleted. */
    public final class FolderFile extends AbstractUsbFile {
        public final File file;
        public final FolderFile parent;

        public FolderFile(File file, FolderFile parent) {
            this.file = file;
            this.parent = parent;
        }

        @Override
        public boolean isDirectory() {
            return file.isDirectory();
        }

        @Override
        public String getName() {
            return parent == null ? "" : file.getName();
        }

        @Override
        public void setName(String newName) throws IOException {
            throw new IOException("read only");
        }

        @Override
        public long createdAt() {
            return file.lastModified();
        }

        @Override
        public long lastModified() {
            return file.lastModified();
        }

        @Override
        public long lastAccessed() {
            return file.lastModified();
        }

        @Override
        public UsbFile getParent() {
            return parent;
        }

        @Override
        public String[] list() {
            String[] names = file.list();
            if (names != null) {
                Arrays.sort(names);
            }
            return names == null ? new String[0] : names;
        }

        @Override
        public UsbFile[] listFiles() {
            String[] names = list();
            UsbFile[] files = new UsbFile[names.length];
            for (int i = 0; i < names.length; i++) {
                files[i] = new FolderFile(new File(file, names[i]), this);
            }
            return files;
        }

        @Override
        public long getLength() {
            return file.isDirectory() ? 0L : file.length();
        }

        @Override
        public void setLength(long newLength) throws IOException {
            throw new IOException("read only");
        }

        @Override
        public void read(long offset, ByteBuffer destination) throws IOException {
            if (!pluggedIn) {
                throw new IOException("cradle pulled out");
            }
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                in.seek(offset);
                byte[] bytes = new byte[destination.remaining()];
                in.readFully(bytes);
                destination.put(bytes);
            }
        }

        @Override
        public void write(long offset, ByteBuffer source) throws IOException {
            throw new IOException("read only");
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }

        @Override
        public UsbFile createDirectory(String name) throws IOException {
            throw new IOException("read only");
        }

        @Override
        public UsbFile createFile(String name) throws IOException {
            throw new IOException("read only");
        }

        @Override
        public void moveTo(UsbFile destination) throws IOException {
            throw new IOException("read only");
        }

        /** Removes the file, or the folder with all it holds, as the app wipes the cradle after an upload. */
        @Override
        public void delete() throws IOException {
            for (UsbFile child : listFiles()) {
                child.delete();
            }
            if (file.exists() && !file.delete()) {
                throw new IOException("cannot delete " + file);
            }
        }

        @Override
        public boolean isRoot() {
            return parent == null;
        }

        @Override
        public String getAbsolutePath() {
            return isRoot() ? "/" : super.getAbsolutePath();
        }
    }
}
