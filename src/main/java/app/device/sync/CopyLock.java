/*
 * Empty marker object; copyFile only checks whether one was passed.
 */
package app.device.sync;

public final class CopyLock {

    public CopyLock() {}
}
