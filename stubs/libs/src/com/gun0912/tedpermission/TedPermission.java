// Replacement for TedPermission 2.x (com.gun0912.tedpermission), which no registry serves: checks
// the runtime permissions and asks Android for the missing ones through PermissionRequestActivity.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import standin.permission.PermissionRequestActivity;

public class TedPermission {

    private final Context context;
    private PermissionListener listener;
    private String[] permissions = new String[0];

    private TedPermission(Context context) {
        this.context = context;
    }

    public static TedPermission with(Context context) {
        return new TedPermission(context);
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void check() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With no permissions set, the empty list reaches here and the listener is told they are
        // granted; TedPermission itself throws IllegalArgumentException when no permissions were
        // set.
        if (missing.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            PermissionRequestActivity.request(context, missing, listener);
        }
    }
}
