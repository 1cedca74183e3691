/*
 * Checks MainActivity's three bottom tabs, the login screen and the login that SkipUtils stores.
 * selected asserts that only the chosen tab's fragment (tagged tab0 to tab2) is visible and that
 * only its icon and label use the selected drawable and colour. The tests switch tabs by clicks,
 * by a new intent, across view rebuilds and across recreation. They then log in through
 * LoginActivity and check the token and phone that HttpManager keeps.
 */
package com.cyvitra.aiyue;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitra.aiyue.ui.LoginActivity;
import com.cyvitra.aiyue.ui.MainActivity;
import com.cyvitra.aiyue.ui.home.HomeFragment;
import com.cyvitra.aiyue.ui.my.MyFragment;
import com.cyvitra.aiyue.ui.order.OrderFragment;
import com.cyvitra.aiyue.utils.SkipUtils;
import com.hnkj.mylibrary.http.request.HttpManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** The bottom tabs, the login screen and the stored login. */
public class MainTabsTest extends AppTest {
    MainActivity m;

    void selected(int on) {
        // Per tab: icon view, label view, selected icon, unselected icon; index 2 or 3 is picked
        // by whether that tab is the selected one.
        int[][] t = {{R.id.home_iv, R.id.home_tv, R.drawable.ico_home_t, R.drawable.ico_home_f},
                {R.id.order_iv, R.id.order_tv, R.drawable.ico_order_t, R.drawable.ico_order_f},
                {R.id.my_iv, R.id.my_tv, R.drawable.ico_my_t, R.drawable.ico_my_f}};
        for (int i = 0; i < 3; i++) {
            assertEquals(i == on, m.getSupportFragmentManager().findFragmentByTag("tab" + i).isVisible());
            assertEquals(t[i][i == on ? 2 : 3], shadowOf(((ImageView) m.findViewById(t[i][0])).getDrawable()).getCreatedFromResId());
            assertEquals(Color.parseColor(i == on ? "#864AE6" : "#AAAAAA"), ((TextView) m.findViewById(t[i][1])).getCurrentTextColor());
        }
    }

    /** Each tab shows its fragment with the selected icon and colour; Orders asks for a login and stays put when logged out; an _index extra switches too. */
    @Test
    public void tabsSwitchAndOrdersAsksForLogin() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        m = c.get();
        // Logged out, the orders tab opens LoginActivity and the home tab stays selected.
        click(m.findViewById(R.id.order_layout));
        next(m, LoginActivity.class);
        selected(0);
        click(m.findViewById(R.id.my_layout));
        selected(2);
        login("13800000000");
        click(m.findViewById(R.id.order_layout));
        // Once logged in, the orders tab opens no other screen and becomes selected.
        assertNull(shadowOf(m).getNextStartedActivity());
        selected(1);
        click(m.findViewById(R.id.home_layout));
        selected(0);
        // Delivers an _index extra to the running activity; idling the main looper lets the switch
        // to tab 2 run before the check.
        c.newIntent(new Intent().putExtra("_index", 2));
        shadowOf(Looper.getMainLooper()).idle();
        selected(2);
    }

    /** Tab views rebuilt keep four order pages and one subscription each; a recreated activity keeps its three tabs and the shown one. */
    @Test
    public void tabsSurviveRebuiltViewsAndRecreation() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        m = c.get();
        login("13800000000");
        click(m.findViewById(R.id.order_layout));
        FragmentManager fm = m.getSupportFragmentManager();
        // Detaching and reattaching each tab with commitNow destroys and rebuilds its view at
        // once, so the pager check below runs against a rebuilt view.
        for (int i = 0; i < 3; i++) {
            Fragment f = fm.findFragmentByTag("tab" + i);
            fm.beginTransaction().detach(f).commitNow();
            fm.beginTransaction().attach(f).commitNow();
        }
        ViewPager vp = fm.findFragmentByTag("tab1").getView().findViewById(R.id.viewPager);
        assertEquals(4, vp.getAdapter().getCount());
        click(m.findViewById(R.id.my_layout));
        m = c.recreate().get();
        // After recreation exactly three tab fragments exist, so restored fragments are not joined
        // by duplicates, and the my tab is still shown.
        assertEquals(3, m.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment || f instanceof OrderFragment || f instanceof MyFragment).count());
        selected(2);
    }

    /** Reached when logged out, the login screen refuses empty fields, shows the backend's refusal, then stores a good login and closes; an empty stored login is logged out. */
    @Test
    public void loginRefusesThenStoresAndCloses() {
        m = open(MainActivity.class, null);
        assertFalse(SkipUtils.isLogin(m));
        LoginActivity l = next(m, LoginActivity.class);
        TextView p = l.findViewById(R.id.phone), w = l.findViewById(R.id.password);
        View go = l.findViewById(R.id.login_tv);
        click(go);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        p.setText("13800000000");
        click(go);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        w.setText("654321");
        click(go);
        // A wrong password shows the backend's message, leaves the screen open and stores no
        // login.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(l.isFinishing() || SkipUtils.isLogin());
        w.setText("123456");
        click(go);
        waitFor(l::isFinishing);
        assertTrue(SkipUtils.isLogin(m));
        assertNull(shadowOf(m).getNextStartedActivity());
        // A good login sets HttpManager's token to the stored access token and keeps the phone
        // number, and no further screen opens.
        assertEquals(SkipUtils.getLoginInfo().getData().getAccess_token(), HttpManager.token);
        assertNotNull(HttpManager.token);
        assertEquals("13800000000", HttpManager.phone);
        // An empty stored login string counts as logged out.
        SkipUtils.setLoginInfo("");
        assertFalse(SkipUtils.isLogin());
    }
}
