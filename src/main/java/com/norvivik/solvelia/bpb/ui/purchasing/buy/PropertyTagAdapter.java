/*
 * Turns an array of SkuInfoNode into tag views for a FlowLayout and greys out tags whose name is
 * not in the current enable set. setEnableSet replaces that set and calls notifyDataChanged so the
 * layout rebuilds its views. getView checks each position against the set by name, and
 * getSelectedFromEnableSet looks up a node by name in the same set.
 */
package com.norvivik.solvelia.bpb.ui.purchasing.buy;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.model.SkuInfoNode;
import com.norvivik.solvelia.bpb.widget.tag.FlowLayout;
import com.norvivik.solvelia.bpb.widget.tag.TagAdapter;

import java.util.ArrayList;
import java.util.List;

public class PropertyTagAdapter extends TagAdapter<SkuInfoNode> {
    /**
     * Nodes currently selectable, matched to the data by name only. It starts empty, which
     * isAvailable treats as all available.
     */
    private List<SkuInfoNode> enableSet;
    private LayoutInflater inflater;
    private Context context;

    public PropertyTagAdapter(Context context, SkuInfoNode[] datas) {
        super(datas);
        this.context = context;
        inflater = LayoutInflater.from(context);
        enableSet = new ArrayList<>();
    }

    public void setEnableSet(List<SkuInfoNode> enableSet) {
        this.enableSet = enableSet;
        notifyDataChanged();
    }

    public List<SkuInfoNode> getEnableSet() {
        return enableSet;
    }

    /**
     * Returns the first node in enableSet whose name equals selectedSku. When none matches or the
     * set is null, it returns a new empty SkuInfoNode, never null.
     */
    public SkuInfoNode getSelectedFromEnableSet(String selectedSku) {
        SkuInfoNode selected = new SkuInfoNode();
        if (enableSet != null) {
            for (SkuInfoNode node : enableSet) {
                if (TextUtils.equals(node.name, selectedSku)) {
                    selected = node;
                    break;
                }
            }
        }
        return selected;
    }

    @Override
    public View getView(FlowLayout parent, int position, SkuInfoNode node) {
        TextView tv = (TextView) inflater.inflate(R.layout.bpb_item_property_tag_layout,
                parent, false);
        // With a null node the text keeps whatever the inflated layout holds.
        if (node != null) {
            tv.setText(node.name);
        }
        // Only unavailable tags are restyled; available ones keep the layout's default background
        // and text colour.
        boolean isAvailable = isAvailable(position);
        if (!isAvailable) {
            tv.setBackgroundResource(R.drawable.bpb_choose_standard_bg_un_enable);
            tv.setTextColor(context.getResources().getColor(R.color.bpb_font_gray_light_2));
        }
        return tv;
    }

    /**
     * A null set makes every tag unavailable, and an empty set makes every tag available.
     * Otherwise a tag is available only if its name is in the set: with set names {"Red"}, "Red"
     * is available and "Blue" is not.
     */
    private boolean isAvailable(int position) {
        if (enableSet == null) {
            return false;
        } else if (enableSet.size() > 0) {
            for (int i = 0; i < getCount(); i++) {
                if (!isContains(enableSet, getItem(position))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Compares names with TextUtils.equals, so a null name matches another null name. A null list
     * or node gives false.
     */
    private boolean isContains(List<SkuInfoNode> enableSet, SkuInfoNode skuInfoNode) {
        if (enableSet == null || skuInfoNode == null) {
            return false;
        }
        for (SkuInfoNode node : enableSet) {
            if (TextUtils.equals(node.name, skuInfoNode.name)) {
                return true;
            }
        }
        return false;
    }
}
