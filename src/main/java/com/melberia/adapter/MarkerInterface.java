/*
 * An interface with no methods, usable only as a type tag.
 */
package com.melberia.adapter;

public interface MarkerInterface{
}
