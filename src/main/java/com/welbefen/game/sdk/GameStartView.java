/*
 * Fills the whole view with one drawable, scaling its width and height separately so the image's
 * aspect ratio is not kept.
 */
package com.welbefen.game.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

public class GameStartView extends View {
    Context context;
    public GameStartView(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // The resource is decoded again on every draw.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ajb_welcome_load);
        int widOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // A 540x960 bitmap in a 1080x1920 view gets scale factors 2.0 and 2.0; in a 1080x1080 view
        // it gets 2.0 and 1.125.
        matrix.setScale((float)w / widOrg, (float)h / heightOrg);
        canvas.drawBitmap(bitmap, matrix, null);
    }
}
