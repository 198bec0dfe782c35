package com.talrono.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.cyvirel.app.bean.GoodsList;
import com.cyvirel.app.common.StringUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * 全局应用程序类
 * 
 */
public class AppContext extends Application {
	
	/**
	 * 单例对象
	 */
	private static AppContext instance;

	/**
	 * 购物车
	 */
	private HashMap<String,GoodsList.Goods> goodscar = new HashMap<String, GoodsList.Goods>();
	
	/**
	 * @return Application对象/单例对象
	 */
	public static AppContext getApplication() {
		return instance;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initImageLoader();
	}

	/**
	 * 初始化图像加载器
	 */
	private void initImageLoader() {
		// 根据指定的路径生成一个文件夹路径，也可以手动指定
		File cache = new File(getCacheDir() + "/image");

		// 判断文件夹路径是否存在，不存在则新建文件夹
		if (!cache.exists())
			cache.mkdirs();

		// 图片加载器初始化配置
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
		config.memoryCacheExtraOptions(480, 800); // 内存缓存图像的最大大小480x800
		config.threadPoolSize(4);
		config.denyCacheImageMultipleSizesInMemory(); // 阻止缓存具有不同大小的单个图形
		config.threadPriority(Thread.MIN_PRIORITY + 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.memoryCacheSizePercentage(13);
		config.diskCacheSize(30 * 1024 * 1024);
		config.diskCacheFileCount(100); // 最多100个缓存的文件
		config.imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000)); // connectTimeout(5s),
																					// readTimeout(30s)超时时间
		config.tasksProcessingOrder(QueueProcessingType.LIFO);

		// 初始化图片加载器
		ImageLoader.getInstance().init(config.build());
	}

	public DisplayMetrics getDisplayMetrics() {
		return getApplicationContext().getResources().getDisplayMetrics();
	}

	/**
	 * 获取包对象
	 */
	public PackageInfo getPackageInfo() {
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}

	@Override
	public ApplicationInfo getApplicationInfo() {
		ApplicationInfo info = null;
		try {
			info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}
	
	/**
	 * 获取devieId
	 */
	public String getDeviceID() {
		String ANDROID_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		String SN = getTelephonyManager().getSimSerialNumber();
		String device_id = getTelephonyManager().getDeviceId();

		if (SN == null) {
			SN = "000000000000";
		}

		if (StringUtil.isEmpty(ANDROID_ID)) {
			ANDROID_ID = "000000000000";
		}

		if (StringUtil.isEmpty(device_id)) {
			device_id = "000000000000";
		}

		UUID uuid = new UUID(ANDROID_ID.hashCode(), ((long) device_id.hashCode() << 32) | SN.hashCode());

		return uuid.toString();
	}

	/**
	 * 获取TelephonyManager
	 */
	public TelephonyManager getTelephonyManager()
	{
		return (TelephonyManager) this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	public String getMacAddress() {
		WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	
	/**
	 * 获取购物车列表
	 */
	public HashMap<String,GoodsList.Goods> getCarList(){
		return goodscar;
	}
	
	/**
	 * 清空购物车
	 */
	public void clearCar(){
		goodscar.clear();
	}
	
	/**
	 * 获取购物车用户购物数量
	 */
	public int getCarCount(){
		int count = 0;
		if(goodscar.size()!=0){
			Iterator<Map.Entry<String, GoodsList.Goods>> iterator = goodscar.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, GoodsList.Goods> entry = iterator.next();
				GoodsList.Goods goods = entry.getValue();
				count = count + goods.count;
			}
			return count;
		}else{
			return 0;
		}
		
	}
	/**
	 * 移除购物车中某一商品
	 * @param goods
	 */
	public void removeCarGoods(GoodsList.Goods goods) {
		if (goods.count != 0) {
			goods.count--;
			if (goods.count == 0) {
				goodscar.remove(goods.goods_id);
			} else {
				goodscar.put(goods.goods_id, goods);
			}
		} else {
			goodscar.remove(goods.goods_id);
		}
	}
	
	/**
	 * 移除购物车中某一商品
	 * @param goods_id
	 */
	public void removeCarGoods(String goods_id) {
		if (goodscar.containsKey(goods_id)) {
			GoodsList.Goods goods = goodscar.get(goods_id);
			if (goods.count != 0) {
				goods.count--;
				if (goods.count == 0) {
					goodscar.remove(goods.goods_id);
				}
			} else {
				goodscar.remove(goods.goods_id);
			}
		}
	}
	/**
	 * 判断购物车中是否有此商品
	 * @param goods
	 */
	public boolean hasGoods(GoodsList.Goods goods){
		return goodscar.containsKey(goods.goods_id);
	}
	
	/**
	 * 判断购物车中是否有此商品
	 * @param goods_id
	 */
	public boolean hasGoods(String goods_id){
		return goodscar.containsKey(goods_id);
	}
	
	public void addCarList(GoodsList.Goods goods){
		if(!goodscar.containsKey(goods.goods_id)){
			goods.count = 1;
			goodscar.put(goods.goods_id, goods);
		}else{
			GoodsList.Goods add = goodscar.get(goods.goods_id);
			add.count++;
			goodscar.put(goods.goods_id, add);
		}
	}
}
