/*
 * Stand-in for the permissions library's PermissionHandler (see Permissions): onGranted when every
 * permission is held or granted when asked, else onDenied, whose default tells the user with a toast.
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;

public abstract class PermissionHandler {

    public abstract void onGranted();

    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
        Toast.makeText(context, "Permission denied: " + deniedPermissions, Toast.LENGTH_SHORT).show();
    }
}
