/*
 * Tests the public DYBSDK calls that have no button in the test app, in the base package. recorder
 * builds any game callback as a proxy that logs each call with its arguments into calls, and
 * ChannelListener logs the lifecycle and permission events the SDK forwards to a channel. Tests
 * that start MainActivity get an initialised SDK; tests that start a plain Activity do not, which
 * is how the refusal and lifecycle-record tests begin from a clean state.
 */
package com.dorrivan.integrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.dorrivan.integrate.adapter.ActivityListenerAdapter;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.InviteParams;
import com.dorrivan.integrate.bean.PariseParams;
import com.dorrivan.integrate.bean.ShareParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameAntiAddictionCallBack;
import com.dorrivan.integrate.callback.GameCheckWxAuthCallBack;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInviteCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GamePariseCallBack;
import com.dorrivan.integrate.callback.GameRealNameInfoCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.GameShareCallBack;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;
import com.dorrivan.integrate.manager.InterfaceRecordManager;
import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.integrate.util.PermissionUtils;
import com.dorrivan.start.Phone;
import com.dorrivan.start.SdkTestBase;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The public DYBSDK calls that the test app has no button for, in the base package. */
public class DYBSDKFacadeTest extends SdkTestBase {
    /**
     * Every recorded call in order: recorder method names with their arguments, and
     * ChannelListener event names.
     */
    private final List<String> calls = new ArrayList<>();

    /** A game callback that records each call with its arguments. */
    private <T> T recorder(Class<T> type) {
        // The proxy answers toString, hashCode and equals itself so they are never recorded. Every
        // other method appends its name, followed by its arguments when there are any, and returns
        // null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "toString":
                    return type.getSimpleName();
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    // Identity equality, so a proxy equals only itself.
                    return proxy == args[0];
                default:
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return null;
            }
        }));
    }

    /** A channel's activity listener, recording what the SDK forwards to it. */
    private class ChannelListener extends ActivityListenerAdapter {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            calls.add("onCreate");
        }

        @Override
        public void onStart() {
            calls.add("onStart");
        }

        @Override
        public void onResume() {
            calls.add("onResume");
        }

        @Override
        public void onPause() {
            calls.add("onPause");
        }

        @Override
        public void onStop() {
            calls.add("onStop");
        }

        @Override
        public void onRestart() {
            calls.add("onRestart");
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Records the code, permissions and grant results, so the test can tell which held
            // result arrived.
            calls.add("permissions " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
        }
    }

    /**
     * Called from a worker thread, then with null params, then properly. The first two stop at
     * their toasts and open no dialog; the third shows the simulated dialog listing the params.
     */
    @Test
    public void expandablePayNeedsTheMainThreadAndParams() throws Exception {
        final Activity game = phone.start(MainActivity.class);
        final HashMap<String, String> params = new HashMap<>();
        params.put("goods", "月卡");
        Thread worker = new Thread(() -> DYBSDK.expandablePay(game, params));
        worker.start();
        // join before settle, so the worker's call has happened before the toast is read.
        worker.join();
        phone.settle();
        assertEquals("请在主线程调用！", lastToast());
        DYBSDK.expandablePay(game, null);
        phone.settle();
        assertEquals("参数不能为空！", lastToast());
        assertNull(dialogText());
        DYBSDK.expandablePay(game, params);
        phone.settle();
        assertEquals("拓展支付\n    以下是传入的参数：\n    \n    {goods=月卡}\n    buttons: [知道了]", dialogText());
    }

    /**
     * An empty zone id and a null product id are each refused with their own toast. The simulated
     * success toast then shows the zone id as serviceId and the product id as roleId.
     */
    @Test
    public void qzonePayNeedsBothIdsThenSimulates() throws Exception {
        Activity game = phone.start(MainActivity.class);
        DYBSDK.qzonePay(game, "", "666");
        phone.settle();
        assertEquals("请传入大区ID！", lastToast());
        DYBSDK.qzonePay(game, "2018", null);
        phone.settle();
        assertEquals("请传入角色ID！", lastToast());
        DYBSDK.qzonePay(game, "2018", "666");
        phone.settle();
        assertEquals("购买黄钻礼包调用成功: [serviceId=2018, roleId=666]", lastToast());
    }

    /**
     * In the base package these six calls reach no component: no callback fires, no dialog opens,
     * the only toast is the init one, and the game activity stays on top.
     */
    @Test
    public void callsWithoutABaseComponentDoNothing() throws Exception {
        Activity game = phone.start(MainActivity.class);
        DYBSDK.share(game, new ShareParams(), recorder(GameShareCallBack.class));
        DYBSDK.invite(game, new InviteParams(), recorder(GameInviteCallBack.class));
        DYBSDK.parise(game, new PariseParams(), recorder(GamePariseCallBack.class));
        DYBSDK.launchMarket(game);
        DYBSDK.antiAddiction(game, recorder(GameAntiAddictionCallBack.class));
        DYBSDK.setFloatVisible(false);
        phone.settle();
        assertEquals(Collections.emptyList(), calls);
        assertNull(dialogText());
        assertEquals(Collections.singletonList("DYBSDK 初始化成功！"), Phone.toasts());
        assertTrue(phone.top() == game);
    }

    @Test
    public void openForumShowsTheCommunityHint() throws Exception {
        Activity game = phone.start(MainActivity.class);
        DYBSDK.openForum(game);
        phone.settle();
        assertEquals("提示\n    待打包渠道SDK后，跳转至渠道游戏社区\n    buttons: [知道了]", dialogText());
    }

    /**
     * The base package answers true for QQ login and the forum, and false for real-name support.
     */
    @Test
    public void baseReportsQqLoginAndForumButNoRealName() throws Exception {
        phone.start(MainActivity.class);
        assertTrue(DYBSDK.isLoginByQQ());
        assertTrue(DYBSDK.isSupportForum());
        assertFalse(DYBSDK.isSupportRealName());
    }

    @Test
    public void checkWxAuthFailsInBase() throws Exception {
        phone.start(MainActivity.class);
        DYBSDK.checkWxAuth(recorder(GameCheckWxAuthCallBack.class));
        // A null callback is accepted without error, so only the first call records onFailed.
        DYBSDK.checkWxAuth(null);
        assertEquals(Collections.singletonList("onFailed"), calls);
    }

    /**
     * loggedIn leaves a logged-in game; the server's answer reaches the callback as code 0 with
     * its not-verified message, and the last getLoginTime request carries the logged-in user's id.
     */
    @Test
    public void getRealNameInfoAnswersWithTheServersType() throws Exception {
        Activity game = loggedIn("facadeinfo");
        DYBSDK.getRealNameInfo(game, recorder(GameRealNameInfoCallBack.class));
        phone.settle();
        assertEquals(Collections.singletonList("onSuccess[0, 未实名认证]"), calls);
        List<Map<String, String>> asked = received("/antiIndulgence/getLoginTime");
        assertEquals(SDKDYB.getInstance().getLoginResult().getUserId(), asked.get(asked.size() - 1).get("userId"));
    }

    @Test
    public void lifecycleCallsAreRecordedAndReachTheChannel() throws Exception {
        // A plain Activity does not initialise the SDK, so no lifecycle record exists before the
        // DYBSDK calls below.
        phone.start(Activity.class);
        assertFalse(InterfaceRecordManager.hasRecord(InterfaceRecordManager.ON_CREATE));
        assertFalse(InterfaceRecordManager.hasRecord(InterfaceRecordManager.ON_RESTART));
        SDKDYB.getInstance().setActivityCallback(new ChannelListener());
        // Each DYBSDK lifecycle call reaches the channel listener in the same order.
        DYBSDK.onCreate(null);
        DYBSDK.onStart();
        DYBSDK.onResume();
        DYBSDK.onPause();
        DYBSDK.onStop();
        DYBSDK.onRestart();
        assertEquals(Arrays.asList("onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart"), calls);
        // Assumes ON_CREATE through ON_RESTART are consecutive ints, so that the loop visits
        // exactly the six records just set.
        for (int record = InterfaceRecordManager.ON_CREATE; record <= InterfaceRecordManager.ON_RESTART; record++) {
            assertTrue("record " + record, InterfaceRecordManager.hasRecord(record));
        }
    }

    @Test
    public void permissionResultsWaitForTheChannelListener() throws Exception {
        phone.start(Activity.class);
        // With no listener set yet, the result is held rather than delivered or dropped.
        DYBSDK.onRequestPermissionsResult(104, new String[] {"android.permission.CAMERA"}, new int[] {0});
        assertEquals(Collections.emptyList(), calls);
        SDKDYB.getInstance().setActivityCallback(new ChannelListener());
        // Setting the listener delivers the held 104 first; then 106 goes straight through.
        DYBSDK.onRequestPermissionsResult(106, new String[] {"android.permission.RECORD_AUDIO"}, new int[] {-1});
        assertEquals(Arrays.asList("permissions 104 [android.permission.CAMERA] [0]",
                "permissions 106 [android.permission.RECORD_AUDIO] [-1]"), calls);
    }

    @Test
    public void allPermissionsNotHeldAreAskedForOnceWithTheCallersCode() throws Exception {
        Activity game = phone.start(Activity.class);
        // Grants the first seven entries of PermissionUtils.PERMISSIONS, so only the remaining
        // ones are requested.
        shadowOf(game.getApplication()).grantPermissions(Arrays.copyOf(PermissionUtils.PERMISSIONS, 7));
        List<String> requests = new ArrayList<>();
        // The compat delegate captures the request instead of the platform dialog; add returns
        // true, which marks the request as handled.
        ActivityCompat.setPermissionCompatDelegate(new ActivityCompat.PermissionCompatDelegate() {
            @Override
            public boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
                return requests.add(requestCode + " " + Arrays.toString(permissions));
            }

            @Override
            public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                return false;
            }
        });
        try {
            PermissionUtils.checkAllPermissionAndRequest(game, 107);
        } finally {
            // The delegate is static in ActivityCompat, so it is cleared in finally to keep it out
            // of other tests.
            ActivityCompat.setPermissionCompatDelegate(null);
        }
        // One request with the caller's code 107, listing the permissions not held, starting with
        // READ_LOGS and including CAMERA.
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("107 [android.permission.READ_LOGS, "));
        assertTrue(requests.get(0), requests.get(0).contains("android.permission.CAMERA"));
    }

    /**
     * Without MainActivity there is no init, so each of the six calls shows the not-initialised
     * toast, reaches no callback and opens no dialog.
     */
    @Test
    public void callsBeforeInitAreRefused() throws Exception {
        Activity game = phone.start(Activity.class);
        DYBSDK.login(game, "", recorder(GameLoginCallBack.class));
        DYBSDK.logout(game, recorder(GameLogoutCallback.class));
        DYBSDK.switchAccount(game, recorder(GameLoginCallBack.class));
        DYBSDK.exit(game, recorder(GameExitCallBack.class));
        DYBSDK.setData(game, new SubmitExtraDataParams(), recorder(GameSetDataBack.class));
        DYBSDK.switchListener(game, recorder(SDKSwitchCallBack.class));
        phone.settle();
        assertEquals(Collections.nCopies(6, "SDK尚未初始化！"), Phone.toasts());
        assertEquals(Collections.emptyList(), calls);
        assertNull(dialogText());
    }
}
