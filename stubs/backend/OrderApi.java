// Part of the backend stand-in: prices, orders, coupons and payment charges.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderApi {
	private static final String[] STATUS = { "", "未付款", "已付款", "进行中", "已关闭" };
	private static final String[] DAY_TIME = { "", "上午", "下午", "晚上" };
	/** Orders by order_id. */
	public final Map<String, Map<String, Object>> orders = new LinkedHashMap<String, Map<String, Object>>();
	/** Coupons by uid; a user's coupons come from the data file the first time they are asked for. */
	public final Map<String, List<Map<String, Object>>> coupons = new HashMap<String, List<Map<String, Object>>>();
	private final Server server;
	private int nextId = 1;

	OrderApi(final Server server) {
		this.server = server;
		server.route("diagnosis/getPrice", new Server.Handler() {
			public Object handle(Server.Request r) {
				Object price = price(r.get("appointment_type"), r.get("doctor_id"));
				return price == null ? Server.fail("没有这种预约类型") : Server.ok(Server.obj("total_amount", price));
			}
		});
		server.route("diagnosis/submitOrder", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> family = server.users.member(r.uid(), r.get("family_id"));
				Object price = price(r.get("appointment_type"), r.get("doctor_id"));
				int dayTime = r.getInt("day_time", 0);
				if (family == null || price == null || dayTime < 1 || dayTime > 3) {
					return Server.fail("订单信息不完整");
				}
				Map<String, Object> hospital = server.data.hospital(r.get("hospital_id"));
				Map<String, Object> department = server.data.department(r.get("department_id"));
				String id = String.valueOf(nextId++);
				Map<String, Object> order = Server.obj("order_id", id, "order_no", "GD" + (100000 + Integer.parseInt(id)),
						"uid", r.uid(), "status", "1", "cancel_status", "1", "family_id", r.get("family_id"), "family_name",
						family.get("user_name"), "mobile", r.get("mobile"), "hospital_id", r.get("hospital_id"),
						"hospital_name", Data.str(hospital, "name"), "department_id", r.get("department_id"),
						"department_name", Data.str(department, "title"), "doctor_id", r.get("doctor_id"),
						"appointment_type", r.get("appointment_type"), "appointment_time", r.get("appointment_time"),
						"day_time", DAY_TIME[dayTime], "total_amount", price.toString(), "coupon_id", "", "c_on", now());
				orders.put(id, order);
				return Server.ok(Server.obj("order_id", id, "order_no", order.get("order_no"), "total_amount",
						order.get("total_amount"), "show_status", "0", "content", ""));
			}
		});
		server.route("diagnosis/couponList", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> order = order(r);
				if (!server.users.users.containsKey(r.uid())) {
					return Server.fail("请先登录");
				}
				List<Object> usable = new ArrayList<Object>();
				for (Map<String, Object> coupon : coupons(r.uid())) {
					if ("1".equals(coupon.get("status")) && (order == null || amount(order.get("total_amount"))
							>= amount(coupon.get("min_amount")))) {
						usable.add(coupon);
					}
				}
				return Server.ok(Server.obj("right", usable));
			}
		});
		server.route("diagnosis/reduceMoney", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> order = order(r);
				Map<String, Object> coupon = null;
				for (Map<String, Object> c : coupons(r.uid())) {
					if (c.get("id").equals(r.get("coupon_id")) && "1".equals(c.get("status"))) {
						coupon = c;
					}
				}
				if (order == null || coupon == null || !"1".equals(order.get("status"))
						|| !"".equals(order.get("coupon_id"))) {
					return Server.fail("不能使用这张诊疗金");
				}
				coupon.put("status", "2");
				order.put("coupon_id", coupon.get("id"));
				double total = Math.max(0, amount(order.get("total_amount")) - amount(coupon.get("amount")));
				order.put("total_amount", money(total));
				return Server.ok(Server.obj("total_amount", order.get("total_amount")));
			}
		});
		server.route("diagnosis/pay", new Server.Handler() {
			public Object handle(Server.Request r) {
				// answered as the payment service's charge itself, with no envelope
				Map<String, Object> order = null;
				for (Map<String, Object> o : orders.values()) {
					if (o.get("order_no").equals(r.get("order_no")) && o.get("uid").equals(r.uid())) {
						order = o;
					}
				}
				if (order == null || !"1".equals(order.get("status"))) {
					return Server.obj("error", Server.obj("type", "invalid_request_error", "message", "订单不能支付"));
				}
				return Server.obj("id", "ch_" + order.get("order_no"), "object", "charge", "paid", false, "channel",
						r.get("channel"), "order_no", order.get("order_no"), "client_ip", r.get("client_ip"), "amount",
						Math.round(amount(order.get("total_amount")) * 100), "currency", "cny", "subject", r.get("body"),
						"body", r.get("body"));
			}
		});
		server.route("diagnosis/detail", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> order = order(r);
				if (order == null) {
					return Server.fail("订单不存在");
				}
				Map<String, Object> json = new LinkedHashMap<String, Object>(order);
				json.put("diagnosis_time", date(order) + " " + order.get("day_time"));
				json.put("service_info", new ArrayList<Object>());
				return Server.ok(json);
			}
		});
	}

	/** The payment service tells the server that the order was paid. */
	public void paid(String orderNo) {
		for (Map<String, Object> order : orders.values()) {
			if (order.get("order_no").equals(orderNo)) {
				order.put("status", "2");
			}
		}
	}

	public static String statusText(Object status) {
		return STATUS[Integer.parseInt(status.toString())];
	}

	/** The user's own order that order_id names, or null. */
	Map<String, Object> order(Server.Request r) {
		Map<String, Object> order = orders.get(r.get("order_id"));
		return order != null && order.get("uid").equals(r.uid()) ? order : null;
	}

	/** The appointment's day as yyyy-MM-dd, from the seconds that the app sent. */
	static String date(Map<String, Object> order) {
		long seconds = Long.parseLong(order.get("appointment_time").toString());
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
	}

	private Object price(String type, String doctorId) {
		Map<String, Object> doctor = server.data.doctor(doctorId);
		return doctor != null && "4".equals(type) ? doctor.get("price") : server.data.map("prices").get("price" + type);
	}

	List<Map<String, Object>> coupons(String uid) {
		List<Map<String, Object>> mine = coupons.get(uid);
		if (mine == null) {
			mine = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> kind : server.data.list("coupons")) {
				Calendar end = Calendar.getInstance();
				end.add(Calendar.DATE, ((Number) kind.get("days")).intValue());
				mine.add(Server.obj("id", uid + "-" + (mine.size() + 1), "name", kind.get("name"), "amount", kind.get("amount"),
						"min_amount", kind.get("min_amount"), "status", "1", "type", "1", "start_on", now(), "end_on",
						new SimpleDateFormat("yyyy-MM-dd").format(end.getTime())));
			}
			coupons.put(uid, mine);
		}
		return mine;
	}

	private static double amount(Object money) {
		return Double.parseDouble(money.toString());
	}

	private static String money(double amount) {
		return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.valueOf(amount);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
