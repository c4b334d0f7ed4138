/*
 * SimpleAdapter whose image views get their bound value loaded as an address by ImageLoader.
 */
package com.ixrazo.gardedor.consultdoctor;

import android.content.Context;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.ixrazo.gardedor.application.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 医生列表：文字照常显示，头像按地址加载
 */
public class ConsultDoctorSimpleAdapter extends SimpleAdapter {

	public ConsultDoctorSimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public void setViewImage(ImageView v, String value) {
		// SimpleAdapter calls this for ImageView targets bound to a string; here the string is
		// used as an image address rather than a resource id.
		ImageLoader.getInstance().displayImage(value, v, MyApplication.getImageOptions());
	}
}
