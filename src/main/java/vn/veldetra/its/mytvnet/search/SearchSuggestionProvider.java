package vn.veldetra.its.mytvnet.search;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Keeps the recent search queries that SearchResultActivity saves and offers them as
 * suggestions in the SearchViews.
 */
public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {
	public static final String AUTHORITY = "vn.veldetra.its.mytvnet.search.SearchSuggestionProvider";
	public static final int MODE = DATABASE_MODE_QUERIES;

	public SearchSuggestionProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
}
