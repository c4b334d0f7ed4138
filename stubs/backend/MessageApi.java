// Part of the backend stand-in: feedback, and each user's order and system messages.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageApi {
	/** Feedback as sent: mobile and content. */
	public final List<Map<String, Object>> feedback = new ArrayList<Map<String, Object>>();
	/** Messages by uid, oldest first. */
	public final Map<String, List<Map<String, Object>>> messages = new HashMap<String, List<Map<String, Object>>>();
	private int nextId = 1;

	MessageApi(final Server server) {
		server.route("user/feedBack", new Server.Handler() {
			public Object handle(Server.Request r) {
				if (r.get("content").length() < 4) {
					return Server.fail("内容太短");
				}
				feedback.add(Server.obj("uid", r.uid(), "mobile", r.get("mobile"), "content", r.get("content")));
				return Server.ok("");
			}
		});
		server.route("user/msglist", new Server.Handler() {
			public Object handle(Server.Request r) {
				if (!server.users.users.containsKey(r.uid())) {
					return Server.fail("请先登录");
				}
				Map<String, Object> order = null, system = null;
				int unread = 0;
				for (Map<String, Object> m : list(r.uid())) {
					if ("1".equals(m.get("type"))) {
						order = Server.obj("message", m.get("message"), "c_on", m.get("c_on"), "order_id", m.get("obj_id"));
					} else {
						system = Server.obj("message", m.get("message"), "c_on", m.get("c_on"));
						unread += "0".equals(m.get("is_read")) ? 1 : 0;
					}
				}
				if (system != null) {
					system.put("msg_num", String.valueOf(unread));
				}
				return Server.ok(Server.obj("msg_info", order == null ? new ArrayList<Object>() : order,
						"sys_msg_info", system == null ? new ArrayList<Object>() : system));
			}
		});
		server.route("user/message", new Server.Handler() {
			public Object handle(Server.Request r) {
				if (!server.users.users.containsKey(r.uid())) {
					return Server.fail("请先登录");
				}
				List<Map<String, Object>> system = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> m : list(r.uid())) {
					if (!"1".equals(m.get("type"))) {
						system.add(0, m);
					}
				}
				List<Map<String, Object>> page = Server.page(system, r);
				for (Map<String, Object> m : page) {
					m.put("is_read", "1");
				}
				return Server.ok(page);
			}
		});
	}

	private List<Map<String, Object>> list(String uid) {
		List<Map<String, Object>> list = messages.get(uid);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
			messages.put(uid, list);
		}
		return list;
	}

	/**
	 * A new message for the user: type "1" is about an order, others are system messages; linkType
	 * is what a tap opens (1 order tracking, 2 web page, 4 coupons), objId the order or address.
	 */
	public void add(String uid, String type, String linkType, String objId, String text) {
		list(uid).add(Server.obj("id", String.valueOf(nextId++), "uid", uid, "type", type, "is_read", "0",
				"json_data", "{\"dd\":{\"type\":\"" + linkType + "\",\"content\":{\"id\":\"" + objId + "\"}}}",
				"obj_id", objId, "message", text, "c_on", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm")
						.format(new java.util.Date())));
	}
}
