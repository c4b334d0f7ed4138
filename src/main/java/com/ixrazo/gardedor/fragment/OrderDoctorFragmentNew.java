/*
 * Builds a doctor-list screen: a pull-to-refresh list plus three toggle buttons that open filter
 * popups. The hospital and job toggles both open the single-list popup mAsiaPopupWindow1, and the
 * department toggle opens the two-list popup mAsiaPopupWindow1_1. The fragment registers itself as
 * the list's refresh and load-more listener. Both popups are built once in initView, after the
 * buttons they are given.
 */
package com.ixrazo.gardedor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.my.pulltorefreshlistview.PullToRefreshListView;
import com.ixrazo.gardedor.R;
import com.ixrazo.gardedor.customview.AsiaPopupWindow1;
import com.ixrazo.gardedor.customview.AsiaPopupWindow1_1;
import com.ixrazo.gardedor.customview.MyListView;

/**
 * 预约诊疗——医生列表
 */
@SuppressLint("InflateParams")
public class OrderDoctorFragmentNew extends Fragment implements PullToRefreshListView.IXListViewListener{
	Context mContext;
	View mView;
	PullToRefreshListView mPullToRefreshListView;
	ToggleButton mHospitalButton,mDepartmentButton,mJobButton;
	AsiaPopupWindow1 mAsiaPopupWindow1;
	AsiaPopupWindow1_1 mAsiaPopupWindow1_1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		init();
		return mView;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so init can inflate layouts without a container, since onAttach runs before
		// onCreateView.
		mContext = activity;
	}
	/**
	 * 初始化
	 */
	private void init(){
		// Inflated with a null parent; onCreateView returns this view and ignores container.
		mView = LayoutInflater.from(mContext).inflate(R.layout.fragment_order_doctor, null);
		initTitle();
		initView();
	}
	/**
	 * 初始化控件
	 */
	private void initView(){
		
		mHospitalButton = (ToggleButton) mView.findViewById(R.id.tglSound1);
		// The popup is shown only when the button becomes checked. mAsiaPopupWindow1 is
		// assigned by show1LV at the end of initView, before any user toggle.
		mHospitalButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mAsiaPopupWindow1.show();
				}
			}
		});
		
		// Opens mAsiaPopupWindow1_1, which show2LV creates at the end of initView.
		mDepartmentButton = (ToggleButton) mView.findViewById(R.id.tglSound2);
		mDepartmentButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mAsiaPopupWindow1_1.show();
				}
			}
		});
		
		// Shows mAsiaPopupWindow1, the same popup as the hospital button; that popup was
		// constructed with mHospitalButton, not this button.
		mJobButton = (ToggleButton) mView.findViewById(R.id.tglSound3);
		mJobButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mAsiaPopupWindow1.show();
				}
			}
		});
		
		/**
		 * 医生列表
		 */
		mPullToRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.order_doctor_listview);
		// Enables both pulling down to refresh and pulling up to load more; each gesture calls
		// back into this fragment.
		mPullToRefreshListView.setPullRefreshEnable(true);
		mPullToRefreshListView.setPullLoadEnable(true);
		mPullToRefreshListView.setXListViewListener(this);
		
		// Must run after the toggle buttons are looked up, since each popup constructor receives
		// its button.
		show1LV();
		
		show2LV();
	}
	/**
	 * 初始化标题
	 */
	private void initTitle(){
		((TextView) mView.findViewById(R.id.title_bar_middle)).setText("医生列表");
	}
	
	/**
	 * Builds mAsiaPopupWindow1 from pop_listview1, passing its single list and mHospitalButton.
	 */
	private void show1LV(){
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_listview1, null);
		ListView listview = (ListView) contentView.findViewById(R.id.pop_listview);
		
		mAsiaPopupWindow1 = new AsiaPopupWindow1(mContext, contentView, mHospitalButton, listview);
	}
	
	/**
	 * Popup with a left and a right list, inflated from pop_listview; it also receives
	 * mDepartmentButton.
	 */
	private void show2LV(){
		View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_listview, null);
		MyListView leftListView = (MyListView) contentView.findViewById(R.id.left_listview);
		ListView rightListView = (ListView) contentView.findViewById(R.id.right_listview);
		mAsiaPopupWindow1_1 = new AsiaPopupWindow1_1(mContext, contentView, mDepartmentButton, leftListView, rightListView);
	}
	
	/**
	 * Called by the list when the user pulls down; the body is empty.
	 */
	@Override
	public void onRefresh() {
		
	}
	/**
	 * Called by the list when the user pulls up to load more; the body is empty.
	 */
	@Override
	public void onLoadMore() {
		
	}
}
