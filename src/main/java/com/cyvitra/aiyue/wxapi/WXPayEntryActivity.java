/*
 * Receives WeChat's callback intent after a payment and lets the SDK decode it, using the app id
 * saved by WeiXinPayUtil.startPay. It then posts the decoded response on the default EventBus and
 * closes. onCreate and onNewIntent both pass their intent to handleIntent, which calls onResp when
 * it recognises a result.
 */
package com.cyvitra.aiyue.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cyvitra.aiyue.utils.WeiXinPayUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/** WeChat delivers the payment answer here; it is posted on EventBus as a BaseResp (PayActivity listens). */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WeiXinPayUtil.appId);
        // An intent the SDK does not accept closes the activity at once, because no onResp will
        // come to finish it.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent being handled.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // The response is posted as it came, so every BaseResp subscriber sees WeChat's own error
        // code and type.
        EventBus.getDefault().post(resp);
        finish();
    }
}
