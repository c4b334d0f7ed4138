/*
 * Handler message codes, one OK and NO pair per family request.
 */
package com.ixrazo.gardedor.family;

public class Family_Message {

    public static final int FAMILY_OK = 11;
    public static final int FAMILY_NO = 12;
    // 添加家庭成员
    public static final int FAMILY_ADD_OK = 13;
    public static final int FAMILY_ADD_NO = 14;

}
