/*
 * Forwards payment calls to a DYBPayAdapter loaded by init(). When none is loaded the class is in
 * simulate mode, which isSimulate() reports: extended and Qzone payments are answered with a
 * dialog or a toast, and py does nothing. expandablePay and qzonePay first check that the caller
 * is on the main thread and that the arguments are valid, and report any problem by toast.
 */
package com.dorrivan.integrate.manager;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorrivan.achive.SimulateDialog;
import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.adapter.DYBPayAdapter;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.util.ConstantUtil;

import java.util.HashMap;

public class DYBPyComponent {
    private DYBPayAdapter pyComponent;
    private static DYBPyComponent instance;
    private DYBPyComponent() {}

    public static DYBPyComponent getInstance() {
        if (instance == null) {
            instance = new DYBPyComponent();
        }
        return instance;
    }
    /**
     * A null activity is ignored with no message; otherwise the toast is posted through
     * runOnUiThread.
     */
    private void showToast(final Activity context, final String msg) {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    public void expandablePay (Activity mActivity,HashMap<String, String> params){
        // The main-thread check comes first, so a call from a worker thread only shows a toast and
        // never reaches the adapter, even when params are valid.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            showToast(mActivity,"请在主线程调用！");
        }else if (params == null){
            showToast(mActivity,"参数不能为空！");
        }else if (pyComponent == null) {
            new SimulateDialog(mActivity, SimulateDialog.TYPE_HINT, "拓展支付","以下是传入的参数：\n\n" + params.toString(),"知道了", "").show();
        } else {
            pyComponent.expandablePay(mActivity, params);
        }
    }
    public void init() {
        pyComponent = (DYBPayAdapter) ComponentFactory.getInstance().initComponent(ConstantUtil.TYPE_PY);
    }
    public boolean isSimulate() {
        return pyComponent == null;
    }

    /**
     * With no adapter the payment request is dropped without feedback; callers can check
     * isSimulate() first.
     */
    public void py(Activity activity, PayParams payParams) {
        if (pyComponent != null) {
            pyComponent.pay(activity, payParams);
        }
    }
    /**
     * 购买黄钻礼包的方法
     *
     * @param activity 上下文
     * @param serviceId 大区id
     * @param roleId 角色id
     */
    public void qzonePay(Activity activity, String serviceId, String roleId) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            showToast(activity,"请在主线程调用！");
        }else if (TextUtils.isEmpty(serviceId)) {
            showToast(activity,"请传入大区ID！");
        } else if (TextUtils.isEmpty(roleId)) {
            showToast(activity,"请传入角色ID！");
        } else if (pyComponent == null) {
            showToast(activity,"购买黄钻礼包调用成功: [serviceId=" + serviceId + ", roleId=" + roleId + "]");
        } else {
            pyComponent.qzonePay(activity, serviceId, roleId);
        }
    }
}
