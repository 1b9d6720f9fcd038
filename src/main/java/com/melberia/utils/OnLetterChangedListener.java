package com.melberia.utils;

/**
 * Told by SideBar which index letter (A–Z, #) the finger is on.
 */
public interface OnLetterChangedListener {
	void onLetterChanged(String letter);
}
