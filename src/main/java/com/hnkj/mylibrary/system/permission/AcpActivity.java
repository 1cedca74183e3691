/*
 * Hosts the system permission dialog for Acp. onCreate asks the shared Acp to request the pending
 * permissions and closes itself when nothing is pending. The system's answer goes back to
 * Acp.onResult, which finishes this activity.
 */
package com.hnkj.mylibrary.system.permission;

import android.app.Activity;
import android.os.Bundle;

// Invisible activity (no layout) that asks the system for Acp's pending permissions.
public class AcpActivity extends Activity {
    static final int REQUEST_CODE = 0x0ACB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null savedInstanceState means the activity was recreated, so the earlier request's
        // answer is still to come.
        if (!Acp.getInstance(this).ask(this, savedInstanceState != null)) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            Acp.getInstance(this).onResult(this, permissions, grantResults);
        }
    }
}
