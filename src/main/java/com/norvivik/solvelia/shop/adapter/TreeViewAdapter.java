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

public class TreeViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Indent per tree level, in dp.
     */
    private int indent = 25;
    /** 树节点集合 */
    private List<TreeElement> mfilelist;

    public TreeViewAdapter(Context context, List<TreeElement> mfilelist) {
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
        // A new row is inflated on every call and convertView is not reused, so icons not set
        // below keep the layout's defaults.
        convertView = mInflater.inflate(R.layout.shk_atom_tree, parent, false);
        LinearLayout lySpace = ViewHolderUtil.get(convertView, R.id.ly_space);
        TextView tvTree = ViewHolderUtil.get(convertView, R.id.tv_tree);
        ImageView imgLeft = ViewHolderUtil.get(convertView, R.id.iv_tree_left);
        ImageView imgRight = ViewHolderUtil.get(convertView, R.id.iv_tree_right);
        TreeElement treeElement = mfilelist.get(position);
        // For a node with children, the arrow shows expansion and the hook shows selection.
        if (treeElement.isHasChild()) {
            if (treeElement.isExpanded()) {
                imgRight.setImageResource(R.drawable.shk_pull_down_menu_clicked);
            } else {
                imgRight.setImageResource(R.drawable.shk_pull_down_menu_normal);
            }
            if(treeElement.isHasSelected()) {
            	imgLeft.setImageResource(R.drawable.shk_hook_selected);
            } else {
            	imgLeft.setImageResource(R.drawable.shk_hook_normal);
            }
        } else {
        	// A leaf shows the selected hook when it is either selected or marked expanded. Only
        	// when both flags are off does it show the normal hook.
        	if (!treeElement.isHasSelected() && !treeElement.isExpanded()) {
        		imgLeft.setImageResource(R.drawable.shk_hook_normal);
        	} else {
        		imgLeft.setImageResource(R.drawable.shk_hook_selected);
        	}
        }
        // This runs after the branches above, so on level 0 the point icons replace whatever hook
        // was set; a selected node gets the selected point.
        if (treeElement.getLevel() == 0) {
        	if(treeElement.isHasSelected()) {
        		imgLeft.setImageResource(R.drawable.shk_point_selected);
        	} else {
        		imgLeft.setImageResource(R.drawable.shk_point_normal);
        	}
        }
        tvTree.setText(treeElement.getName());
        
        // The spacer width is 25 dp per level, so a level-3 node is indented 75 dp before pixel
        // conversion. The height of 1 keeps the spacer flat.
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
