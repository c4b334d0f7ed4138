/*
 * Callback that reports a picked row's position, id, name and type tag.
 */
package com.my.popwindow;

public interface IOnItemSelectListener{
	void onItemClick(int pos,String id,String name,String type);
}
