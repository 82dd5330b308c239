/*
 * Runs one GET off the main thread with AsyncTask and hands the outcome to a RequestListener on
 * the main thread. Http.get returns either the raw body or a JSON status envelope, and
 * onPostExecute tells them apart by parsing the result.
 */
package com.dorrivan.sdk.domain;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

class DomainAction {

    static void requestUrl(String url, RequestListener listener) {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                return Http.get(params[0]);
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only status 1 (RESP_SUCCESS) succeeds. Error envelopes carry 0 or an HTTP
                    // code, and a JSON body with no status field reads as 0, so all of these fail.
                    if (jsonObject.optInt("status") == Http.RESP_SUCCESS) {
                        listener.onSuccess(jsonObject.optString("info", ""));
                    } else {
                        listener.onFailed(null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Text that is not JSON is taken as a real response body, so a plain page such
                    // as check.html succeeds with its raw text.
                    listener.onSuccess(result);
                }
            }
        }.execute(url);
    }
}
