package com.beldevel.beldevel.data

import android.content.Context
import android.content.SharedPreferences

class MatchDetailCache(context: Context) {
    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun load(matchId: String): MatchDetail? {
        if (matchId.isBlank()) return null
        val raw = prefs.getString(detailKey(matchId), null) ?: return null
        // Unparseable stored data yields null, like a missing entry, instead of throwing.
        return runCatching { raw.toMatchDetail() }.getOrNull()
    }

    fun save(detail: MatchDetail) {
        val matchId = detail.match.id
        // Blank ids are never stored, matching load's early null.
        if (matchId.isBlank()) return
        prefs.edit()
            .putString(detailKey(matchId), detail.toJson().toString())
            .putLong(savedAtKey(matchId), System.currentTimeMillis())
            .apply()
    }

    /**
     * Trimming makes " 12" and "12" share one entry.
     */
    private fun detailKey(matchId: String) = "detail_${matchId.trim()}"

    private fun savedAtKey(matchId: String) = "detail_saved_${matchId.trim()}"

    private companion object {
        const val PREFS_NAME = "taraftar_match_detail_cache"
    }
}
