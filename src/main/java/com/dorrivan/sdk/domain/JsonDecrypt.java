package com.dorrivan.sdk.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses JSON that is already decrypted; it does no decryption itself.
 */
class JsonDecrypt {
    private String json;

    JsonDecrypt(String decodedData) {
        this.json = decodedData;
    }

    /**
     * A missing host becomes "" and a missing weight becomes 0. If the text is not valid JSON or
     * has no array under key, the returned bean's list stays null.
     */
    DomainOptBean parse(String key) {
        DomainOptBean bean = new DomainOptBean();
        List<DomainUrlBean> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray array = jsonObject.getJSONArray(key);
            for (int i = 0; i < array.length(); i++) {
                DomainUrlBean urlBean = new DomainUrlBean();
                JSONObject item = array.optJSONObject(i);
                urlBean.setHost(item.optString("host"));
                urlBean.setWeight(item.optInt("weight"));
                list.add(urlBean);
            }
            bean.setDomainUrlList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }
}
