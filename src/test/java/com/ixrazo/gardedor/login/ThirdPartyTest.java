/*
 * Covers sign-in and sharing through QQ, Weibo and WeChat. Tests set accounts and flags on the
 * static Tencent, SsoHandler and WXAPIFactory classes. The @After method clears them, because
 * static state would otherwise carry into the next test. An unbound third-party account goes from
 * the login screen to Activity_Thrid_Code with a bind_id, then to Activity_Thrid_Login if the
 * phone is new. The server's third.accounts map shows which uid a bind_id ends up bound to. WeChat
 * replies arrive as started WXEntryActivity intents, which the tests build into running activities
 * themselves.
 */
package com.ixrazo.gardedor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageView;

import com.ixrazo.gardedor.App;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.login.thrid.Activity_Thrid_Code;
import com.ixrazo.gardedor.login.thrid.Activity_Thrid_Login;
import com.ixrazo.gardedor.thirdshare.ThirdShareActivity;
import com.ixrazo.gardedor.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyTest {

	/**
	 * Leaves no QQ or Weibo account set, and WeChat reported as not installed with no auth code,
	 * whatever the test changed.
	 */
	@After
	public void signedOutOfTheStandIns() {
		Tencent.setAccount(null, null, null);
		SsoHandler.setAccount(null, null, null);
		WXAPIFactory.installed = false;
		WXAPIFactory.authCode = null;
	}

	private static SharedPreferences hxInfo() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("hx_info", Context.MODE_PRIVATE);
	}

	/** The login screen as a device shows it: its first field has the focus. */
	private static Activity_Login loginScreen() {
		Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
		shadowOf(login).setCurrentFocus(login.findViewById(R.id.name));
		return login;
	}

	@Test
	public void qqAccountBoundToAUserLogsIn() {
		Activity_Login login = loginScreen();
		// The QQ button must show its icon.
		assertNotNull(((ImageView) login.findViewById(R.id.qqlogin)).getDrawable());
		// No QQ account is set yet, so this first click must not finish the login screen.
		login.findViewById(R.id.qqlogin).performClick();
		App.settle();
		assertFalse(login.isFinishing());

		// App.login creates a user and yields its uid. The preferences are then cleared, so the
		// uid can only come back into hx_info through the QQ login below.
		String uid = App.login();
		hxInfo().edit().clear().commit();
		// Binds the QQ open id used next to that uid, so the login should resolve to this existing
		// user.
		App.server.third.account("3", "qq-open-1").put("uid", uid);
		Tencent.setAccount("qq-open-1", "qq-token", "QQ用户");
		login.findViewById(R.id.qqlogin).performClick();
		App.until(login::isFinishing);
		assertEquals(uid, hxInfo().getString("uid", ""));
		assertTrue(hxInfo().getBoolean("isLogin", false));
	}

	@Test
	public void unboundWeiboAccountBindsANewPhone() {
		SsoHandler.setAccount("5001", "wb-token", "微博用户");
		Activity_Login login = loginScreen();
		login.findViewById(R.id.weibologin).performClick();
		// The test holds until the login screen has started something. With no user bound to this
		// Weibo id, that is the phone-binding screen.
		App.until(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(Activity_Thrid_Code.class.getName(), next.getComponent().getClassName());
		// The bind_id in the intent keys the server's record for this Weibo account, which holds
		// the Weibo id as open_id.
		String bindId = next.getStringExtra("bind_id");
		assertEquals("5001", App.server.third.accounts.get(bindId).get("open_id"));

		Activity_Thrid_Code code = Robolectric.buildActivity(Activity_Thrid_Code.class, next).setup().get();
		App.type(code, R.id.thrid_name, "13600000001");
		code.findViewById(R.id.thrid_getcode).performClick();
		App.until(() -> App.server.users.codes.containsKey("13600000001"));
		App.settle();
		App.type(code, R.id.thrid_code, App.server.users.codes.get("13600000001"));
		// A phone without an account leads on to the password screen rather than straight to a
		// login.
		code.findViewById(R.id.thrid_enroll).performClick();
		Intent password = shadowOf(code).getNextStartedActivity();
		assertEquals(Activity_Thrid_Login.class.getName(), password.getComponent().getClassName());

		Activity_Thrid_Login setPassword = Robolectric.buildActivity(Activity_Thrid_Login.class, password).setup().get();
		App.type(setPassword, R.id.thrid_pwd1, "pass123");
		App.type(setPassword, R.id.thrid_pwd2, "pass123");
		setPassword.findViewById(R.id.thrid_done).performClick();
		// Setting the password creates the user for the phone, binds the Weibo record to its uid
		// and signs in, which the three checks after this confirm.
		App.until(setPassword::isFinishing);
		Object uid = App.server.users.userByMobile("13600000001").get("uid");
		assertEquals(uid, App.server.third.accounts.get(bindId).get("uid"));
		assertEquals(uid, hxInfo().getString("uid", ""));
	}

	@Test
	public void bindingAPhoneThatHasAnAccountLogsIntoIt() {
		// This time the phone already belongs to a user, so confirming the code should bind the
		// record to that user and finish without the password screen.
		String uid = App.login();
		String phone = (String) App.server.users.users.get(uid).get("mobile");
		String bindId = (String) App.server.third.account("1", "5002").get("bind_id");
		// The bind_id is passed in the intent, the same way the login screen passes it.
		Activity_Thrid_Code code = Robolectric.buildActivity(Activity_Thrid_Code.class,
				new Intent().putExtra("bind_id", bindId)).setup().get();
		App.type(code, R.id.thrid_name, phone);
		code.findViewById(R.id.thrid_getcode).performClick();
		App.until(() -> App.server.users.codes.containsKey(phone));
		App.settle();
		App.type(code, R.id.thrid_code, App.server.users.codes.get(phone));
		code.findViewById(R.id.thrid_enroll).performClick();
		App.until(code::isFinishing);
		assertEquals(uid, App.server.third.accounts.get(bindId).get("uid"));
		assertEquals(uid, hxInfo().getString("uid", ""));
	}

	@Test
	public void weChatSignInGoesOnToWeChatsOwnApi() throws Exception {
		Activity_Login login = loginScreen();
		// With WeChat reported as not installed, the click only shows the install toast.
		login.findViewById(R.id.weixinlogin).performClick();
		assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());

		// WeChat's web API is not reachable here: a proxy on this machine takes the request instead
		ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// Holds the first line the proxy reads, or the exception text if accept or read fails, so
		// a failure shows in the assertion.
		AtomicReference<String> requested = new AtomicReference<String>();
		// accept blocks until one connection arrives; the backlog of one is enough for the single
		// HTTPS request expected.
		Thread taker = new Thread(() -> {
			try (Socket client = proxy.accept()) {
				requested.set(new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8))
						.readLine());
			} catch (Exception e) {
				requested.set(e.toString());
			}
		});
		taker.start();
		// From here on, HTTPS connections made by HttpURLConnection in this JVM go through the
		// local proxy. The finally block therefore clears both properties and closes the socket
		// even when an assertion fails.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
		try {
			// With WeChat installed and an auth code set, the click hands off to WeChat, and the
			// reply comes back as an intent for WXEntryActivity.
			WXAPIFactory.installed = true;
			WXAPIFactory.authCode = "wx-code-1";
			login.findViewById(R.id.weixinlogin).performClick();
			Intent callback = shadowOf(login).getNextStartedActivity();
			assertEquals(WXEntryActivity.class.getName(), callback.getComponent().getClassName());
			// Building the callback activity makes it call WeChat's web API. A proxied HTTPS
			// request opens with a CONNECT line naming host and port, and that line is what the
			// proxy records.
			Robolectric.buildActivity(WXEntryActivity.class, callback).setup();
			// join gives up after five seconds, so a request that never comes shows as a failed
			// equals instead of a hang.
			taker.join(5000);
			assertEquals("CONNECT api.weixin.qq.com:443 HTTP/1.1", requested.get());
		} finally {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
			proxy.close();
		}
	}

	@Test
	public void shareCarriesTheUsersCouponLink() {
		String uid = App.login();
		Tencent.setAccount("qq-open-2", "qq-token", "QQ用户");
		ThirdShareActivity share = Robolectric.buildActivity(ThirdShareActivity.class).setup().get();
		share.findViewById(R.id.qq_friend).performClick();
		// The QQ share target must end with the coupon link for the signed-in uid, and the share
		// screen finishes after handing off.
		assertTrue(Tencent.lastShare.getString("targetUrl").endsWith("wechat/index/shareCoupon?uid=" + uid));
		assertTrue(share.isFinishing());

		WXAPIFactory.installed = true;
		share = Robolectric.buildActivity(ThirdShareActivity.class).setup().get();
		share.findViewById(R.id.wx_friend).performClick();
		// The last request handed to WeChat must target the chat-session scene.
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		// WeChat's answer comes back as a started intent, and building WXEntryActivity from it
		// must give the success toast.
		Intent answer = shadowOf(share).getNextStartedActivity();
		Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		SsoHandler.setAccount("5003", "wb-token", "微博用户");
		share = Robolectric.buildActivity(ThirdShareActivity.class).setup().get();
		// The Weibo share finishes at once with the success toast, and the request it sent must
		// carry some text.
		share.findViewById(R.id.weibo).performClick();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(WeiboShareSDK.lastRequest.multiMessage.textObject.text.length() > 0);
	}
}
