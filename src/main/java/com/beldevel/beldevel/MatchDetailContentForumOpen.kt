/*
 * Wraps onForumOpen as a suspending CoroutineScope block that just calls it.
 */
package com.beldevel.beldevel

import kotlinx.coroutines.CoroutineScope

internal fun MatchDetailContentForumOpen(
    onForumOpen: () -> Unit,
): suspend CoroutineScope.() -> Unit = { onForumOpen() }
