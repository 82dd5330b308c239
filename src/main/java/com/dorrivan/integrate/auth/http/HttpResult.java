/*
 * Parses a server reply's JSON into a code, an error message and an optional HttpData, which
 * AuthRequest tests against RET_SUCCESS.
 */
package com.dorrivan.integrate.auth.http;

import org.json.JSONObject;

public class HttpResult {
	private String code;
	private String errMsg;
	private HttpData data;
	
	
	public final static String RET_SUCCESS = "200";  
	public HttpResult(String jsonStr) throws Exception
	{
		// Invalid JSON throws here. optString turns a numeric code 200 into "200" and gives ""
		// when the key is absent. For example, {"code":200,"data":{"onlineTime":30}} yields
		// remainTime 30, userType "" and msg "".
		JSONObject json = new JSONObject(jsonStr);
		code =json.optString("code");
		errMsg = json.optString("error_msg");
		JSONObject dataJson = json.optJSONObject("data");
		if(dataJson!=null)
		{
			data = new HttpData();
			data.setMsg(dataJson.optString("msg"));
			data.setRemainTime(dataJson.optInt("onlineTime"));
			data.setUserType(dataJson.optString("userType",""));
		}
		
	}
	
	
	public String getCode() {
		return code;
	}
	public HttpData getData() {
		return data;
	}



	public String getError_msg() {
		return errMsg;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setData(HttpData data) {
		this.data = data;
	}
	public void setError_msg(String errMsg) {
		this.errMsg = errMsg;
	}
	
	
}
