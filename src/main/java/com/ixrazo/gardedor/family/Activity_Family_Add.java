/*
 * Form screen for adding or editing a family member. It is filled from the Intent extras,
 * including the operator value, and on save it checks that every field is filled in before handing
 * the values to Family_Biz.operatorUserFamily with this activity's handler. The handler acts on
 * FAMILY_ADD_OK, and setData closes the screen when the reply's ret is "0". The sex value lives in
 * a field that is set first from the extras and then by the segmented control. Leaving the ID card
 * field validates it and fills the age from it.
 */
package com.ixrazo.gardedor.family;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.my.uisegmentedcontrol.UISegmentedControl;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.util.GetOld;
import com.ixrazo.gardedor.util.MatchingTools;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加或修改家庭成员
 */
public class Activity_Family_Add extends Activity implements View.OnClickListener {

    /**
     * Holds "1" for 男 and "0" for 女. It starts as the sex the form was opened with, and the
     * segment click listener below changes it.
     */
    private String sex = "1";
    private TextView left_button;
    private UISegmentedControl sex_et;
    private TextView title;
    private EditText family_name_et, relation_et, idcard_et, age_et, cell_et;
    private Button add;
    /**
     * fid and operator come from the extras "id" and "operator" and are sent unchanged;
     * getOperator replaces the "add" default with whatever the extra holds.
     */
    private String fid, operator = "add";
    /**
     * Read in onCreate from the "hx_info" preferences, empty when absent, and passed with every
     * save.
     */
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_family_add);
        uid = getSharedPreferences("hx_info", Context.MODE_PRIVATE).getString(
                "uid", "");
        title = (TextView) findViewById(R.id.title);
        left_button = (TextView) findViewById(R.id.left_button);
        family_name_et = (EditText) findViewById(R.id.family_name);
        relation_et = (EditText) findViewById(R.id.relation);
        idcard_et = (EditText) findViewById(R.id.idcard);
        age_et = (EditText) findViewById(R.id.age);
        cell_et = (EditText) findViewById(R.id.cell);
        add = (Button) findViewById(R.id.add);
        sex_et = (UISegmentedControl) findViewById(R.id.sex);
        // The listener matches on the segment's visible text, not its position, so only segments
        // labelled exactly 男 or 女 change sex; any other label leaves it as it was.
        sex_et.setOnSegmentViewClickListener(new UISegmentedControl.onSegmentViewClickListener() {
            @Override
            public void onSegmentViewClick(View v, int position) {
                TextView tv = (TextView) v;
                if (tv.getText().toString().equals("男")) {
                    sex = "1";
                } else if (tv.getText().toString().equals("女")) {
                    sex = "0";
                }
            }
        });
        idcard_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validation runs only when focus leaves the field. An empty or unmatched number
                // shows a long toast, and a valid one overwrites the age field with
                // GetOld.getOld's result for that number.
                if (!hasFocus) {
                    StringBuffer sb = new StringBuffer();
                    String identity_card = idcard_et.getText().toString()
                            .trim();
                    if (identity_card.length() == 0) {
                        sb.append("\n请填写身份证号码\n");
                    } else {
                        if (MatchingTools.isIdCard(identity_card) == false) {
                            sb.append("\n请填写正确的身份证号码\n");
                        } else {
                            age_et.setText(GetOld.getOld(identity_card));
                        }
                    }
                    if (sb.length() != 0 || sb == null) {
                        Toast.makeText(Activity_Family_Add.this, sb.toString(),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        add.setOnClickListener(this);
        left_button.setBackgroundResource(R.drawable.title_back);
        left_button.setOnClickListener(this);
        // Runs last so that every view it fills has already been looked up.
        getOperator();
    }

    /**
     * Copies the caller's extras into the form. A name equal to the text "null" leaves the name
     * field empty, and an age of "0" leaves the age field empty. sex becomes "0" only when the
     * extra is exactly "0"; any other value, missing included, gives "1", while setType receives
     * the raw extra.
     */
    private void getOperator() {
        Intent intent = getIntent();
        fid = intent.getExtras().getString("id");
        if (!intent.getExtras().getString("name").equals("null")) {
            family_name_et.setText(intent.getExtras().getString("name"));
        }
        relation_et.setText(intent.getExtras().getString("relationship"));
        idcard_et.setText(intent.getExtras().getString("identity_card"));
        cell_et.setText(intent.getExtras().getString("mobile"));
        title.setText(intent.getExtras().getString("title"));
        if (!intent.getExtras().getString("age").equals("0"))
            age_et.setText(intent.getExtras().getString("age"));// 年龄
        operator = intent.getExtras().getString("operator");
        sex_et.setType(intent.getExtras().getString("sex"));
        sex = "0".equals(intent.getExtras().getString("sex")) ? "0" : "1";
    }

    /**
     * Created as a field, so it is bound to the thread that constructs the activity. Only
     * FAMILY_ADD_OK is handled, with the reply JSON read from the bundle key "ok"; every other
     * code, FAMILY_ADD_NO included, is ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case Family_Message.FAMILY_ADD_OK: {
                String json = msg.getData().getString("ok");
                setData(json);
            }
                break;
            default:
                break;
            }
        };
    };

    /**
     * Scans every top-level key but acts only on "ret": "0" finishes the activity, and any other
     * value keeps the form open. It returns false only when parsing fails. For example,
     * {"ret":"0","msg":"x"} closes the screen and returns true, while {"ret":"1"} stays open and
     * still returns true.
     */
    public boolean setData(String data) {
        System.out.println("data = " + data);
        boolean bool = false;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
            @SuppressWarnings("unchecked")
            Iterator<String> iterator = jsonObject.keys();

            String key = null;
            String value = null;
            while (iterator.hasNext()) {
                key = iterator.next();
                try {

                    value = jsonObject.getString(key);
                    if (key.equals("ret")) {
                        System.out.println("ret = " + value);
                        if (value.equals("0")) {
                            finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return bool;
                }
            }
            bool = true;
        } catch (JSONException e) {
            e.printStackTrace();
            return bool;
        }
        return bool;
    }

    /**
     * Checks the fields in the order name, relationship, ID card, age, mobile, and shows a toast
     * for the first empty one only. Nothing is sent until all five hold text after trimming, and
     * the outcome of the request comes back through handler.
     */
    private void operatorUserFamily() {
        StringBuffer sb = new StringBuffer();
        String user_name = family_name_et.getText().toString().trim();
        String relationship = relation_et.getText().toString().trim();
        String identity_card = idcard_et.getText().toString().trim();
        String age = age_et.getText().toString().trim();
        String mobile = cell_et.getText().toString().trim();
        System.out.println("user_name = " + user_name);
        System.out.println("relationship = " + relationship);
        System.out.println("identity_card = " + identity_card);
        System.out.println("age = " + age);
        System.out.println("mobile = " + mobile);
        if (user_name.length() == 0) {
            sb.append("请填写姓名");
            Toast.makeText(Activity_Family_Add.this, "请填写姓名",
                    Toast.LENGTH_LONG).show();
        } else if (relationship.length() == 0) {
            Toast.makeText(Activity_Family_Add.this, "请填写关系",
                    Toast.LENGTH_LONG).show();
        } else if (identity_card.length() == 0) {
            Toast.makeText(Activity_Family_Add.this, "请填写身份证号码",
                    Toast.LENGTH_LONG).show();
        } else if (age.length() == 0) {
            Toast.makeText(Activity_Family_Add.this, "请填写年龄",
                    Toast.LENGTH_LONG).show();
        } else if (mobile.length() == 0) {
            Toast.makeText(Activity_Family_Add.this, "请填写电话号码",
                    Toast.LENGTH_LONG).show();
        } else {
            age_et.setText(GetOld.getOld(identity_card));
            Family_Biz.operatorUserFamily(Activity_Family_Add.this,
                    relationship, sex, age, mobile, operator, identity_card,
                    user_name, fid, Family_Message.FAMILY_ADD_OK,
                    Family_Message.FAMILY_ADD_NO, uid, handler);
        }

    }

    /**
     * 友盟统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onResume call so that each visible period is reported to the analytics
        // SDK.
        MobclickAgent.onPause(this);
    }

    public void onClick(View v) {
        // The back button closes without saving; the save button runs the checks and sends the
        // request.
        switch (v.getId()) {

        case R.id.left_button:// 返回
            finish();
            break;
        case R.id.add:// 保存
            operatorUserFamily();
            break;
        default:
            break;
        }
    }
}
