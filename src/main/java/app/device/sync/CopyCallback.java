/*
 * Callback with a start notice and a notice carrying one file's transfer details.
 */
package app.device.sync;

public interface CopyCallback {

    void onStart3();
    void onFileCopied(FileTransferInfo fileTransferInfo);
}
