// Part of the TedPermission stand-in: an activity with no view of its own that shows the system's
// permission request and reports the answer to the waiting PermissionListener.
package standin.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.gun0912.tedpermission.PermissionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PermissionRequestActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_LISTENER = "listener";

    // A listener can't travel in an Intent, so it waits here under the number the Intent carries.
    private static final Map<Integer, PermissionListener> LISTENERS = new HashMap<>();
    private static int nextId;

    public static void request(Context context, ArrayList<String> permissions, PermissionListener listener) {
        int id;
        synchronized (LISTENERS) {
            id = ++nextId;
            LISTENERS.put(id, listener);
        }
        Intent intent = new Intent(context, PermissionRequestActivity.class)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, permissions)
                .putExtra(EXTRA_LISTENER, id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ArrayList<String> permissions = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionListener listener;
        synchronized (LISTENERS) {
            listener = LISTENERS.remove(getIntent().getIntExtra(EXTRA_LISTENER, 0));
        }
        finish();
        overridePendingTransition(0, 0);
        if (listener == null) {
            return;
        }
        // An interrupted request comes back with no results: everything asked for counts as denied.
        ArrayList<String> denied = new ArrayList<>();
        if (grantResults.length == 0) {
            denied.addAll(getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS));
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
        } else {
            listener.onPermissionDenied(denied);
        }
    }
}
