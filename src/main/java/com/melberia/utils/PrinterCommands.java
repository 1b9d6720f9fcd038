/*
 * Printer control sequences held as char arrays: initialize, cut, font size, bold and underline,
 * plus empty spare arrays.
 */
package com.melberia.utils;

/**
 * 打印机用打印命令
 */
public final class PrinterCommands {
	public static final char[] CMD_INIT = {27, '@'};

	public static final char[] CMD_CUT = {27, 'i'};

	public static final char[] SPARE_C = {};
	public static final char[] SPARE_D = {};
	public static final char[] SPARE_E = {};
	public static final char[] SPARE_F = {};

	/**
	 * The last element is the argument, 0 here; the array is shared, so writing into it changes
	 * the value for every later user.
	 */
	public static final char[] CMD_FONT_SIZE = {29, '!', 0};

	public static final char[] SPARE_H = {};
	public static final char[] SPARE_I = {};
	public static final char[] SPARE_J = {};
	public static final char[] SPARE_K = {};

	public static final char[] CMD_BOLD = {27, 'E', 0};

	public static final char[] SPARE_M = {};

	public static final char[] CMD_UNDERLINE = {28, '-', 0};

	public static final char[] SPARE_O = {};
	public static final char[] SPARE_P = {};
	public static final char[] SPARE_Q = {};
	public static final char[] SPARE_R = {};
}
