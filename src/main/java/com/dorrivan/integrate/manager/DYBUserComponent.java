/*
 * Dispatches account features (login, logout, account switch, exit, real-name, forum, role data,
 * floating widget and WeChat auth) to a DYBUserAdapter that init() loads from ComponentFactory.
 * With no adapter loaded, most calls open simulation dialogs, so the flow can be tested without a
 * channel SDK. Exit adds the InterfaceRecordManager report on integration steps that were never
 * reached. init() should come before init(Activity) and every other call; otherwise the simulation
 * path is taken.
 */
package com.dorrivan.integrate.manager;

import android.app.Activity;
import android.widget.Toast;

import com.dorrivan.achive.RegisterRealNameDialog;
import com.dorrivan.achive.SimulateDialog;
import com.dorrivan.achive.SimulateLgDialog;
import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.adapter.DYBUserAdapter;
import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.util.ConstantUtil;

public class DYBUserComponent {
    private DYBUserAdapter userComponent;
    private static DYBUserComponent instance;
    private DYBUserComponent() {}

    public static DYBUserComponent getInstance() {
        if (instance == null) {
            instance = new DYBUserComponent();
        }
        return instance;
    }
    /**
     * Picks the simulation output from the submit type. Entering the game, creating a role and
     * exiting each get a titled dialog of their own type. Level-up only gets a toast. An unknown
     * type gets an untitled dialog of type -1.
     */
    private void showSetDataDialog(Activity context, SubmitExtraDataParams data) {
        String msg = "";
        String title = "";
        int dialogType = -1;
        switch (data.getSubmitType()) {
            case ConstantUtil.ENTER_GAME:
                title = "提交信息接口测试(进入游戏)";
                dialogType = SimulateDialog.TYPE_SET_DATA_BY_ENTER;
                msg = "以下是提交的信息：\n\n" + data.toString();
                break;
            case ConstantUtil.CREATE_ROLE:
                title = "提交信息接口测试(创建角色)";
                dialogType = SimulateDialog.TYPE_SET_DATA_BY_CREATE;
                msg = "以下是提交的信息：\n\n" + data.toString();
                break;
            case ConstantUtil.LEVEL_UP:
                dialogType = SimulateDialog.TYPE_SET_DATA_BY_LEVELUP;
                msg = "角色升级提交数据：\n" + data.toString();
                // Level-up leaves the title empty, because only this toast is shown and the dialog
                // step below is skipped.
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                break;
            case ConstantUtil.EXIT:
                title = "提交信息接口测试(退出游戏)";
                dialogType = SimulateDialog.TYPE_SET_DATA_BY_EXIT;
                msg = "以下是提交的信息：\n\n" + data.toString();
                break;
            default:
                msg = "以下是提交的信息：\n\n" + data.toString();
        }
        // 角色升级只弹Toast，其余类型弹出模拟对话框
        if (dialogType != SimulateDialog.TYPE_SET_DATA_BY_LEVELUP) {
            new SimulateDialog(context, dialogType, title, msg, "知道了", "").show();
        }
    }

    public void checkWxAuth() {
        if (userComponent != null) {
            userComponent.checkWxAuth();
        } else {
            // Without an adapter, WeChat auth is reported as failed through SDKHelper rather than
            // skipped.
            SDKHelper.checkWxAuthFailed();
        }
    }

    public void doAntiAddiction(Activity activity) {
        if (userComponent != null) {
            userComponent.antiAddiction(activity);
        }
    }

    public void exit(Activity activity) {
        if (userComponent == null) {
            // check() returns either the list of integration steps never recorded or a success
            // line with the current time; the result is appended to the exit prompt.
            String msg = InterfaceRecordManager.check();
            new SimulateDialog(activity, SimulateDialog.TYPE_EXIT_APP, "提示", "是否退出游戏？"+msg, "是的", "再玩玩").show();
        } else {
            userComponent.exit(activity);
        }
    }

    public void getRealNameInfo(Activity activity) {
        // The adapter handles real-name only if it also reports support for it. A loaded adapter
        // without that support still gets UserManager's flow here and the RegisterRealNameDialog
        // in registerRealName.
        if (userComponent != null && isSupportRealName()) {
            userComponent.getRealNameInfo(activity);
        } else {
            UserManager.getInstance().getRealNameInfo(activity);
        }
    }

    public void init() {
        userComponent = (DYBUserAdapter) ComponentFactory.getInstance().initComponent(ConstantUtil.TYPE_USER);
    }
    public void init(Activity activity) {
        if (userComponent != null) {
            userComponent.init(activity);
        }
    }

    public boolean isLoginByQQ() {
        // Defaults with no adapter: QQ login and forum are reported true, and real-name support is
        // reported false.
        return userComponent != null ? userComponent.isLoginByQQ() : true;
    }
    /**
     * 判断渠道是否有论坛
     */
    public boolean isSupportForum() {
        return userComponent != null ? userComponent.isSupportForum() : true;
    }

    public boolean isSupportRealName() {
        return userComponent != null ? userComponent.isSupportRealName() : false;
    }

    public void login(Activity activity, String type) {
        if (userComponent == null) {
            // The login type is ignored in simulation. switchAccount opens the same TYPE_LOGIN
            // dialog with a different title.
            new SimulateLgDialog(activity, SimulateLgDialog.TYPE_LOGIN, "登录接口测试", "登录", "取消").show();
        } else {
            userComponent.login(activity, type);
        }
    }

    public void logout(Activity activity) {
        if (userComponent == null) {
            new SimulateDialog(activity, SimulateDialog.TYPE_LOGOUT, "提示", "是否退出账号？", "确定", "取消").show();
        } else {
            userComponent.logout(activity);
        }
    }
    /**
     * 调用请打开论坛的接口
     */
    public void openForum(Activity activity){
        if (userComponent != null) {
            userComponent.openForum(activity);
        } else {
            new SimulateDialog(activity, SimulateDialog.TYPE_FORUM, "提示", "待打包渠道SDK后，跳转至渠道游戏社区", "知道了", "").show();
        }
    }

    public void registerRealName(Activity activity) {
        if (userComponent != null && isSupportRealName()) {
            userComponent.registerRealName(activity);
        } else {
            new RegisterRealNameDialog(activity).show();
        }
    }

    public void setData(Activity activity, SubmitExtraDataParams data) {
        if (userComponent == null) {
            showSetDataDialog(activity, data);
        } else {
            userComponent.setData(activity, data);
        }
    }

    public void setFloatVisible(boolean visible) {
        if (userComponent != null) {
            userComponent.setFloatVisible(visible);
        }
    }

    public void submitExtraData(Activity activity, SubmitExtraDataParams data) {
        // Unlike setData, submitExtraData has no simulation fallback, so without an adapter
        // nothing happens.
        if (userComponent != null) {
            userComponent.submitExtraData(activity, data);
        }
    }

    public void switchAccount(Activity activity) {
        if (userComponent == null) {
            new SimulateLgDialog(activity, SimulateLgDialog.TYPE_LOGIN, "切换账号接口测试", "登录", "取消").show();
        } else {
            userComponent.switchAccount(activity);
        }
    }

}
