/*
 * Product search screen with an input box, a list of past queries filtered by the typed text, and
 * a container holding a product list fragment. Typing hides the results and queries
 * SearchSuggestions for matching history. Pressing the search key or tapping a history row calls
 * handleSearch, which puts the keyword in the box, shows the container and asks the fragment to
 * load results. Only keywords submitted from the keyboard are saved to history, and the footer row
 * clears it.
 */
package com.norvivik.solvelia.bpb.ui.purchasing.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.bpb.ui.purchasing.products.ProductsListFragment;
import com.norvivik.solvelia.bpb.widget.ProductsSearchView;
import com.norvivik.solvelia.common.util.KeyboardUtils;
import com.norvivik.solvelia.common.widget.ViewFinder;
import com.norvivik.solvelia.skeleton.app.ContainerActivity;

public class ProductsSearchActivity extends ContainerActivity<Fragment> {

    private ProductsSearchView productsSearchView;
    private SearchHistoryAdapter searchHistoryAdapter;
    private ProductsListFragment productsListFragment;
    private SearchSuggestions searchSuggestions;
    private FrameLayout frameLayout;
    private ListView listView;
    private View footView;

    /**
     * Builds a plain intent for this screen; it carries no extras.
     */
    public static Intent actionView(Context context) {
        return new Intent(context, ProductsSearchActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateContentView(Bundle savedInstanceState) {
        super.onCreateContentView(savedInstanceState);
        setContentView(R.layout.bpb_activity_products_search);
        initView();
        initEvent();
    }

    private void initView() {
        productsSearchView = (ProductsSearchView) ViewFinder.findView(this, R.id.products_search_view);
        frameLayout = (FrameLayout) ViewFinder.findView(this, R.id.fragment_container);
        listView = (ListView) findViewById(R.id.products_search_list);
        // The empty view appears whenever the history adapter has no rows, including after the
        // history is cleared.
        listView.setEmptyView(findViewById(R.id.products_search_empty));
        footView = View.inflate(this, R.layout.bpb_item_clear_search_history, null);
        // The footer is not selectable, so taps on it skip onItemClick and use its own click
        // listener. It is added before setAdapter, which older platform versions require for
        // footers.
        listView.addFooterView(footView, null, false);

        searchSuggestions = SearchSuggestions.create(this, getComponentName());
        // An empty query lists the stored history when the screen opens.
        searchHistoryAdapter = new SearchHistoryAdapter(this, R.layout.bpb_item_search_history, searchSuggestions.query(""), true);
        listView.setAdapter(searchHistoryAdapter);
    }

    private void initEvent() {

        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the stored history, then swaps in a null cursor; changeCursor closes the
                // old cursor and the list falls back to its empty view.
                searchSuggestions.clearHistory();
                searchHistoryAdapter.changeCursor(null);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For a cursor adapter the item is the shared Cursor, already moved to this row.
                // Tapping a past query does not save it again.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                if (cursor != null) {
                    String keyword = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
                    handleSearch(keyword);
                    KeyboardUtils.hideKeyboard(productsSearchView.editText);
                }
            }
        });

        productsSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled. Other actions return false so the default
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String queryString = v.getText().toString().trim();
                    // The text is trimmed, so whitespace-only input shows a prompt toast instead
                    // of searching.
                    if (queryString.length() > 0 && queryString != null && !"".equals(queryString)) {
                        handleSearch(queryString);
                        // The query is saved with no second display line, and SearchSuggestions
                        // trims history to ten entries.
                        searchSuggestions.saveRecentQuery(queryString, null);
                        KeyboardUtils.hideKeyboard(productsSearchView.editText);
                    } else {
                        Toast.makeText(ProductsSearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT)
                             .show();
                    }
                    // Returning true consumes the search action.
                    return true;
                } else {
                    return false;
                }
            }
        });

        productsSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the box has text.
                if (s.length() > 0) {
                    productsSearchView.setClearImgShow(true);
                } else {
                    productsSearchView.setClearImgShow(false);
                }
                // Any edit hides the results and re-filters the history with a fresh cursor for
                // the current text.
                frameLayout.setVisibility(View.GONE);
                updateHistoryList(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected Fragment createContentFragment() {
        // The fragment is created once and reused, starting with an empty product name.
        // handleSearch can load results only after this has run.
        if (productsListFragment == null) {
            productsListFragment = new ProductsListFragment("", 2);
        }
        return productsListFragment;
    }

    @Override
    protected int fragmentContainerId() {
        return R.id.fragment_container;
    }

    private void updateHistoryList(String text) {
        // changeCursor closes the previous cursor, so each keystroke does not leave cursors open.
        Cursor cursor = searchSuggestions.query(text);
        searchHistoryAdapter.changeCursor(cursor);
    }

    private void handleSearch(String keyword) {
        productsSearchView.setEditText(keyword);
        // The container is shown after the text is set, so the results stay visible even if
        // setting the text runs the watcher, which hides the container on every change.
        frameLayout.setVisibility(View.VISIBLE);

        if (productsListFragment != null) {
            productsListFragment.setSearchProductsName(keyword);
            // Sets the keyword first, so the load passed "bySales" uses it.
            productsListFragment.loadData("bySales");
        }
    }

    @Override
    protected void onDestroy() {
        // Swaps in a null cursor, which closes the history cursor before the activity is torn
        // down.
        searchHistoryAdapter.changeCursor(null);
        super.onDestroy();
    }

    private class SearchHistoryAdapter extends ResourceCursorAdapter {
        public SearchHistoryAdapter(Context context, int layout, Cursor c, boolean autoRequery) {
            super(context, layout, c, autoRequery);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // The view comes from the layout given to the constructor. Its child TextView is
            // cached in the tag, so bindView avoids a lookup on each reuse.
            final View v = super.newView(context, cursor, parent);
            final ChildViewCache views = new ChildViewCache(v);
            v.setTag(views);
            return v;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ChildViewCache views = (ChildViewCache) view.getTag();
            // The query text is stored in the SUGGEST_COLUMN_TEXT_1 column of each history row.
            String v = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
            views.textView.setText(v);
        }

        private final class ChildViewCache {
            public final TextView textView;

            public ChildViewCache(View v) {
                textView = (TextView) v.findViewById(R.id.textView);
            }
        }
    }
}
