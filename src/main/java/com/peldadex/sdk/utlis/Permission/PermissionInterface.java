package com.peldadex.sdk.utlis.Permission;

/**
 * What PermissionHelper asks for and where it reports.
 */
public interface PermissionInterface {
    /** request code of the permission request **/
    int getPermissionsRequestCode();

    /** the permissions to ask for **/
    String[] getPermissions();

    /** every permission is granted **/
    void requestPermissionsSuccess();

    /**
     * A permission was refused. shouldShowRequest is true when the system still lets the app
     * explain and ask again, false when only the settings page can grant it.
     */
    void requestPermissionsFail(boolean shouldShowRequest);
}
