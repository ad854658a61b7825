package com.welbefen.android.component.code.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * Crops bitmaps to rounded shapes. The source is scaled to cover the target size and centred, so
 * nothing is stretched; the result is always a new bitmap and the source is left as it is.
 */
public class RoundImageUtil {

    /** The source covering width x height, with corners rounded by a tenth of the shorter side. */
    public static Bitmap createRoundConerImage(Bitmap source, int width, int height) {
        float radius = Math.min(width, height) / 10f;
        return crop(source, width, height, radius);
    }

    /** The source covering a size x size square, cut to the circle inside it. */
    public static Bitmap createCircleImage(Bitmap source, int size) {
        return crop(source, size, size, size / 2f);
    }

    private static Bitmap crop(Bitmap source, int width, int height, float radius) {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        float scale = Math.max((float) width / source.getWidth(),
                (float) height / source.getHeight());
        float w = source.getWidth() * scale;
        float h = source.getHeight() * scale;
        RectF dst = new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
        canvas.drawBitmap(source, null, dst, paint);
        return output;
    }
}
