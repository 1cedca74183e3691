package com.cyvitra.aiyue;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.cyvitra.aiyue.utils.SkipUtils;
import com.hnkj.mylibrary.http.request.HttpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Starts the backend stand-in on the address of the app's base_url setting, fresh for each test,
 * or uses the one already running there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private boolean started;

    /** The user has granted the app's permissions; a test of a refusal takes them back. */
    @Before
    public void startBackend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        try {
            Backend.start(8085);
            started = true;
        } catch (RuntimeException alreadyRunning) {
            started = false;
        }
        HttpManager.token = null;
        HttpManager.phone = null;
    }

    @After
    public void stopBackend() {
        if (started) {
            Backend.stop();
        }
    }

    /** Idles the main looper until the condition holds, while the backend's answers arrive. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Posts to the backend through the app's HttpManager and waits for the answer's body ("" on a failed request). */
    public static String post(String path, String... keyValues) {
        final String[] body = new String[1];
        HttpManager.post(path, HttpManager.getMap(keyValues), new HttpManager.Responses() {
            @Override
            public void onResponse(String json, String msg) {
                body[0] = json;
            }

            @Override
            public void onErrorResponse(com.hnkj.mylibrary.network.api.ApiException e, String msg) {
                body[0] = "";
            }
        });
        waitFor(() -> body[0] != null);
        return body[0];
    }

    /** Logs in through the backend as the login screen does and keeps the answer. */
    public static void login(String phone) {
        SkipUtils.setLoginInfo(post("/app/login", "phone", phone, "password", "123456"));
        HttpManager.token = SkipUtils.getLoginInfo().getData().getAccess_token();
    }

    public static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The activity the given one started last, built and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !c.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + c.getSimpleName() + " but got " + intent);
        }
        return open(c, intent);
    }

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
