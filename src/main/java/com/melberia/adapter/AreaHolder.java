/*
 * Caches a row's area name TextView for recycled rows.
 */
package com.melberia.adapter;

import android.widget.TextView;

final class AreaHolder {
	TextView areaName;
}
