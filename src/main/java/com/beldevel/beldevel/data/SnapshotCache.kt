/*
 * Keeps one ApiSnapshot as JSON text in private SharedPreferences, together with the time it was
 * saved, so callers can reuse it while it is fresh or read it back whatever its age.
 */
package com.beldevel.beldevel.data

import android.content.Context

class SnapshotCache(
    context: Context
) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun loadFreshSnapshot(maxAgeMs: Long): ApiSnapshot? {
        val savedAt = prefs.getLong(KEY_SAVED_AT, 0L)
        // A zero time means the snapshot was never saved. For example, maxAgeMs 60000 with a save
        // 90000 ms ago returns null.
        if (savedAt <= 0L || System.currentTimeMillis() - savedAt > maxAgeMs) return null
        return loadLatestSnapshot()
    }

    fun loadLatestSnapshot(): ApiSnapshot? {
        val raw = prefs.getString(KEY_SNAPSHOT_JSON, null) ?: return null
        // Corrupt JSON yields null instead of throwing.
        return runCatching { raw.toSnapshot() }.getOrNull()
    }

    fun save(snapshot: ApiSnapshot) {
        prefs.edit()
            .putString(KEY_SNAPSHOT_JSON, snapshot.toJson().toString())
            .putLong(KEY_SAVED_AT, System.currentTimeMillis())
            .apply()
    }

    private companion object {
        const val PREFS_NAME = "taraftar_snapshot_cache"
        const val KEY_SNAPSHOT_JSON = "snapshot_json"
        const val KEY_SAVED_AT = "saved_at"
    }
}
