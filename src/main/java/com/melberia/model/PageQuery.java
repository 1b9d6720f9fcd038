/*
 * Plain holder for paging position, page size, completion flag and keyword.
 */
package com.melberia.model;

import java.io.Serializable;

public final class PageQuery implements Serializable {

	public int pageIndex;
	public int pageSize;
	public boolean finished;
	public String keyword;

}
