/*
 * Passes share, invite, like and app-store requests to a DYBShareAdapter that init() loads from
 * ComponentFactory under TYPE_SHARE. Until init() has run, or when the factory yields null, each
 * call does nothing, with no log, dialog or callback.
 */
package com.dorrivan.integrate.manager;

import android.app.Activity;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.adapter.DYBShareAdapter;
import com.dorrivan.integrate.bean.InviteParams;
import com.dorrivan.integrate.bean.PariseParams;
import com.dorrivan.integrate.bean.ShareParams;
import com.dorrivan.integrate.util.ConstantUtil;

public class DYBShareComponent {
    private DYBShareAdapter shareComponent;
    private static DYBShareComponent instance;
    private DYBShareComponent() {}

    public static DYBShareComponent getInstance() {
        if (instance == null) {
            // Locking only on first creation; the second null check stops two racing threads from
            // each making an instance.
            synchronized (DYBShareComponent.class) {
                if (instance == null) {
                    instance = new DYBShareComponent();
                }
            }
        }
        return instance;
    }
    public void init() {
        // The cast throws ClassCastException if the factory returns a non-null object of another
        // type for TYPE_SHARE.
        shareComponent = (DYBShareAdapter) ComponentFactory.getInstance().initComponent(ConstantUtil.TYPE_SHARE);
    }

    /**
     * 邀请好友的方法
     *
     * @param activity 上下文
     * @param inviteParams 邀请接口参数
     */
    public void invite(Activity activity, InviteParams inviteParams) {
        // No validation happens here, so the params reach the adapter exactly as given.
        if (shareComponent != null) {
            shareComponent.invite(activity, inviteParams);
        }
    }
    /**
     * 平台点赞方法
     *
     * @param mActivity 上下文
     * @param pariseParams 平台点赞接口参数
     */
    public void parise(Activity mActivity, PariseParams pariseParams){
        if (shareComponent != null) {
            shareComponent.parise(mActivity, pariseParams);
        }
    }

    /**
     * 跳转渠道应用商店方法
     *
     * @param mActivity 上下文
     */
    public void launchMarket(Activity mActivity){
        if (shareComponent != null) {
            shareComponent.launchMarket(mActivity);
        }
    }

    /**
     * 平台分享方法
     *
     * @param mActivity 上下文
     */
    public void share(Activity mActivity, ShareParams shareParams){
        if (shareComponent != null) {
            shareComponent.share(mActivity, shareParams);
        }
    }

}
