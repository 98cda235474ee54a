/*
 * Copies the user's profile state into OneSignal: a signed-out or email-less user is logged out,
 * otherwise the user is logged in by email and profile tags are written.
 */
package com.beldevel.beldevel.data

import com.onesignal.OneSignal

object OneSignalSync {
    fun sync(profileState: ProfileState) {
        val account = profileState.account

        // A blank or missing email counts as logged out, so OneSignal.login never receives an
        // empty identifier.
        if (!profileState.loggedIn || account?.email.isNullOrBlank()) {
            OneSignal.logout()
            return
        }

        val email = account?.email?.trim().orEmpty()

        OneSignal.login(email)
        // The name tag is skipped when the trimmed name is blank.
        account?.name?.trim()?.takeIf { it.isNotBlank() }?.let { name ->
            OneSignal.User.addTag("profile_name", name)
        }

        OneSignal.User.addTag("profile_email", email)
        OneSignal.User.addTag("notifications_enabled", profileState.notificationsEnabled.toString())
        OneSignal.User.addTag("favorite_match_count", profileState.favoriteMatchIds.size.toString())
        OneSignal.User.addTag("followed_league_count", profileState.followedLeagues.size.toString())

        // Sorting keeps the tag stable, so {"b","a"} becomes "a,b".
        if (profileState.followedLeagues.isNotEmpty()) {
            OneSignal.User.addTag(
                "followed_leagues",
                profileState.followedLeagues.sorted().joinToString(",")
            )
        }
    }
}
