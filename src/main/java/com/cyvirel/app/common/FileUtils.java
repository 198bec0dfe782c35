/*
 * Gives three file helpers: a cache directory path for data files, a byte writer that reports
 * success as a boolean, and a converter from a gallery Uri to a file path.
 */
package com.cyvirel.app.common;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.talrono.app.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/** 数据缓存目录（应用缓存目录下的 data/） */
	public static String getCachePath() {
		File dir = new File(AppContext.getApplication().getCacheDir(), "data");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The trailing slash lets callers append a file name directly.
		return dir.getPath() + "/";
	}

	public static boolean writeFile(byte[] data, String path, boolean append) {
		FileOutputStream out = null;
		try {
			// append false truncates an existing file; any IOException, including a missing parent
			// directory, makes the method return false after the stream is closed.
			out = new FileOutputStream(path, append);
			out.write(data);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 图库返回的 Uri 转为文件路径 */
	public static String getPicPathFromUri(Uri uri, Activity activity) {
		// A file Uri already holds the path, so the MediaStore query is skipped.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		// Falls back to the Uri's own path when the query gives no cursor, no row or a null column
		// value.
		return path != null ? path : uri.getPath();
	}
}
