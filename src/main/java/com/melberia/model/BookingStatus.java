/*
 * Plain mutable holder of booking flags and counters, with no behaviour.
 */
package com.melberia.model;

public final class BookingStatus {
	public boolean checked;
	public boolean enabled;
	public int level;
	public int limit;
	public int count;
}
