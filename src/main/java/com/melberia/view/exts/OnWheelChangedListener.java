package com.melberia.view.exts;

/** Told by a WheelView when its current item changes. */
public interface OnWheelChangedListener {
	void onChanged(int index);
}
