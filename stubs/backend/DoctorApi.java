// Part of the backend stand-in: doctors, filtered by hospital and department.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DoctorApi {

	DoctorApi(final Server server) {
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
}
