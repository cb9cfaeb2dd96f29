package app.device.sync;

import com.github.mjdev.libaums.fs.UsbFile;

/**
 * Result of one file copy. copied stays false until the copy thread sets it.
 */
public final class FileTransferInfo {

    /**
     * 1. 복사 대상 path
     * 2. 복사 source File 정보
     * 3. 복사 target File 정보
     * 4. file copied 여부
     */
    public String path = null;
    public UsbFile sourceFile = null;
    public UsbFile targetFile = null;
    public boolean copied = false;
}
