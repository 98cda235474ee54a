package com.beldevel.beldevel

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.beldevel.beldevel.data.MatchItem

// Item content of the TV screen's lazy list: one match card per entry.
internal class TvScreenMatchItemContent(val items: List<MatchItem>) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    /**
     * Runs once per visible index; the body reads items[index], so an index outside the list
     * throws.
     */
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "CN(it)214@10668L26:LazyDsl.kt#428nma")
        var dirty = changed
        // Mark the scope and index as changed or unchanged unless the caller already knows.
        if (changed and 6 == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        // Bits under 48 do the same for the index, with 32 meaning changed and 16 meaning the
        // same.
        if (changed and 48 == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // Under mask 147, only 146 lets the body be skipped. For example, changed=0 with a new
        // index gives dirty 2|32=34, and 34 and 147 is 2, so the body runs.
        if (composer.shouldExecute(dirty and 147 != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(2039820996, dirty, -1,
                        "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)")
            }
            val item = items.get(index)
            // Must stay paired with endReplaceGroup before the return.
            composer.startReplaceGroup(-268782940)
            sourceInformation(composer, "CN(item)*4153@170284L17:MainActivity.kt#53b19b")
            TvMatchCard(item, composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
            // Returning here keeps skipToGroupEnd for the skipped path only.
            return
        }
        composer.skipToGroupEnd()
    }
}
