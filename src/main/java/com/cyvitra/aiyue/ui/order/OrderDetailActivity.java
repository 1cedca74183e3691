/*
 * Shows one service order in full. A caller starts it with an order id and a flag for how phone
 * numbers are shown. afterCreate binds the views, reads both extras and posts the id to the order
 * detail endpoint. The response callback parses the body into detail, fills every field and builds
 * the order log list. The parsed detail is kept for the after-sale button, which hands it to
 * ShouHouActivity; until a response has parsed, detail is null and that button does nothing.
 */
package com.cyvitra.aiyue.ui.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hnkj.mylibrary.adapter.CommonAdapter;
import com.hnkj.mylibrary.adapter.ViewHolder;
import com.hnkj.mylibrary.http.request.HttpManager;
import com.hnkj.mylibrary.module.base.BaseActivity;
import com.hnkj.mylibrary.network.api.ApiException;
import com.hnkj.mylibrary.utils.ImageLoadUtils;
import com.hnkj.mylibrary.utils.JsonManager;
import com.hnkj.mylibrary.widgets.RecycleViewScrollView;
import com.hnkj.mylibrary.widgets.XCRoundRectImageView;
import com.cyvitra.aiyue.R;
import com.cyvitra.aiyue.entity.OrderDetail;

import de.hdodenhof.circleimageview.CircleImageView;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back_iv;
    private TextView title_tv;
    private RelativeLayout title_layout;
    private TextView order_id;
    private CircleImageView mechanicAvatar;
    private TextView mechanicName;
    private XCRoundRectImageView image;
    private TextView name;
    private TextView serviceTime;
    private TextView onlinePrice;
    private RelativeLayout layout2;
    private TextView fare;
    private TextView amount;
    private TextView orderName;
    private TextView orderTime;
    private TextView mechanicName2;
    private TextView mechanicPhone;
    private TextView tv1;
    private TextView mechanicAddress;
    private RecycleViewScrollView recyclerView;
    /**
     * Read from the intent in afterCreate, and the only value sent with the detail request.
     */
    private String orderId;
    private TextView shouhou_tv;
    /**
     * Null until the first response parses, and assigned before any view is filled, so it can be
     * non-null even when filling stops partway.
     */
    private OrderDetail detail;
    private TextView orderAddress;
    private TextView customerPhone;
    private TextView shopPhone;
    /**
     * When true, the mechanic phone is shown in full and the shop phone row keeps its layout
     * visibility; when false, the mechanic phone is masked and the row follows the pay status.
     */
    private boolean is_show_phone = false;//是否显示完整手机号
    private View shopPhone_layout;

    /**
     * Convenience entry that masks phone numbers by passing false for the flag.
     */
    public static void start(Context context, String orderId) {
        start(context, orderId, false);
    }

    /**
     * The extra keys here must match the ones read in afterCreate, or the order id arrives null
     * and the flag falls back to false.
     */
    public static void start(Context context, String orderId, boolean is_show_phone) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("is_show_phone", is_show_phone);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        // Views are bound first because the listeners below and the response callback all write
        // into these fields.
        initView();
        orderId = getIntent().getStringExtra("orderId");
        is_show_phone = getIntent().getBooleanExtra("is_show_phone", false);
        back_iv.setOnClickListener(this);
        shouhou_tv.setOnClickListener(this);
        Get();
    }

    /**
     * Posts the order id and fills the page from the reply, with no retry; if the request or the
     * parse fails, the views keep their layout text.
     */
    private void Get() {
        HttpManager.post("/app/order/detail", HttpManager.getMap("orderId", orderId), new HttpManager.Responses() {
            @Override
            public void onResponse(String response, String msg) {
                try {
                    // Any exception from here to the end of the block, such as a null section or a
                    // phone shorter than three characters, is caught below, so views after the
                    // failing line keep their layout text.
                    detail = JsonManager.parseJson(response, OrderDetail.class);
                    order_id.setText("订单编号：" + detail.getData().getId());
                    ImageLoadUtils.display(mContext, mechanicAvatar, detail.getData().getMechanicAvatar());
                    mechanicName.setText(detail.getData().getMechanicName());
                    ImageLoadUtils.display(mContext, image, detail.getData().getServiceItem().getImage());
                    name.setText(detail.getData().getServiceItem().getName());
                    serviceTime.setText("时长：" + detail.getData().getServiceItem().getServiceTime() + "分钟");
                    // Prices are divided by 100 for display, so a value of 12800 is shown as "￥
                    // 128.0".
                    onlinePrice.setText("￥ " + detail.getData().getServiceItem().getOnlinePrice() / 100f);
                    fare.setText("￥ " + detail.getData().getFare() / 100f);
                    amount.setText("￥ " + detail.getData().getAmount() / 100f);
                    orderName.setText(detail.getData().getOrderName());
                    orderTime.setText(detail.getData().getOrderTime());
                    mechanicName2.setText(detail.getData().getMechanicName());
                    orderAddress.setText(detail.getData().getOrderAddress());
                    shopPhone.setText(detail.getData().getShopPhone());
                    // Status 0 masks the customer phone to its first three characters plus eight
                    // asterisks, e.g. a number beginning 138 becomes "138********". Statuses 1 and
                    // 2 show it in full; any other status leaves the text as laid out.
                    switch (detail.getData().getServiceStatus()) {
                        case 0:
                            customerPhone.setText(detail.getData().getCustomerPhone().substring(0, 3) + "********");
                            break;
                        case 1:
                        case 2:
                            customerPhone.setText(detail.getData().getCustomerPhone());
                            break;
                    }
                    if (is_show_phone) {
                        mechanicPhone.setText(detail.getData().getMechanicPhone());
                    } else {
                        mechanicPhone.setText(detail.getData().getMechanicPhone().substring(0, 3) + "********");
                        // Only in masked mode does the pay status decide the shop phone row: 1
                        // shows it, any other value hides it.
                        if (detail.getData().getPayStatus() == 1) {
                            shopPhone_layout.setVisibility(View.VISIBLE);
                        } else {
                            shopPhone_layout.setVisibility(View.GONE);
                        }
                    }
                    mechanicAddress.setText(detail.getData().getMechanicAddress());

                    // The list is rebuilt from the order logs on each response, one row per log
                    // with its text and update time.
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    recyclerView.setAdapter(new CommonAdapter<OrderDetail.DataBean.OrderLogsBean>(mContext, R.layout.order_detail_list_item, detail.getData().getOrderLogs()) {
                        @Override
                        public void convert(ViewHolder holder, OrderDetail.DataBean.OrderLogsBean orderLogsBean) {
                            holder.setText(R.id.log, orderLogsBean.getLog());
                            holder.setText(R.id.updateTime, orderLogsBean.getUpdateTime());
                        }
                    });


                } catch (Exception e) {

                }
            }

            // Request errors are ignored, so the page stays as laid out and detail stays null.
            @Override
            public void onErrorResponse(ApiException error, String errorMsg) {

            }
        });
    }

    private void initView() {
        back_iv = (ImageView) findViewById(R.id.back_iv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        order_id = (TextView) findViewById(R.id.order_id);
        mechanicAvatar = (CircleImageView) findViewById(R.id.mechanicAvatar);
        mechanicName = (TextView) findViewById(R.id.mechanicName);
        image = (XCRoundRectImageView) findViewById(R.id.image);
        name = (TextView) findViewById(R.id.name);
        serviceTime = (TextView) findViewById(R.id.serviceTime);
        onlinePrice = (TextView) findViewById(R.id.onlinePrice);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        fare = (TextView) findViewById(R.id.fare);
        amount = (TextView) findViewById(R.id.amount);
        orderName = (TextView) findViewById(R.id.orderName);
        orderTime = (TextView) findViewById(R.id.orderTime);
        mechanicName2 = (TextView) findViewById(R.id.mechanicName2);
        mechanicPhone = (TextView) findViewById(R.id.mechanicPhone);
        tv1 = (TextView) findViewById(R.id.tv1);
        mechanicAddress = (TextView) findViewById(R.id.mechanicAddress);
        recyclerView = (RecycleViewScrollView) findViewById(R.id.recyclerView);
        shouhou_tv = (TextView) findViewById(R.id.shouhou_tv);
        orderAddress = (TextView) findViewById(R.id.orderAddress);
        customerPhone = (TextView) findViewById(R.id.customerPhone);
        shopPhone = (TextView) findViewById(R.id.shopPhone);
        shopPhone_layout = findViewById(R.id.shopPhone_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.shouhou_tv:
                // Guards against clicks before a response has parsed, since the after-sale screen
                // reads detail right away.
                if (detail != null) {
                    ShouHouActivity.start(mContext, detail);
                }
                break;
        }
    }
}
