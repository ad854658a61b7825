/*
 * Shows the signed-in account's profile and lets the user edit it, change the avatar or log out.
 * Each time the screen resumes, the fields are refilled from the cached account. Row taps open
 * editor screens, which change the cached account so the next onResume shows their edits. The
 * avatar is changed in a chain: a popup offers camera or gallery, the result may be cropped by
 * another activity, and the image is uploaded. The server's returned image id and url are then
 * sent in a second request that attaches them to the account. requestState survives activity
 * recreation so the capture and crop results can still be read after the external apps return.
 */
package com.norvivik.solvelia.i.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.common.http.ResultNoData;
import com.norvivik.solvelia.common.http.ResultNoDataResponseHandler;
import com.norvivik.solvelia.common.util.ActivityRequestState;
import com.norvivik.solvelia.common.util.ImageActions;
import com.norvivik.solvelia.i.R;
import com.norvivik.solvelia.i.activities.customview.CustomToast;
import com.norvivik.solvelia.shop.view.SelectPicPopupWindow;
import com.norvivik.solvelia.i.data.prefs.LoginPrefs;
import com.norvivik.solvelia.i.model.Account;
import com.norvivik.solvelia.i.model.ImageBean;
import com.norvivik.solvelia.i.util.AccountCache;
import com.norvivik.solvelia.i.util.AccountUtil;
import com.norvivik.solvelia.i.util.ItemClickUtils;
import com.welbefen.android.component.code.util.LoadImageUtil;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

import timber.log.Timber;

public class PersonalInfoActivity extends BaseActivity implements
        OnClickListener {
    /**
     * Request codes tell onActivityResult which of the three image steps has returned. Capture and
     * crop results are read through requestState. Pick results are read from the returned intent
     * alone.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 1;
    private static final int REQUEST_PICK_IMAGE = 2;
    private static final int REQUEST_CROP_IMAGE = 3;
    private TextView textUserNikeName, textUserDyId, textUserIntegral, textUserSex, textSignature, textPhone, textEmail;
    private ImageView ivUserPhoto;
    private Context context;
    private Account account;
    /**
     * Holds the last image intent launched and its request code. It is written right after each
     * startActivityForResult and saved and restored with the instance state.
     */
    private final ActivityRequestState requestState = new ActivityRequestState();
    /**
     * A new popup is created on every tap of the photo row. itemsOnClick dismisses it, so it must
     * already exist when one of its buttons fires.
     */
    private SelectPicPopupWindow photomenuWindow;

    /**
     * Closes the popup first, then starts the camera or the gallery depending on which button was
     * pressed.
     */
    private OnClickListener itemsOnClick = new OnClickListener() {
        public void onClick(View v) {
            photomenuWindow.dismiss();
            int id = v.getId();
            if (id == R.id.btn_take_photo) {
                captureImage();
            } else if (id == R.id.btn_pick_photo) {
                pickImage();
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous HTTP callbacks below can show toasts and load images against this
        // activity.
        context = this;
        account = AccountCache.getInstance().getAccount();
        setContentView(R.layout.uc_activity_personal_info);
        initTopButton(R.string.uc__personal_info, R.drawable.uc_left_back, 0);
        initView();
    }

    private void initView() {
        textUserNikeName = (TextView) this.findViewById(R.id.tv_user_nickname);
        textUserDyId = (TextView) this.findViewById(R.id.tv_user_dy_id);
        textUserIntegral = (TextView) this.findViewById(R.id.tv_user_integral);
        textUserSex = (TextView) this.findViewById(R.id.tv_user_sex);
        ivUserPhoto = (ImageView) this.findViewById(R.id.iv_user_photo);
        textSignature = (TextView) this.findViewById(R.id.tv_user_signature);
        textPhone = (TextView) this.findViewById(R.id.tv_user_phone);
        textEmail = (TextView) this.findViewById(R.id.tv_user_email);
        this.findViewById(R.id.layout_user_photo).setOnClickListener(this);
        this.findViewById(R.id.layout_user_nickname).setOnClickListener(this);
        this.findViewById(R.id.layout_user_signature).setOnClickListener(this);
        this.findViewById(R.id.layout_user_sex).setOnClickListener(this);
        this.findViewById(R.id.btn_user_exit).setOnClickListener(this);
        this.findViewById(R.id.layout_user_pwd_modify).setOnClickListener(this);
        // Opens the full-size viewer with the image path of the account held when tapped.
        // modifyPhoto updates that path after a successful change.
        this.ivUserPhoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalInfoActivity.this,
                        ImageViewActivity.class);
                intent.putExtra("imgUrl", account.getImagePath());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume because the editor screens change the cached account. If no
        // account is cached, nothing is refilled and the phone and email rows get no click
        // listener.
        account = AccountCache.getInstance().getAccount();
        if (account != null) {
            textUserNikeName.setText(account.getNickName());
            textUserDyId.setText(account.getAccount());
            textUserIntegral.setText(account.getScore() + "");
            textSignature.setText(account.getSignature());
            LoadImageUtil.downCPicFromNetWork(context, ivUserPhoto,
                    R.drawable.uc_default_user_photo, account.getImagePath());
            // A sex value of 1 shows "男" and 2 shows "女". Any other value, for example 0, clears
            // the text.
            if (account.getSex() == 1) {
                textUserSex.setText("男");
            } else if (account.getSex() == 2) {
                textUserSex.setText("女");
            } else {
                textUserSex.setText("");
            }
            // With no phone on the account, falls back to the mobile number the shop navigator
            // keeps for this account name. If that is empty too, the view keeps its earlier text.
            // Tapping the phone row still checks only account.getPhone(), so a fallback number
            // does not block binding.
            if (TextUtils.isEmpty(account.getPhone())) {
                String mobile = Skeleton.component().shopNavigator().getAuthenticationMobile(account.getAccount());
                if (!TextUtils.isEmpty(mobile)) {
                    textPhone.setText(mobile);
                }
            } else {
                textPhone.setText(account.getPhone());
            }
            this.findViewById(R.id.layout_user_phone).setOnClickListener(this);
            // Only a non-blank email is shown. A blank or null email leaves the earlier text in
            // place.
            if (account.getEmail() != null && !account.getEmail().trim().equals("")) {
                textEmail.setText(account.getEmail());
            }
            this.findViewById(R.id.layout_user_email).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped before any dispatch, so a double tap opens only one screen
        // or popup.
        if (!ItemClickUtils.isFastDoubleClick()) {
            int id = view.getId();
            if (id == R.id.layout_user_photo) {
                // The popup is anchored to the bottom centre of the root layout.
                photomenuWindow = new SelectPicPopupWindow(this, itemsOnClick);
                photomenuWindow.showAtLocation((View) this.findViewById(R.id.personal_info_layout),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else if (id == R.id.layout_user_nickname) {
                modifyNikeName();
            } else if (id == R.id.layout_user_sex) {
                modifySex();
            } else if (id == R.id.btn_user_exit) {
                logout();
            } else if (id == R.id.layout_user_signature) {
                modifySignature();
            } else if (id == R.id.layout_user_email) {
                // A bound email cannot be changed: a non-empty value only shows a toast. Without
                // one, the verification screen opens.
                if (!TextUtils.isEmpty(account.getEmail())) {
                    CustomToast.showToast(context, "邮箱已经绑定不可更改");
                } else {
                    Intent intent = new Intent(context, VerificalEmailActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.uc_push_left_in,
                            R.anim.uc_push_left_out);
                }
            } else if (id == R.id.layout_user_phone) {
                // Same rule as email: a phone already on the account blocks rebinding.
                if (!TextUtils.isEmpty(account.getPhone())) {
                    CustomToast.showToast(context, "手机号已经绑定不可更改");
                } else {
                    Intent intent = new Intent(context, ValidatePhoneActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.uc_push_left_in,
                            R.anim.uc_push_left_out);
                }
            } else if (id == R.id.layout_user_pwd_modify) {
                Intent intent = new Intent(this, PwdModifyActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.uc_push_left_in,
                        R.anim.uc_push_left_out);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reaches the handlers. Cancelled or failed results are dropped and leave
        // requestState as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAPTURE_IMAGE:
                    handleCaptureImageResult(resultCode, data);
                    break;
                case REQUEST_PICK_IMAGE:
                    handlePickImageResult(resultCode, data);
                    break;
                case REQUEST_CROP_IMAGE:
                    handleCropImageResult(resultCode, data);
                    break;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the pending request so a capture or crop result that arrives after recreation
        // can still be matched.
        requestState.onLoad(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        requestState.onSave(outState);
    }

    /**
     * Camera flow. actionCapture throws IOException when storage is unavailable; the user gets a
     * toast and nothing starts. Otherwise the launched intent is recorded so capturedImage can
     * find the output later.
     */
    private void captureImage() {
        if (ImageActions.isImageCaptureAvailable(this)) {
            Intent request;
            try {
                request = ImageActions.actionCapture(this);
            } catch (IOException e) {
                Timber.w(e, "Could not capture image");
                CustomToast.showToast(this, "存储空间不可用, 无法使用拍照功能");
                return;
            }
            startActivityForResult(request, REQUEST_CAPTURE_IMAGE);
            requestState.setRequestState(request, null, REQUEST_CAPTURE_IMAGE);
        } else {
            CustomToast.showToast(this, "您的手机不支持拍照功能");
        }
    }

    /**
     * Crops the captured image when a cropper exists. Otherwise it uploads directly. A null uri
     * also goes to uploadImg, which reports it as a failed pick.
     */
    private void handleCaptureImageResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_CANCELED) {
            Uri imageUri = ImageActions.capturedImage(this, requestState,
                    resultCode, data);
            if (imageUri != null && ImageActions.isImageCropAvailable(this)) {
                cropImage(imageUri);
            } else {
                uploadImg(imageUri);
            }
        }
    }

    /**
     * Gallery flow. Unlike the camera flow, it checks no availability before launching.
     */
    private void pickImage() {
        Intent request = ImageActions.actionPickImage();
        startActivityForResult(request, REQUEST_PICK_IMAGE);
        requestState.setRequestState(request, null, REQUEST_PICK_IMAGE);
    }

    private void handlePickImageResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_CANCELED) {
            // A null uri is handled as in handleCaptureImageResult.
            Uri imageUri = ImageActions.pickedImage(resultCode, data);
            if (imageUri != null && ImageActions.isImageCropAvailable(this)) {
                cropImage(imageUri);
            } else {
                uploadImg(imageUri);
            }
        }
    }

    /**
     * Asks the cropper for a 600 output size. If no activity can handle the crop intent, the
     * uncropped image is uploaded instead and false is returned. Otherwise it returns true once
     * the cropper has been launched.
     */
    private boolean cropImage(Uri inputImageUri) {
        try {
            Intent request = ImageActions.actionCrop(this, inputImageUri, 600);
            startActivityForResult(request, REQUEST_CROP_IMAGE);
            requestState.setRequestState(request, null, REQUEST_CROP_IMAGE);
        } catch (ActivityNotFoundException e) {
            uploadImg(inputImageUri);
            return false;
        }
        return true;
    }

    private void handleCropImageResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_CANCELED) {
            // A null uri here ends in uploadImg's failure toast.
            Uri imageUri = ImageActions.croppedImage(this, requestState,
                    resultCode, data);
            uploadImg(imageUri);
        }
    }

    /**
     * Starts the gender editor with a slide-in animation. The change shows up through the cache on
     * the next onResume.
     */
    private void modifySex() {
        Intent intent = new Intent(context, ModifyGenderActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.uc_push_left_in, R.anim.uc_push_left_out);
    }

    private void modifyNikeName() {
        Intent intent = new Intent(context, ModifyNickNameActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.uc_push_left_in, R.anim.uc_push_left_out);
    }

    private void modifySignature() {
        Intent intent = new Intent(context, ModifySignatureActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.uc_push_left_in, R.anim.uc_push_left_out);

    }

    /**
     * Clears the saved password and auto-login flag first, so the next start does not sign in
     * again. It then clears local user data and the cached account and cancels every notification.
     * Finally it goes home and closes this screen.
     */
    private void logout() {
        LoginPrefs.getInstance().updatePassword("");
        LoginPrefs.getInstance().updateAutoLogin(false);
        AccountUtil.clearUserInfoFromLocal(this);
        AccountCache.getInstance().logoutAccount();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        Skeleton.component().appNavigator().goHome(this);
        finish();
    }

    /**
     * First avatar step: uploads the image file and passes the returned ImageBean to modifyPhoto.
     * A FileNotFoundException leaves the stream null, so a missing file and a null uri end in the
     * same retry toast. The wait dialog is shown only after the stream has opened and is hidden in
     * onFinish, on both success and failure.
     */
    private void uploadImg(Uri uri) {
        Timber.d("uploadImg - " + uri);
        InputStream imageStream = null;
        if (uri != null) {
            try {
                imageStream = getContentResolver().openInputStream(uri);
            } catch (FileNotFoundException e) {
            }
        }
        if (imageStream == null) {
            CustomToast.showToast(this, "文件选取失败! 请重试");
            return;
        }
        waitDialog.show("正在上传头像");
        String URL = urlCommand.POST_IMG_UPLOAD_URL;
        RequestParams params = new RequestParams();
        // The file goes in the "uploadfile" part, named after the uri's last path segment, with no
        // content type. The last argument asks the HTTP library to close the stream after sending.
        params.put("uploadfile", imageStream, uri.getLastPathSegment(), null, true);
        // Uses the long-timeout client, since image uploads can take longer than ordinary
        // requests.
        Skeleton.component().longTimeoutAsyncHttpClient().post(URL, params, new ResultDataResponseHandler<ImageBean>() {
            @Override
            protected TypeToken<ResultData<ImageBean>> responseTypeToken(boolean isFailure) {
                return new TypeToken<ResultData<ImageBean>>() {
                };
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  ResultData<ImageBean> response) {
                // Moves to the second step only when the result is OK and carries image data.
                // Otherwise the server's message is shown.
                if (response.resultOk() && response.data != null) {
                    modifyPhoto(response.data);
                } else {
                    CustomToast.showToast(context, response.message);
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, ResultData<ImageBean> errorResponse) {
                CustomToast.showToast(context, "网络异常");
            }
            @Override
            public void onFinish() {
                waitDialog.dismiss();
            }
        });
    }

    /**
     * Second avatar step: links the uploaded image to the account, using the account's id and
     * token. The account is read again from the cache into a local variable that shadows the
     * field. With no cached account, nothing is sent.
     */
    protected void modifyPhoto(final ImageBean img) {
        final Account account = AccountCache.getInstance().getAccount();
        if (account != null) {
            RequestParams params = new RequestParams();
            params.put("accountId", account.getId() + "");
            params.put("access_token", account.getToken());
            params.put("imageId", img.imageId);
            params.put("imagePath", img.imageUrl);
            Skeleton.component().asyncHttpClient().post(urlCommand.POST_UPDATE_ACCOUNT_PHOTO, params,
                    new ResultNoDataResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String rawJsonResponse, ResultNoData response) {
                            // On success, sets the new path on the cached account object and
                            // reloads the avatar view. A later onResume or tap on the photo then
                            // uses the new url.
                            if (response.resultOk()) {
                                CustomToast.showToast(context, "修改成功");
                                account.setImagePath(img.imageUrl);
                                LoadImageUtil.downCPicFromNetWork(context, ivUserPhoto,
                                        R.drawable.uc_default_user_photo, img.imageUrl);
                            } else {
                                CustomToast.showToast(context, response.message);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, String rawJsonData, ResultNoData errorResponse) {
                            // A network failure here is only logged. The user sees no message, and
                            // this step has no wait dialog.
                            Timber.e("modifyPhoto<<onFailure<<" + throwable.getMessage());
                        }
                    });
        }
    }
}
