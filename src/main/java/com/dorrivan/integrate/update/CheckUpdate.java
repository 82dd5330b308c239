/*
 * Asks the update server whether a newer game version exists and, if one does, shows an update
 * dialog. check stores the listener in a field that the network callback and the dialog callbacks
 * read later. checkVersion sends a signed POST to api/versionVerify built from SDKConfigData
 * values. showDownloadDlg switches to the UI thread, opens UpdateDlgFragment, and when the user
 * chooses update starts UpdateApkIntentService with the download URL. The listener's onFinish
 * marks the end of the check: no update, a failure, or the user's answer to the dialog.
 */
package com.dorrivan.integrate.update;

import android.app.Activity;
import android.os.Build;
import android.widget.Toast;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckUpdate {

    public interface OnCheckUpdateListener {
        void onFinish();
    }

    /**
     * A new check replaces this listener, so callbacks from an earlier check still running would
     * report to the new one.
     */
    private OnCheckUpdateListener mListener;

    /**
     * 检测游戏版本
     *
     * @param activity
     */
    private void checkVersion(final Activity activity) {
        SDKConfigData configData = ComponentFactory.getInstance()
                .getSDKConfigData(activity);
        String host = HttpUrl.getInstance().getUrl();

        // The path is appended directly to the host string with no separator added.
        StringBuffer url = new StringBuffer(host).append("api/versionVerify");

        String advChannel = configData.getValue("advChannel");
        String appKey = configData.getValue("logKey");
        String appSubChannel = configData.getValue("subChannel");
        String localAppId = configData.getValue("appId");
        String secret = configData.getValue("logSecret");
        int version = DeviceUtil.getVersionCode(activity);

        // gameVersion goes in as an int, while the other values come from config as strings.
        Map param = new HashMap();
        param.put("operatorOs", "android" + Build.VERSION.RELEASE);
        param.put("gameVersion", version);
        param.put("device", DeviceUtil.getDeviceId(activity));
        param.put("appKey", appKey);
        param.put("advChannel", advChannel);
        param.put("advSubChannel", appSubChannel);
        // MD5 of version, advChannel, appId, logKey and logSecret joined in that order with no
        // separators; changing the order or the fields changes the signature.
        param.put("sign",
                CryptogramUtil.encryptMD5(new StringBuffer().append(version)
                        .append(advChannel).append(localAppId).append(appKey)
                        .append(secret).toString()));
        HttpConnectionUtil.asyncConnect(
                url.toString(),
                param,
                HttpConnectionUtil.HttpMethod.POST,
                null,
                new HttpConnectionUtil.HttpConnectionCallback() {

                    @Override
                    public void onComplete(String apiResult, Object tag) {
                        try {
                            JSONObject jsonObject = new JSONObject(apiResult);

                            // Any code other than 200 ends the check with no update offered.
                            if (jsonObject.getInt("code") != 200) {
                                mListener.onFinish();
                                return;
                            }
                            boolean needUpdate = jsonObject.getJSONObject(
                                    "data").optBoolean("needUpdate", false);
                            long gameVersion = jsonObject.getJSONObject("data")
                                    .optLong("gameVersion", 0);
                            String downloadUrl = jsonObject.getJSONObject(
                                    "data").optString("downloadUrl", "");
                            // An update is offered only when needUpdate is true and the server's
                            // gameVersion is strictly greater than the installed version code:
                            // installed 12 and server 12 finishes with no dialog.
                            if (needUpdate && gameVersion > DeviceUtil.getVersionCode(activity)) {
                                showDownloadDlg(activity, "为了更好的游戏体验，请更新游戏。", downloadUrl);
                            } else {
                                mListener.onFinish();
                            }
                        } catch (Exception e) {
                            // Malformed JSON or a missing data object ends the check in the same
                            // way as a network fault.
                            LogUtil.e("checkVersion exception:" + e.getMessage());
                            mListener.onFinish();
                        }
                    }

                    @Override
                    public void onFault() {
                        mListener.onFinish();
                    }
                });
    }

    /**
     * 显示下载对话框
     * @param activity 用于显示对话框的Activity
     * @param content 提示内容
     * @param downloadUrl 下载路径
     */
    private void showDownloadDlg(final Activity activity,String content, final String downloadUrl) {
        // The fragment is started on the UI thread because this runs from the network callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateDlgFragment.startFragment(activity, new UpdateDlgFragment.UpdateClickListener() {
                    @Override
                    public void onCancel() {
                        mListener.onFinish();
                    }

                    @Override
                    public void onUpdate() {
                        // onFinish runs before the download starts, so the game carries on while
                        // the service downloads.
                        mListener.onFinish();
                        Toast.makeText(activity, "开始下载", Toast.LENGTH_SHORT).show();
                        UpdateApkIntentService.startService(activity, downloadUrl);
                    }
                });
            }
        });
    }

    /**
     * 检查版本更新.
     *
     * @param activity 当前Activity
     * @param listener 检查结束回调
     */
    public void check(final Activity activity, final OnCheckUpdateListener listener) {
        // With a null activity or listener the check never starts, so onFinish is never called.
        if (null == activity) {
            LogUtil.e("check update activity is null");
            return;
        }
        if (null == listener) {
            LogUtil.e("check update listener is null");
            return;
        }
        mListener = listener;
        checkVersion(activity);
    }
}
