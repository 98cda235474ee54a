/*
 * Steps of one match detail load. openMatch starts at Ready when MatchDetailCache has the match,
 * else at Loading, and Back resets it to Idle.
 */
package com.beldevel.beldevel

import com.beldevel.beldevel.data.MatchDetail

internal sealed interface MatchDetailState {
    data object Idle : MatchDetailState
    data object Loading : MatchDetailState
    data class Ready(val detail: MatchDetail) : MatchDetailState
    data class Failed(val message: String) : MatchDetailState
}
