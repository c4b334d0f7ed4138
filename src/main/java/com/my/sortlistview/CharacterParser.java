/*
 * Turns Chinese characters into toneless Latin pinyin through an ICU transliterator, then removes
 * the spaces so the syllables run together. One shared instance is created lazily under a lock.
 */
package com.my.sortlistview;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（不带声调，音节间无空格），其他字符原样保留
 */
public class CharacterParser {
	private static CharacterParser instance;
	private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	public String getSelling(String chs) {
		return transliterator.transliterate(chs).replace(" ", "");
	}
}
