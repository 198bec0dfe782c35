/*
 * Converts bitmaps to PNG bytes and downloads a URL's body into memory, both returning plain byte
 * arrays.
 */
package com.cyvirel.app.common;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtil {

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 100 has no effect on the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		// Recycling comes after compress has written the pixels, and it leaves the bitmap unusable
		// for the caller.
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}

	/** 下载 url 的内容，失败时返回 null */
	public static byte[] getHtmlByteArray(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5 * 1000);
			// Any status other than 200 returns null, the same as any exception.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			conn.disconnect();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
