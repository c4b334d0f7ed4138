// Part of the backend stand-in: prices and orders.
package backend;

import java.util.Map;

public class OrderApi {

	OrderApi(final Server server) {
		server.route("diagnosis/getPrice", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> doctor = server.data.doctor(r.get("doctor_id"));
				String type = r.get("appointment_type");
				Object price = doctor != null && "4".equals(type) ? doctor.get("price")
						: server.data.map("prices").get("price" + type);
				return price == null ? Server.fail("没有这种预约类型") : Server.ok(Server.obj("total_amount", price));
			}
		});
	}
}
