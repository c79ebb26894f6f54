/*
 * Starts payments through two payment SDKs. payByWx copies the fields of a server-prepared
 * RechargeBillData.Value into a PayReq and sends it through the IWXAPI made in the constructor;
 * this class does not receive that payment's outcome. payByAli runs the blocking PayTask.payV2 on
 * a new thread and posts the result map to PayHandler. PayHandler parses it with AliPayResult and
 * publishes a PayResult of SUCCESS, CANCEL or FAIL on the default EventBus.
 */
package com.minotor.wenjuanwrap.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.minotor.wenjuanwrap.models.PayResult;
import com.minotor.wenjuanwrap.network.data.RechargeBillData;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PayUtil {

    private IWXAPI api;

    /**
     * Message code shared by payByAli and PayHandler; the two only need to agree.
     */
    private static final int SDK_PAY_FLAG = 8888;

    private PayHandler handler;

    private Activity context;

    public PayUtil(Activity context) {
        // The no-argument Handler constructor binds to the Looper of the calling thread, so
        // PayUtil must be built on a thread with a Looper (normally the main thread) for results
        // to be handled there.
        handler = new PayHandler();
        this.context = context;
        api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
    }

    public void payByWx(RechargeBillData.Value value) {
        String appId = value.getAppid(); // 应用APPID
        String partnerid = value.getPartnerid(); // 商户号
        String prepayid = value.getPrepayid(); // 预支付订单
        String packageValue = value.getPackageStr();
        String nonceStr = value.getNoncestr(); // 随机字符串
        String timeStamp = value.getTimestamp(); // 时间戳


        PayReq payReq = new PayReq();
        payReq.appId = appId;
        payReq.nonceStr = nonceStr;
        payReq.packageValue = packageValue;
        payReq.partnerId = partnerid;
        payReq.prepayId = prepayid;
        payReq.timeStamp = timeStamp;
        // The signature comes from the server as given and is not computed here.
        payReq.sign = value.getSign();
        LogUtil.e("detail",value.toString());
        api.sendReq(payReq);
    }


    public boolean supportWxPay() {
        // Compares the API level the installed app reports against a fixed minimum.
        int wxSdkVersion = api.getWXAppSupportAPI();
        return wxSdkVersion >= 570425345;
    }


    public void payByAli(final String orderInfo){
        LogUtil.e("orderInfo",""+orderInfo);

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(context);
                // payV2 blocks until the payment flow ends, which is why it runs off the calling
                // thread.
                Map<String,String> result = alipay.payV2(orderInfo,true);
                LogUtil.i("msp", result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                // The raw result map travels in obj and is cast back to a map in handleMessage.
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    public static class PayHandler extends Handler{
        @Override
        public void handleMessage(Message msg){
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    // 同步返回需要验证的信息
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        EventBus.getDefault().post(new PayResult(PayResult.Status.SUCCESS,payResult.getMemo()));
                    } else if(TextUtils.equals(resultStatus,"6001")){
                        EventBus.getDefault().post(new PayResult(PayResult.Status.CANCEL,payResult.getMemo()));
                    } else {
                        EventBus.getDefault().post(new PayResult(PayResult.Status.FAIL,payResult.getMemo()));
                    }
                    break;
                }
            }
        }
    }

    public static class AliPayResult {
        private String resultStatus;
        private String result;
        private String memo;

        public AliPayResult(Map<String, String> rawResult) {
            // A null map leaves all three fields null, which PayHandler reports as FAIL;
            // unrecognized keys are ignored.
            if (rawResult == null) {
                return;
            }

            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getMemo() {
            return memo;
        }

        public String getResult() {
            return result;
        }
    }
}
