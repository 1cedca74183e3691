package com.cyvitra.aiyue.ui.my;

import com.cyvitra.aiyue.R;
import com.cyvitra.aiyue.ui.js.CouponsListActivity;

/**
 * 我的优惠券 (logged out, the backend's 401 has no data and the list stays empty)
 */
public class MyCouponActivity extends CouponsListActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_coupon;
    }

    @Override
    protected String listPath() {
        return "/app/coupon/mine";
    }
}
