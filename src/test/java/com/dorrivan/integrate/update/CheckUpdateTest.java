package com.dorrivan.integrate.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.start.Phone;
import com.dorrivan.start.SdkTestBase;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The version check at init: no update goes straight on, an offered one asks first. */
public class CheckUpdateTest extends SdkTestBase {
    private static final String APK = "application/vnd.android.package-archive";
    private static final String INIT_DONE = "DYBSDK 初始化成功！";

    @Test
    public void noUpdateFinishesAtOnce() throws Exception {
        Activity activity = phone.start(MainActivity.class);
        final int[] finished = {0};
        new CheckUpdate().check(activity, () -> finished[0]++);
        phone.settle();
        assertEquals(1, finished[0]);
        assertEquals("1", received("/api/versionVerify").get(1).get("gameVersion"));
    }

    @Test
    public void offeredUpdateWaitsForTheUserAndCancelGoesOn() throws Exception {
        serverSetting("latestVersion", "2");
        phone.start(MainActivity.class);
        assertEquals("buttons: [暂不更新] [立即更新]", dialogText().trim());
        assertFalse(Phone.toasts().contains(INIT_DONE));
        phone.tap("暂不更新");
        assertTrue(Phone.toasts().contains(INIT_DONE));
        assertEquals(0, received("/download/update.apk").size());
    }

    @Test
    public void backOnTheOfferedUpdateGoesOnLikeCancel() throws Exception {
        serverSetting("latestVersion", "2");
        phone.start(MainActivity.class);
        phone.back();
        assertTrue(Phone.toasts().contains(INIT_DONE));
        assertEquals(0, received("/download/update.apk").size());
    }

    @Test
    public void updateDownloadsTheApk() throws Exception {
        serverSetting("latestVersion", "2");
        Activity activity = phone.start(MainActivity.class);
        // an installer on the phone, so the app's request to open the file can be seen
        ComponentName installer = new ComponentName(activity.getPackageName(), Activity.class.getName());
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(installer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType(APK);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(installer, filter);
        phone.tap("立即更新");
        assertTrue(Phone.toasts().contains(INIT_DONE));
        assertTrue(Phone.toasts().contains("开始下载"));
        assertEquals(1, received("/download/update.apk").size());
        File apk = new File(activity.getExternalCacheDir(), "update/update.apk");
        String content = new String(Files.readAllBytes(apk.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(content, content.startsWith("PK\u0003\u0004Stand-in update package, version 2,"));
        Intent open = phone.top().getIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(APK, open.getType());
        assertEquals(Uri.fromFile(apk), open.getData());
    }
}
