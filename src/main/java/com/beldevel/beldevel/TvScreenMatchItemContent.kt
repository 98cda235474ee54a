package com.beldevel.beldevel

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.beldevel.beldevel.data.MatchItem

// Item content of the TV screen's lazy list: one match card per entry.
internal class TvScreenMatchItemContent(val items: List<MatchItem>) {
    /**
     * Runs once per visible index; the body reads items[index], so an index outside the list
     * throws.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items.get(index)
        TvMatchCard(item)
    }
}
