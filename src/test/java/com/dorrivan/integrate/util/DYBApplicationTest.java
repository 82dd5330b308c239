/*
 * Checks the app's Application class as Robolectric builds it for each test. Its proxy chain and
 * plugin application log their start, the lifecycle tracker follows real activity lifecycles, and
 * the default crash handler logs, toasts, saves a report and exits. The first test reads only the
 * logs left by startup, so it relies on the application being created before the test body runs.
 */
package com.dorrivan.integrate.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.dorrivan.integrate.manager.InterfaceRecordManager;
import com.dorrivan.start.Phone;
import com.dorrivan.start.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The app's Application, as Robolectric creates it before each test from the manifest. */
public class DYBApplicationTest extends SdkTestBase {
    @Test
    public void startsTheProxyChainAndThePluginApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DYBApplication);
        // DYB_APPLICATION_PROXY_NAME -> GameApplication -> NSdkApplication -> QuickApplication
        assertTrue(logs("NSdk").contains("接入了quickapplication的类"));
        // dyb_plugin.xml -> TestPluginApplication with its configs
        assertTrue(logs("DYB_SDK").contains("TestPluginApplication onCreate"));
        // The plugin application logs each config value it was given, and this value comes from
        // dyb_plugin.xml.
        assertTrue(logs("DYB_SDK").contains("cofig=dyb_test_bugly"));
        // Creating the application leaves an APPLICATION record in InterfaceRecordManager.
        assertTrue(InterfaceRecordManager.hasRecord(InterfaceRecordManager.APPLICATION));
    }

    @Test
    public void lifecycleCallbacksFollowTheActivities() {
        LifecycleCallbacks callbacks = LifecycleCallbacks.getInstance();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // The activity set up most recently is the top one.
        assertSame(second.get(), callbacks.getTopActivity());
        second.pause().stop().destroy();
        // Destroying the top activity makes the one below it the top again.
        assertSame(first.get(), callbacks.getTopActivity());
        // closeAllActivity only marks the activity as finishing, and it stays tracked until it is
        // destroyed; after that the top is null.
        callbacks.closeAllActivity();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        assertNull(callbacks.getTopActivity());
    }

    @Test
    public void crashHandlerLogsSavesAndEndsTheProcess() throws Exception {
        final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The application installed MyCrashHandler as the default handler at startup.
        assertSame(MyCrashHandler.getInstance(), handler);
        // External storage is marked as mounted, so the handler has somewhere to write its report.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // exitStatus catches the process exit that the handler makes and returns its status.
        Integer status = exitStatus(() -> handler.uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom in the game")));
        assertEquals(Integer.valueOf(0), status);
        assertTrue(String.join("\n", logs("DYB_SDK")).contains("IllegalStateException: boom in the game"));
        assertTrue(Phone.toasts().contains("程序出现异常,即将退出~"));
        // The report sits at the storage root under a fixed name and holds the app's versionName
        // and the exception message.
        File saved = new File(Environment.getExternalStorageDirectory(), "dybsdk_crashInfo.log");
        String text = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("versionName=1.0") && text.contains("boom in the game"));
    }
}
