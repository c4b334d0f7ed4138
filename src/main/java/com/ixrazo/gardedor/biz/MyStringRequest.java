/*
 * String request that always decodes the reply bytes as UTF-8, ignoring any charset in the
 * response headers, while keeping Volley's cache header parsing.
 */
package com.ixrazo.gardedor.biz;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

/**
 * 按 UTF-8 解码回复的 StringRequest（服务器不一定声明字符集）
 */
public class MyStringRequest extends StringRequest {

	public MyStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			return Response.success(new String(response.data, "UTF-8"),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// Falls back to StringRequest's header-based decoding if UTF-8 is reported
			// unsupported.
			return super.parseNetworkResponse(response);
		}
	}
}
