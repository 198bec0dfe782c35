/*
 * Static helpers shared by the screens. They map status codes to localized resource strings, and
 * they read the stored "user_id" and "housing_id" through PreferencesUtils to decide login state,
 * the water page, service support and the phone text. They also turn link strings and type codes
 * into Intents that start detail activities, and they load, rotate and save bitmaps and find
 * storage directories. The class has no fields, so those stored preferences are the only state
 * several methods depend on. Each navigation helper calls startActivity on the Activity it is
 * given.
 */
package com.cyvirel.app.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.Log;

import com.talrono.app.R;
import com.talrono.app.ui.CommunityAdvice_detailActivity;
import com.talrono.app.ui.CommunityHoursewifery_addActivity;
import com.talrono.app.ui.CommunityNoticeDetailActivity;
import com.talrono.app.ui.CommunityPay_orderActivity;
import com.talrono.app.ui.CommunityRepair_detailActivity;
import com.talrono.app.ui.GoodsDetailActivity;
import com.talrono.app.ui.OrderDetailsActivity;
import com.talrono.app.ui.SpecialTopicActivity;
import com.talrono.app.ui.UserCouponActivity;
import com.talrono.app.ui.UserPointsActivity;
import com.talrono.app.ui.WebViewActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Every member is static, so callers use the class without an instance.
 */
public class AppUtils {
	/**
	 * 根据订单状态，返回对应的名称
	 * 
	 * @param stuts
	 *            订单状态 0-5，其余为未知状态
	 * @return
	 */
	public static String getStutsName(Context context, int stuts) {

		String returnName = "";
		// Each case assigns a string, so the initial empty value is never returned. Any code
		// outside 0 to 5, negatives included, falls to the default; for example 7 gives the
		// order_stuts_x text.
		switch (stuts) {
		case 0:
			returnName = context.getString(R.string.order_stuts_0);
			break;
		case 1:
			returnName = context.getString(R.string.order_stuts_1);
			break;
		case 2:
			returnName = context.getString(R.string.order_stuts_2);
			break;
		case 3:
			returnName = context.getString(R.string.order_stuts_3);
			break;
		case 4:
			returnName = context.getString(R.string.order_stuts_4);
			break;
		case 5:
			returnName = context.getString(R.string.order_stuts_5);
			break;

		default:
			returnName = context.getString(R.string.order_stuts_x);
			break;
		}
		return returnName;

	}

	/**
	 * 根据意见状态，返回对应的名称
	 * 
	 * @param is_stuts
	 *            0暂未处理，1在处理，其余为已处理
	 * @return
	 */
	public static String getStutsName(Context context, String is_stuts) {

		// This String overload is chosen over the int one by argument type alone, and it maps a
		// different status family.
		String returnName = "";
		// Null gives an empty string without touching context. Any value other than "0" or "1",
		// even "" or "abc", reads as done.
		if (is_stuts == null) {
			returnName = "";
		} else if (is_stuts.equals("0")) {
			returnName = context.getString(R.string.community_advice_wait);
		} else if (is_stuts.equals("1")) {
			returnName = context.getString(R.string.community_advice_doing);
		} else {
			returnName = context.getString(R.string.community_advice_done);
		}
		return returnName;

	}
	
	/**
	 * 根据id，返回意见类型
	 * 
	 * @return
	 */
	public static String getAdviceTypeName(Context context, String is_stuts) {

		String returnName = "";
		// Only "0" selects the first type text; every other non-null id, such as "1" or "5",
		// selects the second.
		if (is_stuts == null) {
			returnName = "";
		} else if (is_stuts.equals("0")) {
			returnName = context.getString(R.string.community_advice_add_type1_txt);
		} else {
			returnName = context.getString(R.string.community_advice_add_type2_txt);
		}
		return returnName;

	}

	/**
	 * 根据管家服务状态，返回对应的名称
	 * 
	 * @param is_stuts
	 *            0等待，其余为已完成
	 * @return
	 */
	public static String getHouseStutsName(Context context, String is_stuts) {

		String returnName = "";
		// Only "0" means waiting; every other non-null value counts as finished.
		if (is_stuts == null) {
			returnName = "";
		} else if (is_stuts.equals("0")) {
			returnName = context.getString(R.string.community_housewifery_wait);
		} else {
			returnName = context
					.getString(R.string.community_housewifery_finish);
		}
		return returnName;

	}

	/**
	 * 根据维修服务状态，返回对应的名称
	 * 
	 * @param is_stuts
	 *            0未处理，1处理中，其余为已完成
	 * @return
	 */
	public static String getStutsName_repair(Context context, String is_stuts) {

		String returnName = "";
		// Uses the same three-way split as the advice status, "0", "1" and everything else, but
		// with repair strings.
		if (is_stuts == null) {
			returnName = "";
		} else if (is_stuts.equals("0")) {
			returnName = context.getString(R.string.community_repair_wait);
		} else if (is_stuts.equals("1")) {
			returnName = context.getString(R.string.community_repair_doing);
		} else {
			returnName = context.getString(R.string.community_repair_done);
		}
		return returnName;

	}

	/**
	 * 根据缴费服务状态，返回对应的名称
	 * 
	 * @param is_stuts
	 *            2已缴费，其余为未缴费
	 * @return
	 */
	public static String getPayStutsName(Context context, String is_stuts) {

		String returnName = "";
		if (is_stuts == null) {
			returnName = "";
		} else if (!is_stuts.equals("2")) {
			returnName = context.getString(R.string.community_pay_nopay);
		} else {
			returnName = context.getString(R.string.community_pay_paied);
		}
		return returnName;

	}

	/**
	 * 根据缴费服务title，返回对应的名称
	 * 
	 * @param code
	 * @return
	 */
	public static String getPayTitleName(Context context, String code) {

		String returnName = "";
		// "0" and "1" pick their own titles; any other non-null code gets the third.
		if (code == null) {
			returnName = "";
		} else if (code.equals("0")) {
			returnName = context.getString(R.string.community_pay_title1);
		} else if (code.equals("1")) {
			returnName = context.getString(R.string.community_pay_title2);
		} else {
			returnName = context.getString(R.string.community_pay_title3);
		}
		return returnName;

	}

	/**
	 * 根据缴费服务title，返回对应的名称
	 * 
	 * @param code
	 * @return
	 */
	public static String getPayAddressName(Context context, String code) {

		String returnName = "";
		// Splits on the same codes as getPayTitleName, so one code yields matching title and
		// address strings.
		if (code == null) {
			returnName = "";
		} else if (code.equals("0")) {
			returnName = context.getString(R.string.community_pay_title11);
		} else if (code.equals("1")) {
			returnName = context.getString(R.string.community_pay_title22);
		} else {
			returnName = context.getString(R.string.community_pay_title33);
		}
		return returnName;

	}

	/**
	 * 根据缴费服务月份，返回对应的名称
	 * 
	 * @param code
	 *            月份数
	 * @return
	 */
	public static String getPayMonthName(Context context, String code) {

		String returnName = "";
		if (code == null) {
			returnName = "";
		} else if (code.equals("6")) {
			returnName = context.getString(R.string.community_pay_month6);
		} else if (code.equals("12")) {
			returnName = context.getString(R.string.community_pay_month12);
		} else {
			// For other counts the raw code is placed before the generic month suffix; for example
			// "3" gives "3" followed by the community_pay_month text. The code is not checked to
			// be numeric.
			returnName = code + context.getString(R.string.community_pay_month);
		}
		return returnName;

	}

	/**
	 * 用户是否是登录状态
	 */
	public static boolean isLogin() {
		// Login is judged only by a non-empty stored "user_id"; no token or expiry is consulted
		// here.
		if (!PreferencesUtils.getString("user_id").equals("")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 根据link字符串 进行页面跳转
	 * 
	 * @param str
	 * @param context
	 * @param title
	 */
	public static void intentJumpForString(String str, Activity context,
			String title) {
		// A null link returns without navigating. A null title becomes "" so the web view always
		// receives a string extra.
		if (str == null)
			return;
		if (title == null) {
			title = "";
		}
		Log.v("o2o", "str = " + str);

		String flag = "action/";
		// The text after the first "action/" is split on "/". For ".../action/goods/x/42", info is
		// {"goods","x","42"}, so the kind comes from info[0] and the id from info[2]. If "action/"
		// is absent, indexOf gives -1 and the cut starts at index 6 of the whole string.
		String[] info = str.substring(str.indexOf(flag) + flag.length(),
				str.length()).split("/");
		Bundle b = new Bundle();
		Intent intent = new Intent();
		// Kinds other than goods, notice, event and url start no activity.
		if (info[0].equals("goods")) {
			Log.v("o2o", "商品");
			b.putString("goods_id", info[2]);
			intent.setClass(context, GoodsDetailActivity.class);
			intent.putExtras(b);
			context.startActivity(intent);
		} else if (info[0].equals("notice")) {
			Log.v("o2o", "公告");
			b.putString("id", info[2]);
			intent.setClass(context, CommunityNoticeDetailActivity.class);
			intent.putExtras(b);
			context.startActivity(intent);
		} else if (info[0].equals("event")) {
			Log.v("o2o", "活动");
			b.putString("topic_id", info[2]);
			// The event page always gets this fixed title; the title argument is used only for url
			// links.
			b.putString("topic_title", "精彩特惠");
			intent.setClass(context, SpecialTopicActivity.class);
			intent.putExtras(b);
			context.startActivity(intent);
		} else if (info[0].equals("url")) {
			Log.v("o2o", "url");
			String tmp_str = str.substring(
					str.indexOf("link/") + "link/".length(), str.length());
			b.putString("url", tmp_str);
			b.putString("title", title);
			intent.setClass(context, WebViewActivity.class);
			intent.putExtras(b);
			context.startActivity(intent);
		}
	}

	/**
	 * 用水表单
	 * 
	 * @param context
	 */
	public static void intentJumpForHouse(Activity context) {
		String tmp_str = "";
		// The same preference is read up to three times. Community "9" and "11" have their own
		// asset pages, while "10" and every other or missing id share the 10_12 page.
		if (PreferencesUtils.getString("housing_id", "COMMUNITY")
				.equals("9")) {
			tmp_str = "file:///android_asset/water/09.html";
		} else if (PreferencesUtils.getString("housing_id",
				"COMMUNITY").equals("10")) {
			tmp_str = "file:///android_asset/water/10_12.html";

		} else if (PreferencesUtils.getString("housing_id",
				"COMMUNITY").equals("11")) {
			tmp_str = "file:///android_asset/water/11.html";

		} else {
			tmp_str = "file:///android_asset/water/10_12.html";
		}

		Bundle b = new Bundle();
		Intent intent = new Intent();
		b.putString("url", tmp_str);
		b.putString("title", context.getString(R.string.community_water));
		intent.setClass(context, WebViewActivity.class);
		intent.putExtras(b);
		context.startActivity(intent);

	}

	/**
	 * 入住期间家政服务
	 * 
	 * @param context
	 */
	public static void intentJumpWithString(Activity context, String typeName,
			int icon) {

		// Sends the type name and the icon resource id under "type" and "icon" to the add screen.
		Bundle b = new Bundle();
		Intent intent = new Intent();
		b.putString("type", typeName);
		b.putInt("icon", icon);
		intent.setClass(context, CommunityHoursewifery_addActivity.class);
		intent.putExtras(b);
		context.startActivity(intent);

	}

	/**
	 * 是否有服务支持
	 * 
	 * @return
	 */
	public static boolean is_have_service(Activity context) {

		// The initial true is always overwritten: only community "11" reports service support.
		boolean flag = true;
		if (PreferencesUtils.getString("housing_id", "COMMUNITY")
				.equals("11")) {
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * APP跳转
	 * 
	 * @param context
	 * @param type
	 * @param ID
	 */
	public static void intentJumpForType(Activity context, int type, String ID) {

		Bundle b = new Bundle();
		Intent intent = new Intent();
		// Types 1 to 7 each open one screen; any other type starts nothing. The extra key differs
		// by target ("ID", "id" or "order_id"). The ID argument is unused for types 6 and 7.
		switch (type) {
		case 1:
			intent.setClass(context, CommunityRepair_detailActivity.class);
			b.putString("ID", ID);
			intent.putExtras(b);
			context.startActivity(intent);
			break;
		case 2:
			intent.setClass(context, CommunityNoticeDetailActivity.class);
			b.putString("id", ID);
			intent.putExtras(b);
			context.startActivity(intent);
			break;
		case 3:
			intent.setClass(context, CommunityPay_orderActivity.class);
			b.putString("ID", ID);
			intent.putExtras(b);
			context.startActivity(intent);
			break;
		case 4:
			intent.setClass(context, OrderDetailsActivity.class);
			b.putString("order_id", ID);
			intent.putExtras(b);
			context.startActivity(intent);
			break;
		case 5:
			intent.setClass(context, CommunityAdvice_detailActivity.class);
			b.putString("ID", ID);
			intent.putExtras(b);
			context.startActivity(intent);
			break;
		case 6:
			intent.setClass(context, UserPointsActivity.class);
			context.startActivity(intent);
			break;
		case 7:
			intent.setClass(context, UserCouponActivity.class);
			// Type 7 passes a fixed "from" value of 2 instead of the ID.
			b.putInt("from", 2);
			intent.putExtras(b);
			context.startActivity(intent);
			break;
		}
	}

	public static int get_SDK_Version() {
		// This is the API level of the device the app runs on, not the level the app was built
		// against.
		return Build.VERSION.SDK_INT;
	}

	/**
	 * TYPE_ALARMS ---- 手机中的提醒铃声文件存储目录
	 * TYPE_DCIM ---- 相机拍摄照片和视频的存储目录
	 * TYPE_DOWNLOADS ---- 公用的下载目录
	 * TYPE_MOVIES ---- 手机中的视频文件存储目录
	 * TYPE_MUSIC ----手机中的音乐文件存储目录
	 * TYPE_NOTIFICATIONS ---- 手机中的通知铃声文件存储目录
	 * TYPE_PICTURES ---- 公用的照片目录
	 * TYPE_PODCASTS ---- 手机中的Podcasts文件夹目录
	 * TYPE_RINGTONES ---- 手机中的来电铃声文件存储目录
	 * */
	public static File getPublicDirectoryForType(int type) {
		// Types 1 to 9 follow the order of the Javadoc list. Any other type returns null, so null
		// means either an unknown type or a failure.
		File file = null;
		try {
			switch (type) {
			case 1:
				// 手机中的提醒铃声文件存储目录
				file = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS);
				break;
			case 2:
				// 相机拍摄照片和视频的存储目录
				file = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				break;
			case 3:
				// 公用的下载目录
				file = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				break;
			case 4:
				// 手机中的视频文件存储目录
				file = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
				break;
			case 5:
				// 手机中的音乐文件存储目录
				file = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
				break;
			case 6:
				// 手机中的通知铃声文件存储目录
				file = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS);
				break;
			case 7:
				// 公用的照片目录
				file = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				break;
			case 8:
				// 手机中的Podcasts文件夹目录
				file = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS);
				break;
			case 9:
				// 手机中的来电铃声文件存储目录
				file = Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
				break;
			}
		} catch (Exception e) {
			// Exceptions from Environment are printed and swallowed, leaving file null.
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * getDataDirectory()---获取 Android 数据目录
	 * getDownloadCacheDirectory()---获取 Android 下载/缓存内容目录
	 * getExternalStorageDirectory()---获取外部存储目录即 SDCard
	 * getRootDirectory()---获取 Android 的根目录
	 * */
	public static File getDirectoryForType(int type) {
		// Types 1 to 4 follow the Javadoc order; any other type, or an exception, returns null.
		File file = null;
		try {
			switch (type) {
			case 1:
				// 获取 Android 数据目录
				file = Environment.getDataDirectory();
				break;
			case 2:
				// 获取 Android 下载/缓存内容目录
				file = Environment.getDownloadCacheDirectory();
				break;
			case 3:
				// 获取外部存储目录即 SD Card
				file = Environment.getExternalStorageDirectory();
				break;
			case 4:
				// 获取 Android 的根目录
				file = Environment.getRootDirectory();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	public static String getExternalStorageStateTxt() {
		// 获取SDCard状态
		String SDState = Environment.getExternalStorageState();

		// Each known storage state maps to a fixed description.
		if (SDState.equals(Environment.MEDIA_BAD_REMOVAL)) {
			return "在没有挂载前存储媒体已经被移除";
		} else if (SDState.equals(Environment.MEDIA_CHECKING)) {
			return "正在检查存储媒体";
		} else if (SDState.equals(Environment.MEDIA_MOUNTED)) {
			return "存储媒体已经挂载，并且挂载点可读/写";
		} else if (SDState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			return "存储媒体已经挂载，挂载点只读";
		} else if (SDState.equals(Environment.MEDIA_NOFS)) {
			return "存储媒体是空白或是不支持的文件系统";
		} else if (SDState.equals(Environment.MEDIA_REMOVED)) {
			return "存储媒体被移除";
		} else if (SDState.equals(Environment.MEDIA_SHARED)) {
			return "存储媒体正在通过USB共享";
		} else if (SDState.equals(Environment.MEDIA_UNMOUNTABLE)) {
			return "存储媒体无法挂载";
		} else if (SDState.equals(Environment.MEDIA_UNMOUNTED)) {
			return "存储媒体没有挂载";
		}
		// A state string matching none of the listed constants returns null, not an empty string.
		return null;
	}

	/**
	 * 旋转图片
	 * 
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// postRotate turns by angle degrees, and createBitmap with filtering builds a new bitmap
		// sized to the rotated bounds. For example, 90 on a 400x300 image gives 300x400. A
		// readPictureDegree result fits this angle argument directly.
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * 旋转图片
	 * 
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap,
			File saveAsFile) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		// The save result is ignored, so the rotated bitmap is returned whether or not the file
		// was written.
		AppUtils.saveImage(saveAsFile, resizedBitmap);
		return resizedBitmap;
	}

	/**
	 * 保存图片 true:成功，false:失败
	 * 
	 * @param bitmap
	 * @return boolean
	 */
	public static boolean saveImage(File saveAsFile, Bitmap bitmap) {
		boolean isSave = false;
		// The outer catch drops any other Throwable, such as one from a null file or bitmap, and
		// the method then returns false.
		try {
			try {
				// createNewFile returns false for an existing file, but the stream below still
				// opens it and overwrites its contents.
				saveAsFile.createNewFile();
				FileOutputStream fOut = new FileOutputStream(saveAsFile);
				// PNG is lossless, so the quality value 0 is ignored. isSave is true only when
				// compress reports success.
				isSave = bitmap.compress(Bitmap.CompressFormat.PNG, 0, fOut);
				fOut.flush();
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
		}

		return isSave;
	}

	/**
	 * 把bitmap转换为一个uri，并保存为file
	 * 
	 * @param bitmap
	 * @param saveAsFile
	 * @return
	 */
	public static Uri getUriForBitmap(Bitmap bitmap, File saveAsFile) {
		Uri newPicUri = null;

		try {
			saveAsFile.createNewFile();
			FileOutputStream fOut = new FileOutputStream(saveAsFile);
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, fOut);
			fOut.flush();
			fOut.close();
			// The Uri is set only after the write and close complete, so any IOException leaves it
			// null. The compress result itself does not affect it.
			newPicUri = Uri.fromFile(saveAsFile);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return newPicUri;
	}

	/**
	 * 读取照片个图片的旋转角度
	 * 
	 * @param path
	 * @return
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the 90, 180 and 270 rotation tags map to degrees. Normal, missing, flipped or
			// transposed orientations, and an unreadable file, all give 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 通过uri获取到图片的真实地址
	 * 
	 * @param mContext
	 * @param contentUri
	 * @return
	 */
	public static String getPathFromUri(Context mContext, Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(mContext, contentUri, proj,
				null, null, null);
		// loadInBackground runs the query synchronously on the calling thread. The path is then
		// read from the DATA column of the first row.
		Cursor cursor = loader.loadInBackground();
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * 根据图片真实地址获取 bitmap
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			// The whole file is decoded at full size. A missing file gives null, and decodeStream
			// also returns null for content it cannot decode.
			bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 根据uri获取bitmap
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap getBitmapFromUri(Context context, Uri uri) {
		Bitmap bitmap = null;
		try {
			// Any exception, such as an unresolvable Uri or a denied permission, is printed and
			// leaves the result null.
			bitmap = MediaStore.Images.Media.getBitmap(
					context.getContentResolver(), uri);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	// 检测内核是否有SD卡
	public static boolean is_SD_Enable() {
		// 判断SD卡是否存在
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		// Only MEDIA_MOUNTED counts as enabled; storage mounted read-only returns false.
		if (sdCardExist) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取版本号
	 * */
	public static int get_VersionCode(Context context) {

		PackageManager manager = context.getPackageManager();
		PackageInfo info = null;
		try {
			// Flags 0 requests only basic package info, which is enough for the version code.
			info = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return info.versionCode;
	}
	
	

	/**
	 * 获取客服电话
	 * */
	public static String getPhone() {

		String back = null;
		String housingId = PreferencesUtils.getString("housing_id", "COMMUNITY");
		Log.v("o2o", "housing_id = " + housingId);
		// No community stored gives null, as an unknown one does.
		if (StringUtil.isEmpty(housingId)) {
			return back;
		}
		// housing_id is parsed as an int. Ids 10 and 12 share one number pair while 9 and 11 each
		// have their own, and any other id leaves back null.
		switch (Integer.parseInt(housingId)) {
		case 10://10、12
		case 12:
			back = "55502001、55502002";
			break;
		case 9:
			back = "55501001、55501002";
			break;
		case 11:
			back = "55503001-0000";
			break;
		}

		return back;
	}
	
	 /**
     * 把日期字符串（yyyy-MM-dd）转成时间戳（单位ms），null或格式不符时返回0
     * */
    @SuppressLint("SimpleDateFormat")
	public static long dateToDtime(String dataDate){
        
    	if(dataDate ==null)
    		return 0;
    	// A new SimpleDateFormat is made per call because the class keeps parse state and must not
    	// be shared across threads. It is lenient by default, so a month of 13 rolls into the next
    	// year. Trailing text after a valid date, such as a time part, is ignored.
    	SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd" );
    	Date date = null;
    	try {
			 date = dateFormat.parse(dataDate);
		} catch (ParseException e) {
			e.printStackTrace();
			// A parse failure returns 0, the same value a null input gives.
			return 0;
		}
    	
    	// The result is local midnight of that day in the default time zone, in milliseconds.
    	return date.getTime();
   }

}
