// Stand-in for the MC200M USB cradle (a device): serves a folder as the cradle's FAT storage through
// libaums' FileSystem and UsbFile interfaces, for tests.
package stub.cradle;

import com.github.mjdev.libaums.fs.AbstractUsbFile;
import com.github.mjdev.libaums.fs.FileSystem;
import com.github.mjdev.libaums.fs.UsbFile;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The cradle's storage: the root folder that a run fills (INFO.DAT and the measurement code's folder
 * with its recorded files) read through libaums' types, as the app's copy path reads a real cradle.
 */
public final class CradleStandIn implements FileSystem {
    public static final int CHUNK_SIZE = 4096;
    public final File root;

    public CradleStandIn(File root) {
        this.root = root;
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

    /** A file or directory of the served folder; the cradle is read only, except that files can be deleted. */
    public static final class FolderFile extends AbstractUsbFile {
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
    }
}
