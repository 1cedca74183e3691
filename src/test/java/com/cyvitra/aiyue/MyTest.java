package com.cyvitra.aiyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvitra.aiyue.ui.LoginActivity;
import com.cyvitra.aiyue.ui.MainActivity;
import com.cyvitra.aiyue.ui.my.EditMyInfoActivity;
import com.cyvitra.aiyue.ui.my.GYWMActivity;
import com.cyvitra.aiyue.utils.SkipUtils;
import com.hnkj.mylibrary.http.request.HttpManager;
import com.tencent.bugly.beta.Beta;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The My tab, its profile editor and the about screen. */
public class MyTest extends AppTest {

    public static <T extends Activity> T row(int id, Class<T> c) {
        MainActivity m = open(MainActivity.class, null);
        click(m.findViewById(R.id.my_layout));
        waitFor(() -> !SkipUtils.isLogin() || SkipUtils.getUserInfo() != null);
        click(tab(m).findViewById(id));
        return next(m, c);
    }

    static View tab(MainActivity m) {
        return m.getSupportFragmentManager().getFragments().get(2).getView();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Cached then fresh profile, config stored, header opens the editor, upgrade flag after 3 s, log out after confirm. */
    @Test
    public void myTabShowsProfileAndLogsOut() {
        SkipUtils.setUserInfo("{\"data\":{\"nickName\":\"旧\",\"vip\":true}}");
        Beta.autoCheckUpgrade = false;
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = c.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2800));
        assertFalse(Beta.autoCheckUpgrade);
        View t = tab(m);
        click(m.findViewById(R.id.my_layout));
        assertEquals("旧", text(t, R.id.name));
        assertFalse(t.findViewById(R.id.vip_tv).isEnabled());
        login("13800000000");
        c.pause().resume();
        waitFor(() -> text(t, R.id.name).equals("小悦") && SkipUtils.getConfig() != null);
        assertEquals("13800000000", text(t, R.id.edit_my_info));
        assertEquals("立即开通", text(t, R.id.vip_tv));
        assertTrue(t.findViewById(R.id.vip_tv).isEnabled());
        assertEquals("小悦", SkipUtils.getUserInfo().getData().getNickName());
        assertEquals("4005550100", SkipUtils.getConfig().getData().getCustomerService());
        assertEquals("关于我们(1.0)", text(t, R.id.gywm_tv));
        click(t.findViewById(R.id.header_layout));
        next(m, EditMyInfoActivity.class);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(Beta.autoCheckUpgrade);

        click(t.findViewById(R.id.login_out));
        assertTrue(SkipUtils.isLogin());
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(SkipUtils.isLogin());
        assertEquals(null, SkipUtils.getUserInfo());
        assertEquals(null, HttpManager.token);
        assertEquals("未登录", text(t, R.id.name));
        click(t.findViewById(R.id.wdgz));
        next(m, LoginActivity.class);
    }

    /** A VIP user without a nickname sees the phone and no offer to open VIP. */
    @Test
    public void vipUserSeesPhoneAndVipState() {
        login("13900000000");
        View t = tab(open(MainActivity.class, null));
        waitFor(() -> SkipUtils.getUserInfo() != null);
        assertEquals("13900000000", text(t, R.id.name));
        assertEquals("已是VIP", text(t, R.id.vip_tv));
        assertFalse(t.findViewById(R.id.vip_tv).isEnabled());
    }

    /** The editor shows the nickname, refuses an empty one and saves a new one to the backend and the cache. */
    @Test
    public void editMyInfoSavesNickname() {
        login("13800000000");
        EditMyInfoActivity e = row(R.id.grxx, EditMyInfoActivity.class);
        EditText n = e.findViewById(R.id.nickname);
        assertEquals("小悦", n.getText().toString());
        assertEquals("13800000000", text(e.getWindow().getDecorView(), R.id.phone));
        n.setText(" ");
        click(e.findViewById(R.id.post_tv));
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        n.setText("新名");
        click(e.findViewById(R.id.post_tv));
        waitFor(e::isFinishing);
        assertEquals("新名", SkipUtils.getUserInfo().getData().getNickName());
        SkipUtils.setUserInfo("");
        View t = tab(open(MainActivity.class, null));
        waitFor(() -> text(t, R.id.name).equals("新名"));
    }

    /** The about screen shows the app name and version. */
    @Test
    public void aboutShowsNameAndVersion() {
        GYWMActivity g = row(R.id.gywm, GYWMActivity.class);
        assertEquals("版本号：1.0", text(g.getWindow().getDecorView(), R.id.version_tv));
        ArrayList<View> v = new ArrayList<>();
        g.getWindow().getDecorView().findViewsWithText(v, g.getString(R.string.app_name), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, v.size());
    }
}
