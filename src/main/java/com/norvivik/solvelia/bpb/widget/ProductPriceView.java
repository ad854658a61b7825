/*
 * Row of price tiers that splits the screen width evenly among one node per
 * BPBProductPricesSection. setSectionList stores the list and its size, and updateNodeView
 * rebuilds all child views from them, so both calls are needed to change what is shown. A node
 * shows the price and minimum amount for a non-null section, and a placeholder background with
 * hidden texts for a null one.
 */
package com.norvivik.solvelia.bpb.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.model.BPBProductPricesSection;
import com.norvivik.solvelia.common.util.Units;
import com.norvivik.solvelia.common.widget.ViewFinder;

import java.util.List;

public class ProductPriceView extends LinearLayout {

    private int size = 0;
    private List<BPBProductPricesSection> sectionList;

    /**
     * This constructor skips init, which would only build an empty row since size starts at 0.
     */
    public ProductPriceView(Context context) {
        super(context);
    }

    public ProductPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ProductPriceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        addPriceNodeView(size);
    }

    public void setSectionList(List<BPBProductPricesSection> sectionList) {
        this.sectionList = sectionList;
        // A null list resets size to 0, so the next rebuild leaves the row empty.
        size = 0;
        if (sectionList != null)
            size = sectionList.size();

    }

    public List<BPBProductPricesSection> getSectionList() {
        return this.sectionList;
    }


    public void updateNodeView() {
        addPriceNodeView(size);
    }


    private void addPriceNodeView(int size) {
        // Old nodes are cleared first so repeated rebuilds do not stack rows.
        if (getChildCount() > 0)
            removeAllViews();
        // A size of 0 leaves the row empty and keeps getParams from dividing by zero.
        if (size > 0) {

            LayoutParams params = getParams(size);
            for (int i = 0; i < size; i++) {

                View nodeView = inflate(getContext(), R.layout.bpb_view_product_price, null);
                TextView price = (TextView) ViewFinder.findView(nodeView, R.id.price);
                TextView number = (TextView) ViewFinder.findView(nodeView, R.id.number);
                // Null sections keep their slot so the other nodes stay in position.
                if (sectionList.get(i) != null) {
                    //有数据
                    price.setText(getContext().getString(R.string.bpb_unit_yuan, Units.wrapPrice(sectionList.get(i).price)));
                    number.setText(getContext().getString(R.string.bpb_product_amount, sectionList.get(i).min));
                } else {
                    //没数据的小圆点
                    View node = ViewFinder.findView(nodeView, R.id.node);
                    node.setBackgroundResource(R.drawable.bpb_no_price_node);
                    price.setVisibility(INVISIBLE);
                    number.setVisibility(INVISIBLE);
                }
                nodeView.setLayoutParams(params);
                addView(nodeView, i);
            }
        }
    }

    private LayoutParams getParams(int size) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Each node gets an equal pixel share of the full screen width, e.g. 1080 px over 4
        // sections gives 270 px; the context must be an Activity for the cast above.
        params.width = width / size;
        return params;
    }
}
