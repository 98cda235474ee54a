package com.beldevel.beldevel

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.beldevel.beldevel.data.MatchItem

// Item content of the World Cup hero list: one highlight per match.
internal class WorldCupHeroItemContent(
    private val items: List<MatchItem>,
    private val onMatchClick: Function1<MatchItem, Unit>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "CN(it)178@8834L22:LazyDsl.kt#428nma")
        var dirty = changed
        // Same dirty-bit scheme as the TV list: 4 or 2 for the scope, 32 or 16 for the index.
        if (changed and 6 == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        if (changed and 48 == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        if (composer.shouldExecute(dirty and 147 != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(802480018, dirty, -1,
                        "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)")
            }
            // The match must be read before the remember block, since the handler captures it.
            val match = items.get(index)
            composer.startReplaceGroup(1272147195)
            sourceInformation(composer, "CN(match)*1397@57710L23,1397@57675L59:MainActivity.kt#53b19b")
            sourceInformationMarkerStart(composer, 1980700740, "CC(remember):MainActivity.kt#9igjgp")
            // Remembered click handler, rebuilt when the callback or the match changes.
            val invalid = composer.changed(onMatchClick) or composer.changed(match)
            var remembered = composer.rememberedValue()
            // Composer.Empty marks the first composition, where nothing is stored yet.
            if (invalid || remembered == Composer.Empty) {
                remembered = WorldCupHeroMatchClick(onMatchClick, match)
                composer.updateRememberedValue(remembered)
            }
            // The slot holds Any?, but only a WorldCupHeroMatchClick is ever stored here.
            @Suppress("UNCHECKED_CAST")
            val onClick = remembered as () -> Unit
            sourceInformationMarkerEnd(composer)
            WorldCupHighlight(match, onClick, composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
            return
        }
        composer.skipToGroupEnd()
    }
}
