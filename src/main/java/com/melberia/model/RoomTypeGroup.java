/*
 * Pairs a RoomType with its children and sorts groups by the room type's sortNum, largest first.
 */
package com.melberia.model;

import java.util.List;

public final class RoomTypeGroup implements Comparable {
	public RoomType roomType;
	public List children;
	@Override
	public int compareTo(Object obj) {
		return ((RoomTypeGroup)obj).roomType.sortNum.compareTo(roomType.sortNum);
	}
}
