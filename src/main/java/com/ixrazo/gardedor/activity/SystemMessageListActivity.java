/*
 * Message hub with two rows: the latest order message, and the latest system message with its
 * unread count. init reads uid before initView, and initView ends by calling getData, which
 * requests both messages through Diagnosis_Biz.getMessage with codes 45 and 46 on handle.
 * analysisMessage fills each row from msg_info and sys_msg_info and keeps the parsed MessageBean
 * objects. A tap on the order row opens order tracking only once an order message has been parsed;
 * a tap on the system row always opens SystemInfoListActivity.
 */
package com.ixrazo.gardedor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.my.MyProgressDialog;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.bean.MessageBean;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SystemMessageListActivity extends BaseActivity implements
        OnClickListener {

    /**
     * The two tappable rows; both use this activity as their click listener.
     */
    RelativeLayout mMsgOrderLayout, mMsgMsgLayout;
    TextView mMsgOrderContent, mMsgOrderTime;
    /**
     * mMsgMsgNumber is the unread badge and is hidden when the count is empty or not positive.
     */
    TextView mMsgMsgContent, mMsgMsgTime, mMsgMsgNumber;

    /**
     * Stays null until a msg_info other than "[]" is parsed; onClick checks it before opening
     * order tracking.
     */
    MessageBean mOrderMsgDetail = null;
    /**
     * Holds the parsed system message, including msg_num for the badge.
     */
    MessageBean mSysMsgDetail = null;
    boolean isLogin;
    /**
     * Replaced in initUID by the stored uid, which defaults to an empty string.
     */
    String uid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Code 45 carries the response under "ok"; code 46 shows a network toast and stops the dialog.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 45:
                    String ok_data = msg.getData().getString("ok");
                    analysisMessage(ok_data);
                    break;
                case 46:
                    Toast.makeText(SystemMessageListActivity.this, "请检查网络",
                            Toast.LENGTH_LONG).show();
                    MyProgressDialog.stop();
                    break;
                default:
                    break;
            }
        }

    };

    protected void analysisMessage(String response) {
        try {
            JSONObject object = new JSONObject(response);
            String ret = object.optString("ret");
            if ("0".equals(ret)) {
                JSONObject obj = object.optJSONObject("data");
                Gson g = new Gson();
                TypeToken<MessageBean> token = new TypeToken<MessageBean>() {
                };
                // The server uses an empty JSON array when there is no message; optString renders
                // it as the text "[]", and the row then keeps its layout text. Otherwise the
                // object's text is mapped into a MessageBean.
                if (!obj.optString("msg_info").equals("[]")) {
                    String order_msg = obj.optString("msg_info");
                    mOrderMsgDetail = g.fromJson(order_msg,
                            token.getType());
                    mMsgOrderContent.setText(mOrderMsgDetail.message);
                    mMsgOrderTime.setText(mOrderMsgDetail.c_on);
                }

                if (!obj.optString("sys_msg_info").equals("[]")) {
                    String msg_msg = obj.optString("sys_msg_info");
                    mSysMsgDetail = g.fromJson(msg_msg,
                            token.getType());
                    mMsgMsgContent.setText(mSysMsgDetail.message);
                    mMsgMsgTime.setText(mSysMsgDetail.c_on);
                    // The badge shows the count only when msg_num is non-empty and above zero: "3"
                    // shows 3, while "0" or "" hides the badge.
                    if (!TextUtils.isEmpty(mSysMsgDetail.msg_num) && Integer.valueOf(mSysMsgDetail.msg_num) > 0) {
                        mMsgMsgNumber.setText(mSysMsgDetail.msg_num);
                    } else {
                        mMsgMsgNumber.setVisibility(View.GONE);
                    }
                }
            } else {
                Toast.makeText(this, object.optString("msg"), Toast.LENGTH_LONG)
                        .show();
            }
            // Runs for any parsed response; a JSONException skips it.
            MyProgressDialog.stop();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * initUID must come before initView, because initView ends with a request that sends uid.
     */
    public void init() {
        setContentView(R.layout.activity_system_message_list);
        initUID();
        initTitle();
        initView();
    }

    public void initView() {
        mMsgOrderLayout = (RelativeLayout) this
                .findViewById(R.id.msg_order_layout);
        mMsgOrderLayout.setOnClickListener(this);
        mMsgOrderContent = (TextView) this.findViewById(R.id.msg_content_order);
        mMsgOrderTime = (TextView) this.findViewById(R.id.msg_time_order);

        mMsgMsgLayout = (RelativeLayout) this.findViewById(R.id.msg_msg_layout);
        mMsgMsgLayout.setOnClickListener(this);
        mMsgMsgContent = (TextView) this.findViewById(R.id.msg_content_msg);
        mMsgMsgTime = (TextView) this.findViewById(R.id.msg_time_msg);
        mMsgMsgNumber = (TextView) this.findViewById(R.id.msg_number_msg);

        // Sent after every view is bound, so analysisMessage finds its text views already set.
        getData();

    }

    // 获取服务端数据
    private void getData() {
        MyProgressDialog.show(this, "正在加载，请稍后...", true, false);
        Diagnosis_Biz.getMessage(SystemMessageListActivity.this, 45, 46,
                uid, handle);
    }

    // 获取UID
    private void initUID() {
        SharedPreferences mySharedPreferences = getSharedPreferences(
                "hx_info", Context.MODE_PRIVATE);
        uid = mySharedPreferences.getString("uid", "");
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
    }

    // 初始化TITLE
    private void initTitle() {
        ImageView back = (ImageView) findViewById(R.id.title_bar_left1);
        back.setImageResource(R.drawable.back_05);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView name = (TextView) findViewById(R.id.title_bar_middle);
        name.setText("消息列表");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 订单信息
            case R.id.msg_order_layout:
                // order_id from the parsed message is passed as the "order_id" extra.
                if (mOrderMsgDetail != null) {
                    Intent intent = new Intent(
                            SystemMessageListActivity.this,
                            OrderFollowActivity.class);
                    intent.putExtra("order_id", mOrderMsgDetail.order_id);
                    startActivity(intent);
                } else {
                    Toast.makeText(SystemMessageListActivity.this, "没有订单信息",
                            Toast.LENGTH_LONG).show();
                }
                break;
            // 系统消息
            case R.id.msg_msg_layout:
                // Opens the full message list without checking whether a system message was
                // loaded.
                Intent intent1 = new Intent(SystemMessageListActivity.this,
                        SystemInfoListActivity.class);
                startActivity(intent1);
                break;

            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        // Closes a dialog that would otherwise still be showing if the activity is destroyed while
        // a request is pending.
        super.onDestroy();
        MyProgressDialog.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts and ends under the same name in onResume and onPause, around the
        // session calls.
        MobclickAgent.onPageStart("SystemMessageListActivity");
        MobclickAgent.onResume(this);
        MyProgressDialog.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SystemMessageListActivity");
        MobclickAgent.onPause(this);
        MyProgressDialog.stop();
    }

}
