package com.cyvitra.aiyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvitra.aiyue.ui.MainActivity;
import com.cyvitra.aiyue.ui.WelcomeActivity;
import com.cyvitra.aiyue.utils.SkipUtils;
import com.hnkj.mylibrary.http.request.HttpManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The launcher opens MainActivity after a second and hands a stored login to HttpManager. */
public class StartTest extends AppTest {

    @Test
    public void splashOpensMainAndCarriesStoredLogin() {
        login("13800000000");
        String token = HttpManager.token;
        HttpManager.token = null;

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(token, HttpManager.token);
        assertEquals("13800000000", HttpManager.phone);
        assertEquals(null, shadowOf(welcome).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        MainActivity main = next(welcome, MainActivity.class);
        assertTrue(welcome.isFinishing());
        assertTrue(SkipUtils.isLogin());
        assertTrue(main.findViewById(R.id.fragment_layout).isShown());
    }
}
