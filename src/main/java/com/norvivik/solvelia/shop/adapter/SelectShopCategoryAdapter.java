/*
 * Draws a flat list of TreeElement nodes as an indented tree for picking shop categories. A node's
 * level sets its left indent and background, its selected flag picks a hook icon, and nodes with
 * children also get an expand arrow. refreshData swaps in a new node list and redraws.
 */
package com.norvivik.solvelia.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.shop.R;
import com.norvivik.solvelia.shop.model.TreeElement;
import com.norvivik.solvelia.bpb.util.ViewHolderUtil;

import java.util.List;

public class SelectShopCategoryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Indent per tree level, in dp.
     */
    private int indent = 25;
    /** 树节点集合 */
    private List<TreeElement> mfilelist;

    public SelectShopCategoryAdapter(Context context, List<TreeElement> mfilelist) {
        super();
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mfilelist = mfilelist;
    }
    
    public void refreshData(List<TreeElement> listItem) {
		this.mfilelist = listItem;
		this.notifyDataSetChanged();
	}
    
    @Override
    public int getCount() {
        return mfilelist == null ? 0 : mfilelist.size();
    }

    @Override
    public Object getItem(int position) {
        return mfilelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so every row starts
        // from the layout's default icons.
        convertView = mInflater.inflate(R.layout.shk_atom_tree, parent, false);
        LinearLayout lySpace = ViewHolderUtil.get(convertView, R.id.ly_space);
        TextView tvTree = ViewHolderUtil.get(convertView, R.id.tv_tree);
        ImageView imgLeft = ViewHolderUtil.get(convertView, R.id.iv_tree_left);
        ImageView imgRight = ViewHolderUtil.get(convertView, R.id.iv_tree_right);
        TreeElement treeElement = mfilelist.get(position);
        if(treeElement.isHasSelected()) {
        	imgLeft.setImageResource(R.drawable.shk_hook_selected);
        } else {
        	imgLeft.setImageResource(R.drawable.shk_hook_normal);
        }
        
        // Only nodes with children get an arrow icon; for a leaf the right image stays as the
        // layout defines it.
        if (treeElement.isHasChild()) {
            if (treeElement.isExpanded()) {
                imgRight.setImageResource(R.drawable.shk_pull_down_menu_clicked);
            } else {
                imgRight.setImageResource(R.drawable.shk_pull_down_menu_normal);
            }
        }
        tvTree.setText(treeElement.getName());
        
        // The spacer's width carries the indent, 25 dp times the level. A level-2 node is pushed
        // 50 dp right, before conversion to pixels. The height of 1 keeps the spacer from adding
        // vertical space.
        ViewGroup.LayoutParams layoutParams = lySpace.getLayoutParams();
        layoutParams.width = AppContext.dip2px(context, indent * treeElement.getLevel());
        layoutParams.height = 1;
        lySpace.setLayoutParams(layoutParams);
        
        // Top-level nodes sit on white and all deeper levels on gray.
        if (treeElement.getLevel() == 0) {
        	convertView.setBackgroundColor(context.getResources().getColor(R.color.shk_layout_bg_white));
        } else {
        	convertView.setBackgroundColor(context.getResources().getColor(R.color.shk_layout_bg_gray));
        }
        
        return convertView;
    }
}
