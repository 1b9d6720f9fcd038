/*
 * Projection for getRawContactId, which reads the single _id at index 0.
 */
package com.melberia.accountsync;

interface RawContactColumns
{
  public static final String[] idProjection = { "_id" };
}
