/*
 * Stores one local user account, a login flag, favorite match ids, followed leagues and a
 * notification switch in a single private SharedPreferences file, and builds a ProfileState from
 * it. Each method that changes the profile writes with apply() and then calls load(), so callers
 * get a snapshot read back from the preferences rather than a patched copy. Registering or signing
 * in with Google overwrites the stored account's fields. A match-to-state map and a set of league
 * notification keys are kept as JSON text beside the profile, outside ProfileState.
 */
package com.beldevel.beldevel.data

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject

class ProfileStore(context: Context) {
    /**
     * Uses the application context so no Activity is held, and every method reads and writes this
     * one file.
     */
    private val prefs: SharedPreferences = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * A blank stored email means no account, so account becomes null and loggedIn is false even if
     * the login flag was left true.
     */
    fun load(): ProfileState {
        val account = loadAccount()
        return ProfileState(
            account = account.takeIf { it.email.isNotBlank() },
            loggedIn = prefs.getBoolean(KEY_LOGGED_IN, false) && account.email.isNotBlank(),
            favoriteMatchIds = prefs.getStringSet(KEY_FAVORITE_MATCHES, emptySet()).orEmpty(),
            followedLeagues = prefs.getStringSet(KEY_FOLLOWED_LEAGUES, emptySet()).orEmpty(),
            notificationsEnabled = prefs.getBoolean(KEY_NOTIFICATIONS_ENABLED, false)
        )
    }

    /**
     * All account fields and the login flag go into one editor batch, so they are committed
     * together. Passing loggedIn = false stores the account without starting a session.
     */
    fun saveSession(account: LocalAccount, loggedIn: Boolean = true): ProfileState {
        prefs.edit()
            .putString(KEY_USER_NAME, account.name)
            .putString(KEY_USER_EMAIL, account.email)
            .putString(KEY_USER_PASSWORD, account.password)
            .putString(KEY_USER_PROVIDER, account.provider)
            .putString(KEY_USER_USERNAME, account.username)
            .putString(KEY_USER_AUTH_TOKEN, account.authToken)
            .putString(KEY_USER_FAVORITE_TEAM, account.favoriteTeam)
            .putBoolean(KEY_USER_FORUM_BANNED, account.forumBanned)
            .putBoolean(KEY_LOGGED_IN, loggedIn)
            .apply()
        return load()
    }

    /**
     * Name and email are trimmed but the password is stored as typed, and login later compares it
     * exactly.
     */
    fun register(name: String, email: String, password: String): ProfileState {
        val account = LocalAccount(
            name = name.trim(),
            email = email.trim(),
            password = password,
            provider = "local"
        )
        return saveSession(account)
    }

    fun loginWithGoogle(name: String, email: String): ProfileState {
        val existing = loadAccount()
        // A blank name keeps the stored name, and if that is also blank uses the fixed default.
        // For example, "  " with stored name X gives X.
        val resolvedName = name.trim().ifBlank { existing.name.ifBlank { "Google Kullanıcısı" } }
        // Username and favorite team carry over from the previously stored account, even if it had
        // another email. Password and token are cleared and the ban flag is reset.
        return saveSession(
            LocalAccount(
                name = resolvedName,
                email = email.trim(),
                password = "",
                provider = "google",
                username = existing.username,
                authToken = "",
                favoriteTeam = existing.favoriteTeam,
                forumBanned = false
            )
        )
    }

    /**
     * The email comparison ignores case and surrounding spaces, but the password must match
     * exactly. On success only the login flag changes.
     */
    fun login(email: String, password: String): Result<ProfileState> {
        val account = loadAccount()
        val ok = account.email.equals(email.trim(), ignoreCase = true) && account.password == password
        if (!ok) return Result.failure(IllegalArgumentException("E-posta veya şifre hatalı"))
        prefs.edit().putBoolean(KEY_LOGGED_IN, true).apply()
        return Result.success(load())
    }

    /**
     * Account fields stay, so a later login can succeed, but the token and ban flag are cleared
     * along with the session flag.
     */
    fun logout(): ProfileState {
        prefs.edit()
            .putBoolean(KEY_LOGGED_IN, false)
            .putString(KEY_USER_AUTH_TOKEN, "")
            .putBoolean(KEY_USER_FORUM_BANNED, false)
            .apply()
        return load()
    }

    fun setNotificationsEnabled(enabled: Boolean): ProfileState {
        prefs.edit().putBoolean(KEY_NOTIFICATIONS_ENABLED, enabled).apply()
        return load()
    }

    /**
     * Replaces the whole set, so ids stored locally that are not in matchIds are dropped.
     */
    fun replaceServerFavorites(matchIds: Set<String>): ProfileState {
        prefs.edit().putStringSet(KEY_FAVORITE_MATCHES, matchIds).apply()
        return load()
    }

    fun replaceFollowedLeagues(leagues: Set<String>): ProfileState {
        prefs.edit().putStringSet(KEY_FOLLOWED_LEAGUES, leagues).apply()
        return load()
    }

    /**
     * The notifications are set only on the returned copy and are never written, so the next
     * load() does not carry them.
     */
    fun withServerNotifications(state: ProfileState, notifications: List<ServerNotification>): ProfileState {
        return state.copy(serverNotifications = notifications)
    }

    fun toggleFavoriteMatch(matchId: String): ProfileState {
        val current = load().favoriteMatchIds.toMutableSet()
        // add returns false when the id is already present, so a repeated id is removed. {"1"}
        // toggled with "1" becomes {}, and with "2" becomes {"1","2"}.
        if (!current.add(matchId)) current.remove(matchId)
        prefs.edit().putStringSet(KEY_FAVORITE_MATCHES, current).apply()
        return load()
    }

    fun setFavoriteMatch(matchId: String, favorite: Boolean): ProfileState {
        val current = load().favoriteMatchIds.toMutableSet()
        // The result depends only on the flag, so repeating a call leaves the set unchanged.
        if (favorite) current.add(matchId) else current.remove(matchId)
        prefs.edit().putStringSet(KEY_FAVORITE_MATCHES, current).apply()
        return load()
    }

    fun toggleFollowedLeague(league: String): ProfileState {
        val current = load().followedLeagues.toMutableSet()
        if (!current.add(league)) current.remove(league)
        prefs.edit().putStringSet(KEY_FOLLOWED_LEAGUES, current).apply()
        return load()
    }

    fun loadFavoriteMatchStates(): Map<String, String> {
        val raw = prefs.getString(KEY_FAVORITE_MATCH_STATES, "{}").orEmpty()
        // Missing or unparsable JSON falls back to an empty object, so this returns an empty map
        // and does not throw.
        val obj = runCatching { JSONObject(raw) }.getOrDefault(JSONObject())
        return buildMap {
            val keys = obj.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                put(key, obj.optString(key))
            }
        }
    }

    fun saveFavoriteMatchStates(states: Map<String, String>) {
        val obj = JSONObject()
        // The new map replaces the stored one, so keys absent from states are dropped.
        states.forEach { (key, value) -> obj.put(key, value) }
        prefs.edit().putString(KEY_FAVORITE_MATCH_STATES, obj.toString()).apply()
    }

    fun loadLeagueNotificationKeys(): Set<String> {
        val raw = prefs.getString(KEY_LEAGUE_NOTIFICATION_KEYS, "[]").orEmpty()
        // Corrupt stored text yields an empty array and so an empty set.
        val array = runCatching { JSONArray(raw) }.getOrDefault(JSONArray())
        return buildSet {
            for (index in 0 until array.length()) {
                add(array.optString(index))
            }
        }
    }

    fun saveLeagueNotificationKeys(keys: Set<String>) {
        val array = JSONArray()
        // Only the most recent 200 keys are kept.
        keys.toList().takeLast(200).forEach(array::put)
        prefs.edit().putString(KEY_LEAGUE_NOTIFICATION_KEYS, array.toString()).apply()
    }

    /**
     * Missing keys read as empty strings, except provider, which defaults to "local". An account
     * that was never saved therefore has a blank email and counts as absent in load().
     */
    private fun loadAccount(): LocalAccount = LocalAccount(
        name = prefs.getString(KEY_USER_NAME, "").orEmpty(),
        email = prefs.getString(KEY_USER_EMAIL, "").orEmpty(),
        password = prefs.getString(KEY_USER_PASSWORD, "").orEmpty(),
        provider = prefs.getString(KEY_USER_PROVIDER, "local").orEmpty(),
        username = prefs.getString(KEY_USER_USERNAME, "").orEmpty(),
        authToken = prefs.getString(KEY_USER_AUTH_TOKEN, "").orEmpty(),
        favoriteTeam = prefs.getString(KEY_USER_FAVORITE_TEAM, "").orEmpty(),
        forumBanned = prefs.getBoolean(KEY_USER_FORUM_BANNED, false)
    )

    /**
     * These are the file name and keys. Renaming any of them leaves values already stored under
     * the old name unread.
     */
    private companion object {
        const val PREFS_NAME = "taraftar_profile"
        const val KEY_USER_NAME = "user_name"
        const val KEY_USER_EMAIL = "user_email"
        const val KEY_USER_PASSWORD = "user_password"
        const val KEY_USER_PROVIDER = "user_provider"
        const val KEY_USER_USERNAME = "user_username"
        const val KEY_USER_AUTH_TOKEN = "user_auth_token"
        const val KEY_USER_FAVORITE_TEAM = "user_favorite_team"
        const val KEY_USER_FORUM_BANNED = "user_forum_banned"
        const val KEY_LOGGED_IN = "logged_in"
        const val KEY_FAVORITE_MATCHES = "favorite_matches"
        const val KEY_FOLLOWED_LEAGUES = "followed_leagues"
        const val KEY_NOTIFICATIONS_ENABLED = "notifications_enabled"
        const val KEY_LEAGUE_NOTIFICATION_KEYS = "league_notification_keys"
        const val KEY_FAVORITE_MATCH_STATES = "favorite_match_states"
    }
}
