/*
 * Pairs a category with its goods list; compareTo swaps the operands, so groups sort by descending
 * category sortNum.
 */
package com.melberia.model;

import java.util.List;

public final class CategoryGroup implements Comparable{
	public Category2 category;
	public List goodsList;
	
	@Override
	public int compareTo(Object another) {
		return ((CategoryGroup)another).category.sortNum.compareTo(category.sortNum);
	}

}
