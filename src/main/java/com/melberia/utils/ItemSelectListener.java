/*
 * Receives the chosen item's text from the list and share dialogs' click listeners.
 */
package com.melberia.utils;

/**
 * 通用的字符串列表选择事件
 */
public interface ItemSelectListener {
	void onItemSelected(String data);
}
