/*
 * Sets up objects shared across the app when the Application is created, and keeps them in static
 * fields. These include a Volley request queue, the image loader with two display-option sets, a
 * LiteOrm cascade database and a network-availability flag. The adapters read options through
 * getInstance while binding, so onCreate must have run first.
 */
package com.vellato.whhm_app_android_4.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.litesuits.orm.LiteOrm;
import com.vellato.whhm_app_android_4.R;
import com.vellato.whhm_app_android_4.ration.UpdateConfig;
import com.vellato.whhm_app_android_4.ration.UserDB;
import com.vellato.whhm_app_android_4.util.ImageUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import org.xutils.x;

/**
 * 
 *         创建一个类 继承系统的Application 使它创建的时候创建一个请求队列 有利于统一管理
 * 
 */
public class ContentApplication extends Application {

	/**
	 * Starts false. isNetworkAvailable writes true when it finds a connected network, and false
	 * only when there is no connectivity service.
	 */
	public static boolean IsNetWorkAvailable = false;

	/**
	 * 创建请求队列
	 */
	public static RequestQueue mQueue;

	public static ImageLoader mImageLoader;

	private static ContentApplication mAppApplication;

	/**
	 * Each call builds a new, context-less object and overwrites mAppApplication. It serves only
	 * to reach static members such as options, not as the running Application.
	 */
	public static ContentApplication getInstance() {
		mAppApplication = new ContentApplication();
		return mAppApplication;
	}

	public static LiteOrm liteOrm;

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
		initRequestQueue(getApplicationContext());
		initImageLoader(getApplicationContext());
		isNetworkAvailable(getApplicationContext());
		createDB(getApplicationContext());
		UpdateConfig.init(this);
	}

	/**
	 * 初始化请求队列的方法
	 * 
	 * @param c
	 */
	public static void initRequestQueue(Context c) {
		// Volley.newRequestQueue already starts the queue; this second start() stops and restarts its dispatchers.
		mQueue = Volley.newRequestQueue(c);
		mQueue.start();// 启动请求队列
	}

	// 创建数据库
	public static void createDB(Context c) {
		// The database is named by UserDB.DB_NAME. Debug logging is switched off right after
		// creation.
		liteOrm = LiteOrm.newCascadeInstance(c, UserDB.DB_NAME);
		liteOrm.setDebugged(false);
	}

	/**
	 * 配置图片加载器
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		StorageUtils.getOwnCacheDirectory(context, ImageUtil.IMAGE_CACHE_PATH);
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		// Loader threads run at priority 3, below the normal priority of 5, so image decoding
		// competes less with the UI thread. At most five images load at once.
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.threadPoolSize(5);
		// Only one decoded size per image is kept in the memory cache. A new size replaces the old
		// one.
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		// 500 * 1024 * 1024 is 524,288,000 bytes, which still fits in an int.
		config.diskCacheSize(500 * 1024 * 1024); // 500 MiB
		// LIFO order loads the most recently requested image first, so rows just scrolled into
		// view are served before ones already scrolled past.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		// 初始化ImageLoader
		ImageLoader.getInstance().init(config.build());
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888. This halves bitmap memory but
		// drops transparency.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.zhanwei)
				.showImageOnFail(R.drawable.zhanwei).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// Same settings as options, but with a different placeholder shown while loading and on
		// failure.
		optionsPolicy = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.policy)
				.showImageOnFail(R.drawable.policy).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	// 图片加载显示设置
	public static DisplayImageOptions options;
	public static DisplayImageOptions optionsPolicy;

	/**
	 * 判断当前是否有网络
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	public static void isNetworkAvailable(Context context) {
		// Checks the networks one by one and stops at the first CONNECTED one, setting the flag to
		// true. If none is connected, or the network list is null, the flag keeps its previous
		// value, so at startup it stays false.
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			IsNetWorkAvailable= false;
		} else {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						IsNetWorkAvailable = true;
						return;
					}
				}
			} else {
				return;
			}
		}
	}
}
