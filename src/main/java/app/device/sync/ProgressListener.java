/*
 * Listener for a start notice and for progress given as an int percent.
 */
package app.device.sync;

public interface ProgressListener {

    void onStart2();
    void onProgress(int percent);
}
