/*
 * Shows the screen for an activity that has ended, inflating its layout and wiring the my_discount
 * view so that a tap opens the user's tickets through the Skeleton guide navigator;
 * GrabBreadStateActivity picks it when the state is ACTIVITY_END.
 */
package com.norvivik.solvelia.bread.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvivik.solvelia.bread.R;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.skeleton.Skeleton;

public class ActivityEndFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's host adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.bread__fragment_activity_end, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(new ViewFinder(view));
    }

    private void initViews(ViewFinder viewFinder) {
        viewFinder.onClick(R.id.my_discount, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Skeleton.component().guideNavigator().goToMyTickets(getActivity());
            }
        });
    }

}
