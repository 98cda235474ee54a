/*
 * Models a load as still loading, ready with a snapshot, or failed with a message.
 */
package com.beldevel.beldevel.data

sealed interface LoadState {
    data object Loading : LoadState
    data class Ready(val snapshot: ApiSnapshot) : LoadState
    /**
     * Failure still carries a snapshot, so callers can show fallback data.
     */
    data class Failed(val message: String, val fallback: ApiSnapshot) : LoadState
}
