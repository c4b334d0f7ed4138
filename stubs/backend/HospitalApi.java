// Part of the backend stand-in: hospitals, their departments, cities and categories.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class HospitalApi {
	private final Server server;

	HospitalApi(final Server server) {
		this.server = server;
		server.route("hospital/hospitalList", new Server.Handler() {
			public Object handle(Server.Request r) {
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> h : server.data.list("hospitals")) {
					boolean city = r.get("city_code").isEmpty() || r.get("city_code").equals(Data.str(h, "city_code"));
					String category = r.get("category_id");
					boolean kind = category.isEmpty() || category.equals("-1")
							|| category.equals(Data.str(h, "category_id"));
					if (city && kind) {
						found.add(h);
					}
				}
				if ("1".equals(r.get("sort"))) { // most booked first
					Collections.sort(found, new Comparator<Map<String, Object>>() {
						public int compare(Map<String, Object> a, Map<String, Object> b) {
							return Double.compare((Double) b.get("bookings"), (Double) a.get("bookings"));
						}
					});
				}
				List<Object> page = new ArrayList<Object>();
				for (Map<String, Object> h : Server.page(found, r)) {
					page.add(hospitalJson(h));
				}
				return Server.ok(page);
			}
		});
		server.route("location/getProvinceList", new Server.Handler() {
			public Object handle(Server.Request r) {
				return Server.ok(server.data.list("provinces"));
			}
		});
		server.route("hospital/getCategory", new Server.Handler() {
			public Object handle(Server.Request r) {
				// a hospital's category_id is the category's place in this list
				return Server.ok(Server.page((List<?>) server.data.root.get("categories"), r));
			}
		});
		server.route("hospital/index", new Server.Handler() {
			public Object handle(Server.Request r) {
				// every hospital under the letter its name starts with: "0" for A to "25" for Z
				Map<String, Object> letters = new java.util.TreeMap<String, Object>();
				for (Map<String, Object> h : server.data.list("hospitals")) {
					String letter = String.valueOf(Data.str(h, "initial").charAt(0) - 'A');
					Map<String, Object> group = (Map<String, Object>) letters.get(letter);
					if (group == null) {
						group = Server.obj("s", new ArrayList<Object>());
						letters.put(letter, group);
					}
					((List<Object>) group.get("s")).add(Server.obj("i", Data.str(h, "id"), "t", Data.str(h, "name")));
				}
				return Server.ok(letters);
			}
		});
		server.route("hospital/department", new Server.Handler() {
			public Object handle(Server.Request r) {
				// every department of every hospital, each title once, with its sub-departments
				Map<String, Map<String, Object>> byTitle = new LinkedHashMap<String, Map<String, Object>>();
				for (Map<String, Object> h : server.data.list("hospitals")) {
					for (Map<String, Object> parent : server.data.departments(h)) {
						Map<String, Object> shown = byTitle.get(Data.str(parent, "title"));
						if (shown == null) {
							shown = Server.obj("name", parent.get("title"), "id", parent.get("id"), "child_department",
									new ArrayList<Object>());
							byTitle.put(Data.str(parent, "title"), shown);
						}
						for (Object child : (List<?>) parent.get("children")) {
							Map<?, ?> c = (Map<?, ?>) child;
							((List<Object>) shown.get("child_department")).add(Server.obj("name", c.get("title"), "id", c.get("id")));
						}
					}
				}
				return Server.ok(new ArrayList<Object>(byTitle.values()));
			}
		});
		server.route("hospital/hospitalSearch", new Server.Handler() {
			public Object handle(Server.Request r) {
				List<Object> found = new ArrayList<Object>();
				for (Map<String, Object> h : server.data.list("hospitals")) {
					if (Data.str(h, "name").contains(r.get("hospital_name"))) {
						found.add(hospitalJson(h));
					}
				}
				return Server.ok(found);
			}
		});
		server.route("hospital/hospitalDepartment", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> hospital = server.data.hospital(r.get("hospital_id"));
				List<Map<String, Object>> hospitals = hospital == null ? server.data.list("hospitals")
						: Collections.singletonList(hospital);
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> h : hospitals) {
					for (Map<String, Object> parent : server.data.departments(h)) {
						List<Object> children = new ArrayList<Object>();
						for (Object child : (List<?>) parent.get("children")) {
							children.add(department((Map<?, ?>) child, Data.str(parent, "id")));
						}
						list.add(Server.obj("parent_department", department(parent, "0"), "child_department", children));
					}
				}
				Map<String, Object> data = Server.obj("department_list", list);
				if (hospital != null) {
					data.put("hospital_detail", hospitalJson(hospital));
				}
				return Server.ok(data);
			}
		});
	}

	private static Map<String, Object> department(Map<?, ?> d, String parentId) {
		return Server.obj("id", d.get("id"), "title", d.get("title"), "parent_id", parentId);
	}

	Map<String, Object> hospitalJson(Map<String, Object> h) {
		Map<String, Object> json = new LinkedHashMap<String, Object>();
		for (String key : new String[] { "id", "name", "address", "insurance", "type", "detail", "addr" }) {
			json.put(key, Data.str(h, key));
		}
		json.put("pic", server.pic(Data.str(h, "pic")));
		json.put("c_on", "");
		return json;
	}
}
