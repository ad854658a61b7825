/*
 * Background task that records a collect-and-share of a shop, product or community service and
 * reports the points earned. The constructor's Bundle must hold the type under EXTRA_SHARE_TYPE
 * and the matching entity as a Serializable under EXTRA_SHARE_ENTITY. doTask picks the DgModel
 * call from the type. onStart shows a progress dialog, and onException toasts the error and closes
 * it. onSuccess marks the account as sharing and collecting, adds the score through the
 * user-center navigator and toasts the outcome.
 */
package com.norvivik.solvelia.guide.ui.misc;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.norvivik.solvelia.common.app.LightProgressDialog;
import com.norvivik.solvelia.common.task.ProgressDialogTask;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.data.api.CollectAndShareResponse;
import com.norvivik.solvelia.guide.model.CommunityService;
import com.norvivik.solvelia.guide.model.Product;
import com.norvivik.solvelia.guide.model.Shop;
import com.norvivik.solvelia.guide.widget.CustomToast;
import com.norvivik.solvelia.guide.widget.Toaster;
import com.norvivik.solvelia.skeleton.Skeleton;

@Deprecated
public class CollectAndShareTask extends ProgressDialogTask<Void, Void, CollectAndShareResponse> {

    private Activity activity;
    private Bundle bundle;
    /**
     * Kept as a field so that the result callbacks can close the dialog opened in onStart.
     */
    private Dialog alertDialog;
    public static final String EXTRA_SHARE_TYPE = ":extra_share_type";
    public static final String EXTRA_SHARE_ENTITY = ":extra_share_entity";

    /**商家*/
    public static final int TAG_SHARE_SHOP = 1;
    /**商品*/
    public static final int TAG_SHARE_PRODUCT = 2;
    /**服务*/
    public static final int TAG_SHARE_SERVICE = 3;

    public CollectAndShareTask(FragmentManager fm, String tag, Activity activity,Bundle bundle) {
        super(fm, tag);
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    protected CollectAndShareResponse doTask(Void... params) throws Exception {

        // Bundle.getInt returns 0 when the key is missing, and 0 matches no tag, so doTask returns
        // null.
        int collectTag = bundle.getInt(EXTRA_SHARE_TYPE);
        // The entity's class must match the type: a Shop for 1, a Product for 2 and a
        // CommunityService for 3. Otherwise the cast throws inside doTask.
        return  collectTag == TAG_SHARE_SHOP ? DgModel.model().collectAndShareShop((Shop)bundle.getSerializable(EXTRA_SHARE_ENTITY)):
                collectTag == TAG_SHARE_PRODUCT ? DgModel.model().collectAndShareProduct((Product)bundle.getSerializable(EXTRA_SHARE_ENTITY)):
                        collectTag == TAG_SHARE_SERVICE ? DgModel.model().collectAndShareService((CommunityService)bundle.getSerializable(EXTRA_SHARE_ENTITY)):null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        alertDialog = LightProgressDialog.create(activity, "收藏处理中");
        alertDialog.show();
    }

    @Override
    protected void onException(Exception exception) {
        super.onException(exception);
        Toaster.show(activity, exception, "访问出错，请稍候重试！");
        dismissAlertDialog();
    }

    @Override
    protected void onSuccess(CollectAndShareResponse collectAndShareResponse) {
        super.onSuccess(collectAndShareResponse);
        // A null result, from a type that matched no tag, skips the account updates and the toast.
        if (collectAndShareResponse != null){
            Skeleton.component().userCenterNavigator().updateAccountIsShare(true);
            Skeleton.component().userCenterNavigator().updateAccountIsCollect(true);
            // The score is added even when it is zero. With a score of 5 the toast ends in +5, and
            // with 0 or less the text carries no points.
            Skeleton.component().userCenterNavigator().addScoreForAccount(collectAndShareResponse.score);
            if (collectAndShareResponse.score > 0) {
                CustomToast.showToast(activity, "分享及收藏成功，积分+" + collectAndShareResponse.score);
            }else {
                CustomToast.showToast(activity, "分享及收藏成功");
            }
            dismissAlertDialog();
        }

    }

    /**
     * The null and isShowing checks let this run before onStart has created the dialog or after it
     * has already been closed.
     */
    private void dismissAlertDialog() {
        if(alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();
        }
    }

}
