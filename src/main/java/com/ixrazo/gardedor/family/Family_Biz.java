/*
 * Builds the family requests sent through the BaseBiz helpers: a GET for the member list and a
 * POST that submits one member. Each call passes its result codes, uid and handler along
 * unchanged.
 */
package com.ixrazo.gardedor.family;

import android.content.Context;
import android.os.Handler;

import com.ixrazo.gardedor.biz.BaseBiz;

public class Family_Biz extends BaseBiz {

    /**
     * 
     * @description 获取家庭信息
     * 
     */
    public static void family(Context context, int ok, int no, String uid,
            Handler handler) {
        // Only the path, codes, uid and handler are passed, with no parameters.
        submitApplications_get(context, "user/familyList?", null, null,
                ok, no, uid, handler);
    }

    /**
     * 
     * @description 提交家庭成员信息
     * 
     */
    public static void operatorUserFamily(Context context,
            String relationship, String sex, String age, String mobile,
            String operator, String identity_card, String user_name,
            String fid, int ok, int no, String uid, Handler handler) {
        // name and value are paired by index, so both arrays must keep the same order and length.
        String[] name = { "relationship", "sex", "age", "mobile", "operator",
                "identity_card", "user_name", "fid" };
        String[] value = { relationship, sex, age, mobile, operator,
                identity_card, user_name, fid };
        submitApplications_post(context, "user/operatorUserFamily?", name,
                value, ok, no, uid, handler);
    }
}
