// Part of the backend stand-in: doctors, filtered by hospital and department.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DoctorApi {

	DoctorApi(final Server server) {
		server.route("doctor/doctorIndex", new Server.Handler() {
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
		});
	}
}
