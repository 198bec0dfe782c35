/*
 * Builds Universal Image Loader display options that show one placeholder while loading, for an
 * empty address and on failure, with caller-chosen caching.
 */
package com.cyvirel.app.common;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageloaderUtils {

	/**
	 * @param cacheInMemory 是否内存缓存
	 * @param cacheOnDisk   是否磁盘缓存
	 * @param defaultImg    加载中、空地址、失败时显示的图片
	 */
	public static DisplayImageOptions getOptions(boolean cacheInMemory, boolean cacheOnDisk, int defaultImg) {
		// RGB_565 uses two bytes per pixel and drops alpha.
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultImg).showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg).cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
