package model;

/** A device log file of the cradle to upload. */
public final class DeviceLogEntry extends UploadFile {
}
