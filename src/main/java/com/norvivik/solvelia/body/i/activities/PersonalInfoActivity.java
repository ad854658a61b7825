/*
 * Shows the signed-in account's profile, sends each row tap to an editor screen, and handles
 * avatar changes, birthday changes and logout. onResume first draws the cached Account, then
 * fetches a fresh copy by dyId, carries the token over, stores it in AccountCache and draws it
 * again. For the avatar, a popup leads to capture or pick, then an optional crop, then uploadImg
 * posts the image stream and modifyPhoto links the returned image to the account. requestState
 * records each outgoing image request so ImageActions can resolve its result, and it is saved and
 * restored together with the account. For the birthday, a date dialog seeded from the cached value
 * leads to modifyDate, which rejects future dates before posting.
 */
package com.norvivik.solvelia.body.i.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivik.solvelia.body.i.R;
import com.norvivik.solvelia.body.i.activities.customview.CustomToast;
import com.norvivik.solvelia.shop.view.SelectPicPopupWindow;
import com.norvivik.solvelia.body.i.data.prefs.AlarmSettingPrefs;
import com.norvivik.solvelia.body.i.data.prefs.LoginPrefs;
import com.norvivik.solvelia.body.i.model.Account;
import com.norvivik.solvelia.body.i.model.ImageBean;
import com.norvivik.solvelia.body.i.util.AccountCache;
import com.norvivik.solvelia.common.util.DateFormats;
import com.norvivik.solvelia.i.util.ItemClickUtils;
import com.norvivik.solvelia.body.i.util.LoadImageUtil;
import com.norvivik.solvelia.body.i.util.UrlCommand;
import com.norvivik.solvelia.common.util.ActivityRequestState;
import com.norvivik.solvelia.common.util.ImageActions;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.asyn.android.http.AsyncHttpResponseHandler;
import com.asyn.android.http.RequestParams;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView textUserNikeName, textEmergencyMan, textEmergencyName, textUserName;
    private TextView textUserDyId, textUserIntegral, textUserSex, tvBirthDate, textSignature;
    private ImageView ivUserPhoto;
    private TextView textPhone, textEmail;
    private Context context;
    /**
     * This screen's own reference to the account. It may be null, and it is replaced by the
     * cache's instance after each successful refresh in onResume, or rebuilt from saved state in
     * onRestoreInstanceState.
     */
    private Account account;

    /**
     * A new popup is built on every photo-row tap. itemsOnClick dismisses it, so it must be
     * assigned before any menu button can fire.
     */
    private SelectPicPopupWindow photoMenuWindow;

    /**
     * Holds the intent and request code of the last image request so ImageActions can find its
     * output when the result returns, even after the activity is recreated.
     */
    private final ActivityRequestState requestState = new ActivityRequestState();
    /**
     * These three codes are the only ones onActivityResult dispatches on.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 1;
    private static final int REQUEST_PICK_IMAGE = 2;
    private static final int REQUEST_CROP_IMAGE = 3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field so the anonymous HTTP handlers can use the activity as their context.
        context = this;
        // Taken from the shared cache at creation. It may be null, which every later use must
        // allow for.
        account = AccountCache.getInstance().getAccount();
        setContentView(R.layout.uc__activity_personal_info);

        initTopButton(R.string.body_uc__personal_info, R.drawable.uc__left_back,0);

        initView();
    }

    private void initView() {
        textUserNikeName = (TextView) findViewById(R.id.tv_user_nickname);
        textEmergencyMan = (TextView) findViewById(R.id.tv_user_contact);
        textEmergencyName = (TextView) findViewById(R.id.tv_user_Name);
        textUserName = (TextView) findViewById(R.id.tv_user_name);
        textUserDyId = (TextView) findViewById(R.id.tv_user_dy_id);
        textUserIntegral = (TextView) findViewById(R.id.tv_user_integral);
        textUserSex = (TextView) findViewById(R.id.tv_user_sex);
        ivUserPhoto = (ImageView) findViewById(R.id.iv_user_photo);
        textSignature = (TextView) findViewById(R.id.tv_user_signature);
        textPhone = (TextView) findViewById(R.id.tv_user_phone);
        textEmail = (TextView) findViewById(R.id.tv_user_email);
        tvBirthDate = (TextView) findViewById(R.id.tv_user_birthday);

        findViewById(R.id.layout_user_photo).setOnClickListener(this);
        findViewById(R.id.layout_user_contact).setOnClickListener(this);
        findViewById(R.id.layout_user_Name).setOnClickListener(this);
        findViewById(R.id.layout_user_nickname).setOnClickListener(this);
        findViewById(R.id.layout_user_signature).setOnClickListener(this);
        findViewById(R.id.layout_user_sex).setOnClickListener(this);
        findViewById(R.id.btn_user_exit).setOnClickListener(this);
        findViewById(R.id.layout_user_birthday).setOnClickListener(this);
        findViewById(R.id.layout_user_name).setOnClickListener(this);
        findViewById(R.id.layout_user_phone).setOnClickListener(this);
        findViewById(R.id.layout_user_email).setOnClickListener(this);

        // Tapping the image itself, as opposed to its row, opens a full view of the current image
        // path. It does nothing when there is no account.
        ivUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (account != null) {
                    startActivity(ImageViewActivity.actionView(PersonalInfoActivity.this, account.getUser().getImagePath()));
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Drawing cached data first keeps the screen filled while the request runs. Because
        // onResume also runs when an editor screen returns, this is also where edits made there
        // show up.
        setData(account);
        if (account != null) {
            getUserInfo(account.getUser().getDyId(), new RequestCallback<Account>() {
                @Override
                public void result(Account data) {
                    if (data != null) {
                        // The token of the current account is copied onto the fetched one before
                        // the fetched one replaces the cached copy, so the session token carries
                        // over.
                        data.setToken(account.getToken());
                        AccountCache.getInstance().updateAccount(data);
                        // The account is read back from the cache instead of using data directly,
                        // so this field points at whatever instance the cache now holds.
                        account = AccountCache.getInstance().getAccount();
                        setData(account);
                    }
                }
            });
        }
    }

    private void setData(Account account) {
        if (account != null) {
            textUserNikeName.setText(account.getUser().getNickName());
            textEmergencyMan.setText(account.getUser().getEmergencyPhone());
            textEmergencyName.setText(account.getUser().getEmergencyName());
            textUserName.setText(account.getUser().getName());
            textUserDyId.setText(account.getUser().getDyId());
            // Concatenating with an empty string turns the score into text. A bare int passed to
            // setText would be read as a string resource id.
            textUserIntegral.setText("" + account.getTotalScore());
            textSignature.setText(account.getUser().getSignature());
            // With no birthday the label is left as it is. Otherwise the API-format string is
            // shown in UI format, with "" as the fallback.
            if (account.getBrithday() != null) {
                tvBirthDate.setText(DateFormats.api().toUiDate(account.getBrithday(), ""));
            }
            LoadImageUtil.downCPicFromNetWork(context, ivUserPhoto, 0, account.getUser().getImagePath());
            // Code 1 and code 2 select the two labels, and any other value, for example 0, clears
            // the label.
            if (account.getUser().getSex() == 1) {
                textUserSex.setText("男");
            } else if (account.getUser().getSex() == 2) {
                textUserSex.setText("女");
            } else {
                textUserSex.setText("");
            }
            // Phone and email are written only when they are non-blank. A blank value leaves
            // whatever the label already shows.
            if (account.getUser().getPhone() != null && !account.getUser().getPhone().trim().equals("")) {
                textPhone.setText(account.getUser().getPhone());
            }
            if (account.getUser().getEmail() != null && !account.getUser().getEmail().trim().equals("")) {
                textEmail.setText(account.getUser().getEmail());
            }
        }
    }


    @Override
    public void onClick(View v) {
        // isFastDoubleClick drops quick repeat taps, so a double tap does not open two screens or
        // two dialogs.
        if (!ItemClickUtils.isFastDoubleClick()) {
            int i = v.getId();
            if (i == R.id.layout_user_photo) {
                // The popup is anchored to the bottom centre of the root layout, and its buttons
                // are handled by itemsOnClick.
                photoMenuWindow = new SelectPicPopupWindow(PersonalInfoActivity.this, itemsOnClick);
                photoMenuWindow.showAtLocation((View) findViewById(R.id.personal_info_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            } else if (i == R.id.layout_user_nickname) {
                modifyNikeName();

            } else if (i == R.id.layout_user_sex) {
                modifySex();

            } else if (i == R.id.btn_user_exit) {
                logout();

            } else if (i == R.id.layout_user_signature) {
                modifySignature();

            } else if (i == R.id.layout_user_name) {
                modifyName();

            } else if (i == R.id.layout_user_email) {
                // Email and phone can each be bound only once. A non-empty value gives a toast,
                // and an empty one starts the verification flow.
                if (!TextUtils.isEmpty(account.getUser().getEmail())) {
                    CustomToast.showToast(context, "邮箱已经绑定不可更改");
                } else {
                    Intent intent = new Intent(context, VerificalEmailActivity.class);
                    startActivity(intent);
                    PersonalInfoActivity.this.overridePendingTransition(R.anim.uc__push_left_in, R.anim.uc__push_left_out);
                }

            } else if (i == R.id.layout_user_phone) {
                if (!TextUtils.isEmpty(account.getUser().getPhone())) {
                    CustomToast.showToast(context, "手机号已经绑定不可更改");

                } else {
                    modifyPhone();
                }

            } else if (i == R.id.layout_user_birthday) {
                // A fresh Calendar is passed in, and onCreateDateDialog overwrites its time with
                // the stored birthday before reading the fields.
                onCreateDateDialog(Calendar.getInstance());
            } else if (i == R.id.layout_user_contact) {
                modifyContactPerson();
            } else if (i == R.id.layout_user_Name) {
                modifyContactPersonName();
            }
        }
    }

    /**
     * The popup is dismissed first, so it closes whichever button was pressed, and then the chosen
     * image source starts.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            photoMenuWindow.dismiss();
            int i = v.getId();
            if (i == R.id.btn_take_photo) {
                captureImage();

            } else if (i == R.id.btn_pick_photo) {
                pickImage();

            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is dispatched, so cancelled or failed results from the camera, gallery or
        // crop screen end here without reaching a handler.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAPTURE_IMAGE:
                    handleCaptureImageResult(resultCode, data);
                    break;

                case REQUEST_PICK_IMAGE: // 选择图库结果
                    handlePickImageResult(resultCode, data);
                    break;

                case REQUEST_CROP_IMAGE: // 裁剪结果
                    handleCropImageResult(resultCode, data);
                    break;
            }
        }
    }

    /**
     * Each modify method opens an editor screen with the same slide-in animation. The result
     * reaches this screen through onResume when the editor closes.
     */
    private void modifySex() {
        Intent intent = new Intent(context, ModifyGenderActivity .class);
        startActivity(intent);
        PersonalInfoActivity.this.overridePendingTransition(R.anim.uc__push_left_in, R.anim.uc__push_left_out);
    }

    private void modifyNikeName() {
        // Nickname and real name use the same editor activity, with the mode chosen by a different
        // factory method.
        startActivity(ModifyNickNameActivity.actionModifyNick(context));
        PersonalInfoActivity.this.overridePendingTransition(R.anim.uc__push_left_in, R.anim.uc__push_left_out);
    }

    private void modifyContactPerson() {
        Intent intent = new Intent(context, ModifyContactPerson.class);
        startActivity(intent);
        PersonalInfoActivity.this.overridePendingTransition(R.anim.uc__push_left_in, R.anim.uc__push_left_out);
    }

    private void modifyContactPersonName() {
        Intent intent = new Intent(context, ModifyContactPersonName.class);
        startActivity(intent);
        PersonalInfoActivity.this.overridePendingTransition(R.anim.uc__push_left_in, R.anim.uc__push_left_out);
    }

    private void modifyName() {
        startActivity(ModifyNickNameActivity.actionModifyName(context));
        PersonalInfoActivity.this.overridePendingTransition(R.anim.uc__push_left_in, R.anim.uc__push_left_out);
    }

    private void modifySignature() {
        Intent intent = new Intent(context, ModifySignatureActivity.class);
        startActivity(intent);
        PersonalInfoActivity.this.overridePendingTransition(R.anim.uc__push_left_in, R.anim.uc__push_left_out);
    }

    private void modifyPhone() {
        Intent intent = new Intent(context, VerificaPhoneActivity.class);
        startActivity(intent);
        PersonalInfoActivity.this.overridePendingTransition(R.anim.uc__push_left_in, R.anim.uc__push_left_out);
    }

    /**
     * Clears the cached account, turns off auto-login, blanks the stored password and resets the
     * alarm settings to video upload off and recording time 5. It then cancels every notification,
     * opens login and finishes this screen so Back cannot return to it.
     */
    private void logout() {
        AccountCache.getInstance().logoutAccount();
        LoginPrefs.getInstance().setAutoLogin(false);
        LoginPrefs.getInstance().updateUserPassword("");
        AlarmSettingPrefs.getInstance().saveIsUploadVideo(false);
        AlarmSettingPrefs.getInstance().saveRecordingTime(5);

        NotificationManager notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
        finish();

    }

    /**
     * A null uri or a FileNotFoundException both leave the stream null. That case shows a retry
     * toast and sends nothing.
     */
    private void uploadImg(Uri dataUri){
        InputStream is = null;
        try {
            if(dataUri != null){
                is = getContentResolver().openInputStream(dataUri);
            }
        } catch (FileNotFoundException e) {
        }
        if(is == null){
            CustomToast.showToast(this,"文件选取失败! 请重试");
        }else{
            // The wait dialog is shown before the post and dismissed in sendFinishMessage, which
            // the handler runs after either success or failure.
            waitDialog.show("正在上传头像");
            final String url = UrlCommand.getInstance().POST_IMG_UPLOAD_URL;

            RequestParams params = new RequestParams();
            // The stream is sent under the form field name "uploadfile".
            params.put("uploadfile", is);
            Skeleton.component().asyncAndroidHttpClient().post(url,params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    try {
                        JSONObject result = new JSONObject(content);
                        int resultCode = result.getInt("result");
                        // A result of 0 means success. The data object is parsed into an
                        // ImageBean, whose id and URL go on to modifyPhoto. A non-zero result ends
                        // silently.
                        if(resultCode == 0){
                            Gson gson = new Gson();
                            ImageBean img = gson.fromJson(result.getString("data"), new TypeToken<ImageBean>() {}.getType());
                            modifyPhoto(img);
                        }
                    } catch (JSONException e) {
                        CustomToast.showToast(context, "数据异常");
                    }
                }
                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    CustomToast.showToast(context, "网络异常");
                }
                @Override
                protected void sendFinishMessage() {
                    super.sendFinishMessage();
                    waitDialog.dismiss();
                }
            });
        }
    }


    /**
     * This is the second step of the avatar change: it links the uploaded image to the account. It
     * runs only when checkUserIsLoginShowDialog returns true, and it reads the account id and
     * token from the cache at call time.
     */
    protected void modifyPhoto(final ImageBean img) {
        if(checkUserIsLoginShowDialog()){
            RequestParams params = new RequestParams();
            params.put("accountId", "" + AccountCache.getInstance().getAccount().getUser().getId());
            params.put("access_token", AccountCache.getInstance().getAccount().getToken());
            params.put("imageId",img.imageId);
            params.put("imagePath",img.imageUrl);

            final String url = UrlCommand.getInstance().POST_UPDATE_ACCOUNT_PHOTO;
            Skeleton.component().asyncAndroidHttpClient().post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    try {
                        JSONObject result = new JSONObject(content);
                        int resultCode = result.getInt("result");
                        if (resultCode == 0) {
                            CustomToast.showToast(context, "修改成功");
                            // The cached user is updated in place and the image is redrawn, so
                            // later setData calls and the full-view tap use the new path.
                            AccountCache.getInstance().getAccount().getUser().setImagePath(img.imageUrl);
                            LoadImageUtil.downCPicFromNetWork(context, ivUserPhoto, 0, img.imageUrl);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CustomToast.showToast(context, "数据异常");
                    }

                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                }
            });
        }
    }


    protected void onCreateDateDialog(Calendar calendar) {
        // Reads the birthday from the cache rather than the field. DateFormats turns the API
        // string into a Date, with the current date given as the second argument.
        String birthday = AccountCache.getInstance().getAccount().getBrithday();
        Date birthDate = DateFormats.api().fromDate(birthday, new Date());
        calendar.setTime(birthDate);

        // The chosen date goes into a Calendar that keeps the current time of day. monthOfYear is
        // zero-based, the same as Calendar.set expects.
        Dialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                Calendar brithday = Calendar.getInstance();
                brithday.set(year, monthOfYear, dayOfMonth);
                modifyDate(brithday);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)){
            @Override
            protected void onStop() {}
        };
        dialog.show();
    }

    private void modifyDate(final Calendar calendar) {
        // Picking tomorrow gives a time after now, so it shows a toast and sends nothing. Picking
        // today passes, because the time of day matches the moment of the pick and new Date() is
        // taken a moment later.
        if(calendar.getTime().after(new Date())){
            CustomToast.showToast(context, "出生日期不正确！");
        }else{
            // The API-format string is both sent as "birth" and stored in the cache, while the
            // label gets the UI format of the same date.
            final String paramDate = DateFormats.api().toDate(calendar.getTime());
            RequestParams params = new RequestParams();
            params.put("birth",paramDate);

            // The URL template is filled with the cached user's dyId using String.format.
            String url = String.format(UrlCommand.getInstance().POST_ACCOUNT_BIRTHDAY, AccountCache.getInstance().getAccount().getUser().getDyId());
            Skeleton.component().asyncAndroidHttpClient().post(url,params, new AsyncHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, String content) {
                    super.onSuccess(statusCode, content);
                    try {
                        JSONObject result = new JSONObject(content);
                        int resultCode = result.getInt("result");
                        if(resultCode == 0 ){
                            // The label and the cache change only when the server returns 0. A
                            // non-zero result leaves both unchanged and shows no message.
                            tvBirthDate.setText(DateFormats.ui().toDate(calendar.getTime()));
                            AccountCache.getInstance().getAccount().setBrithday(paramDate);
                            CustomToast.showToast(context, "修改成功");
                        }
                    } catch (Exception e) {
                        CustomToast.showToast(context, "数据异常");
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    CustomToast.showToast(context, "网络异常");
                }
            });
        }
    }

    /**
     * Sends a GET to the dyId-specific URL and passes the parsed Account to the callback only when
     * the result is 0. A non-zero result never calls the callback, and malformed JSON or network
     * failure shows a toast instead.
     */
    private void getUserInfo(String dyId, final RequestCallback<Account> requestCallback) {
        final String url = String.format(UrlCommand.getInstance().GET_USER_INFO, dyId);
        Skeleton.component().asyncAndroidHttpClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                // Logs the URL template together with the raw response at verbose level.
                Timber.v(UrlCommand.getInstance().GET_USER_INFO + " : " + content);
                try {
                    JSONObject result = new JSONObject(content);
                    int resultCode = result.getInt("result");
                    if (resultCode == 0) {
                        Gson gson = new Gson();
                        Account account = gson.fromJson(result.getString("data"), new TypeToken<Account>() {
                        }.getType());
                        requestCallback.result(account);
                    }
                } catch (JSONException e) {
                    CustomToast.showToast(PersonalInfoActivity.this, "数据异常");
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                CustomToast.showToast(PersonalInfoActivity.this, "网络异常");
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The account is rebuilt only when it is null after recreation. The JSON saved in
        // onSaveInstanceState is parsed and loaded back into the cache, so methods that read
        // AccountCache directly work again.
        if (account == null) {
            Gson gson = new Gson();
            String strJson = savedInstanceState.getString("account");
            account = gson.fromJson(strJson, Account.class);
            AccountCache.getInstance().loadAccount(account);
        }
        // Restoring requestState lets a capture or crop result that arrives after recreation still
        // be resolved.
        requestState.onLoad(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Gson gson = new Gson();
        // A null account is serialized by Gson as "null", which fromJson turns back into null when
        // restoring.
        String mm = gson.toJson(account);
        outState.putString("account", mm);
        requestState.onSave(outState);
    }

    private void captureImage() {
        // Stops with a toast when no camera app can take the intent.
        if (!ImageActions.isImageCaptureAvailable(this)) {
            CustomToast.showToast(this,"您的手机不支持拍照功能");
            return;
        }
        Intent intent;
        try {
            // Building the capture intent can throw IOException. The toast reports that as
            // unavailable storage, and no activity is started.
            intent = ImageActions.actionCapture(this);
        } catch (IOException e) {
            Timber.w(e, "Could not capture image");
            CustomToast.showToast(this, "存储空间不可用, 无法使用拍照功能");
            return;
        }
        startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
        // The intent is recorded so ImageActions.capturedImage can later find the output it set up
        // for the camera.
        requestState.setRequestState(intent, null, REQUEST_CAPTURE_IMAGE);
    }

    private void handleCaptureImageResult(int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // The captured image is resolved through requestState, not only from data, since a camera
        // app may return no data intent.
        Uri image = ImageActions.capturedImage(this, requestState, resultCode, data);

        // Cropping happens only when there is an image and a crop handler is available. Otherwise
        // it uploads directly, and a null image there ends in uploadImg's retry toast.
        if (image != null && ImageActions.isImageCropAvailable(this)) {
            cropImage(image);
        } else {
            uploadImg(image);
        }
    }

    private void pickImage() {
        Intent intent = ImageActions.actionPickImage();
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
        requestState.setRequestState(intent, null, REQUEST_PICK_IMAGE);
    }

    private void handlePickImageResult(int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // Unlike capture, a picked image is read from the returned intent alone.
        Uri image = ImageActions.pickedImage(resultCode, data);

        if (image != null && ImageActions.isImageCropAvailable(this)) {
            cropImage(image);
        } else {
            uploadImg(image);
        }
    }

    // Falls back to uploading the uncropped image when no crop activity exists
    private boolean cropImage(Uri originUri) {
        try {
            // The 600 is passed to ImageActions as given. If startActivityForResult finds no
            // activity, it throws ActivityNotFoundException, which is caught so that the method
            // falls through to the upload.
            Intent intent = ImageActions.actionCrop(this, originUri, 600);
            startActivityForResult(intent, REQUEST_CROP_IMAGE);
            // Recorded so croppedImage can find where the crop result was written.
            requestState.setRequestState(intent, null, REQUEST_CROP_IMAGE);
            return true;

        } catch (ActivityNotFoundException e) {
        }
        uploadImg(originUri);
        return false;
    }

    private void handleCropImageResult(int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // The cropped image is resolved through requestState. A null result goes to uploadImg,
        // which reports it with a toast.
        Uri image = ImageActions.croppedImage(this, requestState, resultCode, data);
        uploadImg(image);
    }

    /**
     * Used by getUserInfo to hand a parsed result back to onResume. It is called only on a
     * response with result 0.
     */
    interface RequestCallback<T> {
        void result(T t);
    }
}
