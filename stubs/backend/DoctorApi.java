// Part of the backend stand-in: doctors (filtered by hospital and department), their weekly
// schedules, search, and the doctors each user follows.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DoctorApi {
	private static final String[] DAYS = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	/** The uids of the doctors each user follows, by the user's uid. */
	public final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();

	private final Server server;

	DoctorApi(final Server server) {
		this.server = server;
		server.route("doctor/index", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> d = server.data.doctor(r.get("doctor_id"));
				if (d == null) {
					return Server.fail("医生不存在");
				}
				// the doctor, whether this user follows them, their reviews and how often each word was given
				Map<String, Object> json = server.data.doctorJson(d);
				String doctorUid = Data.str(d, "uid");
				json.put("is_follow", followed(r.uid()).contains(doctorUid) ? "true" : "false");
				json.put("tag_content", json.get("desc"));
				json.put("review", reviews(doctorUid));
				Map<String, Integer> words = new LinkedHashMap<String, Integer>();
				for (Map<String, Object> review : reviews(doctorUid)) {
					for (String word : Data.str(review, "review_content").split(",")) {
						words.put(word, words.containsKey(word) ? words.get(word) + 1 : 1);
					}
				}
				List<Object> amounts = new ArrayList<Object>();
				for (Map.Entry<String, Integer> word : words.entrySet()) {
					amounts.add(Server.obj("review_content", word.getKey(), "num", String.valueOf(word.getValue())));
				}
				json.put("review_amount", amounts);
				json.put("question_web_url", server.pic("doctor/" + doctorUid + "/answers"));
				json.put("article_web_url", server.pic("doctor/" + doctorUid + "/articles"));
				return Server.ok(json);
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
		server.route("review/review_list", new Server.Handler() {
			public Object handle(Server.Request r) {
				return Server.ok(Server.page(reviews(r.get("doctor_uid")), r));
			}
		});
		server.route("user/dispatchUser", new Server.Handler() {
			public Object handle(Server.Request r) {
				// the user's chat identity, and the doctor on duty: the first recommended one
				Map<String, Object> user = server.users.users.get(r.uid());
				if (user == null) {
					return Server.fail("请先登录");
				}
				Map<String, Object> doctor = server.data.find("doctors", "recommended", "true");
				return Server.ok(Server.obj("doctor", Server.obj("hxuser_name", "hx" + doctor.get("uid"), "user_name",
						doctor.get("user_name"), "avatar_file", server.pic(Data.str(doctor, "avatar_file"))), "userinfo",
						Server.obj("hxuser_name", "hx" + user.get("uid"), "hxpassword", "hx" + user.get("uid"), "user_name",
								user.get("user_name"), "avatar_file", server.pic(Data.str(user, "avatar_file")))));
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
				if ("rec_desc".equals(r.get("sort")) || "rate_desc".equals(r.get("sort"))) {
					final boolean byRate = "rate_desc".equals(r.get("sort"));
					java.util.Collections.sort(found, new java.util.Comparator<Map<String, Object>>() {
						public int compare(Map<String, Object> a, Map<String, Object> b) {
							return byRate ? Double.compare(rate(b), rate(a))
									: Integer.parseInt(Data.str(b, "rec_index")) - Integer.parseInt(Data.str(a, "rec_index"));
						}
					});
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

	/** The reviews of a doctor (review_uid is the doctor's uid), newest first. */
	private List<Map<String, Object>> reviews(String doctorUid) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> review : server.reviews.reviews) {
			if (doctorUid.equals(review.get("review_uid")) && "review".equals(review.get("type"))) {
				found.add(0, review);
			}
		}
		return found;
	}

	private double rate(Map<String, Object> doctor) {
		double sum = 0;
		List<Map<String, Object>> mine = reviews(Data.str(doctor, "uid"));
		for (Map<String, Object> review : mine) {
			sum += Double.parseDouble(Data.str(review, "review_rate"));
		}
		return mine.isEmpty() ? 0 : sum / mine.size();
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
