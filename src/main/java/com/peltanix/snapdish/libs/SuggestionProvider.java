/*
 * Keeps recent search queries as suggestions under the authority given, which must match the
 * provider's declared authority.
 */
package com.peltanix.snapdish.libs;

import android.content.SearchRecentSuggestionsProvider;

public class SuggestionProvider extends SearchRecentSuggestionsProvider {
 
    public SuggestionProvider() {
        setupSuggestions("com.peltanix.snapdish.SuggestionProvider", DATABASE_MODE_QUERIES);
    }
}
