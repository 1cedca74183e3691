/*
 * Runs runtime-permission requests through one shared instance and a helper activity. request
 * checks which permissions are not yet granted; if none are missing it calls onGranted at once.
 * Otherwise it stores the options, listener and missing list and starts AcpActivity, which calls
 * ask to show the system dialog and passes the answers to onResult. onResult clears the pending
 * state and then reports, possibly after a dialog offering the app's settings. Only one request
 * can be pending, because a later one overwrites the stored listener.
 */
package com.hnkj.mylibrary.system.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

// Runtime permissions: granted ones answer at once, the rest are asked through AcpActivity.
public class Acp {
    private static Acp instance;
    private Context context;
    private AcpOptions options;
    private AcpListener listener;
    private String[] missing;

    public static synchronized Acp getInstance(Context context) {
        if (instance == null) {
            instance = new Acp();
        }
        // Only the application context is kept, so the singleton holds on to no activity.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void request(AcpOptions options, AcpListener listener) {
        // The LinkedHashSet drops duplicate permissions and keeps the caller's order.
        LinkedHashSet<String> ask = new LinkedHashSet<>();
        for (String p : options.permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                ask.add(p);
            }
        }
        if (ask.isEmpty()) {
            listener.onGranted();
            return;
        }
        this.options = options;
        this.listener = listener;
        this.missing = ask.toArray(new String[0]);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        context.startActivity(new Intent(context, AcpActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    // Called by AcpActivity once created (asks the system unless recreated); false when nothing is pending.
    boolean ask(Activity activity, boolean recreated) {
        if (missing == null) {
            return false;
        }
        // A recreated activity, for example after rotation, is still waiting for the first
        // request's answer, so asking again would open a second system dialog.
        if (!recreated) {
            ActivityCompat.requestPermissions(activity, missing, AcpActivity.REQUEST_CODE);
        }
        return true;
    }

    void onResult(final Activity activity, String[] permissions, int[] grantResults) {
        final AcpListener l = listener;
        final List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        AcpOptions o = options;
        // State is cleared before the listener runs, so a listener that starts a new request does
        // not have that request wiped.
        missing = null;
        listener = null;
        options = null;
        // A null listener means no request was pending, so the result is dropped and only the
        // activity closes.
        if (l == null) {
            activity.finish();
        } else if (denied.isEmpty()) {
            activity.finish();
            l.onGranted();
        } else if (!o.deniedDialogState) {
            activity.finish();
            l.onDenied(denied);
        } else {
            // With the dialog on, the listener hears of the denial only after a button is tapped.
            // It cannot be cancelled, so without the close button the only way out is the settings
            // page.
            AlertDialog.Builder b = new AlertDialog.Builder(activity)
                    .setMessage(o.deniedMessage)
                    .setCancelable(false)
                    .setPositiveButton("去设置", (d, w) -> {
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName())));
                        activity.finish();
                        l.onDenied(denied);
                    });
            if (o.closeBtnState) {
                b.setNegativeButton("关闭", (d, w) -> {
                    activity.finish();
                    l.onDenied(denied);
                });
            }
            b.show();
        }
    }
}
