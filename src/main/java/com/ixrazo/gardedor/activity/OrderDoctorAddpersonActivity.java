/*
 * Shows the last screen before booking a referral with a chosen doctor. It displays the doctor
 * passed in as "DDB", loads the account's default family member, fetches a price, and on submit
 * forwards everything to OrderIsokActivity. init builds the whole screen and runs from both
 * onCreate and onResume, so the layout is inflated again and both requests repeat each time the
 * activity comes back to the foreground. Replies arrive on hand: what 29 carries the
 * default-family JSON and what 45 the price JSON, and the price request is made only after the
 * first of these. isEmpty lets a submit through only with a chosen person, an 11-character phone
 * and the agreement box ticked.
 */
package com.ixrazo.gardedor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.MyProgressDialog;
import com.my.circleimageview.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.bean.DepartmentDoctorBean;
import com.ixrazo.gardedor.bean.PersonBean;
import com.ixrazo.gardedor.bean.RelationPersonBean;
import com.ixrazo.gardedor.customview.HorizontalSlideAdapter;
import com.ixrazo.gardedor.customview.HorizontalSlideDeleteListView;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class OrderDoctorAddpersonActivity extends Activity {

    // Set from the "DDB" extra; initDoctorDetail reads its fields without a null check, so the
    // caller must supply it.
    DepartmentDoctorBean mDepartmentDoctorBean;
    InputMethodManager manager;
    ProgressBar mProgressBar;
    String date;// 预约时间
    String price;// 价格
    String fid;// 家庭成员ID
    EditText phone;
    CheckBox mAgreeCheckBox;
    RelativeLayout mPersonLayout;// 就诊人布局图
    Button mSubmitBton;
    TextView personName, personID;
    String mPersonName, mPersonID;
    String uid, day_time;
    boolean isLogin;
    // Null until a default family member loads or a result with code 111 arrives; isEmpty blocks a
    // submit while it is null.
    RelationPersonBean mRelationPersonBean;
    HorizontalSlideDeleteListView mHorizontalSlideDeleteListView;
    HorizontalSlideAdapter adapter;
    // Only 29 and 45 have a branch; other codes, such as 30 and 46 given to the same requests,
    // fall through and are ignored.
    Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case 29:
                analysisDefaultFamily(msg.getData().getString("ok"));
                break;

            case 45:
                analysisPriceList(msg.getData().getString("ok"));
                break;
            }
        }
    };

    // Expects ret "0" and a data object whose default_family is either the text "[]" or a JSON
    // object with family_id, user_name and identity_card. "[]" hides the person panel. On success
    // the price request follows in both cases; any other ret only toasts the server's msg.
    protected void analysisDefaultFamily(String json) {
        try {
            JSONObject object = new JSONObject(json);
            if ("0".equals(object.optString("ret"))) {
                String array = object.optJSONObject("data").optString("default_family");

                if ("[]".equals(array)) {
                    mPersonLayout.setVisibility(View.GONE);
                } else {
                    mRelationPersonBean = new RelationPersonBean();
                    mPersonLayout.setVisibility(View.VISIBLE);
                    JSONObject object2 = new JSONObject(array);
                    fid = object2.optString("family_id");
                    mPersonName = object2.optString("user_name");
                    mPersonID = object2.optString("identity_card");

                    // personList is cleared first, so repeated loads from onResume keep exactly
                    // one entry.
                    personList.clear();
                    
                    PersonBean pb = new PersonBean();
                    pb.user_name = mPersonName;
                    pb.identity_card = mPersonID;
                    pb.family_id = fid;
                    personList.add(pb);
                    
                    // Each load sets a new adapter over the single-entry personList, passing uid
                    // and the person panel along.
                    adapter = new HorizontalSlideAdapter(OrderDoctorAddpersonActivity.this, personList, uid, mPersonLayout);
                    mHorizontalSlideDeleteListView.setAdapter(adapter);
                    
                    // mRelationPersonBean mirrors the same three fields. The person panel click
                    // passes it on for editing, and isEmpty checks it.
                    mRelationPersonBean.user_name = mPersonName;
                    mRelationPersonBean.identity_card = mPersonID;
                    mRelationPersonBean.fid = fid;
                    mProgressBar.setVisibility(View.GONE);
                }
                // The price request is made only here, after the default-family reply, so uid and
                // the doctor bean are already set when it is built.
                getPrice();
            } else {
                Toast.makeText(this, object.optString("msg"), Toast.LENGTH_LONG).show();
            }
            mProgressBar.setVisibility(View.GONE);
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    // Holds total_amount from the last successful price reply and stays empty otherwise.
    String mTotal_Amount = "";

    // On ret "0" the total is stored and the submit label is set. Unless parsing throws, the
    // dialog opened by getPrice is stopped whatever ret is.
    protected void analysisPriceList(String json) {
        try {
            JSONObject object = new JSONObject(json);
            if ("0".equals(object.optString("ret"))) {
                mTotal_Amount = object.optJSONObject("data").optString("total_amount");

                mSubmitBton.setText("预约转诊");
            } else {
                Toast.makeText(this, object.optString("msg"), Toast.LENGTH_LONG).show();
            }

            MyProgressDialog.stop();
        } catch (JSONException e) {

            e.printStackTrace();
        }
    }

    List<PersonBean> personList = new ArrayList<PersonBean>();

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Any earlier dialog is cleared, then the screen is rebuilt through init, which also
        // repeats the default-family request.
        MyProgressDialog.stop();
        init();
    }

    // 关闭软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent sees only touches that no view consumed, so a press on empty space
        // hides the keyboard of the focused view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // manager is fetched before init and kept for the life of the activity so that
        // onTouchEvent can use it.
        manager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        init();
    }

    // setContentView comes first because every later step looks up views in the new layout.
    // initUID must come before initData, since the default-family request sends uid, and
    // initIntent before initDoctorDetail, which reads the doctor bean.
    private void init() {
        setContentView(R.layout.doctor_detail_add_person);
        mProgressBar = (ProgressBar) findViewById(R.id.progressbarekang);
        mProgressBar.setVisibility(View.VISIBLE);
        initTitle();
        initUID();
        mPersonLayout = (RelativeLayout) findViewById(R.id.order_register_show_person_info);
        mHorizontalSlideDeleteListView = (HorizontalSlideDeleteListView)findViewById(R.id.listview);
        initIntent();
        initDoctorDetail();
        initView();
        initData();
    }

    /**
     * 
     * @Module 读取传递过来的参数。
     * 
     */
    private void initIntent() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            mDepartmentDoctorBean = (DepartmentDoctorBean) intent.getSerializableExtra("DDB");
            date = intent.getStringExtra("date");
            price = intent.getStringExtra("price");
            day_time = intent.getStringExtra("day_time");
            Log.d("TAG", "DepartmentDoctorBean:==:" + mDepartmentDoctorBean);
            // With this pattern, the text before the first dash is the current four-digit year,
            // and it is put in front of the incoming date with a dash.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM     ");
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            String nowStr = formatter.format(curDate);
            date = nowStr.split("-")[0] + "-" + date;
        }
    }

    /**
     * 
     * @Module 头像
     */
    private void initDoctorDetail() {
        CircleImageView doctorAvatar = (CircleImageView) findViewById(R.id.home_newer_doctor_avatar);
        TextView doctorName = (TextView) findViewById(R.id.home_newer_doctor_name);
        TextView doctorJobName = (TextView) findViewById(R.id.home_newer_doctor_title);
        TextView hospitalName = (TextView) findViewById(R.id.home_newer_hospital);
        TextView departmentName = (TextView) findViewById(R.id.home_newer_doctor_office);
        TextView doctorGoodAt = (TextView) findViewById(R.id.home_newer_doctor_descripe);
        if (!TextUtils.isEmpty(mDepartmentDoctorBean.avatar_file)) {
            ImageLoader.getInstance().displayImage(mDepartmentDoctorBean.avatar_file, doctorAvatar);
        }
        doctorName.setText(mDepartmentDoctorBean.user_name);
        doctorJobName.setText(mDepartmentDoctorBean.job_name);
        hospitalName.setText(mDepartmentDoctorBean.hospital_name);
        departmentName.setText(mDepartmentDoctorBean.department_name);
        // Only the first tag is shown; with an empty list the text from the layout stays.
        if (mDepartmentDoctorBean.list.size() > 0)
            doctorGoodAt.setText(mDepartmentDoctorBean.list.get(0).tag_name);
    }

    /**
     * 
     * @Module 初始化View
     */
    private void initView() {

        ImageView addPerson = (ImageView) findViewById(R.id.all_type_order_register_add_person);

        phone = (EditText) findViewById(R.id.input_phone_num);// 输入手机号

        mAgreeCheckBox = (CheckBox) findViewById(R.id.doctor_detail_checkbox);
        mSubmitBton = (Button) findViewById(R.id.doctor_detail_submit);

        addPerson.setOnClickListener(listener);
        mSubmitBton.setOnClickListener(listener);
        mPersonLayout.setOnClickListener(listener);
    }

    /**
     * 
     * @Module 获取默认的就诊人Id值。
     */
    private void initData() {
        // Reply 29 leads to analysisDefaultFamily, which in turn starts getPrice.
        Diagnosis_Biz.getOrderRegisterType(this, 29, 30, uid, hand);
    }

    private void getPrice() {
        // This dialog can be cancelled by the user and is stopped in analysisPriceList.
        MyProgressDialog.show(this, "在获取价格，请稍等...", true, true);

        Diagnosis_Biz.getPrice(this, "1", "4", mDepartmentDoctorBean.hospital_id, mDepartmentDoctorBean.department_id, mDepartmentDoctorBean.doctor_id, "0", "0",
                45, 46, uid, hand);
    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

            case R.id.all_type_order_register_add_person:
                Intent intent = new Intent(OrderDoctorAddpersonActivity.this, PersonListActivity.class);
                intent.putExtra("tag", "11");
                startActivity(intent);

                break;
            // Opens the edit form with ADD_UPDATE "3", activityID "111" and the current person
            // bean, which is null if no default member was loaded.
            case R.id.order_register_show_person_info:
                Intent in_add_person = new Intent();
                in_add_person.setClass(OrderDoctorAddpersonActivity.this, AddUpdatePersonInfoActivity.class);
                in_add_person.putExtra("ADD_UPDATE", "3");
                in_add_person.putExtra("activityID", "111");
                in_add_person.putExtra("PERSON", mRelationPersonBean);
                startActivity(in_add_person);
                break;

            case R.id.doctor_detail_submit:
                // isEmpty returns true when the input is complete and also stores the typed phone
                // in phoneNum, which becomes the "mobile" extra below.
                if (isEmpty()) {
                    Intent confirm_order = new Intent();
                    confirm_order.setClass(OrderDoctorAddpersonActivity.this, OrderIsokActivity.class);
                    confirm_order.putExtra("user_name", mPersonName);
                    confirm_order.putExtra("family_id", fid);

                    confirm_order.putExtra("hospital_id", mDepartmentDoctorBean.hospital_id);
                    confirm_order.putExtra("hospital_name", mDepartmentDoctorBean.hospital_name);

                    confirm_order.putExtra("department_id", mDepartmentDoctorBean.department_id);
                    confirm_order.putExtra("department_name", mDepartmentDoctorBean.department_name);

                    // This is the same "4" sent as the second argument of getPrice.
                    confirm_order.putExtra("appointment_type", "4");
                    confirm_order.putExtra("price", price);
                    // date already carries the year added in initIntent.
                    confirm_order.putExtra("appointment_time", date);
                    confirm_order.putExtra("doctor", mDepartmentDoctorBean);

                    confirm_order.putExtra("mobile", phoneNum);
                    confirm_order.putExtra("day_time", day_time);

                    OrderDoctorAddpersonActivity.this.startActivity(confirm_order);
                }
                break;

            default:
                break;
            }
        }
    };
    // Set only by isEmpty, so it stays null until the first submit tap.
    String phoneNum = null;

    /**
     * 
     * @Module 判断状态
     */
    private boolean isEmpty() {
        // Checks run in order and only the first failure is shown as a toast: missing person, then
        // phone length, then the agreement box. An empty phone gets the add-phone toast and any
        // length other than 11 gets the correct-phone toast, so a 10-character number shows that
        // toast even when the box is unticked.
        boolean a = false;
        phoneNum = phone.getText().toString();
        if (mRelationPersonBean == null)
            Toast.makeText(this, "请添加就诊人", Toast.LENGTH_LONG).show();
        else if (!(phoneNum.length() == 11)) {
            if (phoneNum.length() == 0) {
                Toast.makeText(this, "请添加手机号", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "请添加正确的手机号", Toast.LENGTH_LONG).show();
            }
        } else if (!mAgreeCheckBox.isChecked())
            Toast.makeText(this, "请确认易康承诺", Toast.LENGTH_LONG).show();
        else
            a = true;
        return a;
    }

    @Override   
    protected void onActivityResult(int requestCode, int resultCode, Intent dara) {
        super.onActivityResult(requestCode, resultCode, dara);

        // Result code 111, the same number as the activityID extra, replaces the person bean with
        // the returned extra, or null if none was put; other codes are ignored. onResume follows
        // and runs init again, so a later default-family reply can overwrite this value.
        if (111 == resultCode) {
            mRelationPersonBean = dara.getExtras().getSerializable("") == null ? null : (RelationPersonBean) dara.getExtras().getSerializable("");
            Log.d("TAG", "code:=:" + mRelationPersonBean);
        }
    };

    /**
     * 
     * @Module 获取Id值
     */
    private void initUID() {
        // Missing keys give an empty uid and a false isLogin.
        SharedPreferences mySharedPreferences = getSharedPreferences("hx_info", MODE_PRIVATE); // 取出数据
        uid = mySharedPreferences.getString("uid", "");
        isLogin = mySharedPreferences.getBoolean("isLogin", false);
    }

    /**
     * 
     * @Module 标题
     */
    private void initTitle() {
        ImageView back = (ImageView) findViewById(R.id.title_bar_left1);
        back.setImageResource(R.drawable.back_05);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv = (TextView) findViewById(R.id.title_bar_middle);
        tv.setText("医生详情");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
