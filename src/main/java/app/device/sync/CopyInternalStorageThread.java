package app.device.sync;

import app.listener.ListenerManager;
import logging.Logger;
import app.usb.UsbConfig;
import app.util.CommonUtils;
import app.util.FileUtils;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * Copies each listed file from the cradle storage to its local path, one at a time, and reports
 * each result to the listeners.
 */
public final class CopyInternalStorageThread implements Runnable {

    public static final String TAG = CopyInternalStorageThread.class.getSimpleName();

    public List<UsbConfig> files = null;
    public UsbCradleManager manager = null;
    public CopyLock lock = new CopyLock();


    /**
     * manager is read from the static UsbCradleManager.instance once, here. If it is still null at
     * that point, run exits at once.
     */
    public CopyInternalStorageThread(List<UsbConfig> files) {

        this.files = files;
        manager = UsbCradleManager.instance;

    }

    @Override
    public void run() {

        if (files == null) {
            return;
        }

        if (manager == null) {
            return;
        }

        final long startMillis = CommonUtils.nowMillis();
        Logger.info(TAG, "CopyInternalStorageThread [StartTime(MS):" + startMillis + "] [StartTime(Date):" + CommonUtils.formatMillis(startMillis) + "]");

        int i = 0;
        while (true) {

            try {

                if (Thread.currentThread().isInterrupted()) {
                    break;
                }

                // After the last file the thread interrupts itself, and the next pass sees the
                // flag and leaves. This is the only normal exit. An outside interrupt also stops
                // the loop before the next file.
                if (i >= files.size()) {
                    Thread.currentThread().interrupt();
                    continue;
                }


                //기존 복사파일이 이미 존재하면 SIZE 비교해서 같지 않으면 삭제한다.
                boolean isCopy = true;
                // A local file the same size as the source counts as already copied and is
                // skipped. A size mismatch deletes it so it is written again from scratch.
                if (FileUtils.exists(files.get(i).path)) {
                    long size2 = FileUtils.getFileSize(files.get(i).path);
                    long size1 = files.get(i).usbFile.getLength();
                    if (size2 != size1) {
                        FileUtils.deleteFile(files.get(i).path);
                    } else {
                        isCopy = false;
                    }
                }


                FileTransferInfo fileTransferInfo = new FileTransferInfo();
                fileTransferInfo.sourceFile = files.get(i).usbFile;
                fileTransferInfo.path = files.get(i).path;
                fileTransferInfo.targetFile = files.get(i).fileSystem.getRootDirectory();

                //Copy file
                if (isCopy) {
                    // A copy of 0 bytes, from an empty source or a failure, is reported as not
                    // copied.
                    long bytesCopied = manager.copyFile(files.get(i).path, files.get(i).usbFile, files.get(i).fileSystem, lock);
                    if (bytesCopied > 0) {
                        fileTransferInfo.copied = true;
                    } else {
                        fileTransferInfo.copied = false;
                    }
                } else {
                    fileTransferInfo.copied = true;
                }


                if (ListenerManager.instance != null) {
                    Logger.debug(TAG, "MC200M Bio File Copy -> Phone InternalStorage [FileName:" + files.get(i).usbFile.getName() + "][Path:" + files.get(i).path + "] [chunkSize:" + files.get(i).chunkSize + "] [Result:" + fileTransferInfo.copied + "]");
                    ListenerManager.instance.notifyOnCopyInternalStorageResultListeners(fileTransferInfo, fileTransferInfo.copied);
                }


                i++;
                // The 10 ms pause lets an interrupt between files arrive as InterruptedException.
                Thread.sleep(10);

            } catch (RejectedExecutionException e) {

                Logger.debug(TAG, "CopyInternalStorageThread RejectedExecutionException");
                e.printStackTrace();

            } catch (InterruptedException e) {

                // Sets the interrupt flag again, since throwing cleared it, so the loop check at
                // the top stops the thread.
                Thread.currentThread().interrupt();
                Logger.debug(TAG, "CopyInternalStorageThread InterruptedException");
                e.printStackTrace();

            } catch (Exception e) {

                // Any exception here comes before i++, so the same file is tried again on the next
                // pass until the thread is interrupted.
                Logger.debug(TAG, "CopyInternalStorageThread Exception");
                e.printStackTrace();
            }
        }

        final long endMillis = CommonUtils.nowMillis();
        Logger.info(TAG, "CopyInternalStorageThread [EndTime(MS):" + endMillis + "] [EndTime(Date):" + CommonUtils.formatMillis(endMillis) + "]");

        final long elapsedMillis = (endMillis - startMillis);
        Logger.info(TAG, "CopyInternalStorageThread [FileCopyTime :" + elapsedMillis + "] " + CommonUtils.formatMillis(elapsedMillis));
    }
}
