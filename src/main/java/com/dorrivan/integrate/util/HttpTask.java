/*
 * Runs one form-parameter GET or POST request off the main thread and reports the response body to
 * a callback. doInBackground performs the request with a read timeout and returns the body.
 * onPostExecute then runs on the main thread and calls onComplete with the body, or onFault when
 * the body is null or empty.
 */
package com.dorrivan.integrate.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dorrivan.integrate.network.HttpConnectionUtil.HttpConnectionCallback;
import com.github.kevinsawicki.http.HttpRequest;
import com.dorrivan.integrate.network.HttpConnectionUtil.HttpMethod;

import java.util.Map;

public class HttpTask extends AsyncTask<Void, Void, String> {

    /**
     * 网络超时时间
     */
    public static final int READ_TIMEOUT = 3000;

    /**
     * 请求地址
     */
    private String mUrl;
    /**
     * 请求方法
     */
    private HttpMethod mMethod;
    /**
     * 传递的参数
     */
    private Map<String, Object> mParams;
    /**
     * http请求回调
     */
    private HttpConnectionCallback mCallBack;

    /**
     * 构造函数
     *
     * @param mUrl
     * @param mMethod
     * @param mParams
     * @param mCallBack
     */
    public HttpTask(String mUrl, HttpMethod mMethod, Map<String, Object> mParams, HttpConnectionCallback mCallBack) {
        this.mUrl = mUrl;
        this.mMethod = mMethod;
        this.mParams = mParams;
        this.mCallBack = mCallBack;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected String doInBackground(Void... voids) {
        String result = null;
        // Any method other than GET or POST leaves result null, which onPostExecute reports as a
        // fault.
        if(mMethod==HttpMethod.GET){
            // 发送 GET 请求
            result = HttpRequest.get(mUrl).readTimeout(READ_TIMEOUT).form(mParams).body();
        }else if(mMethod==HttpMethod.POST){
            // 发送 POST 请求
            result = HttpRequest.post(mUrl).readTimeout(READ_TIMEOUT)
                    .contentType("application/x-www-form-urlencoded").acceptEncoding("UTF-8").form(mParams).body();
        }

        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(String result) {
        if (mCallBack != null) {
            if (!TextUtils.isEmpty(result)) {
                // The second argument is always null from this task.
                mCallBack.onComplete(result, null);
            } else {
                mCallBack.onFault();
            }
        }
    }

}
