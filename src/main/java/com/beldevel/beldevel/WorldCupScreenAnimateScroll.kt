/*
 * Suspends while animating the list to item 1, zero offset.
 */
package com.beldevel.beldevel

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun WorldCupScreenAnimateScroll(listState: LazyListState) {
    listState.animateScrollToItem(1, 0)
}
