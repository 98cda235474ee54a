/*
 * Holds the dependencies and Compose states that toggleFavoriteMatch takes, so a caller can pass
 * an instance wherever a (MatchItem) -> Unit is expected and supply only the match.
 */
package com.beldevel.beldevel

import com.beldevel.beldevel.data.AnalyticsTracker
import com.beldevel.beldevel.data.MatchItem
import com.beldevel.beldevel.data.NewsItem
import com.beldevel.beldevel.data.ProfileState
import com.beldevel.beldevel.data.ProfileStore
import com.beldevel.beldevel.data.TaraftarApi

// Callable reference to toggleFavoriteMatch, bound to the screen state it needs.
internal class ToggleFavoriteMatchRef(
    private val analytics: AnalyticsTracker,
    private val context: android.content.Context,
    private val profileStore: ProfileStore,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val profileState: androidx.compose.runtime.MutableState<ProfileState>,
    private val detailMatch: androidx.compose.runtime.MutableState<MatchItem?>,
    private val detailState: androidx.compose.runtime.MutableState<MatchDetailState>,
    private val detailNews: androidx.compose.runtime.MutableState<NewsItem?>,
    private val showSearch: androidx.compose.runtime.MutableState<Boolean>,
    private val showNotifications: androidx.compose.runtime.MutableState<Boolean>,
    private val showWorldCupPage: androidx.compose.runtime.MutableState<Boolean>,
    private val showProfile: androidx.compose.runtime.MutableState<Boolean>,
    private val api: TaraftarApi,
) : (MatchItem) -> Unit {
    /**
     * The MutableState fields are held by reference, so each call passes the state objects
     * themselves and toggleFavoriteMatch reads their values at call time, not at construction.
     */
    override fun invoke(match: MatchItem) {
        // Forwards all thirteen held values in toggleFavoriteMatch's parameter order, with the
        // match last; adding or reordering a parameter there means changing this call and the
        // constructor.
        toggleFavoriteMatch(analytics, context, profileStore, scope, profileState, detailMatch, detailState, detailNews, showSearch, showNotifications, showWorldCupPage, showProfile, api, match)
    }
}
