// Part of the backend stand-in: users and their families.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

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
		server.route("user/sendCode/login", new Server.Handler() {
			public Object handle(Server.Request r) {
				return sendCode(r.get("cell"), false, false);
			}
		});
		server.route("user/wechatLogin/login", new Server.Handler() {
			public Object handle(Server.Request r) {
				String phone = r.get("cell");
				if (!useCode(phone, r.get("code"))) {
					return Server.fail("验证码错误");
				}
				Map<String, Object> user = userByMobile(phone);
				if (user == null) {
					user = users.get(addUser(phone, "", phone));
				}
				return session(user);
			}
		});
		server.route("user/sendCode", new Server.Handler() {
			public Object handle(Server.Request r) {
				return sendCode(r.get("cell"), false, true);
			}
		});
		server.route("user/reg", new Server.Handler() {
			public Object handle(Server.Request r) {
				String phone = r.get("cell");
				if (userByMobile(phone) != null) {
					return Server.fail("该手机号已注册");
				}
				if (!useCode(phone, r.get("code"))) {
					return Server.fail("验证码错误");
				}
				if (r.get("pass").length() < 6) {
					return Server.fail("密码至少6位");
				}
				return Server.ok(Server.obj("uid", addUser(phone, r.get("pass"), phone)));
			}
		});
		server.route("user/sendCode/forget", new Server.Handler() {
			public Object handle(Server.Request r) {
				return sendCode(r.get("cell"), true, false);
			}
		});
		server.route("user/forgetPwd", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> user = userByMobile(r.get("mobile"));
				if (user == null || !useCode(r.get("mobile"), r.get("code"))) {
					return Server.fail("验证码错误");
				}
				user.put("password", r.get("pass"));
				return Server.ok("");
			}
		});
		server.route("user/updateInfo", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> user = users.get(r.uid());
				if (user == null) {
					return Server.fail("请先登录");
				}
				for (String key : new String[] { "sex", "identity_card", "age", "address" }) {
					if (r.params.containsKey(key)) {
						user.put(key, r.get(key));
					}
				}
				if (r.params.containsKey("nick_name")) {
					user.put("user_name", r.get("nick_name"));
				}
				if (r.get("avatar").contains(":")) {
					user.put("avatar_file", "pic/avatar" + r.uid() + "_" + r.get("avatar").replaceAll("\\W", ""));
				}
				return Server.ok("");
			}
		});
		server.route("user/sendCode/changeCell", new Server.Handler() {
			public Object handle(Server.Request r) {
				return users.containsKey(r.uid()) ? sendCode(r.get("cell"), false, true) : Server.fail("请先登录");
			}
		});
		server.route("user/updateCell", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> user = users.get(r.uid());
				if (user == null || !useCode(r.get("cell"), r.get("code"))) {
					return Server.fail("验证码错误");
				}
				user.put("mobile", r.get("cell"));
				return Server.ok("");
			}
		});
		server.route("user/sendCode/pwdCell", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> user = users.get(r.uid());
				if (user == null || !r.get("cell").equals(user.get("mobile"))) {
					return Server.fail("手机号不是本账号的");
				}
				return sendCode(r.get("cell"), true, false);
			}
		});
		server.route("user/changePwd", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> user = users.get(r.uid());
				if (user == null || !useCode((String) user.get("mobile"), r.get("code"))) {
					return Server.fail("验证码错误");
				}
				user.put("password", r.get("pass"));
				return Server.ok("");
			}
		});
		server.route("user/familyList2", new Server.Handler() {
			public Object handle(Server.Request r) {
				List<Map<String, Object>> family = families.get(r.uid());
				return family == null ? Server.fail("请先登录") : Server.ok(family);
			}
		});
		server.route("user/familyList", new Server.Handler() {
			public Object handle(Server.Request r) {
				List<Map<String, Object>> family = families.get(r.uid());
				return family == null ? Server.fail("请先登录") : Server.ok(family);
			}
		});
		server.route("user/operatorUserFamily", new Server.Handler() {
			public Object handle(Server.Request r) {
				List<Map<String, Object>> family = families.get(r.uid());
				if (family == null) {
					return Server.fail("请先登录");
				}
				if (r.get("user_name").isEmpty() || !r.get("identity_card").matches("\\d{15}|\\d{17}[\\dXx]")) {
					return Server.fail("姓名或身份证号不正确");
				}
				if ("edit".equals(r.get("operator"))) {
					Map<String, Object> member = member(r.uid(), r.get("fid"));
					if (member == null) {
						return Server.fail("就诊人不存在");
					}
					details(member, r);
					return Server.ok(Server.obj("fid", member.get("fid")));
				}
				String fid = addFamily(r.uid(), r.get("user_name"), r.get("identity_card"), false);
				details(member(r.uid(), fid), r);
				return Server.ok(Server.obj("fid", fid));
			}
		});
		server.route("user/setDefaultFamily", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> member = member(r.uid(), r.get("family_id"));
				if (member == null) {
					return Server.fail("就诊人不存在");
				}
				for (Map<String, Object> other : families.get(r.uid())) {
					other.put("is_default", "0");
				}
				member.put("is_default", "1");
				return Server.ok("");
			}
		});
		server.route("user/setNotDefaultFamily", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> member = member(r.uid(), r.get("family_id"));
				if (member == null) {
					return Server.fail("就诊人不存在");
				}
				member.put("is_default", "0");
				return Server.ok("");
			}
		});
		server.route("user/deleteUserFamily", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> member = member(r.uid(), r.get("fid"));
				if (member == null) {
					return Server.fail("就诊人不存在");
				}
				families.get(r.uid()).remove(member);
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
				return Server.ok(Server.obj("price", server.data.map("prices"), "diagnosis_price", server.orders.visitPrice("0"),
						"car_price", server.data.map("prices").get("car_price"), "default_family", shown));
			}
		});
	}

	/** The SMS codes sent, by phone: a run or test reads them as a phone would read the SMS. */
	public final Map<String, String> codes = new HashMap<String, String>();
	private final Random random = new Random();

	Object sendCode(String phone, boolean mustExist, boolean mustBeNew) {
		if (phone.length() != 11) {
			return Server.fail("请输入正确的手机号");
		}
		if (mustExist && userByMobile(phone) == null) {
			return Server.fail("该手机号未注册");
		}
		if (mustBeNew && userByMobile(phone) != null) {
			return Server.fail("该手机号已注册");
		}
		codes.put(phone, String.format("%06d", random.nextInt(1000000)));
		return Server.ok("");
	}

	/** Whether the code is the one last sent to the phone; a code is good once. */
	boolean useCode(String phone, String code) {
		if (code.isEmpty() || !code.equals(codes.get(phone))) {
			return false;
		}
		codes.remove(phone);
		return true;
	}

	private Object session(Map<String, Object> user) {
		return Server.ok(Server.obj("uid", user.get("uid"), "user_name", user.get("user_name"), "hxuser_name",
				"hx" + user.get("uid"), "hxpassword", "hx" + user.get("uid")));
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

	/** The member's name, ID card and whichever of relationship, sex, age and mobile were sent. */
	private static void details(Map<String, Object> member, Server.Request r) {
		for (String key : new String[] { "user_name", "identity_card", "relationship", "sex", "age", "mobile" }) {
			if (r.params.containsKey(key)) {
				member.put(key, r.get(key));
			}
		}
	}

	public Map<String, Object> member(String uid, String fid) {
		List<Map<String, Object>> family = families.get(uid);
		if (family != null) {
			for (Map<String, Object> member : family) {
				if (fid.equals(member.get("fid"))) {
					return member;
				}
			}
		}
		return null;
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
