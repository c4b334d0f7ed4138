// Stand-in for the app's backend, which can't be reached from here: a small HTTP server on
// 127.0.0.1 that answers the app's requests from its data file (data.json beside this file) and
// from the state it keeps in memory. BaseBiz.Url is pointed at url().
package backend;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Server {

	/** One request: its path (no leading or trailing slash) and its parameters, last value wins. */
	public static class Request {
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();

		Request(String path) {
			this.path = path;
		}

		/** The value sent, or "" when none was, or when the app sent an unset value as the text null. */
		public String get(String key) {
			String value = params.get(key);
			return value == null || value.equals("null") ? "" : value;
		}

		public int getInt(String key, int fallback) {
			try {
				return Integer.parseInt(get(key).trim());
			} catch (NumberFormatException e) {
				return fallback;
			}
		}

		public String uid() {
			return get("uid");
		}
	}

	public interface Handler {
		Object handle(Request request);
	}

	private static Server instance;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final ServerSocket socket;
	public final Data data;
	public final UserApi users;
	public final HomeApi home;
	public final RemindApi reminds;
	public final MessageApi messages;
	public final ThirdApi third;
	public final DoctorApi doctors;
	public final OrderApi orders;
	public final ReviewApi reviews;

	/** The server of this process, started on first use. */
	public static synchronized Server get() {
		if (instance == null) {
			try {
				instance = new Server();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return instance;
	}

	private Server() throws IOException {
		data = new Data(this);
		users = new UserApi(this);
		home = new HomeApi(this);
		new HospitalApi(this);
		doctors = new DoctorApi(this);
		orders = new OrderApi(this);
		reviews = new ReviewApi(this);
		reminds = new RemindApi(this);
		messages = new MessageApi(this);
		third = new ThirdApi(this);
		socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(new Runnable() {
			public void run() {
				while (!socket.isClosed()) {
					try {
						final Socket client = socket.accept();
						Thread worker = new Thread(new Runnable() {
							public void run() {
								serve(client);
							}
						});
						worker.setDaemon(true);
						worker.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "backend");
		accept.setDaemon(true);
		accept.start();
	}

	/** What BaseBiz.Url is set to: host, port and a slash. */
	public String url() {
		return "127.0.0.1:" + socket.getLocalPort() + "/";
	}

	/** A picture's full address, from its path in the data file. */
	public String pic(String path) {
		return path == null || path.isEmpty() ? "" : "http://" + url() + path;
	}

	public void route(String path, Handler handler) {
		routes.put(path, handler);
	}

	// ---- replies: data first, then msg and ret ----

	public static Map<String, Object> ok(Object data) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("data", data);
		reply.put("msg", "");
		reply.put("ret", "0");
		return reply;
	}

	public static Map<String, Object> fail(String msg) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("data", "");
		reply.put("msg", msg);
		reply.put("ret", "1");
		return reply;
	}

	/** An ordered JSON object from key, value pairs. */
	public static Map<String, Object> obj(Object... pairs) {
		Map<String, Object> object = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			object.put((String) pairs[i], pairs[i + 1]);
		}
		return object;
	}

	/** The page of a list that page_index and page_size ask for (page_index from 1). */
	public static <T> List<T> page(List<T> all, Request request) {
		int size = Math.max(1, request.getInt("page_size", 10));
		int index = Math.max(1, request.getInt("page_index", 1));
		int from = Math.min(all.size(), (index - 1) * size);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	// ---- transport ----

	private void serve(Socket client) {
		try {
			InputStream in = client.getInputStream();
			String requestLine = line(in);
			int contentLength = 0;
			String contentType = "";
			for (String header; !(header = line(in)).isEmpty();) {
				int colon = header.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String name = header.substring(0, colon).trim().toLowerCase();
				if (name.equals("content-length")) {
					contentLength = Integer.parseInt(header.substring(colon + 1).trim());
				} else if (name.equals("content-type")) {
					contentType = header.substring(colon + 1).trim();
				}
			}
			byte[] body = new byte[contentLength];
			for (int read = 0; read < contentLength;) {
				int n = in.read(body, read, contentLength - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			byte[] reply;
			String type = "application/json; charset=utf-8";
			int end = requestLine.lastIndexOf(" HTTP/1.");
			String target = requestLine.substring(requestLine.indexOf(' ') + 1, end < 0 ? requestLine.length() : end);
			if (target.startsWith("/pic/")) {
				reply = Data.PICTURE;
				type = "image/png";
			} else {
				reply = new Gson().toJson(answer(target, body, contentType)).getBytes(StandardCharsets.UTF_8);
			}
			OutputStream out = client.getOutputStream();
			out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + reply.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(reply);
			out.flush();
		} catch (IOException e) {
			// the app went away: nothing to answer
		} finally {
			try {
				client.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != -1 && c != '\n';) {
			if (c != '\r') {
				line.write(c);
			}
		}
		return new String(line.toByteArray(), StandardCharsets.UTF_8);
	}

	Object answer(String target, byte[] body, String contentType) {
		int q = target.indexOf('?');
		String path = q < 0 ? target : target.substring(0, q);
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		while (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		Request request = new Request(path);
		if (q >= 0) {
			parse(target.substring(q + 1), false, request.params);
		}
		if (contentType.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(body, StandardCharsets.UTF_8), true, request.params);
		} else if (contentType.startsWith("multipart/form-data")) {
			Multipart.parse(body, contentType, request.params);
		}
		Handler handler = routes.get(path);
		if (handler == null) {
			return fail("unknown request " + path);
		}
		synchronized (this) {
			return handler.handle(request);
		}
	}

	/** A raw query value: only %XX escapes (as a client may send for non-ASCII text) are decoded. */
	private static String percent(String value) {
		if (!value.matches(".*%[0-9A-Fa-f]{2}.*")) {
			return value;
		}
		return URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static void parse(String query, boolean encoded, Map<String, String> into) {
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			if (encoded) {
				key = URLDecoder.decode(key, StandardCharsets.UTF_8);
				value = URLDecoder.decode(value, StandardCharsets.UTF_8);
			} else {
				value = percent(value);
			}
			into.put(key, value);
		}
	}
}
