/*
 * Two-level department picker. On creation it requests the department list, and the handler parses
 * the reply into top-level rows plus one child list per row. Tapping a top-level row shows its
 * children in the second list and highlights that row. Tapping a child returns its name and id to
 * the hosting activity with result code 2 and closes it. department_list and data are filled in
 * the same loop, so data.get(i) holds the children of department_list.get(i).
 */
package com.ixrazo.gardedor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.my.sortlistview.ClearEditText;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.diagnosis.DepartmentSimpleAdapter;
import com.ixrazo.gardedor.diagnosis.Diagnosis_Biz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseHospitalPartFragment extends BaseFragment implements
        View.OnClickListener {

    private ListView department, child_department;
    private DepartmentSimpleAdapter department_simpleAdapter;
    private SimpleAdapter child_department_simpleAdapter;
    private ClearEditText mClearEditText;
    private TextView title;
    private TextView left_button;
    private String uid;
    /**
     * Top-level rows, each a map with "name" and "id"; setDepartment clears and refills it.
     */
    private List<Map<String, String>> department_list = new ArrayList<Map<String, String>>();
    /**
     * One child list per top-level row, appended by child_department in row order.
     */
    private List<List<Map<String, String>>> data = new ArrayList<List<Map<String, String>>>();
    /**
     * The list the child ListView shows. Item clicks read from it, so it is replaced together with
     * the adapter.
     */
    private List<Map<String, String>> child_department_list = new ArrayList<Map<String, String>>();
    Context context;
    View view;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the preference lookup, the inflater and the Activity cast on child click.
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the screen opens, even though a search field is
        // present.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        uid = context.getSharedPreferences("hx_info", Context.MODE_PRIVATE)
                .getString("uid", "");
        view = LayoutInflater.from(context).inflate(
                R.layout.acticity_diagnosis_alldepartment, null);
        title = (TextView) view.findViewById(R.id.title);
        left_button = (TextView) view.findViewById(R.id.left_button);
        department = (ListView) view.findViewById(R.id.department);
        child_department = (ListView) view.findViewById(R.id.child_department);
        title.setText(R.string.alldepartment_title);
        left_button.setBackgroundResource(R.drawable.title_back);
        left_button.setOnClickListener(this);
        mClearEditText = (ClearEditText) view
                .findViewById(R.id.filter_edit_depart);
        department.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                change_child_department(position);
            }
        });
        child_department.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent();
                String departmentname = child_department_list.get(position)
                        .get("name");
                String departmentid = child_department_list.get(position).get(
                        "id");
                intent.putExtra("departmentname", departmentname);
                intent.putExtra("departmentid", departmentid);
                ((Activity) context).setResult(2, intent);
                getActivity().finish();
            }
        });
        department_simpleAdapter = new DepartmentSimpleAdapter(context,
                department_list, R.layout.item_alldepartment1,
                new String[] { "name" }, new int[] { R.id.name });
        department.setAdapter(department_simpleAdapter);
        child_department_simpleAdapter = new SimpleAdapter(context,
                child_department_list, R.layout.item_alldepartment,
                new String[] { "name" }, new int[] { R.id.name });
        child_department.setAdapter(child_department_simpleAdapter);
        // Starts the request; both lists stay empty until the handler gets the reply.
        department();

        return view;
    }

    /**
     * SimpleAdapter keeps the list it was built with, so a new adapter is made over
     * data.get(position). The field is reassigned too, so child clicks index the same list that is
     * shown. setbg then marks the selected row in the top list.
     */
    private void change_child_department(int position) {
        child_department_list = data.get(position);
        child_department_simpleAdapter = new SimpleAdapter(context,
                child_department_list, R.layout.item_alldepartment,
                new String[] { "name" }, new int[] { R.id.name });
        child_department.setAdapter(child_department_simpleAdapter);
        department_simpleAdapter.setbg(position);
        department_simpleAdapter.notifyDataSetChanged();
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 13 is the success code passed in department(); 14 and any other code are ignored.
            case 13: {
                Log.e("TAG", "MESSAGE:=:" + msg.getData().getString("ok"));
                setDepartment(msg.getData().getString("ok"));
            }
                break;
            default:
                break;
            }
        };
    };

    // 获取科室
    private boolean setDepartment(String json) {
        Log.d("TAG", "JSONMESSAGE:=:" + json);
        boolean bool = false;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            String ret = jsonObject.optString("ret");
            Log.d("TAG", "JSON———ret:=:" + ret);
            // optString gives "" for a missing ret, so any value except "1" is treated as success
            // and parsed.
            if (!ret.equals("1")) {

                String data = jsonObject.optString("data");
                Log.d("TAG", "JSON-data" + data);
                department_list.clear();
                JSONArray jsonArr = new JSONArray(data);
                Log.d("TAG", "JSONarray11:=:" + jsonArr);
                // Each element must have name, id and child_department. A missing key throws,
                // which ends parsing with false and leaves the lists partly filled.
                for (int i = 0; i < jsonArr.length(); i++) {// 一维的列表
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("name", jsonArr.getJSONObject(i).getString("name"));
                    map.put("id", jsonArr.getJSONObject(i).getString("id"));
                    // The child text is handed to child_department, which appends exactly one list
                    // to data for this row when it parses or is empty.
                    child_department(jsonArr.getJSONObject(i).getString(
                            "child_department"));
                    department_list.add(map);
                }
                // Shows the first row's children at once. For example, rows [A, B] with children
                // [[a1, a2], []] show a1 and a2, and tapping B shows an empty list.
                if (jsonArr.length() > 0) {
                    change_child_department(0);
                }
                // Needed because department_list was changed in place under the existing adapter.
                department_simpleAdapter.notifyDataSetChanged();
                bool = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return bool;
        }
        return bool;
    }

    // 子科室
    private boolean child_department(String json) {
        // Parses one department's children into a new list appended to data. An empty string
        // appends an empty list and returns true.
        if ((json.length() > 0) && (json != null)) {
            System.out.println("child_department json = " + json);
            Log.e("TAG", "JSON==:" + json);
            try {

                // The text must be a JSON array of objects that each have name and id.
                JSONArray jsonArr = new JSONArray(json);
                System.out.println("child_department jsonArr = "
                        + jsonArr.length());
                List<Map<String, String>> department = new ArrayList<Map<String, String>>();
                for (int i = 0; i < jsonArr.length(); i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("name", jsonArr.getJSONObject(i).getString("name"));
                    map.put("id", jsonArr.getJSONObject(i).getString("id"));
                    department.add(map);
                }
                data.add(department);
                return true;
            } catch (JSONException e) {
                // On a parse error nothing is appended to data and false is returned.
                e.printStackTrace();
                return false;
            }
        }
        data.add(new ArrayList<Map<String, String>>());
        return true;
    }

    // 获取所有科室
    private void department() {
        // 13 and 14 are passed as the ok and no codes; the handler acts only on 13.
        Diagnosis_Biz.department(context, 13, 14, uid, handler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.left_button:// 返回
            // Closes the hosting activity without setting a result.
            getActivity().finish();
            break;
        default:
            break;
        }
    }
}
