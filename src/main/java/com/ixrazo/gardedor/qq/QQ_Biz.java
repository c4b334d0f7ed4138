/*
 * Logs in to QQ when the QQAuth session held by MyApplication is not valid, and logs out when it
 * is; all of this runs in the constructor. After the first successful login, it requests the
 * user's profile and passes the response text to a VolleyCallback built from ok, no and handler by
 * BaseBiz.getCallback. BaseUiListener routes onComplete into an overridable doComplete, and it
 * ignores errors and cancels.
 */
package com.ixrazo.gardedor.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.ixrazo.gardedor.application.MyApplication;
import com.ixrazo.gardedor.biz.BaseBiz;
import com.ixrazo.gardedor.biz.VolleyCallback;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public  class QQ_Biz extends BaseBiz{

	/**
	 * These static fields are copied from MyApplication once, when this class is first
	 * initialized, so they keep the objects MyApplication held at that moment.
	 */
	private static QQAuth mQQAuth = MyApplication.mQQAuth;
	private  static Tencent mTencent= MyApplication.mTencent;
	private Context context;
	private UserInfo mInfo;
	private VolleyCallback callback;
	private int ok;
	private int no;
	public QQ_Biz(Context context,int ok,int no,Handler handler) { 
	  	
	 this.context  = context;

		if (!mQQAuth.isSessionValid()) {

			IUiListener listener = new BaseUiListener() {
				// The same listener is given to both login calls, so this flag lets only the first
				// completion trigger the profile request.
				private boolean done;
				@Override
				protected void doComplete(Object values) {
					if (done) {
						return;
					}
					done = true;

					 mInfo = new UserInfo(context, mQQAuth.getQQToken());
					 mInfo.getUserInfo(new BaseUiListener() {
		
		             
						    @Override
							protected void doComplete(Object values) {  
		
								callback.onRecv(values.toString());
								System.out.println("qq++++"+"values用户信息"+values.toString());
								
							}
							
						});	
				
					}
			};
			
			mQQAuth.login((Activity) context, "all", listener);
			mTencent.login((Activity) context, "all",  listener);
		}else {
			// When a session is already valid, the constructor only logs out, and the callback is
			// never called.
			mQQAuth.logout(context);
			
		}
		// The nested listener reads this field only when the profile response arrives, so it sees
		// the value stored here.
		callback = getCallback(ok, no, handler);
	}
	
	

	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {  

			doComplete(response);
			System.out.println("qq++++"+"response 返回 openid和access_taken"+response.toString());
			
		}
		
		protected void doComplete(Object values) {
		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {  
			
		} 
	}
	
		
		
}
