/*
 * Orders beans by their sort letters with String.compareTo, but puts "#" after all others. Beans
 * with equal letters compare as 0, so a stable sort keeps their input order.
 */
package com.my.sortlistview;

import java.util.Comparator;

/**
 * 按首字母排序，"#" 排在最后
 */
public class PinyinComparator implements Comparator<SortModelBean> {

	@Override
	public int compare(SortModelBean o1, SortModelBean o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if ("#".equals(o1.getSortLetters())) {
			return 1;
		} else if ("#".equals(o2.getSortLetters())) {
			return -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
