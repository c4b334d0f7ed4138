// Part of the backend stand-in: each user's medicine reminders.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemindApi {
	/** Reminders by uid. */
	public final Map<String, List<Map<String, Object>>> reminds = new HashMap<String, List<Map<String, Object>>>();

	RemindApi(final Server server) {
		server.route("userdata/remindList", new Server.Handler() {
			public Object handle(Server.Request r) {
				if (!server.users.users.containsKey(r.uid())) {
					return Server.fail("请先登录");
				}
				List<Map<String, Object>> list = reminds.get(r.uid());
				return Server.ok(list == null ? new ArrayList<Object>() : list);
			}
		});
	}
}
