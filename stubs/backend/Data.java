// Part of the backend stand-in: the hospitals, departments, doctors, banners, prices, cities and
// versions it knows, read from data.json beside this file.
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class Data {
	/** A 1x1 grey PNG, served for every picture. */
	static final byte[] PICTURE = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mPo6OgAAAM0AZn/URMdAAAAAElFTkSuQmCC");

	private final Server server;
	public final Map<String, Object> root;

	Data(Server server) throws IOException {
		this.server = server;
		File file = new File("stubs/backend/data.json");
		String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		root = new Gson().fromJson(json, new TypeToken<Map<String, Object>>() {
		}.getType());
	}

	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> list(String key) {
		return (List<Map<String, Object>>) root.get(key);
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> map(String key) {
		return (Map<String, Object>) root.get(key);
	}

	public static String str(Map<String, Object> object, String key) {
		Object value = object.get(key);
		return value == null ? "" : value.toString();
	}

	public Map<String, Object> find(String list, String idKey, String id) {
		for (Map<String, Object> item : list(list)) {
			if (str(item, idKey).equals(id)) {
				return item;
			}
		}
		return null;
	}

	public Map<String, Object> hospital(String id) {
		return find("hospitals", "id", id);
	}

	public Map<String, Object> doctor(String id) {
		return find("doctors", "doctor_id", id);
	}

	/** Every department (parents with their children) of a hospital. */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> departments(Map<String, Object> hospital) {
		return (List<Map<String, Object>>) hospital.get("departments");
	}

	/** A department's title, and for a parent department the ids of its children too. */
	@SuppressWarnings("unchecked")
	public Map<String, Object> department(String id) {
		for (Map<String, Object> hospital : list("hospitals")) {
			for (Map<String, Object> parent : departments(hospital)) {
				if (str(parent, "id").equals(id)) {
					return parent;
				}
				for (Map<String, Object> child : (List<Map<String, Object>>) parent.get("children")) {
					if (str(child, "id").equals(id)) {
						return child;
					}
				}
			}
		}
		return null;
	}

	/** Whether a doctor works in the department: the department itself or its parent. */
	@SuppressWarnings("unchecked")
	public boolean inDepartment(Map<String, Object> doctor, String departmentId) {
		if (departmentId.isEmpty() || str(doctor, "department_id").equals(departmentId)) {
			return true;
		}
		Map<String, Object> parent = department(departmentId);
		if (parent == null || parent.get("children") == null) {
			return false;
		}
		for (Map<String, Object> child : (List<Map<String, Object>>) parent.get("children")) {
			if (str(child, "id").equals(str(doctor, "department_id"))) {
				return true;
			}
		}
		return false;
	}

	/** A doctor as the doctor lists and the doctor's page give it. */
	@SuppressWarnings("unchecked")
	public Map<String, Object> doctorJson(Map<String, Object> d) {
		Map<String, Object> hospital = hospital(str(d, "hospital_id"));
		Map<String, Object> department = department(str(d, "department_id"));
		List<String> goodAt = (List<String>) d.get("good_at");
		return Server.obj("doctor_id", str(d, "doctor_id"), "uid", str(d, "uid"), "avatar_file",
				server.pic(str(d, "avatar_file")), "user_name", str(d, "user_name"), "job_id", str(d, "job_id"),
				"hospital_id", str(d, "hospital_id"), "department_id", str(d, "department_id"), "doctor_year",
				str(d, "doctor_year"), "rec_index", str(d, "rec_index"), "hospital_name", str(hospital, "name"),
				"job_name", str(d, "job_name"), "department_name", str(department, "title"), "doctor_year_text",
				str(d, "doctor_year") + "年", "rec_symbol", str(d, "rec_symbol"), "tag_info",
				new ArrayList<Object>((List<Object>) d.get("tags")), "desc", String.join(",", goodAt), "price",
				str(d, "price"));
	}
}
