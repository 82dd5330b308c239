/*
 * Drives DownloadUtil.download against Robolectric's DownloadManager shadow. Each test sets a
 * request's status, sizes and title, then calls notifyChange on the downloads URI, so that
 * DownloadUtil's content observer queries again and updates its progress dialog. On success the
 * observer is unregistered, the download id and local file are saved in the "checkVerion"
 * preferences, and an install question appears. Its positive button starts a package VIEW intent
 * and finishes the activity. A saved finished download whose file still exists is offered again
 * without a new request, and a failure shows an error that back closes.
 */
package com.dorrivan.integrate.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.dorrivan.start.SdkTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** DownloadUtil: an update download through the system DownloadManager, then the install question. */
public class DownloadUtilTest extends SdkTestBase {
    /**
     * This is the URI the tests notify, and the URI whose observers are checked to be gone.
     */
    private static final Uri DOWNLOADS = Uri.parse("content://downloads/my_downloads");

    /** The download manager, keeping each cursor its queries hand out. */
    @Implements(DownloadManager.class)
    public static class CursorKeepingDownloadManager extends ShadowDownloadManager {
        static final List<Cursor> cursors = new ArrayList<>();

        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            Cursor cursor = super.query(query);
            cursors.add(cursor);
            return cursor;
        }
    }

    /**
     * Returns the id of the last row the query yields, or -1 when there are none.
     */
    private static long newestId(DownloadManager manager) {
        Cursor cursor = manager.query(new DownloadManager.Query());
        long id = -1;
        while (cursor.moveToNext()) {
            id = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID));
        }
        return id;
    }

    /** The local file name the download manager reports for a download. */
    private static String localFile(DownloadManager manager, long id) {
        // moveToFirst expects the id to exist in the manager.
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
    }

    @Test
    @Config(shadows = CursorKeepingDownloadManager.class)
    public void downloadShowsProgressThenAsksToInstall() throws Exception {
        Activity activity = phone.start(Activity.class);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        String url = "http://127.0.0.1:" + phone.port + "/download/update.apk";
        new DownloadUtil().download(activity, url, "game_update.apk");
        phone.settle();
        ShadowDownloadManager downloads = shadowOf(manager);
        // The download call enqueues exactly one request.
        assertEquals(1, downloads.getRequestCount());
        long id = newestId(manager);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        assertEquals(url, request.getUri().toString());
        // The destination ends with the file name passed to download.
        assertTrue(request.getDestination().getPath().endsWith("/game_update.apk"));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogText(), dialogText().contains("game_update.apk"));

        // The system's download list has a title for each download; Robolectric's needs one set.
        downloads.getRequest(id).setTitle("update.apk");
        // 1 MiB of 4 MiB should show as 1.00MB/4.00MB with progress 25 (1048576 × 100 / 4194304).
        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setTotalSize(4 * 1024 * 1024);
        request.setBytesSoFar(1024 * 1024);
        // Cleared just before the notify, so the cursors counted are only those this change
        // causes.
        CursorKeepingDownloadManager.cursors.clear();
        activity.getContentResolver().notifyChange(DOWNLOADS, null);
        phone.settle();
        assertTrue(dialogText(), dialogText().contains("update.apk\n    下载更新中(1.00MB/4.00MB)"));
        assertEquals(25, progress.getProgress());
        // This change led to exactly one query, and its cursor was closed.
        assertEquals(1, CursorKeepingDownloadManager.cursors.size());
        assertTrue(CursorKeepingDownloadManager.cursors.get(0).isClosed());

        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        request.setBytesSoFar(4 * 1024 * 1024);
        activity.getContentResolver().notifyChange(DOWNLOADS, null);
        phone.settle();
        // Success dismisses the progress dialog, asks to install, and unregisters the observer.
        assertFalse(progress.isShowing());
        assertEquals("更新已下载完毕，是否安装？\n    buttons: [退出] [安装]", dialogText());
        assertTrue(shadowOf(activity.getContentResolver()).getContentObservers(DOWNLOADS).isEmpty());
        SharedPreferences record = activity.getSharedPreferences("checkVerion", 0);
        // The saved id and file name match what the manager reports for the download.
        assertEquals(id, record.getLong("downloadId", 0));
        assertEquals(localFile(manager, id), record.getString("fileName", ""));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a file URI for the downloaded file, and the activity finishes.
        assertEquals(Uri.fromFile(new File(localFile(manager, id))), install.getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishedDownloadIsOfferedWhileItsFileExists() throws Exception {
        Activity activity = phone.start(Activity.class);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        String url = "http://127.0.0.1:" + phone.port + "/download/update.apk";
        // An earlier run downloaded the update and recorded it.
        long id = manager.enqueue(new DownloadManager.Request(Uri.parse(url)));
        // A successful download, saved in preferences with an empty file, plays the part of one
        // finished earlier; only the file's existence matters.
        shadowOf(shadowOf(manager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        File apk = new File(activity.getCacheDir(), "game_update.apk");
        new FileOutputStream(apk).close();
        activity.getSharedPreferences("checkVerion", 0).edit()
                .putLong("downloadId", id).putString("fileName", apk.getPath()).commit();

        new DownloadUtil().download(activity, url, "game_update.apk");
        phone.settle();
        assertEquals("更新已下载完毕，是否安装？\n    buttons: [退出] [安装]", dialogText());
        // The same URL shows the install question at once, so the count stays at the one seeded
        // request.
        assertEquals(1, shadowOf(manager).getRequestCount());

        // a later update at another address is downloaded, and so is the same one once its file is gone
        ShadowDialog.getLatestDialog().dismiss();
        // A different URL (the added ?v=2) is downloaded again, which makes the count 2.
        new DownloadUtil().download(activity, url + "?v=2", "game_update.apk");
        phone.settle();
        assertEquals(2, shadowOf(manager).getRequestCount());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // Once the saved file is deleted, the same URL is downloaded again, which makes the count
        // 3.
        assertTrue(apk.delete());
        new DownloadUtil().download(activity, url, "game_update.apk");
        phone.settle();
        assertEquals(3, shadowOf(manager).getRequestCount());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void failedDownloadShowsTheErrorAndLetsTheUserCloseIt() throws Exception {
        Activity activity = phone.start(Activity.class);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        new DownloadUtil().download(activity, "http://127.0.0.1:" + phone.port + "/download/update.apk", "game_update.apk");
        phone.settle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        DownloadManager.Request request = shadowOf(manager).getRequest(newestId(manager)).setTitle("update.apk");
        // No sizes are set before the failure, so the dialog shows 0.00MB/0.00MB beside the error.
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        activity.getContentResolver().notifyChange(DOWNLOADS, null);
        phone.settle();
        assertTrue(dialogText(), dialogText().contains("update.apk\n    出现错误(0.00MB/0.00MB)"));
        // A failure also unregisters the observer, and back closes the progress dialog.
        assertTrue(shadowOf(activity.getContentResolver()).getContentObservers(DOWNLOADS).isEmpty());
        phone.back();
        assertFalse(progress.isShowing());
    }
}
