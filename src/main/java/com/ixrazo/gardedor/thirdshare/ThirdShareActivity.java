/*
 * Shows a share panel whose icons send one promotional link to a QQ friend, a WeChat chat or
 * Weibo, and the activity closes once each share is handed off. onCreate creates the three SDK
 * clients, loads the user's uid from the "hx_info" preferences and connects the icons and the
 * cancel button to onClick, which dispatches by view id. Each share builds its own message from
 * the common title, summary and image fields, plus TARGET_URL with the uid appended. QQ results
 * return through onActivityResult into mTencent, which reports to BaseUiListener.
 */
package com.ixrazo.gardedor.thirdshare;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.qq.QQ_Constants;
import com.ixrazo.gardedor.weibo.AccessTokenKeeper;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.component.view.TitleBar;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/*
 * 第三方分享整合到一起,单个Activity触发 发送给QQ好友、微信好友、微博、取消
 * 
 */
public class ThirdShareActivity extends Activity implements View.OnClickListener {

	private Tencent mTencent;
	private IWeiboShareAPI mWeiboShareAPI;

	/**
	 * Set to the latest instance in onCreate and not cleared in this class.
	 */
	public static ThirdShareActivity intance;
	private ImageView qq_friend, wx_friend, weibo;
	private Button cancel_share;
	private int supportApiLevel;
	private boolean isInstalledWeibo;
	// 分享资源
	private String SUMMARY = "我在优诊就医挂上号了，医生临时加号、代挂号,推荐给你，有优诊轻松挂号!送你红包，注册后即可使用。";
	/**
	 * The URL ends in "?", so appending "uid="+uid forms the query. For example, uid "42" gives
	 * "...shareCoupon?uid=42", and an empty uid gives "...shareCoupon?uid=".
	 */
	private String TARGET_URL = "http://app.example/wechat/index/shareCoupon?";
	private String IMAGE_URL = "http://app.example/app_upload/data/images/diagnosis_03.png";
	private String SHARE_TITLE = "挂号难找优诊：分享红包送掌中，挂号省心、省时、又省钱";

	// 微信
	private IWXAPI wxApi;
	String uid;
	boolean isLogin;

	// 非Activity区域点击后关闭当前Activity
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches reach onTouchEvent only when no view consumed them, so pressing a blank area
		// closes the panel while the icons still handle their own clicks.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			finish();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		intance = this;

		// 创建实例对象
		mTencent = Tencent.createInstance(QQ_Constants.APP_ID, this);

		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// The app is registered with the WeChat client here so that later sendReq calls from
		// wechatShare are accepted.
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		// weibo
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
		supportApiLevel = mWeiboShareAPI.getWeiboAppSupportAPI();

		setContentView(R.layout.activity_thirdshare);
		// Loads uid before any click can happen, so every share URL built in onClick carries it.
		initUID();
		qq_friend = (ImageView) findViewById(R.id.qq_friend);
		wx_friend = (ImageView) findViewById(R.id.wx_friend);
		weibo = (ImageView) findViewById(R.id.weibo);
		cancel_share = (Button) findViewById(R.id.cancel_share);
		qq_friend.setOnClickListener(this);
		wx_friend.setOnClickListener(this);
		weibo.setOnClickListener(this);
		cancel_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qq_friend:
			ShareToQQ();
			break;
		// 微信
		case R.id.wx_friend:
			// Flag 0 selects a chat session rather than the timeline.
			wechatShare(0);
			break;
		// 微博
		case R.id.weibo:
			weiboShare();
			break;
		case R.id.cancel_share:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mTencent != null) {
			// Passes the QQ client's result to the SDK, which then calls the listener given to
			// shareToQQ.
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}

	// QQ好友
	private void ShareToQQ() {

		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", SHARE_TITLE);
		params.putString("targetUrl", TARGET_URL+"uid="+uid);
		params.putString("imageUrl", IMAGE_URL);
		params.putString("summary", SUMMARY);
		params.putString("appName", getString(R.string.app_name));
		//参数分别为Activity,参数，分享监听器（但回调函数没有错误提示）
		mTencent.shareToQQ(this, params, new BaseUiListener());
		// Closes right after the share is handed off, whether or not it later completes.
		ThirdShareActivity.this.finish();
	}

	// QQ空间
	private void shareToQzone() {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", SHARE_TITLE);
		params.putString("summary", SUMMARY);
		params.putString("targetUrl", TARGET_URL+"uid="+uid);
		params.putString("imageUrl", IMAGE_URL);
		params.putString("appName", getString(R.string.app_name));
		mTencent.shareToQzone(this, params, new BaseUiListener());
	}

	// 分享的web类型地址，flag 0为分享到朋友，1为分享到朋友圈
	private void wechatShare(int flag) {
		System.out.println("----------------11111111111----------------");
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = TARGET_URL +"uid="+uid;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = SHARE_TITLE;
		msg.description = SUMMARY;
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share2);
		msg.setThumbImage(bmp);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// transaction字段用于唯一标识一个请求
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// flag 0为分享到朋友，1为分享到朋友圈
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		wxApi.sendReq(req);
		finish();
	}

	// 分享的web类型地址
	private void weiboShare() {

		// Registers with the Weibo client before sendRequest is built and sent.
		mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端

		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		// 1.文本消息
		final com.sina.weibo.sdk.component.view.TitleBar title = new com.sina.weibo.sdk.component.view.TitleBar(this);
		title.setTitleBarText(SHARE_TITLE);
		TextObject textObject = new TextObject();
		textObject.text = SUMMARY;
		// 2.图片消息
		ImageObject imageObject = new ImageObject();
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share);
		imageObject.setImageObject(bmp);
		// 如果多媒体文件和文本描述同时存在则发送的多消息
		weiboMessage.textObject = textObject;
		weiboMessage.imageObject = imageObject;

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// Carries the app key, redirect URL and permission scopes that sendRequest receives along
		// with the token.
		AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"http://app.example/user/weibo",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(this);
		// Stays empty when AccessTokenKeeper returns no stored token.
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {

			@Override
			public void onWeiboException(WeiboException arg0) {
			}

			@Override
			public void onComplete(Bundle bundle) {
				Toast.makeText(ThirdShareActivity.this, "分享成功", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onCancel() {
			}
		});
		// The activity closes without waiting for this listener; the success toast is shown only
		// if onComplete is called.
		finish();
	}

	/**
	 * Turns a successful QQ share into a toast and closes the activity; errors and cancels do
	 * nothing.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {

			doComplete(response);
		}

		protected void doComplete(Object values) {
			Toast.makeText(ThirdShareActivity.this, "分享成功", 500).show();
			ThirdShareActivity.this.finish();
		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {

		}
	}

	/**
	 * 读取用户信息
	 */
	private void initUID() {
		// Missing entries fall back to an empty uid and isLogin false.
		SharedPreferences mySharedPreferences = getSharedPreferences("hx_info", Activity.MODE_PRIVATE);
		uid = mySharedPreferences.getString("uid", "");
		isLogin = mySharedPreferences.getBoolean("isLogin", false);
	}
}
