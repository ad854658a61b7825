/*
 * Builds an indeterminate spinner progress dialog and parks the given Picasso Target in a static
 * field, so the target stays strongly reachable until the next create call replaces it.
 */
package com.norvivik.solvelia.ext.share;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;

import com.squareup.picasso.Target;

/**
 * @Description 使用Progress创建Dialog,持有Target，防止被GC清理
 */
public class HoldTargetProgressDialog extends ProgressDialog {

  /**
   * Only one target is held at a time; each create call overwrites the previous one.
   */
  private static Target target;

  public static Dialog create(Context context, int messageId, Target target) {
    return create(context, context.getResources().getString(messageId), target);
  }

  public static Dialog create(Context context, CharSequence message, Target target) {
    HoldTargetProgressDialog.target = target;
    ProgressDialog dialog;
    // From Ice Cream Sandwich on, the subclass with the light Holo theme is used; older platforms
    // get a plain ProgressDialog with a forced inverse background.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
       dialog = new HoldTargetProgressDialog(context, message);
    } else {
       dialog = new ProgressDialog(context);
       dialog.setInverseBackgroundForced(true);
    }
    dialog.setMessage(message);
    dialog.setIndeterminate(true);
    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    return dialog;
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB) private HoldTargetProgressDialog(Context context,
                                                                             CharSequence message) {
    super(context, ProgressDialog.THEME_HOLO_LIGHT);
  }
}
