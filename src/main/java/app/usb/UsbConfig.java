package app.usb;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import storage.DeviceStorage;
import storage.DeviceFile;

/**
 * Holds USB transfer settings; every field is exposed to Gson under the name shown.
 */
public final class UsbConfig
{
    @Expose
    @SerializedName("chunkSize")
    public int chunkSize = 0;

    @Expose
    @SerializedName("path")
    public String path = null;

	@Expose
	@SerializedName("usbFile")
	public DeviceFile usbFile = null;

    @Expose
    @SerializedName("fileSystem")
    public DeviceStorage fileSystem = null;
}
