/*
 * Tests the my tab and the screens behind it: profile card, profile editing, avatar, phone and
 * password change, settings pages, feedback and messages. Each test signs in with App.login. It
 * then checks results in App.server's user and message stores, with user(uid) reaching the user
 * record. The open helper turns the activity a screen last started into the next running screen,
 * so chained flows keep their order. It fails at once if a different screen was started.
 */
package com.ixrazo.gardedor.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrazo.gardedor.App;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.activity.BackIdeaActivity;
import com.ixrazo.gardedor.activity.DiscountListActivity;
import com.ixrazo.gardedor.activity.OrderFollowActivity;
import com.ixrazo.gardedor.activity.SettingActivity;
import com.ixrazo.gardedor.activity.SystemInfoListActivity;
import com.ixrazo.gardedor.activity.SystemMessageListActivity;
import com.ixrazo.gardedor.activity.WebViewActivity;
import com.ixrazo.gardedor.diagnosis.Activity_Diagnosis_CustomerConsultant;
import com.ixrazo.gardedor.login.Activity_Login;
import com.ixrazo.gardedor.main.Activity_Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MeTest {

	/**
	 * Takes the next started intent from from, so it must follow the click that starts type
	 * directly. The new screen is settled before it is returned.
	 */
	private static <T extends Activity> T open(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		App.settle();
		return activity;
	}

	/**
	 * The server's record for uid, looked up on each call so later edits are seen; it is null for
	 * an unknown uid.
	 */
	private static Map<String, Object> user(String uid) {
		return App.server.users.users.get(uid);
	}

	@Test
	public void profileCardShowsTheUserAndOpensItsEntries() {
		Activity_Main main = App.start();
		main.findViewById(R.id.my).performClick();
		main.findViewById(R.id.my_my_setting).performClick();
		// Signed out, the settings entry goes to the login screen.
		assertEquals(Activity_Login.class.getName(), App.next(main));

		String uid = App.login();
		main = App.start();
		main.findViewById(R.id.my).performClick();
		TextView name = (TextView) main.findViewById(R.id.my_login_now);
		// The test holds until the profile card shows the server's user_name for this uid.
		App.until(() -> user(uid).get("user_name").equals(name.getText().toString()));
		main.findViewById(R.id.my_my_setting).performClick();
		assertEquals(SettingActivity.class.getName(), App.next(main));
		main.findViewById(R.id.my_my_message).performClick();
		assertEquals(SystemMessageListActivity.class.getName(), App.next(main));
		main.findViewById(R.id.my_my_update_pwd).performClick();
		assertEquals(Activity_My_ModifyPassWord.class.getName(), App.next(main));
		main.findViewById(R.id.my_modify_info).performClick();
		Activity_My_Modify modify = open(main, Activity_My_Modify.class);
		// The edit screen must receive the user's mobile as an extra.
		assertEquals(user(uid).get("mobile"), modify.getIntent().getStringExtra("mobile"));
	}

	@Test
	public void editTheProfile() {
		String uid = App.login();
		Activity_My_Modify modify = Robolectric.buildActivity(Activity_My_Modify.class).setup().get();
		modify.findViewById(R.id.my_nickname_layout).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.my_dialog_edit)).setText("");
		dialog.findViewById(R.id.my_dialog_ok).performClick();
		// An empty nickname is refused with a toast, and the same dialog is then used again for a
		// valid name.
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) dialog.findViewById(R.id.my_dialog_edit)).setText("小王");
		dialog.findViewById(R.id.my_dialog_ok).performClick();
		modify.findViewById(R.id.my_sex_girl).performClick();
		modify.findViewById(R.id.my_age_layout).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.my_dialog_edit)).setText("36");
		dialog.findViewById(R.id.my_dialog_ok).performClick();
		// The test waits for the age, the last edit sent, before checking the nickname and the
		// sex; the girl option is stored as sex 0.
		App.until(() -> "36".equals(user(uid).get("age")));
		assertEquals("小王", user(uid).get("user_name"));
		assertEquals("0", user(uid).get("sex"));

		modify.findViewById(R.id.my_head_icon_layout).performClick();
		Activity_My_ModifyIcon icon = open(modify, Activity_My_ModifyIcon.class);
		icon.findViewById(R.id.btn_take_picture).performClick();
		Intent camera = shadowOf(icon).getNextStartedActivity();
		// The camera result is fed back with a 4x4 bitmap in the data extra, the form a camera
		// thumbnail result takes; the icon screen then finishes.
		shadowOf(icon).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		App.until(icon::isFinishing);
		// The stored avatar path must begin with the avatar prefix plus the uid.
		assertTrue(((String) user(uid).get("avatar_file")).startsWith("pic/avatar" + uid));
	}

	@Test
	public void changePhoneAndPassword() {
		String uid = App.login();
		String oldPhone = (String) user(uid).get("mobile");
		// The old phone goes in as phonenum. A code is sent to the new number, and confirming it
		// must update the server record and return newphone as the result.
		Activity_My_ModifyPhone phone = Robolectric.buildActivity(Activity_My_ModifyPhone.class,
				new Intent().putExtra("phonenum", oldPhone)).setup().get();
		App.type(phone, R.id.my_phone_num, "13711112222");
		phone.findViewById(R.id.my_phone_getcode).performClick();
		App.until(() -> App.server.users.codes.containsKey("13711112222"));
		App.type(phone, R.id.my_phone_code, App.server.users.codes.get("13711112222"));
		phone.findViewById(R.id.my_phone_ok).performClick();
		App.until(phone::isFinishing);
		assertEquals("13711112222", user(uid).get("mobile"));
		assertEquals("13711112222", shadowOf(phone).getResultIntent().getStringExtra("newphone"));

		Activity_My_ModifyPassWord password = Robolectric.buildActivity(Activity_My_ModifyPassWord.class,
				new Intent().putExtra("phonenum", "13711112222")).setup().get();
		// No number is typed here; the screen must use the phonenum extra when requesting the
		// code.
		password.findViewById(R.id.my_password_getcode).performClick();
		App.until(() -> App.server.users.codes.containsKey("13711112222"));
		App.type(password, R.id.my_password_code, App.server.users.codes.get("13711112222"));
		App.type(password, R.id.my_password_pwd1, "abc123");
		App.type(password, R.id.my_password_pwd2, "abc124");
		// Different passwords are refused with a toast right after the click, and the second
		// password is then corrected.
		password.findViewById(R.id.my_password_ok).performClick();
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		App.type(password, R.id.my_password_pwd2, "abc123");
		password.findViewById(R.id.my_password_ok).performClick();
		App.until(password::isFinishing);
		assertEquals("abc123", user(uid).get("password"));
	}

	@Test
	public void settingsOpenAboutAndFeedback() {
		String uid = App.login();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		App.settle();
		setting.findViewById(R.id.setting_mianzeshengming).performClick();
		Activity_Diagnosis_CustomerConsultant page = open(setting, Activity_Diagnosis_CustomerConsultant.class);
		// The disclaimer opens in the consultant web screen under its own title, and the loaded
		// URL is read from the WebView shadow.
		assertEquals("免责声明", ((TextView) page.findViewById(R.id.title_bar_middle)).getText().toString());
		assertEquals("http://app.example/index/agree/",
				shadowOf((WebView) page.findViewById(R.id.web_view_customer_consultant)).getLastLoadedUrl());

		setting.findViewById(R.id.setting_back_idea).performClick();
		BackIdeaActivity idea = open(setting, BackIdeaActivity.class);
		App.type(idea, R.id.back_idea_idea_edit, "好用");
		App.type(idea, R.id.back_idea_input_phone, "13800000000");
		idea.findViewById(R.id.back_idea_submit_warm_message).performClick();
		// Feedback shorter than four characters is refused; the two-character text typed above
		// triggers this toast.
		assertEquals("输入的内容少于4个字", ShadowToast.getTextOfLatestToast());
		App.type(idea, R.id.back_idea_idea_edit, "挂号很方便，谢谢");
		idea.findViewById(R.id.back_idea_submit_warm_message).performClick();
		App.until(idea::isFinishing);
		// The newest feedback entry is the last in the list and must carry the text and the
		// signed-in uid.
		Map<String, Object> sent = App.server.messages.feedback.get(App.server.messages.feedback.size() - 1);
		assertEquals("挂号很方便，谢谢", sent.get("content"));
		assertEquals(uid, sent.get("uid"));
	}

	@Test
	public void messagesShowAndOpenWhatTheyAreAbout() {
		String uid = App.login();
		// One message is expected on the order row and opens order 77. The other two appear in the
		// system list, one opening a web page and one opening the discount list.
		App.server.messages.add(uid, "1", "1", "77", "订单已支付");
		App.server.messages.add(uid, "2", "2", "http://app.example/news", "新功能上线");
		App.server.messages.add(uid, "2", "4", "", "送你一张优惠券");
		SystemMessageListActivity summary = Robolectric.buildActivity(SystemMessageListActivity.class).setup().get();
		App.until(() -> "订单已支付".equals(((TextView) summary.findViewById(R.id.msg_content_order)).getText().toString()));
		assertEquals("送你一张优惠券", ((TextView) summary.findViewById(R.id.msg_content_msg)).getText().toString());
		summary.findViewById(R.id.msg_order_layout).performClick();
		assertEquals("77", shadowOf(summary).getNextStartedActivity().getStringExtra("order_id"));

		summary.findViewById(R.id.msg_msg_layout).performClick();
		SystemInfoListActivity list = open(summary, SystemInfoListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.system_info_list_listview);
		// Row views are built only once the adapter exists and holds more than two rows.
		App.until(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
		// Rows are built straight from the adapter and clicked: row 2 must open the web page and
		// row 1 the discount list.
		rows.getAdapter().getView(2, null, rows).performClick();
		Intent web = shadowOf(list).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://app.example/news", web.getStringExtra("web_url"));
		rows.getAdapter().getView(1, null, rows).performClick();
		assertEquals(DiscountListActivity.class.getName(), App.next(list));
	}
}
