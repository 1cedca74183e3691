/*
 * Exercises provider m1's detail screen under different login states. detail logs in, opens
 * MainActivity and waits for the user info before load starts the detail, so the VIP checks see
 * the account. load waits for at least three pictures and both service rows, which the later taps
 * on picture index 2 and service rows 0 and 1 rely on. mark and dialog read back the service
 * checkbox icon and the latest alert's text.
 */
package com.cyvitra.aiyue;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitra.aiyue.ui.LoginActivity;
import com.cyvitra.aiyue.ui.MainActivity;
import com.cyvitra.aiyue.ui.js.*;
import com.cyvitra.aiyue.utils.SkipUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** Provider m1's detail, its follow, album, video and service choice, and its side screens. */
public class DetailTest extends AppTest {

    static RecyclerView rv(Activity a, int id) {
        return a.findViewById(id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches the window's decor view, so the View overload can be shared by activities and list
     * rows.
     */
    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static JSDetailActivity load(Activity from) {
        JSDetailActivity.start(from, "m1");
        JSDetailActivity d = next(from, JSDetailActivity.class);
        waitFor(() -> rv(d, R.id.images).getChildCount() > 2 && rv(d, R.id.recyclerView).getChildCount() == 2);
        return d;
    }

    static JSDetailActivity detail(String phone) {
        login(phone);
        MainActivity m = open(MainActivity.class, null);
        waitFor(() -> SkipUtils.getUserInfo() != null);
        return load(m);
    }

    /**
     * Returns the drawable resource the row's checkbox icon was created from: select_t when
     * marked, select_f when not.
     */
    static int mark(JSDetailActivity d, int row) {
        ImageView v = rv(d, R.id.recyclerView).getChildAt(row).findViewById(R.id.cb_iv);
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    static String dialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Non-VIP: fields, unfollow and follow reach the backend, 3rd picture and video ask for VIP, one service marked. */
    @Test
    public void detailForNonVip() {
        JSDetailActivity d = detail("13800000000");
        View w = d.findViewById(R.id.v_image_watcher);
        assertEquals("王丽", text(d, R.id.name));
        assertEquals("120", text(d, R.id.order_tv));
        assertEquals("已关注", text(d, R.id.favorite));
        // Unfollowing flips the label at once; loading a fresh detail screen shows that the
        // backend kept the change, with the follower count at 35.
        click(d.findViewById(R.id.favorite));
        assertEquals("+关注", text(d, R.id.favorite));
        JSDetailActivity d2 = load(d);
        assertEquals("+关注", text(d2, R.id.favorite));
        assertEquals("35", text(d2, R.id.favoriteCount_tv));
        click(d2.findViewById(R.id.favorite));
        assertEquals("已关注", text(d2, R.id.favorite));
        assertEquals("已关注", text(load(d2), R.id.favorite));

        click(rv(d, R.id.images).getChildAt(0));
        assertEquals(View.VISIBLE, w.getVisibility());
        // Tapping the watcher closes it, which is why it is GONE after the third picture asks for
        // VIP instead of opening.
        click(w);
        click(rv(d, R.id.images).getChildAt(2));
        assertTrue(dialog().contains("图片需要开通会员"));
        assertEquals(View.GONE, w.getVisibility());
        click(d.findViewById(R.id.video_img));
        assertTrue(dialog().contains("视频需要开通会员"));

        // Services are single-choice: marking row 0 clears row 1, and each mark is waited for
        // rather than asserted at once.
        click(rv(d, R.id.recyclerView).getChildAt(1));
        waitFor(() -> mark(d, 1) == R.drawable.select_t);
        click(rv(d, R.id.recyclerView).getChildAt(0));
        waitFor(() -> mark(d, 0) == R.drawable.select_t && mark(d, 1) == R.drawable.select_f);
    }

    /** VIP: the 3rd picture opens in ImageWatcher and the video opens VideoActivity. */
    @Test
    public void detailForVip() {
        // Logs in with the VIP account, for which locked media open directly and no dialog
        // appears.
        JSDetailActivity d = detail("13900000000");
        click(rv(d, R.id.images).getChildAt(2));
        assertEquals(View.VISIBLE, d.findViewById(R.id.v_image_watcher).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        click(d.findViewById(R.id.video_img));
        assertTrue(next(d, VideoActivity.class).getIntent().getStringExtra("videoUrl").endsWith("/files/vd1.mp4"));
    }

    /** Logged out: the video asks for a login, and once logged in there it asks for VIP. */
    @Test
    public void loginFromDetail() {
        // No login here, so the first video tap goes to LoginActivity; after logging in there, the
        // same tap reaches the VIP check instead.
        JSDetailActivity d = load(open(MainActivity.class, null));
        click(d.findViewById(R.id.video_img));
        LoginActivity l = next(d, LoginActivity.class);
        ((TextView) l.findViewById(R.id.phone)).setText("13800000000");
        ((TextView) l.findViewById(R.id.password)).setText("123456");
        click(l.findViewById(R.id.login_tv));
        waitFor(() -> SkipUtils.getUserInfo() != null);
        click(d.findViewById(R.id.video_img));
        assertTrue(dialog().contains("视频需要开通会员"));
    }

    /** Certification, the evaluations and the booking notice open from the detail. */
    @Test
    public void sideScreens() {
        JSDetailActivity d = detail("13800000000");
        click(d.findViewById(R.id.renzheng_layout));
        assertEquals("已认证", text(next(d, RenZhengActivity.class), R.id.identityAuth));
        // The label shows the number of evaluations, and the list opened from it has that many
        // rows.
        assertEquals("2条", text(d, R.id.evaluations_tv));
        click(d.findViewById(R.id.evaluations_tv));
        EvaluationsActivity e = next(d, EvaluationsActivity.class);
        waitFor(() -> rv(e, R.id.recyclerView).getChildCount() == 2);
        assertEquals("手法专业，很放松", text(rv(e, R.id.recyclerView).getChildAt(0), R.id.text));
        click(d.findViewById(R.id.xz_tv));
        XZActivity x = next(d, XZActivity.class);
        ArrayList<View> found = new ArrayList<>();
        // The notice text must appear exactly once among XZActivity's views.
        x.getWindow().getDecorView().findViewsWithText(found, x.getString(R.string.xz_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }
}
