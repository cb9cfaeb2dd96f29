package model;

/** An IMU file of the cradle to upload. */
public final class ImuFile extends UploadFile {
}
