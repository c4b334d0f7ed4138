/*
 * Holds a static department-list parser; as shown, analysisData returns a new empty list for any
 * input, null included.
 */
package com.ixrazo.gardedor.diagnosis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnasysDepartmentData {
	
	/** 解析科室列表 */
	public static List<Map<String,String>> analysisData(String json){
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		Map<String, String> map = new HashMap<String, String>();
		return list;
	}
}
