/*
 * Signs in by email and password; a success stores the returned user as profile state and passes
 * the token to applyServerProfileState, and a failure is logged and shown as a toast.
 */
package com.beldevel.beldevel

import android.widget.Toast

import com.beldevel.beldevel.data.AnalyticsTracker
import com.beldevel.beldevel.data.ProfileState
import com.beldevel.beldevel.data.ProfileStore
import com.beldevel.beldevel.data.TaraftarApi

internal suspend fun loginAndSignIn(
    api: TaraftarApi,
    email: String,
    password: String,
    analytics: AnalyticsTracker,
    profileStore: ProfileStore,
    profileState: androidx.compose.runtime.MutableState<ProfileState>,
    scope: kotlinx.coroutines.CoroutineScope,
    context: android.content.Context,
) {
    // Only the API call is guarded, so exceptions thrown inside onSuccess reach the caller, not
    // onFailure.
    runCatching { api.loginUser(email, password) }
        .onSuccess { session ->
            analytics.authSuccess("email", "login")
            profileState.value = profileStore.saveSession(session.user)
            applyServerProfileState(scope, api, profileStore, profileState, session.token)
        }
        .onFailure {
            analytics.authFailed("email", "login", it.message.orEmpty())
            // Fallback text for when the exception has no message.
            Toast.makeText(context, it.message ?: "Giriş başarısız", Toast.LENGTH_SHORT).show()
        }
}
