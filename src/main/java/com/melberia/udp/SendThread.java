/*
 * Runs a sender loop that drains ChatSocketClient's shared send queue onto the channel's UDP
 * socket, waiting on its lock while the queue is empty. Producers call wake to notify it, and the
 * loop ends once the client's running flag is false.
 */
package com.melberia.udp;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;

/**
 * UDP数据发送线程
 */
final class SendThread implements Runnable {

	final ChatSocketClient udp;
	// 发送队列锁
	Object lock;

	SendThread(ChatSocketClient udp) {
		this.udp = udp;
		this.lock = new Object();
	}

	/**
	 * 唤醒发送线程
	 */
	public final void wake() {
		synchronized (this.lock) {
			udp.onSendWake();
			this.lock.notify();
		}
	}

	@Override
	public final void run() {
		Log.i("udp", "UDP发送线程开启");
		synchronized (this.lock) {
			while (udp.running) {
				if (ChatSocketClient.sendQueue.size() <= 0) {
					try {
						this.lock.wait();
					} catch (InterruptedException e) {
						continue;
					}
				}
				// 发送数据
				while (ChatSocketClient.sendQueue.size() > 0) {
					// Each packet is removed before the running check, so once running turns false
					// the remaining packets are dropped unsent.
					byte[] data = ChatSocketClient.sendQueue.remove(0);
					if (udp.running) {
						try {
							UdpChannel channel = udp.channel;
							// The limit is exclusive: with maxPacketSize 1024, a 1023-byte payload
							// is sent, while a 1024-byte one is logged and dropped.
							if (data.length >= channel.maxPacketSize) {
								throw new IOException("发送数据包大于限定长度");
							}
							channel.sendPacket = new DatagramPacket(data,
									data.length, channel.remoteAddress);
							channel.socket.send(channel.sendPacket);
						} catch (IOException e) {
							Log.e("udp", "UDP数据发送失败", e);
						}
					} else {
						this.lock.notify();
					}
				}
			}
		}
		Log.i("udp", "UDP发送线程结束");
	}

}
