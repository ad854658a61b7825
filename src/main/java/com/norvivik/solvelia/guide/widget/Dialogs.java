/*
 * Static helpers that show confirmation dialogs and run a caller-supplied action only when the
 * user confirms. Each helper builds a simple dialog, shows it at once, and returns it so the
 * caller can dismiss it later. The negative button only cancels the dialog, and the positive
 * button runs the Runnable.
 */
package com.norvivik.solvelia.guide.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norvivik.solvelia.common.app.CommonDialogs;
import com.norvivik.solvelia.common.util.Texts;
import com.norvivik.solvelia.guide.R;

public class Dialogs {

    /**
     * cleaner must not be null, since it is run without a check when the positive button is
     * pressed.
     */
    public static Dialog showCleanShoppingCartDialog(Context context, final Runnable cleaner) {
        return CommonDialogs.simpleDialogBuilder(context)
                .setMessage(R.string.dg_dialog_clean_product_hint)
                .setNegativeButton(R.string.dg_dialog_clean_product_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling instead of dismissing also fires any cancel listener set on
                        // the dialog.
                        dialog.cancel();
                    }
                })
                .setPositiveButton(R.string.dg_dialog_clean_product_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cleaner.run();
                    }
                })
                .show();
    }

    /**
     * The current city and the detected city are passed through Texts.str and placed into the
     * message in that order. switcher must not be null, since it is run without a check.
     */
    public static Dialog showSwitchCityDialog(Context context,
                                              String currentCity, String loctionCity, final Runnable switcher) {
        return CommonDialogs.simpleDialogBuilder(context)
                .setTitle("是否切换城市")
                .setMessage(String.format("当前选择的城市是%s，您所在的城市是%s，是否切换到您所在的城市",
                                Texts.str(currentCity), Texts.str(loctionCity)))
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("切换", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only on the positive button. The dialog is not cancelled here, so
                        // it closes only through the button's own handling.
                        switcher.run();
                    }
                })
                .show();
    }

}
