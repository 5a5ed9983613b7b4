/*
 * Stand-in for the permissions library com.nabinbhandari.android.permissions (not served by the
 * registry): only the calls the app makes. Held permissions go straight to the PermissionHandler's
 * onGranted; the others are asked for through PermissionsActivity, which hands the user's answer on
 * (onGranted when all are granted, else onDenied with those refused). It shows no rationale.
 */
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class Permissions {

    /** The library's options; the app passes none. */
    public static class Options {
    }

    public static void check(Context context, String permission, String rationale, PermissionHandler handler) {
        check(context, new String[]{permission}, rationale, null, handler);
    }

    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            handler.onGranted();
        } else {
            PermissionsActivity.permissionHandler = handler;
            Intent intent = new Intent(context, PermissionsActivity.class)
                    .putExtra(PermissionsActivity.EXTRA_PERMISSIONS, denied.toArray(new String[0]));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
