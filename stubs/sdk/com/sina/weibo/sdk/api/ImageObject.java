/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), used because that SDK is not served by a
 * package registry. Only the members the app uses are here.
 */
package com.sina.weibo.sdk.api;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;

/** 分享的图片, 以 JPEG 字节保存 */
public class ImageObject {

	public byte[] imageData;

	public void setImageObject(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
		imageData = out.toByteArray();
	}
}
