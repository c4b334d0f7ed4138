package com.ixrazo.gardedor.customview.pop;

/**
 * Callbacks for the menu; position is the tapped row's index.
 */
public interface OnMenuClick {
	/**
	 * 医院菜单点击事件
	 * @param position
	 */
	public void onHospitalClick(int position);
	/**
	 * 科室菜单点击事件
	 * @param position
	 */
	public void onDepartmentClick(int position);
}
