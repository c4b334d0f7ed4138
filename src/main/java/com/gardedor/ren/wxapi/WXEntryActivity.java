/*
 * Receives WeChat SDK request and response callbacks through the Umeng callback activity, letting
 * the base class handle each before logging it and showing it as a long toast.
 */
package com.gardedor.ren.wxapi;

import android.util.Log;

import com.gardedor.ren.utils.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    public void onReq(BaseReq baseReq) {
        super.onReq(baseReq);
        Log.e("TAG", "00content==" + baseReq.toString());
        ToastUtils.showLong(this, "00content=" + baseReq.toString());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The base class processes the response first, so the log and toast only report it
        // afterwards.
        super.onResp(baseResp);
        Log.e("TAG", "0011content=" + baseResp.toString());
        ToastUtils.showLong(this, "0011content=" + baseResp.toString());
    }
}
