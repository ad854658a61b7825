/*
 * A content provider that stores recent search queries for SearchSuggestions to read and write.
 */
package com.norvivik.solvelia.guide.ui.search;

import android.content.SearchRecentSuggestionsProvider;

import com.norvivik.solvelia.guide.R;
import com.norvivik.solvelia.skeleton.Skeleton;

public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {
    /**
     * Shared with SearchSuggestions so the provider and its writer use the same database mode.
     */
    public static final int MODE = DATABASE_MODE_QUERIES;

    public SearchSuggestionProvider() {
        // A provider has no context in its constructor, so the authority string is read through
        // Skeleton.app().
        String authority = Skeleton.app().getString(R.string.dg_config_search_suggest_authority);
        setupSuggestions(authority, MODE);
    }
}
