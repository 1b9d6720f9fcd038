/*
 * Plain holder for one selectable option; state starts at 0.
 */
package com.melberia.model;

public final class Choice {
	public String label;
	public String value;
	public int code;
	public String hint;
	public int state = 0;
}
