/*
 * Turns horizontal swipes into news navigation. Drag deltas add up in dragOffset. When the gesture
 * ends, a large enough swipe moves currentIndex by one and reports the new item with "next" or
 * "previous". The offset is reset on start, end and cancel, so each gesture is measured on its
 * own.
 */
package com.beldevel.beldevel

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import com.beldevel.beldevel.data.NewsItem

internal class NewsDetailDragHandler(
    private val dragOffset: MutableState<Float>,
    private val items: List<NewsItem>,
    private val onNewsChanged: (NewsItem, String) -> Unit,
    private val currentIndex: MutableState<Int>,
) {
    suspend fun invoke(scope: PointerInputScope) {
        scope.detectHorizontalDragGestures(
            onDragStart = { dragOffset.value = 0f },
            onHorizontalDrag = { _, dragAmount ->
                dragOffset.value = dragOffset.value + dragAmount
            },
            onDragEnd = {
                // A swipe past 120 px switches to the neighbouring news item.
                when {
                    // A left drag gives a negative total, so a -150 px swipe moves to the next
                    // item. At the last index the swipe is ignored.
                    dragOffset.value < -120f && currentIndex.value < items.lastIndex -> {
                        val nextIndex = currentIndex.value + 1
                        currentIndex.value = nextIndex
                        onNewsChanged(items[nextIndex], "next")
                    }
                    dragOffset.value > 120f && currentIndex.value > 0 -> {
                        val previousIndex = currentIndex.value - 1
                        currentIndex.value = previousIndex
                        onNewsChanged(items[previousIndex], "previous")
                    }
                }
                dragOffset.value = 0f
            },
            onDragCancel = { dragOffset.value = 0f },
        )
    }
}
