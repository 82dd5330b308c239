/*
 * Validates payment and role-data parameter objects before they are used. Fields are checked in a
 * fixed order and checking stops at the first bad one, which is reported by a short toast on the
 * UI thread while false is returned. Required fields fail when null or empty. In simulate mode, as
 * reported by DYBPyComponent, the amount must also parse as an int and the role creation info must
 * be an integer string.
 */
package com.dorrivan.integrate.util;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.manager.DYBPyComponent;

import java.util.regex.Pattern;

public class ParamsCheckoutUtils {

    /**
     * Returns true for a bad value, meaning null or zero length; whitespace-only strings pass.
     */
    private static boolean check(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * The order of the checks decides which message appears when several fields are missing.
     */
    public static boolean checkoutPay(final Activity activity, PayParams params) {

        if (params == null) {
            showToast(activity, "dyb_pay error: 支付参数错误！");
            return false;
        } else if (check(params.getOrderId())) {
            showToast(activity, "dyb_pay error: 订单号不能为空！");
            return false;
        } else if (check(params.getProductId())) {
            showToast(activity, "dyb_pay error: 商品ID不能为空！");
            return false;
        } else if (check(params.getProductName())) {
            showToast(activity, "dyb_pay error: 商品名称不能为空！");
            return false;
        } else if (check(params.getProductDesc())) {
            showToast(activity, "dyb_pay error: 商品描述不能为空！");
            return false;
        } else {
            // Runs before the empty check, so in simulate mode a null or empty amount gets the
            // integer message; "100" and "-5" pass, "12.5" fails. Outside simulate mode any
            // non-empty string is accepted.
            if (DYBPyComponent.getInstance().isSimulate()){
                try {
                    Integer.parseInt(params.getMoney());
                } catch (NumberFormatException e) {
                    showToast(activity, "dyb_pay error: 订单金额请传入整数字符串！");
                    return false;
                }
            }
            if (check(params.getMoney())) {
                showToast(activity, "dyb_pay error: 订单金额不能为空！");
                return false;
            } else if (check(params.getServerId())) {
                showToast(activity, "dyb_pay error: 服务器ID不能为空！");
                return false;
            } else if (check(params.getServerName())) {
                showToast(activity, "dyb_pay error: 服务器名称不能为空！");
                return false;
            } else if (check(params.getRoleId())) {
                showToast(activity, "dyb_pay error: 角色ID不能为空！");
                return false;
            } else if (check(params.getRoleName())) {
                showToast(activity, "dyb_pay error: 角色名不能为空！");
                return false;
            } else if (check(params.getRoleLevel())) {
                showToast(activity, "dyb_pay error: 角色等级不能为空！");
                return false;
            } else if (check(params.getRoleVIPLevel())) {
                showToast(activity, "dyb_pay error: 角色VIP等级不能为空！");
                return false;
            } else if (check(params.getRoleParty())) {
                showToast(activity, "dyb_pay error: 角色阵营不能为空！");
                return false;
            } else if (check(params.getRoleBalance())) {
                showToast(activity, "dyb_pay error: 角色游戏币余额不能为空！");
                return false;
            } else {
                return true;
            }
        }
    }

    public static boolean checkoutSetData(final Activity activity, SubmitExtraDataParams params) {
        if (params == null) {
            showToast(activity, "dyb_setData error: 提交信息参数错误！");
            return false;
        } else if (params.getSubmitType() != ConstantUtil.ENTER_GAME && params.getSubmitType() != ConstantUtil.CREATE_ROLE && params.getSubmitType() != ConstantUtil.LEVEL_UP && params.getSubmitType() != ConstantUtil.EXIT) {
            showToast(activity, "dyb_setData error: 上传数据类型错误，请查看文档！");
            return false;
        } else if (check(params.getServerId())) {
            showToast(activity, "dyb_setData error: 服务器ID不能为空！");
            return false;
        } else if (check(params.getServerName())) {
            showToast(activity, "dyb_setData error: 服务器名称不能为空！");
            return false;
        } else if (check(params.getRoleId())) {
            showToast(activity, "dyb_setData error: 角色ID不能为空！");
            return false;
        } else if (check(params.getRoleName())) {
            showToast(activity, "dyb_setData error: 角色名不能为空！");
            return false;
        } else if (check(params.getRoleLevel())) {
            showToast(activity, "dyb_setData error: 角色等级不能为空！");
            return false;
        } else if (check(params.getRoleVIPLevel())) {
            showToast(activity, "dyb_setData error: 角色VIP等级不能为空！");
            return false;
        } else if (check(params.getRoleBalance())) {
            showToast(activity, "dyb_setData error: 角色游戏币余额不能为空！");
            return false;
        } else if (check(params.getSociety())) {
            showToast(activity, "dyb_setData error: 角色阵营不能为空！");
            return false;
        } else if (check(params.getrExInfo())) {
            showToast(activity, "dyb_setData error: 角色创建时间不能为空！");
            return false;
        } else if (!Pattern.matches("^-?[1-9]\\d*$", params.getrExInfo()) && DYBPyComponent.getInstance().isSimulate() ) {
            showToast(activity, "dyb_setData error: 角色创建时间请输入时间戳！");
            return false;
        }

        return true;
    }

    /**
     * With a null activity the toast is skipped and the caller still returns false; posting
     * through runOnUiThread lets the checks be called from any thread.
     */
    private static void showToast(final Activity context, final String msg) {
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
