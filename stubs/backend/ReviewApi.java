// Part of the backend stand-in: reviews of services and doctors, and the words offered for them.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ReviewApi {
	/** Every review, oldest first. */
	public final List<Map<String, Object>> reviews = new ArrayList<Map<String, Object>>();
	private int nextId = 1;

	ReviewApi(final Server server) {
		server.route("review/getReviewWord", new Server.Handler() {
			public Object handle(Server.Request r) {
				return Server.ok(server.data.root.get("review_words"));
			}
		});
		server.route("review/addReview", new Server.Handler() {
			public Object handle(Server.Request r) {
				Map<String, Object> user = server.users.users.get(r.uid());
				if (user == null) {
					return Server.fail("请先登录");
				}
				if (r.get("obj_id").isEmpty() || r.getInt("review_rate", -1) < 0 || r.getInt("review_rate", -1) > 5) {
					return Server.fail("评价不完整");
				}
				reviews.add(Server.obj("id", String.valueOf(nextId++), "obj_id", r.get("obj_id"), "review_uid",
						r.get("review_uid"), "review_content", r.get("review_content"), "uid", r.uid(), "review_rate",
						r.get("review_rate"), "type", r.get("type"), "category", r.get("category"), "c_on",
						new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "name", user.get("user_name")));
				return Server.ok("");
			}
		});
		server.route("review/service_review_list", new Server.Handler() {
			public Object handle(Server.Request r) {
				List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> review : reviews) {
					if (review.get("obj_id").equals(r.get("obj_id")) && "review".equals(review.get("type"))) {
						found.add(0, review);
					}
				}
				return Server.ok(Server.page(found, r));
			}
		});
	}
}
