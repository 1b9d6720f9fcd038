/*
 * Callback that receives the raw bytes of a UDP packet.
 */
package com.melberia.udp;

public interface ByteCallback {

	/**
	 * UDP数据包监听
	 */
	void onBytes(byte[] bytes);
}
