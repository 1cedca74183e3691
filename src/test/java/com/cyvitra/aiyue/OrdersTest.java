package com.cyvitra.aiyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvitra.aiyue.entity.GetOrderList;
import com.cyvitra.aiyue.ui.MainActivity;
import com.cyvitra.aiyue.ui.js.JSDetailActivity;
import com.cyvitra.aiyue.ui.js.PayActivity;
import com.cyvitra.aiyue.ui.order.AppraiseActivity;
import com.cyvitra.aiyue.ui.order.OrderDetailActivity;
import com.cyvitra.aiyue.ui.order.ShouHouActivity;
import com.hnkj.mylibrary.adapter.ViewPagerFragmentAdapter;
import com.hnkj.mylibrary.http.request.HttpManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Order tabs and their rows per status, the row actions, order detail, appraise and after-sales. */
public class OrdersTest extends AppTest {
    static final String[] ROWS = {"|待支付|立即支付|取消订单", "|待接单|-|-", "|待销费|确认完成|-", "|已完成|立即评介|删除订单",
            "|已完成|再来一单|删除订单", "|已退款|-|删除订单", "|已取消|-|删除订单"};
    MainActivity m;

    RecyclerView tab(int id, int n) {
        if (m == null) {
            login("13800000000");
            m = Robolectric.buildActivity(MainActivity.class).setup().get();
            click(m.findViewById(R.id.order_layout));
        }
        click(m.findViewById(id));
        ViewPager vp = m.findViewById(R.id.viewPager);
        RecyclerView rv = ((ViewPagerFragmentAdapter) vp.getAdapter()).getItem(vp.getCurrentItem()).getView().findViewById(R.id.recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == n);
        View none = ((View) rv.getParent().getParent()).findViewById(R.id.no_data);
        assertEquals(n == 0, none.getVisibility() == View.VISIBLE);
        return rv;
    }

    View row(RecyclerView rv, int i) {
        rv.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return rv.getLayoutManager().findViewByPosition(i);
    }

    String s(RecyclerView rv, int i) {
        View r = row(rv, i);
        return r == null ? "" : t(r, R.id.state_tv) + t(r, R.id.post_tv1) + t(r, R.id.post_tv2);
    }

    static String t(View r, int id) {
        TextView v = r.findViewById(id);
        return v.getVisibility() == View.VISIBLE ? "|" + v.getText() : v.getVisibility() == View.GONE ? "|-" : "|?";
    }

    Intent go(View v, Class<?> c) {
        click(v);
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static void ok(String msg) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(msg, shadowOf(d).getMessage());
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** Each status shows its label and buttons, tabs filter, pay / reorder open their screens, cancel, confirm and delete reload every tab; a refused reload empties the rows. */
    @Test
    public void listsAndActions() {
        RecyclerView all = tab(R.id.order_status_tv1, 7);
        for (int i = 0; i < 7; i++) {
            assertEquals(ROWS[i], s(all, i));
        }
        assertEquals(ROWS[0], s(tab(R.id.order_status_tv2, 1), 0));
        assertEquals(ROWS[2], s(tab(R.id.order_status_tv3, 1), 0));
        assertEquals(ROWS[3], s(tab(R.id.order_status_tv4, 1), 0));
        tab(R.id.order_status_tv1, 7);

        Intent i = go(row(all, 0).findViewById(R.id.post_tv1), PayActivity.class);
        assertEquals("o1", i.getStringExtra("order_id"));
        assertEquals("208.0", i.getStringExtra("amount"));
        assertEquals("m4", go(row(all, 4).findViewById(R.id.post_tv1), JSDetailActivity.class).getStringExtra("id"));

        click(row(all, 0).findViewById(R.id.post_tv2));
        ok("取消订单？");
        waitFor(() -> s(all, 0).equals(ROWS[6]));
        click(row(all, 2).findViewById(R.id.post_tv1));
        waitFor(() -> s(all, 2).equals(ROWS[3]));
        tab(R.id.order_status_tv2, 0);
        tab(R.id.order_status_tv3, 0);
        tab(R.id.order_status_tv4, 2);
        click(row(all, 6).findViewById(R.id.post_tv2));
        ok("删除订单？");
        tab(R.id.order_status_tv1, 6);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CALL_PHONE");
        click(row(all, 0).findViewById(R.id.tousu));
        assertEquals("400 000 0000", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        HttpManager.token = "expired";
        EventBus.getDefault().post(new GetOrderList());
        waitFor(() -> all.getChildCount() == 0);
    }

    static String x(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    OrderDetailActivity detail(Intent i, String id) {
        OrderDetailActivity d = open(OrderDetailActivity.class, i);
        waitFor(() -> x(d, R.id.order_id).equals("订单编号：" + id));
        return d;
    }

    /** A row opens its detail; customer phone masked while unpaid, provider phone unless is_show_phone; logs; after-sales button. */
    @Test
    public void orderDetail() {
        RecyclerView all = tab(R.id.order_status_tv1, 7);
        OrderDetailActivity d = detail(go(row(all, 2), OrderDetailActivity.class), "o3");
        assertEquals("王丽|肩颈调理|￥ 10.0|￥ 109.0|郑州市金水区花园路88号|2024-06-07 19:30|13800000000|139********|037160000001",
                String.join("|", x(d, R.id.mechanicName), x(d, R.id.name), x(d, R.id.fare), x(d, R.id.amount), x(d, R.id.orderAddress),
                        x(d, R.id.orderTime), x(d, R.id.customerPhone), x(d, R.id.mechanicPhone), x(d, R.id.shopPhone)));
        assertTrue(d.findViewById(R.id.shopPhone_layout).isShown());
        RecyclerView logs = d.findViewById(R.id.recyclerView);
        assertEquals(3, logs.getAdapter().getItemCount());

        Intent i = new Intent(m, OrderDetailActivity.class).putExtra("orderId", "o1");
        d = detail(i, "o1");
        assertEquals("138********|139********", x(d, R.id.customerPhone) + "|" + x(d, R.id.mechanicPhone));
        assertFalse(d.findViewById(R.id.shopPhone_layout).isShown());
        d = detail(i.putExtra("is_show_phone", true), "o1");
        assertEquals("13911110001", x(d, R.id.mechanicPhone));
        assertTrue(d.findViewById(R.id.shopPhone_layout).isShown());

        click(d.findViewById(R.id.shouhou_tv));
        assertEquals("全身推拿", x(next(d, ShouHouActivity.class), R.id.name));
    }

    /** Empty text refused; the third star row sets the score sent; code 200 closes and the lists show it appraised. */
    @Test
    public void appraise() {
        RecyclerView all = tab(R.id.order_status_tv1, 7);
        click(row(all, 3).findViewById(R.id.post_tv1));
        AppraiseActivity a = next(m, AppraiseActivity.class);
        click(a.findViewById(R.id.post_tv));
        assertEquals("快来写下你的评价吧！", ShadowToast.getTextOfLatestToast());
        click(((ViewGroup) a.findViewById(R.id.red_star_3)).getChildAt(2));
        assertEquals("一般", x(a, R.id.text_3));
        ((EditText) a.findViewById(R.id.content)).setText(" 很好 ");
        assertFalse(a.isFinishing());
        click(a.findViewById(R.id.post_tv));
        waitFor(a::isFinishing);
        waitFor(() -> s(all, 3).equals(ROWS[4]));
        tab(R.id.order_status_tv4, 0);

        String body = post("/app/mechanic/evaluations", "id", "m3");
        assertTrue(body, body.contains("\"score\":3,\"content\":\"很好\""));
    }

    ShouHouActivity shouHou(RecyclerView all, int i, String text) {
        click(row(all, i).findViewById(R.id.tuikuan));
        Intent[] n = new Intent[1];
        waitFor(() -> (n[0] = shadowOf(m).getNextStartedActivity()) != null);
        ShouHouActivity h = open(ShouHouActivity.class, n[0]);
        ((EditText) h.findViewById(R.id.tv_buyer_message)).setText(text);
        click(h.findViewById(R.id.post));
        return h;
    }

    /** Refund opens after-sales; blank explanation refused, a refused cancel keeps it open, code 200 closes, the explanation is kept and the list shows it refunded. */
    @Test
    public void afterSales() {
        RecyclerView all = tab(R.id.order_status_tv1, 7);
        ShouHouActivity h = shouHou(all, 2, "  ");
        assertEquals("请输入退款说明", ShadowToast.getTextOfLatestToast());
        ((EditText) h.findViewById(R.id.tv_buyer_message)).setText("临时有事");
        click(h.findViewById(R.id.post));
        waitFor(h::isFinishing);
        assertEquals("提成成功，等待审核", ShadowToast.getTextOfLatestToast());
        waitFor(() -> s(all, 2).equals(ROWS[5]));
        assertTrue(post("/app/order/detail", "orderId", "o3").contains("退款说明：临时有事"));

        h = shouHou(all, 3, "临时有事");
        waitFor(() -> "订单当前状态不能取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(h.isFinishing());
    }
}
