/*
 * Feeds the category popup list. Each row shows one category name; the row whose name equals the
 * title set through setTitle uses the title color, and the others use the primary text color.
 * setTitle and setClassify only store values, so the caller must call notifyDataSetChanged for a
 * change to show. The list is held by reference, and a null list shows no rows.
 */
package com.norvivik.solvelia.guide.ui.food;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.FoodCategories;
import com.norvivik.solvelia.bpb.util.ViewHolderUtil;

import java.util.List;

public class ScreenAdapter extends BaseAdapter {
    private Context context;
    private List<FoodCategories> categoriesList;
    private String title;

    public ScreenAdapter(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setClassify(List<FoodCategories> categoriesList) {
        this.categoriesList = categoriesList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are not called before setClassify.
        return categoriesList == null ? 0 : categoriesList.size();
    }

    @Override
    public FoodCategories getItem(int position) {
        return categoriesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position; callers read the category's own id through getItem.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as given. New rows are inflated with parent for their layout
        // params but not added to it.
        convertView = convertView == null ? LayoutInflater.from(context).inflate(R.layout.dg_food_screen_classify_item,
                parent, false) : convertView;
        TextView classifyTv = (TextView) ViewHolderUtil.get(convertView, R.id.screen_classify);
        // A null entry leaves the recycled row's old text and color in place.
        if (categoriesList.get(position) != null) {
            classifyTv.setText(categoriesList.get(position).name);
            // Example: if the title matches the second row's name, only that row gets
            // dg_textColorTitle.
            if (categoriesList.get(position).name.equals(title)) {
                classifyTv.setTextColor(context.getResources().getColor(R.color.dg_textColorTitle));
            } else {
                classifyTv.setTextColor(context.getResources().getColor(R.color.dg_textColorPrimary));
            }
        }
        return convertView;
    }
}
