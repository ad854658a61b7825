package com.norvivik.solvelia.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.inferface.SerInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Picked items (brands, communities) as chips with a delete button, three to a row, and an add
 * button. The list holds the items in order; its null entry stands for the add button, which is
 * hidden once max items are there.
 */
public class AddItemViewLayout extends LinearLayout {
    private static final int LINE_MAX = 3;

    private final List<SerInterface> list = new ArrayList<SerInterface>();
    private final ImageButton addButton;
    private int max = Integer.MAX_VALUE;

    public AddItemViewLayout(Context context) {
        this(context, null);
    }

    public AddItemViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addButton = new ImageButton(context);
        addButton.setBackgroundResource(R.drawable.shk_add_brands_bg);
        list.add(null);
        refresh();
    }

    public void setMax(int max) {
        this.max = max;
        refresh();
    }

    public void setOnClickLis(OnClickListener l) {
        addButton.setOnClickListener(l);
    }

    public void addView(SerInterface item) {
        if (item == null) {
            return;
        }
        list.add(list.indexOf(null), item);
        refresh();
    }

    public List<SerInterface> getList() {
        return list;
    }

    private int itemCount() {
        int count = 0;
        for (SerInterface item : list) {
            if (item != null) {
                count++;
            }
        }
        return count;
    }

    /** Rebuilds the rows from the list. */
    private void refresh() {
        removeAllViews();
        if (addButton.getParent() != null) {
            ((LinearLayout) addButton.getParent()).removeView(addButton);
        }
        LinearLayout row = null;
        boolean buttonShown = itemCount() < max;
        for (final SerInterface item : list) {
            if (item == null && !buttonShown) {
                continue;
            }
            if (row == null || row.getChildCount() >= LINE_MAX) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                super.addView(row);
            }
            if (item == null) {
                row.addView(addButton);
                continue;
            }
            DeleteBrandItem chip = new DeleteBrandItem(getContext());
            chip.setName(item.getName());
            chip.setOnDelClick(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    list.remove(item);
                    refresh();
                }
            });
            row.addView(chip);
        }
    }
}
