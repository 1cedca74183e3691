/*
 * Pins down behaviour of the shared library that the app's screens depend on. send posts a login
 * form through HttpManager and flattens whichever callback fires into one string. httpAnswers
 * checks how success, HTTP errors and connection failures are routed. ask and answer drive Acp's
 * permission flow: ask returns null when nothing needs asking and otherwise the opened
 * AcpActivity, and answer feeds results to that activity's last request.
 */
package com.cyvitra.aiyue;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.hnkj.mylibrary.http.request.HttpManager;
import com.hnkj.mylibrary.network.api.ApiException;
import com.hnkj.mylibrary.system.permission.Acp;
import com.hnkj.mylibrary.system.permission.AcpActivity;
import com.hnkj.mylibrary.system.permission.AcpListener;
import com.hnkj.mylibrary.system.permission.AcpOptions;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The base library's rules the app rests on: HttpManager's answer routing and Acp's grant / refusal paths. */
public class LibraryRulesTest extends AppTest {

    static String send(String path) {
        // A one-element array lets the anonymous callback hand its result out; waitFor then holds
        // until either callback has filled it.
        String[] r = new String[1];
        HttpManager.post(path, HttpManager.getMap("phone", "13800000000", "password", "x"), new HttpManager.Responses() {
            public void onResponse(String body, String msg) {
                r[0] = msg + "|" + body;
            }

            public void onErrorResponse(ApiException e, String msg) {
                r[0] = "error " + e.getCode();
            }
        });
        waitFor(() -> r[0] != null);
        return r[0];
    }

    /** A 2xx body reaches onResponse whole, even with a failing code; 404 and a refused connection reach onErrorResponse. */
    @Test
    public void httpAnswers() {
        // A wrong password still comes back as a 2xx answer, so onResponse gets the message and
        // the raw body with its code 400.
        assertEquals("手机号或密码错误|{\"code\":400,\"msg\":\"手机号或密码错误\"}", send("/app/login"));
        assertEquals("error 404", send("/files/none"));
        String base = HttpManager.baseUrl;
        // Port 1 on localhost refuses the connection, which reaches onErrorResponse with code -1;
        // the finally block restores the base URL for later tests.
        HttpManager.baseUrl = "http://localhost:1";
        try {
            assertEquals("error -1", send("/app/login"));
        } finally {
            HttpManager.baseUrl = base;
        }
    }

    static Activity ask(StringBuilder log, boolean dialog, String... p) {
        Acp.getInstance(RuntimeEnvironment.getApplication()).request(new AcpOptions.Builder().setPermissions(p)
                .setDeniedDialogState(dialog).setCloseBtnState(false).setDeniedMessage("msg").build(), new AcpListener() {
            public void onGranted() {
                log.append("granted");
            }

            public void onDenied(List<String> d) {
                log.append(d);
            }
        });
        // Acp starts AcpActivity only when some permission is missing, so no started intent means
        // all were already granted and the listener has run.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null ? null : open(AcpActivity.class, i);
    }

    static void answer(Activity a, int... r) {
        ShadowActivity.PermissionsRequest q = shadowOf(a).getLastRequestedPermission();
        a.onRequestPermissionsResult(q.requestCode, q.requestedPermissions, r);
    }

    /** Granted permissions answer at once; a refusal reaches onDenied with the refused ones, after the dialog when asked for. */
    @Test
    public void permissions() {
        // CAMERA is left granted while these two are denied, giving one path with no prompt and
        // two with one.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE);
        StringBuilder log = new StringBuilder();
        assertNull(ask(log, true, Manifest.permission.CAMERA));
        assertEquals("granted", log.toString());

        log.setLength(0);
        Activity a = ask(log, false, Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE);
        // Only the refused permission is passed to onDenied, and the prompt screen finishes.
        answer(a, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertEquals("[" + Manifest.permission.CALL_PHONE + "]", log.toString());
        assertTrue(a.isFinishing());

        log.setLength(0);
        a = ask(log, true, Manifest.permission.CALL_PHONE);
        answer(a, PackageManager.PERMISSION_DENIED);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("msg", shadowOf(d).getMessage());
        // With the dialog enabled, onDenied waits for the positive button, which also opens the
        // app's settings screen.
        assertEquals("", log.toString());
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("[" + Manifest.permission.CALL_PHONE + "]", log.toString());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
    }
}
