// Stand-in for the receipt printer: accepts raw ESC/POS jobs on TCP 9100, answers status queries and keeps the bytes.
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReceiptPrinter {
    public static final int PORT = 9100;
    static final List<ByteArrayOutputStream> JOBS = new CopyOnWriteArrayList<>();
    /** The app's LAN scan probe, and the answer by which it takes this printer for a 58 mm one. */
    static final byte[] PROBE = {31, 27, 30, 17, 18, 19, 20, 34, 51, 52, 91, 110, -124, -56, -72, 113, -106, 95, -82, 87, 115, 104, 119, -75, -114, 42, -76, -74, 126, 126, -83, -83, 40, 35, -84, 106, -80, -101, -58, 55, 119, -126, -49, 120, 120, -97, 83, -70, 51, -78, 75, -73, 75, -108, 119, -72, -70};
    static final byte[] REPLY_58 = {31, 27, 30, 17, 18, 19, 20, 34, 51, -100, 79, -87, 0, 19, -85, -68, -43, -118, 36, 115, 0, 104, 31, -86, 36, 14, -70, 12, 114, 12, -95, 12, 36, 7, -85, -63, 113, -22, 44, 27, 108, -18, 33, 89, 33, -66, -19, 87, 100, -42, -99, 42, 97, -11, -126, 58, -128};
    private static ServerSocket server;

    static synchronized void start() throws IOException {
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress("127.0.0.1", PORT));
        server = s;
        Thread t = new Thread(() -> {
            while (!s.isClosed()) {
                try {
                    Socket c = s.accept();
                    Thread job = new Thread(() -> job(c), "standin-printer-job");
                    job.setDaemon(true);
                    job.start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "standin-printer");
        t.setDaemon(true);
        t.start();
    }

    static synchronized void stop() {
        try {
            if (server != null) server.close();
        } catch (IOException e) {
            // already closed
        }
        server = null;
    }

    /** One connection is one job; a real-time status query (DLE EOT n) is answered "ready, paper present, no error", the scan probe with REPLY_58. */
    private static void job(Socket c) {
        ByteArrayOutputStream job = new ByteArrayOutputStream();
        JOBS.add(job);
        try (c) {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            int probed = 0;
            for (int x, p1 = -1, p2 = -1; (x = in.read()) >= 0; p2 = p1, p1 = x) {
                job.write(x);
                probed = (byte) x == PROBE[probed] ? probed + 1 : (byte) x == PROBE[0] ? 1 : 0;
                if (probed == PROBE.length) {
                    probed = 0;
                    out.write(REPLY_58);
                    out.flush();
                }
                if (p2 == 0x10 && p1 == 0x04 && x >= 1 && x <= 4) {
                    out.write(0x12);
                    out.flush();
                }
            }
        } catch (IOException e) {
            // connection dropped
        }
    }

    /** Bytes of every job received since the last reset, oldest first (a job still open shows what has arrived). */
    public static List<byte[]> jobs() {
        List<byte[]> out = new ArrayList<>();
        for (ByteArrayOutputStream j : JOBS) if (j.size() > 0) out.add(j.toByteArray());
        return out;
    }
}
