/*
 * Hosts a SearchResultFragment under a toolbar with a SearchView. The two intent builders choose
 * between keyword mode and typing mode. onCreate reads the mode flag and then the
 * SearchManager.QUERY extra. Keyword mode shows a results title with the search view hidden, and
 * typing mode opens the search view. A submitted query is passed to the fragment's
 * request(String), and closing the search view leaves the activity through onBackPressed.
 */
package com.norvivik.solvelia.guide.ui.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norvivik.solvelia.common.app.NavHelper;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.skeleton.app.ContainerActivity;

public class SearchResultActivity extends ContainerActivity<SearchResultFragment>
        implements SearchView.OnQueryTextListener {
    private static final String EXTRA_ACTION_SEARCH_WITH_KEYWORD = "search_with_keyword";

    public static Intent actionSearch(Context context) {
        // A false flag makes onCreate open the search view for typing.
        return new Intent(context, SearchResultActivity.class)
                .putExtra(EXTRA_ACTION_SEARCH_WITH_KEYWORD, false);
    }

    public static Intent actionSearchWithKeyword(Context context, String keyword) {
        // The keyword is carried in SearchManager.QUERY, and onCreate copies it into the search
        // view.
        return new Intent(context, SearchResultActivity.class)
                .putExtra(SearchManager.QUERY, keyword)
                .putExtra(EXTRA_ACTION_SEARCH_WITH_KEYWORD, true);
    }

    Toolbar appToolbar;
    SearchView searchView;
    TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appToolbar = ViewFinder.findView(this, R.id.app_toolbar);
        title = ViewFinder.findView(this, R.id.app_toolbar_title);
        NavHelper.setupToolbarNav(this, appToolbar);
        // The menu must be inflated before action_search can be found in the toolbar.
        appToolbar.inflateMenu(R.menu.dg_search_view);

        searchView = ViewFinder.findView(appToolbar, R.id.action_search);
        configureSearchView(searchView);

        // In keyword mode the view is collapsed before it is hidden, so the results title becomes
        // visible.
        if (getIntent().getBooleanExtra(EXTRA_ACTION_SEARCH_WITH_KEYWORD, false)) {
            title.setText(R.string.dg_search_result);
            setSearchViewExpanded(false);
            ViewUtils.setGone(searchView, true);
        } else {
            setSearchViewExpanded(true);
            ViewUtils.setGone(searchView, false);
        }

        String query = getIntent().getStringExtra(SearchManager.QUERY);
        if (!TextUtils.isEmpty(query)) {
            // submit=false only fills in the text and does not trigger onQueryTextSubmit.
            searchView.setQuery(query, false);
        }
    }

    @Override protected void onCreateContentView(Bundle savedInstanceState) {
        super.onCreateContentView(savedInstanceState);
        // This layout supplies the toolbar views and the fragment_container returned below.
        setContentView(R.layout.dg_activity_container_with_toolbar);
    }

    @Override protected int fragmentContainerId() {
        return R.id.fragment_container;
    }

    @Override protected SearchResultFragment createContentFragment() {
        return new SearchResultFragment();
    }

    private void configureSearchView(SearchView searchView) {
        searchView.setVisibility(View.VISIBLE);
        searchView.setQueryHint(getString(R.string.dg_product_search_hint));
        searchView.setOnQueryTextListener(this);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            // Hides the title when the search icon expands the view.
            @Override public void onClick(View v) {
                ViewUtils.setGone(title, true);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override public boolean onClose() {
                // Returning true consumes the close event, so the activity finishes its back
                // navigation instead of only collapsing the view.
                onBackPressed();
                return true;
            }
        });
    }

    private void setSearchViewExpanded(boolean expanded) {
        // The title and the expanded search view are never shown together.
        if (expanded) {
            ViewUtils.setGone(title, true);
            searchView.onActionViewExpanded();
        } else {
            searchView.onActionViewCollapsed();
            ViewUtils.setGone(title, false);
        }
    }

    @Override public boolean onQueryTextSubmit(String s) {
        boolean handled;
        // Empty text returns false and makes no request.
        if (TextUtils.isEmpty(s)) {
            handled = false;
        } else {
            // The fragment resets its presenter and loads the global search for this text.
            contentFragment.request(s);
            handled = true;
        }
        return handled;
    }

    @Override public boolean onQueryTextChange(String s) {
        return false;
    }
}
