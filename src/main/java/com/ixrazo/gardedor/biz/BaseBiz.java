/*
 * Builds signed request URLs for the app's server, sends them through Volley, and passes each
 * result to an Android Handler as a Message; it also turns numeric status codes into display
 * labels. Each submit method first fills the shared static version and imei if version is still
 * blank. It then joins host, path, fixed device parameters, uid and (for GET) the encoded
 * key/value pairs, and appends an MD5 sign over that same text plus the salt, without the scheme.
 * The time of each successful response is kept in rv and sent back in the fixed parameters of
 * later requests.
 */
package com.ixrazo.gardedor.biz;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixrazo.gardedor.util.MD5;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BaseBiz {

    /**
     * Filled lazily by the first submit call that finds version blank, and read by
     * getFixedData_get. A query built before any fill carries the text "null", because
     * StringBuffer.append writes that for a null String.
     */
    public static String imei;
    public static String version;

    /**
     * Resolved once at class load from the external storage root, and each cache folder nests
     * under gardedor/, so changing CAHCE_SDCARD moves all four.
     */
    public final static String SDCARD_PATH = Environment.getExternalStorageDirectory()
            .getPath() + "/";
    public final static String CAHCE_SDCARD = SDCARD_PATH + "gardedor/";
    public final static String CAHCE_ICON = CAHCE_SDCARD + "icon/";
    public final static String CAHCE_PHOTO = CAHCE_SDCARD + "photo/";
    public final static String CAHCE_FILE = CAHCE_SDCARD + "file/";
    public final static String CAHCE_IMAGE = CAHCE_SDCARD + "image/";

    /**
     * Copied from VolleyMessage at class initialisation. Http is prepended to every request URL
     * but is left out of the text that gets signed.
     */
    public static String Url = VolleyMessage.URL;
    public static String Http = VolleyMessage.HTTP;
    // 签名用的盐值
    private final static String mydata = "SIGN_SALT_PLACEHOLDER";

    /**
     * rv is overwritten with the local time of each successful response and goes out as the rv
     * parameter of every later request, so it is shared by all requests in the process.
     */
    private static String tv = "";
    private static String rv = "";
    private static RequestQueue sQueue;

    /**
     * Creates the single shared queue on first use from the application context, so it does not
     * keep alive an Activity passed as context. Synchronisation stops two threads from each
     * building a queue on the first call.
     */
    private static synchronized RequestQueue getQueue(Context context) {
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sQueue;
    }
    /**
     * 获取预约类型
     */

    public static String getAppointmentType(String v) {
        // Codes "1" to "3" get a label and any other code returns an empty string. A null v throws
        // NullPointerException, since equals is called on v.
        String c_value = "";
        if (v.equals("1")) {
            c_value = "普通医师";
        }
        if (v.equals("2")) {
            c_value = "医学专家";
        }
        if (v.equals("3")) {
            c_value = "知名专家";
        }
        return c_value;
    }

    /**
     * 获取诊疗服务订单状态
     */
    public static String getStatus(String v) {
        // Maps codes "1" to "4" to unpaid, paid, in progress and closed. Other codes give an empty
        // string, and null throws.
        String c_value = "";
        if (v.equals("1")) {
            c_value = "未付款";
        }
        if (v.equals("2")) {
            c_value = "已付款";
        }
        if (v.equals("3")) {
            c_value = "进行中";
        }
        if (v.equals("4")) {
            c_value = "已关闭";
        }
        return c_value;
    }

    /**
     * 获取预约订单状态
     */

    public static String getCancelStatus(String v) {
        // "1" means normal and "2" means cancelled. Anything else gives an empty string.
        String c_value = "";
        if (v.equals("1")) {
            c_value = "正常";
        }
        if (v.equals("2")) {
            c_value = "取消";
        }
        return c_value;
    }

    /**
     * 网络请求方法
     */

    public static void submitApplications_get(final Context context,
                                              String path, String[] keys, String[] values, final int HANDLER_OK,
                                              final int HANDLER_NO, String user_id,final Handler handler) {
        // For path "p", keys {"k"}, values {"x y"} and user_id "7", the URL is Http + Url + "p" +
        // "app_ver=…&rv=…" + "&uid=7" + "&k=x%20y" + "&sign=…". Because the fixed data starts with
        // "app_ver=" and has no separator before it, path must supply one, for example by ending
        // in "?".
        StringBuffer Urlbf = new StringBuffer();
        String UID = "&uid=" + user_id;

        // Runs only while version is blank. Once a version name is read, imei is never read again
        // by these methods.
        if (version == null || version.trim().length() == 0) {
            PackageManager manager = context.getPackageManager();
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                version = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // A null keys array just skips the extra parameters. Otherwise values must be at least as
        // long as keys, or assemblyData_Get throws ArrayIndexOutOfBoundsException.
        if (keys != null) {
            String fixedData = BaseBiz.getFixedData_get();
            String assemblyData = BaseBiz.assemblyData_Get(keys, values);
            // The signed text is the URL minus the Http prefix, with the salt added at the end.
            // Any change to the order or content of the appended pieces must be made in both
            // places.
            String visaData = visaData_Get(Url + path + fixedData + UID + assemblyData + mydata);

            Urlbf.append(Http);
            Urlbf.append(Url);
            Urlbf.append(path);
            Urlbf.append(fixedData);
            Urlbf.append(UID);
            Urlbf.append(assemblyData);
            Urlbf.append(visaData);

        } else {
            String fixedData = BaseBiz.getFixedData_get();
            String visaData = visaData_Get(Url + path + fixedData + UID + mydata);

            Urlbf.append(Http);
            Urlbf.append(Url);
            Urlbf.append(path);
            Urlbf.append(fixedData);
            Urlbf.append(UID);
            Urlbf.append(visaData);
        }

        Log.e("TAG", "JSON::" + Urlbf.toString());
        // The callback turns the response or error into a Message for handler, tagged with
        // HANDLER_OK, HANDLER_NO or VolleyMessage.ERR.
        VolleyCallback callback = getCallback(HANDLER_OK, HANDLER_NO,handler);
        getJson(context, Urlbf.toString(), callback);

    }

    public static void submitApplications_post(final Context context, String path,
                                               String[] keys, String[] values, final int HANDLER_OK, final int HANDLER_NO,
                                               String user_id, final Handler handler) {
        // Unlike the GET variant, keys must not be null here, because keys.length is read without
        // a check.
        String UID = "&uid=" + user_id;
        Map<String, String> map;
        if (version == null || version.trim().length() == 0) {
            PackageManager manager = context.getPackageManager();
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                version = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        map = new HashMap<String, String>();
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
        StringBuffer Urlbf = new StringBuffer();
        String fixedData = BaseBiz.getFixedData_get();
        // Only the URL parts are signed here. The key/value pairs travel in the form body and are
        // not part of the sign.
        String visaData = visaData_Get(Url + path + fixedData + UID + mydata);
        Urlbf.append(Http);
        Urlbf.append(Url);
        Urlbf.append(path);
        Urlbf.append(fixedData);
        Urlbf.append(UID);
        Urlbf.append(visaData);
        System.out.println("Urlbf = " + Urlbf.toString());
        Log.e("TAG", "JSONpost:=:" + Urlbf.toString());
        VolleyCallback callback = getCallback(HANDLER_OK, HANDLER_NO,handler);
        postJson(context, Urlbf.toString(), map, callback);

    }

    /**
     * 上传文件和数据方法
     */

    public static void submitApplications_post_file(final Context context,
                                                    String path, String[] keys, String[] values,
                                                    Map<String, File> file, final int HANDLER_OK,
                                                    final int HANDLER_NO, String user_id, final Handler handler) {
        // Same lazy fill of version and imei as the other submit methods, so any of the three can
        // be the first call.
        if (version == null || version.trim().length() == 0) {
            PackageManager manager = context.getPackageManager();
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imei = tm.getDeviceId();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                version = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        String UID = "&uid=" + user_id;
        Map<String, String> map = new HashMap<String, String>();
        StringBuffer Urlbf = new StringBuffer();
        String fixedData = BaseBiz.getFixedData_get();
        String assemblyData = BaseBiz.assemblyData_Get(keys, values);
        // Copies the raw, unencoded pairs into the form map. With duplicate keys the last value
        // wins.
        assemblyData_Post(keys, values, map);
        String visaData = visaData_Get(Url + path + fixedData + UID
                + mydata);

        Urlbf.append(Http);
        Urlbf.append(Url);
        Urlbf.append(path);
        Urlbf.append(fixedData);
        Urlbf.append(UID);
        Urlbf.append(visaData);
        System.out.println("Urlbf = " + Urlbf.toString());
        VolleyCallback callback = getCallback(HANDLER_OK, HANDLER_NO,handler);
        // Sends the string fields and the files in one POST through postJsonFile.
        postJsonFile(context, Urlbf.toString(), map, file, callback);
    }

    /**
     * Each pair becomes "&key=value" with only the value URI-encoded. For example, keys {"name"}
     * and values {"a&b"} give "&name=a%26b". Keys are inserted as given, so they must already be
     * safe in a query.
     */
    public static String assemblyData_Get(String[] keys, String[] values) {

        StringBuffer data = new StringBuffer();

        for (int i = 0; i < keys.length; i++) {
            data.append("&");
            data.append(keys[i]);
            data.append("=");
            data.append(Uri.encode(values[i]));
        }
        return data.toString();
    }

    /**
     * Fills the caller's map in place. Later duplicate keys overwrite earlier ones, and values are
     * not encoded because Volley form-encodes the body itself.
     */
    public static void assemblyData_Post(String[] keys, String[] values,
                                         Map<String, String> map) {

        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
    }

    /**
     * Returns "&sign=" followed by MD5.MD5Encode of the whole input, ready to append as the last
     * query parameter.
     */
    public static String visaData_Get(String data_maps) {

        StringBuffer data = new StringBuffer();
        data.append("&");
        data.append("sign");
        data.append("=");
        data.append(MD5.MD5Encode(data_maps));

        return data.toString();
    }

    /**
     * Form-body version of visaData_Get: it puts the same digest into map under "sign" instead of
     * building a query fragment.
     */
    public static void visaData_Post(String data_maps, Map<String, String> map) {
        map.put("sign", MD5.MD5Encode(data_maps));
    }

    /**
     * Emits the parameters in a fixed order, with no leading separator: app_ver, platform=2,
     * os_ver, device_id, access_token, page_size=10, page_index=1, sid, tv, rv. The result sits
     * between path and uid, and the sign must match it exactly.
     */
    public static String getFixedData_get() {
        StringBuffer data = new StringBuffer();
        data.append("app_ver"); // 版本号
        data.append("=");
        data.append(BaseBiz.version);
        data.append("&");
        data.append("platform"); // 设备类型
        data.append("=");
        data.append("2");
        data.append("&");
        data.append("os_ver");// 操作系统版本
        data.append("=");
        data.append(BizMessage.OS_VER);
        data.append("&");
        data.append("device_id"); // 设备号
        data.append("=");
        data.append(BaseBiz.imei);
        data.append("&");
        data.append("access_token"); // 访问用户令牌
        data.append("=");
        data.append("");
        data.append("&");
        data.append("page_size"); // 每页条数
        data.append("=");
        data.append("10");
        data.append("&");
        data.append("page_index");
        data.append("=");
        data.append("1");
        data.append("&");
        data.append("sid");
        data.append("=");
        data.append("");
        data.append("&");
        data.append("tv");
        data.append("=");
        data.append(tv);
        data.append("&");
        data.append("rv");
        data.append("=");
        data.append(rv);
        return data.toString();
    }

    /**
     * Map version of the fixed parameters. It differs from the query version by sending page_size
     * "5" and adding a fixed uid of "1".
     */
    public static void getFixedData_Post(Map<String, String> map) {
        map.put("app_ver", BaseBiz.version);
        map.put("platform", "2");
        map.put("os_ver", BizMessage.OS_VER);
        map.put("device_id", BaseBiz.imei);
        map.put("access_token", "");
        map.put("page_size", "5");
        map.put("page_index", "1");
        map.put("sid", "");
        map.put("tv", tv);
        map.put("rv", rv);
        map.put("uid", "1");

    }

    /**
     * Each callback owns one Message and one Bundle, created with it, so it must deliver only
     * once. Android refuses to send a Message that is already queued, so a new callback is needed
     * per request.
     */
    public static VolleyCallback getCallback(final int HANDLER_OK, final int HANDLER_NO,
                                             final Handler handler) {
        final   VolleyCallback callback = new VolleyCallback() {

            Message message = new Message();
            Bundle data = new Bundle();

            @Override
            public void onRecv(String results) {
                // A non-null body goes out as HANDLER_OK with the text under "ok". A null body
                // sends HANDLER_NO, and the Bundle is not attached.
                if (results != null) {
                    data.putString("ok", results);
                    message.what = HANDLER_OK;
                    message.setData(data);
                } else {
                    message.what = HANDLER_NO;
                }
                handler.sendMessage(message);
            }

            @Override
            public void onErr(String err) {
                // Errors use the shared VolleyMessage.ERR code rather than the caller's
                // HANDLER_NO, with the text under "err". Handlers must therefore check for all
                // three what values.
                message.what = VolleyMessage.ERR;

                data.putString("err", err);
                message.setData(data);

                handler.sendMessage(message);
            }
        };

        return callback;
    }

    // get方式请求数据
    public static void getJson(final Context context, String url,
                               final VolleyCallback callback) {
        // Uses the shared queue. Volley posts both listeners to the main thread, so rv is written
        // and the callback runs there.
        System.out.println("get方式请求==" + url);
        RequestQueue mQueue = getQueue(context);
        MyStringRequest stringRequest = new MyStringRequest(
                Request.Method.GET, url, new Response.Listener<String>() {

            // 响应成功的回调
            @Override
            public void onResponse(String arg0) {
                // Uses "hh", a 12-hour clock with no AM/PM marker, and three spaces after the
                // date. A response at 14:05:09 therefore records "02:05:09" as its time part.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss");
                rv = sdf.format(new Date());
                System.out.println("response =+= " + arg0);
                callback.onRecv(arg0);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {

                // The VolleyError is discarded, and every failure reaches the caller as the same
                // fixed message meaning "error connecting to server".
                callback.onErr("连接服务器出错");
            }
        }) {
        };
        mQueue.add(stringRequest);
    }

    //Post请求
    public static void postJson(Context context, String url,
                                final Map<String, String> map, final VolleyCallback callback) {

        // Shares the lazily built queue with GET requests.
        final RequestQueue mQueue = getQueue(context);
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss");
                        rv = sdf.format(new Date());
                        Log.i("response++++++++++", response);
                        callback.onRecv(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                callback.onErr("连接服务器出错");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Set keys1 = map.keySet();
                System.out.println(keys1);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * 上传文件和数据的方法
     */

    public static void postJsonFile(Context context, String url, final Map<String, String> map,
                                    final Map<String, File> file, final VolleyCallback callback) {

        // Unlike the other two senders, this builds a new RequestQueue on every call, with
        // FileStack as its HTTP stack, instead of using sQueue.
        final RequestQueue mQueue = Volley.newRequestQueue(context, new FileStack());
        final FileStringRequest stringRequest = new FileStringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd   hh:mm:ss");
                        rv = sdf.format(new Date());
                        callback.onRecv(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                callback.onErr("连接服务器出错");
            }
        }) {
            @Override
            public Map<String, String> getStringUploads() {
                return map;
            }

            @Override
            public Map<String, File> getFileUploads() {
                Set filekeys1 = file.keySet();
                System.out.println(filekeys1);
                return file;
            }
        };
        mQueue.add(stringRequest);
    }
}
