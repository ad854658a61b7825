/*
 * Runs a search screen: an EditText above a list of past queries read from the recent-suggestions
 * provider through SearchSuggestions. Each text change re-queries the history with the current
 * text and swaps the adapter's cursor. The keyboard search action, or a tap on a history row,
 * launches SearchResultActivity with the trimmed keyword. Only the keyboard path saves the query
 * to history. A list footer clears the history. onDestroy releases the last cursor by swapping in
 * null.
 */
package com.norvivik.solvelia.guide.ui.search;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.norvivik.solvelia.common.widget.ViewUtils;
import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.guide.model.SearchType;
import com.norvivik.solvelia.skeleton.app.BaseActivity;

public class SearchActivity extends BaseActivity implements
        SearchTypePopupWindows.OnMenuItemClickListener, View.OnClickListener {

    private final static String EXTRA_IS_SHOW_SEARCH_TYPE = "is_show_search_type";
    private static final String EXTRA_SEARCH_TYPE = "extra_search_type";

    private EditText searchContent;
    private TextView goodsType;

    private SearchTypePopupWindows popWindow;
    private SearchTypeAdapter typeAdapter;

    private ImageView clearText;
    private SearchSuggestions searchSuggestions;
    private SearchHistoryAdapter searchHistoryAdapter;
    /**
     * isSHow is only written to the extra here, and the search type is fixed to PRODUCT.
     */
    public static Intent actionHomeSearch(Context context, boolean isSHow) {
        return new Intent(context, SearchActivity.class)
                .putExtra(EXTRA_SEARCH_TYPE, SearchType.PRODUCT)
                .putExtra(EXTRA_IS_SHOW_SEARCH_TYPE, isSHow);
    }

    public static Intent actionSearchProduct(Context context) {
        return new Intent(context, SearchActivity.class)
                .putExtra(EXTRA_SEARCH_TYPE, SearchType.PRODUCT)
                .putExtra(EXTRA_IS_SHOW_SEARCH_TYPE, false);
    }

    /**
     * Builds the same extras as actionSearchProduct.
     */
    public static Intent actionSearchService(Context context) {
        return new Intent(context, SearchActivity.class)
                .putExtra(EXTRA_SEARCH_TYPE, SearchType.PRODUCT)
                .putExtra(EXTRA_IS_SHOW_SEARCH_TYPE, false);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg__activity_search);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);

        clearText = (ImageView) findViewById(R.id.clear_text);
        clearText.setOnClickListener(this);

        getIntent().getBooleanExtra(EXTRA_IS_SHOW_SEARCH_TYPE, false);
        // currentSubject starts from the intent and is replaced by onSelectClicked.
        currentSubject = (SearchType) getIntent().getSerializableExtra(EXTRA_SEARCH_TYPE);

        typeAdapter = new SearchTypeAdapter(SearchActivity.this);

        searchContent = (EditText) findViewById(R.id.search_content);
        // The watcher also fires on programmatic changes such as setText(null) from the clear
        // button, so clearing also reloads the history.
        searchContent.addTextChangedListener(textWatcher);
        searchContent.setOnEditorActionListener(onEditorActionListener);

        // The component name selects this activity's searchable configuration, which supplies the
        // suggestion authority.
        searchSuggestions = SearchSuggestions.create(this, getComponentName());
        // The empty query initially lists the whole stored history.
        searchHistoryAdapter = new SearchHistoryAdapter(this, // context
                R.layout.dg_item_search_history, // layout
                searchSuggestions.query(""), // cursor
                true);

        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setEmptyView(findViewById(android.R.id.empty));

        View footView = getLayoutInflater().inflate(R.layout.dg_item_clear_search_history, null);
        // The footer is added before setAdapter. Passing false for isSelectable keeps it from
        // reaching the item click listener, so only its own click handler runs.
        listView.addFooterView(footView, null, false);

        listView.setAdapter(searchHistoryAdapter);
        // 清空历史记录
        footView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                searchSuggestions.clearHistory();
                // After the provider is emptied, changeCursor(null) drops the old cursor so the
                // list empties at once and the empty view shows.
                searchHistoryAdapter.changeCursor(null);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view,
                                               int position, long id) {
                // The CursorAdapter returns its cursor already moved to the tapped row, so the
                // text column is read from that row.
                Cursor cursor = (Cursor) parent.getItemAtPosition(position);
                if (cursor != null) {
                    String keyword = cursor.getString(
                            cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
                    // A tap on a history row searches without saving the query again.
                    handleSearch(keyword);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // changeCursor(null) closes the current cursor before the activity is destroyed.
        searchHistoryAdapter.changeCursor(null);
        super.onDestroy();
    }

    @Override public void onSelectClicked(int position) {
        currentSubject = typeAdapter.getItem(position);
        goodsType.setText(currentSubject.textId);
    }

    @Override public void onClick(View view) {
        int viewId = view.getId();
        //退出
        if (viewId == R.id.iv_back) {
            onBackPressed();
        } else if (viewId == R.id.iv_cancel) {
            onBackPressed();
            //清空搜索字符
        } else if (viewId == R.id.clear_text) {
            // Emptying the box triggers the text watcher, which hides this button and reloads the
            // full history.
            searchContent.setText(null);
        }
    }

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String queryString = v.getText().toString();
                // Empty input shows a hint toast. Returning true consumes the action, so the
                // keyboard does nothing more.
                if (queryString.length() <= 0) {
                    Toast.makeText(SearchActivity.this,
                            getString(R.string.dg_search_input_hint),
                            Toast.LENGTH_SHORT).show();
                    handled = true;
                } else {
                    handleSearch(queryString);
                    // Only non-blank text is saved. For example, "   " is not saved, and
                    // handleSearch also ignores it after trimming.
                    if (!TextUtils.isEmpty(queryString) && !("".equals(queryString.trim()))) {
                        searchSuggestions.saveRecentQuery(queryString, null);
                    }
                    handled = true;
                }
            }
            return handled;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int after) {
            // The clear button is shown only while there is text to clear.
            if (s.length() > 0) {
                ViewUtils.setGone(clearText, false);
            } else {
                ViewUtils.setGone(clearText, true);
            }
            // Every keystroke runs a provider query with the full current text, such as "te" and
            // then "tea".
            updateHistoryList(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private SearchType currentSubject;

    private void updateHistoryList(String text) {
        // querySuggestions can return null, and changeCursor treats that as an empty list.
        Cursor cursor = searchSuggestions.query(text);
        searchHistoryAdapter.changeCursor(cursor);
    }

    /**
     * Trims the keyword and opens SearchResultActivity only if something remains. For example, "
     * tea " becomes "tea", and null or all-space input does nothing.
     */
    private void handleSearch(String keyword) {
        if (keyword != null) {
            keyword = keyword.trim();
        }
        if (keyword != null && !"".equals(keyword)) {
            Intent discountIntent = SearchResultActivity.actionSearchWithKeyword(this, keyword);
            startActivity(discountIntent);
        }
    }



    private class SearchHistoryAdapter extends ResourceCursorAdapter {

        /**
         * Cached in the row's tag so bindView skips findViewById on every rebind.
         */
        private final class ChildViewCache {
            public final TextView textView;

            public ChildViewCache(View v) {
                textView = (TextView) v.findViewById(R.id.textView);
            }
        }

        public SearchHistoryAdapter(Context context, int layout, Cursor c, boolean autoRequery) {
            super(context, layout, c, autoRequery);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            View v = super.newView(context, cursor, parent);
            v.setTag(new ChildViewCache(v));
            return v;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ChildViewCache views = (ChildViewCache) view.getTag();
            // Rows from the suggestions provider carry the query text in SUGGEST_COLUMN_TEXT_1.
            String text = cursor.getString(
                    cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
            views.textView.setText(text);
        }
    }
}
