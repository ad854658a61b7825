/*
 * Shows a full-width popup that slides in with a bottom animation over a dimmed backdrop, holding
 * a city selection layout with cancel and confirm labels. Cancel dismisses the popup, and so does
 * releasing a touch above the pop_layout area. The caller supplies the confirm action through
 * setOnClickListen. getCity and getCityCode read from the picker field.
 */
package com.norvivik.solvelia.shop.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;

public class SelectCityPopupWindow_b extends PopupWindow{

    private View mMenuView;
    private TextView cancleTV;
    private TextView sureTV;
    private CityPicker picker;

    @SuppressWarnings("deprecation")
    public SelectCityPopupWindow_b(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.shk_select_city_view, null);

        cancleTV = (TextView) mMenuView.findViewById(R.id.cancle);
        cancleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        sureTV = (TextView) mMenuView.findViewById(R.id.sure);

        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes input focus, so it can receive key events while it is shown.
        setFocusable(true);
        setAnimationStyle(R.style.shk_AnimBottom);
        // The colour is ARGB black with alpha 0xb0, which is 176 of 255, or about 69 percent
        // opacity.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch y is compared with pop_layout's top edge as reported by getTop. With a
                // top of 400, a release at y 250 dismisses the popup, while one at 500 does not.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int)event.getY();
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(y < height){
                        dismiss();
                    }
                }
                // Returning true consumes every touch event on the root view, not only the ones
                // that dismiss.
                return true;
            }
        });
    }

    public String getCity(){
        return picker.getCity_string();
    }

    public String getCityCode(){
        return picker.getCity_code_string();
    }

    /**
     * The confirm label has no listener until this method is called.
     */
    public void setOnClickListen(View.OnClickListener l){
        sureTV.setOnClickListener(l);
    }

}
