/*
 * Polls for score and status changes on the user's favorite matches and posts a system
 * notification for each change. Once started, a single IO coroutine runs one check every
 * POLL_INTERVAL_MS. Each check loads the profile and fetches live and today's matches. It then
 * builds a "status|score" signature per favorite and compares it with the signature stored on the
 * previous pass. New signatures are saved back, so each pass compares against the one before it,
 * and a match seen for the first time is recorded without notifying.
 */
package com.beldevel.beldevel.data

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.beldevel.beldevel.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Below API 33 there is no runtime notification permission, so this is true. From API 33 on, it
 * reflects whether POST_NOTIFICATIONS is granted.
 */
internal fun canPostNotifications(context: Context): Boolean =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
        ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
        PackageManager.PERMISSION_GRANTED

class BackgroundMatchNotificationMonitor(
    context: Context,
    private val api: TaraftarApi = TaraftarApi(),
    private val profileStore: ProfileStore = ProfileStore(context)
) {
    private val appContext = context.applicationContext
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Holds the single polling loop. When this is null or inactive, start may launch a new one.
     */
    private var job: Job? = null

    fun start() {
        // A second start while the loop runs does nothing, so there is never more than one poller.
        if (job?.isActive == true) return
        job = scope.launch {
            createNotificationChannel(appContext)
            while (isActive) {
                // An exception from the store or API skips only this pass. The loop carries on
                // after the delay.
                runCatching { checkFavoriteScoreChanges() }
                delay(POLL_INTERVAL_MS)
            }
        }
    }

    fun stop() {
        // Only the job is cancelled, not the scope, so start can launch a new loop later.
        job?.cancel()
        job = null
    }

    private suspend fun checkFavoriteScoreChanges() {
        val state = profileStore.load()
        if (!state.loggedIn || !state.notificationsEnabled) return
        if (!canPostNotifications(appContext)) return
        if (state.favoriteMatchIds.isEmpty()) return

        // Live matches come first, so distinctBy keeps the live entry when a match id appears in
        // both lists.
        val matches = (api.liveMatches() + api.todayMatches()).distinctBy { it.id }
        val previousStates = profileStore.loadFavoriteMatchStates().toMutableMap()
        // Starts as a copy of the stored map, so favorites missing from this fetch keep their old
        // signature.
        val nextStates = previousStates.toMutableMap()
        state.favoriteMatchIds.forEach { matchId ->
            val match = matches.firstOrNull { it.id == matchId } ?: return@forEach
            val signature = favoriteScoreSignature(match)
            val previousSignature = previousStates[matchId]
            // A null previous signature means first sighting, which only stores the signature.
            if (previousSignature != null && previousSignature != signature) {
                notifyScoreChange(match, previousSignature)
            }
            nextStates[matchId] = signature
        }
        profileStore.saveFavoriteMatchStates(nextStates)
    }

    private fun notifyScoreChange(match: MatchItem, previousSignature: String) {
        // A null title means the change gets no notification. For example, going from "LIVE|1-0"
        // to "NS|1-0" matches no rule.
        val title = favoriteNotificationTitle(match, previousSignature) ?: return
        // The trim drops the trailing space left when toMinuteSuffix returns "".
        val text = "${match.homeTeam} - ${match.awayTeam}: ${match.score} ${toMinuteSuffix(match.minute)}".trim()
        val openIntent = Intent(appContext, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra(EXTRA_MATCH_ID, match.id)
            putExtra(EXTRA_MATCH_HOME, match.homeTeam)
            putExtra(EXTRA_MATCH_AWAY, match.awayTeam)
            putExtra(EXTRA_MATCH_HOME_LOGO, match.homeLogoUrl)
            putExtra(EXTRA_MATCH_AWAY_LOGO, match.awayLogoUrl)
            putExtra(EXTRA_MATCH_LEAGUE, match.league)
            putExtra(EXTRA_MATCH_TIME, match.time)
            putExtra(EXTRA_MATCH_STATUS, match.status)
            putExtra(EXTRA_MATCH_SCORE, match.score)
            putExtra(EXTRA_MATCH_SPORT, match.sport)
            putExtra(EXTRA_MATCH_CHANNEL, match.channel)
            putExtra(EXTRA_MATCH_MINUTE, match.minute)
            putExtra(EXTRA_MATCH_LEAGUE_ID, match.leagueId)
            putExtra(EXTRA_MATCH_DATE, match.matchDate)
        }
        val pendingIntent = PendingIntent.getActivity(
            appContext,
            match.id.hashCode(),
            openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(appContext, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        // The id is hashed from the match id and score. A new score posts a separate notification,
        // while a status change at an unchanged score reuses and replaces that match's id.
        NotificationManagerCompat.from(appContext).notify(
            ("goal-${match.id}-${match.score}").hashCode(),
            notification
        )
    }

    // Stored per favorite match as "<status key>|<score>".
    private fun favoriteScoreSignature(match: MatchItem): String =
        "${notificationStatusKey(match.status)}|${match.score.trim()}"

    /**
     * Example: previous "LIVE|1-0" and current status "HT" with score "1-0" give "İlk Yarı Bitti".
     * A current score of "2-0" gives the goal title instead.
     */
    private fun favoriteNotificationTitle(match: MatchItem, previousSignature: String): String? {
        val previousParts = previousSignature.split("|")
        val previousStatus = notificationStatusKey(previousParts.getOrNull(0).orEmpty())
        val previousScore = previousParts.getOrNull(1).orEmpty()
        val currentStatus = notificationStatusKey(match.status)
        return when {
            // A score change wins over any status change. Both scores must be non-blank, so a
            // score first appearing from blank does not count as a goal.
            match.score.isNotBlank() && previousScore.isNotBlank() && match.score != previousScore ->
                "Favorilerinde Gol Oldu!"
            currentStatus == "LIVE" && previousStatus != "LIVE" -> "Maç Başladı"
            currentStatus == "HT" && previousStatus != "HT" -> "İlk Yarı Bitti"
            currentStatus == "FT" && previousStatus != "FT" -> "Maç Bitti"
            else -> null
        }
    }

    /**
     * Folds many provider codes and Turkish labels into LIVE, HT or FT. For example, "2H" and
     * "Canlı" both become LIVE. Any other status comes back trimmed and uppercased.
     */
    private fun notificationStatusKey(status: String): String {
        val key = status.trim().uppercase()
        return when {
            key in setOf("LIVE", "INPLAY", "1H", "2H", "ET", "BT", "P", "Q1", "Q2", "Q3", "Q4") -> "LIVE"
            key.contains("CANLI") || key.contains("CANL") -> "LIVE"
            key in setOf("HT", "BREAK") || key.contains("DEVRE") -> "HT"
            key in setOf("FT", "FINISHED", "AET", "PEN") || key.contains("BITTI") || key.contains("BİTTİ") -> "FT"
            else -> key
        }
    }

    /**
     * Examples: "67'" gives "67'", "45+2" gives "45+2'", "HT" stays "HT", and "-" or blank gives
     * "".
     */
    private fun toMinuteSuffix(minute: String): String {
        val value = minute.trim().trimEnd('\'')
        return when {
            value.isBlank() || value == "-" -> ""
            value.any { it.isDigit() } -> "$value'"
            else -> value
        }
    }

    companion object {
        private const val CHANNEL_ID = "taraftar_background_match_updates"
        private const val POLL_INTERVAL_MS = 30_000L
        /**
         * These are the extra keys on the tap intent. They are public, so other code can read the
         * extras with the same names.
         */
        const val EXTRA_MATCH_ID = "ttv_match_id"
        const val EXTRA_MATCH_HOME = "ttv_match_home"
        const val EXTRA_MATCH_AWAY = "ttv_match_away"
        const val EXTRA_MATCH_HOME_LOGO = "ttv_match_home_logo"
        const val EXTRA_MATCH_AWAY_LOGO = "ttv_match_away_logo"
        const val EXTRA_MATCH_LEAGUE = "ttv_match_league"
        const val EXTRA_MATCH_TIME = "ttv_match_time"
        const val EXTRA_MATCH_STATUS = "ttv_match_status"
        const val EXTRA_MATCH_SCORE = "ttv_match_score"
        const val EXTRA_MATCH_SPORT = "ttv_match_sport"
        const val EXTRA_MATCH_CHANNEL = "ttv_match_channel"
        const val EXTRA_MATCH_MINUTE = "ttv_match_minute"
        const val EXTRA_MATCH_LEAGUE_ID = "ttv_match_league_id"
        const val EXTRA_MATCH_DATE = "ttv_match_date"

        private fun createNotificationChannel(context: Context) {
            // Channels exist only from API 26. This runs on every start, and creating an existing
            // channel id again does not add a duplicate.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    "Canlı Maç Güncellemeleri",
                    NotificationManager.IMPORTANCE_HIGH
                )
            )
        }
    }
}
