/*
 * Requests one fixed list of ten permissions for an activity through ActivityCompat. Each call
 * checks the list again and sends a request only when something is missing. The user's answer
 * arrives in the activity's onRequestPermissionsResult.
 */
package app.reader;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import androidx.core.content.PermissionChecker;
import androidx.core.app.ActivityCompat;

public class PermissionRequester{

    public PermissionRequester(int one){

    }

    //检查(包括请求)权限 就是你来调用这个方法动态申请权限
    public void requestPermissions(Activity a) {
        // If any one permission is missing, all are requested together (on Android 11+ background
        // location is asked for alone once the others are granted), so ones already
        // granted are asked for again. Request code 0 identifies the result. Location permissions
        // are needed on Android for BLE scans to return devices.
        boolean bgSeparate = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
        // Example on Android 11 with every permission granted except background location: this
        // test is false, and the else branch asks for background location alone. On Android 10 the
        // same state makes this test true, and all ten permissions are requested.
        if(PermissionChecker.checkSelfPermission(a, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || PermissionChecker.checkSelfPermission(a,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || PermissionChecker.checkSelfPermission(a,Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || PermissionChecker.checkSelfPermission(a,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || PermissionChecker.checkSelfPermission(a,Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED
                || PermissionChecker.checkSelfPermission(a,Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED
                || PermissionChecker.checkSelfPermission(a,Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED
                || PermissionChecker.checkSelfPermission(a,Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || (!bgSeparate && PermissionChecker.checkSelfPermission(a,Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED)
                || PermissionChecker.checkSelfPermission(a,Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            //request permission.
            List<String> perms = new ArrayList<>(Arrays.asList(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.BLUETOOTH,
                            Manifest.permission.BLUETOOTH_ADMIN,
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                            Manifest.permission.CALL_PHONE}));
            // Removes that one entry, leaving nine permissions from Android 11 on.
            if (bgSeparate) {
                perms.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
            ActivityCompat.requestPermissions(a, perms.toArray(new String[0]), 0);
        } else if (bgSeparate && PermissionChecker.checkSelfPermission(a,Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Reached only when every other permission is granted; Android grants background
            // location only after foreground location, which the first request covers.
            ActivityCompat.requestPermissions(a,
                    new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 0);
        }
    }

}
