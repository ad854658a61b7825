/*
 * Shows a read-only preview of the current shop's recommendation: its name, first phone number,
 * address, description and its images. onCreate builds the views and then sends a single GET for
 * the shop id stored in ShopPrefs. On an ok result with data, initData fills the labelled rows and
 * getUrlAddPhoto appends one ImageView per image URL. The wait dialog shown before the request is
 * dismissed in both callbacks. A network failure shows a toast, while a result that is not ok
 * leaves the layout's defaults in place without any message.
 */
package com.norvivik.solvelia.shop.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.WaitDialog;
import com.norvivik.solvelia.common.http.ResultData;
import com.norvivik.solvelia.common.http.ResultDataResponseHandler;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.application.BaseActivity;
import com.norvivik.solvelia.shop.data.prefs.ShopPrefs;
import com.norvivik.solvelia.shop.model.Shop;
import com.norvivik.solvelia.shop.utils.UrlCommand;
import com.norvivik.solvelia.bpb.widget.CustomToast;
import com.norvivik.solvelia.shop.view.StripTextLeftView;
import com.norvivik.solvelia.shop.view.TitleView;
import com.norvivik.solvelia.skeleton.Skeleton;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;

/**
 * Shop recommendEffect
 *
 */
public class ShopRecommendEffectActivity extends BaseActivity {

    private static final String TAG = "ShopRecommendEffectActivity";
    private TitleView shopRecommendTitle_view;
    private StripTextLeftView shopRecommendName;
    private StripTextLeftView shopRecommendTel;
    private StripTextLeftView shopRecommendAddress;
    private TextView shopRecommendDescription;
    private LinearLayout shopRecommendImagePaths;

    protected WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shk_activity_service_recommend_ffect_layout);
        initView();
        getInitDataLists();
    }


    private void initView() {
        shopRecommendName = $(R.id.shop_recommend_name);
        shopRecommendTel = $(R.id.shop_recommend_tel);
        shopRecommendAddress = $(R.id.shop_recommend_address);
        shopRecommendTitle_view = $(R.id.shop_recommend_title_view);
        shopRecommendDescription = $(R.id.shop_recommend_description);
        shopRecommendImagePaths = $(R.id.shop_recommend_image_paths_ll);
        // The dialog is built on this activity itself and is shown only for the single load in
        // getInitDataLists.
        waitDialog = new WaitDialog(this, 180, 180, R.layout.shk_wait_dialog, R.style.shk_wait_dialog);
        shopRecommendTitle_view.setTitle(getString(R.string.shk_shop_recommend_title));
    }

    /**
     * Expects a non-null Shop. Name and address are passed through unchecked, while phone,
     * description and images each have their own branch for the empty case.
     */
    private void initData(Shop shop) {
        shopRecommendName.setInitData(getResources().getString(R.string.shk_shop_recommend_name),
                shop.getName());

        // Only the first mobile number is shown. A null or empty array gives an empty value, so
        // the row still gets its label.
        if (shop.getMobile() != null && shop.getMobile().length > 0) {
            shopRecommendTel.setInitData(getResources().getString(R.string.shk_shop_recommend_tel)
                    , shop.getMobile()[0]);
        } else {
            shopRecommendTel.setInitData(getResources().getString(R.string.shk_shop_recommend_tel)
                    , "");
        }
        shopRecommendAddress.setInitData(getResources().getString(R.string
                        .shk_shop_recommend_address),
                shop.getAddress());

        // A null or empty description selects the default detail text.
        if (shop.getDescription() != null && !"".equals(shop.getDescription())) {
            shopRecommendDescription.setText(shop.getDescription());
        } else {
            shopRecommendDescription.setText(R.string.shk_shop_recommend_detail);
        }

        // Images are added only when there is at least one path. With none, the image container
        // keeps whatever the layout defines.
        if (shop.getImagePaths() != null && shop.getImagePaths().length > 0) {
            getUrlAddPhoto(shop.getImagePaths());
        }
    }

    /**
     * Appends and never clears. Each URL, in order, gets a new centered ImageView sized to match
     * the container's width and height, and Picasso shows the placeholder drawable until the image
     * arrives. Three URLs give three views after any existing children.
     */
    private void getUrlAddPhoto(String[] urls) {
        if (urls != null && urls.length > 0) {
            int i = 0;
            while (i < urls.length) {
                ImageView bitMapImageView = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (ViewGroup
                                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER;
                bitMapImageView.setLayoutParams(params);
                Picasso.with(this).load(urls[i]).placeholder(R.drawable.shk_test_cocao).into
                        (bitMapImageView);
                shopRecommendImagePaths.addView(bitMapImageView);
                i++;
            }
        }
    }

    private void getInitDataLists() {
        waitDialog.show();
        String addUrl = String.format(UrlCommand.GET_SHOP_RECOMMEND_EFFECT_URL,
                ShopPrefs.getInstance().getShopId());
        // Uses the overload without request params, because the shop id is carried in the
        // formatted URL.
        Skeleton.component().asyncHttpClient().get(addUrl,
                new ResultDataResponseHandler<Shop>() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String rawJsonResponse,
                                          ResultData<Shop> response
                    ) {
                        waitDialog.dismiss();
                        // A result that is not ok, or ok with null data, only dismisses the
                        // dialog: no fields are filled and no message is shown.
                        if (response.resultOk() && response.data != null) {
                            initData(response.data);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable
                            throwable,
                                          String rawJsonData,
                                          ResultData<Shop>
                                                  errorResponse
                    ) {
                        waitDialog.dismiss();
                        getAttentionsFail();
                    }

                    @Override
                    protected TypeToken<ResultData<Shop>> responseTypeToken(boolean
                                                                                    isFailure
                    ) {
                        // The isFailure flag is ignored, so both outcomes are parsed as ResultData
                        // of Shop.
                        return new TypeToken<ResultData<Shop>>() {
                        };
                    }

                }
        );
    }


    private void getAttentionsFail() {
        // Every failure shows this same fixed network-error message, whatever its status code or
        // cause.
        CustomToast.showToast(this,"网络错误");
    }
}
