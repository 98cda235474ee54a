/*
 * Maps a list index to the content type of the tab at that index.
 */
package com.beldevel.beldevel

internal fun MatchDetailTabsContentType(
    contentType: (MatchDetailTab) -> Any?,
    items: List<MatchDetailTab>,
): (index: Int) -> Any? = { index ->
    contentType(items[index])
}
