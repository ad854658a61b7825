/*
 * A bottom popup with a single wheel listing coverage-area entries. Each wheel selection is passed
 * straight to the caller's item-selected listener, so the caller's state follows the wheel live.
 * Because of that, confirm only dismisses, while cancel hands the value recorded by
 * setSelectionArea to the cancel listener so the caller can restore it. Call setSelectionArea
 * after construction and set the cancel listener before cancel can be tapped.
 */
package com.norvivik.solvelia.shop.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.adapter.PopAreaAdapter;
import com.norvivik.solvelia.shop.model.CoverBean;
import com.norvivik.solvelia.shop.wheelview.TosAdapterView;
import com.norvivik.solvelia.shop.wheelview.WheelView;

import java.util.List;

public class SelectAreaPopupWindow extends PopupWindow {

    private List<CoverBean> areaList;
    private View mMenuView;
    TextView tvConfirm;
    TextView tvCancel;
    private WheelView areaView;
    
    /**
     * This is the coverage value reported on cancel; it stays 0 until setSelectionArea finds a
     * matching entry.
     */
    private int initCoverageArea;
    
    ICancelListener listener;

    public SelectAreaPopupWindow(Context context, List<CoverBean> areaList,
            TosAdapterView.OnItemSelectedListener onItemSelectedListener) {
        super(context);
        this.areaList = areaList;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.shk_pop_select_area, null);
        tvConfirm = (TextView) mMenuView.findViewById(R.id.tv_pop_area_confirm);
        tvCancel = (TextView) mMenuView.findViewById(R.id.tv_pop_area_cancel);
        areaView = (WheelView) mMenuView.findViewById(R.id.ls_area);
        
        PopAreaAdapter adapter = new PopAreaAdapter(context, areaList);
        
        areaView.setAdapter(adapter);
        areaView.setCallbackDuringFling(false);
        areaView.setUnselectedAlpha(0.5F);
        
        // The caller receives every selection change here; nothing is delivered on confirm.
        areaView.setOnItemSelectedListener(onItemSelectedListener);
        
        this.setContentView(mMenuView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.shk_AnimBottom);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Same dismissal rule as the other bottom popups: a release above the top of
                // pop_layout closes the window, and all touches on the root are consumed.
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

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                SelectAreaPopupWindow.this.dismiss();
            }
        });
        
        tvCancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The listener is used without a null check, so it must be set before the user can
                // tap cancel.
                listener.onCancel(initCoverageArea);
                dismiss();
            }
        });
    }

    /**
     * 根据覆盖半径是初始化中间控件
     * 
     */
    public void setSelectionArea(int coverageArea) {
        // The first entry with an equal coverage value wins; for entries 1, 3, 5 and input 3,
        // index 1 is selected and 3 is recorded. If nothing matches, both the selection and the
        // recorded value stay unchanged.
        for (int i = 0; i < areaList.size(); i++) {
            if (areaList.get(i).getCoverageArea() == coverageArea) {
                areaView.setSelection(i);
                initCoverageArea = coverageArea;
                break;
            }
        }
    }
    
    public interface ICancelListener {
        void onCancel(int coverageArea);
    }
    
    public void setICancelListener(ICancelListener listener) {
        this.listener = listener;
    }

}
