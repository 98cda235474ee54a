/*
 * Maps a list index to the key of the tab at that index.
 */
package com.beldevel.beldevel

internal fun MatchDetailTabsKey(
    key: (MatchDetailTab) -> Any,
    items: List<MatchDetailTab>,
): (index: Int) -> Any = { index ->
    key(items[index])
}
