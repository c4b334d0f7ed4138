// Part of the backend stand-in: doctors (filtered by hospital and department), their weekly
// schedules, search, and the doctors each user follows.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DoctorApi {
	private static final String[] DAYS = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	/** The uids of the doctors each user follows, by the user's uid. */
	public final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();

	DoctorApi(final Server server) {
		server.route("doctor/index", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> d = server.data.doctor(r.get("doctor_id"));
				return d == null ? Server.fail("医生不存在") : Server.ok(server.data.doctorJson(d));
			}
		});
		server.route("doctor/doctorWorkInfo", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> d = server.data.doctor(r.get("doctor_id"));
				if (d == null) {
					return Server.fail("医生不存在");
				}
				Calendar monday = Calendar.getInstance();
				monday.setFirstDayOfWeek(Calendar.MONDAY);
				monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
				return Server.ok(Server.obj("now_week", week(d, monday, 0), "next_week", week(d, monday, 7)));
			}
		});
		server.route("doctor/checkIsFollow", new Server.Handler() {
			public Object handle(Server.Request r) {
				return followed(r.uid()).contains(r.get("doctor_uid")) ? Server.ok("true") : Server.fail("未关注");
			}
		});
		server.route("doctor/follow", new Server.Handler() {
			public Object handle(Server.Request r) {
				if (!server.users.users.containsKey(r.uid()) || server.data.find("doctors", "uid", r.get("doctor_uid")) == null) {
					return Server.fail("关注失败");
				}
				Set<String> mine = followed(r.uid());
				if (!mine.remove(r.get("doctor_uid"))) {
					mine.add(r.get("doctor_uid"));
				}
				return Server.ok(mine.contains(r.get("doctor_uid")) ? "true" : "false");
			}
		});
		server.route("doctor/followlist1", new Server.Handler() {
			public Object handle(Server.Request r) {
				if (!server.users.users.containsKey(r.uid())) {
					return Server.fail("请先登录");
				}
				List<Object> list = new ArrayList<Object>();
				for (String doctorUid : followed(r.uid())) {
					Map<String, Object> json = server.data.doctorJson(server.data.find("doctors", "uid", doctorUid));
					json.put("hxuser_name", "hx" + doctorUid);
					list.add(json);
				}
				return Server.ok(list);
			}
		});
		Server.Handler list = new Server.Handler() {
			public Object handle(Server.Request r) {
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> d : server.data.list("doctors")) {
					String hospital = r.get("hospital_id");
					if ((hospital.isEmpty() || hospital.equals(Data.str(d, "hospital_id")))
							&& server.data.inDepartment(d, r.get("department_id"))) {
						found.add(d);
					}
				}
				List<Object> page = new ArrayList<Object>();
				for (Map<String, Object> d : Server.page(found, r)) {
					page.add(server.data.doctorJson(d));
				}
				return Server.ok(page);
			}
		};
		server.route("doctor/doctorIndex", list);
		server.route("doctor/hospital_doctor_list", list);
		server.route("search/index", new Server.Handler() {
			public Object handle(Server.Request r) {
				// doctors (type 1) whose name, hospital, department or skills hold the text, then
				// hospitals (type 2) whose name or address holds it
				String text = r.get("search_content");
				List<Object> found = new ArrayList<Object>();
				for (Map<String, Object> d : server.data.list("doctors")) {
					Map<String, Object> json = server.data.doctorJson(d);
					if (json.get("user_name").toString().contains(text) || json.get("hospital_name").toString().contains(text)
							|| json.get("department_name").toString().contains(text) || json.get("desc").toString().contains(text)) {
						json.put("type", "1");
						found.add(json);
					}
				}
				for (Map<String, Object> h : server.data.list("hospitals")) {
					if (Data.str(h, "name").contains(text) || Data.str(h, "address").contains(text)) {
						found.add(Server.obj("type", "2", "id", Data.str(h, "id"), "hospital_name", Data.str(h, "name"),
								"name", Data.str(h, "name"), "address", Data.str(h, "address"), "pic",
								server.pic(Data.str(h, "pic"))));
					}
				}
				return Server.ok(Server.page(found, r));
			}
		});
	}

	public Set<String> followed(String uid) {
		Set<String> mine = follows.get(uid);
		if (mine == null) {
			mine = new LinkedHashSet<String>();
			follows.put(uid, mine);
		}
		return mine;
	}

	/** Seven days from the Monday plus offset: the doctor's open slots in the morning, afternoon and night. */
	private static List<Object> week(Map<String, Object> doctor, Calendar monday, int offset) {
		List<?> pattern = (List<?>) doctor.get("week");
		List<Object> days = new ArrayList<Object>();
		for (int i = 0; i < 7; i++) {
			Calendar day = (Calendar) monday.clone();
			day.add(Calendar.DATE, offset + i);
			days.add(Server.obj("am", pattern.get(i * 3), "pm", pattern.get(i * 3 + 1), "night", pattern.get(i * 3 + 2),
					"date", new SimpleDateFormat("MM-dd").format(day.getTime()), "day", DAYS[i]));
		}
		return days;
	}
}
