/*
 * Loads remote images into ImageViews through Picasso, reshaping them by target view, and also
 * keeps lists of GameInfo on disk. displayImg attaches a Picasso transformation that can first cut
 * the image to a circle, then picks a size and corner rounding from the view's resource id, using
 * toRoundBitmap and zoomImg as building blocks and the display size for the banner case.
 * saveObject and readObject serialize the list with Java object streams under the context's cache
 * directory, and readObject gets back what saveObject wrote when both are given the same name. The
 * constructor's Context backs those paths, the public storage folder and the WindowManager.
 */
package com.norvivik.solvelia.game.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welbefen.android.component.code.util.Logger;
import com.norvivik.solvelia.common.util.IoUtils;
import com.norvivik.solvelia.game.R;
import com.norvivik.solvelia.game.model.GameInfo;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

public class ImageUtil {
    private static final String TAG = "IMAGEUTIL";
    /**
     * Held for the object's lifetime; used for the cache directory, the public storage path and
     * the window service.
     */
    private Context context;
    private WindowManager windowManager;
    public ImageUtil(Context context, boolean is_show_load_progressbar) {
        this.context = context;
        initView(is_show_load_progressbar);
        // Fetched once; getDisplayWidth and getDisplayHeight query the default display through it
        // on every call.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    private void initView(boolean is_show_load_progressbar){
    }

    /**
     * All reshaping happens inside Picasso's transformation, and the key below keeps results for
     * different view ids or circle flags apart in the cache.
     */
    public void displayImg(String imgUrl, final ImageView imageView, final boolean isNeedCircleImage){
        Picasso.with(Skeleton.app())
                .load(imgUrl)
                .transform(new Transformation() {
                    @Override
                    public Bitmap transform(Bitmap input) {
                        Bitmap source = input;
                        int id = imageView.getId();
                        Bitmap result;

                        // The circle is cut after a stretch to 260x260, so a 520x390 photo becomes
                        // a 260x260 square with a circle of radius 130; the id branches below then
                        // resize or round that result again.
                        if(isNeedCircleImage){
                            source = toRoundBitmap(ImageUtil.zoomImg(source,260,260),0);
                        }

                        // Banner view: full display width and a quarter of the display height,
                        // e.g. a 1080x1920 display gives 1080x480.
                        if(id == R.id.image_view){
                            result = ImageUtil.zoomImg(source,getDisplayWidth(),(float) (getDisplayHeight()*0.25));
                        }else if (id == R.id.little_game_icon){
                            // Corners are rounded by 14px at the source size and only then scaled,
                            // so the visible radius changes with the scale factor.
                            result = ImageUtil.zoomImg(toRoundBitmap(source, 14),120,120);
                        }else if(id == R.id.palyed_h5_icon){
                            result = ImageUtil.zoomImg(toRoundBitmap(source,14),170,170);
                        }else if(id == R.id.game_icon){
                            result = ImageUtil.zoomImg(toRoundBitmap(source, 14),120,120);
                        }else if(id == R.id.iv_share_img_1||id ==R.id.iv_share_img_2){
                            result = ImageUtil.zoomImg(source,100,140);
                        }else if(id == R.id.iv_game_icon){
                            result = ImageUtil.zoomImg(toRoundBitmap(source, 14),120,120);
                        } else{
                            result = source;
                        }

                        // Picasso hands over the input, so it is recycled once a different bitmap
                        // is returned; in the unmatched-id branch the input itself is returned and
                        // must stay alive.
                        if (result != input) {
                            input.recycle();
                        }
                        return result;
                    }

                    @Override
                    public String key() {
                        // Picasso adds this key to its memory-cache key, so results are cached
                        // per view id and circle flag.
                        return "round_" + imageView.getId() + "_" + isNeedCircleImage;
                    }
                })
                .error(R.drawable.default_game_icon)
                .into(imageView);
    }

    /**
     * pixels of 0 or less cuts the largest centred circle; a positive value rounds the corners
     * with that radius. Returns a new ARGB_8888 bitmap and leaves the input untouched.
     */
    public Bitmap toRoundBitmap(Bitmap bitmap,float pixels)
    {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap output = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        Rect rect = null;
        canvas.drawARGB(0,0,0,0);

        // Only the paint's opacity matters: the shape drawn with it acts as a mask for the SRC_IN
        // draw below.
        paint.setColor(0xFF424242);

        float roundPx = 0 ;
        if(pixels<=0){
            // The same rect is used as source and destination: the whole bitmap, cut to the circle.
            rect = new Rect(0, 0, width,height);
            // The radius is half the shorter side, using integer division before widening to
            // float: 300x201 gives 201/2 = 100, a circle of radius 100 centred at (150,100).
            if(width>height)
                roundPx = height/2;
            else
                roundPx = width/2;

            canvas.drawCircle(width/2, height /2,roundPx, paint);
        }else{
            rect = new Rect(0,0,width ,height);
            roundPx = pixels;
            RectF rectF = new RectF(rect);
            canvas.drawRoundRect(rectF,roundPx,roundPx, paint);
        }

        Logger.D(TAG,"width:"+width/2+" height:"+height/2+" roundPx:"+roundPx);
        // SRC_IN keeps the bitmap's pixels only where the mask shape was drawn, leaving the rest
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Source and destination rects are both the full bitmap, so the image is copied 1:1 and
        // only the masked region survives.
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }


    public  int getDisplayWidth(){
       return windowManager.getDefaultDisplay().getWidth();
    }

    public  int getDisplayHeight(){
        return windowManager.getDefaultDisplay().getHeight();
    }

    /**
     * Scales each axis on its own to exactly newWidth x newHeight, so aspect ratio is not kept:
     * 400x200 to 120x120 uses factors 0.3 and 0.6. The filter flag smooths resampling, and the
     * caller keeps ownership of bm.
     */
    public static Bitmap zoomImg(Bitmap bm , float newWidth , float newHeight){
        int imgWidth = bm.getWidth();
        int imgHeight = bm.getHeight();

        float scaleWidth = newWidth / imgWidth;
        float scaleHeight = newHeight / imgHeight;
        Logger.D(" width height ", " " + scaleWidth + " " + scaleHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0,imgWidth,imgHeight,
                matrix, true);
        return newbm;
    }

    public void saveObject(List<GameInfo> list, String file) {
        // The name is appended to the cache path with no separator added, so it has to start with
        // one, e.g. "/games" lands directly in the cache directory.
        File f = new File(context.getCacheDir() + file);
        try {
            ObjectOutputStream object = new ObjectOutputStream(new FileOutputStream(f));
            try {
                // The whole list goes out as one object, so the list and every GameInfo in it must
                // be Serializable.
                object.writeObject(list);
            } finally {
                // Closing in finally releases the file even when writing throws.
                object.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file does not exist or when opening, reading or resolving the stored
     * classes fails.
     */
    public  List<GameInfo> readObject(String path) {
        List<GameInfo> list = null;
        File f = new File(context.getCacheDir() + path);
        if (f.exists()) {
            try {
                ObjectInputStream object = new ObjectInputStream(new FileInputStream(f));
                try {
                    // The cast is unchecked, so a file holding some other List type only fails
                    // later when its elements are used.
                    list = (List<GameInfo>) object.readObject();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    object.close();
                }
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public String createDir() {
        // Creates the folder and any missing parents on first use, then returns its absolute path.
        File dir = IoUtils.fromPublicPath(context,"game/object");
        if (!dir.exists()){
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
