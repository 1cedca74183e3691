package com.cyvitra.aiyue;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.cyvitra.aiyue.entity.SysConfig;
import com.cyvitra.aiyue.ui.js.PayActivity;
import com.cyvitra.aiyue.ui.my.OpenVipActivity;
import com.cyvitra.aiyue.ui.my.YinXiZhengCeActivity;
import com.cyvitra.aiyue.utils.SkipUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Opening VIP from the My tab and the agreement texts. */
public class VipTest extends AppTest {

    /** The agreement box is required, tile n orders kind n and PayActivity opens with its amount; the links show the configured texts. */
    @Test
    public void openVipOrdersChosenKind() {
        login("13800000000");
        OpenVipActivity v = MyTest.row(R.id.vip_tv, OpenVipActivity.class);
        View post = v.findViewById(R.id.post);
        waitFor(() -> v.findViewById(R.id.vip_3).hasOnClickListeners() && SkipUtils.getConfig() != null);
        click(post);
        assertEquals("请勾选同意协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) v.findViewById(R.id.checkbox)).setChecked(true);
        int[] tiles = {R.id.vip_2, R.id.vip_1, R.id.vip_3};
        String[] amounts = {"80.0", "30.0", "268.0"};
        Intent[] in = new Intent[1];
        for (int i = 0; i < 3; i++) {
            click(v.findViewById(tiles[i]));
            click(post);
            waitFor(() -> (in[0] = shadowOf(v).getNextStartedActivity()) != null && in[0].getStringExtra("amount") != null);
            assertEquals(amounts[i], in[0].getStringExtra("amount"));
        }
        PayActivity p = open(PayActivity.class, in[0]);
        assertEquals("268.0", MyTest.text(p.getWindow().getDecorView(), R.id.amount_tv));

        SysConfig.DataBean c = SkipUtils.getConfig().getData();
        click(v.findViewById(R.id.vip_xy_tv));
        YinXiZhengCeActivity y = next(v, YinXiZhengCeActivity.class);
        assertEquals("会员服务协议", MyTest.text(y.getWindow().getDecorView(), R.id.title_tv));
        assertEquals(c.getServiceAgreement(), MyTest.text(y.getWindow().getDecorView(), R.id.text));
        click(v.findViewById(R.id.ys_tv));
        y = next(v, YinXiZhengCeActivity.class);
        assertEquals("隐私协议", MyTest.text(y.getWindow().getDecorView(), R.id.title_tv));
        assertEquals(c.getPrivacyAgreement(), MyTest.text(y.getWindow().getDecorView(), R.id.text));

        y = open(YinXiZhengCeActivity.class, new Intent().putExtra("title", "T"));
        assertEquals("T", MyTest.text(y.getWindow().getDecorView(), R.id.title_tv));
        assertEquals(c.getPrivacyAgreement(), MyTest.text(y.getWindow().getDecorView(), R.id.text));
    }
}
