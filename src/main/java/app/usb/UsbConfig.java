/*
 * Holds USB transfer settings as public fields: a chunk size, a path, and the library's file and
 * file-system handles. Each field is marked with @Expose and an explicit JSON name for Gson.
 */
package app.usb;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.github.mjdev.libaums.fs.FileSystem;
import com.github.mjdev.libaums.fs.UsbFile;

public final class UsbConfig
{
    /**
     * Stays zero until assigned; nothing in this class checks its range.
     */
    @Expose
    @SerializedName("chunkSize")
    public int chunkSize = 0;

    @Expose
    @SerializedName("path")
    public String path = null;

	@Expose
	@SerializedName("usbFile")
	public UsbFile usbFile = null;

    @Expose
    @SerializedName("fileSystem")
    public FileSystem fileSystem = null;
}
