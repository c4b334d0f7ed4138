// Part of the backend stand-in: sign-in through QQ, Weibo and WeChat accounts, and binding such an
// account to a phone.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class ThirdApi {
	/** Third-party accounts by bind_id: source, open_id and the uid they are bound to ("" if none). */
	public final Map<String, Map<String, Object>> accounts = new LinkedHashMap<String, Map<String, Object>>();
	private int nextBind = 1;

	ThirdApi(final Server server) {
		server.route("user/thirdPartyLogin", new Server.Handler() {
			public Object handle(Server.Request r) {
				if (r.get("open_id").isEmpty()) {
					return Server.fail("缺少第三方账号");
				}
				Map<String, Object> account = account(r.get("source"), r.get("open_id"));
				String uid = (String) account.get("uid");
				return Server.ok(Server.obj("bind_id", account.get("bind_id"), "is_bind", uid.isEmpty() ? "0" : "1",
						"uid", uid));
			}
		});
		server.route("user/sendCode/bind", new Server.Handler() {
			public Object handle(Server.Request r) {
				Object sent = server.users.sendCode(r.get("cell"), false, false);
				if (!"0".equals(((Map<?, ?>) sent).get("ret"))) {
					return sent;
				}
				return Server.ok(Server.obj("userIsExists", server.users.userByMobile(r.get("cell")) == null ? "0" : "1"));
			}
		});
		server.route("user/bind", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> account = accounts.get(r.get("bind_id"));
				String phone = r.get("login_name");
				if (account == null) {
					return Server.fail("账号不存在");
				}
				if (!server.users.useCode(phone, r.get("code"))) {
					return Server.fail("验证码错误");
				}
				Map<String, Object> user = server.users.userByMobile(phone);
				if (user == null) {
					if (r.get("login_pwd").isEmpty()) {
						return Server.fail("请设置密码");
					}
					user = server.users.users.get(server.users.addUser(phone, r.get("login_pwd"), phone));
				}
				account.put("uid", user.get("uid"));
				return Server.ok(Server.obj("uid", user.get("uid")));
			}
		});
	}

	/** The account of this source and open id, made on first sign-in. */
	public Map<String, Object> account(String source, String openId) {
		for (Map<String, Object> account : accounts.values()) {
			if (source.equals(account.get("source")) && openId.equals(account.get("open_id"))) {
				return account;
			}
		}
		String bindId = String.valueOf(nextBind++);
		Map<String, Object> account = Server.obj("bind_id", bindId, "source", source, "open_id", openId, "uid", "");
		accounts.put(bindId, account);
		return account;
	}
}
