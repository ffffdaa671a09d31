// Stand-in for the app's REST backend, for tests and the start command; not the real service.
// Generated PNGs: artwork placeholders and QR codes (encoded by ZXing).
package stubs.backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import javax.imageio.ImageIO;

final class Pngs {
    private static final int QR_PIXELS = 222;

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

    /** A QR code of the text, black on white with a quiet zone. */
    static byte[] qr(String text) {
        BitMatrix m;
        try {
            m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_PIXELS, QR_PIXELS);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        return encode(img);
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
