package com.zxing.qrcode.produce;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Draws QR codes (black on white) of a text, such as a coupon's ticket code.
 */
public class GenerateQrCodeHelp {

    private static final int QR_SIZE = 480;

    private static GenerateQrCodeHelp instance;

    public static synchronized GenerateQrCodeHelp getInstance() {
        if (instance == null) {
            instance = new GenerateQrCodeHelp();
        }
        return instance;
    }

    private GenerateQrCodeHelp() {
    }

    /**
     * @param content    the text to encode (UTF-8)
     * @param trimMargin true to leave out the white border around the code
     * @return the code as a square bitmap, or null for empty content or content too long to encode
     */
    public Bitmap generateQRImage(String content, boolean trimMargin) {
        if (content == null || content.length() == 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        if (trimMargin) {
            hints.put(EncodeHintType.MARGIN, 0);
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            Timber.e(e, "Fail to encode QR code");
            return null;
        }
    }
}
