/*
 * Logs in again with the given local account's email and password; on success it replaces the
 * profile state and passes the new token to applyServerProfileState, and on failure it logs the
 * error and shows a toast.
 */
package com.beldevel.beldevel

import android.widget.Toast

import com.beldevel.beldevel.data.AnalyticsTracker
import com.beldevel.beldevel.data.ProfileState
import com.beldevel.beldevel.data.ProfileStore
import com.beldevel.beldevel.data.TaraftarApi

internal suspend fun reauthenticate(
    api: TaraftarApi,
    account: com.beldevel.beldevel.data.LocalAccount?,
    analytics: AnalyticsTracker,
    profileStore: ProfileStore,
    profileState: androidx.compose.runtime.MutableState<ProfileState>,
    scope: kotlinx.coroutines.CoroutineScope,
    context: android.content.Context,
) {
    // A null account throws at !! inside runCatching, so it takes the failure path instead of
    // escaping the function.
    runCatching { api.loginUser(account!!.email, account.password) }
        .onSuccess { session ->
            analytics.authSuccess("email", "reauth")
            profileState.value = profileStore.saveSession(session.user)
            applyServerProfileState(scope, api, profileStore, profileState, session.token)
        }
        .onFailure {
            analytics.authFailed("email", "reauth", it.message.orEmpty())
            Toast.makeText(context, it.message ?: "Sunucu oturumu yenilenemedi", Toast.LENGTH_SHORT).show()
        }
}
