/*
 * Runs a Google sign-in through signInWithGoogle and branches on the returned Result. On success
 * it logs the auth event, stores the returned profile in the shared state, passes the account
 * token to applyServerProfileState and sets the profile flag to false. On failure it logs the
 * error text and shows a short toast.
 */
package com.beldevel.beldevel

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.beldevel.beldevel.data.AnalyticsTracker
import com.beldevel.beldevel.data.ProfileState
import com.beldevel.beldevel.data.ProfileStore
import com.beldevel.beldevel.data.TaraftarApi
import kotlinx.coroutines.CoroutineScope

internal class GoogleSignInAction(
    private val context: Context,
    private val api: TaraftarApi,
    private val profileStore: ProfileStore,
    private val analytics: AnalyticsTracker,
    private val profileState: MutableState<ProfileState>,
    private val scope: CoroutineScope,
    private val showProfile: MutableState<Boolean>,
) {
    /**
     * Suspends until signInWithGoogle completes, so callers must invoke it from a coroutine.
     */
    suspend operator fun invoke() {
        signInWithGoogle(context, api, profileStore)
            .onSuccess {
                analytics.authSuccess("google", "login")
                setProfileState(profileState, it)
                applyServerProfileState(
                    scope,
                    api,
                    profileStore,
                    profileState,
                    it.account?.authToken.orEmpty(),
                )
                setShowProfile(showProfile, false)
            }
            .onFailure { error ->
                analytics.authFailed("google", "login", error.message.orEmpty())
                // The Turkish fallback text appears only when the error has no message, while the
                // analytics call gets an empty string in that case.
                Toast.makeText(context, error.message ?: "Google ile giriş başarısız", Toast.LENGTH_SHORT).show()
            }
    }
}
