/*
 * A bottom popup that shows a list with cancel and confirm labels over a translucent dimmed
 * backdrop. The caller supplies the list adapter and the click listener for the confirm label.
 * Releasing a touch above the inner pop_layout block dismisses the window.
 */
package com.norvivik.solvelia.shop.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.adapter.CustomBaseAdapter;

public class PopupWindowListView<E> extends PopupWindow {

    private TextView cancle;
    private TextView sure;
    private ListView listView;
    private View mMenuView;
    private Context context;

    public PopupWindowListView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.shk_popup_window_listview_layout, null);
        cancle = (TextView) mMenuView.findViewById(R.id.cancle);
        sure = (TextView) mMenuView.findViewById(R.id.sure);
        listView = (ListView) mMenuView.findViewById(R.id.listview);
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take focus, so the list and the back key act on it rather
        // than on the window below.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.shk_AnimBottom);
        // The ARGB colour is a partly transparent black, which dims the screen behind the popup.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The touch y is taken relative to the root view and compared with the top edge of
                // the pop_layout child, so only a release on the dimmed area above the content
                // dismisses; returning true consumes every touch on the root.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }

    /**
     * The adapter's element type is tied to the window's type parameter E.
     */
    public void setAdapter(CustomBaseAdapter<E> ap) {
        listView.setAdapter(ap);
    }

    /**
     * Only the confirm label receives this listener.
     */
    public void setOnClickListener(View.OnClickListener l) {
        sure.setOnClickListener(l);
    }

}
