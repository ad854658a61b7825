package com.norvivik.solvelia.common.data;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Base of the apps' search recent suggestions providers. A subclass calls setupSuggestions with
 * its authority and mode in its constructor; the same authority and mode must be given to the
 * SearchRecentSuggestions that saves the queries.
 */
public class SRSProvider extends SearchRecentSuggestionsProvider {
}
