/*
 * Holds the SDK's shared constants as static finals: the log tag and version string, result codes,
 * platform and payment codes, event type codes, ad close kinds, role event codes and access
 * restriction codes.
 */
package com.dorrivan.integrate.util;

public class ConstantUtil {

    /**
     * sdk日志标签
     */
    public static final String TAG = "DYB_SDK";

    /**
     * sdk版本号
     */
    public static final String DBY_SDK_VERSION = "V1.1.2";

    /**
     * 成功
     */
    public static final int HANDLE_SUCCESS = 0;
    /**
     * 失败
     */
    public static final int HANDLE_FAIL = 1;

    /**
     * 网络错误
     */
    public static final int HANDLER_NETWORK_ERROR = 2;

    /**
     * 超级接入百度枚举
     */
    public static final int APP_BAIDU = 1001;

    /**
     * UC对象枚举
     */
    public static final int APP_UC = 1002;

    /**
     * 支付返回code
     */
    public static final int PY_RESULT_OK = 1000;
    /**
     * Same value as APP_BAIDU, so a bare 1001 only means cancel when it is read as a payment
     * result.
     */
    public static final int PY_RESULT_CANCEL = 1001;


    /**
     * The type codes run from 0 to 4, but TYPE_CS (3) is declared before TYPE_AD (2), so match on
     * the names and not on the declaration order.
     */
    public static final int TYPE_USER = 0;
    public static final int TYPE_PY = 1;
    public static final int TYPE_CS = 3;
    public static final int TYPE_AD = 2;
    public static final int TYPE_SHARE = 4;

    /**
     * 广告关闭类型
     */
    public static final int AD_COLSE_TYPE_AUTO = 0;
    public static final int AD_COLSE_TYPE_MANUAL = 1;
    /**
     * 启动的模式
     */
    public static final int PY_BY_WAP_MODE = 0X01;
    /**
     *   进入游戏
     */
    public static final int ENTER_GAME = 1;
    /**
     *   创建角色
     */
    public static final int CREATE_ROLE = 2;
    /**
     *   角色升级
     */
    public static final int LEVEL_UP = 3;
    /**
     *    退出
     */
    public static final int EXIT = 4;

    /**
     *      限制设备
     */
    public static final int ACCESS_CONFINE_DEVICE_NO=1030;
    /**
     *      限制ip地址
     */
    public static final int ACCESS_CONFINE_IP_ADDRESS=1031;
    /**
     *      限制用户账号
     */
    public static final int ACCESS_CONFINE_USER_ACCOUNT=1032;



}
