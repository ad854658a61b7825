/*
 * Binds community services into list rows: each new row view gets a ViewHolder stored in its tag,
 * and every bind fills name, description, formatted distance, discount badge and icon through that
 * holder.
 */
package com.norvivik.solvelia.guide.ui.service;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.common.widget.compat.ArrayAdapter;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.CommunityService;
import com.norvivik.solvelia.guide.model.ImageUri;
import com.norvivik.solvelia.guide.util.Units;

public class ServiceAdapter extends ArrayAdapter<CommunityService> {

    public ServiceAdapter(Context context) {
        super(context, R.layout.dg_service_item);
    }

    @Override
    protected void onPostCreateView(View contentView, int position) {
        // onBindView reads this tag back, so recycled rows reuse the looked-up child views instead
        // of searching again.
        contentView.setTag(new ViewHolder(contentView));
    }

    @Override
    public void onBindView(CommunityService current, int position, View contentView, boolean reuse) {
        ViewHolder holder = (ViewHolder) contentView.getTag();
        holder.name.setText(current.name);
        holder.description.setText(current.description);
        holder.distance.setText(Units.wrapDistanceForList(current.distance));

        // The badge shows only when the service is discounting and the voucher-supported config
        // flag is true; with the flag false, a discounting service shows no badge.
        boolean isDiscounting = current.isDiscounting()
                && getContext().getResources().getBoolean(R.bool.app__config_voucher_supported);
        ViewUtils.setGone(holder.discountingBadge, isDiscounting ? false : true);
        // The same placeholder is used while loading and on failure, and the image is sized from
        // the icon dimension resources and center-cropped to fill them.
        ImageUri.load(getContext(), current.icon)
                .centerCrop()
                .placeholder(R.drawable.dg_ic_placeholder_small)
                .error(R.drawable.dg_ic_placeholder_small)
                .resizeDimen(R.dimen.dg_service_icon_width, R.dimen.dg_service_icon_height)
                .into(holder.icon);
    }

    /**
     * Fields initialise after super(root) returns, so each find searches the row root passed to
     * the superclass.
     */
    class ViewHolder extends ViewFinder {

        final TextView name = (TextView) find(R.id.service_name);

        final ImageView icon = (ImageView) find(R.id.service_icon);

        final TextView description = (TextView) find(R.id.service_description);

        final TextView distance = (TextView) find(R.id.service_distance);

        final ImageView discountingBadge = (ImageView) find(R.id.service_discounting_badge);

        public ViewHolder(View root) {
            super(root);
        }
    }
}
