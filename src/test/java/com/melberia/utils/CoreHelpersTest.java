/*
 * Checks app helpers in isolation under Robolectric: AES decryption of a QR payload, PagedItems
 * paging, how PayResult reads AliPay.pay answers when unpaid and paid, pinyin conversion, and a
 * ChatSocketClient round trip against a loopback UDP socket standing in for the device. The state
 * tests share is AliPay's static paid flag, which tearDown resets, and the PagedItems singleton.
 */
package com.melberia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.alipay.android.app.sdk.AliPay;
import com.melberia.udp.ChatSocketClient;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** QR payload decryption, the Alipay answer, pinyin index letters and the call-the-waiter UDP client. */
@RunWith(RobolectricTestRunner.class)
public class CoreHelpersTest {
    /**
     * Sixteen ASCII characters, so getBytes yields the 16-byte key that AES-128 needs.
     */
    private static final String KEY = "0123456789abcdef";
    /**
     * out_trade_no carries T2024, which the paid test expects PayResult to report as the
     * transaction number.
     */
    private static final String ORDER = "partner=\"p1\"&seller_id=\"s1\"&out_trade_no=\"T2024\"&total_fee=\"9.50\""
            + "&notify_url=\"http://127.0.0.1:9/notify\"";

    /**
     * Runs after each test, so a paid flag set by one test cannot turn the unpaid test's answer
     * into a success, whatever order JUnit picks.
     */
    @After
    public void tearDown() {
        AliPay.setPaidForTests(false);
    }

    @Test
    public void qrPayloadEncryptedWithTheKeyDecrypts() throws Exception {
        // Builds the ciphertext as AES/CBC/PKCS5 with a zero IV and Base64 without line breaks;
        // the round trip holds only if decryptAes uses the same transformation and IV.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(), "AES"), new IvParameterSpec(new byte[16]));
        String text = Base64.encodeToString(cipher.doFinal("12|34|56".getBytes("utf-8")), Base64.NO_WRAP);

        assertEquals("12|34|56", AesCrypto.decryptAes(text, KEY));
        // A different key of the same length is expected to make decryptAes return null rather
        // than throw.
        assertNull(AesCrypto.decryptAes(text, "fedcba9876543210"));
    }

    @Test
    public void pageAfterAShortFirstPageIsBlankRows() {
        PagedItems paged = PagedItems.getInstance();
        // Replaces the shared singleton's list with two entries, fewer than one page.
        paged.items = new java.util.ArrayList(java.util.Arrays.asList("a", "b"));
        assertEquals("a", paged.getPage(0).get(0));
        // Page 1 lies wholly past the two items, yet it is expected to hold 8 entries rather than
        // be empty.
        assertEquals(8, paged.getPage(1).size());
    }

    @Test
    public void unpaidAlipayAnswerIsACancelWithItsMemo() {
        // With the paid flag off, pay answers as a cancelled payment: status 6001 and the memo
        // meaning "user cancelled".
        PayResult result = new PayResult(new AliPay(null, null).pay(ORDER));

        assertEquals("6001", result.getResultStatus());
        assertFalse(result.isSuccess());
        assertEquals("用户取消", result.getErrorMsg());
    }

    @Test
    public void paidAlipayAnswerIsSuccessWithTheOrderNumber() {
        // Switches AliPay's static flag so pay answers 9000; tearDown switches it back.
        AliPay.setPaidForTests(true);
        PayResult result = new PayResult(new AliPay(null, null).pay(ORDER));

        assertEquals("9000", result.getResultStatus());
        assertTrue(result.isSuccess());
        assertEquals("T2024", result.getTransNo());
    }

    @Test
    public void pinyinGivesTheIndexLetterOfChineseNames() {
        // Chinese characters become lowercase syllables run together, 张三 giving zhangsan; a
        // non-Chinese string comes back unchanged, with its case and digits kept.
        assertEquals("zhangsan", PinyinUtils.getInstance().getPinyin("张三"));
        assertEquals("Bob1", PinyinUtils.getInstance().getPinyin("Bob1"));
    }

    @Test
    public void callWaiterRequestIsAnswered() throws Exception {
        // Collects, in arrival order, what the device heard and what the client's callback got;
        // offer never blocks, and failures are queued as text so the assertion shows them.
        BlockingQueue<String> heard = new ArrayBlockingQueue<>(4);
        // Port 0 picks a free loopback port; try-with-resources closes the socket even when an
        // assertion fails.
        try (DatagramSocket waiter = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            Thread device = new Thread(() -> {
                try {
                    DatagramPacket request = new DatagramPacket(new byte[1024], 1024);
                    // Blocks for one datagram, then answers to the address it came from, which is
                    // the client's own socket.
                    waiter.receive(request);
                    // The device's entry is queued before the answer is sent, so it is always
                    // first in the queue.
                    heard.offer("device:" + new String(request.getData(), 0, request.getLength(), "utf-8"));
                    byte[] answer = "ReceiveAnswer".getBytes("utf-8");
                    waiter.send(new DatagramPacket(answer, answer.length, request.getSocketAddress()));
                } catch (Exception e) {
                    heard.offer("device failed: " + e);
                }
            });
            device.start();
            ChatSocketClient client = new ChatSocketClient();
            client.setServer("127.0.0.1:" + waiter.getLocalPort());
            client.setCallback(bytes -> heard.offer(new String(bytes)));
            new Thread(client).start();
            client.send("192.168.1.7:A08".getBytes("utf-8"));

            // poll waits at most 5 s, so a lost datagram fails the test instead of hanging it.
            assertEquals("device:192.168.1.7:A08", heard.poll(5, TimeUnit.SECONDS));
            assertEquals("ReceiveAnswer", heard.poll(5, TimeUnit.SECONDS));
            client.close();
        }
    }
}
