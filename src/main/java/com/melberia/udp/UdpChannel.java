/*
 * Bundles the UDP socket, remote address, receive and send packets and the byte listener used by
 * SendThread and its client; the constructor opens the socket on a free local port, and close
 * shuts it down.
 */
package com.melberia.udp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.net.SocketException;

/**
 * UDP数据包通道
 */
public final class UdpChannel {
	/**
	 * UDP通道
	 */
	DatagramSocket socket;

	/**
	 * 远程Host
	 */
	SocketAddress remoteAddress;
	/**
	 * 最大数据包长度 1K
	 */
	int maxPacketSize = 1024;
	/**
	 * 数据缓冲区
	 */
	private byte[] receiveBuffer = new byte[maxPacketSize];
	/**
	 * 数据接收
	 */
	DatagramPacket receivePacket;
	/**
	 * 数据发送
	 */
	DatagramPacket sendPacket;
	/**
	 * UDP数据包监听器
	 */
	ByteCallback listener;
	/**
	 * 暂存数据
	 */
	byte[] pendingData = null;

	public UdpChannel() throws SocketException {
		// 数据包接收缓存
		receivePacket = new DatagramPacket(receiveBuffer,
				receiveBuffer.length);
		// 打开udp通道
		socket = new DatagramSocket();

	}

	/**
	 * 关闭socket通道
	 */
	public final void close() {
		// The null and state checks let close run more than once; the socket field is null
		// afterwards, so this channel cannot send again.
		if (socket != null) {
			if (socket.isConnected()) {
				socket.disconnect();
			}
			if (!socket.isClosed()) {
				socket.close();
			}
		}
		socket = null;
	}
}
