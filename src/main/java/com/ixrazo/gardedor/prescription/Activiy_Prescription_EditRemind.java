/*
 * Screen for adding a medication reminder, or for showing one that already exists, chosen by the
 * intent's "type" extra. In "add" mode it builds placeholder rows for the default count of
 * reminders and asks Prescription_Biz for the default family member. In "get" mode it asks for the
 * reminder's details. Answers come back as JSON strings in the "ok" bundle key of messages to the
 * handler. The handler sends each one to a parser that fills the views and the shared remind list.
 * The remind list backs the adapter, and Set_date, remind_cycle and setTime all edit it in place.
 * addnotify checks the inputs and sends them with code 13.
 */
package com.ixrazo.gardedor.prescription;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.my.circleimageview.CircleImageView;
import com.my.switchbutton.UISwitchButton;
import com.my.timepicker.ScreenInfo;
import com.my.timepicker.WheelMain;
import com.my.timepicker.WheelMain_Cycle;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.family.Activity_Family;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑用药提醒页面
 */
public class Activiy_Prescription_EditRemind extends  Activity implements android.view.View.OnClickListener{

    private TextView title;//标题
    private TextView left_button;//后退按钮
    private TextView right_button;//右侧按钮
    private AQuery aQuery;
    private CircleImageView avatar;//用户默认头像
    private  TextView nick_name;//用户姓名
    private  TextView changepeople;//切换用药提醒人
    private  TextView sex;//性别
    private  TextView age;//用户年龄
    private  TextView start_time;//开始用药时间
    private  TextView cycle;//用药周期
    private LinearLayout save_layout;//右上角保存按钮布局
    private Button topsave;//右上角保存按钮
    private Button submit;//保存按钮
    private EditText medical_name_edit;//药物名称输入文本框
    /**
     * Read again from medical_name_edit at submit, or taken from the detail JSON in "get" mode.
     */
    private String medical_name="";//药物名称
    /**
     * days and times stay numeric strings, because setCycle and Set_date parse them with
     * Integer.valueOf. times also sets how many reminder rows exist, and the default "3" gives
     * three rows.
     */
    private String days ="1";//周期天数
    private String times="3";//每周期提醒次数
    private UISwitchButton start_on;//是否开启
    private ListView addnotify;  //提醒列表展示
    private SimpleAdapter simpleAdapter;
    /**
     * Rebuilt from the "time" value of each remind row at every submit, in row order.
     */
    private ArrayList<String> remindlist = new ArrayList<String>();//提交的提醒时间列表
    private String type;
    private String startTime="";

    private String familyId="";
    private String dataId="";
    /**
     * "1" when the switch is on, "2" when it is off, and the same mapping is read back from the
     * detail JSON.
     */
    private String startOn="1";
    private String uid;
    private String id="";

    /**
     * Used as the request code for the family picker and also as the result code onActivityResult
     * expects.
     */
    private static final int peopleback = 2;

    /**
     * Each row holds "name" (its label) and "time". The value "请选择时间" marks a time not yet chosen.
     * The adapter keeps this same list object, so it is cleared and refilled in place and never
     * replaced.
     */
    private ArrayList<HashMap<String,String>> remind=new ArrayList<HashMap<String, String>>();

    /**
     * Each JSON answer is in the "ok" string of the message data. Code 13 (the add result) is only
     * printed, 19 holds the reminder details and 17 the default family member.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 13:
                    System.out.println("REMINDLIST_OK = "+msg.getData().getString("ok"));
                    break;
                case 19:
                    System.out.println("GETDETAILREMIND_OK = "+msg.getData().getString("ok"));
                    getDetailRemind(msg.getData().getString("ok"));
                    break;
                case 17:
                    defaultFamily(msg.getData().getString("ok"));
                    break;
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though the medicine name
        // field could take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_prescription_editremind);
        // Empty when no uid is stored under "hx_info". It is sent with every request.
        uid = getSharedPreferences("hx_info", MODE_PRIVATE).getString("uid", "");

        title = (TextView) findViewById(R.id.title);
        left_button = (TextView) findViewById(R.id.left_button);
        right_button = (TextView) findViewById(R.id.right_button);
        avatar = (CircleImageView) findViewById(R.id.avatar);
        nick_name = (TextView) findViewById(R.id.nick_name);
        changepeople = (TextView) findViewById(R.id.changepeople);
        sex = (TextView) findViewById(R.id.sex);
        age = (TextView) findViewById(R.id.age);
        start_time = (TextView) findViewById(R.id.start_time);
        cycle = (TextView) findViewById(R.id.cycle);
        save_layout = (LinearLayout) findViewById(R.id.btn_save_layout);
        topsave = (Button) findViewById(R.id.topsave);
        submit= (Button) findViewById(R.id.submit);
        addnotify = (ListView) findViewById(R.id.addnotify);
        start_on = (UISwitchButton) findViewById(R.id.start_on);
        medical_name_edit= (EditText) findViewById(R.id.medical_name_edit);

        left_button.setBackgroundResource(R.drawable.title_back);

        changepeople.setOnClickListener(this);
        start_time.setOnClickListener(this);
        topsave.setOnClickListener(this);
        submit.setOnClickListener(this);
        cycle.setOnClickListener(this);
        left_button.setOnClickListener(this);
        right_button.setOnClickListener(this);
        aQuery = new AQuery(this);


        // The adapter has to exist before getType runs, because Set_date and the detail parsers
        // call notifyDataSetChanged on it.
        simpleAdapter = new SimpleAdapter(this,remind,R.layout.item_prescription_editremind,new String[]{"name","time"},new int[]{R.id.name,R.id.time});
        addnotify.setAdapter(simpleAdapter);
        getType();
    }
    /**
     * Needs intent extras with a "type" value, and getExtras() returning null would throw here. In
     * "get" mode the id, data_id and family_id extras are read too.
     */
    private void getType() {
        Intent intent = getIntent();
        type=intent.getExtras().getString("type");
        //类型为add时,初始化一组默认提醒数据并查询默认的家庭成员
        //类型为get时,查询该提醒的详情
        if(type.equals("add")){
            // With the default times "3", this makes three rows labelled 第1次 to 第3次提醒时间, each
            // showing the placeholder text.
            Set_date(times);
            title.setText(R.string.prescription_remindlist_add);
            getDefaultFamily();
        }else if(type.equals("get")){
            title.setText(R.string.prescription_remindlist_title);
            // In "get" mode the top save area is hidden, and onClick does nothing for submit
            // either, so the screen is read-only.
            save_layout.setVisibility(View.GONE);
            id = intent.getExtras().getString("id");
            dataId=intent.getExtras().getString("data_id");
            familyId=intent.getExtras().getString("family_id");
            // Passes 19 so that the answer reaches getDetailRemind through the handler.
            Prescription_Biz.getDetailRemind(Activiy_Prescription_EditRemind.this,id,19,20,uid,handler);
        }
    }

    private void getDefaultFamily() {
        Prescription_Biz.getDefultFamily(Activiy_Prescription_EditRemind.this, 17, 18,uid,handler);

    }

    /**
     * Keys are handled in the order the iterator gives them. A "ret" other than "1" stops the loop
     * and returns false, but only when that key is reached. The boolean result is not read by the
     * handler.
     */
    private  boolean defaultFamily(String json){
        JSONObject jsonObject=null;
        try {
            jsonObject=new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // On Android, getString turns a nested object into its JSON text, which is why "data" can
        // be passed on as a string and parsed again.
        Iterator<String> keyIt=jsonObject.keys();
        while(keyIt.hasNext()){
            String objKey=keyIt.next();
            try {
                String objValue=jsonObject.getString(objKey);
                if(objKey.equals("ret")){
                    if(!objValue.equals("1")){
                        return false;
                    }
                }
                if(objKey.equals("data")){
                    defaultData(objValue);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
    /**
     * Only the "default_family" key is used. Any other key under data is ignored.
     */
    private boolean defaultData(String json){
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
                    default_family(objValue);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return true;


    }

    /**
     * Fills the header from the default member. It also stores family_id, which addnotify later
     * sends. A sex value other than "1" or "0" leaves the previous text unchanged.
     */
    private boolean default_family(String json) {
        System.out.println("默认成员json = "+json);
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
                if(objKey.equals("avatar")){

                    // AQuery loads the avatar from the URL string into the CircleImageView.
                    aQuery.id(avatar).image(objValue);
                }
                if(objKey.equals("family_id")){
                    familyId=objValue;
                }
                if(objKey.equals("nick_name")){
                    nick_name.setText(objValue);
                }
                if(objKey.equals("sex")){

                    if(objValue.equals("1")){
                        sex.setText("男性  ");
                    }else if(objValue.equals("0")){
                        sex.setText("女性  ");
                    }
                }

                if(objKey.equals("age")){
                    age.setText("年龄："+objValue+"岁  ");
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Like defaultFamily, it stops at a "ret" other than "1". Any JSONException while reading a
     * key also ends it with false. The list is refreshed after each key.
     */
    private boolean getDetailRemind(String json){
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
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return  false;
            }
            simpleAdapter.notifyDataSetChanged();
        }
        return true;
    }
    /**
     * Every element of the array overwrites the same fields, so with several elements the last one
     * is what stays on screen. jo.get throws when a key is missing, and that ends the loop with
     * false.
     */
    private boolean data(String json){
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = (JSONObject) jsonArray.get(i);
                id=jo.get("id").toString();
                dataId=jo.get("data_id").toString();
                days=jo.get("days").toString();
                times=jo.get("times").toString();
                start_time.setText(jo.get("start_time").toString());
                // For example, days "1" and times "3" display as "1日3次".
                cycle.setText(days+"日"+times+"次");
                // Without "start_on" the switch keeps its current state. Any value other than "1"
                // or "2" does the same.
                if(jo.has("start_on")){
                    if(jo.get("start_on").toString().equals("1")){
                        start_on.setChecked(true);
                    }else if(jo.get("start_on").toString().equals("2")){
                        start_on.setChecked(false);
                    }
                }
                medical_name=jo.get("medical_name").toString();
                medical_name_edit.setText(medical_name);
                familyId=jo.get("family_id").toString();
                // optString gives "" when "family_info" is missing. family_info then fails to
                // parse and returns false, and the loop goes on.
                family_info(jo.optString("family_info"));
                remind_cycle(jo.get("remind_cycle").toString());

            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Here the member's "relationship" is shown in the nick_name view, and the sex labels are
     * shorter than the ones used for the default member.
     */
    private  boolean family_info(String json){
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
                if(objKey.equals("relationship")){
                    nick_name.setText(objValue);
                }
                if(objKey.equals("sex")){

                    if(objValue.equals("1")){
                        sex.setText("男 ");
                    }else if(objValue.equals("0")){
                        sex.setText("女 ");
                    }
                }

                if(objKey.equals("age")){
                    age.setText("年龄："+objValue+"岁 ");
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return  false;
            }
            simpleAdapter.notifyDataSetChanged();
        }
        return true;
    }

    /**
     * remind is cleared first. If parsing fails partway, the list holds only the rows built so
     * far, and it is not redrawn. Two entries produce rows labelled 第1次提醒时间 and 第2次提醒时间, each with
     * its "remind_time".
     */
    private boolean remind_cycle(String json){
        remind.clear();

        JSONArray jasonarray;
        try {
            jasonarray = new JSONArray(json);
            for (int i = 0; i < jasonarray.length(); i++) {
                HashMap<String, String>map = new HashMap<String, String>();
                JSONObject jo = (JSONObject) jasonarray.get(i);
                map.put("name","第"+(i+1)+"次提醒时间");
                map.put("time",jo.getString("remind_time"));
                remind.add(map);
            }
            simpleAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * The wheel opens on the current days and times. On confirm, the new values replace the cycle
     * text, days and times. Cancel leaves all of them as they were.
     */
    private void setCycle(){
        final View timepickerview = LayoutInflater.from(this).inflate(R.layout.picker_cycle, null);
        ScreenInfo screenInfo=new ScreenInfo(Activiy_Prescription_EditRemind.this);
        final  WheelMain_Cycle wheelMain=new WheelMain_Cycle(timepickerview,true);
        wheelMain.screenheight=screenInfo.getHeight();
        wheelMain.initDateTimePicker(Integer.valueOf(days), Integer.valueOf(times));
        new AlertDialog.Builder(this)
                .setTitle("选择周次")
                .setView(timepickerview)
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cycle.setText(wheelMain.getString());
                        days = wheelMain.getDay();
                        times = wheelMain.getTime();

                        // All rows are rebuilt as placeholders for the new count, so any times
                        // already chosen are lost.
                        Set_date(wheelMain.getTime());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();

    }

    /**
     * v is start_time or a view inside a row of addnotify, whose time it sets. The wheel opens on
     * the current date and time.
     */
    private void setTime(final TextView v){
        final View timepickerview = LayoutInflater.from(this).inflate(R.layout.picker_time_all, null);
        ScreenInfo screenInfo=new ScreenInfo(Activiy_Prescription_EditRemind.this);
        final  WheelMain wheelMain=new WheelMain(timepickerview,true);
        wheelMain.screenheight=screenInfo.getHeight();
        Calendar calendar=Calendar.getInstance();
        int year=calendar.get(Calendar.YEAR);
        int month=calendar.get(Calendar.MONTH);
        int day=calendar.get(Calendar.DAY_OF_MONTH);
        int hour=calendar.get(Calendar.HOUR_OF_DAY);
        int mins=calendar.get(Calendar.MINUTE);
        wheelMain.initDateTimePicker(year, month, day,hour,mins);

        new AlertDialog.Builder(this)
                .setTitle("选择时间")
                .setView(timepickerview)
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For a view outside the list rows, such as start_time, getPositionForView
                        // returns INVALID_POSITION, so the text is written straight onto that
                        // view.
                        int position = addnotify.getPositionForView(v);
                        if (position == ListView.INVALID_POSITION) {
                            v.setText(wheelMain.getTime());
                            return;
                        }
                        // The map is the row the adapter shows, so changing it in place and then
                        // notifying redraws that row.
                        HashMap<String,String>map = remind.get(position);
                        map.remove("time");
                        map.put("time", wheelMain.getTime());
                        simpleAdapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();

    }

    /***
     * 填充默认时间
     *
     * @param t
     *            提醒次数
     *
     *
     */
    private void Set_date(String t){
        // Integer.valueOf throws on text that is not a number. "0" leaves the list empty.
        int time = Integer.valueOf(t);
        remind.clear();
        for (int i = 0; i < time; i++) {
            HashMap<String,String> map = new HashMap<String, String>();
            map.put("name","第"+(i+1)+"次提醒时间");
            map.put("time",("请选择时间"));
            remind.add(map);
        }
        simpleAdapter.notifyDataSetChanged();
    }


    /**
     * Checks the rows first, and adds one message for each row still holding the placeholder. Only
     * when every row has a time does it check the start time, and then the medicine name, giving
     * one message. For example, rows 1 and 3 unset gives "请您填写第1次提醒时间请您填写第3次提醒时间", with no
     * separator, shown as a long toast.
     */
    private void addnotify() {
        StringBuffer message;
        message = new StringBuffer();
        // Read at submit time, because the value stored in onClick is taken before the dialog is
        // confirmed.
        startTime = start_time.getText().toString().trim();
        medical_name = medical_name_edit.getText().toString().trim();
        for (int i = 0; i < remind.size(); i++) {
            HashMap<String,String> map = remind.get(i);
            if(map.get("time").equals("请选择时间")){
                message.append("请您填写第"+(i+1)+"次提醒时间");

            }
        }
        if (message.length() == 0) {
            if (startTime.equals("")) {
                message.append("请您填写开始时间");
            }else if(medical_name == null || medical_name.equals("") || medical_name.length() == 0){
                message.append("请您填写药物名称");
            }
        }
        if (message.length() == 0) {
            if(start_on.isChecked()){
                startOn="1";
            }else {
                startOn="2";
            }
            remindlist.clear();
            for (int i = 0; i < remind.size(); i++) {
                HashMap<String,String> map =remind.get(i);
                remindlist.add(map.get("time"));
            }

            // Sends the member, the record, the cycle, the start time, the on/off state, the name
            // and the list of times. Code 13 sends the answer to the handler, which only prints
            // it.
            Prescription_Biz.addnotify(Activiy_Prescription_EditRemind.this, familyId,
                    dataId, days, times, startTime,startOn,medical_name ,remindlist,
                    13,14, uid, handler);
        } else {
            Toast.makeText(Activiy_Prescription_EditRemind.this
                    , message.toString(), Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Casts the clicked view to TextView, so it has to be one. setTime then decides whether it
     * belongs to a list row.
     */
    public void onMyClick(View v){
        TextView view = (TextView) v;
        setTime(view);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.submit:
                // Only "add" submits. In "get" mode the click is ignored.
                if(type.equals("add"))
                {
                    addnotify();
                }else if(type.equals("get")){

                }

                break;
            case R.id.left_button:
                finish();
                break;
            case R.id.topsave:
                // The top save button only hides the keyboard from the medicine name field. It
                // does not submit.
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                //隐藏键盘
                imm.hideSoftInputFromWindow(medical_name_edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.cycle:
                setCycle();
                break;
            case R.id.start_time:
                setTime(start_time);
                startTime = start_time.getText().toString().trim();
                break;
            case R.id.changepeople:
                intent.setClass(this,Activity_Family.class);
                // The picker has to finish with result code peopleback for onActivityResult to use
                // its extras.
                startActivityForResult(intent,peopleback);
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Applies only when both the request and the result code are peopleback (2). In that case
        // data and its "sex" extra must be present, or this throws. The reminder goes to the
        // member picked.
        if(resultCode == peopleback && requestCode == peopleback){
            familyId = data.getStringExtra("fid");
            aQuery.id(avatar).image(data.getStringExtra("icon"));
            nick_name.setText(data.getStringExtra("relationship"));
            String sexnum =data.getStringExtra("sex");
            if(sexnum.equals("1")){
                sex.setText("男性  ");
            }else if(sexnum.equals("0")){
                sex.setText("女性  ");
            }
            age.setText("年龄："+data.getStringExtra("age")+"岁  ");
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics calls, paired between onResume and onPause for session tracking.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
