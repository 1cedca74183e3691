/*
 * Shows an order's amount, counts down 30 minutes, and pays through WeChat or Alipay according to
 * the chosen method. Post asks the server for signed payment parameters for the order and hands
 * them to the matching SDK. The Alipay result comes back as handler message 1, and the WeChat
 * result as a BaseResp delivered on EventBus to onEvent. The same handler also receives the
 * countdown's message 2 each second. On success, paySuccess closes the screen and posts
 * GetOrderList; onDestroy clears the handler, which stops the countdown thread, and unregisters
 * from EventBus.
 */
package com.cyvitra.aiyue.ui.js;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.hnkj.mylibrary.http.request.HttpManager;
import com.hnkj.mylibrary.module.base.BaseActivity;
import com.hnkj.mylibrary.network.api.ApiException;
import com.hnkj.mylibrary.utils.JsonManager;
import com.cyvitra.aiyue.R;
import com.cyvitra.aiyue.entity.AliPay;
import com.cyvitra.aiyue.entity.GetOrderList;
import com.cyvitra.aiyue.entity.WeiXinPay;
import com.cyvitra.aiyue.utils.WeiXinPayUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支付
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Order id and amount text come from the extras set by start; the amount is shown exactly as
     * passed, with no formatting.
     */
    private String order_id, amount;

    public static void start(Context mContext, String order_id, String amount) {
        Intent intent = new Intent(mContext, PayActivity.class);
        intent.putExtra("order_id", order_id);
        intent.putExtra("amount", amount);
        mContext.startActivity(intent);
    }

    @Override
    protected boolean isHasTitleLayout() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pay;
    }

    private ImageView back_iv;
    private TextView title_tv;
    private RelativeLayout title_layout;
    private TextView time_tv;
    private LinearLayout time_layout;
    private LinearLayout amount_layout;
    private TextView tv1;
    private ImageView weixin_cb;
    private RelativeLayout weixin_layout;
    private ImageView weizfb_cb;
    private RelativeLayout zfb_layout;
    private TextView post_tv;
    private TextView amount_tv;

    @Override
    protected void afterCreate(@Nullable Bundle savedInstanceState) {
        initView();
        order_id = getIntent().getStringExtra("order_id");
        amount = getIntent().getStringExtra("amount");
        amount_tv.setText(amount);
        startTtime();
        back_iv.setOnClickListener(this);
        weixin_layout.setOnClickListener(this);
        zfb_layout.setOnClickListener(this);
        post_tv.setOnClickListener(this);
        // Registration is needed for onEvent to receive WeChat results; onDestroy undoes it.
        EventBus.getDefault().register(this);
        amount_tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                is_pay = true;
                return false;
            }
        });
        back_iv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (is_pay) {
                    paySuccess();
                }
                return false;
            }
        });
    }

    private void initView() {
        back_iv = (ImageView) findViewById(R.id.back_iv);
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        time_tv = (TextView) findViewById(R.id.time_tv);
        time_layout = (LinearLayout) findViewById(R.id.time_layout);
        amount_layout = (LinearLayout) findViewById(R.id.amount_layout);
        tv1 = (TextView) findViewById(R.id.tv1);
        weixin_cb = (ImageView) findViewById(R.id.weixin_cb);
        weixin_layout = (RelativeLayout) findViewById(R.id.weixin_layout);
        weizfb_cb = (ImageView) findViewById(R.id.weizfb_cb);
        zfb_layout = (RelativeLayout) findViewById(R.id.zfb_layout);
        post_tv = (TextView) findViewById(R.id.post_tv);
        amount_tv = (TextView) findViewById(R.id.amount_tv);
    }

    private Thread thread;

    /**
     * A background thread sends message 2 once a second while the handler does the decrement on
     * the main thread. The loop ends when onDestroy nulls handler or time reaches 0, both checked
     * before each send.
     */
    private void startTtime() {
        thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    while (handler != null && time > 0) {
                        // Read once, as onDestroy may clear the field between the check and the send.
                        Handler h = handler;
                        if (h != null) {
                            h.sendEmptyMessage(2);
                        }
                        sleep(1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    private boolean is_pay = false;
    /**
     * Seconds left to pay: 1800 seconds is 30 minutes.
     */
    private int time = 1800;

    /**
     * Created in a field initializer with no Looper argument, so it is bound to the thread that
     * builds the activity, and its UI updates run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    // A resultStatus of 9000 counts as success, while 4000, 6002 and 6001 each get
                    // their own toast. Any other status shows nothing.
                    String resultStatus = payResult.get("resultStatus");
                    if (resultStatus.equals("9000")) {
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_LONG).show();
                        paySuccess();
                    } else {
                        if (resultStatus.equals("4000")) {
                            Toast.makeText(mContext, "支付失败", Toast.LENGTH_LONG).show();
                        } else {
                            if (resultStatus.equals("6002")) {
                                Toast.makeText(mContext, "网络出错", Toast.LENGTH_LONG).show();
                            } else {
                                if (resultStatus.equals("6001")) {
                                    Toast.makeText(mContext, "支付取消", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    // Decrements, then shows minutes:seconds without padding, so 1799 shows 29:59
                    // and 65 shows 1:5; reaching 0 closes the screen.
                    time--;
                    if (time > 0) {
                        time_tv.setText(time / 60 + ":" + time % 60);
                    } else {
                        Toast.makeText(mContext, "支付已超时", Toast.LENGTH_LONG).show();
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * Closes the screen and posts GetOrderList so subscribers can refresh the order list.
     */
    private void paySuccess() {
        finish();
        EventBus.getDefault().post(new GetOrderList());
    }

    /**
     * 1 is WeChat and 2 is Alipay; it starts at 1, so WeChat is used if neither row is tapped.
     */
    private int pay_type = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            // The two rows act as a radio pair: each sets its own icon to select_t and the other's
            // to select_f.
            case R.id.weixin_layout:
                weixin_cb.setImageResource(R.drawable.select_t);
                weizfb_cb.setImageResource(R.drawable.select_f);
                pay_type = 1;
                break;
            case R.id.zfb_layout:
                weixin_cb.setImageResource(R.drawable.select_f);
                weizfb_cb.setImageResource(R.drawable.select_t);
                pay_type = 2;
                break;
            case R.id.post_tv:
                Post();
                break;
        }
    }

    private void Post() {
        if (pay_type == 1) {
            HttpManager.post("/app/order/pay", HttpManager.getMap("orderId", order_id, "pay", "love"), new HttpManager.Responses() {
                @Override
                public void onResponse(String response, String msg) {
                    try {
                        // The JSON key package cannot be a Java field name, so it is renamed to
                        // packageValue for WeiXinPay; replaceAll changes every occurrence of the
                        // word anywhere in the response.
                        String result = response.replaceAll("package", "packageValue");
                        WeiXinPay weiXinPay = JsonManager.parseJson(result, WeiXinPay.class);
                        WeiXinPay.DataBean.OrderInfoBean orderInfo = weiXinPay.getData().getOrderInfo();
                        // The timestamp becomes a string by appending it to an empty string. A
                        // parse or null error is caught and dropped, leaving the screen unchanged,
                        // as is an error response.
                        WeiXinPayUtil.startPay(orderInfo.getAppid(), orderInfo.getPartnerid(), orderInfo.getPrepayid(),
                                        orderInfo.getPackageValue(), orderInfo.getNoncestr(), orderInfo.getTimestamp() + "", orderInfo.getSign());
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onErrorResponse(ApiException e, String msg) {

                }
            });
        } else {
            // Alipay branch: the server returns the signed order string in data.orderInfo.
            HttpManager.post("/app/order/aliApp", HttpManager.getMap("orderId", order_id, "pay", "love"), new HttpManager.Responses() {
                @Override
                public void onResponse(String response, String message) {
                    try {
                        AliPay aliPay = JsonManager.parseJson(response, AliPay.class);
                        final String orderInfo = aliPay.getData().getOrderInfo();
                        // payV2 blocks until the Alipay flow returns, so it runs on its own thread
                        // and forwards the result map to the handler as message 1.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(mContext);
                                // 调用支付接口，获取支付结果
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                // handler is null after onDestroy, and the result is then
                                // discarded.
                                if (handler != null) {
                                    handler.sendMessage(msg);
                                }
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onErrorResponse(ApiException e, String msg) {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing queued messages and nulling handler ends the countdown loop and makes the
        // Alipay thread skip delivery.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Receives the WeChat SDK response on the main thread. Only pay responses are handled: ERR_OK
     * counts as success and every other code shows a failure toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseResp baseResp) {
        try {
            if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    paySuccess();
                } else {
                    Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {

        }
    }
}
