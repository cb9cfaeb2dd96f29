package model;

/** An event file of the cradle to upload. */
public final class EventFile extends UploadFile {
}
