/*
 * Fronts the customer-service features. After init() loads a DYBCsAdapter from ComponentFactory,
 * each call goes to it. Without an adapter, support is reported as absent, the SVIP answer comes
 * from the UploadServer flag, and opening the service page shows a local dialog instead.
 */
package com.dorrivan.integrate.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.dorrivan.achive.CsVipDialog;
import com.dorrivan.achive.SimulateDialog;
import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.adapter.DYBCsAdapter;
import com.dorrivan.integrate.bean.CustomerServiceParams;
import com.dorrivan.integrate.helper.UploadServer;
import com.dorrivan.integrate.util.ConstantUtil;

public class DYBCsComponent {
    private DYBCsAdapter csComponent;
    private static DYBCsComponent instance;
    private DYBCsComponent() {}

    public static DYBCsComponent getInstance() {
        if (instance == null) {
            synchronized (DYBCsComponent.class) {
                if (instance == null) {
                    instance = new DYBCsComponent();
                }
            }
        }
        return instance;
    }
    public void init() {
        csComponent = (DYBCsAdapter) ComponentFactory.getInstance().initComponent(ConstantUtil.TYPE_CS);
    }
    /**
     * 判断渠道是否有客服系统
     */
    public boolean isSupport(){
        // No adapter means the channel is reported as having no customer service.
        return csComponent == null ? false : csComponent.isSupport();
    }
    /**
     * 判断此角色是否为超级VIP
     */
    public boolean isSvip(){
        // Falls back to UploadServer.isVip, a static flag outside this class, so this answer can
        // change without any call here.
        return csComponent == null ? UploadServer.isVip : csComponent.isSvip();
    }
    /**
     * 设置历史充值总金额
     */
    public void setHistoricalTotalRecharg(String historicalTotalRecharge){
        if (csComponent != null) {
            csComponent.setHistoricalTotalRecharg(historicalTotalRecharge);
        }
    }
    /**
     * 跳转官方客服聊天界面
     */
    public void openServicePage(Activity activity, final CustomerServiceParams customerServiceParams){
        if (csComponent == null) {
            // The VIP dialog opens only when the request targets the SVIP position and vipUrl is
            // non-empty. Every other case shows a simulation dialog that lists the params, so
            // customerServiceParams must be non-null on this path.
            if (customerServiceParams.getPosition() == CustomerServiceParams.POSITION_SVIP && !TextUtils.isEmpty(UploadServer.vipUrl)) {
                new CsVipDialog(activity, UploadServer.vipUrl).show();
            } else {
                new SimulateDialog(activity, SimulateDialog.TYPE_CUSTOMER_SERVICE, "调用客服接口", "以下是提交的信息：\n\n" + customerServiceParams.toString(), "知道了", "").show();
            }
        } else {
            csComponent.openServicePage(activity, customerServiceParams);
        }
    }
}
