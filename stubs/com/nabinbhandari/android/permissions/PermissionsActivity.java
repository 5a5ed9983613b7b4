/*
 * Stand-in for the permissions library's asking screen (see Permissions): a transparent activity
 * that asks the platform for the permissions it is given, hands the user's answer to the waiting
 * PermissionHandler and finishes. The app's manifest registers it.
 */
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

public class PermissionsActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";
    static PermissionHandler permissionHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> denied = new ArrayList<>();
        String[] asked = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        for (int i = 0; i < asked.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(asked[i]);
            }
        }
        PermissionHandler handler = permissionHandler;
        permissionHandler = null;
        finish();
        if (denied.isEmpty()) {
            handler.onGranted();
        } else {
            handler.onDenied(this, denied);
        }
    }
}
