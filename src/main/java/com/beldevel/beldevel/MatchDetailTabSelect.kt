/*
 * Binds one tab to onSelect, giving a no-argument click callback.
 */
package com.beldevel.beldevel

internal fun MatchDetailTabSelect(
    onSelect: (MatchDetailTab) -> Unit,
    tab: MatchDetailTab,
): () -> Unit = { onSelect(tab) }
