/*
 * Saves recent search queries and reads them back as a Cursor. create looks up the SearchableInfo
 * for a component, and its suggest authority ties this object to SearchSuggestionProvider. query
 * builds a suggestion URI from that configuration and queries the provider. truncateHistory caps
 * the stored history at ten entries.
 */
package com.norvivik.solvelia.guide.ui.search;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;
import android.support.annotation.NonNull;
import android.util.Log;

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
        // searchableInfo must not be null here, because its authority is read at once. The
        // authority must match the provider's.
        super(context, searchableInfo.getSuggestAuthority(), SearchSuggestionProvider.MODE);
        this.searchableInfo = searchableInfo;
        this.resolver = context.getContentResolver();
    }

    @Override protected void truncateHistory(@NonNull ContentResolver cr, int maxEntries) {
        // Keeps whichever limit is smaller. For example, a request for 250 entries is cut to 10.
        super.truncateHistory(cr, Math.min(maxEntries, MAX_HISTORY_COUNT));
    }

    public Cursor query(@NonNull String query) {
        return querySuggestions(resolver, searchableInfo, query);
    }

    public static Cursor querySuggestions(ContentResolver resolver, SearchableInfo searchable,
                                          @NonNull String query) {
        Cursor c = null;
        // Returns a null cursor when there is no resolver, configuration or authority, and callers
        // must accept null.
        if (resolver == null || searchable == null) {
            return c;
        }
        String authority = searchable.getSuggestAuthority();
        if (authority == null) {
            return c;
        }

        // Builds a content URI from the authority with an empty query and fragment, then adds the
        // optional suggest path and the suggest-query segment.
        Uri.Builder uriBuilder = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(authority).query("")
                .fragment("");

        String contentPath = searchable.getSuggestPath();
        if (contentPath != null) {
            uriBuilder.appendPath(contentPath);
        }

        uriBuilder.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);

        String selection = searchable.getSuggestSelection();
        String[] selArgs = null;
        // With a configured selection the text goes in as its argument. Otherwise it becomes the
        // last path segment; for example, "tea" ends the URI with search_suggest_query/tea.
        if (selection != null) { // use selection if provided
            selArgs = new String[] { query };
        } else { // no selection, use REST pattern
            uriBuilder.appendPath(query);
        }
        Uri uri = uriBuilder.build();
        Log.d("gg", ">>>>>>>>>>>>>>>>" + uri.toString());
        // The null projection and sort order leave the columns and their order to the provider.
        c = resolver.query(uri, null, selection, // selection
                selArgs, // selectionArgs
                null); // sortOrder
        return c;
    }
}
