/*
 * Shows one image slot with a caption and a delete button, lets the user take or pick a photo,
 * crops it when a crop app is available, re-encodes it as a small JPEG and uploads it, keeping the
 * URL the server returns. A click on the empty image opens a popup. The chosen action starts an
 * activity and records the request in requestState, so setActivityRequestState must be called
 * before capturing, picking or cropping. The host activity must pass results with codes in
 * isUsingRequestCode to onActivityResult, which leads to cropImage or uploadImg. The upload shows
 * a local preview and a progress dialog, stores imageUrl on success and resets the slot through
 * init on failure, while saved state keeps imageUrl so the image can be reloaded from the network.
 */
package com.norvivik.solvelia.shop.view;

import com.norvivik.solvelia.bpb.widget.CustomToast;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.common.util.ActivityRequestState;
import com.norvivik.solvelia.common.util.ImageActions;
import com.norvivik.solvelia.common.util.IoUtils;
import com.norvivik.solvelia.common.util.NetStateUtil;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.i.model.ImageBean;
import com.norvivik.solvelia.shop.utils.LoadImageUtil;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

import timber.log.Timber;

/**
 * ImageView + display name, used for image selection.
 * The ImageView is able to load an image and able to upload after a click.
 */
public class ImageAndNameView extends LinearLayout implements View.OnClickListener {

    /**
     * The three request codes run from 1 to 3, and REQUEST_CODE_END equals the crop code, so the
     * host can tell this view's results from its own codes.
     */
    public static final int REQUEST_CODE_BEGIN = 1;
    public static final int REQUEST_CAPTURE_IMAGE = REQUEST_CODE_BEGIN + 0;
    public static final int REQUEST_PICK_IMAGE = REQUEST_CODE_BEGIN + 1;
    public static final int REQUEST_CROP_IMAGE = REQUEST_CODE_BEGIN + 2;
    public static final int REQUEST_CODE_END = REQUEST_CODE_BEGIN + 2;

    /**
     * Lets the host decide whether to forward a result here; for example 2 gives true and 4 gives
     * false.
     */
    public static boolean isUsingRequestCode(int requestCode) {
        return requestCode >= REQUEST_CODE_BEGIN && requestCode <= REQUEST_CODE_END;
    }

    private ImageClickListener clickListener;
    private Activity activity;
    private String desc;
    /**
     * Holds the pending intent, args and code so ImageActions can find the captured or cropped
     * file when the result comes back.
     */
    private ActivityRequestState requestState;
    private Bundle requestArgs;
    private ImageView imageview;
    private TextView imageDesc;
    private ImageView deleteImage;
    private RelativeLayout content;
    private SelectPicPopupWindow photomenuWindow;
    /**
     * Set true once a local or network image is shown, and cleared by init and by the delete
     * button.
     */
    private boolean hasImage;
    /**
     * Server URL after a successful upload or a call to showImageUri; it starts empty and becomes
     * null after init.
     */
    private String imageUrl = "";
    private ImageUploadListener uploadListener;
    private IDeleteImgListener iDeleteImgListener;


    public ImageAndNameView(Context context) {
        this(context, null);
    }

    public ImageAndNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be an Activity or this cast throws, since the view starts activities
        // and shows toasts through it.
        this.activity = (Activity) context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageAndNameView);
        desc = a.getString(R.styleable.ImageAndNameView_image_desc);
        // A custom layout may be given, but it must contain image_id, image_desc, delete_image and
        // content, which the lines below use directly.
        int layout = a.getResourceId(R.styleable.ImageAndNameView_layout_id, R.layout.shk_image_and_name_view_layout);
        inflate(context, layout, this);
        a.recycle();

        imageview = (ImageView) findViewById(R.id.image_id);
        imageview.setOnClickListener(this);

        imageDesc = (TextView) findViewById(R.id.image_desc);
        imageDesc.setText(desc);

        deleteImage = (ImageView) findViewById(R.id.delete_image);
        deleteImage.setOnClickListener(this);

        content = (RelativeLayout) findViewById(R.id.content);
    }

    public void setActivityRequestState(ActivityRequestState requestState) {
        this.requestState = requestState;
    }

    public void setRequestArgs(Bundle requestArgs) {
        this.requestArgs = requestArgs;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passes the state to the child views so they stop reacting when the whole view is
        // disabled.
        imageview.setEnabled(enabled);
        imageDesc.setEnabled(enabled);
        deleteImage.setEnabled(enabled);
    }
    /**
     * Show photo popup.
     */
    public void showPopup() {
        // Without a network the popup is not shown, because any image chosen from it is uploaded
        // at once.
        if(!NetStateUtil.checkHasNetWork(activity)){
            CustomToast.showToast(activity, R.string.shk_check_network); //请检查网络连接
            return;
        }
        // 实例化SelectPicPopupWindow
        photomenuWindow = new SelectPicPopupWindow(activity, itemsOnClick);
        // 显示窗口
        photomenuWindow.showAtLocation((View) activity.findViewById(R.id.layout), // 要设置背景的View
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置显示的位置
    }

    /**
     * Call image capture client.
     */
    private void captureImage() {
        if (!ImageActions.isImageCaptureAvailable(activity)) {
            CustomToast.showToast(activity, "您的手机不支持拍照功能");
            return;
        }
        Intent capture;
        try {
            // actionCapture throws IOException when it cannot provide storage for the photo, and
            // the user is told that capture is unavailable.
            capture = ImageActions.actionCapture(activity);
        } catch (IOException e) {
            Timber.w(e, "Could not capture image");
            CustomToast.showToast(activity, "存储空间不可用, 无法使用拍照功能");
            return;
        }
        activity.startActivityForResult(capture, REQUEST_CAPTURE_IMAGE);
        // Records the request so that capturedImage can later locate the photo.
        requestState.setRequestState(capture, requestArgs, REQUEST_CAPTURE_IMAGE);
    }

    private void handleCaptureImageResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_CANCELED) {
            Uri imgUri = ImageActions.capturedImage(activity, requestState, resultCode, data);
            // With a URI and a crop app the image goes to cropping first; otherwise it is uploaded
            // directly, and a null URI ends in uploadImg's failure toast.
            if (imgUri != null && ImageActions.isImageCropAvailable(activity))
                cropImage(imgUri);
            else
                uploadImg(imgUri);
        }
    }

    /**
     * Call gallery client for pick an image.
     */
    private void pickImage() {
        Intent pick = ImageActions.actionPickImage();
        activity.startActivityForResult(pick, REQUEST_PICK_IMAGE);
        requestState.setRequestState(pick, requestArgs, REQUEST_PICK_IMAGE);
    }

    private void handlePickImageResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_CANCELED) {
            Uri imgUri = ImageActions.pickedImage(resultCode, data);
            if (imgUri != null && ImageActions.isImageCropAvailable(activity))
                cropImage(imgUri);
            else
                uploadImg(imgUri);
        }
    }

    /**
     * Try to call image crop client.
     * @return true if start success
     */
    private boolean cropImage(Uri imgUri) {
        // The crop side is the screen width capped at 800 pixels, so 1080 gives 800 and 720 gives
        // 720.
        int side = Math.min(activity.getResources().getDisplayMetrics().widthPixels, 800);
        boolean ok = true;
        try {
            Intent crop = ImageActions.actionCrop(activity, imgUri, side);
            activity.startActivityForResult(crop, REQUEST_CROP_IMAGE);
            requestState.setRequestState(crop, requestArgs, REQUEST_CROP_IMAGE);
        } catch (ActivityNotFoundException e) {
            // no crop client, upload the uncropped image instead.
            uploadImg(imgUri);
            // When no crop activity exists the uncropped image has already been uploaded, and
            // false reports that cropping never started.
            ok = false;
        }

        return ok;
    }

    private void handleCropImageResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_CANCELED) {
            // croppedImage uses the recorded request state to find the cropped file, which is then
            // uploaded.
            Uri imgUri = ImageActions.croppedImage(activity, requestState, resultCode, data);
            uploadImg(imgUri);
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns the slot to its empty state: a placeholder image without memory caching, a clickable
     * image, hasImage false and a hidden delete button. Upload failures and the delete button both
     * end here.
     */
    public void init() {
        imageUrl = null;
        Picasso.with(activity)
                .load(R.drawable.shk_image_check_bg)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .centerCrop()
                .resizeDimen(R.dimen.shk_add_image_size, R.dimen.shk_add_image_size)
                .placeholder(R.drawable.shk_image_check_bg)
                .error(R.drawable.shk_image_check_bg)
                .into(imageview);
        imageview.setClickable(true);
        hasImage = false;
        deleteImage.setVisibility(View.GONE);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled and failed results are dropped here, and request codes that are not this
        // view's fall through the switch unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case REQUEST_CAPTURE_IMAGE:    //调用相机拍照
                handleCaptureImageResult(resultCode, data);
                break;
            case REQUEST_PICK_IMAGE://调用相册
                handlePickImageResult(resultCode, data);
                break;
            case REQUEST_CROP_IMAGE:    //裁剪
                handleCropImageResult(resultCode, data);
                break;
        }
    }

    // Re-encodes the image as a JPEG file of about 50KB at most;
    // returns the original uri if decoding or compressing fails.
    private Uri tryCompressImage(Uri uri) {
        Uri ret = uri;
        Bitmap bmp = null;
        InputStream is = null;
        try {
            ContentResolver cr = activity.getContentResolver();
            is = cr.openInputStream(uri);
            // The full image is decoded into memory, and a failure at any point returns the
            // original URI so the upload can still proceed.
            bmp = BitmapFactory.decodeStream(is);
        } catch (Throwable e) {
            Timber.d(e, "fail to decode image [%s]", uri);
            return uri;
        } finally {
            // The input stream is closed whether decoding succeeded or not.
            IoUtils.close(is);
        }

        // decodeStream returns null for data it cannot decode, so the original URI is used
        // unchanged.
        if (bmp == null) {
            Timber.d("fail to decode image [%s]", uri);
            return uri;
        }

        try {
            File file = ImageActions.generateImageFile(activity, ".jpg");
            if (!compressBmpToFile(bmp, file)) {
                // A partly written file is removed and the original URI is kept.
                IoUtils.rmFile(file);
                return ret;
            }

            ret = Uri.fromFile(file);
        } finally {
            // The bitmap is recycled on both paths because only the file is used afterwards.
            bmp.recycle();
        }

        return ret;
    }

    /**
     * Writes the bitmap as JPEG into memory and lowers the quality until the data fits, then
     * writes it to the file; true only when the file stream closes successfully.
     */
    public static boolean compressBmpToFile(Bitmap bmp, File file) {
        boolean ok = false;
        FileOutputStream fos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int options = 80;
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // Integer division means the loop continues while the size is at least 52224 bytes.
            // For example, 120KB at quality 80, 70KB at 70 and 48KB at 60 stops at 60. Quality
            // never goes below 10, and that result is written whatever its size.
            while (baos.size() / 1024 > 50 && options > 10) {
                baos.reset();
                options -= 10;
                bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
            fos = IoUtils.openFileOutputStream(file);
            baos.writeTo(fos);
            ok = IoUtils.close(fos);
        } catch (Throwable e) {
            Timber.d(e, "Fail to compress image");
            // Closes a stream opened before the failure, leaving ok false.
            IoUtils.close(fos);
        }
        return ok;
    }

    /**
     * Compresses the image, previews it and posts it as a multipart upload; a null URI or one that
     * cannot be opened ends with a toast and no request.
     */
    private void uploadImg(Uri uri) {
        Timber.d("uploadImg - " + uri);
        InputStream is = null;
        if (uri != null) {
            uri = tryCompressImage(uri);
            try {
                is = activity.getContentResolver().openInputStream(uri);
            } catch (FileNotFoundException ignore) {
            }
        }

        if (is == null) {
            CustomToast.showToast(activity, "文件选取失败! 请重试");
            return;
        }

        // The preview and dialog appear before the request starts, so hasImage is already true
        // while the upload is running.
        showLocalImage(uri);
        showUploadImgDialog(activity, "正在上传图片");

        try {
            String postUrl = UrlCommand.POST_IMG_UPLOAD_URL;
            RequestParams params = new RequestParams();
            // Sends the stream as field uploadfile, named after the URI's last path segment with
            // no explicit content type, and loopj closes the stream after sending.
            params.put("uploadfile", is, uri.getLastPathSegment(), null, true);
            AsyncHttpClient httpClient = Skeleton.component().longTimeoutAsyncHttpClient();
            httpClient.post(postUrl, params, new ResultDataResponseHandler<ImageBean>() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseBody, ResultData<ImageBean> result) {
                    Timber.d("upload file success: " + responseBody);
                    // A response that reports failure or carries no data counts as a failed
                    // upload, so the slot is reset and the user is told.
                    if (!result.resultOk() || result.data == null) {
                        ImageAndNameView.this.init();
                        CustomToast.showToast(activity, "图片上传失败");

                    } else {
                        // The listener runs only after imageUrl is set, so getImageUrl returns the
                        // new URL inside finish.
                        imageUrl = result.data.imageUrl;
                        if (uploadListener != null) {
                            uploadListener.finish();
                        }
                    }
                    // The dialog is closed on both the success path and the error path.
                    dismissProgress();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e,
                                      String errorResponse, ResultData<ImageBean> result) {
                    ImageAndNameView.this.init();
                    CustomToast.showToast(activity, "图片上传失败");
                    dismissProgress();
                }

                @Override
                protected TypeToken<ResultData<ImageBean>> responseTypeToken(boolean isFailureCallback) {
                    // Tells the handler to parse the body as ResultData of ImageBean.
                    return new TypeToken<ResultData<ImageBean>>() {
                    };
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    // The percentage is truncated and capped at 99, so 512 of 1024 bytes shows 50
                    // and a complete upload shows 99 until the response closes the dialog. An
                    // unknown total gives -1.
                    double percent = totalSize > 0 ? bytesWritten * 1.0 / totalSize * 100 : -1;
                    int mValue = (int) percent;
                    updateDialogProgress(mValue >= 100 ? 99 : mValue);
                }
            });
        } catch (Throwable e) {
            // Covers exceptions thrown while building or sending the request, before any callback
            // runs.
            Timber.w(e, "Fail to upload image [%s]", uri);
            CustomToast.showToast(activity, "图片加载失败");
            init();
            dismissProgress();
        }
    }

    public boolean hasImage(){
        return hasImage;
    }

    /**
     * Shows the chosen file as the preview without touching imageUrl. It also turns off the click
     * that opens the popup and shows the delete button.
     */
    private void showLocalImage(Uri uri){
        Picasso.with(activity)
                .load(uri)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .centerCrop()
                .resizeDimen(R.dimen.shk_add_image_size, R.dimen.shk_add_image_size)
                .placeholder(R.drawable.shk_merchant_default)
                .error(R.drawable.shk_merchant_default)
                .into(imageview);
        deleteImage.setVisibility(View.VISIBLE);
        imageview.setClickable(false);
        hasImage = true;
    }

    /**
     * Sets imageUrl directly without uploading, and loadDefaultImage adds the default drawable as
     * placeholder and error image.
     */
    private void showImageUri(String url, boolean loadDefaultImage) {
        imageUrl= url;
        RequestCreator requestor =
                LoadImageUtil.downPicFromNetWork(activity, url).centerCrop().
                        resizeDimen(R.dimen.shk_add_image_size, R.dimen.shk_add_image_size);
        if(loadDefaultImage){
            requestor.placeholder(R.drawable.shk_merchant_default);
            requestor.error(R.drawable.shk_merchant_default);
        }
        requestor.into(imageview);

        deleteImage.setVisibility(View.VISIBLE);
        imageview.setClickable(false);
        hasImage = true;
    }
    public void setImageFromNet(String url) {
        showImageUri(url, true);
    }

    /**
     * 设置图片大小
     */
    public void setImageAttr() {
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageview.setLayoutParams(layout);
        imageview.setEnabled(false);
        imageview.setClickable(false);

        LinearLayout.LayoutParams contentLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        content.setLayoutParams(contentLayout);
    }

    /**
     * resizeDimen takes dimension resource ids, so imgWidth and imgHeight must be ids, not pixel
     * values.
     */
    public void showImageUri(String url, int imgWidth, int imgHeight) {
        imageUrl= url;
        RequestCreator requestor = LoadImageUtil.downPicFromNetWork(activity, url).centerCrop().
                resizeDimen(imgWidth, imgHeight);
        requestor.placeholder(R.drawable.shk_merchant_default);
        requestor.error(R.drawable.shk_merchant_default);
        requestor.into(imageview);

        deleteImage.setVisibility(View.VISIBLE);
        imageview.setClickable(false);
        hasImage = true;
    }

    @Override
    public void onClick(View v) {
        if (imageview.getId() == v.getId()) {
            // The click listener is notified even when showPopup returned early for lack of a
            // network.
            showPopup();
            if(clickListener != null){
                clickListener.onClick();
            }
        }

        // The delete listener runs before init, so it sees hasImage false while imageUrl still
        // holds the old URL.
        if (deleteImage.getId() == v.getId()) {
            imageview.setClickable(true);
            hasImage = false;
            if(iDeleteImgListener != null){
                iDeleteImgListener.onDelete(this);
            }
            init();
        }
    }

    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            //隐藏弹出窗口
            photomenuWindow.dismiss();

            // 为了解决弹出dialog后而不能获取焦点的问题
            ImageAndNameView.this.setFocusable(true);
            ImageAndNameView.this.setFocusableInTouchMode(true);
            ImageAndNameView.this.requestFocus();

            int id = v.getId();
            if (id == R.id.btn_take_photo) {   //拍
                captureImage();
            } else if (id == R.id.btn_pick_photo) {       //选
                pickImage();
            }
        }

    };

    /**
     * Only one dialog is tracked; dismissProgress nulls it, so progress updates arriving after
     * dismissal are ignored.
     */
    private ProgressDialog mDialog;

    /**
     * Shows a determinate horizontal bar from 0 to 100 that the user cannot cancel or close by
     * tapping outside.
     */
    private void showUploadImgDialog(Context context, CharSequence message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mDialog = new ProgressDialog(context);
        } else {
            mDialog = new ProgressDialog(context);
            mDialog.setInverseBackgroundForced(true);
        }
        mDialog.setMessage(message);
        mDialog.setIndeterminate(false);
        mDialog.setMax(100);
        mDialog.setProgress(0);
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    private void updateDialogProgress(int value) {
        if (mDialog != null) mDialog.setProgress(value);
    }

    private void dismissProgress() {
        if (mDialog != null) {
            try {
                mDialog.dismiss();
            } catch (IllegalArgumentException e) {
                Timber.w(e, "Fail to dismiss");
            }
            mDialog = null;
        }
    }


    /**
     * 获取当前返回的图片地址
     */
    public interface ImageUploadListener {
        /**
         * Called after a successful upload, once getImageUrl already returns the new URL.
         */
        public void finish();
    }

    public void setImageOnClickListener(ImageClickListener clickListener){
        this.clickListener = clickListener;
    }

    /**
     * 上传图片
     */
    public void setImageUploadListener(ImageUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    public void setDeleteImgListener(IDeleteImgListener iDeleteImgListener) {
        this.iDeleteImgListener = iDeleteImgListener;
    }

    /**
     * 图片被点击时的监听事件
     */
    public interface ImageClickListener{
        public void onClick();
    }
    /**
     * 删除图片的监听事件
     */
    public interface IDeleteImgListener {
        /**
         * Receives the view being cleared, before it is reset to the placeholder.
         */
        public void onDelete(ImageAndNameView iv);
    }

    /**
     * 处于未上传图时，该图标不显示, 代码放要显示的位置
     */
    public void setShowDelImg(boolean isShowDel) {
        // Only changes the delete button's visibility; later calls to init or to the show methods
        // set it again.
        if(isShowDel){
            deleteImage.setVisibility(View.VISIBLE);
        }else{
            deleteImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Only imageUrl is saved, so a local preview whose upload had not finished is not
        // restored.
        SavedState ss = new SavedState(superState);
        ss.setUri(imageUrl);
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // imageUrl is set at once, and the network image loads 300 ms later through
        // setImageFromNet.
        if (!TextUtils.isEmpty(ss.getUri())) {
            imageUrl = ss.getUri();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setImageFromNet(imageUrl);
                }
            }, 300);
        }
    }

    /**
     * Adds the image URL to the view's saved state so it survives recreation.
     */
    public static class SavedState extends BaseSavedState {
        String uri;

        SavedState(Parcelable superState) {
            super(superState);
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public String getUri() {
            return uri;
        }

        @Override
        public void writeToParcel(@NonNull Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The URI is written after the parent's state, and the Parcel constructor reads it
            // back in the same order.
            out.writeString(this.uri);
        }

        @Override
        public String toString(){
            // Shows the identity hash in hex and the URI only when it is not null.
            String s = "ImageAndNameView.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this));
            if (uri != null) {
                s += " uri=" + uri;
            }
            return s + "}";
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private SavedState(Parcel in) {
            super(in);
            this.uri = in.readString();
        }
    }
}
