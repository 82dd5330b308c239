package com.dorrivan.start;

import android.app.Activity;
import android.app.Dialog;

import com.dorrivan.achive.FloatView;
import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.auth.OnlineTimer;
import com.dorrivan.integrate.auth.UserAuthManage;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.manager.DYBAdComponent;
import com.dorrivan.integrate.manager.DYBCsComponent;
import com.dorrivan.integrate.manager.DYBPyComponent;
import com.dorrivan.integrate.manager.DYBShareComponent;
import com.dorrivan.integrate.manager.DYBUserComponent;
import com.dorrivan.integrate.manager.InterfaceRecordManager;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.permission.PermissionFragment;
import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.integrate.sdk.SDKImpl;
import com.dorrivan.integrate.util.LifecycleCallbacks;
import com.dorrivan.integrate.util.PermissionUtils;
import com.dorrivan.standin.SdkServerStandIn;
import com.lorrato.SDKWrapper;
import com.sun.net.httpserver.HttpServer;
import com.sy.nsdk.quicksdk.v2_7_1.QuickNSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each test runs as a fresh start of the app on the Phone: Robolectric keeps the app's static
 * state between tests, so the SDK's singletons and records are reset after each one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * JUnit creates a new instance of the test class for each test, so this field and answering
     * start out fresh every time.
     */
    protected Phone phone;
    private HttpServer answering;

    @Before
    public void startPhone() throws Exception {
        phone = new Phone();
        // received is static and outlives each test, so it is emptied before the test starts.
        SdkServerStandIn.received.clear();
    }

    /**
     * Robolectric creates the next test's application before its @Before methods, so the reset
     * for the next test's fresh start happens here.
     */
    @After
    public void freshProcess() {
        if (answering != null) {
            answering.stop(0);
            SdkServerStandIn.start(phone.port);
        }
        if (System.getProperties().keySet().removeIf(name -> name.toString().startsWith("sdkserver."))) {
            SdkServerStandIn.stop();
            SdkServerStandIn.start(phone.port);
        }
        // Each of these classes gets its static instance field set to null, so no object built
        // during this test survives into the next one.
        for (Class<?> singleton : new Class<?>[] {SDKDYB.class, ComponentFactory.class, HttpUrl.class,
                DYBUserComponent.class, DYBPyComponent.class, DYBAdComponent.class, DYBCsComponent.class,
                DYBShareComponent.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        ReflectionHelpers.setStaticField(SDKImpl.class, "mInstance", null);
        ReflectionHelpers.setStaticField(SDKWrapper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(LifecycleCallbacks.class, "mInstance", null);
        ReflectionHelpers.setStaticField(FloatView.class, "mInstance", null);
        ReflectionHelpers.setStaticField(SDKHelper.class, "mResult", null);
        ReflectionHelpers.setStaticField(PermissionFragment.class, "mCall", null);
        ReflectionHelpers.setStaticField(PermissionUtils.class, "mUnnoticedPermissions", null);
        ReflectionHelpers.setStaticField(QuickNSdk.class, "roleInfo", null);
        // The timestamps go back to 0L, the value a static long has in a new process.
        ReflectionHelpers.setStaticField(DYBSDK.class, "mLastLoginTime", 0L);
        ReflectionHelpers.setStaticField(DYBSDK.class, "mLastPayTime", 0L);
        Map<Integer, Boolean> records = ReflectionHelpers.getStaticField(InterfaceRecordManager.class, "mRecord");
        Map<Integer, String> messages = ReflectionHelpers.getStaticField(InterfaceRecordManager.class, "mMessage");
        // Records that have a message keep their key, set to false; all other records are removed.
        // Example: records {1=true, 2=true} with messages {1} become {1=false}.
        for (Iterator<Map.Entry<Integer, Boolean>> it = records.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Boolean> record = it.next();
            if (messages.containsKey(record.getKey())) {
                record.setValue(false);
            } else {
                it.remove();
            }
        }
        // Timers are cancelled with false, and the login, pay and uid state is cleared, so the
        // next test starts logged out.
        UserAuthManage.cancelTimerAndSubmit(false);
        OnlineTimer.cancelTimerAndSubmit("", false);
        UserAuthManage.setmIsLogin(false);
        UserAuthManage.mIsPay = false;
        ReflectionHelpers.setStaticField(UserAuthManage.class, "mUid", null);
    }

    /** Restarts the server stand-in with a setting (sdkserver.name); the defaults return after the test. */
    protected void serverSetting(String name, String value) {
        System.setProperty("sdkserver." + name, value);
        SdkServerStandIn.stop();
        SdkServerStandIn.start(phone.port);
    }

    /** Stops the server stand-in: until the test ends, every request is answered with this body. */
    protected void serverAnswers(String body) throws Exception {
        SdkServerStandIn.stop();
        answering = HttpServer.create(new InetSocketAddress("127.0.0.1", phone.port), 0);
        answering.createContext("/", exchange -> {
            // The length sent is counted in UTF-8 bytes, not characters; for example, "é" is one
            // character but two bytes.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        answering.start();
    }

    /** The base test app after init and the account's login, continuing as a guest if asked. */
    protected Activity loggedIn(String account) throws Exception {
        // tap and type return false instead of throwing when their view is missing, so a step
        // whose view never appears is skipped. The same login text is tapped once before typing
        // and once after.
        Activity game = phone.start(MainActivity.class);
        phone.tap("登录");
        phone.type(account);
        phone.tap("登录");
        phone.tap("继续游戏");
        phone.tap("知道了");
        return game;
    }

    /** The forms the server received on a path ("/api/login"). */
    protected static List<Map<String, String>> received(String path) {
        List<Map<String, String>> forms = new ArrayList<>();
        // The list is copied while holding its lock, so the loop does not interleave with other
        // code that synchronizes on it.
        synchronized (SdkServerStandIn.received) {
            for (SdkServerStandIn.Received request : SdkServerStandIn.received) {
                if (request.path.equals(path)) {
                    forms.add(request.form);
                }
            }
        }
        return forms;
    }

    /** The messages logged under a tag so far. */
    protected static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        // Only each item's message is kept; its tag, priority and throwable are dropped.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** The last toast's text, or null. */
    protected static String lastToast() {
        // The newest toast is the last one in Phone.toasts().
        List<String> toasts = Phone.toasts();
        return toasts.isEmpty() ? null : toasts.get(toasts.size() - 1);
    }

    /** The text of the newest dialog that is showing, or null. */
    protected static String dialogText() {
        // Dialogs are scanned newest first, and the first one still showing is described.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return Phone.describe(shown.get(i).getWindow().getDecorView());
            }
        }
        return null;
    }

    /** Thrown in place of System.exit while exits are trapped. */
    protected static class ExitTrapped extends SecurityException {
        /**
         * The status passed to System.exit, which exitStatus returns.
         */
        final int status;

        ExitTrapped(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    protected interface Step {
        void run() throws Exception;
    }

    /** Runs the step with System.exit trapped; returns the exit status, or null when none. */
    protected static Integer exitStatus(Step step) throws Exception {
        // The replacement manager allows every permission check and turns only exit checks into
        // ExitTrapped. The previous manager is restored in finally, even when the step throws.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
        try {
            step.run();
            return null;
        } catch (Throwable e) {
            // The trap can arrive wrapped inside another exception, so the whole cause chain is
            // searched; anything that holds no ExitTrapped is rethrown unchanged.
            for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                if (cause instanceof ExitTrapped) {
                    return ((ExitTrapped) cause).status;
                }
            }
            throw e;
        } finally {
            System.setSecurityManager(before);
        }
    }
}
