/*
 * Shows ad-like items as rows with a title, subtitle and icon. The adapter hands its row layout to
 * the base adapter. onPostCreateView tags each newly created row with a ViewHolder, and onBindView
 * reads that holder back from the tag to fill the row. A reused row therefore skips the repeated
 * view lookups.
 */
package com.norvivik.solvelia.app.ui.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivik.solvelia.app.R;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.data.api.AdLike;
import com.norvivik.solvelia.guide.model.ImageUri;

public class AdServiceAdapter extends ArrayAdapter<AdLike> {

    public AdServiceAdapter(Context context) {
        super(context, R.layout.app__item_ad_service);
    }

    @Override
    protected void onPostCreateView(View view, int viewType) {
        view.setTag(new ViewHolder(view));
    }

    @Override
    public void onBindView(final AdLike item, int position, View view, boolean recycled) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.name.setText(item.title);
        holder.description.setText(item.subTitle);
        // The icon is resized to the special-service icon dimension resources, and the same small
        // placeholder is shown while loading and if the load fails.
        ImageUri.load(getContext(), item.img)
                .placeholder(R.drawable.dg_ic_placeholder_small)
                .error(R.drawable.dg_ic_placeholder_small)
                .resizeDimen(R.dimen.dg_special_service_icon_width,
                        R.dimen.dg_special_service_icon_height)
                .into(holder.icon);
    }

    class ViewHolder extends ViewFinder {
        final TextView name = find(R.id.service_name);
        final ImageView icon = find(R.id.service_icon);
        final TextView description = find(R.id.service_description);

        public ViewHolder(View view) {
            super(view);
        }
    }
}
