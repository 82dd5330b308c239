/*
 * Started with a download URL, the service fetches the file on its worker thread and writes it
 * through FileUtils under the update folder. It then opens the package installer on the written
 * file. Failures are only logged, and the caller gets no result back.
 */
package com.dorrivan.integrate.update;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.dorrivan.integrate.util.LogUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the update into FileUtils' external cache folder, then opens the installer.
 */
public class UpdateApkIntentService extends IntentService {
    private static final String EXTRA_URL = "download_url";

    public UpdateApkIntentService() {
        super("UpdateApkIntentService");
    }

    /**
     * Callable from any activity; the URL travels as the download_url extra, which onHandleIntent
     * reads back.
     */
    public static void startService(Activity activity, String url) {
        Intent intent = new Intent(activity, UpdateApkIntentService.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra(EXTRA_URL);
        try {
            InputStream input = new URL(url).openStream();
            // The file is named after the URL's last path segment; a null path ends the work
            // without opening an installer.
            String path = new FileUtils().write2SDFromInput(Uri.parse(url).getLastPathSegment(), "update", input);
            input.close();
            if (path == null) {
                return;
            }
            LogUtil.i("update downloaded: " + path);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            // NEW_TASK is needed because the installer is started from a Service context, not from
            // an activity.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(install);
        } catch (Exception e) {
            LogUtil.e("update download failed: " + e.getMessage());
        }
    }
}
