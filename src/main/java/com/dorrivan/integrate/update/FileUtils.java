/*
 * Writes downloaded content into a subdirectory of the app's external cache directory. The root is
 * computed once per instance from SDKDYB's context. write2SDFromInput creates the directory and an
 * empty file, copies the stream in 4 KB chunks, and returns the file path, or null on any error.
 */
package com.dorrivan.integrate.update;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	/**
	 * Ends with a separator, and the dir names passed to the methods are joined directly after it.
	 */
	private String SDCardRoot;

	public FileUtils() {
		// 外部缓存目录
		SDCardRoot = SDKDYB.getInstance().getContext().getExternalCacheDir() + File.separator;
		LogUtil.d("sdcardRoot=" + SDCardRoot);
	}

	/**
	 * 在SD卡上创建文件
	 *
	 * @throws IOException
	 */
	public String createFileInSDCard(String fileName, String dir)
			throws IOException {
		String filepath = SDCardRoot + dir + File.separator + fileName;

		File file = new File(filepath);
		// On an existing file createNewFile returns false, and that result is ignored; the
		// FileOutputStream later truncates the file anyway.
		file.createNewFile();

		return filepath;
	}

	/**
	 * 在SD卡上创建目录
	 *
	 * @param dir
	 */
	public File createSDDir(String dir) throws IOException {
		File dirFile = new File(SDCardRoot + dir);
		// mkdir creates only the last level of the path and its result is ignored, so the parent
		// directories must already exist.
		dirFile.mkdir();
		return dirFile;
	}

	/**
	 * 判断SD卡上的文件是否存在
	 */
	public boolean isFileExist(String fileName, String path) {
		File file = new File(SDCardRoot + path + File.separator + fileName);
		return file.exists();
	}

	/**
	 *
	 * 根据输入流将数据写入本地
	 *
	 * 1.生成文件 2.将输入流写入
	 *
	 * 出错时返回 null
	 */
	public String write2SDFromInput(String filename, String path, InputStream input) {
		String filepath = "";
		File file = null;
		OutputStream output = null;
		try {
			createSDDir(path);
			filepath = createFileInSDCard(filename, path);
			LogUtil.d("filepath=" + filepath);

			file = new File(filepath);
			output = new FileOutputStream(file);
			byte buffer[] = new byte[4 * 1024];
			int bytesRead;
			// read returns -1 at end of stream, and only the bytesRead bytes of each chunk are
			// written.
			while ((bytesRead = input.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
			output.flush();
		} catch (Exception e) {
			LogUtil.e("写数据异常：" + e);
			filepath = null;

		} finally {
			try {
				// Only the output stream is closed here; the input stream stays with the caller.
				output.close();
			} catch (Exception e) {
				System.out.println(e);
			}
		}
		return filepath;
	}

}
