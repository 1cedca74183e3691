/*
 * Hands a payment order prepared by the server to the WeChat SDK. It registers an API for the
 * given app id and sends a PayReq built from the seven fields unchanged. The outcome arrives later
 * in WXPayEntryActivity.
 */
package com.cyvitra.aiyue.utils;

import com.cyvitra.aiyue.MyApplication;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeiXinPayUtil {
    /** The app id of the last payment; WXPayEntryActivity reads it. */
    public static String appId;

    public static void startPay(String appid, String partnerid, String prepayid, String packageValue,
                                String noncestr, String timestamp, String sign) {
        // Saved before sending so that the result activity can create its API with the same id.
        appId = appid;
        IWXAPI api = WXAPIFactory.createWXAPI(MyApplication.getContext(), appid);
        api.registerApp(appid);
        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = partnerid;
        req.prepayId = prepayid;
        req.packageValue = packageValue;
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;
        api.sendReq(req);
    }
}
