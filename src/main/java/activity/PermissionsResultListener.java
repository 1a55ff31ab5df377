package activity;

/**
 * Told by PermissionCheckTask once every requested permission has been checked.
 */
public interface PermissionsResultListener {
    void onPermissionsResult();
}
