// Stand-in for the hotel's call-the-waiter peer: answers each UDP datagram "<phone IP>:<room code>" with "ReceiveAnswer".
package standin.server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CallWaiter {
    /** UDP port of the peer on the in-store server's address (LocalIP of the room code). */
    public static final int PORT = 8899;
    private static final List<String> CALLS = new CopyOnWriteArrayList<>();
    private static DatagramSocket socket;

    static synchronized void start() throws IOException {
        DatagramSocket s = new DatagramSocket(new InetSocketAddress("127.0.0.1", PORT));
        socket = s;
        Thread t = new Thread(() -> {
            byte[] buf = new byte[1024];
            while (!s.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    s.receive(p);
                    String call = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                    boolean valid = call.matches("[^:]+:.+");
                    if (valid) CALLS.add(call);
                    byte[] answer = (valid ? "ReceiveAnswer" : "无法识别的呼叫").getBytes(StandardCharsets.UTF_8);
                    s.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "standin-call-waiter");
        t.setDaemon(true);
        t.start();
    }

    static synchronized void stop() {
        if (socket != null) socket.close();
        socket = null;
    }

    /** Calls received since the last reset, oldest first. */
    public static List<String> calls() {
        return CALLS;
    }
}
