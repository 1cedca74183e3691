/*
 * Tests the home tab inside MainActivity. start opens the activity and keeps the first fragment
 * and its list in fields, which the row and page helpers read. row flattens a list row into name,
 * distance and an optional video marker for comparison, and page reads HomeFragment's private page
 * counter by reflection to detect paging. The location comes from SkipUtils, set directly or by
 * granting the permission prompt, and it changes both the distances and the rows shown.
 */
package com.cyvitra.aiyue;

import static android.Manifest.permission.*;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvitra.aiyue.entity.MyAMapLocation;
import com.cyvitra.aiyue.ui.MainActivity;
import com.cyvitra.aiyue.ui.home.HomeFragment;
import com.cyvitra.aiyue.ui.js.JSDetailActivity;
import com.cyvitra.aiyue.utils.LocationUtil;
import com.cyvitra.aiyue.utils.SkipUtils;
import com.hnkj.mylibrary.system.permission.AcpActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import cn.bingoogolapple.bgabanner.BGABanner;

/** The home tab's list, banner, location fix and region picker, and the distance rule. */
public class HomeTest extends AppTest {
    /**
     * Set by start; each test must call it before using row or page.
     */
    MainActivity m;
    Fragment h;
    RecyclerView r;

    void start() {
        m = open(MainActivity.class, null);
        h = m.getSupportFragmentManager().getFragments().get(0);
        r = h.getView().findViewById(R.id.recyclerView);
    }

    String row(int i) {
        View v = r.getChildAt(i);
        return ((TextView) v.findViewById(R.id.name)).getText() + " " + ((TextView) v.findViewById(R.id.coordinate_tv)).getText()
                + (v.findViewById(R.id.video_gtf).isShown() ? " video" : "");
    }

    /**
     * Reads the private field by reflection, so renaming that field makes this throw a
     * RuntimeException that wraps the lookup error.
     */
    int page() {
        try {
            java.lang.reflect.Field f = HomeFragment.class.getDeclaredField("page");
            f.setAccessible(true);
            return f.getInt(h);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Page 1 of the city's providers with distance and video badge, 视频 with a video only, 人气 all, load more, pull to refresh, a row opens the detail. */
    @Test
    public void listPagesRefreshesAndOpensDetail() {
        MyAMapLocation l = new MyAMapLocation();
        l.setCity("郑州市");
        l.setLongitude(113.625);
        l.setLatitude(34.746);
        // Stored before start, so the first load already measures distances from this point.
        SkipUtils.setLocation(l);
        start();
        // The default list holds 3 providers, those with a video; the 人气 tab below lists all 4.
        waitFor(() -> r.getAdapter().getItemCount() == 3 && r.getChildCount() > 1);
        assertEquals("王丽 0.63km video|赵刚 5.60km video", row(0) + "|" + row(1));
        click(r.getChildAt(0));
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(JSDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("m1", i.getStringExtra("id"));
        click(h.getView().findViewById(R.id.rq_list_layout));
        waitFor(() -> r.getAdapter().getItemCount() == 4 && r.getChildCount() > 1);
        assertEquals("王丽 0.63km video|李强 3.55km", row(0) + "|" + row(1));

        // Scrolling past the end loads page 2, whose last row is appended below page 1's rows.
        r.scrollBy(0, 5000);
        waitFor(() -> page() == 2);
        assertEquals("张敏 9.10km video", row(r.getChildCount() - 1));
        r.scrollToPosition(0);
        waitFor(() -> !r.canScrollVertically(-1));
        View s = h.getView().findViewById(R.id.srl);
        // Synthesises a downward drag on the refresh layout: DOWN at y 10, a MOVE every 50 pixels
        // up to 460, then UP there. This pulls to refresh and resets paging to page 1 with 4 rows.
        for (int y = 0; y < 500; y += 50) {
            s.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 0 ? ACTION_DOWN : ACTION_MOVE, 50, 10 + y, 0));
        }
        s.dispatchTouchEvent(MotionEvent.obtain(0, 0, ACTION_UP, 50, 460, 0));
        waitFor(() -> page() == 1 && r.getAdapter().getItemCount() == 4);
    }

    /** The backend's banner images, auto-played since there are several. */
    @Test
    public void bannerShowsBackendImagesAndPlays() {
        start();
        BGABanner b = h.getView().findViewById(R.id.banner);
        waitFor(() -> b.getItemCount() == 3);
        int c = b.getCurrentItem();
        // Four seconds of main-looper time must be enough for the banner, with its 3 images, to
        // advance on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotEquals(c, b.getCurrentItem());
    }

    /** Once location is granted at the prompt the fix is stored and page 1 reloads around it. */
    @Test
    public void grantedFixIsStoredAndReloads() {
        Application a = RuntimeEnvironment.getApplication();
        // Both location permissions start denied, so the first load runs without a fix and no
        // location is stored.
        shadowOf(a).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        Location f = new Location(GPS_PROVIDER);
        f.setLatitude(39.91);
        f.setLongitude(116.41);
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(GPS_PROVIDER, f);
        start();
        waitFor(() -> r.getAdapter().getItemCount() == 3);
        assertNull(SkipUtils.getLocation());
        // Opening AcpActivity replays the pending permission request; the zero-filled result array
        // means every permission is granted, since PERMISSION_GRANTED is 0.
        AcpActivity p = open(AcpActivity.class, null);
        ShadowActivity.PermissionsRequest q = shadowOf(p).getLastRequestedPermission();
        shadowOf(a).grantPermissions(q.requestedPermissions);
        p.onRequestPermissionsResult(q.requestCode, q.requestedPermissions, new int[q.requestedPermissions.length]);
        // After the grant, the last known GPS fix is stored and page 1 reloads with 4 rows, the
        // nearest at 0.0km.
        waitFor(() -> r.getAdapter().getItemCount() == 4 && r.getChildCount() > 0);
        assertEquals("陈静 0.0km video", row(0));
        assertEquals(39.91, SkipUtils.getLocation().getLatitude(), 0);
        assertEquals(116.41, SkipUtils.getLocation().getLongitude(), 0);
    }

    /** The region picked under the city label becomes the label and the list's city, for 视频 and 推荐 by orders. */
    @Test
    public void pickedRegionFiltersList() {
        start();
        TextView c = h.getView().findViewById(R.id.position);
        waitFor(() -> r.getAdapter().getItemCount() == 3);
        assertEquals("郑州市", c.getText().toString());
        click(c);
        // The region picker is the latest popup window the app has shown.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        // Item 1 switches both the label and the list's city to 北京市, and the popup closes on
        // selection.
        shadowOf((ListView) w.getContentView().findViewById(R.id.listview)).performItemClick(1);
        assertFalse(w.isShowing());
        assertEquals("北京市", c.getText().toString());
        waitFor(() -> r.getAdapter().getItemCount() == 1 && r.getChildCount() == 1);
        click(h.getView().findViewById(R.id.tj_list_layout));
        waitFor(() -> r.getAdapter().getItemCount() == 2 && r.getChildCount() == 2);
        // The empty text between name and marker shows that these rows carry no distance.
        assertEquals("陈静  video|刘洋 ", row(0) + "|" + row(1));
    }

    /** Distance rule: metres between two points, Zhengzhou to Beijing about 624 km. */
    @Test
    public void distance() {
        // getDistance returns metres from (longitude, latitude) pairs. Zhengzhou to Beijing is
        // expected within 50 m of 623978, and identical points give exactly 0.
        assertEquals(623978, LocationUtil.getDistance(113.625, 34.746, 116.407, 39.904), 50);
        assertEquals(0, LocationUtil.getDistance(113.625, 34.746, 113.625, 34.746), 0);
    }
}
