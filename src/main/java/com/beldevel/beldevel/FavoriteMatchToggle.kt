/*
 * Bundles a fixed set of services and Compose state holders into a function object of type
 * (MatchItem) -> Unit, so it can be handed to any parameter that expects a match callback. Each
 * call passes all captured values, followed by the given match, to toggleFavoriteMatch in one
 * fixed order.
 */
package com.beldevel.beldevel

import android.content.Context
import androidx.compose.runtime.MutableState
import com.beldevel.beldevel.data.AnalyticsTracker
import com.beldevel.beldevel.data.MatchItem
import com.beldevel.beldevel.data.NewsItem
import com.beldevel.beldevel.data.ProfileState
import com.beldevel.beldevel.data.ProfileStore
import com.beldevel.beldevel.data.TaraftarApi
import kotlinx.coroutines.CoroutineScope

/**
 * Holds only references, so the MutableState holders are the caller's own, and any writes
 * toggleFavoriteMatch makes to them reach the same state the caller observes.
 */
internal class FavoriteMatchToggle(
    private val analytics: AnalyticsTracker,
    private val context: Context,
    private val profileStore: ProfileStore,
    private val scope: CoroutineScope,
    private val profileState: MutableState<ProfileState>,
    private val detailMatch: MutableState<MatchItem?>,
    private val detailState: MutableState<MatchDetailState>,
    private val detailNews: MutableState<NewsItem?>,
    private val showSearch: MutableState<Boolean>,
    private val showNotifications: MutableState<Boolean>,
    private val showWorldCupPage: MutableState<Boolean>,
    private val showProfile: MutableState<Boolean>,
    private val api: TaraftarApi,
) : (MatchItem) -> Unit {
    override fun invoke(match: MatchItem) {
        // Arguments are positional, and four of them share the type MutableState<Boolean>, so
        // swapping two would still compile but pass the wrong flag.
        toggleFavoriteMatch(
            analytics,
            context,
            profileStore,
            scope,
            profileState,
            detailMatch,
            detailState,
            detailNews,
            showSearch,
            showNotifications,
            showWorldCupPage,
            showProfile,
            api,
            match,
        )
    }
}
