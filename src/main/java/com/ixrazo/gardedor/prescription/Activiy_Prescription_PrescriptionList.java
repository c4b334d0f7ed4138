/*
 * Medication reminder home screen. It shows the default family member and a list of records that
 * the server returns for data type "4". onCreate sends both requests through Prescription_Biz with
 * the handler. The handler sends code 15 to prescriptionList(String) and code 17 to
 * getDefultFamily(String). The two answers can arrive in either order, since each fills only its
 * own views. Each record becomes one row with its diagnosis time and the URL of its first photo.
 */
package com.ixrazo.gardedor.prescription;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.my.circleimageview.CircleImageView;
import com.ixrazo.gardedor.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用药提醒主页面
 */
public class Activiy_Prescription_PrescriptionList extends  Activity implements android.view.View.OnClickListener {

    private TextView title;//标题
    private TextView left_button;//后退按钮
    private AQuery aQuery;
    private CircleImageView avatar;//用户默认头像
    private  TextView nick_name;//用户姓名
    private  TextView changepeople;//切换用药提醒人
    private  TextView sex;//性别
    private  TextView age;//用户年龄

    private String uid;
    private  ListView prescriptionlist;//用药记录列表;
    private SimpleAdapter simpleAdapter;
    /**
     * Sent with the userData request to choose which kind of user records the server returns.
     */
    private String data_type = "4";
    /**
     * Backs the adapter, with "c_on" and "photo" in each row. It is refilled in place because the
     * adapter holds this same list.
     */
    private ArrayList<HashMap<String,String>> prescription = new ArrayList<HashMap<String, String>>();

    /**
     * The JSON answer is in the message's "ok" string. Code 15 holds the record list and code 17
     * the default family member.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 15:
                    System.out.println("USERDATA_OK = "+msg.getData().getString("ok"));
                    prescriptionList(msg.getData().getString("ok"));
                    break;
                case 17:
                    System.out.println("USERDATA_OK = "+msg.getData().getString("ok"));
                    getDefultFamily(msg.getData().getString("ok"));
                    break;
            }

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_prescriptionlist);
        uid = getSharedPreferences("hx_info", MODE_PRIVATE).getString("uid", "");
        title = (TextView) findViewById(R.id.title);
        left_button = (TextView) findViewById(R.id.left_button);
        prescriptionlist = (ListView) findViewById(R.id.prescriptionlist);
        avatar = (CircleImageView) findViewById(R.id.avatar);
        nick_name = (TextView) findViewById(R.id.nick_name);
        changepeople = (TextView) findViewById(R.id.changepeople);
        sex = (TextView) findViewById(R.id.sex);
        age = (TextView) findViewById(R.id.age);
        aQuery = new AQuery(this);

        left_button.setBackgroundResource(R.drawable.title_back);
        title.setText(R.string.prescription_remindlist_title);
        left_button.setOnClickListener(this);
        // Binds "c_on" to R.id.c_on and "photo" to R.id.photo in each row layout.
        simpleAdapter = new SimpleAdapter(this,prescription,R.layout.item_prescription_prescriptionlist,new String[]{"c_on","photo"},new int[]{R.id.c_on,R.id.photo});
        prescriptionlist.setAdapter(simpleAdapter);
        prescriptionlist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 HashMap<String,String> map = prescription.get(position);
                String string = map.get("");
            }
        });
        changepeople.setOnClickListener(this);
        // Both requests are sent at once, and neither parser depends on the other's result.
        getDefultFamily();
        prescriptionList();
    }

    /**
     * Rows are built in a separate list and copied into prescription only after every record has
     * parsed. A record without "detail" or "diagnosis_time" throws, returns false and leaves the
     * earlier list on screen. A record with an empty "detail" array gets "" as its photo.
     */
    private boolean prescriptionList(String json) {
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        Iterator<String> keyIt=jsonObject.keys();
        while(keyIt.hasNext()){
            String objKey=keyIt.next();
            try {
                String objValue=jsonObject.getString(objKey);
                if(objKey.equals("ret")){
                    System.out.println("ret = "+objValue);
                    if(!objValue.equals("1")){
                        return false;
                    }
                }
                if(objKey.equals("data")){
                    // Each record shows its date and its first photo.
                    JSONArray records = new JSONArray(objValue);
                    ArrayList<HashMap<String,String>> rows = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < records.length(); i++) {
                        JSONObject record = records.getJSONObject(i);
                        JSONArray detail = record.getJSONArray("detail");
                        HashMap<String,String> map = new HashMap<String,String>();
                        map.put("c_on", record.getString("diagnosis_time"));
                        map.put("photo", detail.length() == 0 ? "" : detail.getJSONObject(0).getString("url"));
                        rows.add(map);
                    }
                    prescription.clear();
                    prescription.addAll(rows);
                    simpleAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return  false;
            }
        }
        return true;
    }
    /**
     * Stops with false at a "ret" other than "1", or at a JSONException, and hands "data" to
     * data(String).
     */
    private  boolean getDefultFamily(String json){
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        Iterator<String> keyIt=jsonObject.keys();
        while(keyIt.hasNext()){
            String objKey=keyIt.next();
            try {
                String objValue=jsonObject.getString(objKey);
                if(objKey.equals("ret")){
                    System.out.println("ret = "+objValue);
                    if(!objValue.equals("1")){
                        return false;
                    }
                }
                if(objKey.equals("data")){
                    data(objValue);
                    System.out.println("data = "+objValue);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return  false;
            }
        }
        return true;
    }
    /**
     * Fills the header from "default_family". A missing field throws and returns false, and fields
     * set before it keep their new values. Any sex other than "1" is shown as female.
     */
    private boolean data(String json){
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        Iterator<String> keyIt=jsonObject.keys();
        while(keyIt.hasNext()){
            String objKey=keyIt.next();
            try {
                String objValue=jsonObject.getString(objKey);
                if(objKey.equals("default_family")){
                    JSONObject family = new JSONObject(objValue);
                    aQuery.id(avatar).image(family.getString("avatar"));
                    nick_name.setText(family.getString("nick_name"));
                    if(family.getString("sex").equals("1")){
                    sex.setText("男 ");
                    }else {
                        sex.setText("女 ");
                    }
                    age.setText("年龄："+family.getString("age")+"岁 ");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return  false;
            }
        }
        return true;
    }

    /**
     * Passes 15 so that the list answer reaches prescriptionList(String).
     */
    private void prescriptionList(){
        Prescription_Biz.userData(Activiy_Prescription_PrescriptionList.this,data_type,15,16,uid,handler);
    }
    /**
     * Passes 17 so that the answer reaches getDefultFamily(String).
     */
    private void getDefultFamily(){
        Prescription_Biz.getDefultFamily(Activiy_Prescription_PrescriptionList.this, 17, 18,uid,handler);
    }


    public void onMyClick(View v){
        int position = prescriptionlist.getPositionForView(v);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_button:
                finish();
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking, paired with the onPause call below.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
