/*
 * A plain holder for a display name, an id string and the sort letter string. PinyinComparator and
 * SortAdapter call getSortLetters directly, so sortLetters must be set before a bean is sorted or
 * shown.
 */
package com.my.sortlistview;

/**
 * 按拼音首字母排序的一项：名称、编号和首字母
 */
public class SortModelBean {
	private String name;
	private String id;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
