/*
 * Holds a titled group of untyped list items.
 */
package com.melberia.model;

import java.util.List;

public final class Section {
	public String title;
	public List items;
}
