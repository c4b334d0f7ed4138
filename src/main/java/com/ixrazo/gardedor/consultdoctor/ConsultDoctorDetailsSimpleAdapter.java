/*
 * Review list adapter that reuses ConsultDoctorSimpleAdapter unchanged, so text binds normally and
 * image views load by address.
 */
package com.ixrazo.gardedor.consultdoctor;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 医生页上的评价列表：文字照常显示，头像按地址加载
 */
public class ConsultDoctorDetailsSimpleAdapter extends ConsultDoctorSimpleAdapter {

	public ConsultDoctorDetailsSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
