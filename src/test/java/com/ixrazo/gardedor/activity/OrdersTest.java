/*
 * Drives the order screens end to end under Robolectric: listing, cancelling and paging orders,
 * refunding and tracking a paid order, reviewing a finished one, and booking an accompanied visit.
 * Each test logs in through App, seeds orders on App.server, builds an activity, and checks both
 * the widgets and the server's order and review maps. Activities that a screen starts are not run
 * by themselves. The test takes the queued Intent from the shadow and builds the next activity
 * from it, and for pickers it hands the picker's result back with receiveResult. App.settle()
 * follows each build or click before anything is asserted.
 */
package com.ixrazo.gardedor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixrazo.gardedor.App;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.bean.OrderBean;
import com.ixrazo.gardedor.biz.BaseBiz;
import com.ixrazo.gardedor.diagnosis.Activity_Diagnosis_AllDepartment;
import com.ixrazo.gardedor.diagnosis.Activity_Diagnosis_AllHospital;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/**
	 * Presses the positive button of the most recently shown AlertDialog and settles, so the
	 * caller must have just opened the dialog it means to confirm.
	 */
	private static void confirmDialog() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.settle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Opens the detail screen with the order's own type as obj_id; the two-argument form lets a
	 * test pass a different obj_id.
	 */
	private static PayOKOrderDetailActivity detail(Map<String, Object> order) {
		return detail(order, (String) order.get("type"));
	}

	private static PayOKOrderDetailActivity detail(Map<String, Object> order, String objId) {
		PayOKOrderDetailActivity detail = Robolectric.buildActivity(PayOKOrderDetailActivity.class,
				new Intent().putExtra("order_id", (String) order.get("id")).putExtra("obj_id", objId)).setup().get();
		App.settle();
		return detail;
	}

	@Test
	public void orderListShowsAndCancelsAnUnpaidOrder() {
		String uid = App.login();
		Map<String, Object> order = App.order(uid);
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		App.settle();
		ListView rows = (ListView) list.findViewById(R.id.activity_order_list_listview);
		assertEquals(1, App.rows(rows));
		shadowOf(rows).populateItems();
		// The single order sits at position 1 rather than 0, so the row, the adapter item and the
		// item click below all use index 1.
		View row = rows.getChildAt(1);
		assertEquals("未付款:200", ((TextView) row.findViewById(R.id.order_list_item_show_money)).getText().toString());
		row.findViewById(R.id.order_list_item_oprout).performClick();
		confirmDialog();
		// Confirming the cancel dialog sets cancel_status to "2" on the server's order map, and
		// the same adapter item then reads 已取消 without reopening the list.
		assertEquals("2", order.get("cancel_status"));
		assertEquals("已取消", ((OrderBean) rows.getAdapter().getItem(1)).status_text);

		rows.performItemClick(null, 1, 0);
		// A row click only queues an Intent, which carries the order's id as order_id.
		assertEquals(order.get("id"), shadowOf(list).getNextStartedActivity().getStringExtra("order_id"));
	}

	/** Taps the list's "查看更多" footer and lets the load-more delay pass. */
	private static void loadMore(ListView rows) {
		// The footer is taken to be the adapter's last position; a new view for it is built with
		// getView and clicked.
		rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).performClick();
		// Skips 1500 ms of main-looper time so the delayed load runs without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		App.settle();
	}

	@Test
	public void orderListLoadsMoreAfterAnEmptyOrAFailedPage() {
		App.login();
		OrderListActivity empty = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		App.settle();
		// With no orders seeded, loading more only yields the no-more-orders toast.
		loadMore((ListView) empty.findViewById(R.id.activity_order_list_listview));
		assertEquals("没有更多订单了...", ShadowToast.getTextOfLatestToast());

		String uid = App.login();
		Map<String, Object> order = App.order(uid);
		// One order plus ten copies with ids id-0 to id-9 makes 11 orders; the first page shows
		// 10, which leaves one for the next page.
		for (int i = 0; i < 10; i++) {
			Map<String, Object> more = new LinkedHashMap<String, Object>(order);
			more.put("id", order.get("id") + "-" + i);
			App.server.orders.orders.put((String) more.get("id"), more);
		}
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
		App.settle();
		ListView rows = (ListView) list.findViewById(R.id.activity_order_list_listview);
		assertEquals(10, App.rows(rows));
		String url = BaseBiz.Url;
		// Port 9 on the local host makes the next page request fail; the finally block puts back
		// the static Url so the retry below and later tests use the original address.
		BaseBiz.Url = "127.0.0.1:9/";
		try {
			loadMore(rows);
			App.until(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			BaseBiz.Url = url;
		}
		// A failed page must not stop paging: the retry adds the 11th row.
		loadMore(rows);
		assertEquals(11, App.rows(rows));
	}

	@Test
	public void paidOrderIsRefundedAndTracked() {
		String uid = App.login();
		Map<String, Object> order = App.order(uid);
		PayOKOrderDetailActivity detail = detail(order);
		// Before payment the main button offers to pay.
		assertEquals("去付款", text(detail, R.id.order_detail_review_bton));

		App.server.orders.paid((String) order.get("order_no"));
		// The screen is built again after marking the order paid, because the first instance only
		// shows the state it loaded.
		detail = detail(order);
		assertEquals("申请退款", text(detail, R.id.order_detail_review_bton));
		detail.findViewById(R.id.order_detail_drawBack_bton).performClick();
		// Tapping the draw-back button at this stage starts no activity.
		assertNull(shadowOf(detail).getNextStartedActivity());
		detail.findViewById(R.id.order_detail_review_bton).performClick();
		confirmDialog();
		// Confirming the refund sets the order's status to "7" and closes the detail screen.
		assertEquals("7", order.get("status"));
		assertTrue(detail.isFinishing());

		detail = detail(order);
		assertEquals("退款中", text(detail, R.id.order_detail_review_bton));
		detail.findViewById(R.id.order_detail_order_follow).performClick();
		OrderFollowActivity follow = Robolectric.buildActivity(OrderFollowActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		App.settle();
		ListView steps = (ListView) follow.findViewById(R.id.order_zhuizong_);
		// The follow screen lists three tracking steps for the refunding order.
		assertEquals(3, steps.getAdapter().getCount());
	}

	@Test
	public void finishedOrderIsReviewed() {
		String uid = App.login();
		Map<String, Object> order = App.order(uid);
		App.server.orders.paid((String) order.get("order_no"));
		// Moves the paid order on to status "4" with the text 就诊完成, the stage at which the main
		// button leads to the review screen.
		App.server.orders.advance(order, "4", "就诊完成");
		PayOKOrderDetailActivity detail = detail(order);
		detail.findViewById(R.id.order_detail_review_bton).performClick();
		CommentActivity comment = Robolectric.buildActivity(CommentActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		App.settle();
		// No text is typed. The expected review_content "很专业,效率高" therefore comes from these two
		// taps, with the rating stored as the string "4".
		comment.findViewById(R.id.line1_content2).performClick();
		comment.findViewById(R.id.line2_content1).performClick();
		((RatingBar) comment.findViewById(R.id.review_rate)).setRating(4);
		comment.findViewById(R.id.review_content_submit).performClick();
		// Submission finishes the screen, so waiting for isFinishing waits for the review to reach
		// the server.
		App.until(comment::isFinishing);
		Map<String, Object> review = App.server.reviews.reviews.get(App.server.reviews.reviews.size() - 1);
		assertEquals("很专业,效率高", review.get("review_content"));
		assertEquals("4", review.get("review_rate"));

		// a doctor's order is reviewed under obj_id 2, and the detail lists the reviews of its obj_id
		detail = detail(order, "2");
		ListView reviews = (ListView) detail.findViewById(R.id.order_detail_order_review_list);
		assertEquals("很专业,效率高", ((com.ixrazo.gardedor.bean.ReviewBean) reviews.getAdapter().getItem(0)).review_content);

		// A comment screen built with only obj_id "2" and no taps or rating still posts a review,
		// with an empty review_content.
		comment = Robolectric.buildActivity(CommentActivity.class, new Intent().putExtra("obj_id", "2")).setup().get();
		App.settle();
		// The size is taken before submitting so the wait ends once exactly this new review
		// appears.
		int before = App.server.reviews.reviews.size();
		comment.findViewById(R.id.review_content_submit).performClick();
		App.until(() -> App.server.reviews.reviews.size() > before);
		assertEquals("", App.server.reviews.reviews.get(App.server.reviews.reviews.size() - 1).get("review_content"));
	}

	@Test
	public void bookAnAccompaniedVisit() {
		String uid = App.login();
		String fid = App.server.users.addFamily(uid, "李四", "110101198001011234", true);
		OrderServiceActivity visit = Robolectric.buildActivity(OrderServiceActivity.class).setup().get();
		App.settle();
		// The form shows a 99 yuan visit fee and a separate 50 yuan car-service fee.
		assertEquals("服务费用：99元/次", ((TextView) visit.findViewById(R.id.order_register_cost)).getText().toString());
		assertEquals("服务费 50元/次", ((TextView) visit.findViewById(R.id.car_service_fee)).getText().toString());
		App.type(visit, R.id.input_phone_num, "13912345678");
		visit.findViewById(R.id.cost_pay).performClick();
		// Paying before a hospital is chosen is refused with a toast.
		assertEquals("请添加医院", ShadowToast.getTextOfLatestToast());

		visit.findViewById(R.id.all_type_person_hospital).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(visit).getNextStartedActivityForResult();
		Activity_Diagnosis_AllHospital hospitals = Robolectric.buildActivity(Activity_Diagnosis_AllHospital.class,
				asked.intent).setup().get();
		App.settle();
		App.click((ListView) hospitals.findViewById(R.id.hospital), 0);
		shadowOf(visit).receiveResult(asked.intent, shadowOf(hospitals).getResultCode(), shadowOf(hospitals).getResultIntent());
		visit.findViewById(R.id.all_type_person_part).performClick();
		asked = shadowOf(visit).getNextStartedActivityForResult();
		Activity_Diagnosis_AllDepartment departments = Robolectric.buildActivity(Activity_Diagnosis_AllDepartment.class,
				asked.intent).setup().get();
		App.settle();
		App.click((ListView) departments.findViewById(R.id.department), 0);
		App.click((ListView) departments.findViewById(R.id.child_department), 0);
		shadowOf(visit).receiveResult(asked.intent, shadowOf(departments).getResultCode(), shadowOf(departments).getResultIntent());
		visit.findViewById(R.id.all_type_person_time).performClick();
		asked = shadowOf(visit).getNextStartedActivityForResult();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 5);
		// The time picker is not built; its result is supplied directly with code 99, a date five
		// days ahead and 上午.
		shadowOf(visit).receiveResult(asked.intent, 99, new Intent().putExtra("data",
				new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime())).putExtra("noon", "上午"));
		((CheckBox) visit.findViewById(R.id.all_type_choose_service)).setChecked(true);
		App.settle();
		// Discards the Intent queued by the earlier steps so the next read returns the one started
		// by cost_pay.
		shadowOf(visit).getNextStartedActivity();
		visit.findViewById(R.id.cost_pay).performClick();
		Intent next = shadowOf(visit).getNextStartedActivity();
		assertEquals(OrderServiceIsokActivity.class.getName(), next.getComponent().getClassName());

		OrderServiceIsokActivity confirm = Robolectric.buildActivity(OrderServiceIsokActivity.class, next).setup().get();
		App.settle();
		// The order is found by uid because the test never learns its id.
		Map<String, Object> order = App.server.orders.orders.values().stream()
				.filter(o -> uid.equals(o.get("uid"))).findFirst().get();
		assertEquals("2", order.get("type"));
		assertEquals(fid, order.get("family_id"));
		// 149 equals the 99 visit fee plus the 50 car-service fee chosen by the checked box.
		assertEquals("149", order.get("total_amount"));
		confirm.findViewById(R.id.cost_pay).performClick();
		Intent pay = shadowOf(confirm).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// The confirm screen's pay button opens payment for the same order_no.
		assertEquals(order.get("order_no"), pay.getStringExtra("order_no"));
	}
}
