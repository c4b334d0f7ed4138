/*
 * Drives doctor booking from the booking form through the confirm screen to payment under
 * Robolectric. Each screen is built by hand from the intent its predecessor recorded, and picker
 * or payment results are handed back with receiveResult, so every step sees exactly the extras the
 * app produced. The confirm screen places an order on App.server, and the tests read that order's
 * map directly to check the day_time, total, status and id. WXPayEntryActivity.result is a static
 * shared by every test in the run, so the payment outcome one test sets stays in force until the
 * reset after it.
 */
package com.ixrazo.gardedor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrazo.gardedor.App;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.bean.DepartmentDoctorBean;
import com.ixrazo.gardedor.diagnosis.Activity_Diagnosis_Order_Details;
import com.ixrazo.gardedor.diagnosis.Activity_Diagnosis_PaySuccess;
import com.ixrazo.gardedor.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	/**
	 * The coupon test expects its first payment to fail and then sets the static result to
	 * success; resetting it after every test keeps that success from reaching whichever test runs
	 * next in the same process.
	 */
	@After
	public void paymentAnswersUnpaidAgain() {
		WXPayEntryActivity.result = "fail";
	}

	/**
	 * Doctor 1 in hospital 1, department 11; the booking form and the confirm screen are both
	 * given this same bean, so they refer to the doctor the server knows by these ids.
	 */
	private static DepartmentDoctorBean doctor() {
		DepartmentDoctorBean doctor = new DepartmentDoctorBean();
		doctor.doctor_id = "1";
		doctor.hospital_id = "1";
		doctor.department_id = "11";
		doctor.user_name = "张明";
		return doctor;
	}

	/** The confirm screen for a booking of doctor 1, as the booking screen opens it. */
	private static OrderIsokActivity confirm(String fid) {
		// appointment_time is today plus two days in yyyy-MM-dd form, so the booked day always
		// lies after the day the test runs.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 2);
		Intent intent = new Intent().putExtra("user_name", "李四").putExtra("family_id", fid)
				.putExtra("hospital_id", "1").putExtra("department_id", "11").putExtra("appointment_type", "4")
				.putExtra("appointment_time", new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime()))
				.putExtra("doctor", doctor()).putExtra("mobile", "13912345678").putExtra("day_time", "上午");
		// setup() runs create, start and resume; callers look up the order this screen places only
		// after App.settle returns.
		OrderIsokActivity confirm = Robolectric.buildActivity(OrderIsokActivity.class, intent).setup().get();
		App.settle();
		return confirm;
	}

	@Test
	public void bookADoctorsSlot() {
		String uid = App.login();
		// The member added with true is the one the form is expected to send as family_id below,
		// without the test choosing a patient.
		String fid = App.server.users.addFamily(uid, "李四", "110101198001011234", true);
		OrderDoctorAddpersonActivity book = Robolectric.buildActivity(OrderDoctorAddpersonActivity.class,
				new Intent().putExtra("DDB", doctor()).putExtra("date", "12-30").putExtra("price", "200")
						.putExtra("day_time", "上午")).setup().get();
		App.settle();
		// A seven-digit number is refused with the phone toast; the eleven-digit number then
		// passes that check and stops at the unchecked promise box, so each toast proves a
		// separate guard.
		App.type(book, R.id.input_phone_num, "1391234");
		book.findViewById(R.id.doctor_detail_submit).performClick();
		assertEquals("请添加正确的手机号", ShadowToast.getTextOfLatestToast());
		App.type(book, R.id.input_phone_num, "13912345678");
		book.findViewById(R.id.doctor_detail_submit).performClick();
		assertEquals("请确认易康承诺", ShadowToast.getTextOfLatestToast());
		((CheckBox) book.findViewById(R.id.doctor_detail_checkbox)).setChecked(true);
		book.findViewById(R.id.doctor_detail_submit).performClick();
		// With both checks passed, the submit starts the confirm screen, and its intent is the
		// only place the test reads what the form sends.
		Intent confirm = shadowOf(book).getNextStartedActivity();
		assertEquals(OrderIsokActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals(fid, confirm.getStringExtra("family_id"));
		assertEquals("4", confirm.getStringExtra("appointment_type"));
		// The form was given only "12-30"; the confirm intent carries it with the current year in
		// front, e.g. "<year>-12-30".
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "-12-30", confirm.getStringExtra("appointment_time"));
		assertEquals("13912345678", confirm.getStringExtra("mobile"));
	}

	@Test
	public void confirmUseACouponAndPay() {
		String uid = App.login();
		OrderIsokActivity confirm = confirm(App.server.users.addFamily(uid, "李四", "110101198001011234", true));
		// The order is found by the logged-in uid; later assertions read this same map and expect
		// it to show the coupon and payment changes without a new lookup.
		Map<String, Object> order = App.server.orders.orders.values().stream()
				.filter(o -> uid.equals(o.get("uid"))).findFirst().get();
		assertEquals("上午", order.get("day_time"));
		TextView fee = (TextView) confirm.findViewById(R.id.order_register_cost);
		assertEquals("服务费用：200元/次", fee.getText().toString());

		// The discount button asks for DiscountListActivity for a result; the test builds that
		// list from the request and expects two coupons in it.
		confirm.findViewById(R.id.order_isok_discount).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(confirm).getNextStartedActivityForResult();
		DiscountListActivity coupons = Robolectric.buildActivity(DiscountListActivity.class, asked.intent).setup().get();
		App.settle();
		ListView list = (ListView) coupons.findViewById(R.id.activity_discount_list_listview);
		assertEquals(2, list.getAdapter().getCount());
		App.click(list, 0);
		// Confirming the dialog for coupon row 0 makes the list finish with its result, which is
		// then handed back to the confirm screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.until(coupons::isFinishing);
		shadowOf(confirm).receiveResult(asked.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		// The 200 fee drops to 190, so the coupon is worth 200 − 190 = 10; the label shows "190.0"
		// while total_amount on the order stores "190".
		assertEquals("服务费用：190.0元/次", fee.getText().toString());
		assertEquals("190", order.get("total_amount"));

		((CheckBox) confirm.findViewById(R.id.order_isok_agree_checkbox)).setChecked(true);
		// The pay button starts PayActivity, whose own pay button starts the payment activity for
		// a result.
		confirm.findViewById(R.id.cost_pay).performClick();
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(confirm).getNextStartedActivity())
				.setup().get();
		pay.findViewById(R.id.cost_pay).performClick();
		App.settle();
		asked = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(WXPayEntryActivity.class.getName(), asked.intent.getComponent().getClassName());
		WXPayEntryActivity service = Robolectric.buildActivity(WXPayEntryActivity.class, asked.intent).setup().get();
		// The charge amount is 19000 = 190 × 100, the discounted total in hundredths.
		assertTrue(WXPayEntryActivity.lastCharge.contains("\"amount\":19000"));
		shadowOf(pay).receiveResult(asked.intent, shadowOf(service).getResultCode(), shadowOf(service).getResultIntent());
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("\n支付失败", ((TextView) failed.findViewById(R.id.alert_message)).getText().toString());
		// After the failed payment the failure dialog is shown and the order still has status "1".
		assertEquals("1", order.get("status"));

		// With the static result set to success, a second tap starts a fresh payment request, and
		// its result makes PayActivity open the success screen for this order's id.
		WXPayEntryActivity.result = "success";
		pay.findViewById(R.id.cost_pay).performClick();
		App.settle();
		asked = shadowOf(pay).getNextStartedActivityForResult();
		service = Robolectric.buildActivity(WXPayEntryActivity.class, asked.intent).setup().get();
		shadowOf(pay).receiveResult(asked.intent, shadowOf(service).getResultCode(), shadowOf(service).getResultIntent());
		Intent success = shadowOf(pay).getNextStartedActivity();
		assertEquals(Activity_Diagnosis_PaySuccess.class.getName(), success.getComponent().getClassName());
		assertEquals(order.get("id"), success.getStringExtra("order_id"));
	}

	/**
	 * Opens the order-detail screen with the order id and isPay "1"; it is expected to show the
	 * order number and the unpaid status and to send its pay button to WXPayEntryActivity for a
	 * result.
	 */
	@Test
	public void olderOrderDetailShowsTheOrderAndPaysAgain() {
		String uid = App.login();
		confirm(App.server.users.addFamily(uid, "李四", "110101198001011234", true));
		Map<String, Object> order = App.server.orders.orders.values().stream()
				.filter(o -> uid.equals(o.get("uid"))).findFirst().get();
		Activity_Diagnosis_Order_Details detail = Robolectric.buildActivity(Activity_Diagnosis_Order_Details.class,
				new Intent().putExtra("order_id", (String) order.get("id")).putExtra("isPay", "1")).setup().get();
		App.settle();
		assertEquals("订单号：" + order.get("order_no"), ((TextView) detail.findViewById(R.id.order_no)).getText().toString());
		assertEquals("未付款", ((TextView) detail.findViewById(R.id.status)).getText().toString());
		detail.findViewById(R.id.pay).performClick();
		App.settle();
		assertEquals(WXPayEntryActivity.class.getName(),
				shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
