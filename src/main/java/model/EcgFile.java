package model;

/** An ECG file of the cradle to upload. */
public final class EcgFile extends UploadFile {
}
