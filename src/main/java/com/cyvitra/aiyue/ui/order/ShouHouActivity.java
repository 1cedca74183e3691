/*
 * Lets the user ask for a refund on an order. OrderDetailActivity passes the whole OrderDetail as
 * a serializable extra. afterCreate shows the service item and the order total from it, then wires
 * the back and submit buttons. post() checks that an explanation was typed, sends it with the
 * order id to the cancel endpoint, and on a success code posts a GetOrderList event and closes.
 */
package com.cyvitra.aiyue.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hnkj.mylibrary.entity.ParentDoamin;
import com.hnkj.mylibrary.http.request.HttpManager;
import com.hnkj.mylibrary.module.base.BaseActivity;
import com.hnkj.mylibrary.network.api.ApiException;
import com.hnkj.mylibrary.utils.ImageLoadUtils;
import com.hnkj.mylibrary.utils.JsonManager;
import com.hnkj.mylibrary.widgets.SumMoneyTextView;
import com.hnkj.mylibrary.widgets.XCRoundRectImageView;
import com.cyvitra.aiyue.R;
import com.cyvitra.aiyue.entity.GetOrderList;
import com.cyvitra.aiyue.entity.OrderDetail;

import org.greenrobot.eventbus.EventBus;

public class ShouHouActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back_iv;
    private TextView title_tv;
    private RelativeLayout title_layout;
    private TextView post;
    private XCRoundRectImageView image;
    private TextView name;
    private TextView serviceTime;
    private TextView onlinePrice;
    private RelativeLayout layout2;
    private EditText tv_buyer_message;
    private SumMoneyTextView tv_total_price;
    /**
     * Taken from the intent in afterCreate and dereferenced at once, so start must be called with
     * a non-null detail.
     */
    private OrderDetail detail;

    /**
     * The extra key "detail" must match the one read in afterCreate.
     */
    public static void start(Context context, OrderDetail detail) {
        Intent intent = new Intent(context, ShouHouActivity.class);
        intent.putExtra("detail", detail);
        context.startActivity(intent);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_shou_hou;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        initView();
        detail = (OrderDetail) getIntent().getSerializableExtra("detail");
        OrderDetail.DataBean.ServiceItemBean itemBean = detail.getData().getServiceItem();
        ImageLoadUtils.display(mContext, image, itemBean.getImage());
        name.setText(itemBean.getName());
        serviceTime.setText("时长：" + detail.getData().getServiceItem().getServiceTime() + "分钟");
        onlinePrice.setText("￥ " + detail.getData().getServiceItem().getOnlinePrice() / 100f);
        // The total is the order amount divided by 100, shown without a currency sign; e.g. 9900
        // becomes "99.0".
        tv_total_price.setText("" + detail.getData().getAmount() / 100f);

        back_iv.setOnClickListener(this);
        post.setOnClickListener(this);
    }

    private void initView() {
        back_iv = (ImageView) findViewById(R.id.back_iv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        post = (TextView) findViewById(R.id.post);
        image = (XCRoundRectImageView) findViewById(R.id.image);
        name = (TextView) findViewById(R.id.name);
        serviceTime = (TextView) findViewById(R.id.serviceTime);
        onlinePrice = (TextView) findViewById(R.id.onlinePrice);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        tv_total_price = (SumMoneyTextView) findViewById(R.id.tv_total_price);
        tv_buyer_message = (EditText) findViewById(R.id.tv_buyer_message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.post:
                post();
                break;
        }
    }

    /**
     * An empty explanation, or one with only whitespace, stops here with a toast and sends
     * nothing.
     */
    private void post() {
        if (TextUtils.isEmpty(tv_buyer_message.getText().toString().trim())) {
            Toast.makeText(this, "请输入退款说明", Toast.LENGTH_SHORT).show();
            return;
        }
        // The order id comes from the first order log, so at least one log entry is required. The
        // explanation goes with it.
        HttpManager.post("/app/order/cancel", HttpManager.getMap("orderId", detail.getData().getOrderLogs().get(0).getOrderId(),
                "reason", tv_buyer_message.getText().toString().trim()), new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String msg) {
                try {
                    // Only code 200 counts as success. Any other code shows the server message and
                    // keeps the screen open so the user can resubmit.
                    ParentDoamin doamin = JsonManager.parseJson(response, ParentDoamin.class);
                    if (doamin.getCode() == 200) {
                        // The event is posted before finish so that any subscriber to GetOrderList
                        // can reload its order list.
                        EventBus.getDefault().post(new GetOrderList());
                        Toast.makeText(mContext, "提成成功，等待审核", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        Toast.makeText(mContext, doamin.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }

            // Request errors are ignored: no toast is shown and the screen stays open.
            @Override
            public void onErrorResponse(ApiException error, String errorMsg) {

            }
        });
    }
}
