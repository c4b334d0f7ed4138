/*
 * Volley request that posts text fields and files as one multipart/form-data body and passes the
 * reply, decoded as UTF-8, to the listener. Callers fill the two maps through addStringUpload and
 * addFileUpload before the request is sent. When Volley asks for the body, getBody writes text
 * parts first, then each file read fully into memory, then the closing boundary.
 */
package com.ixrazo.gardedor.biz;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传文本和文件（multipart/form-data），回复按 UTF-8 解码
 */
public class FileStringRequest extends Request<String> implements FileRequest {
	/**
	 * Computed once when the class loads, so every request in the process shares the same boundary
	 * string.
	 */
	private static final String BOUNDARY = "----gardedor" + System.currentTimeMillis();
	private final Response.Listener<String> listener;
	/**
	 * HashMaps keep one value per name, so adding the same name again replaces the earlier value,
	 * and parts come out in hash order, not insertion order.
	 */
	private final Map<String, String> stringUploads = new HashMap<String, String>();
	private final Map<String, File> fileUploads = new HashMap<String, File>();

	public FileStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
	}

	@Override
	public void addStringUpload(String name, String value) {
		stringUploads.put(name, value);
	}

	@Override
	public void addFileUpload(String param, File file) {
		fileUploads.put(param, file);
	}

	@Override
	public Map<String, String> getStringUploads() {
		return stringUploads;
	}

	@Override
	public Map<String, File> getFileUploads() {
		return fileUploads;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			for (Map.Entry<String, String> entry : getStringUploads().entrySet()) {
				// Each text part is the boundary line, a Content-Disposition with the field name,
				// a blank line, the value and CRLF; field "a" with value "1" yields the boundary,
				// name="a", an empty line, then 1.
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
			for (Map.Entry<String, File> entry : getFileUploads().entrySet()) {
				File file = entry.getValue();
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				// A missing or unreadable file raises IOException here, which surfaces below as
				// IllegalStateException.
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) != -1;) {
						body.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				body.write("\r\n".getBytes("UTF-8"));
			}
			// The closing boundary carries a trailing -- to end the body.
			body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return body.toByteArray();
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			return Response.success(new String(response.data, "UTF-8"),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected void deliverResponse(String response) {
		listener.onResponse(response);
	}
}
