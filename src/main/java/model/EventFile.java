package model;

import com.github.mjdev.libaums.fs.UsbFile;

/**
 * One event file of the cradle to upload: the path of its copy on the phone, its name, whether
 * the server has it and the cradle file.
 */
public final class EventFile {
    public String path;
    public String fileName;
    public boolean uploaded;
    public UsbFile file;
}
