/*
 * Downloads a file through the system DownloadManager, shows its progress in a ProgressDialog, and
 * then asks the user whether to install it as an Android package. download() must be called first:
 * it sets the activity and download manager, then either reuses a finished download recorded in
 * the "checkVerion" preferences or calls startDownload. startDownload queues a Wi-Fi-only request
 * and registers a ContentObserver on the downloads provider. Each change notice runs
 * queryDownloadStatus, which reads the row for lastDownloadId and posts its status to the
 * main-thread handler. The handler updates the dialog, stops observing on success or failure, and
 * on success saves the id and file path for later calls.
 */
package com.dorrivan.integrate.network;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

@SuppressLint("NewApi")
public class DownloadUtil {
	private static String TAG = DownloadUtil.class.getName();
    /**
     * Set by download(); it has to be an Activity because runOnUiThread and finish are called on
     * it.
     */
    Activity context;
    
    private DownloadManager downloadManager = null;
    private DownloadChangeObserver downloadObserver;
 
    /**
     * Built on the UI thread in startDownload and used by the handler for each status message.
     */
    ProgressDialog dialog;
    /**
     * Id returned by enqueue; every status query filters on it, and it is saved to preferences
     * once the download succeeds.
     */
    private long lastDownloadId;
	
    /**
     * Bound to the main looper so dialog and Toast calls happen on the UI thread even though the
     * observer is built without a handler of its own.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
    		Bundle bundle = msg.getData();
    		// These keys match the ones written in queryDownloadStatus.
    		long bytesDL = bundle.getLong("bytesDL");
    		long fileSize = bundle.getLong("fileSize");
    		String title = bundle.getString("title");
    		String fileName = bundle.getString("fileName");
    		int reason = bundle.getInt("reason");
    		StringBuilder sb = new StringBuilder();
    		// Sizes are shown in MB with two decimals, e.g. 2621440 of 5242880 bytes gives
    		// "(2.50MB/5.00MB)".
    		sb.append("(")
    			.append(
    					String.format("%.2f",
    							((double) bytesDL / (1024 * 1024))))
    			.append("MB/")
    			.append(
    					String.format("%.2f",
    							((double) (fileSize) / (1024 * 1024))))
    			.append("MB)");
            // msg.what holds the DownloadManager status column value.
            switch (msg.what) {
			case DownloadManager.STATUS_FAILED:
				dialog.setMessage(title + "\n出现错误"+sb);
				dialog.setCancelable(true);
				// A failed download stops being observed and its record is removed; the dialog
				// becomes cancelable so the user can close it.
				context.getContentResolver().unregisterContentObserver(downloadObserver);
				downloadManager.remove(lastDownloadId);
				switch (reason) {
				case DownloadManager.ERROR_CANNOT_RESUME:
					Toast.makeText(context, "ERROR_CANNOT_RESUME", Toast.LENGTH_LONG).show();
					break;
				case DownloadManager.ERROR_DEVICE_NOT_FOUND:
					Toast.makeText(context, "ERROR_DEVICE_NOT_FOUND", Toast.LENGTH_LONG).show();
					break;
				case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
					Toast.makeText(context, "ERROR_FILE_ALREADY_EXISTS", Toast.LENGTH_LONG).show();
					break;
				case DownloadManager.ERROR_HTTP_DATA_ERROR:
					Toast.makeText(context, "ERROR_HTTP_DATA_ERROR", Toast.LENGTH_LONG).show();
					break;
				case DownloadManager.ERROR_INSUFFICIENT_SPACE:
					Toast.makeText(context, "SD卡空间不足", Toast.LENGTH_LONG).show();
					break;
				case DownloadManager.ERROR_FILE_ERROR:
					Toast.makeText(context, "文件错误", Toast.LENGTH_LONG).show();
					break;
				case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
					Toast.makeText(context, "ERROR_TOO_MANY_REDIRECTS", Toast.LENGTH_LONG).show();
					break;
				case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
					Toast.makeText(context, "ERROR_UNHANDLED_HTTP_CODE", Toast.LENGTH_LONG).show();
					break;
				case DownloadManager.ERROR_UNKNOWN:
					Toast.makeText(context, "未知错误", Toast.LENGTH_LONG).show();
					break;
				}
				break;
			// Every paused state is reported as waiting for the network, whatever the pause
			// reason.
			case DownloadManager.STATUS_PAUSED:
				dialog.setMessage(title + "\n等待网络"+sb);
				Toast.makeText(context, "等待网络", Toast.LENGTH_LONG).show();
				break;
			case DownloadManager.STATUS_PENDING:
				dialog.setMessage(title + "\n准备下载"+sb);
				Toast.makeText(context, "准备下载", Toast.LENGTH_LONG).show();
				break;
			case DownloadManager.STATUS_RUNNING:
				dialog.setMessage(title + "\n下载更新中"+sb);
				// Percent against setMax(100); bytesDL is multiplied before dividing to keep
				// integer precision, e.g. 2621440*100/5242880 = 50, and a size of zero or less
				// shows 0.
				dialog.setProgress(fileSize > 0 ? (int) ((bytesDL * 100) / fileSize) : 0);
				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				dialog.cancel();
				dialog.dismiss();
				context.getContentResolver().unregisterContentObserver(downloadObserver);
				// fileName here is the local file path read from the download row, which
				// downloadFinish opens as a File.
				downloadFinish(fileName);
				// Saving the id and path lets a later download() call skip downloading again when
				// the same URL has already finished.
				SharedPreferences preferences = context.getSharedPreferences(
						"checkVerion", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putLong("downloadId", lastDownloadId);
				editor.putString("fileName", fileName);
				editor.commit();
				break;
			}
            super.handleMessage(msg);
        }
    };
	
    /**
     * 查询并发送更新信息
     */
    private void queryDownloadStatus() {
    	// Only the row for lastDownloadId is read; if there is no row, no message is sent.
    	DownloadManager.Query query = new DownloadManager.Query();
    	query.setFilterById(lastDownloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null && cursor.moveToFirst()) {
        	int status = cursor.getInt(cursor
                    .getColumnIndex(DownloadManager.COLUMN_STATUS));
            int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
            String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
            String filename = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
            long total_size = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            long bytes_so_far = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));

            Message msg = new Message();
            msg.what = status;
            Bundle data = new Bundle();
            data.putLong("bytesDL", bytes_so_far);
            data.putLong("fileSize", total_size);
            data.putString("title", title);
            data.putString("fileName", filename);
            data.putInt("reason", reason);
            msg.setData(data);
            // Hands the values to the main-thread handler, since this method runs from the
            // observer callback.
            handler.sendMessage(msg);
        }
        if (cursor != null) {
            cursor.close();
        }
    }
    
    /**
     * 开始下载并显示进度框
     */
    private void startDownload(final Activity context,String downloadUrl,final String fileName) {
    	// DownloadManager needs API level 9, which is above FROYO; older devices only get a toast.
    	if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
    		//开启一个进度框
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dialog = new ProgressDialog(context);
					dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					dialog.setCancelable(false);
					dialog.setIndeterminate(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setMessage(fileName);
			    	dialog.setMax(100);
			    	dialog.show();
				}
			});
	    	DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
	    	// Saves into the public Downloads directory under the given file name.
	    	request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
	    	// 设置允许使用的网络类型，这里只允许wifi
	    	request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);  
	    	// 不在下载管理界面中显示
	    	request.setVisibleInDownloadsUi(false);  
	    	lastDownloadId = downloadManager.enqueue(request);
	    	// With a null handler, onChange is not tied to the main thread, which is why status
	    	// goes through handler.
	    	downloadObserver = new DownloadChangeObserver(null);
	    	// Descendant changes are included, so an update to any of this app's download rows
	    	// triggers a query, which then filters by lastDownloadId.
	    	context.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, downloadObserver);
		}else {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "download error:android version code too low", Toast.LENGTH_LONG).show();
				}
			});
		}
		
    }
    /**
     * 下载
     * 
     * @param activity
     *            上下文
     * @param apkurl
     *            apk下载地址
     * @param filename
     *            保存文件名
     */
    public void download(Activity activity,String apkurl,String filename) {
    	context= activity;
    	SharedPreferences preferences = activity.getSharedPreferences(
				"checkVerion", Context.MODE_PRIVATE);
		// Id and path left by the last successful download, if there was one.
		long downloadId = preferences.getLong("downloadId", 0);
		String savedFileName = preferences.getString("fileName", "");
		
		// Must be set before startDownload, which enqueues on it.
		downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		Cursor c = downloadManager.query(query);
		if (c != null && c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			// A saved download is reused only if it succeeded, its file is still on disk, and its
			// source URI equals the requested URL; otherwise a new download starts.
			if (status == DownloadManager.STATUS_SUCCESSFUL && new File(savedFileName).exists()
					&& apkurl.equals(c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)))) {
				downloadFinish(savedFileName);
			}else{
				startDownload(activity,apkurl,filename);
			}
		}else{
			startDownload(activity,apkurl,filename);
		}
		// The cursor is closed whichever branch ran above.
		if (c != null) {
			c.close();
		}
		
    }

    /**
     * Shows a non-cancelable install prompt on the UI thread; both buttons finish the activity,
     * and "安装" first opens the file with the Android package MIME type.
     */
    protected void downloadFinish(final String fileName) {
    	context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context).setMessage("更新已下载完毕，是否安装？")
				.setCancelable(false).setPositiveButton("安装",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										Intent.ACTION_VIEW);
								intent.setDataAndType(Uri
										.fromFile(new File(
												fileName)),
												"application/vnd.android.package-archive");
								context.startActivity(intent);
								context.finish();
							}
						})
						.setNegativeButton("退出",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										context.finish();
									}
								}).show();	
			}
		});
    }
    
    
    /**
     * Each change in the observed downloads URI reruns queryDownloadStatus, so many rapid changes
     * produce many status messages.
     */
    class DownloadChangeObserver extends ContentObserver {

        /**
         * Creates a content observer.
         *
         * @param handler The handler to run {@link #onChange} on, or null if none.
         */
        public DownloadChangeObserver(Handler handler) {
            super(handler);
        }
        @Override
        public void onChange(boolean selfChange) {
        	queryDownloadStatus();
        }

    }
    
}
