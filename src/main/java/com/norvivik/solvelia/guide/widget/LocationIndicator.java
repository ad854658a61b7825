/*
 * Shows the current location's address in an indicator view and swaps a refresh icon for a
 * progress bar while a load runs. As a LoadListener it reacts only to lazy or pull-refresh loads.
 * A request rewrites the address from the model, a start shows the spinner, and any finish hides
 * it again. On success with coordinates requested, the text first reads "latitude,longitude", and
 * a delayed runnable replaces it with the description one second later. Only the latest runnable
 * is tracked, and each update cancels it first.
 */
package com.norvivik.solvelia.guide.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvivik.solvelia.common.util.AppContext;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;

import java.util.concurrent.TimeUnit;

public class LocationIndicator implements LoadListener {
    /**
     * One second: how long the coordinates stay visible before the description replaces them.
     */
    private static final long LAT_LNG_SHOW_DURATION = TimeUnit.SECONDS.toMillis(1);

    private final TextView address;
    private final ImageView refresh;
    private final ProgressBar progressBar;

    /**
     * Last delayed description swap posted on the address view, kept so the next update can cancel
     * it; it stays set after running, and removing a callback that is no longer queued does
     * nothing.
     */
    private AddressUpdater addressUpdater;

    /**
     * Captures the description at post time, so a later model change does not alter what this swap
     * shows.
     */
    private class AddressUpdater implements Runnable {
        private final String pendingAddress;

        AddressUpdater(String address) {
            pendingAddress = address;
        }

        @Override
        public void run() {
            LocationIndicator.this.address.setText(pendingAddress);
        }
    }

    /**
     * The indicator layout must contain all three ids; otherwise the casts yield null fields and
     * the first update fails.
     */
    public LocationIndicator(View indicatorView) {
        address = (TextView) indicatorView.findViewById(R.id.location_address);
        refresh = (ImageView) indicatorView.findViewById(R.id.location_refresh);
        progressBar = (ProgressBar) indicatorView.findViewById(R.id.location_refreshing);
    }

    /**
     * @param latLngIfSuccess 是否显示 [经度,纬度] 来代替文字描述，以提醒用户。
     */
    public void updateAddress(boolean success, boolean latLngIfSuccess) {
        // Cancel first, so a swap queued by an earlier call cannot overwrite the text written now.
        if (addressUpdater != null) address.removeCallbacks(addressUpdater);
        if (success) {
            if (latLngIfSuccess) {
                // Example: latitude 31.2 and longitude 121.5 give "31.2,121.5", since %s uses each
                // value's string form.
                String latLng = String.format("%s,%s", DgModel.model().getLatitude(), DgModel.model().getLongitude());
                address.setText(latLng);
                // With an empty description no swap is queued, so the coordinates stay on screen.
                if (!TextUtils.isEmpty(DgModel.model().getLocationDesc())) {
                    addressUpdater = new AddressUpdater(DgModel.model().getLocationDesc());
                    address.postDelayed(addressUpdater, LAT_LNG_SHOW_DURATION);
                }
            } else {
                address.setText(DgModel.model().getLocationDesc());
            }
        } else {
            // The failure text depends on the GPS provider: if it is enabled, the fix failed; if
            // it is disabled, location is off.
            if (isGpsOpened()) {
                address.setText("定位失败！");
            } else {
                address.setText("定位未开启");
            }
        }
    }

    /**
     * The two views always get opposite gone flags, so exactly one of refresh icon and spinner is
     * shown.
     */
    public void updateRefreshing(boolean refreshing) {
        if (refreshing) {
            ViewUtils.setGone(refresh, true);
            ViewUtils.setGone(progressBar, false);
        } else {
            ViewUtils.setGone(refresh, false);
            ViewUtils.setGone(progressBar, true);
        }
    }

    @Override
    public void onLoadRequested(boolean lazyLoading, boolean pullRefreshing) {
        // Other load kinds leave the address untouched.
        if (lazyLoading || pullRefreshing) {
            // The model's valid-location flag serves as the success flag, and the
            // coordinates-first display is always requested.
            updateAddress(DgModel.model().hasValidLocation(), true);
        }
    }

    @Override
    public void onLoadStarted(boolean lazyLoading, boolean pullRefreshing) {
        if (lazyLoading || pullRefreshing) {
            updateRefreshing(true);
        }
    }

    /**
     * Not filtered by load kind, so any finished load hides the spinner.
     */
    @Override
    public void onLoadFinished() {
        updateRefreshing(false);
    }

    public void setRefreshClickListener(View.OnClickListener listener) {
        refresh.setOnClickListener(listener);
    }

    private boolean isGpsOpened() {
        return AppContext.isGpsProviderEnabled(address.getContext());
    }
}
