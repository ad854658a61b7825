package com.norvivik.solvelia.skeleton.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

/**
 * An activity that shows one content fragment in the container its layout names. The fragment
 * gets the intent's extras as its arguments.
 */
public abstract class ContainerActivity<F extends Fragment> extends BaseActivity {

    protected F contentFragment;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateContentView(savedInstanceState);
        if (savedInstanceState == null) {
            replaceContentFragment(false);
        } else {
            contentFragment = (F) getSupportFragmentManager().findFragmentById(fragmentContainerId());
        }
    }

    /**
     * Sets the content view; the view with fragmentContainerId() must be in it.
     */
    protected void onCreateContentView(Bundle savedInstanceState) {
    }

    protected abstract int fragmentContainerId();

    protected abstract F createContentFragment();

    /**
     * Creates the content fragment anew and puts it in the container.
     */
    protected void replaceContentFragment(boolean addToBackStack) {
        contentFragment = createContentFragment();
        if (contentFragment.getArguments() == null && getIntent().getExtras() != null) {
            contentFragment.setArguments(new Bundle(getIntent().getExtras()));
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(fragmentContainerId(), contentFragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
