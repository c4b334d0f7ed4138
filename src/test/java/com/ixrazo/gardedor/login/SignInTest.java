/*
 * Drives the phone sign-in, registration, password-reset and sign-out screens under Robolectric.
 * It checks what the screens show and what App.server's user store and the hx_info preferences
 * hold afterwards. Each test fills fields with App.type and clicks, and where a server reply is
 * needed it holds on App.until before asserting. One-time codes are read back from
 * App.server.users.codes, so a code can only be typed after the request for it has been handled.
 * Started intents are taken from the Robolectric shadow and built into the next running activity,
 * which is how openLogin passes the main screen over to the login screen.
 */
package com.ixrazo.gardedor.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.ixrazo.gardedor.App;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.activity.ForgetPasswordActivity;
import com.ixrazo.gardedor.activity.SettingActivity;
import com.ixrazo.gardedor.main.Activity_Main;
import com.ixrazo.gardedor.my.Activity_My_Modify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * The preferences file the app keeps its login state in; tests read isLogin and uid from it to
	 * see whether a sign-in or sign-out took effect.
	 */
	private static SharedPreferences hxInfo() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("hx_info", Context.MODE_PRIVATE);
	}

	/**
	 * Reaches the login screen the way a user would, through the my tab and then its login entry.
	 * That click only starts Activity_Login, so the started intent is checked and then built into
	 * a running activity that later clicks can reach.
	 */
	private static Activity_Login openLogin(Activity_Main main) {
		main.findViewById(R.id.my).performClick();
		main.findViewById(R.id.my_login_now).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Activity_Login.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Activity_Login.class, intent).setup().get();
	}

	@Test
	public void logInBySmsCode() {
		// The controller is kept because the main screen is paused and resumed at the end of this
		// test.
		ActivityController<Activity_Main> controller = Robolectric.buildActivity(Activity_Main.class).setup();
		Activity_Main main = controller.get();
		Activity_Login login = openLogin(main);
		App.type(login, R.id.name, "13900000001");
		// The code must be requested first: the code read below from App.server.users.codes exists
		// only once this request has been handled, which the sent toast confirms.
		login.findViewById(R.id.login_get_code).performClick();
		App.until(() -> "短信已发出，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		App.type(login, R.id.pwd, App.server.users.codes.get("13900000001"));
		login.findViewById(R.id.login).performClick();
		// A successful login finishes the login screen, and the preference checks below rely on
		// that point having been reached.
		App.until(login::isFinishing);

		Map<String, Object> user = App.server.users.userByMobile("13900000001");
		assertTrue(hxInfo().getBoolean("isLogin", false));
		assertEquals(user.get("uid"), hxInfo().getString("uid", ""));
		// After pausing and resuming, the my entry is expected to show the phone number in place
		// of the login prompt.
		controller.pause().resume();
		App.until(() -> "13900000001".equals(((TextView) main.findViewById(R.id.my_login_now)).getText().toString()));
	}

	@Test
	public void wrongCodeAndBadPhoneAreRefused() {
		Activity_Login login = openLogin(Robolectric.buildActivity(Activity_Main.class).setup().get());
		// With the name field empty, the code request is refused with a toast right after the
		// click, so the toast is checked without waiting.
		login.findViewById(R.id.login_get_code).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		// A seven-digit number fails the phone-number check, and the assertNull below shows that
		// no code was issued for it.
		App.type(login, R.id.name, "1390000");
		login.findViewById(R.id.login_get_code).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertNull(App.server.users.codes.get("1390000"));

		App.type(login, R.id.name, "13900000002");
		login.findViewById(R.id.login_get_code).performClick();
		App.until(() -> App.server.users.codes.containsKey("13900000002"));
		// Picks a code that cannot match the issued one: if the server issued 000000, 111111 is
		// typed instead.
		App.type(login, R.id.pwd, "000000".equals(App.server.users.codes.get("13900000002")) ? "111111" : "000000");
		login.findViewById(R.id.login).performClick();
		App.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused code must leave the user signed out and the login screen still open.
		assertFalse(hxInfo().getBoolean("isLogin", false));
		assertFalse(login.isFinishing());
	}

	@Test
	public void register() {
		Activity_Login login = openLogin(Robolectric.buildActivity(Activity_Main.class).setup().get());
		login.findViewById(R.id.enroll).performClick();
		Activity_Enroll enroll = Robolectric.buildActivity(Activity_Enroll.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		App.type(enroll, R.id.name, "13900000003");
		enroll.findViewById(R.id.getcode).performClick();
		App.until(() -> App.server.users.codes.containsKey("13900000003"));
		App.type(enroll, R.id.code, App.server.users.codes.get("13900000003"));
		App.type(enroll, R.id.pwd1, "secret1");
		// Different passwords are refused with a toast right after the click, before any
		// registration is awaited.
		App.type(enroll, R.id.pwd2, "secret2");
		enroll.findViewById(R.id.enroll).performClick();
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

		App.type(enroll, R.id.pwd2, "secret1");
		enroll.findViewById(R.id.enroll).performClick();
		// Once the enroll screen finishes, the stored password must match and the new uid must be
		// in hx_info, so registration also signs the user in.
		App.until(enroll::isFinishing);
		Map<String, Object> user = App.server.users.userByMobile("13900000003");
		assertEquals("secret1", user.get("password"));
		assertEquals(user.get("uid"), hxInfo().getString("uid", ""));
		// Exactly one activity is started: the main screen with pagerId 3, the page the my tab
		// selects in MainTest. The assertNull shows nothing else was queued.
		Intent main = shadowOf(enroll).getNextStartedActivity();
		assertEquals(Activity_Main.class.getName(), main.getComponent().getClassName());
		assertEquals(3, main.getIntExtra("pagerId", 0));
		assertNull(shadowOf(enroll).getNextStartedActivity());

		// the same phone again: the server refuses it
		Activity_Enroll again = Robolectric.buildActivity(Activity_Enroll.class).setup().get();
		// No code is requested for this second form; the test only expects the already-registered
		// toast.
		App.type(again, R.id.name, "13900000003");
		App.type(again, R.id.code, "123456");
		App.type(again, R.id.pwd1, "secret1");
		App.type(again, R.id.pwd2, "secret1");
		again.findViewById(R.id.enroll).performClick();
		App.until(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void forgotPasswordSetsANewOne() {
		// The user is written straight into the server store, so only the reset flow itself is
		// driven.
		App.server.users.addUser("13900000004", "old123", "忘记");
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		App.type(forget, R.id.my_phone_num, "13900000004");
		forget.findViewById(R.id.my_password_getcode).performClick();
		App.until(() -> App.server.users.codes.containsKey("13900000004"));
		App.type(forget, R.id.my_password_code, App.server.users.codes.get("13900000004"));
		App.type(forget, R.id.my_password_pwd1, "new456");
		App.type(forget, R.id.my_password_pwd2, "new456");
		forget.findViewById(R.id.my_password_ok).performClick();
		// The reset screen finishes on success, and by then the stored password must be the new
		// one.
		App.until(forget::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("new456", App.server.users.userByMobile("13900000004").get("password"));
	}

	@Test
	public void logOutFromSettings() {
		// App.login puts a signed-in user in place. It runs again before the second exit path
		// because the first one signs out.
		App.login();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.setting_exit).performClick();
		App.settle();
		assertFalse(hxInfo().getBoolean("isLogin", true));
		// Sign-out leaves uid as an empty string rather than removing it; the null default means a
		// removed key would fail this check.
		assertEquals("", hxInfo().getString("uid", null));
		Intent main = shadowOf(setting).getNextStartedActivity();
		assertEquals(Activity_Main.class.getName(), main.getComponent().getClassName());
		assertTrue(setting.isFinishing());

		App.login();
		// The profile edit screen has its own logout button, and it must clear the same flag and
		// start the main screen.
		Activity_My_Modify modify = Robolectric.buildActivity(Activity_My_Modify.class).setup().get();
		modify.findViewById(R.id.logout).performClick();
		App.settle();
		assertFalse(hxInfo().getBoolean("isLogin", true));
		assertEquals(Activity_Main.class.getName(), App.next(modify));
	}
}
