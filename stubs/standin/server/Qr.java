// Stand-in for the app's web service: draws the QR code images it hands out (byte mode, level L, versions 1-10, mask 0).
package standin.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

final class Qr {
    /** Per version 1-10 at level L: total codewords, EC codewords per block, blocks, alignment step. */
    private static final int[] TOTAL = {26, 44, 70, 100, 134, 172, 196, 242, 292, 346};
    private static final int[] EC = {7, 10, 15, 20, 26, 18, 20, 24, 30, 18};
    private static final int[] BLOCKS = {1, 1, 1, 1, 1, 2, 2, 2, 2, 4};
    private static final int[][] ALIGN = {{}, {6, 18}, {6, 22}, {6, 26}, {6, 30}, {6, 34}, {6, 22, 38}, {6, 24, 42}, {6, 26, 46}, {6, 28, 50}};

    private boolean[][] dark, fixed;
    private int size;

    static byte[] png(String text) {
        // Text goes out as UTF-8 bytes in byte mode with no ECI header, while the QR standard
        // reads byte-mode data as ISO-8859-1 by default, so text outside Latin-1 depends on the
        // reader guessing UTF-8.
        return new Qr().draw(text.getBytes(StandardCharsets.UTF_8));
    }

    private byte[] draw(byte[] data) {
        // Takes the smallest version whose level-L data capacity holds the 4-bit mode, the count
        // field and the bytes; the QR standard goes up to version 40 and also has levels M, Q and
        // H, but here anything past version 10 throws.
        int v = 1;
        while (v <= 10 && 4 + (v < 10 ? 8 : 16) + data.length * 8 > (TOTAL[v - 1] - EC[v - 1] * BLOCKS[v - 1]) * 8) v++;
        if (v > 10) throw new IllegalArgumentException("QR text too long");
        size = v * 4 + 17;
        dark = new boolean[size][size];
        fixed = new boolean[size][size];
        for (int i = 0; i < size; i++) {
            mod(6, i, i % 2 == 0);
            mod(i, 6, i % 2 == 0);
        }
        finder(3, 3);
        finder(size - 4, 3);
        finder(3, size - 4);
        int[] al = ALIGN[v - 1];
        for (int a : al)
            for (int b : al)
                if (!(a == 6 && b == 6 || a == 6 && b == al[al.length - 1] || a == al[al.length - 1] && b == 6))
                    for (int dy = -2; dy <= 2; dy++)
                        for (int dx = -2; dx <= 2; dx++) mod(a + dx, b + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
        format();
        if (v >= 7) {
            int rem = v;
            for (int i = 0; i < 12; i++) rem = (rem << 1) ^ ((rem >>> 11) * 0x1F25);
            int bits = v << 12 | rem;
            for (int i = 0; i < 18; i++) {
                boolean bit = (bits >>> i & 1) != 0;
                mod(size - 11 + i % 3, i / 3, bit);
                mod(i / 3, size - 11 + i % 3, bit);
            }
        }
        place(codewords(data, v));
        // Mask 0 is applied without trying the other seven masks, whereas the QR standard has the
        // encoder pick the mask with the lowest penalty score; readers still decode it because the
        // format bits name the mask.
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) if (!fixed[y][x] && (x + y) % 2 == 0) dark[y][x] = !dark[y][x];
        format();
        int scale = 6, border = 4, px = (size + border * 2) * scale;
        BufferedImage img = new BufferedImage(px, px, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < px; y++)
            for (int x = 0; x < px; x++) {
                int mx = x / scale - border, my = y / scale - border;
                boolean on = mx >= 0 && my >= 0 && mx < size && my < size && dark[my][mx];
                img.setRGB(x, y, on ? 0xFF000000 : 0xFFFFFFFF);
            }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void mod(int x, int y, boolean on) {
        dark[y][x] = on;
        fixed[y][x] = true;
    }

    private void finder(int cx, int cy) {
        for (int dy = -4; dy <= 4; dy++)
            for (int dx = -4; dx <= 4; dx++) {
                int d = Math.max(Math.abs(dx), Math.abs(dy)), x = cx + dx, y = cy + dy;
                if (x >= 0 && x < size && y >= 0 && y < size) mod(x, y, d != 2 && d != 4);
            }
    }

    /** Format bits of level L with mask 0, both copies, plus the dark module. */
    private void format() {
        int data = 1 << 3, rem = data;
        for (int i = 0; i < 10; i++) rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        int bits = (data << 10 | rem) ^ 0x5412;
        for (int i = 0; i <= 5; i++) mod(8, i, bit(bits, i));
        mod(8, 7, bit(bits, 6));
        mod(8, 8, bit(bits, 7));
        mod(7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++) mod(14 - i, 8, bit(bits, i));
        for (int i = 0; i < 8; i++) mod(size - 1 - i, 8, bit(bits, i));
        for (int i = 8; i < 15; i++) mod(8, size - 15 + i, bit(bits, i));
        mod(8, size - 8, true);
    }

    private static boolean bit(int x, int i) {
        return (x >>> i & 1) != 0;
    }

    /** Data bits (mode, count, bytes, terminator, pad) split into blocks, Reed-Solomon EC, interleaved. */
    private static byte[] codewords(byte[] data, int v) {
        int total = TOTAL[v - 1], ec = EC[v - 1], blocks = BLOCKS[v - 1], cap = total - ec * blocks;
        byte[] d = new byte[cap];
        int[] pos = {0};
        put(d, pos, 4, 4);
        put(d, pos, data.length, v < 10 ? 8 : 16);
        for (byte b : data) put(d, pos, b & 0xFF, 8);
        put(d, pos, 0, Math.min(4, cap * 8 - pos[0]));
        for (int i = (pos[0] + 7) / 8, p = 0; i < cap; i++, p++) d[i] = (byte) (p % 2 == 0 ? 0xEC : 0x11);
        int shortBlocks = blocks - total % blocks, shortLen = total / blocks;
        byte[][] dataBlocks = new byte[blocks][], ecBlocks = new byte[blocks][];
        byte[] div = divisor(ec);
        for (int i = 0, k = 0; i < blocks; i++) {
            int len = shortLen - ec + (i < shortBlocks ? 0 : 1);
            dataBlocks[i] = Arrays.copyOfRange(d, k, k + len);
            k += len;
            ecBlocks[i] = remainder(dataBlocks[i], div);
        }
        byte[] out = new byte[total];
        int n = 0;
        for (int i = 0; i <= shortLen - ec; i++)
            for (byte[] b : dataBlocks) if (i < b.length) out[n++] = b[i];
        for (int i = 0; i < ec; i++)
            for (byte[] b : ecBlocks) out[n++] = b[i];
        return out;
    }

    private static void put(byte[] d, int[] pos, int val, int len) {
        for (int i = len - 1; i >= 0; i--, pos[0]++) if ((val >>> i & 1) != 0) d[pos[0] >>> 3] |= (byte) (0x80 >>> (pos[0] & 7));
    }

    private static byte[] divisor(int degree) {
        byte[] r = new byte[degree];
        r[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < degree; j++) {
                r[j] = (byte) mul(r[j] & 0xFF, root);
                if (j + 1 < degree) r[j] ^= r[j + 1];
            }
            root = mul(root, 0x02);
        }
        return r;
    }

    private static byte[] remainder(byte[] data, byte[] div) {
        byte[] r = new byte[div.length];
        for (byte b : data) {
            int f = (b ^ r[0]) & 0xFF;
            System.arraycopy(r, 1, r, 0, r.length - 1);
            r[r.length - 1] = 0;
            for (int i = 0; i < r.length; i++) r[i] ^= (byte) mul(div[i] & 0xFF, f);
        }
        return r;
    }

    private static int mul(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }

    /** Zigzag placement of the codeword bits over the free modules. */
    private void place(byte[] cw) {
        int i = 0;
        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6) right = 5;
            for (int vert = 0; vert < size; vert++)
                for (int j = 0; j < 2; j++) {
                    int x = right - j, y = ((right + 1) & 2) == 0 ? size - 1 - vert : vert;
                    if (!fixed[y][x] && i < cw.length * 8) {
                        dark[y][x] = (cw[i >>> 3] >>> (7 - (i & 7)) & 1) != 0;
                        i++;
                    }
                }
        }
    }
}
