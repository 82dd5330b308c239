/*
 * Finds a reachable server host. request first probes defaultUrl plus "/check.html". If that probe
 * fails, it fetches an encrypted host list from the CDN URL, decrypts it with AESTools, parses the
 * array for this instance's type, sorts it by weight and probes each host in turn. The result
 * arrives through onOptDomain: a host on success; null on an empty default response, a failed CDN
 * fetch or unreadable data; and "" once every listed host has failed. index and mUrlLists are
 * shared by the asynchronous callbacks, so overlapping requests on one instance would interfere.
 */
package com.dorrivan.sdk.domain;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public class DomainOptimizeLib {
    /**
     * The type picks the JSON key in decryptData (0 reads "b", 1 reads "c", 2 reads "a"). TYPE_RH
     * also adds "/integration/" to probed and returned hosts.
     */
    public static final int TYPE_GW = 0;
    public static final int TYPE_AD = 1;
    public static final int TYPE_RH = 2;
    //metadata name
    private static final String CDN_URL_KEY = "DYB_CDN_URL";
    //请求默认的地址
    private String defaultUrl;
    /**
     * Replaced in request when the DYB_CDN_URL metadata holds a non-empty value.
     */
    private String cdnUrl = "https://domain-config.example/md5.txt";
    /**
     * Position in mUrlLists of the host being probed. It is reset to 0 whenever a new list is
     * decoded.
     */
    private int index = 0;
    private int type;
    private List<DomainUrlBean> mUrlLists;
    private boolean debug = false;
    private DomainOptListener listener;

    public DomainOptimizeLib(String defaultUrl, int type) {
        init(defaultUrl, type);

        this.debug = false;
    }

    public DomainOptimizeLib(String defaultUrl, int type, boolean debug) {
        init(defaultUrl, type);
        this.debug = debug;

    }

    private String appendCheckHtml(String host) {
        return host + "/check.html";
    }

    private String appendRhApi(String host) {
        return host + "/integration/";
    }

    /**
     * The probe chain continues through onFailed, which increments index and calls this again.
     * Once index reaches the list size, onOptDomain("") ends the search; an empty list ends it at
     * once.
     */
    private void checkAvailable() {
        if (index >= mUrlLists.size()) {
            this.listener.onOptDomain("");
        } else {
            Utils.logDebug("checkAvailable, index=" + index, debug);
            DomainUrlBean urlBean = mUrlLists.get(index);
            String requestUrl = urlBean.getHost();
            if (type == TYPE_RH) {
                requestUrl = appendRhApi(requestUrl);
            }
            DomainAction.requestUrl(appendCheckHtml(requestUrl), new RequestListener() {
                @Override
                public void onSuccess(String response) {
                    // index has not moved since this probe began, so this is the same host that
                    // was checked.
                    DomainUrlBean bean = mUrlLists.get(index);
                    String host = bean.getHost();
                    if (type == TYPE_RH) {
                        host = appendRhApi(host);
                    }
                    Utils.logDebug("check host success:" + host, debug);
                    listener.onOptDomain(host);
                }

                @Override
                public void onFailed(String response) {
                    if (mUrlLists != null) {
                        index++;
                        checkAvailable();
                    }
                }
            });
        }
    }

    private void decryptData(String data) {
        String decryptedData = AESTools.decrypt(data);
        Utils.logDebug("解密数据：" + decryptedData, debug);
        if (TextUtils.isEmpty(decryptedData)) {
            Utils.logDebug("decryptedData is empty", debug);
            listener.onOptDomain(null);
            return;
        }

        // Also the key for any type value outside the three constants.
        String key = "b";
        switch (type) {
            case TYPE_GW:
                key = "b";
                break;
            case TYPE_AD:
                key = "c";
                break;
            case TYPE_RH:
                key = "a";
                break;
            default:
                break;
        }

        DomainOptBean bean = new JsonDecrypt(decryptedData).parse(key);
        // A null list means the text was not valid JSON or had no array under key. An empty array
        // passes this check.
        if (bean.getDomainUrlList() == null) {
            listener.onOptDomain(null);
            return;
        }
        Utils.logDebug("解析数据：" + bean.toString(), debug);

        // compareTo orders by descending weight, so weights 1, 5, 3 are probed as 5, 3, 1. The
        // sort is stable, so equal weights keep their JSON order.
        Collections.sort(bean.getDomainUrlList());
        mUrlLists = bean.getDomainUrlList();
        index = 0;
        checkAvailable();
    }

    private void init(String defaultUrl, int type) {
        this.defaultUrl = defaultUrl;
        this.type = type;
    }

    private void requestCdn() {
        DomainAction.requestUrl(cdnUrl, new RequestListener() {
            @Override
            public void onSuccess(String response) {
                if (TextUtils.isEmpty(response)) {
                    listener.onOptDomain(null);
                } else {
                    decryptData(response);
                }
            }

            @Override
            public void onFailed(String response) {
                listener.onOptDomain(null);
            }
        });
    }

    private void requestDefault() {
        DomainAction.requestUrl(appendCheckHtml(defaultUrl), new RequestListener() {
            @Override
            public void onSuccess(String response) {
                // An empty body ends the search with null without trying the CDN. Any non-empty
                // body returns defaultUrl as given.
                if (TextUtils.isEmpty(response)) {
                    listener.onOptDomain(null);
                } else {
                    listener.onOptDomain(defaultUrl);
                }
            }

            @Override
            public void onFailed(String response) {
                // Reached on a non-200 response or an exception inside Http.get; only then does
                // the CDN list come into play.
                requestCdn();
            }
        });
    }

    /**
     * Returns without any callback when context is null or defaultUrl is empty. A null listener
     * also skips the request.
     */
    public void request(Activity context,DomainOptListener listener) {
        if (context == null) {
            Utils.logErr("activity is null");
            return;
        }
        String cdnUrl = Utils.getConfigParam(context, CDN_URL_KEY);
        if(!TextUtils.isEmpty(cdnUrl)){
            this.cdnUrl = cdnUrl;
        }

        Utils.logDebug("defaultUrl=" + defaultUrl, debug);
        Utils.logDebug("cdnUrl=" + this.cdnUrl, debug);
        if (TextUtils.isEmpty(defaultUrl)) {
            Utils.logErr("defaultUrl is empty");
            return;
        }
        if (listener != null) {
            this.listener = listener;
            requestDefault();
        }
    }


}
