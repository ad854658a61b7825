/*
 * Content provider for recent-query suggestions, set up with the authority from string resources
 * and this mode; SearchSuggestions uses the same mode so both sides match.
 */
package com.norvivik.solvelia.bpb.ui.purchasing.search;

import com.norvivik.solvelia.bpb.R;
import com.norvivik.solvelia.common.data.SRSProvider;
import com.norvivik.solvelia.skeleton.Skeleton;

public class SearchSuggestionProvider extends SRSProvider {
    public static final int MODE = 1;

    public SearchSuggestionProvider() {
        String authority = Skeleton.app().getString(R.string.bpb_config_search_suggest_authority);
        setupSuggestions(authority, MODE);
    }
}
