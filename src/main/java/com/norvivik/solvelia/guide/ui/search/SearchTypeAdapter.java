/*
 * Backs a list with every SearchType constant, inflating dg__search_type_item for each row.
 */
package com.norvivik.solvelia.guide.ui.search;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.SearchType;

public class SearchTypeAdapter extends ArrayAdapter<SearchType> {
    public SearchTypeAdapter(Context context) {
        super(context, R.layout.dg__search_type_item, SearchType.values());
    }

    @Override
    public void onBindView(SearchType item, int position, View itemView, boolean newView) {
        // Each row layout must contain a TextView with id name, or the cast and setText fail.
        TextView textView = ((TextView) itemView.findViewById(R.id.name));
        // setText receives the constant's textId, so the label comes from the enum value itself.
        textView.setText(item.textId);
    }

}
