/*
 * Wraps the platform's recent-query store for one searchable activity. create looks up that
 * activity's SearchableInfo, and the constructor uses its suggest authority with the provider's
 * mode. Saving goes through the inherited saveRecentQuery, query reads matching rows back through
 * the content resolver, and history is trimmed to at most ten entries.
 */
package com.norvivik.solvelia.bpb.ui.purchasing.search;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;
import android.support.annotation.NonNull;

public class SearchSuggestions extends SearchRecentSuggestions {

    private static final int MAX_HISTORY_COUNT = 10;
    private final SearchableInfo searchableInfo;
    private final ContentResolver resolver;

    public static SearchSuggestions create(Context context, ComponentName componentName) {
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(componentName);
        return new SearchSuggestions(context, searchableInfo);
    }

    public SearchSuggestions(Context context, SearchableInfo searchableInfo) {
        super(context, searchableInfo.getSuggestAuthority(), SearchSuggestionProvider.MODE);
        this.searchableInfo = searchableInfo;
        resolver = context.getContentResolver();
    }

    @Override
    protected void truncateHistory(@NonNull ContentResolver cr, int maxEntries) {
        // The cap holds whatever limit the platform asks for: a request for 250 entries becomes
        // 10.
        super.truncateHistory(cr, Math.min(maxEntries, MAX_HISTORY_COUNT));
    }

    public Cursor query(@NonNull String query) {
        return querySuggestions(resolver, searchableInfo, query);
    }

    public static Cursor querySuggestions(ContentResolver resolver, SearchableInfo searchable, @NonNull String query) {
        Cursor cursor = null;
        // Returns null instead of throwing when the resolver, searchable info or authority is
        // missing. The activity passes that null to its adapter, which then shows the empty view.
        if (resolver == null || searchable == null) {
            return cursor;
        }

        final String authority = searchable.getSuggestAuthority();
        if (authority == null) {
            return cursor;
        }

        Uri.Builder uriBuilder = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(authority)
                .query("")
                .fragment("");

        final String contentPath = searchable.getSuggestPath();
        if (contentPath != null) {
            uriBuilder = uriBuilder.appendEncodedPath(contentPath);
        }

        // This fixed segment marks the URI as a suggestion query for the provider.
        uriBuilder = uriBuilder.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);

        // The query goes into the selection args when a selection is defined, otherwise into the path
        final String selection = searchable.getSuggestSelection();
        String[] selArgs = null;
        if (selection != null) {
            selArgs = new String[]{query};
        } else {
            // Example: with no selection, "tea" gives .../search_suggest_query/tea, and appendPath
            // encodes any reserved characters.
            uriBuilder = uriBuilder.appendPath(query);
        }

        final Uri uri = uriBuilder.build();
        // No projection or sort order is passed, so the provider decides the columns. The result
        // may be null, and the caller owns the cursor.
        cursor = resolver.query(uri, null, selection, selArgs, null);

        return cursor;
    }
}
