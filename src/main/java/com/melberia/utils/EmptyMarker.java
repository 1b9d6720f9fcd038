/*
 * Empty package-private interface, used as the type of ImageLoadCallbackAdapter's marker field.
 */
package com.melberia.utils;

interface EmptyMarker {}
