// Part of the backend stand-in: users and their families.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserApi {
	/** Users by uid. */
	public final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
	/** Family members (patients) by uid. */
	public final Map<String, List<Map<String, Object>>> families = new LinkedHashMap<String, List<Map<String, Object>>>();
	private final Server server;
	private int nextUid = 100;
	private int nextFid = 1;

	UserApi(final Server server) {
		this.server = server;
		server.route("user/buildToken", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> user = users.get(r.uid());
				if (user == null) {
					return Server.fail("请先登录");
				}
				user.put("push_token", r.get("reg_id"));
				return Server.ok("");
			}
		});
		server.route("user/userinfo", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> user = users.get(r.uid());
				return user == null ? Server.fail("请先登录") : Server.ok(userInfo(user));
			}
		});
		server.route("user/getDefaultFamily", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> family = defaultFamily(r.uid());
				Object shown = family == null ? new ArrayList<Object>()
						: Server.obj("family_id", family.get("fid"), "user_name", family.get("user_name"),
								"identity_card", family.get("identity_card"));
				return Server.ok(Server.obj("price", server.data.map("prices"), "default_family", shown));
			}
		});
	}

	/** A new user with this phone and password; returns the uid. */
	public String addUser(String mobile, String password, String name) {
		String uid = String.valueOf(nextUid++);
		users.put(uid, Server.obj("uid", uid, "mobile", mobile, "password", password, "user_name", name, "sex", "1",
				"age", "", "identity_card", "", "avatar_file", "", "push_token", ""));
		families.put(uid, new ArrayList<Map<String, Object>>());
		return uid;
	}

	public Map<String, Object> userByMobile(String mobile) {
		for (Map<String, Object> user : users.values()) {
			if (mobile.equals(user.get("mobile"))) {
				return user;
			}
		}
		return null;
	}

	Map<String, Object> userInfo(Map<String, Object> user) {
		Map<String, Object> info = new LinkedHashMap<String, Object>(user);
		info.remove("password");
		info.put("avatar_file", server.pic((String) user.get("avatar_file")));
		return info;
	}

	/** A new family member of the user; returns its fid. */
	public String addFamily(String uid, String name, String idCard, boolean isDefault) {
		String fid = String.valueOf(nextFid++);
		List<Map<String, Object>> family = families.get(uid);
		if (isDefault) {
			for (Map<String, Object> member : family) {
				member.put("is_default", "0");
			}
		}
		family.add(Server.obj("id", fid, "fid", fid, "uid", uid, "user_name", name, "identity_card", idCard,
				"relationship", "", "sex", "1", "age", "", "icon", "", "mobile", "", "is_default",
				isDefault ? "1" : "0"));
		return fid;
	}

	public Map<String, Object> defaultFamily(String uid) {
		List<Map<String, Object>> family = families.get(uid);
		if (family != null) {
			for (Map<String, Object> member : family) {
				if ("1".equals(member.get("is_default"))) {
					return member;
				}
			}
		}
		return null;
	}
}
