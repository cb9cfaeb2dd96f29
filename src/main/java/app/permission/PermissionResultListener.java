package app.permission;

/**
 * Told by PermissionManager whether every requested permission was granted.
 */
public interface PermissionResultListener {
    void onPermissionsChecked(boolean allGranted);
}
