/*
 * Posts a comment for a match and updates the panel state. On success it notifies the caller and
 * reloads the posts. On failure it shows the error and restores the text.
 */
package com.beldevel.beldevel

import androidx.compose.runtime.MutableState
import com.beldevel.beldevel.data.ForumPost
import com.beldevel.beldevel.data.MatchItem
import com.beldevel.beldevel.data.TaraftarApi

internal suspend fun matchForumPanelSubmit(
    api: TaraftarApi,
    item: MatchItem,
    content: String,
    token: String,
    onForumPost: () -> Unit,
    postsState: MutableState<List<ForumPost>>,
    loading: MutableState<Boolean>,
    refreshing: MutableState<Boolean>,
    error: MutableState<String>,
    message: MutableState<String>,
    sending: MutableState<Boolean>,
) {
    runCatching { api.createForumPost(item.id, content, token) }
        .onSuccess {
            onForumPost()
            refreshPosts(postsState, loading, refreshing, error, api, item)
        }
        .onFailure {
            // Uses this fallback text when the exception has no message.
            error.value = it.message ?: "Yorum gönderilemedi"
            // Put the unsent text back so the user can retry.
            message.value = content
        }
    // Runs after either branch, so the sending flag is cleared whether posting succeeded or
    // failed.
    sending.value = false
}
