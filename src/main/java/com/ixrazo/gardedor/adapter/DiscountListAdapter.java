/*
 * Renders voucher rows with the amount, the rule text and an "有效期至" expiry line. Rows at index num
 * or later are drawn with grey backgrounds, and earlier rows keep the layout's own backgrounds.
 */
package com.ixrazo.gardedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.bean.DiscountBean;

import java.util.ArrayList;
import java.util.List;

public class DiscountListAdapter extends BaseAdapter {

	List<DiscountBean> list = new ArrayList<DiscountBean>();
	Context context;
	/**
	 * This is the number of leading rows that keep the normal look: with num=2, positions 0 and 1
	 * are normal and position 2 onward is grey.
	 */
	int num;

	public DiscountListAdapter(List<DiscountBean> list, Context context, int num) {
		this.list = list;
		this.context = context;
		this.num = num;
    }

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		// Every call inflates a fresh row and ignores the recycled v, so a grey background set for
		// one item can never carry over to another.
		Holder h = new Holder();
		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_discount_list_item, null);
		// 数字块的背景
		h.disNumBg = (RelativeLayout) view.findViewById(R.id.dis_num_bg);
		h.disOverDate = (RelativeLayout) view
				.findViewById(R.id.dis_num_over_bg);
		// 上面代金券的数目
		h.discountNum = (TextView) view.findViewById(R.id.discount_num);
		// 代金券使用规则
		h.dis_man_jian = (TextView) view.findViewById(R.id.discount_man_jian);
		h.dis_over = (TextView) view.findViewById(R.id.discount_over_date);
		// 赋值
		DiscountBean db = list.get(position);

		// Both the number block and the date block switch to their grey drawables, so the whole
		// row is drawn grey.
		if (position >= num) {
			h.disNumBg.setBackgroundResource(R.drawable.discount_list_pic_grey_01);
			h.disOverDate.setBackgroundResource(R.drawable.discount_list_pic_grey_02);
		}

		h.discountNum.setText(db.amount);
		h.dis_man_jian.setText(db.name);
		h.dis_over.setText("有效期至 " + db.end_on);

		return view;
	}

	class Holder {
		// 数字块的背景
		RelativeLayout disNumBg;
		RelativeLayout disOverDate;
		// 上面代金券的数目
		TextView discountNum;
		// 代金券使用规则
		TextView dis_man_jian;
		TextView dis_over;
	}

}
