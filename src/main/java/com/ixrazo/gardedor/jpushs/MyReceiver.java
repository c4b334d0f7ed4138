/*
 * Handles JPush broadcasts by their action: registration IDs, arriving notifications, rich-push
 * callbacks and connection changes are only logged, custom messages are rebroadcast in the app,
 * and an opened notification is parsed to start a screen. The custom-message path and the
 * opened-notification path share a private SharedPreferences file named by
 * JPushInterface.EXTRA_EXTRA: setExtrasMsg writes the latest extras and message there, and
 * getExtras and getMsg read them back. When a notification is opened, the JSON value at dd.type
 * picks the activity ("1" order follow, "2" web view, "3" doctor detail, "4" discount list), and
 * dd.content.id supplies its argument.
 */
package com.ixrazo.gardedor.jpushs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.ixrazo.gardedor.activity.DiscountListActivity;
import com.ixrazo.gardedor.activity.DoctorDetailActivity;
import com.ixrazo.gardedor.activity.OrderFollowActivity;
import com.ixrazo.gardedor.activity.WebViewActivity;
import com.ixrazo.gardedor.bean.DepartmentDoctorBean;
import com.ixrazo.gardedor.main.Activity_Main;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收JPush广播，处理自定义消息和通知点击事件。
 */
public class MyReceiver extends BroadcastReceiver {
	/**
	 * Most log lines use this tag, but the notification-open branch logs under the literal "TAG".
	 */
	private static final String TAG = "JPush";
	/**
	 * These fields are written only by getObj_id; onReceive declares locals with the same names,
	 * which hide them.
	 */
	String type;
	String id;
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// printBundle walks every key of the extras to build this log text.
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
					
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, bundle);
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			// The notification ID is stored as an int, so it is read with getInt rather than
			// getString.
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			// The extras come from this notification's own intent, else from the last custom
			// message saved by setExtrasMsg. If neither is present, extras is "" and parsing throws
			// a JSONException, which is caught below.
			String extras=bundle.getString(JPushInterface.EXTRA_EXTRA, getExtras(context));
			String msg=getMsg(context);
			
			// The target class is set per type, and a type other than "1" to "4" leaves this
			// intent unused, so nothing opens.
			Intent i = new Intent();  
			Log.d("TAG", "mess:=:"+extras);
			
			try {
				JSONObject extrasJson=new JSONObject(extras);
				// optJSONObject returns null for a missing key, and the checks below turn a
				// missing dd or content into an empty type or id. For example, {"dd":{"type":"4"}}
				// still opens the discount list, while {} opens nothing.
				JSONObject dd=extrasJson.optJSONObject("dd");
				String type=dd == null ? "" : dd.optString("type");
				JSONObject content = dd == null ? null : dd.optJSONObject("content");
				String id =  content == null ? "" : content.optString("id");
				if ("1".equals(type)) {
					Log.d("TAG", "mess11:=:"+extras+" ="+msg);
					 i.setClass(context, OrderFollowActivity.class);  
					 // NEW_TASK is required because a receiver's context is not an Activity;
					 // CLEAR_TOP closes any activities above an existing instance of the target.
					 i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
				     i.putExtra("order_id", id);
				     context.startActivity(i);
				}else if("2".equals(type)){
					Log.d("TAG", "mess22:=:"+extras+" ="+msg);
					i.setClass(context, WebViewActivity.class);  
					// For type "2", the content id is passed on as the web_url extra.
					i.putExtra("web_url", id);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}else if ("3".equals(type)) {
					Log.d("TAG", "mess33:=:"+extras+" ="+msg);
					i.setClass(context, DoctorDetailActivity.class);  
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
				   // For type "3", the id is wrapped in a DepartmentDoctorBean with only doctor_id
				   // set and sent as the doctor_detail extra.
				   DepartmentDoctorBean de=new DepartmentDoctorBean();
				   de.doctor_id=id;
				   i.putExtra("doctor_detail",de);
				   context.startActivity(i);
				}else if ("4".equals(type)) {
				    // Type "4" starts its screen without passing any id.
				    i.setClass(context, DiscountListActivity.class);  
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Parses the same dd.type and dd.content.id path as onReceive into the type and id fields and
	 * always returns an empty string.
	 */
	private String getObj_id(String extras) {
		 
		try {
			JSONObject extrasJson=new JSONObject(extras);
			JSONObject dd=extrasJson.optJSONObject("dd");
			type=dd.optString("type");
			JSONObject content = dd.optJSONObject("content");
			  id =  content.optString("id");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
		
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// The two known non-string keys are read with their own getters; all other keys go through
		// getString.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	//send msg to MainActivity
	private void processCustomMessage(Context context, Bundle bundle) {
		// Custom messages are forwarded and saved only while Activity_Main is in the foreground.
		// Otherwise they are dropped, and a notification opened without its own extras keeps
		// using older saved extras.
		if (Activity_Main.isForeground) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			// The message text is always attached, and extras are attached only after they pass
			// the JSON check below.
			Intent msgIntent = new Intent("com.ixrazo.gardedor.jpush.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			// Extras are saved and forwarded only when they parse as a JSON object with at least
			// one key; "{}" or unparsable text skips both, but the broadcast is still sent.
			if (!ExampleUtil.isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					if (null != extraJson && extraJson.length() > 0) {
						 setExtrasMsg(extras,message,context);
						msgIntent.putExtra("extras", extras);
					}
				} catch (JSONException e) {

				}

			}
			context.sendBroadcast(msgIntent);
		}
	}
	private void setExtrasMsg(String extras, String msg, Context context) {
		// The file name is the JPush EXTRA_EXTRA constant, so getExtras and getMsg must open the
		// same name to find these values.
		SharedPreferences sp = context.getSharedPreferences(
				JPushInterface.EXTRA_EXTRA, Context.MODE_PRIVATE);

		SharedPreferences.Editor ed = sp.edit();

		ed.putString("EXTRAS_JSON", extras);
		ed.putString("MSG_JSON", msg);

		// commit writes synchronously, so a notification opened right afterwards reads the new
		// extras.
		ed.commit();
	}

	/**
	 * Returns "" when no custom message has been saved yet.
	 */
	private String getExtras(Context context) {
		return context.getSharedPreferences(JPushInterface.EXTRA_EXTRA, Context.MODE_PRIVATE)
				.getString("EXTRAS_JSON", "");
	}

	/**
	 * Read only for logging in the notification-open branch; returns "" if nothing was saved.
	 */
	private String getMsg(Context context) {
		return context.getSharedPreferences(JPushInterface.EXTRA_EXTRA, Context.MODE_PRIVATE)
				.getString("MSG_JSON", "");
	}

}
