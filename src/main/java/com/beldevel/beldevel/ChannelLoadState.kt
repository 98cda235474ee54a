/*
 * Steps of one channel list load. rememberChannelLoadState treats Idle as a request to load, so
 * setting Idle again retries.
 */
package com.beldevel.beldevel

import com.beldevel.beldevel.data.ChannelItem

internal sealed interface ChannelLoadState {
    data object Idle : ChannelLoadState
    data object Loading : ChannelLoadState
    data class Ready(val channels: List<ChannelItem>) : ChannelLoadState
    data class Failed(val message: String) : ChannelLoadState
}
