package com.cyvitra.aiyue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvitra.aiyue.ui.my.MyAddressActivity;
import com.cyvitra.aiyue.ui.my.MyCouponActivity;
import com.cyvitra.aiyue.ui.my.MyGZActivity;
import com.cyvitra.aiyue.ui.my.MyPhotoActivity;
import com.cyvitra.aiyue.ui.my.SelectMapLocationActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** The lists the My tab opens. */
public class MyListsTest extends AppTest {

    @Before
    public void logIn() {
        login("13800000000");
    }

    static RecyclerView list(Activity a, int n) {
        RecyclerView r = a.findViewById(R.id.recyclerView);
        waitFor(() -> r.getChildCount() == n);
        return r;
    }

    static String text(RecyclerView r, int i, int id) {
        return MyTest.text(r.getChildAt(i), id);
    }

    /** My coupons lists the one the user holds. */
    @Test
    public void myCouponsListed() {
        RecyclerView r = list(MyTest.row(R.id.wdyhj, MyCouponActivity.class), 1);
        assertEquals("新人立减券", text(r, 0, R.id.name));
        assertEquals("10.0元  满100.0元可用", text(r, 0, R.id.text));
        assertEquals("有效期至2030-12-31", text(r, 0, R.id.time));
    }

    /** Favourites list, unfollow reloads, then the empty placeholder shows. */
    @Test
    public void favouritesUnfollowEmpties() {
        MyGZActivity g = MyTest.row(R.id.wdgz, MyGZActivity.class);
        RecyclerView r = list(g, 1);
        assertEquals("王丽", text(r, 0, R.id.name));
        assertEquals(View.GONE, g.findViewById(R.id.no_data).getVisibility());
        click(r.getChildAt(0).findViewById(R.id.post_tv));
        list(g, 0);
        waitFor(() -> g.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
    }

    /** Photo grid with add tile, delete after confirm, pick, upload, save and reload. */
    @Test
    public void photosDeleteAndAdd() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MyPhotoActivity p = MyTest.row(R.id.xcgj, MyPhotoActivity.class);
        RecyclerView r = list(p, 3);
        click(r.getChildAt(0));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        list(p, 2);
        click(r.getChildAt(1));
        Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File f = File.createTempFile("pic", ".png");
        Files.write(f.toPath(), new byte[] {1, 2, 3});
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        list(p, 3);
    }

    /** Saved addresses, and one added through the place picker's result. */
    @Test
    public void addressAddedFromPicker() {
        MyAddressActivity a = MyTest.row(R.id.dzgl, MyAddressActivity.class);
        RecyclerView r = list(a, 1);
        assertEquals("花园路88号", text(r, 0, R.id.name));
        click(a.findViewById(R.id.add_tv));
        Intent in = shadowOf(a).getNextStartedActivityForResult().intent;
        SelectMapLocationActivity s = open(SelectMapLocationActivity.class, in);
        ((EditText) s.findViewById(R.id.edit)).setText("碧沙岗");
        ListView l = s.findViewById(R.id.listview);
        waitFor(() -> l.getCount() == 1);
        l.performItemClick(null, 0, 0);
        click(s.findViewById(R.id.tv_submit));
        shadowOf(a).receiveResult(in, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        list(a, 2);
        assertEquals("碧沙岗公园", text(r, 1, R.id.name));
        assertEquals("郑州市中原区", text(r, 1, R.id.text));
    }
}
