/*
 * Shows one image full screen, using the URL passed in the launching intent, inside a square
 * DragImageView whose side is the shorter screen dimension. Tapping the layout or pressing back
 * closes it with a fade. onStart posts a message from a background thread to the handler. The
 * handler either downloads the image into the view or, when no URL was given, shows a default user
 * photo.
 */
package com.norvivik.solvelia.body.i.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.norvivik.solvelia.body.i.R;
import com.norvivik.solvelia.i.activities.customview.DragImageView;
import com.norvivik.solvelia.body.i.util.BitmapUtil;
import com.norvivik.solvelia.body.i.util.LoadImageUtil;

public class ImageViewActivity extends BaseActivity {
    
    private String imgUrl;
    private static final String EXTRA_IMG_URL = "imgUrl";
    private DragImageView dragImageView;
    int screenWidth;

    /**
     * Builds the launch intent carrying the image URL, which onCreate reads back under the same
     * key.
     */
    public static Intent actionView(Context context,String imgUrl){
        return new Intent(context,ImageViewActivity.class).putExtra(EXTRA_IMG_URL,imgUrl);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uc__activity_image_view);
        findViewById(R.id.activity_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        imgUrl = getIntent().getStringExtra(EXTRA_IMG_URL);
        WindowManager manager = getWindowManager();
        window_width = manager.getDefaultDisplay().getWidth();
        window_height = manager.getDefaultDisplay().getHeight();
        // The shorter side becomes the square's edge. For example, a 1080x1920 display gives 1080
        // for both the width and the height of the view.
        screenWidth = window_width < window_height?window_width:window_height;

        dragImageView = (DragImageView)findViewById(R.id.iv_image);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dragImageView.getLayoutParams();
        layoutParams.height = screenWidth;
        layoutParams.width = screenWidth;
        dragImageView.setLayoutParams(layoutParams);
        dragImageView.setmActivity(this);
        viewTreeObserver = dragImageView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener(){
                    @Override
                    public void onGlobalLayout() {
                            // state_height stays 0 until a layout pass records the status bar top,
                            // after which later callbacks skip the block. If frame.top is 0, the
                            // block runs again on every layout.
                            if(state_height==0){
                            //获取状况栏高度
                            Rect frame = new Rect();
                            getWindow().getDecorView().getWindowVisibleDisplayFrame(
                                    frame);  
                            state_height = frame.top;
                            // The view is given screenWidth for both its screen width and height,
                            // so it works within the square rather than the full display.
                            dragImageView.setScreen_H(screenWidth);
                            dragImageView.setScreen_W(screenWidth);
                        }
                    }
            
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
        // load image,set image first:
        new Thread(){
            public void run() {
                Message message = Message.obtain();
                message.what =  imgUrl!=null ? 1 : 2;
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * These fields are used in onCreate. Their place below it does not matter for instance fields.
     */
    private int window_width, window_height;// 窗口宽度，高度
    private int state_height;// 状态栏的高度
    private ViewTreeObserver viewTreeObserver;
    
    
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here, so a held key does not call finish again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            ImageViewActivity.this.finish();
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    };
    
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 downloads the URL into the view and passes along the progress bar view.
            // Message 2 decodes the default photo sized to the same square.
            if (msg.what == 1) {
                LoadImageUtil.downPicFromNetWork(ImageViewActivity.this, dragImageView, 
                        findViewById(R.id.progressBar), imgUrl, "square");
            }else if(msg.what == 2){
                Bitmap bitmap = BitmapUtil.ReadBitmapById(ImageViewActivity.this, R.drawable.uc__defalut_user_photo, screenWidth,
                        screenWidth);
                dragImageView.setImageBitmap(bitmap);
            }
        };
    };
    
}
