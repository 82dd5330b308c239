package com.dorrivan.integrate.helper;

import android.os.Handler;
import android.os.Message;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PyManager {
    /**
     * These statics are read once, when the class first loads. SDKDYB must already hold its config
     * by then, and later config changes are not seen.
     */
    private static SDKConfigData params = SDKDYB.getInstance().getSDKParams();
    private static final String advChannel = PyManager.params.getValue("advChannel");
    private static final String logUrl = HttpUrl.getInstance().getUrl();
    private static final String appKey = PyManager.params.getValue("logKey");
    private static final String appSecret = PyManager.params.getValue("logSecret");

    private static PyManager payManager;
    public String paymentUrl;

    private PyManager() {

    }

    public static PyManager getInstance() {
        if (payManager == null) {
            payManager = new PyManager();
        }
        return payManager;
    }


    /**
     * Requests the payment ways for one order and reports back through handler. On code 200 it
     * sends what 0, arg1 1 and the JSON in obj. On any other code it sends what 1, the server code
     * in arg1 and arg2 1. If the request fails or its answer cannot be read, it sends what 2. A
     * login result must exist, because userId and the sub channel come from it.
     */
    public void getPayWays(final Handler handler, PayParams params) {
        StringBuffer buf = new StringBuffer(logUrl);
        buf.append("api/payway");

        buf.append("?transactionId=").append(params.getOrderId()).append("&exInfo=URL");
        Map<String, Object> map = new HashMap<String, Object>();

        String userId = SDKDYB.getInstance().getLoginResult().getUserId();
        map.put("userId", userId);
        map.put("appKey", appKey);
        // advChannel must be a decimal integer string, or parseInt throws before any request is
        // sent.
        map.put("advChannel", Integer.parseInt(advChannel));
        map.put("advSubChannel", SDKDYB.getInstance().getLoginResult().getSubChannel());

        // sign = MD5(userId + appKey + appSecret)
        StringBuffer signSource = new StringBuffer();
        signSource.append(userId).append(appKey).append(appSecret);
        String sign = CryptogramUtil.encryptMD5(signSource.toString());
        map.put("sign", sign);

        LogUtil.i("pay getPayWays url:" + buf.toString());
        LogUtil.i("pay getPayWays params:" + map.toString());
        HttpConnectionUtil.asyncConnect(buf.toString(), map, HttpConnectionUtil.HttpMethod.POST, null,
                new HttpConnectionUtil.HttpConnectionCallback() {

                    @Override
                    public void onComplete(String stringResponse, Object option) {
                        LogUtil.i("pay getPayWays complete:" + stringResponse);
                        // A body that is not JSON or lacks "code" is sent as a failed request (what 2).
                        Message message = handler.obtainMessage();
                        try {
                            JSONObject response = new JSONObject(stringResponse);
                            int code = response.getInt("code");
                            if (code == 200) {
                                message.what = 0;
                                message.arg1 = 1;
                                message.obj = response;

                            } else {
                                message.what = 1;
                                message.arg1 = code;
                                message.arg2 = 1;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            message.what = 2;
                        }

                        handler.sendMessage(message);
                    }

                    @Override
                    public void onFault() {
                        handler.sendEmptyMessage(2);
                    }
                });
    }
}
