// Part of the backend stand-in: each user's medicine reminders and medical records.
package backend;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RemindApi {
	/** Medical records by uid: data_type 1 case records, 2 lab reports, with their attachments' paths. */
	public final Map<String, List<Map<String, Object>>> records = new HashMap<String, List<Map<String, Object>>>();
	/** Reminders by uid. */
	public final Map<String, List<Map<String, Object>>> reminds = new HashMap<String, List<Map<String, Object>>>();
	private final Server server;
	private int nextId = 1;

	RemindApi(final Server server) {
		this.server = server;
		server.route("userdata/remindList", new Server.Handler() {
			public Object handle(Server.Request r) {
				return server.users.users.containsKey(r.uid()) ? Server.ok(list(r.uid())) : Server.fail("请先登录");
			}
		});
		server.route("userdata/getDetailRemind", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> remind = find(r.uid(), r.get("id"));
				if (remind == null) {
					return Server.fail("提醒不存在");
				}
				Map<String, Object> detail = new LinkedHashMap<String, Object>(remind);
				Map<String, Object> member = server.users.member(r.uid(), (String) remind.get("family_id"));
				detail.put("family_info", Server.obj("icon", Data.str(member, "icon"), "user_name", Data.str(member, "user_name"),
						"relationship", Data.str(member, "relationship"), "sex", Data.str(member, "sex"), "age",
						Data.str(member, "age")));
				List<Object> one = new ArrayList<Object>();
				one.add(detail);
				return Server.ok(one);
			}
		});
		Server.Handler save = new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> member = server.users.member(r.uid(), r.get("family_id"));
				int times = r.getInt("times", 0);
				List<Object> cycle = new ArrayList<Object>();
				for (int i = 1; i <= times; i++) {
					// the newer forms send remind_time_k as "HH:mm"; the older one sends position_k as
					// "yyyy-MM-dd HH:mm"
					String time = r.get("remind_time_" + i).isEmpty() ? r.get("position_" + i).replaceFirst("^\\d{4}-\\d\\d-\\d\\d ", "")
							: r.get("remind_time_" + i);
					if (!time.matches("\\d\\d:\\d\\d")) {
						return Server.fail("第" + i + "次提醒时间不正确");
					}
					cycle.add(Server.obj("position", String.valueOf(i), "remind_time", time));
				}
				if (member == null || times < 1 || r.getInt("days", 0) < 1 || r.get("medical_name").isEmpty()) {
					return Server.fail("提醒信息不完整");
				}
				Map<String, Object> remind;
				if (r.path.endsWith("update")) {
					remind = find(r.uid(), r.get("remind_id"));
					if (remind == null) {
						return Server.fail("提醒不存在");
					}
				} else {
					remind = Server.obj("id", String.valueOf(nextId++), "uid", r.uid(), "c_on",
							new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
					list(r.uid()).add(remind);
				}
				String relationship = Data.str(member, "relationship");
				remind.put("data_id", r.get("data_id"));
				remind.put("family_id", r.get("family_id"));
				remind.put("name", member.get("user_name"));
				remind.put("nick_name", relationship.isEmpty() ? member.get("user_name") : relationship);
				remind.put("days", r.get("days"));
				remind.put("times", String.valueOf(times));
				remind.put("start_time", r.get("start_time"));
				remind.put("start_on", r.get("start_on"));
				remind.put("medical_name", r.get("medical_name"));
				remind.put("remind_cycle", cycle);
				return Server.ok(Server.obj("remind_id", Integer.parseInt((String) remind.get("id"))));
			}
		};
		server.route("userdata/addNotify", save);
		server.route("userdata/addNotify/update", save);
		server.route("userdata/deleteNotify", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> remind = find(r.uid(), r.get("id"));
				if (remind == null) {
					return Server.fail("提醒不存在");
				}
				list(r.uid()).remove(remind);
				return Server.ok("");
			}
		});
		server.route("userdata/index", new Server.Handler() {
			public Object handle(Server.Request r) {
				if (!server.users.users.containsKey(r.uid())) {
					return Server.fail("请先登录");
				}
				List<Object> found = new ArrayList<Object>();
				List<Map<String, Object>> mine = records.get(r.uid());
				for (Map<String, Object> record : mine == null ? new ArrayList<Map<String, Object>>() : mine) {
					if (r.get("data_type").equals(record.get("data_type"))) {
						List<Object> detail = new ArrayList<Object>();
						for (Object path : (List<?>) record.get("files")) {
							detail.add(Server.obj("url", server.pic(path.toString())));
						}
						found.add(Server.obj("diagnosis_time", record.get("diagnosis_time"), "disease_desc",
								record.get("disease_desc"), "data_title", record.get("data_title"), "detail", detail));
					}
				}
				return Server.ok(found);
			}
		});
		server.route("userdata/dataupload", new Server.Handler() {
			public Object handle(Server.Request r) {
				// a medical record of the family member, with the names of its photos, videos and
				// recordings, served as pictures
				if (server.users.member(r.uid(), r.get("family_id")) == null) {
					return Server.fail("请选择家庭成员");
				}
				List<Object> files = new ArrayList<Object>();
				for (String kind : new String[] { "photo", "video", "sound" }) {
					for (int i = 0; !r.get(kind + i).isEmpty(); i++) {
						files.add("pic/" + new File(r.get(kind + i)).getName());
					}
				}
				if (!records.containsKey(r.uid())) {
					records.put(r.uid(), new ArrayList<Map<String, Object>>());
				}
				records.get(r.uid()).add(Server.obj("data_type", r.get("data_type"), "diagnosis_time", r.get("diagnosis_time"),
						"disease_desc", r.get("disease_desc"), "data_title", r.get("data_title"), "files", files));
				return Server.ok("");
			}
		});
		server.route("userdata/getDefaultFamily", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> member = server.users.defaultFamily(r.uid());
				if (member == null) {
					return Server.fail("没有默认家人");
				}
				return Server.ok(Server.obj("default_family", Server.obj("family_id", member.get("fid"), "user_name",
						member.get("user_name"), "nick_name", Data.str(member, "relationship"), "avatar",
						server.pic(Data.str(member, "icon")), "sex", member.get("sex"), "age", member.get("age"))));
			}
		});
	}

	public List<Map<String, Object>> list(String uid) {
		List<Map<String, Object>> list = reminds.get(uid);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
			reminds.put(uid, list);
		}
		return list;
	}

	private Map<String, Object> find(String uid, String id) {
		for (Map<String, Object> remind : list(uid)) {
			if (remind.get("id").equals(id)) {
				return remind;
			}
		}
		return null;
	}
}
