package com.norvivik.solvelia.body.i.activities.customview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvivik.solvelia.body.i.R;

import java.util.List;

/**
 * 底部弹出的电话列表：点一个号码打开拨号界面，取消按钮关闭。
 */
public class SelectPhonePopupWindow extends PopupWindow {

    public SelectPhonePopupWindow(final Activity context, List<String> phones) {
        super(context);
        View menuView = LayoutInflater.from(context).inflate(R.layout.uc__select_phone_popup, null);
        LinearLayout phoneList = (LinearLayout) menuView.findViewById(R.id.layout_phone_list);
        for (final String phone : phones) {
            TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.uc__select_phone_item, phoneList, false);
            item.setText(phone);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim())));
                }
            });
            phoneList.addView(item);
        }
        menuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
    }
}
