package activity;

/**
 * Told by PermissionCheckTask once every requested permission has been checked, with a
 * PackageManager grant result for each permission at the same index.
 */
public interface PermissionsResultListener {
    void onPermissionsResult(String[] permissions, int[] grantResults);
}
