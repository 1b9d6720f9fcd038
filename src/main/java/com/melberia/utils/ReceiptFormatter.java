/*
 * Lays out receipt text in fixed columns counted in GBK bytes, so a CJK character takes two
 * columns. Paper type 1 gives the narrow 18/4/10 layout and type 2 the wide 28/4/14 one; any other
 * type leaves the widths at 0 and gives "\n" as the separator.
 */
package com.melberia.utils;

import java.io.IOException;

public final class ReceiptFormatter {

	// 涉及格式化的参数
	private String dashLine = "--------------------------------\n";
	private String underscoreLine = "________________________________\n";
	private String overLine = "\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\n";
	private String dashLineWide = "------------------------------------------------\n";
	private String underscoreLineWide = "________________________________________________\n";
	private String overLineWide = "\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\uffe3\n";
	public String feedLines = "\n\n\n\n";

	// 根据纸张类型而改变的量（窄版/宽版）
	private int paperType;
	private int nameWidth;
	private int quantityWidth;
	private int priceWidth;

	public ReceiptFormatter(int paperType) {

		this.paperType = paperType;

		switch (paperType) {

			case 1: // 窄版
				nameWidth = 18;
				quantityWidth = 4;
				priceWidth = 10;
				break;

			case 2: // 宽版
				nameWidth = 28;
				quantityWidth = 4;
				priceWidth = 14;
				break;
		}
	}

	/** 计算 GBK 编码字节长度 */
	private static int gbkLength(String str) {

		int result = 0;

		try {

			// If GBK encoding fails, the length stays 0.
			result = str.getBytes("GBK").length;
		}
		catch (IOException e) {

			e.printStackTrace();
		}
		catch (Exception e) {

			e.printStackTrace();
		}

		return result;
	}

	public final String getSeparator() {

		String line = "\n";

		switch (paperType) {

			case 1: // 窄版
				line = dashLine;
				break;

			case 2: // 宽版
				line = dashLineWide;
				break;
		}

		return line;
	}

	public final String formatName(String name) {

		String result = "";

		if (!CommonUtils.isEmpty(name)) {

			// Characters are dropped from the end until the name is shorter than the column,
			// leaving at least one space. Padding then fills the column to its exact width: "宫保鸡丁"
			// is 4 chars and 8 bytes, so the width is 4+18-8=14, and 10 spaces are added, making
			// 18 bytes.
			while (gbkLength(name) >= nameWidth) {

				name = name.substring(0, name.length() - 1);
			}

			result = String.format("%-" + (name.length() + nameWidth - gbkLength(name)) + "s", name);
		}

		return result;
	}

	public final String formatQuantity(String quantity) {

		quantity = String.valueOf(quantity);

		String result = String.format("%-" + (quantity.length() + quantityWidth - gbkLength(quantity)) + "s", quantity);

		return result;
	}

	public final String formatPrice(String price) {

		// Right-aligned: the same byte-based width is applied, with padding on the left.
		String result = String.format("%" + (price.length() + priceWidth - gbkLength(price)) + "s", String.valueOf(price));

		return result;
	}
}
