// Stand-in for the app's REST backend, for tests and the start command; not the real service.
// Generated PNGs: artwork placeholders and a QR-like code image derived from the URL's bytes
// (deterministic, not a scannable QR code).
package stubs.backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import javax.imageio.ImageIO;

final class Pngs {
    private static final int QR_SIZE = 29;
    private static final int QR_QUIET = 4;
    private static final int QR_SCALE = 6;

    private Pngs() {}

    /** A flat artwork placeholder: the colours come from the name, so each name gets its own look. */
    static byte[] placeholder(String name, int w, int h) {
        byte[] d = sha256(name.getBytes(StandardCharsets.UTF_8));
        int base = rgb(d[0], d[1], d[2]) & 0x7F7F7F;
        int accent = (rgb(d[3], d[4], d[5]) | 0x404040) & 0xFFFFFF;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int cx = w / 2, cy = h / 2, r = Math.min(w, h) / 4;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int dx = x - cx, dy = y - cy;
                boolean band = Math.abs((x * h / Math.max(w, 1)) - y) < h / 10;
                boolean disc = dx * dx + dy * dy <= r * r;
                img.setRGB(x, y, disc ? accent : band ? (base + 0x202020) : base);
            }
        }
        return encode(img);
    }

    /** A QR-like image: finder and timing patterns, with modules taken from hashes of the text. */
    static byte[] qrLike(String text) {
        boolean[][] m = new boolean[QR_SIZE][QR_SIZE];
        boolean[][] fixed = new boolean[QR_SIZE][QR_SIZE];
        finder(m, fixed, 0, 0);
        finder(m, fixed, QR_SIZE - 7, 0);
        finder(m, fixed, 0, QR_SIZE - 7);
        for (int i = 8; i < QR_SIZE - 8; i++) {
            m[6][i] = m[i][6] = i % 2 == 0;
            fixed[6][i] = fixed[i][6] = true;
        }
        byte[] block = sha256(text.getBytes(StandardCharsets.UTF_8));
        int bit = 0;
        for (int y = 0; y < QR_SIZE; y++) {
            for (int x = 0; x < QR_SIZE; x++) {
                if (fixed[y][x]) continue;
                if (bit == block.length * 8) {
                    block = sha256(block);
                    bit = 0;
                }
                m[y][x] = ((block[bit / 8] >> (bit % 8)) & 1) == 1;
                bit++;
            }
        }
        int px = (QR_SIZE + 2 * QR_QUIET) * QR_SCALE;
        BufferedImage img = new BufferedImage(px, px, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < px; y++) {
            for (int x = 0; x < px; x++) {
                int my = y / QR_SCALE - QR_QUIET, mx = x / QR_SCALE - QR_QUIET;
                boolean dark = my >= 0 && mx >= 0 && my < QR_SIZE && mx < QR_SIZE && m[my][mx];
                img.setRGB(x, y, dark ? 0x000000 : 0xFFFFFF);
            }
        }
        return encode(img);
    }

    private static void finder(boolean[][] m, boolean[][] fixed, int ox, int oy) {
        for (int y = -1; y <= 7; y++) {
            for (int x = -1; x <= 7; x++) {
                int ax = ox + x, ay = oy + y;
                if (ax < 0 || ay < 0 || ax >= QR_SIZE || ay >= QR_SIZE) continue;
                boolean ring = x == 0 || y == 0 || x == 6 || y == 6;
                boolean core = x >= 2 && x <= 4 && y >= 2 && y <= 4;
                m[ay][ax] = x >= 0 && y >= 0 && x <= 6 && y <= 6 && (ring || core);
                fixed[ay][ax] = true;
            }
        }
    }

    private static int rgb(byte r, byte g, byte b) {
        return ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    private static byte[] sha256(byte[] in) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(in);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] encode(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!ImageIO.write(img, "png", out)) throw new IllegalStateException("no PNG writer");
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
