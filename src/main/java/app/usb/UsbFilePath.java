package app.usb;

import com.github.mjdev.libaums.fs.UsbFile;

/**
 * The path of a file on the cradle's storage, built from its parents: "/" for the root,
 * "/DIR/NAME" below it.
 */
public final class UsbFilePath {
    private UsbFilePath() {}

    public static String absolutePath(UsbFile file) {
        if (file.isRoot() || file.getParent() == null) {
            return "/";
        }
        String parentPath = absolutePath(file.getParent());
        return (parentPath.endsWith("/") ? parentPath : parentPath + "/") + file.getName();
    }
}
