/*
 * Tells the user whether they hold a bread voucher, for the HAS_BREAD and NO_BREAD states that
 * GrabBreadStateActivity routes here. onCreate copies the voucher name, unit, state and type out
 * of the fragment arguments, using that activity's key constants. initViews, run from
 * onViewCreated, then picks the description text and decides whether the ticket link row is shown.
 */
package com.norvivik.solvelia.bread.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvivik.solvelia.bread.R;
import com.norvivik.solvelia.bread.model.ActivityState;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.skeleton.Skeleton;

public class HasBreadTicketFragment extends Fragment {

    private TextView describeView;
    private TextView lookBreadView;
    private ActivityState activityState;
    private String voucherName;
    private String unitName;
    private String activityType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, and it is expected to hold the keys that
        // GrabBreadStateActivity puts in its Intent.
        voucherName = getArguments().getString(GrabBreadStateActivity.EXTRA_ACTIVITY_VOUCHER);
        unitName = getArguments().getString(GrabBreadStateActivity.EXTRA_UNIT_NAME);
        activityState = (ActivityState) getArguments().getSerializable(GrabBreadStateActivity.EXTRA_ACTIVITY_STATE);
        activityType = getArguments().getString(GrabBreadStateActivity.EXTRA_ACTIVITY_INFO_TYPE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bread__fragment_has_bread_ticket, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(new ViewFinder(view));
    }

    private void initViews(ViewFinder viewFinder) {
        describeView = (TextView) viewFinder.find(R.id.state_describe);
        lookBreadView = (TextView) viewFinder.find(R.id.look_bread);
        // NO_BREAD shows the no-bread text and hides the link row; any other state, including
        // null, takes the has-bread branch.
        if (activityState == ActivityState.NO_BREAD) {
            describeView.setText(getString(R.string.bread__no_bread_intro, voucherName));
            viewFinder.find(R.id.look_bread_view).setVisibility(View.GONE);
        } else {
            // Only the two known types set the text; with a missing or other type, describeView
            // keeps its layout text.
            if (TextUtils.equals(activityType, GrabBreadStateActivity.ACTIVITY_TYPE_VOUCHER)) {
                describeView.setText(getString(R.string.bread__has_bread_intro, voucherName,unitName));
            } else if (TextUtils.equals(activityType, GrabBreadStateActivity.ACTIVITY_TYPE_BODYGUARD)) {

                describeView.setText(getString(R.string.bread__has_bodyguard_voucher_intro, voucherName,unitName));
            }


            viewFinder.find(R.id.look_bread_view).setVisibility(View.VISIBLE);
            // The label is the fixed prefix plus voucherName, and a tap opens the user's tickets
            // through the guide navigator.
            lookBreadView.setText("查看" + voucherName);

            viewFinder.onClick(R.id.look_bread, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Skeleton.component().guideNavigator().goToMyTickets(getActivity());
                }
            });
        }
    }
}
