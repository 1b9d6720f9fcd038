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

    /** One connection is one job; a real-time status query (DLE EOT n) is answered "ready, paper present, no error". */
    private static void job(Socket c) {
        ByteArrayOutputStream job = new ByteArrayOutputStream();
        JOBS.add(job);
        try (c) {
            InputStream in = c.getInputStream();
            OutputStream out = c.getOutputStream();
            for (int x, p1 = -1, p2 = -1; (x = in.read()) >= 0; p2 = p1, p1 = x) {
                job.write(x);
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
