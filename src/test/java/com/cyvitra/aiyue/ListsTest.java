/*
 * Covers the screens reached from MainActivity's shortcuts: the men and women provider lists, the
 * coupon centre and the customer-service call. names joins the visible row names with semicolons.
 * call confirms the dialog and checks the dialled number, and callService uses it for both of its
 * call paths.
 */
package com.cyvitra.aiyue;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cyvitra.aiyue.ui.LoginActivity;
import com.cyvitra.aiyue.ui.MainActivity;
import com.cyvitra.aiyue.ui.js.CouponsListActivity;
import com.cyvitra.aiyue.ui.js.JSActivity;
import com.cyvitra.aiyue.ui.js.JSDetailActivity;
import com.cyvitra.aiyue.utils.SkipUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Men / women lists, coupon centre and the customer-service call from MainActivity's tabs. */
public class ListsTest extends AppTest {

    static String names(RecyclerView r) {
        String s = "";
        for (int i = 0; i < r.getChildCount(); i++) {
            s += ((TextView) r.getChildAt(i).findViewById(R.id.name)).getText() + ";";
        }
        return s;
    }

    /** Each kind lists its providers of the home city; a row opens the detail. */
    @Test
    public void menAndWomenLists() {
        MainActivity main = open(MainActivity.class, null);
        click(main.findViewById(R.id.men_js));
        JSActivity men = next(main, JSActivity.class);
        RecyclerView r = men.findViewById(R.id.recyclerView);
        waitFor(() -> r.getChildCount() == 2);
        assertEquals("男技师", ((TextView) men.findViewById(R.id.title_tv)).getText());
        // The regex accepts both orders, so the order of the two rows is not fixed; the tapped
        // row's id is correspondingly m2 or m4.
        assertTrue(names(r).matches("(赵刚;李强;|李强;赵刚;)"));
        click(r.getChildAt(0).findViewById(R.id.layout));
        JSDetailActivity d = next(men, JSDetailActivity.class);
        assertTrue(d.getIntent().getStringExtra("id").matches("m[24]"));

        click(main.findViewById(R.id.women_js));
        RecyclerView w = next(main, JSActivity.class).findViewById(R.id.recyclerView);
        waitFor(() -> w.getChildCount() == 2);
        assertTrue(names(w).matches("(王丽;张敏;|张敏;王丽;)"));
    }

    /** Coupons from the backend; claiming asks for a login first, then the answer toasts and the row shows claimed. */
    @Test
    public void couponCentre() {
        MainActivity main = open(MainActivity.class, null);
        click(main.findViewById(R.id.linjuan));
        CouponsListActivity c = next(main, CouponsListActivity.class);
        RecyclerView r = c.findViewById(R.id.recyclerView);
        waitFor(() -> r.getChildCount() == 3);
        // Row 1's button is read once and reused, so the same view is checked before and after
        // logging in.
        TextView b = r.getChildAt(1).findViewById(R.id.post_tv);
        assertEquals("领取", b.getText());
        click(b);
        // Logged out, claiming opens LoginActivity instead of claiming.
        next(c, LoginActivity.class);

        login("13800000000");
        click(b);
        // Claiming replaces the label, toasts the backend's message and disables the button so the
        // coupon cannot be claimed twice.
        waitFor(() -> "已领取".equals(b.getText().toString()));
        assertEquals("成功", ShadowToast.getTextOfLatestToast());
        assertFalse(b.isEnabled());
    }

    /** Home kefu and an order's complaint button dial the configured number after the dialog. */
    @Test
    public void callService() {
        // Granting CALL_PHONE up front lets the confirmed dialog dial straight away without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        login("13800000000");
        MainActivity main = open(MainActivity.class, null);
        // The number comes from the backend config, so the test waits for it before tapping.
        waitFor(() -> SkipUtils.getConfig() != null);
        click(main.findViewById(R.id.kefu));
        call(main);

        click(main.findViewById(R.id.order_layout));
        // The complaint button exists only once the order tab's content has loaded.
        waitFor(() -> main.findViewById(R.id.tousu) != null);
        click(main.findViewById(R.id.tousu));
        call(main);
    }

    static void call(MainActivity main) {
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, i.getAction());
        assertEquals("tel:4005550100", i.getDataString());
    }
}
