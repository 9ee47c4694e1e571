package com.peldadex.sdk.utlis.Permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.peldadex.sdk.config.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission flow: asks for the interface's permissions that are not granted yet and
 * reports the outcome to it.
 */
public class PermissionHelper {
    private Activity mActivity;
    private PermissionInterface mPermissionInterface;

    public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
        mActivity = activity;
        mPermissionInterface = permissionInterface;
    }

    /**
     * Asks for the permissions still missing. When all are granted already, success is reported
     * at once and nothing is asked.
     */
    public void requestPermissions() {
        String[] denied = getDeniedPermissions(mPermissionInterface.getPermissions());
        if (denied.length == 0) {
            mPermissionInterface.requestPermissionsSuccess();
        } else {
            ActivityCompat.requestPermissions(mActivity, denied, mPermissionInterface.getPermissionsRequestCode());
        }
    }

    /**
     * From Android 11 (R) on, opens the all-files access screen for this app; its result comes
     * back to onActivityResult with Constant.CHOOSE_PERMISSION. Before R the normal request is
     * made.
     */
    public void getStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
            mActivity.startActivityForResult(intent, Constant.CHOOSE_PERMISSION);
        } else {
            requestPermissions();
        }
    }

    /**
     * Handles the answer to requestPermissions. Returns false when requestCode is not this
     * helper's, true otherwise after reporting success or failure.
     */
    public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != mPermissionInterface.getPermissionsRequestCode()) {
            return false;
        }
        boolean shouldShowRequest = false;
        // an interrupted request comes back with empty arrays and counts as refused
        boolean granted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permissions[i])) {
                    shouldShowRequest = true;
                }
            }
        }
        if (granted) {
            mPermissionInterface.requestPermissionsSuccess();
        } else {
            mPermissionInterface.requestPermissionsFail(shouldShowRequest);
        }
        return true;
    }

    private String[] getDeniedPermissions(String[] permissions) {
        List<String> denied = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
        }
        return denied.toArray(new String[0]);
    }
}
