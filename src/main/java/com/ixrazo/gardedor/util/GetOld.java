/*
 * Computes an age string as the current calendar year minus the year read from characters 6 to 9
 * of an ID number, ignoring month and day.
 */
package com.ixrazo.gardedor.util;

import java.util.Calendar;

public class GetOld {
    // 根据身份证号中的出生年份计算年龄
    public static String getOld(String idcard){
        String y  = idcard.substring(6, 10);
        //将String  -> 类型转换 Integer
        int yy = Integer.valueOf(y);
        int yset = Calendar.getInstance().get(Calendar.YEAR);
        System.out.println("yy = "+yy+"yset = "+yset);
        return String.valueOf(yset-yy);
    }
}
