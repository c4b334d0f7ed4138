/*
 * Loads the full hospital list, sorts it by the pinyin of each name with an A–Z side index, and
 * lets the user filter it by typing and then pick a hospital. onCreate starts the request. The
 * handler hands the JSON to analysisHospitalList, which fills list and then calls initViews.
 * initViews builds SourceDateList, binds the SortAdapter and attaches the side bar, click and
 * search listeners. Typing goes through filterData, which fills filterDateList and passes it to
 * the adapter. A click ends the activity with result code 88, carrying the hospital's name and id.
 */
package com.ixrazo.gardedor.diagnosis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.MyProgressDialog;
import com.my.sortlistview.CharacterParser;
import com.my.sortlistview.ClearEditText;
import com.my.sortlistview.PinyinComparator;
import com.my.sortlistview.SideBar;
import com.my.sortlistview.SortAdapter;
import com.my.sortlistview.SortModelBean;
import com.ixrazo.gardedor.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部医院
 */
public class Activity_Diagnosis_AllHospital extends Activity implements View.OnClickListener {
    /**
     * 标题
     */
    private TextView title;
    /**
     * 标题栏左按钮 返回按钮
     */
    private TextView left_button;
    /**
     * 数据源 即最初添加的数据 为获取网络的例表
     */
    private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
    /**
     * 列表控件
     */
    private ListView hospital;
    /**
     * User id read from the "hx_info" preferences and sent with the hospital request; it is an
     * empty string when none is stored.
     */
    private String uid;

    /**
     * Created in initViews and null before it runs; the side bar and search listeners that use it
     * are attached in that same call.
     */
    private SortAdapter adapter;
    /**
     * 汉字转换为拼音
     */
    private CharacterParser characterParser;
    /**
     * 搜索框
     */
    private ClearEditText mClearEditText;
    /**
     * 根据拼音来排列listView
     */
    private PinyinComparator pinyinComparator;
    /**
     * 输入法管理器
     */
    private InputMethodManager imm;
    /**
     * Overlay text view that initViews hands to the side bar.
     */
    private TextView dialog;

    private SideBar sideBar;
    /**
     * 列表数据源
     */
    private List<SortModelBean> SourceDateList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_diagnosis_allhospital);
        uid = getSharedPreferences("hx_info", Context.MODE_PRIVATE).getString("uid", "");
        hospital = (ListView) findViewById(R.id.hospital);
        title = (TextView) findViewById(R.id.title);
        left_button = (TextView) findViewById(R.id.left_button);

        title.setText(R.string.allhospital_title);
        left_button.setBackgroundResource(R.drawable.title_back);
        left_button.setOnClickListener(this);

        // Kept so that initViews can hide the keyboard from the search box.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        allHospital();
    }

    /**
     * 查询所有医院数据
     */
    private void allHospital() {
        MyProgressDialog.show(this, "正在加载...", false, false);
        // The handler acts only on message what 11 and reads the response JSON from the bundle key
        // "ok"; any other what falls through.
        Diagnosis_Biz.hospital(this, 11, 12, uid, handler);
    }

    /**
     * 异步获取数据
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    Log.d("TAG", "JSON:=:" + msg.getData().getString("ok"));
                    analysisHospitalList(msg.getData().getString("ok"));
                    break;
            }
        }
    };

    private void analysisHospitalList(String json) {
        try {
            JSONObject object = new JSONObject(json);

            if ("0".equals(object.optString("ret"))) {
                JSONObject objData = object.optJSONObject("data");
                JSONObject obj;
                JSONArray array;
                JSONObject ob;
                // data is an object whose groups are keyed "0" to "25". Each group holds an array
                // "s" of hospitals, with the id under "i" and the name under "t". Absent keys are
                // skipped. list ends up in group order, which the pinyin sort in initViews later
                // replaces.
                for (int i = 0; i < 26; i++) {

                    obj = objData.optJSONObject(i + "");
                    if (obj != null) {
                        array = obj.optJSONArray("s");
                        for (int j = 0; j < array.length(); j++) {
                            ob = array.optJSONObject(j);
                            HashMap<String, String> map = new HashMap<String, String>();
                            // getString throws if "i" or "t" is missing, which aborts parsing;
                            // hospitals added before that stay in list, but initViews is not
                            // reached.
                            map.put("id", ob.getString("i"));
                            map.put("name", ob.getString("t"));
                            list.add(map);
                        }
                    }
                }
                // initViews builds SourceDateList from list, so it must run after list is filled.
                // The progress dialog is also stopped on the error paths below.
                initViews();
                MyProgressDialog.stop();
            } else {
                // The server's msg text is shown as is.
                Toast.makeText(this, object.optString("msg"), Toast.LENGTH_LONG).show();
                MyProgressDialog.stop();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyProgressDialog.stop();
        }

    }

    /**
     * 分析 网络数据源
     *
     * @param data
     * @return true 网络数据解析成功 false 解析失败
     */
    private boolean setData(String data) {
        // Second parser for the same response shape. It walks the top-level keys and returns false
        // as soon as ret is "1". For data, it clears list and hands the value to data(). initViews
        // runs after every key, not only after data. MyProgressDialog is stopped only when the
        // loop ends without returning false.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e1) {
            e1.printStackTrace();
            return false;
        }
        Iterator it = jsonObject.keys();
        while (it.hasNext()) {
            String objKey = (String) it.next();
            try {
                String objValue = jsonObject.getString(objKey);
                if (objKey.equals("ret")) {
                    System.out.println("ret = " + objValue);
                    if (objValue.equals("1")) {
                        return false;
                    }
                }

                if (objKey.equals("data")) {
                    // Clearing first means a repeat call replaces the hospitals instead of
                    // appending to them.
                    list.clear();
                    Log.d("TAG", "data:=:" + objValue);
                    data(objValue);
                }

                initViews();
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        MyProgressDialog.stop();

        return true;
    }

    /**
     * Walks the keys of the data object and passes each group keyed "0" to "24" to myData; any
     * other key, including "25", is skipped. The first JSON error returns false, and groups
     * already parsed stay in list.
     */
    public boolean data(String data) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e1) {
            e1.printStackTrace();
            return false;
        }
        Iterator it = jsonObject.keys();
        while (it.hasNext()) {
            String objKey = (String) it.next();
            try {
                String objValue = jsonObject.getString(objKey);

                for (int i = 0; i < 25; i++) {
                    if (objKey.equals(Integer.toString(i))) {
                        String objValue1 = jsonObject.getString(objKey);
                        myData(objValue1);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }

        }

        return true;
    }

    /**
     * Appends the hospitals of one group. Only its "s" key is read, as an array of objects whose
     * "i" and "t" become id and name. A failing entry returns false, and earlier entries of the
     * group remain in list.
     */
    public boolean myData(String data) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e1) {
            e1.printStackTrace();
            return false;
        }
        Iterator it = jsonObject.keys();
        while (it.hasNext()) {
            String objKey = (String) it.next();
            try {
                String objValue = jsonObject.getString(objKey);

                if (objKey.equals("s")) {
                    String objValue1 = jsonObject.getString(objKey);
                    JSONArray josnArr = new JSONArray(objValue1);
                    for (int i = 0; i < josnArr.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        System.out.println("id = " + josnArr.getJSONObject(i).getString("i"));
                        System.out.println("name = " + josnArr.getJSONObject(i).getString("t"));
                        map.put("id", josnArr.getJSONObject(i).getString("i"));
                        map.put("name", josnArr.getJSONObject(i).getString("t"));
                        list.add(map);
                    }
                } else {
                    continue;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                return false;

            }

        }

        return true;
    }

    /**
     * Builds the sorted list and binds the views. It must run after list is filled, because
     * SourceDateList is a snapshot made here. Each call creates a new adapter and adds one more
     * TextWatcher to the same search box.
     */
    private void initViews() {
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // A result of -1 is skipped, so touching a letter with no matching row leaves the
                // list where it is.
                if (position != -1) {
                    hospital.setSelection(position);
                }
            }
        });

        hospital.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent();
                String hospitalname;
                String hospitalid;
                // filterDateList stays empty until the first keystroke, so until then positions
                // refer to SourceDateList. After that they refer to the last filter result. An
                // empty search makes filterDateList the same list as SourceDateList.
                if (filterDateList.size() == 0) {
                    hospitalname = SourceDateList.get(arg2).getName();
                    hospitalid = SourceDateList.get(arg2).getId();
                } else {
                    hospitalname = filterDateList.get(arg2).getName();
                    hospitalid = filterDateList.get(arg2).getId();
                }

                intent.putExtra("hospitalname", hospitalname);
                intent.putExtra("hospitalid", hospitalid);
                // Result code 88, with hospitalname and hospitalid.
                setResult(88, intent);
                finish();
            }
        });

        //排序数据源
        SourceDateList = filledData(list);
        //根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new SortAdapter(Activity_Diagnosis_AllHospital.this, SourceDateList);
        hospital.setAdapter(adapter);

        //搜索框
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        // Keeps the keyboard closed when the list first appears.
        imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(), 0);
        //根据搜索编辑框改变
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //根据字符串过滤数据
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.left_button:
                finish();
                break;
        }

    }

    /**
     * 汉字转换为拼音
     *
     * @param arr
     * @return
     */
    private List<SortModelBean> filledData(List<HashMap<String, String>> arr) {
        // Turns each map into a SortModelBean and tags it with the upper-cased first letter of the
        // name's pinyin from getSelling; anything outside A-Z becomes "#". For example, a pinyin
        // starting with "b" gives "B", and one starting with a digit gives "#". The output keeps
        // input order; initViews sorts it afterwards.
        List<SortModelBean> mSortList = new ArrayList<SortModelBean>();

        for (int i = 0; i < arr.size(); i++) {
            String name = arr.get(i).get("name");
            String id = arr.get(i).get("id");
            SortModelBean sortModel = new SortModelBean();
            sortModel.setName(name);
            sortModel.setId(id);

            //汉字转拼音
            String sortString = characterParser.getSelling(name).substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);

        }
        return mSortList;

    }

    List<SortModelBean> filterDateList = new ArrayList<SortModelBean>();
    /**
     * 根据输入框中的值过滤数据   更新列表
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // An empty query restores the full list. filterDateList then refers to SourceDateList
        // itself, so the sort below reorders the source in place, which keeps its existing sorted
        // order.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            // 新建列表，避免清空与数据源共用的列表
            filterDateList = new ArrayList<SortModelBean>();
            for (SortModelBean sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A row matches when the query appears anywhere in the name or is a prefix of its
                // pinyin. Both checks are case-sensitive. For example, "bei" matches a name whose
                // pinyin begins with "bei".
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);

                }

            }


        }

        //更新列表
        Collections.sort(filterDateList, pinyinComparator);
        // The adapter is given filterDateList, the same list whose indexes the click listener
        // reads.
        adapter.updateListView(filterDateList);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume and pause to MobclickAgent from the Umeng analytics library.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
