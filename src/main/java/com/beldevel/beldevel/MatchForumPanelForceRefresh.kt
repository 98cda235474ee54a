/*
 * Hands the forum panel's state holders, API and match to refreshPosts with a final true flag,
 * which the submit path leaves out.
 */
package com.beldevel.beldevel

import androidx.compose.runtime.MutableState
import com.beldevel.beldevel.data.ForumPost
import com.beldevel.beldevel.data.MatchItem
import com.beldevel.beldevel.data.TaraftarApi

internal suspend fun matchForumPanelForceRefresh(
    postsState: MutableState<List<ForumPost>>,
    loading: MutableState<Boolean>,
    refreshing: MutableState<Boolean>,
    error: MutableState<String>,
    api: TaraftarApi,
    item: MatchItem,
) = refreshPosts(postsState, loading, refreshing, error, api, item, true)
