/*
 * Declares a final class with no members at all.
 */
package com.melberia.vcaidan;

public final class EmptyHolder {
}
