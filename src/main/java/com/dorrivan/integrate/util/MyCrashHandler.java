/*
 * Replaces the process-wide uncaught exception handler with one lazily created instance. On a
 * crash it logs the stack trace, shows a toast from a helper thread and waits five seconds. It
 * then gathers package and Build details into the shared infos map, writes those and the trace to
 * a file on external storage, and ends the process. init must run first: it stores the Context
 * used by the toast and the package lookup, and saves the previous default handler for delegation.
 */
package com.dorrivan.integrate.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
	public static final String TAG = "MyCrashHandler";
	private static MyCrashHandler mCrashHandler;

	/**
	 * Synchronized so that two threads calling at once cannot create two instances; the first call
	 * creates it and later calls return the same one.
	 */
	public static synchronized MyCrashHandler getInstance() {
		if (mCrashHandler == null)
			mCrashHandler = new MyCrashHandler();
		return mCrashHandler;
	}

	/**
	 * Handler that was installed before init, used only when handleException returns false.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;
	/**
	 * Filled by collectDeviceInfo and read by saveCrashInfoToFile; entries persist between calls
	 * and are overwritten by key on later collections.
	 */
	private Map<String, String> infos = new HashMap<String, String>();

	private MyCrashHandler() {
		
	}

	public void init(Context context) {
		this.mContext = context;
		// Saving the old handler before replacing it keeps the previous handler reachable for
		// delegation.
		this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		writeErrorLog(ex);
		// handleException returns false only for a null Throwable, so every real crash takes the
		// else branch and exits with status 0 instead of reaching the saved handler.
		if (!handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			System.exit(0);
		}
	}

	private boolean handleException(Throwable ex) {
		if (ex == null)
			return false;
		// A Toast needs a thread with a Looper; this thread prepares one and loops forever so the
		// toast can show while the crashing thread is blocked below.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				Toast.makeText(mContext, "程序出现异常,即将退出~", Toast.LENGTH_LONG).show();
				Looper.loop();
			}
		}.start();
		try {
			// Blocks the crashing thread for five seconds so the toast is visible before the file
			// is written and the process exits.
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		collectDeviceInfo(mContext);
		saveCrashInfoToFile(ex);
		return true;
	}

	private void collectDeviceInfo(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				infos.put("versionName", versionName);
				infos.put("versionCode", versionCode);
			}
		} catch (Throwable e) {
			Log.e(TAG, "an error occured when collect package info", e);
		}
		// Reads every declared Build field by reflection. get(null) works only for static fields,
		// and a null value's toString throws, so each failure is caught per field and skips just
		// that entry.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				infos.put(field.getName(), field.get(null).toString());
				Log.d(TAG, field.getName() + " : " + field.get(null));
			} catch (Throwable e) {
				Log.e(TAG, "an error occured when collect crash info", e);
			}
		}
	}

	private void saveCrashInfoToFile(Throwable ex) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : infos.entrySet()) {
			String key = entry.getKey();
			sb.append(key + "=" + entry.getValue() + "\n");
		}
		sb.append(getErrorInfo(ex));
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dybsdk_crashInfo.log";
				File crashFile = new File(path);
				if (!crashFile.exists())
					crashFile.createNewFile();
				// Opening without append overwrites the file, so it holds only the latest crash.
				FileOutputStream fos = new FileOutputStream(crashFile);
				fos.write(sb.toString().getBytes());
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private String getErrorInfo(Throwable t) {
		StringWriter w = new StringWriter();
		PrintWriter pw = new PrintWriter(w);
		// Prints the full trace, then walks the cause chain and prints each cause again as its own
		// trace.
		t.printStackTrace(pw);
		Throwable cause = t.getCause();
		while (cause != null) {
			cause.printStackTrace(pw);
			cause = cause.getCause();
		}
		pw.close();
		return w.toString();
	}
	
	protected void writeErrorLog(Throwable ex) 
    {  
		String errorStr = null;
        ByteArrayOutputStream baos = null;  
        PrintStream ps = null;  
        try 
        {  
            baos = new ByteArrayOutputStream();  
            ps = new PrintStream(baos);  
            ex.printStackTrace(ps);  
            byte[] data = baos.toByteArray();  
            // Bytes are decoded with the platform default charset; if printing fails, errorStr
            // stays null.
            errorStr = new String(data);  
        } 
        catch (Exception e1)
        {  
            e1.printStackTrace();  
        } 
        finally
        {  
            try 
            {  
	            if (ps != null)
	            	ps.close();  
	            if (baos != null)
	            	baos.close();  
            } 
            catch (Exception e2) 
            {  
                e2.printStackTrace();  
            }  
        }  
        
        Log.e("DYB_SDK", "App Crash Info ： ");
        Log.e("DYB_SDK", errorStr);
    } 
}
