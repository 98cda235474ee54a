/*
 * A content-type function that returns null for any tab.
 */
package com.beldevel.beldevel

internal val MatchDetailTabsNullContentType: (Any?) -> Nothing? = { null }
