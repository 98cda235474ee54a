/*
 * Creates an account from name, email and password and signs straight in with the returned
 * session: the new user becomes the profile state and its token goes to applyServerProfileState,
 * while a failure is recorded and shown as a toast.
 */
package com.beldevel.beldevel

import android.widget.Toast

import com.beldevel.beldevel.data.AnalyticsTracker
import com.beldevel.beldevel.data.ProfileState
import com.beldevel.beldevel.data.ProfileStore
import com.beldevel.beldevel.data.TaraftarApi

internal suspend fun registerAndSignIn(
    api: TaraftarApi,
    name: String,
    email: String,
    password: String,
    analytics: AnalyticsTracker,
    profileStore: ProfileStore,
    profileState: androidx.compose.runtime.MutableState<ProfileState>,
    scope: kotlinx.coroutines.CoroutineScope,
    context: android.content.Context,
) {
    runCatching { api.registerUser(name, email, password) }
        .onSuccess { session ->
            analytics.authSuccess("email", "register")
            profileState.value = profileStore.saveSession(session.user)
            applyServerProfileState(scope, api, profileStore, profileState, session.token)
        }
        .onFailure {
            // orEmpty records an empty reason when the exception has no message, while the toast
            // below uses its own fallback text instead.
            analytics.authFailed("email", "register", it.message.orEmpty())
            Toast.makeText(context, it.message ?: "Kayıt başarısız", Toast.LENGTH_SHORT).show()
        }
}
