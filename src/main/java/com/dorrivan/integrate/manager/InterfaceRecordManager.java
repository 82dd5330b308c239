/*
 * Tracks which SDK integration steps the game has reached, for a self-check report. The static
 * block registers each step id as false, with a matching problem message. addRecord marks an id as
 * reached, hasRecord reads its flag, and check() lists every id still false or, if none remain,
 * returns a success line with the current time. All state is static, so every caller in the
 * process shares it.
 */
package com.dorrivan.integrate.manager;

import com.dorrivan.integrate.util.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class InterfaceRecordManager {

    /**
     * Keys are the step ids below; a value becomes true once addRecord has been called for that
     * id.
     */
    private static HashMap<Integer, Boolean> mRecord = new HashMap<Integer, Boolean>();

    /**
     * Problem text for each step id, used only while that step is still false in mRecord.
     */
    private static HashMap<Integer, String> mMessage = new HashMap<Integer, String>();

    public static final int LOGIN = 0;

    /**
     * The ids serve only as map keys, so what matters is that they are distinct, not their order
     * or the gaps between them.
     */
    public static final int APPLICATION = -1;

    public static final int PAY = 5;

    public static final int SET_DATA_BY_ENTER = 1;

    public static final int SET_DATA_BY_CREATE = 2;

    public static final int SET_DATA_BY_LEVELUP = 3;

    public static final int EXIT = 7;

    public static final int SWITCH = 8;

    public static final int INIT_SDK = 6;

    public static final int ON_START = 12;

    public static final int ON_RUSUME = 13;

    public static final int ON_RESTART = 16;

    public static final int ON_CREATE = 11;

    public static final int ON_PAUSE = 14;

    public static final int ON_STOP = 15;


    static {
        // 登记需要检测的接口，初始均为未调用
        mRecord.put(APPLICATION, false);
        mRecord.put(LOGIN, false);
        mRecord.put(PAY, false);
        mRecord.put(SET_DATA_BY_ENTER, false);
        mRecord.put(SET_DATA_BY_CREATE, false);
        mRecord.put(SET_DATA_BY_LEVELUP, false);
        mRecord.put(EXIT, false);
        mRecord.put(SWITCH, false);
        mRecord.put(INIT_SDK, false);
        mRecord.put(ON_CREATE, false);
        mRecord.put(ON_START, false);
        mRecord.put(ON_RUSUME, false);
        mRecord.put(ON_PAUSE, false);
        mRecord.put(ON_STOP, false);
        mRecord.put(ON_RESTART, false);

        mMessage.put(APPLICATION, "未按要求配置Application");
        mMessage.put(LOGIN, "未调用登录接口: DYBSDK.login");
        mMessage.put(PAY, "未调用支付接口:DYBSDK.startPay");
        mMessage.put(SET_DATA_BY_ENTER, "未调用提交角色信息接口（进入游戏时）");
        mMessage.put(SET_DATA_BY_CREATE, "未调用提交角色信息接口（创建角色时）");
        mMessage.put(SET_DATA_BY_LEVELUP, "未调用提交角色信息接口（角色升级时）");
        mMessage.put(INIT_SDK, "未调用初始化接口：DYBSDK.initSDK");
        mMessage.put(SWITCH, "未设置切换账号监听：DYBSDK.switchListener");
        mMessage.put(EXIT, "未调用退出游戏：DYBSDK.exit");
        mMessage.put(ON_CREATE, "未回调生命周期：onCreate");
        mMessage.put(ON_START, "未回调生命周期：onStart");
        mMessage.put(ON_RUSUME, "未回调生命周期：onResume");
        mMessage.put(ON_PAUSE, "未回调生命周期：onPause");
        mMessage.put(ON_STOP, "未回调生命周期：onStop");
        mMessage.put(ON_RESTART, "未回调生命周期：onRestart");
    }

    public static void addRecord(Integer index) {
        // An id that was never registered is added as a new key with true, so check() never
        // reports it.
        mRecord.put(index, true);
    }

    public static String check() {
        String msg = "";
        List<Integer> indexList = new ArrayList<Integer>();
        if (mRecord == null || mRecord.size() <= 0) {
            return msg;
        }
        Set<Integer> keys = mRecord.keySet();
        // Iteration follows HashMap order, which Java does not tie to the id values, so the
        // numbering in the report follows that order.
        for (int i : keys) {
            // Each value is non-null, since the block above and addRecord only ever put false or
            // true.
            if (!mRecord.get(i)) {
                indexList.add(i);
            }
        }
        if (indexList.size() > 0) {
            msg = getMessage(indexList);
        } else {
            // Example: once every registered step is recorded, the result is three blank lines,
            // the check heading, the current time and the line asking for a screenshot.
            msg = "\n\n\nSDK接入检测：\n" + "时间："+   DateUtil.getDefaultTimeStringFormat("yyyy-MM-dd HH:mm:ss") + "\n结果：接入正确，请将此框截图发给我方对接运营人员！";
        }
        return msg;
    }

    private static String getMessage(List<Integer> indexList) {
        StringBuilder builder = new StringBuilder();
        builder.append("\n\n\nSDK接入检测：\n" + "时间："+   DateUtil.getDefaultTimeStringFormat("yyyy-MM-dd HH:mm:ss")) ;
        builder.append("\n结果：检测到以下接入问题,请检查代码：\n");
        for (int i = 0; i <indexList.size(); i++) {
            // Numbering starts at 1: three missing steps produce the lines "1、…", "2、…" and "3、…",
            // each taking its text from mMessage.
            builder.append((i + 1) +"、"+mMessage.get(indexList.get(i)));
            builder.append("\n");
        }
        return builder.toString();
    }

    public static boolean hasRecord(Integer index) {
        if (mRecord.size() > 0) {
            // Returns the flag for the id: false until addRecord has been called for it, then
            // true.
            return mRecord.get(index);
        }
        return false;
    }
}
