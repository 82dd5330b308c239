/*
 * Makes an HTTP GET or POST on a new thread and reports the result to a callback. connect opens
 * the connection with 30-second timeouts; for POST it writes the parameters as a URL-encoded form
 * body, while a GET sends the URL as given and ignores params. Only an HTTP 200 body counts as
 * success: it reaches onComplete together with the caller's custom object, and any other code or
 * exception leads to onFault. The URL, the response and, for POST, the parameters are logged
 * through LogUtil, and with isRecordLog they are also passed to LogUtil.reportLog.
 */
package com.dorrivan.integrate.network;

import com.dorrivan.integrate.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpConnectionUtil {

	public interface HttpConnectionCallback {
		void onComplete(String response, Object custom);

		void onFault();
	}

	public enum HttpMethod {
		GET, POST
	}
	/**
	 * Timeouts are in milliseconds: 30 * 1000 = 30000, or 30 seconds.
	 */
	public final static int CONN_TIMEOUT = 30 * 1000;
	public final static int READ_TIMEOUT = 30 * 1000;

	/**
	 * Same as the overload below with isRecordLog fixed to true.
	 */
	public static void asyncConnect(final String url,
			final Map<String, Object> params, final HttpMethod method,
			final Object custom, final HttpConnectionCallback callback) {

		Runnable task = new Runnable() {
			@Override
			public void run() {
				String resp = connect(url, params, method,true);
				if (resp == null) {
					// Callbacks run on the worker thread, not the caller's thread.
					callback.onFault();
				} else {
					callback.onComplete(resp, custom);
				}
			}
		};
		new Thread(task).start();
	}
	public static void asyncConnect(final String url,
			final Map<String, Object> params, final HttpMethod method,
			final Object custom, final HttpConnectionCallback callback,final boolean isRecordLog) {

		Runnable task = new Runnable() {
			@Override
			public void run() {
				String resp = connect(url, params, method,isRecordLog);
				if (resp == null) {
					callback.onFault();
				} else {
					callback.onComplete(resp, custom);
				}
			}
		};
		// Each call starts its own thread, with no pooling or cancellation.
		new Thread(task).start();
	}

	private static String buildParams(Map<String, Object> params,boolean isRecordLog) throws UnsupportedEncodingException {
		// With no parameters the POST body is empty.
		if (params == null || params.size() == 0) {
			LogUtil.e("buildUrlOrParams params is empty");
			return "";
		}
		String paramsStr = "";
		for (String key : params.keySet()) {
			// Entries with a null value are left out.
			if (params.get(key) != null) {
				String value = String.valueOf(params.get(key));
				// Only values are URL-encoded; keys are written as they are.
				value = URLEncoder.encode(value, "UTF-8");
				paramsStr += key + "=" + value + "&";
			}
		}
		// Removes the trailing '&', e.g. {a=1, b="x y"} becomes "a=1&b=x+y&" and then "a=1&b=x+y",
		// in the map's iteration order.
		paramsStr = paramsStr.substring(0, paramsStr.length() - 1);
		
		LogUtil.i("http params:" + paramsStr);
		
		if(isRecordLog){
			LogUtil.reportLog(paramsStr);
		}
		return paramsStr;
	}

	private static String connect(String urlPath, Map<String, Object> params,
			HttpMethod method,boolean isRecordLog) {
		LogUtil.i("http request:" + urlPath);
		if(isRecordLog){
			LogUtil.reportLog(urlPath);
		}
		HttpURLConnection conn = null;
		String result = "";
		// Kept apart from result because result also holds error text, which must not reach
		// onComplete.
		boolean ok = false;
		try {
			URL url = new URL(urlPath);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(CONN_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);

			if (method.equals(HttpMethod.POST)) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				// A chunk length of 0 selects the default chunk size, so the body is streamed
				// without a Content-Length.
				conn.setChunkedStreamingMode(0);

				OutputStream out = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(out, "UTF-8"));
				writer.write(buildParams(params,isRecordLog));
				writer.flush();
				writer.close();
				out.close();
			}

			// Only 200 counts as success; for any other code result holds the status message,
			// which is logged while null is returned.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				ok = true;

				BufferedInputStream in = new BufferedInputStream(
						conn.getInputStream());
				// The reader uses the platform default charset, even though the request body is
				// written as UTF-8.
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));
				StringBuffer response = new StringBuffer();
				String line;
				while ((line = reader.readLine()) != null) {
					// Every line, the last one included, ends with "\n" in the result.
					response.append(line).append("\n");
				}
				result = response.toString();
			} else {
				result = conn.getResponseMessage();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any exception the message is logged and null is returned, so the caller gets
			// onFault.
			result = e.getMessage();
			ok = false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		LogUtil.i("http response=" + result);
		if(isRecordLog){
			LogUtil.reportLog(result); 
		}
		return ok ? result : null;
	}
}
