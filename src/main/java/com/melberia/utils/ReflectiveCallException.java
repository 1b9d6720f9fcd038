/*
 * Checked exception carrying the name of a failed reflective TelephonyManager method.
 */
package com.melberia.utils;

final class ReflectiveCallException extends Exception
{
  public ReflectiveCallException(String detailMessage)
  {
    super(detailMessage);
  }
}
