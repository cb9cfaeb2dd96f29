package model;

import com.github.mjdev.libaums.fs.UsbFile;

/**
 * One file of the cradle to upload: the path of its copy on the phone, its name, whether the
 * server has it, the cradle file and the SHA-256 of the copy (event files have none).
 */
public abstract class UploadFile {
    public String path;
    public String fileName;
    public boolean uploaded;
    public UsbFile file;
    public String checksum;
}
