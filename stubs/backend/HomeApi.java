// Part of the backend stand-in: the home page's banners, recommended doctors and the newest
// version of the app that the server knows.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeApi {
	private final Server server;

	HomeApi(final Server server) {
		this.server = server;
		server.route("index/focusPic", new Server.Handler() {
			public Object handle(Server.Request r) {
				return Server.ok(Server.obj("rec_pic", banners()));
			}
		});
		server.route("index/newindex", new Server.Handler() {
			public Object handle(Server.Request r) {
				List<Object> list = new ArrayList<Object>();
				for (Map<String, Object> d : server.data.list("doctors")) {
					if (Boolean.TRUE.equals(d.get("recommended"))) {
						Map<String, Object> json = server.data.doctorJson(d);
						list.add(Server.obj("id", json.get("doctor_id"), "name", json.get("user_name"), "hospital",
								json.get("hospital_name"), "job", json.get("department_name"), "position",
								json.get("job_name"), "hospital_id", json.get("hospital_id"), "department_id",
								json.get("department_id"), "good_at", d.get("good_at"), "pic", json.get("avatar_file")));
					}
				}
				return Server.ok(Server.obj("rec_pic", banners(), "rec_doctor", Server.obj("list", list)));
			}
		});
		server.route("index/appindex", new Server.Handler() {
			public Object handle(Server.Request r) {
				// the older home page: its title, toolbar, banner pictures and recommended doctors
				List<Object> pics = new ArrayList<Object>();
				for (Object pic : banners().values()) {
					pics.add(((Map<?, ?>) pic).get("pic_url"));
				}
				List<Object> doctors = new ArrayList<Object>();
				for (Map<String, Object> d : server.data.list("doctors")) {
					if (Boolean.TRUE.equals(d.get("recommended"))) {
						doctors.add(Server.obj("id", d.get("doctor_id"), "name", d.get("user_name"), "position",
								d.get("job_name"), "pic", server.pic(Data.str(d, "avatar_file"))));
					}
				}
				List<Object> tools = new ArrayList<Object>();
				for (String name : new String[] { "挂号", "陪诊", "问医生", "用药提醒" }) {
					tools.add(name);
				}
				return Server.ok(Server.obj("title", "首页", "toolbar", Server.obj("text", tools, "pic", new ArrayList<Object>(),
						"pic_select", new ArrayList<Object>()), "pic", pics, "items", Server.obj("rec_doctor",
						Server.obj("title", "推荐医生", "list", doctors)), "version_url", version().get("url"), "version",
						version().get("version")));
			}
		});
		server.route("index/upgrad", new Server.Handler() {
			public Object handle(Server.Request r) {
				return Server.ok(version());
			}
		});
	}

	/** The newest version: url, version and version_code. A run or test may change it. */
	public Map<String, Object> version() {
		return server.data.map("version");
	}

	private Map<String, Object> banners() {
		Map<String, Object> pics = new LinkedHashMap<String, Object>();
		int n = 1;
		for (Map<String, Object> banner : server.data.list("banners")) {
			Map<String, Object> pic = new LinkedHashMap<String, Object>(banner);
			pic.put("pic_url", server.pic(Data.str(banner, "pic_url")));
			pics.put("pic_" + n++, pic);
		}
		return pics;
	}
}
