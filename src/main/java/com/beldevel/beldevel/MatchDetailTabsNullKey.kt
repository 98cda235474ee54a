package com.beldevel.beldevel

/**
 * Ignores its argument and always returns null.
 */
internal val MatchDetailTabsNullKey: (Any?) -> Nothing? = { null }
