/*
 * Reads a request id and permission names from its launch intent and asks the system for them.
 * Once they are answered it sends the id as a local broadcast on
 * ViewPlugin.ACTION_PERMISSIONS_UPDATED and finishes.
 */
package tv.ixlelor.easelivesdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import tv.ixlelor.easelivesdk.util.LocalBroadcastUtils;
import tv.ixlelor.easelivesdk.util.LogUtils;

/**
 * Asks the user for the Android permissions a page's permission request needs ("permissions"),
 * then hands the request's id ("permission_id") back to the web view, which grants what is now held.
 */
public class PermissionActivity extends Activity {
    private static final String TAG = LogUtils.makeLogTag("PermissionActivity");
    private static final int REQUEST_CODE = 1;

    /**
     * Stays -1 when the launch intent has no "permission_id" extra.
     */
    private int permissionId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        permissionId = intent.getIntExtra("permission_id", -1);
        final String[] permissions = intent.getStringArrayExtra("permissions");
        // Runtime permission requests exist only from API 23; below that, or with nothing to ask,
        // the id is sent back at once so the web view still gets an answer.
        if (permissions == null || permissions.length == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            done();
            return;
        }
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the code passed to requestPermissions ends the activity; the broadcast carries the
        // id, not grantResults.
        if (requestCode == REQUEST_CODE) {
            done();
        }
    }

    private void done() {
        LogUtils.LOGD(TAG, "permissions answered - id: " + permissionId);
        final Intent result = new Intent(ViewPlugin.ACTION_PERMISSIONS_UPDATED);
        result.putExtra("permission_id", permissionId);
        LocalBroadcastUtils.sendBroadcast(this, result);
        finish();
    }
}
