/*
 * Drives booking end to end under a fixed clock. book picks a service on a provider's detail
 * screen and returns the OrderPayActivity it reaches, and times opens the slot picker from that
 * screen. free reads back which of the 48 half-hour slots can be booked, and the tests compare its
 * string with strings built by span. clock sets the zone and time before each test, and restore
 * puts the zone back after it. The payment test starts PayActivity directly and feeds WeChat
 * answers through wx.
 */
package com.cyvitra.aiyue;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvitra.aiyue.ui.js.*;
import com.cyvitra.aiyue.ui.my.SelectMapLocationActivity;
import com.cyvitra.aiyue.utils.WeiXinPayUtil;
import com.cyvitra.aiyue.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.LocalTime;
import java.util.TimeZone;

/** Booking, payment and the time slot rules, at 2030-03-04 10:10 in UTC+8. */
@Config(instrumentedPackages = "com.hnkj.mylibrary.system.date", qualifiers = "h1000dp")
public class BookingTest extends AppTest {
    /**
     * Captured when the test instance is built, before clock replaces the default, so restore can
     * put back whatever zone the JVM had.
     */
    TimeZone zone = TimeZone.getDefault();

    @Before
    public void clock() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        // 02:10 UTC is 10:10 in Shanghai (UTC+8), so today's first bookable slot is expected at
        // 11:30, the first half hour at least an hour ahead.
        SystemClock.setCurrentTimeMillis(Instant.parse("2030-03-04T02:10:00Z").toEpochMilli());
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void tap(Activity a, int id) {
        click(a.findViewById(id));
    }

    /**
     * Tapping submit before any service is chosen only toasts; choosing the first service row and
     * tapping again moves on to the order screen.
     */
    static OrderPayActivity book(String id) {
        login("13800000000");
        JSDetailActivity d = open(JSDetailActivity.class, new Intent().putExtra("id", id));
        RecyclerView r = d.findViewById(R.id.recyclerView);
        waitFor(() -> r.getChildCount() > 0);
        tap(d, R.id.post_tv);
        assertEquals("请选择项目", ShadowToast.getTextOfLatestToast());
        click(r.getChildAt(0));
        tap(d, R.id.post_tv);
        return next(d, OrderPayActivity.class);
    }

    static OrderPaySelectTimeActivity times(OrderPayActivity o) {
        tap(o, R.id.time_tv);
        return next(o, OrderPaySelectTimeActivity.class);
    }

    /**
     * Row i of the picker is the slot starting i × 30 minutes after midnight, so 48 rows cover a
     * day. A slot counts as free when its background was made from o_p_s_h_bg, and free times are
     * joined with a trailing space, the same format span builds.
     */
    static String free(Activity s) {
        RecyclerView r = s.findViewById(R.id.recyclerView);
        waitFor(() -> r.getChildCount() == 48);
        String f = "";
        for (int i = 0; i < 48; i++) {
            TextView t = r.getChildAt(i).findViewById(R.id.time);
            if (shadowOf(t.getBackground()).getCreatedFromResId() == R.drawable.o_p_s_h_bg) {
                f += t.getText() + " ";
            }
        }
        return f;
    }

    /**
     * Lists n consecutive half-hour times from the given one, each followed by a space; LocalTime
     * wraps at midnight, so span("23:30", 2) gives "23:30 00:00 ".
     */
    static String span(String from, int n) {
        String s = "";
        for (LocalTime t = LocalTime.parse(from); n-- > 0; t = t.plusMinutes(30)) {
            s += t + " ";
        }
        return s;
    }

    /** Slots: opening slot bookable and closing not, within a day and past midnight; today from an hour ahead, none after 23:00; a day in the next year carries that year. */
    @Test
    public void timeSlots() {
        OrderPaySelectTimeActivity s = times(book("m1"));
        // At 10:10 m1 offers 11:30 through 20:30 today (19 slots); the next day runs 09:00 to
        // 20:30, so its 21:00 closing time is never offered as a slot.
        assertEquals(span("11:30", 19), free(s));
        tap(s, R.id.date_2);
        assertEquals(span("09:00", 24), free(s));
        s = times(book("m2"));
        // m2's hours run past midnight: today shows 22:00 to 23:30, and the third date starts with
        // 00:00 to 01:30 carried over from the evening before, then its own 22:00 slots.
        assertEquals(span("22:00", 4), free(s));
        tap(s, R.id.date_3);
        assertEquals(span("00:00", 4) + span("22:00", 4), free(s));
        // 15:30 UTC is 23:30 local, past the 23:00 cut-off, so no slot is left today.
        SystemClock.setCurrentTimeMillis(Instant.parse("2030-03-04T15:30:00Z").toEpochMilli());
        assertEquals("", free(times(book("m1"))));

        SystemClock.setCurrentTimeMillis(Instant.parse("2030-12-31T02:10:00Z").toEpochMilli());
        OrderPayActivity o = book("m1");
        s = times(o);
        tap(s, R.id.date_2);
        // On 2030-12-31 the second date is the next year's first day; row 19 is 09:30 (19 × 30
        // minutes), and the chosen time must show 2031.
        click(((RecyclerView) s.findViewById(R.id.recyclerView)).getChildAt(19));
        tap(s, R.id.post_tv);
        assertEquals("2031-01-01 09:30", text(o, R.id.time_tv));
    }

    /** Service, time and address chosen (an empty second pick keeps it), submit creates the order and opens PayActivity with its amount. */
    @Test
    public void booking() {
        OrderPayActivity o = book("m1");
        assertEquals("全身推拿", text(o, R.id.service_name));
        tap(o, R.id.post_tv);
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        OrderPaySelectTimeActivity s = times(o);
        // Submitting the picker with no slot chosen is refused with the same toast as the order
        // screen.
        tap(s, R.id.post_tv);
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        tap(s, R.id.date_2);
        RecyclerView r = s.findViewById(R.id.recyclerView);
        click(r.getChildAt(19));
        tap(s, R.id.post_tv);
        assertEquals("2030-03-05 09:30", text(o, R.id.time_tv));
        tap(o, R.id.post_tv);
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        tap(o, R.id.address_tv);
        SelectMapLocationActivity m = next(o, SelectMapLocationActivity.class);
        ((EditText) m.findViewById(R.id.edit)).setText("绿城");
        ListView l = m.findViewById(R.id.listview);
        waitFor(() -> l.getCount() > 0);
        l.performItemClick(null, 0, 0);
        tap(m, R.id.tv_submit);
        // Delivers the map picker's result intent to the order screen through its shadow, the same
        // path a returned activity result takes.
        shadowOf(o).receiveResult(new Intent(o, SelectMapLocationActivity.class), Activity.RESULT_OK, shadowOf(m).getResultIntent());
        assertEquals("郑州市中原区绿城广场", text(o, R.id.address_tv));
        tap(o, R.id.address_tv);
        m = next(o, SelectMapLocationActivity.class);
        // Submitting a second time without picking a place leaves the first address in place.
        tap(m, R.id.tv_submit);
        shadowOf(o).receiveResult(new Intent(o, SelectMapLocationActivity.class), Activity.RESULT_OK, shadowOf(m).getResultIntent());
        assertEquals("郑州市中原区绿城广场", text(o, R.id.address_tv));
        tap(o, R.id.post_tv);
        // Submitting the complete order closes the order screen; the created order's id and amount
        // then travel to PayActivity as extras.
        waitFor(o::isFinishing);
        PayActivity p = next(o, PayActivity.class);
        assertEquals("o101", p.getIntent().getStringExtra("order_id"));
        assertEquals("208.0", text(p, R.id.amount_tv));
    }

    /**
     * Writes a PayResp with the given error code into extras and opens WXPayEntryActivity with
     * them, plus message extras naming the WeChat app package, so the entry screen treats them as
     * an answer from that app.
     */
    static void wx(int code) {
        PayResp r = new PayResp();
        r.errCode = code;
        Bundle b = new Bundle();
        r.toBundle(b);
        open(WXPayEntryActivity.class, new Intent().putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 0, "com.tencent.mm")));
    }

    /** Countdown; WeChat gets the backend's order info; Alipay's unpaid answer; WeChat's answer via WXPayEntryActivity. */
    @Test
    public void payment() {
        login("13800000000");
        PayActivity p = open(PayActivity.class, new Intent().putExtra("order_id", "o1").putExtra("amount", "208.0"));
        // A display starting with 29:5 shows that the payment countdown is running and is already
        // under 30 minutes.
        waitFor(() -> text(p, R.id.time_tv).startsWith("29:5"));
        // Cleared first, so the wait below can only pass once tapping pay has set the app id from
        // the backend's order info.
        WeiXinPayUtil.appId = null;
        tap(p, R.id.post_tv);
        waitFor(() -> "wx5e1d0c2b9a8f7e6d".equals(WeiXinPayUtil.appId));
        tap(p, R.id.zfb_layout);
        tap(p, R.id.post_tv);
        waitFor(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        // A cancelled WeChat answer toasts and leaves PayActivity open; a successful one then
        // finishes it.
        wx(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
        wx(BaseResp.ErrCode.ERR_OK);
        assertTrue(p.isFinishing());
    }
}
