/*
 * Empty listener interface; it declares no methods, so implementing it requires nothing.
 */
package com.melberia.adapter;

public interface ChatEventListener {

}
