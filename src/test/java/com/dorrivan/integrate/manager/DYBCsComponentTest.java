/*
 * Enters the game in the test app (log in, tap 进入游戏, dismiss 知道了), which makes the SDK ask the
 * server for the role's VIP state, then opens the customer-service page with fixed role params.
 * When the server answers VIP, openServicePage shows a CsVipDialog holding a web page. Otherwise
 * it shows a dialog that lists the submitted params as key=value lines. There is no cs component,
 * so isSupport is false.
 */
package com.dorrivan.integrate.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorrivan.achive.CsVipDialog;
import com.dorrivan.integrate.bean.CustomerServiceParams;
import com.dorrivan.start.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Customer service in the base package: no cs component, VIP state from the server's answer. */
public class DYBCsComponentTest extends SdkTestBase {

    /** The test app: init, log in, enter the game (which queries the role's VIP state). */
    private Activity enterGame(String account) throws Exception {
        Activity game = loggedIn(account);
        phone.tap("进入游戏");
        phone.tap("知道了");
        return game;
    }

    /**
     * All fields are fixed except position; roleId 666 is also the id that the VIP query and the
     * VIP page URL carry.
     */
    private static CustomerServiceParams params(int position) {
        CustomerServiceParams params = new CustomerServiceParams();
        params.setServerId("2018");
        params.setRoleId("666");
        params.setRoleName("李青");
        params.setPosition(position);
        return params;
    }

    @Test
    public void vipRoleGetsTheVipPage() throws Exception {
        // Makes the test server answer that the role is VIP.
        serverSetting("vip", "true");
        Activity game = enterGame("csvipone");
        DYBCsComponent cs = DYBCsComponent.getInstance();
        assertFalse(cs.isSupport());
        assertTrue(cs.isSvip());
        // Entering the game sent the VIP query with roleId 666.
        assertEquals("666", received("/api/selectRoleVipStatus").get(0).get("roleId"));
        cs.openServicePage(game, params(3));
        phone.settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CsVipDialog);
        // The VIP page is served by the test server on its port, with the roleId as the query.
        assertEquals("[web page http://127.0.0.1:" + phone.port + "/vip.html?roleId=666]\n    buttons: [关闭]", dialogText());
        phone.tap("关闭");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void otherRequestsShowTheSubmittedParams() throws Exception {
        Activity game = enterGame("csplainone");
        DYBCsComponent cs = DYBCsComponent.getInstance();
        assertFalse(cs.isSvip());
        cs.openServicePage(game, params(1));
        phone.settle();
        String text = dialogText();
        assertTrue(text, text.startsWith("调用客服接口\n    以下是提交的信息："));
        // Each submitted param appears on its own key=value line.
        assertTrue(text, text.contains("roleId=666\n") && text.contains("position=1\n"));
        assertTrue(text, text.endsWith("buttons: [知道了]"));
    }
}
