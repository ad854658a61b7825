/*
 * Shows a shop's comment screens, either the comment list or the add-comment form, in one activity
 * whose intent action holds the current mode. actionView starts in list mode and sets the
 * openCommentList flag, while actionAdd starts directly in the form. onCreate sets the toolbar
 * title and menu from the action, and createContentFragment picks the matching fragment. The add
 * menu item switches the action and replaces the list with the form on the back stack, and
 * onBackPressed switches it back. When the form reports a saved comment, onCommentAdded ends the
 * activity and, in list mode, reopens a fresh list.
 */
package com.norvivik.solvelia.guide.ui.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.skeleton.app.ContainerActivity;

/**
 * 点评
 */
public class CommentActivity extends ContainerActivity<Fragment>
        implements Toolbar.OnMenuItemClickListener, CommentAddFragment.OnCommentAddListener {

    public static final String EXTRA_SHOP_ID = "shopId";

    private static final String EXTRA_OPEN_COMMENT_LIST = "openCommentList";

    private Toolbar toolbar;
    private TextView title;

    private boolean openCommentList = false;

    /**
     * Also sets the openCommentList flag so that submitting from the form returns to a list.
     */
    public static Intent actionView(Context context, String shopId) {
        return new Intent(context, CommentActivity.class)
                .setAction(Intent.ACTION_VIEW)
                .putExtra(EXTRA_SHOP_ID, shopId)
                .putExtra(EXTRA_OPEN_COMMENT_LIST, true);
    }

    /**
     * Leaves openCommentList unset, so a submitted comment or a back press ends the activity.
     */
    public static Intent actionAdd(Context context, String shopId) {
        return new Intent(context, CommentActivity.class)
                .setAction(Intent.ACTION_INSERT)
                .putExtra(EXTRA_SHOP_ID, shopId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = ViewFinder.findView(this, R.id.app_toolbar);
        NavHelper.setupToolbarNav(this, toolbar);
        title = ViewFinder.findView(this, R.id.app_toolbar_title);

        // Any action other than INSERT or VIEW leaves the toolbar without a title or menu.
        if (Intent.ACTION_INSERT.equals(getIntent().getAction())) {
            showCommentAddToolbar();
        } else if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            showCommentListToolbar();
        }
        toolbar.setOnMenuItemClickListener(this);

        // Reads false when the activity was started through actionAdd.
        openCommentList = getIntent().getBooleanExtra(EXTRA_OPEN_COMMENT_LIST, false);
    }

    @Override
    protected void onCreateContentView(Bundle savedInstanceState) {
        super.onCreateContentView(savedInstanceState);
        setContentView(R.layout.dg_activity_container_with_toolbar);
    }

    @Override
    protected int fragmentContainerId() {
        return R.id.fragment_container;
    }

    @Override
    protected Fragment createContentFragment() {
        if (Intent.ACTION_INSERT.equals(getIntent().getAction())) {
            return new CommentAddFragment();
        } else if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            return new CommentListFragment();
        }
        // An unknown or missing action falls back to the list.
        return new CommentListFragment();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add_comment) {
            replaceContentFragment(true);
            return true;
        } else if (id == R.id.action_submit) {
            // A submit tap is consumed even when the form is not showing, so it is never passed
            // on.
            if (contentFragment instanceof CommentAddFragment) {
                ((CommentAddFragment) contentFragment).submitComment();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void replaceContentFragment(boolean addToBackStack) {
        // The intent action records which screen is shown. createContentFragment and onBackPressed
        // read it, so it is switched before the replacement; the first fragment keeps the given action.
        if (addToBackStack && Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            getIntent().setAction(Intent.ACTION_INSERT);
            showCommentAddToolbar();
        }
        super.replaceContentFragment(addToBackStack);
    }

    @Override
    public void onBackPressed() {
        // Only a form reached from the list restores list mode. Without the flag, back closes the
        // activity and the toolbar stays unchanged.
        if (Intent.ACTION_INSERT.equals(getIntent().getAction()) && openCommentList) {
            getIntent().setAction(Intent.ACTION_VIEW);
            showCommentListToolbar();
        }
        super.onBackPressed();
    }

    @Override
    public void onCommentAdded(String shopId) {
        if (openCommentList) {
            // Starts a new list screen rather than popping back, and then finishes this instance.
            startActivity(CommentActivity.actionView(this, shopId));
        }
        finish();
    }

    private void showCommentListToolbar() {
        // The menu is cleared before inflating so that items from the other mode do not pile up
        // when the mode is toggled.
        if (toolbar.getMenu() != null) {
            toolbar.getMenu().clear();
        }
        title.setText(getString(R.string.dg_comment_list_title));
        toolbar.inflateMenu(R.menu.dg_appear_comment);
    }

    private void showCommentAddToolbar() {
        if (toolbar.getMenu() != null) {
            toolbar.getMenu().clear();
        }
        title.setText(getString(R.string.dg_comment_add_title));
        toolbar.inflateMenu(R.menu.dg_submit_tx);
    }
}
