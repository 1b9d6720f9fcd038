/*
 * Holds a pair of start and end integer positions.
 */
package com.melberia.model;

public final class Span {
	public int start;
	public int end;
}
