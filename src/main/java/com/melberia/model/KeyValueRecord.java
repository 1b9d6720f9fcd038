/*
 * Plain mutable holder for a key, a value, an integer flag and an extra string.
 */
package com.melberia.model;

import java.io.Serializable;

public final class KeyValueRecord implements Serializable {
	public String key;
	public String value;
	public int flag;
	public String extra;
}
