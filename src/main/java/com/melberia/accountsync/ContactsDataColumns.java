/*
 * Column order read by index in ContactManager.updateContact: 0 _id, 1 mimetype, 2 to 4 data1 to
 * data3.
 */
package com.melberia.accountsync;

interface ContactsDataColumns
{
  public static final String[] projection = { "_id", "mimetype", "data1", "data2", "data3" };
}
