/*
 * Fetches a URL with an HTTP GET and reads a response body into a string; getStream returns the
 * body stream and getJson reads that stream.
 */
package com.ixrazo.gardedor.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetDataStream {
	public static InputStream getStream(String url){
		InputStream stream = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
        	HttpGet get = new HttpGet(url);
        	HttpResponse res=httpClient.execute(get);
        	// A status other than 200, or an IOException, leaves stream null, so a caller must
        	// check for null before passing the result to getJson.
        	if(res.getStatusLine().getStatusCode() == 200){
        		stream = res.getEntity().getContent();
        	}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stream;
	}
	
	public static String getJson(InputStream inStream){
		BufferedReader bf = new BufferedReader(new InputStreamReader(inStream));
		StringBuffer bu = new StringBuffer();
		String line = null;
		try {
			// Line breaks are dropped, so lines "a" and "b" come back as "ab"; a read error
			// returns whatever was read before it.
			while((line=bf.readLine()) !=null)
				bu.append(line);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bu.toString();
	}
}
