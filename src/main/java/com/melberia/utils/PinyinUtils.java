/*
 * One shared instance holds a pinyin4j format set once to drop tones. getPinyin walks the text
 * char by char and asks pinyin4j for that char's readings.
 */
package com.melberia.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese characters to lower-case pinyin without tones (the first reading of each); other
 * characters are kept. E.g. "张三a" gives "zhangsana".
 */
public final class PinyinUtils {
	private static final PinyinUtils instance = new PinyinUtils();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private PinyinUtils() {
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static PinyinUtils getInstance() {
		return instance;
	}

	public String getPinyin(String text) {
		StringBuilder pinyin = new StringBuilder();
		// Null text yields an empty string.
		for (char c : (text == null ? "" : text).toCharArray()) {
			String[] readings = null;
			try {
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
			// A char with no readings, such as a Latin letter, is kept as it is, so "a" stays "a".
			pinyin.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
		}
		return pinyin.toString();
	}
}
