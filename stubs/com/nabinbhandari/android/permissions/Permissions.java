/*
 * Stand-in for the permissions library com.nabinbhandari.android.permissions (not served by the
 * registry): only the calls the app makes. It checks each permission with the platform and hands
 * the answer to the PermissionHandler; it shows no rationale and asks the user nothing.
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;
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
            handler.onDenied(context, denied);
        }
    }
}
