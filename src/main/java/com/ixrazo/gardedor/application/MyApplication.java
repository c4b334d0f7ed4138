/*
 * Sets up the process when it starts. First it fires an asynchronous banner-picture request, then
 * it prepares push, image loading, the device id and app version, the chat helper and the WeChat
 * and QQ handles, and exposes these through static fields. The reply reaches the handler as
 * message 47. analysisPic parses that JSON into BannerBean objects and appends their picture URLs
 * to the static picsList for other screens to read. A static activity set lets every open screen
 * be finished at once, and the account and contact methods forward to the shared chat helper.
 */
package com.ixrazo.gardedor.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ixrazo.gardedor.bean.BannerBean;
import com.ixrazo.gardedor.main.Main_Biz;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {

	private static final String TAG = "JPush";
	public static Context applicationContext;
	private static MyApplication instance;
	/**
	 * addActivity fills this set and clearAllActivity walks it; as a HashSet it holds each
	 * activity instance once.
	 */
	public static Set<Activity> activitySet = new HashSet<Activity>();
	public static IWXAPI api;
	public static QQAuth mQQAuth;
	public static Tencent mTencent;
	public static String currentUserNick = "";
	
	public String version;
	public String imei;
	/**
	 * Filled by analysisPic in the order pic_1, pic_2, and so on. It is static so screens can read
	 * it once the asynchronous request has answered.
	 */
	public static ArrayList<String> picsList = new ArrayList<String>();
	
	/**
	 * The Handler is built while the Application is created on the main thread, so handleMessage
	 * runs there. Only what 47 is handled; any other code, such as 48, is dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 47 :
				// The reply JSON travels in the message bundle under the key "ok".
				Log.d("TAG", "listjson:=:" + msg.getData().getString("ok"));
				analysisPic(msg.getData().getString("ok"));
				break;
			}
		}
	};
	
	/**
	 * analysisPic appends to this list and then copies each entry's pic_url into picsList.
	 */
	List<BannerBean> bannerList = new ArrayList<BannerBean>();

	public final String PREF_USERNAME = "username";
	
	/**
	 * Goes on only when "ret" is the string "0". It reads data.rec_pic and turns each pic_N object
	 * into a BannerBean with Gson. A JSONException is caught and only printed.
	 */
	protected void analysisPic(String json) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			if("0".equals(jsonObject.optString("ret"))) {
				JSONObject objPics = jsonObject.optJSONObject("data").optJSONObject("rec_pic");
				Gson gson = new Gson();
				BannerBean bb;
				JSONObject obpic;
				// The loop counts keys but looks entries up by name, so rec_pic must use the keys
				// pic_1 to pic_n; with three keys it reads pic_1, pic_2 and pic_3.
				for (int i = 0; i < objPics.length(); i++) {
					obpic = objPics.optJSONObject("pic_" + (i + 1));
					bb = gson.fromJson(obpic.toString(),
							new TypeToken<BannerBean>() {
							}.getType());
					bannerList.add(bb);
				}
				for (int i = 0; i < bannerList.size(); i++) {
					picsList.add(bannerList.get(i).pic_url);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Screens register here so clearAllActivity can finish them later.
	 */
	public static void addActivity(Activity activity) {
		activitySet.add(activity);
	}

	/**
	 * Finishes each registered activity that is not already finishing; an empty set returns at
	 * once.
	 */
	public static void clearAllActivity() {
		if (activitySet == null || activitySet.size() <= 0) {
			return;
		} else {
			for (Activity activity : activitySet) {
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}
	
	@Override
	public void onCreate() {
		// initPicUrl runs first so the network request starts before the rest of the setup.
		super.onCreate();
		initPicUrl();    //缓存图片地址
        JPushInterface.init(getApplicationContext());
        JPushInterface.setDebugMode(true);
		configImageLoad();
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission at runtime.
		imei = tm.getDeviceId();
		PackageManager manager = this.getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			// If the package lookup fails, version stays null.
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// These are assigned only at this point, so getInstance returns null until onCreate gets
		// here.
		applicationContext = this;
		instance = this;

		// initialize the HuanXin SDK
		hxSDKHelper.onInit(applicationContext);
		// The app id is registered with the WeChat handle right after it is created; the two QQ
		// handles below are created from their own app id.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", this);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
	}
	
	
	/**
	 * 获取picurl任务，结果交给 handler
	 */
	private void initPicUrl() {
		// 47 and 48 are the what codes the reply is sent with; only 47 is acted on by the handler.
		Main_Biz.getPicUrl(getApplicationContext(), 47, 48, "", handler);
	}

	/**
	 * Created when the class loads, before onCreate. Each account, contact and logout method below
	 * delegates to it.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * Every accessor from here to logout forwards straight to hxSDKHelper and keeps no copy here.
	 */
	public Map<String, User> getContactList() {
		return hxSDKHelper.getContactList();
	}

	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}

	public String getUserName() {
		return hxSDKHelper.getHXId();
	}

	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	public void logout(final EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}

	/**
	 * Returns null before onCreate sets version, or if the package lookup failed.
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Sets up the global ImageLoader once per process, before any image is shown. Disk files live
	 * under gardedor/Cache with MD5-hashed names. Three threads run at NORM_PRIORITY - 2 (5 - 2 =
	 * 3) and take tasks in FIFO order.
	 */
	private void configImageLoad() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "gardedor/Cache");

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.threadPoolSize(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024).memoryCacheSizePercentage(13)
				.diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(200)
				.diskCache(new UnlimitedDiscCache(cacheDir)).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Builds new options on each call: cache in memory and on disk, decode as RGB_565 (2 bytes per
	 * pixel instead of 4 for ARGB_8888), downsample by a whole-number factor, and wait 100 ms
	 * before loading.
	 */
	public static DisplayImageOptions getImageOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.delayBeforeLoading(100).cacheOnDisk(true).build();
		return options;
	}
	
	
}
