/*
 * Reports a completed payment to the server's ad-management endpoint. submitAd gets a track-data
 * string from getTrackData, which reads the ad game id and app key from the SDK config and fills a
 * SubmitAdBean with device, network and order details. It then signs that string together with the
 * order id and the configured log secret using MD5, and posts the three fields asynchronously. The
 * response is only logged: code 200 counts as success, and any other code logs the server's error
 * message.
 */
package com.dorrivan.integrate.util;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.bean.SubmitAdBean;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SubmitUtil {

	/**
	 * Returns "" when either ad parameter is missing from the SDK config. submitAd still posts in
	 * that case, with an empty exInfo.
	 */
	private static String getTrackData(Activity activity,PayParams payParams) {
		SDKConfigData sdkData = ComponentFactory.getInstance().getSDKConfigData(activity);
		String gameId = sdkData.getValue("dyb_ad_game_id");
		if (TextUtils.isEmpty(gameId)) {
			LogUtil.e("没有配置广告参数:dyb_ad_game_id，不上报H5支付");
			return "";
		}
		
		String key = sdkData.getValue("dyb_ad_app_key");
		if (TextUtils.isEmpty(key)) {
			LogUtil.e("没有配置广告参数:dyb_ad_app_key，不上报H5支付");
			return "";
		}
		
		SubmitAdBean ad = new SubmitAdBean();
		ad.setGameId(gameId);
		ad.setAppKey(key);
		ad.setPackageName(activity.getPackageName());
		ad.setDevice1(DeviceUtil.getAndroidId(activity));
		ad.setDevice2(DeviceUtil.getDeviceId(activity));
		ad.setDevice3(DeviceUtil.getLocalMacAddress(activity));
		ad.setOaid(DeviceUtil.getOaid());
		ad.setOsVersion(DeviceUtil.getVersion(activity));
		ad.setResolution(DeviceUtil.getDisplayInformation(activity));
		ad.setManufacturer(Build.BRAND);
		ad.setDeviceType(Build.MODEL);
		ad.setCarrier(DeviceUtil.getCarrier(activity));
		ad.setNetworkType(DeviceUtil.getNetworkType(activity));
		ad.setIp(DeviceUtil.getIp());
		// Seconds, not milliseconds: integer division truncates, so 12345 ms becomes "12".
		ad.setTime(String.valueOf(System.currentTimeMillis() / 1000));
		// The amount is sent in fen, so money "6.5" becomes "650".
		ad.setRmb(yuanToFen(payParams.getMoney()));
		ad.setOrderNumber(payParams.getOrderId());
		return ad.getTrackData();
	}
	
	public static void submitAd(Activity activity,PayParams payParams){
		
		SDKConfigData sdkData = ComponentFactory.getInstance().getSDKConfigData(activity);
		String url = HttpUrl.getInstance().getUrl() + "data/ADManageSubmit";
		
		String logSecret = sdkData.getValue("logSecret");
		
		String orderId = payParams.getOrderId();
		String json = getTrackData(activity, payParams);
		// The digest input is exInfo, then orderId, then logSecret, joined with no separator.
		// Changing that order changes the signature.
		String sign = CryptogramUtil.encryptMD5(new StringBuffer().append(json)
				.append(orderId).append(logSecret).toString());

		Map<String, Object> request = new HashMap<String, Object>();
		request.put("transactionId", orderId);
		request.put("exInfo", json);
		request.put("sign", sign);
		LogUtil.i("transactionId="+orderId+"&exInfo="+json+"&sign="+sign);
		HttpConnectionUtil.asyncConnect(url, request, HttpConnectionUtil.HttpMethod.POST, null,
				new HttpConnectionUtil.HttpConnectionCallback() {
					@Override
					public void onComplete(String result, Object extend) {
						LogUtil.i("AdManageSubmit response："+result);
						try {
							JSONObject object = new JSONObject(result);
							// getInt and getString throw JSONException when "code" or "error_msg"
							// is absent. The catch below logs that as a failed report.
							int code = object.getInt("code");
							if(code == 200){
								LogUtil.i("上报支付数据成功");
							}else{
								String msg = object.getString("error_msg");
								LogUtil.e("上报支付数据失败!msg="+msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							LogUtil.e("上报支付数据失败!");
						}
					}

					@Override
					public void onFault() {
						// A transport failure is only logged; the report is not retried.
						LogUtil.e("上报支付数据失败!");
					}
				});
	}
	
	/**
	 * Yuan to whole fen: "6" and "6.00" give "600", "6.5" gives "650". Money is never empty here,
	 * since checkoutPay stops an order without it.
	 */
	private static String yuanToFen(String yuan) {
		// intValue drops anything beyond two decimals: "6.555" moves to 655.5 and becomes 655. A
		// non-numeric string makes the BigDecimal constructor throw NumberFormatException.
		return String.valueOf(new BigDecimal(yuan).movePointRight(2).intValue());
	}
}
