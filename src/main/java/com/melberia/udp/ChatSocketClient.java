package com.melberia.udp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * UDP client of the hotel's call-the-waiter device. run() (on its own thread) opens the channel,
 * starts SendThread for the queued packets and hands every packet received to the callback until
 * close().
 */
public final class ChatSocketClient implements Runnable {
	/** Port of the hotel device when the server text ("host" or "host:port") names none. */
	static final int PORT = 8899;
	static final List<byte[]> sendQueue = Collections.synchronizedList(new ArrayList<byte[]>());
	volatile boolean running;
	UdpChannel channel;
	private String host;
	private int port = PORT;
	private ByteCallback callback;
	private SendThread sender;
	private boolean closed;

	public void setServer(String server) {
		int colon = server.lastIndexOf(':');
		host = colon < 0 ? server : server.substring(0, colon);
		if (colon >= 0)
			port = Integer.parseInt(server.substring(colon + 1));
	}

	public void setCallback(ByteCallback callback) {
		this.callback = callback;
	}

	/** Queues the packet; SendThread sends it once the channel is open. */
	public void send(byte[] data) {
		sendQueue.add(data);
		if (sender != null)
			sender.wake();
	}

	/** Called by SendThread.wake() under the send lock, before the sender is woken. */
	void onSendWake() {
	}

	public void close() {
		synchronized (this) {
			closed = true;
			running = false;
		}
		if (sender != null)
			sender.wake();
		if (channel != null)
			channel.close();
	}

	@Override
	public void run() {
		DatagramSocket socket;
		try {
			channel = new UdpChannel();
			channel.remoteAddress = new InetSocketAddress(host, port);
			channel.listener = callback;
			socket = channel.socket;
		} catch (SocketException e) {
			return;
		}
		synchronized (this) {
			if (closed) {
				channel.close();
				return;
			}
			running = true;
		}
		sender = new SendThread(this);
		new Thread(sender).start();
		DatagramPacket packet = channel.receivePacket;
		while (running) {
			try {
				packet.setLength(packet.getData().length);
				socket.receive(packet);
				callback.onBytes(Arrays.copyOf(packet.getData(), packet.getLength()));
			} catch (IOException e) {
				// close() ends the wait with a SocketException; running is already false then.
			}
		}
	}
}
