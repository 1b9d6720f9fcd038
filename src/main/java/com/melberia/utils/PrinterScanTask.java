/*
 * Scans the addresses ipPrefix+startIp through ipPrefix+endIp on port 9100. It uses non-blocking
 * socket channels driven by one Selector, sends a fixed probe after each connect, and sorts a
 * reply by exact byte match into paper type 58, 80 or unknown. setup must run before execute. Each
 * key carries a ScanTarget holding its host, timer and stage. Status flows from publishResult
 * through publishProgress to onProgressUpdate on the main thread, which moves the progress bar and
 * hands found printers and the end-of-scan signal to the activity.
 */
package com.melberia.utils;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melberia.vcaidan.ui.hotel.HotelPrintSetActivity;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Set;

//自定义 AsyncTask
public final class PrinterScanTask extends AsyncTask {
    /**
     * probeCount, the length of this array, is the bound that probeStage is compared against.
     */
    private static final String[] probes;
    private static final int probeCount;
    /**
     * One second: an idle-select sweep closes a connection still in progress with status -3 once
     * it is older than this.
     */
    private static long timeoutNanos;

    static {
        String[] probeStrings = new String[3];
        probeStrings[0] = "";
        probeStrings[1] = "\r\n\r\n";
        probeStrings[2] = "GET / HTTP/1.0\r\n\r\n";
        probes = probeStrings;
        probeCount = probes.length;
        timeoutNanos = 1000000000L;
    }

    private String logTag = "AsyncPostScan";

    /* Data to specify workload and result callbacks */
    private TextView progressText;
    private ProgressBar progressBar;
    private String ipPrefix;
    private int startIp;
    /**
     * Last host number scanned, inclusive.
     */
    private int endIp;
    /**
     * Only the value 4 makes scan publish the "finish" marker that triggers showScanResult.
     */
    private int finishAction;

    /* Async operation state and result storage */
    private Selector selector;
    /**
     * Guard for the select loop; scan sets it true at the start of each run.
     */
    private boolean running = true;
    private StringBuffer resultBuffer;
    /**
     * One 8 KiB buffer shared by all channels. This works because only the scan thread reads into
     * it, one key at a time.
     */
    private ByteBuffer readBuffer = ByteBuffer.allocate(8 * 1024);
    private Charset charset = Charset.forName("UTF-8");
    /**
     * Fixed replies, each compared whole against what a host returns: a match with type58Reply
     * gives TYPE_58, and a match with type80Reply gives TYPE_80.
     */
    private final byte[] type58Reply = new byte[] {31, 27, 30, 17, 18, 19, 20, 34, 51, -100, 79, -87, 0, 19, -85, -68, -43, -118, 36, 115, 0, 104, 31, -86, 36, 14, -70, 12, 114, 12, -95, 12, 36, 7, -85, -63, 113, -22, 44, 27, 108, -18, 33, 89, 33, -66, -19, 87, 100, -42, -99, 42, 97, -11, -126, 58, -128};
    private final byte[] type80Reply = new byte[] {31, 27, 30, 17, 18, 19, 20, 34, 51, -100, 79, -79, 43, 26, -111, -122, -17, -80, 30, 73, 58, 82, 37, -112, 30, 52, -128, 54, 72, 54, -101, 54, 30, 61, -111, -5, 75, -48, 22, 33, 86, -44, 27, 99, 27, -124, -41, 109, 94, -20, -89, 16, 91, -49, -72, 0, -70};
    /**
     * Sent once to each connected host after a 200 ms delay.
     */
    private final byte[] probeRequest = new byte[] {31, 27, 30, 17, 18, 19, 20, 34, 51, 52, 91, 110, -124, -56, -72, 113, -106, 95, -82, 87, 115, 104, 119, -75, -114, 42, -76, -74, 126, 126, -83, -83, 40, 35, -84, 106, -80, -101, -58, 55, 119, -126, -49, 120, 120, -97, 83, -70, 51, -78, 75, -73, 75, -108, 119, -72, -70};

    /**
     * Status codes sent through publishResult; onProgressUpdate tests for the same values as the
     * literals 11, 12 and 10.
     */
    private final int TYPE_58 = 11;
    private final int TYPE_80 = 12;
    private final int TYPE_UNKNOWN = 10;

    /**
     * Counts the -2 ticks published once per address, including addresses whose channel could not
     * be opened.
     */
    private int progressCount = 0;

    //HotelPrintSetActivity 界面
    private HotelPrintSetActivity activity;

    /**
     * The activity receives found printers and the end-of-scan signal from onProgressUpdate.
     */
    public PrinterScanTask(HotelPrintSetActivity activity) {
        this.activity = activity;
    }

    /**
     * 关闭连接并发布该地址的状态码
     */
    private void closeChannel(SelectionKey key, int status) {
        // Publishes a final status for the key's host, then detaches and cancels the key. The
        // status is published before detaching because the host is read from the attachment. Each
        // shutdown and close step ignores its own IOException so that the later steps still run.
        // The statuses used are 1 refused, 2 reply handled, 3 no reply after the probe, -1 error
        // and -3 timeout.
        synchronized (key) {
            if ((key == null) || (!key.isValid()))
                return;
            SelectableChannel channel = key.channel();
            if ((channel instanceof SocketChannel)) {
                Socket socket = ((SocketChannel) channel).socket();
                try {
                    if (!socket.isInputShutdown())
                        socket.shutdownInput();
                } catch (IOException ioe) {}
                try {
                    if (!socket.isOutputShutdown())
                        socket.shutdownOutput();
                } catch (IOException ioe) {}
                try {
                    socket.close();
                } catch (IOException ioe) {}
            }
            try {
                channel.close();
            } catch (IOException ioe) {}
            publishResult(((ScanTarget) key.attachment()).host, status);
            key.attach(null);
            key.cancel();
        }
    }

    /**
     * Must be called before execute: it supplies the address range and the views, creates
     * resultBuffer and resets the progress bar to zero.
     */
    public final void setup(TextView progressText, ProgressBar progressBar, String ipPrefix, int startIp, int endIp, int finishAction) {
        this.progressText = progressText;
        this.progressBar = progressBar;
        this.ipPrefix = ipPrefix;
        this.startIp = startIp;
        this.endIp = endIp;
        this.finishAction = finishAction;
        this.progressBar.setProgress(0);
        this.resultBuffer = new StringBuffer();
    }

    /**
     * 扫描打印机
     */
    private String scan() {
        // Opens a non-blocking connect for every address, then services all of them from one
        // selector until no keys remain. It returns null whether it ends normally or through an
        // IOException.
        this.running = true;
        try {
            this.selector = Selector.open();

            // 对每个 IP 的 9100 端口发起非阻塞连接
            for (int i = this.startIp; i <= this.endIp; ++i) {
                InetAddress address = InetAddress.getByName(this.ipPrefix + i);
                publishProgress(new Integer[] { -2, 0 });

                SocketChannel socketChannel = null;
                try {
                    socketChannel = SocketChannel.open();
                    socketChannel.configureBlocking(false);
                    socketChannel.connect(new InetSocketAddress(address, 9100));
                    ScanTarget scanTarget = new ScanTarget();
                    scanTarget.host = address.toString();
                    scanTarget.startNanos = System.nanoTime();
                    // Interest 8 is OP_CONNECT; the ScanTarget attachment stays with the key
                    // through every later step.
                    socketChannel.register(this.selector, 8, scanTarget);
                }
                catch (IOException e) {
                    Log.e(this.logTag, e.getMessage());
                    if (socketChannel != null) {
                        try {
                            socketChannel.close();
                        } catch (IOException ioe) {}
                    }
                }
            }
            // 连接成功后发送探测数据，根据返回的数据判断纸张类型
            while (this.running && this.selector.keys().size() > 0) {
                if (this.selector.select(300L) > 0) {
                    Set<SelectionKey> selectedKeys = this.selector.selectedKeys();
                    synchronized (selectedKeys) {
                        Iterator<SelectionKey> iterator = this.selector.selectedKeys().iterator();
                        while (iterator.hasNext()) {
                            SelectionKey key = iterator.next();
                            try {
                                if (!key.isValid()) {
                                    continue;
                                }
                                ScanTarget scanTarget = (ScanTarget) key.attachment();
                                if (key.isConnectable()) {
                                    // Once connected, interest 5 means OP_READ plus OP_WRITE.
                                    // State 0 marks the host as connected, and the timer restarts
                                    // to time the probe delay. Status 0 is published, but
                                    // onProgressUpdate draws nothing for it.
                                    if (((SocketChannel) key.channel()).finishConnect()) {
                                        key.interestOps(5);
                                        scanTarget.state = 0;
                                        scanTarget.startNanos = System.nanoTime();
                                        publishResult(scanTarget.host, 0);
                                    }
                                } else if (key.isReadable()) {
                                    try {
                                        //清除本缓冲
                                        readBuffer.clear();
                                        if (((SocketChannel) key.channel()).read(readBuffer) > 0) {
                                            readBuffer.flip();
                                            // The reply array holds exactly the bytes this read
                                            // returned, so a match needs the whole expected reply
                                            // to arrive in one read.
                                            byte[] reply = new byte[readBuffer.limit()];
                                            readBuffer.get(reply);
                                            if (matchesBytes(reply, type58Reply)) {
                                                publishResult(scanTarget.host, TYPE_58);
                                            } else if (matchesBytes(reply, type80Reply)) {
                                                publishResult(scanTarget.host, TYPE_80);
                                            } else {
                                                publishResult(scanTarget.host, TYPE_UNKNOWN);
                                            }
                                            //清除本缓冲
                                            readBuffer.clear();
                                            // After its type has been published, the host is
                                            // closed with status 2.
                                            closeChannel(key, 2);
                                        } else {
                                            // A read of zero bytes or end of stream drops read
                                            // interest and leaves OP_WRITE (4), so the probe
                                            // timing below continues.
                                            key.interestOps(4);
                                        }
                                    } catch (IOException e) {
                                        Log.e(this.logTag, e.getMessage());
                                        closeChannel(key, -1);
                                    }
                                } else if (key.isWritable()) {
                                    // Read interest is restored on every writable event.
                                    key.interestOps(5);
                                    //200 毫秒 以后
                                    if (System.nanoTime() - scanTarget.startNanos > 200000000L) {
                                        if (scanTarget.probeStage < probeCount) {
                                            ByteBuffer buffer = ByteBuffer.wrap(probeRequest);
                                            SocketChannel socketChannel = (SocketChannel) key.channel();
                                            while (buffer.hasRemaining()){
                                                socketChannel.write(buffer);
                                            }
                                            buffer.clear();
                                            scanTarget.startNanos = System.nanoTime();
                                            // Stage 5 is not below probeCount, so the next
                                            // writable event more than 200 ms later closes the
                                            // host with status 3 if no reply came. For example:
                                            // connect at t, probe at t+200 ms, close at t+400 ms.
                                            scanTarget.probeStage = 5;
                                        } else {
                                            closeChannel(key, 3);
                                        }
                                    }
                                }
                            } catch (ConnectException connectException) {
                                // Connect errors are sorted by message text: a refusal gives
                                // status 1, any other message gives -1.
                                if (connectException.getMessage().equals("Connection refused")) {
                                    closeChannel(key, 1);
                                } else if (connectException.getMessage().equals("The operation timed out")) {
                                    closeChannel(key, -1);
                                } else {
                                    Log.e(this.logTag, connectException.getMessage());
                                    connectException.printStackTrace();
                                    closeChannel(key, -1);
                                }
                            } catch (Exception exception) {
                                // The NullPointerException handler covers Log.e being given a null
                                // message; the finally block still closes the key.
                                try {
                                    Log.e(this.logTag, exception.getMessage());
                                } catch (NullPointerException nullPointerException) {
                                    nullPointerException.printStackTrace();
                                } finally {
                                    exception.printStackTrace();
                                    closeChannel(key, -1);
                                }
                            } finally {
                                // Removing each handled key clears it from the selected set;
                                // otherwise the next select would return it again.
                                iterator.remove();
                            }
                        }
                    }
                    continue;
                }
                // 没有就绪的连接时，关闭超时的连接
                long nanoTime = System.nanoTime();
                // This sweep runs only after a select in which nothing was ready.
                for (SelectionKey key : this.selector.keys()) {
                    ScanTarget scanTarget = (ScanTarget) key.attachment();
                    if (scanTarget.state == 0 && nanoTime - scanTarget.startNanos > -1294967296L) {
                        Log.e(this.logTag, "TIMEOUT=" + scanTarget.host);
                        closeChannel(key, -3);
                        continue;
                    }
                    // A target that is still connecting (state -1) and has waited longer than
                    // timeoutNanos is closed with status -3.
                    if (scanTarget.state != 0 && nanoTime - scanTarget.startNanos > timeoutNanos) {
                        closeChannel(key, -3);
                    }
                }
            }
            return null;
        } catch (IOException e) {
            Log.e(this.logTag, e.getMessage());
            return null;
        } finally {
            // Runs even after an IOException, so every remaining channel is closed with status -1.
            closeSelector();
            if (this.finishAction == 4)
                publishResult("finish", 0);
        }
    }

    /**
     * True only when both arrays have the same length and equal bytes at every index; a difference
     * in any single byte gives false.
     */
    private static boolean matchesBytes(byte[] bytes, byte[] expected) {
        boolean matched = false;
        int j = 0;
        if ((bytes.length != expected.length) || (bytes == null) || (expected == null))
            return false;
        while (true) {
            if (j >= bytes.length) {
                matched = true;
                break;
            }
            if (bytes[j] != expected[j]) {
                break;
            }
            ++j;
        }
        return matched;
    }

    /**
     * 发布扫描进度
     * @param result 主机地址，或 "finish"
     * @param ip 状态码
     */
    private void publishResult(String result, int ip) {
        // "finish" is sent as host number -1, which onProgressUpdate treats as the end of the
        // scan.
        if (result.equals("finish")) {
            publishProgress(new Integer[] { Integer.valueOf(-1), Integer.valueOf(ip) });
        } else {
            Log.e(this.logTag, "publish  " + result + "----" + ip);
            String[] temp = result.split("\\.");
            if (temp.length >= 4) {
                publishProgress(new Integer[] { Integer.valueOf(Integer.parseInt(temp[3])), Integer.valueOf(ip) });
            }
        }
    }

    /**
     * Closes each remaining channel with status -1 and then the selector; a selector that is
     * already closed is skipped.
     */
    private void closeSelector() {
        try {
            if (this.selector.isOpen()) {
                synchronized (this.selector.keys()) {
                    Iterator<SelectionKey> iterator = this.selector.keys().iterator();
                    while (iterator.hasNext()) {
                        SelectionKey key = iterator.next();
                        closeChannel(key, -1);
                    }
                    this.selector.close();
                }
            }
        } catch (IOException ioException) {
            Log.e(this.logTag, ioException.getMessage());
        } catch (ClosedSelectorException closedSelectorException) {
            if (closedSelectorException.getMessage() != null)
                Log.e(this.logTag, closedSelectorException.getMessage());
        }
    }

    @Override
    protected final Object doInBackground(Object... arg) {
        return scan();
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        // values[0] is a host number or a marker, where -2 advances the progress and -1 ends the
        // scan; values[1] is the status code.
        Integer[] result = (Integer[]) values;
        super.onProgressUpdate(result);
        if (result[0] == -2) {
            progressCount++;
            // Progress is scaled to 10000 over 255 addresses. With startIp 1, after 9 ticks the
            // bar gets 10*10000/255 = 392 and the text shows 10*100/255 = 3%.
            this.progressBar.setProgress((this.startIp + progressCount) * 10000 / 255);
            int b = (this.startIp + progressCount) * 100 / 255;
            this.progressText.setText(b + "%");
        }
        // A -2 tick carries status 0, so it adds no host. Only the paper-type codes 11, 12 and 10
        // add an entry; refused, failed and timed-out hosts are not listed.
        if (result[0] == -1)
            this.activity.showScanResult();
        else if (result[1] == 11) {
            String v = this.ipPrefix + result[0] + " / 纸张类型：58";
            this.activity.addFoundIp(v);
        } else if (result[1] == 12) {
            String v = this.ipPrefix + result[0] + " / 纸张类型：80";
            this.activity.addFoundIp(v);
        } else if (result[1] == 10) {
            String v = this.ipPrefix + result[0] + " / 纸张类型：未知";
            this.activity.addFoundIp(v);
        }
    }
}
