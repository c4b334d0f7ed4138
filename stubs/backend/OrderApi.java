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

@SuppressWarnings("unchecked")
public class OrderApi {
	/** What each status is called in the order list and detail. */
	private static final String[] STATUS = { "", "未付款", "已付款", "进行中", "已完成", "已关闭", "已退款", "退款中" };
	private static final String[] APPOINTMENT = { "", "普通转诊", "专家转诊", "特需转诊", "指定转诊" };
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
				if ("5".equals(r.get("appointment_type"))) { // an accompanied visit, with or without the car
					Map<String, Object> prices = server.data.map("prices");
					return Server.ok(Server.obj("total_amount", visitPrice(r.get("car_on")), "car_price", prices.get("car_price")));
				}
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
				Map<String, Object> order = create(r, "1", price.toString());
				order.put("doctor_id", r.get("doctor_id"));
				order.put("day_time", DAY_TIME[dayTime]);
				String id = (String) order.get("id");
				return Server.ok(Server.obj("order_id", id, "order_no", order.get("order_no"), "total_amount",
						order.get("total_amount"), "show_status", "0", "content", ""));
			}
		});
		server.route("diagnosis/submitDiagnosis", new Server.Handler() {
			public Object handle(Server.Request r) {
				if (server.users.member(r.uid(), r.get("family_id")) == null || server.data.hospital(r.get("hospital_id")) == null) {
					return Server.fail("订单信息不完整");
				}
				Map<String, Object> order = create(r, "2", visitPrice(r.get("car_on")));
				order.put("appointment_type", "5");
				order.put("car_on", r.get("car_on"));
				return Server.ok(Server.obj("order_id", order.get("id"), "order_no", order.get("order_no"), "total_amount",
						order.get("total_amount")));
			}
		});
		server.route("diagnosis/index", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> member = server.users.defaultFamily(r.uid());
				Object shown = member == null ? new ArrayList<Object>()
						: Server.obj("user_name", member.get("user_name"), "nick_name", Data.str(member, "relationship"),
								"family_id", member.get("fid"));
				return Server.ok(Server.obj("desc_url", "http://" + server.url() + "index/desc", "default", shown));
			}
		});
		server.route("diagnosis/appointment", new Server.Handler() {
			public Object handle(Server.Request r) {
				// the older accompanied-visit booking: a visit on diagnosis_time, with the car and stay it asks for
				if (server.users.member(r.uid(), r.get("family_id")) == null || server.data.hospital(r.get("hospital_id")) == null
						|| r.get("diagnosis_time").isEmpty()) {
					return Server.fail("预约信息不完整");
				}
				Map<String, Object> order = create(r, "2", visitPrice(r.get("car_on")));
				order.put("appointment_time", String.valueOf(seconds(r.get("diagnosis_time"))));
				order.put("day_time", "1".equals(r.get("day_time")) ? "上午" : "下午");
				for (String key : new String[] { "car_on", "person_num", "appointment_addr", "stay_on", "stay_num",
						"stay_price_start", "stay_price_end", "stay_days", "memo" }) {
					order.put(key, r.get(key));
				}
				return Server.ok(Server.obj("order_id", order.get("id"), "order_no", order.get("order_no")));
			}
		});
		server.route("index/desc", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> process = new LinkedHashMap<String, Object>(server.data.map("process"));
				for (String key : new String[] { "2", "3" }) {
					List<Object> steps = new ArrayList<Object>();
					for (Object step : (List<?>) process.get(key)) {
						Map<String, Object> copy = new LinkedHashMap<String, Object>((Map<String, Object>) step);
						copy.put("icon", server.pic(copy.get("icon").toString()));
						steps.add(copy);
					}
					process.put(key, steps);
				}
				return Server.ok(process);
			}
		});
		server.route("diagnosis/getOrderList", new Server.Handler() {
			public Object handle(Server.Request r) {
				if (!server.users.users.containsKey(r.uid())) {
					return Server.fail("请先登录");
				}
				List<Object> mine = new ArrayList<Object>();
				for (Map<String, Object> order : orders.values()) {
					if (order.get("uid").equals(r.uid())) {
						mine.add(0, json(order));
					}
				}
				return Server.ok(Server.page(mine, r));
			}
		});
		server.route("diagnosis/diagnosisdetail", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> order = order(r);
				return order == null ? Server.fail("订单不存在") : Server.ok(json(order));
			}
		});
		server.route("diagnosis/cancel_order", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> order = order(r);
				if (order == null || !"1".equals(order.get("status")) || !"1".equals(order.get("cancel_status"))) {
					return Server.fail("订单不能取消");
				}
				order.put("cancel_status", "2");
				event(order, "已取消", "订单已取消");
				return Server.ok("");
			}
		});
		server.route("diagnosis/drawback", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> order = order(r);
				if (order == null || !"2".equals(order.get("status"))) {
					return Server.fail("订单不能退款");
				}
				advance(order, "7", "退款申请已提交");
				return Server.ok("");
			}
		});
		server.route("diagnosis/getOrderProcess", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> order = order(r);
				if (order == null) {
					return Server.fail("订单不存在");
				}
				List<Object> steps = new ArrayList<Object>((List<?>) order.get("events"));
				java.util.Collections.reverse(steps);
				return Server.ok(Server.obj("intimate_info", steps));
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
				order.put("reduct_price", coupon.get("amount"));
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
				if (order == null || !"1".equals(order.get("status")) || !"1".equals(order.get("cancel_status"))) {
					return Server.obj("error", Server.obj("type", "invalid_request_error", "message", "订单不能支付"));
				}
				order.put("pay_method", r.get("channel"));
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
				Map<String, Object> json = json(order);
				json.put("status", order.get("status"));
				json.put("diagnosis_time", json.get("appointment_time"));
				json.put("service_info", new ArrayList<Object>());
				return Server.ok(json);
			}
		});
	}

	/** The payment service tells the server that the order was paid. */
	public void paid(String orderNo) {
		for (Map<String, Object> order : orders.values()) {
			if (order.get("order_no").equals(orderNo) && "1".equals(order.get("status"))) {
				advance(order, "2", "支付成功");
			}
		}
	}

	/** A step that happens at the hospital or the bank (3 in progress, 4 finished, 6 refunded). */
	public void advance(Map<String, Object> order, String status, String info) {
		order.put("status", status);
		event(order, STATUS[Integer.parseInt(status)], info);
	}

	@SuppressWarnings("unchecked")
	private static void event(Map<String, Object> order, String statusText, String info) {
		((List<Object>) order.get("events")).add(Server.obj("status_text", statusText, "sys_info", info, "time", now()));
	}

	private Map<String, Object> create(Server.Request r, String type, String price) {
		Map<String, Object> family = server.users.member(r.uid(), r.get("family_id"));
		Map<String, Object> hospital = server.data.hospital(r.get("hospital_id"));
		Map<String, Object> department = server.data.department(r.get("department_id"));
		String id = String.valueOf(nextId++);
		Map<String, Object> order = Server.obj("id", id, "order_no", "GD" + (100000 + Integer.parseInt(id)), "uid",
				r.uid(), "type", type, "status", "1", "cancel_status", "1", "family_id", r.get("family_id"),
				"family_name", family.get("user_name"), "mobile", r.get("mobile"), "hospital_id", r.get("hospital_id"),
				"hospital_name", Data.str(hospital, "name"), "hospital_pic", server.pic(Data.str(hospital, "pic")),
				"department_id", r.get("department_id"), "department_name", Data.str(department, "title"),
				"appointment_type", r.get("appointment_type"), "appointment_time", r.get("appointment_time"), "day_time", "",
				"doctor_id", "", "price", price, "total_amount", price, "reduct_price", "0", "coupon_id", "", "c_on", now(),
				"pay_method", "alipay", "events", new ArrayList<Object>());
		event(order, "未付款", "订单已提交");
		orders.put(id, order);
		return order;
	}

	/** An order as the order list and detail read it. */
	private Map<String, Object> json(Map<String, Object> order) {
		Map<String, Object> json = new LinkedHashMap<String, Object>(order);
		json.remove("events");
		boolean cancelled = "2".equals(order.get("cancel_status"));
		json.put("status_text", cancelled ? "已取消" : STATUS[Integer.parseInt(order.get("status").toString())]);
		json.put("appointment_time", date(order) + " " + order.get("day_time"));
		json.put("diagnosis_date", date(order));
		json.put("diagnosis_time", date(order));
		json.put("appointment_name", "2".equals(order.get("type")) ? "陪诊服务"
				: APPOINTMENT[Integer.parseInt(Data.str(order, "appointment_type"))]);
		json.put("real_price", order.get("total_amount"));
		json.put("pic", order.get("hospital_pic"));
		json.put("show_status", "0");
		json.put("content", "");
		return json;
	}

	String visitPrice(String carOn) {
		Map<String, Object> prices = server.data.map("prices");
		double total = amount(prices.get("diagnosis_price")) + ("1".equals(carOn) ? amount(prices.get("car_price")) : 0);
		return money(total);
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

	/** Seconds since 1970 of local midnight of a yyyy-MM-dd day, as the app sends dates. */
	private static long seconds(String day) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime() / 1000;
		} catch (java.text.ParseException e) {
			return 0;
		}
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
