/*
 * Runs the whole app as one Compose tree. MainActivity turns a notification intent into a
 * MatchItem and hands it to TaraftarApp, which holds the app-wide state and decides what to draw.
 * A fresh cached snapshot or a TaraftarApi load feeds every tab, and a request counter reruns that
 * load on retry. Open pages are tracked by flags and nullable items that are checked in a fixed
 * order before the selected tab, and the bottom bar hides while any of them is open. Profile
 * changes pass through ProfileStore into one MutableState that screens read, and favourite toggles
 * are applied locally before the server call.
 */
package com.beldevel.beldevel

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Article
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SportsBasketball
import androidx.compose.material.icons.filled.SportsMotorsports
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material.icons.filled.SportsTennis
import androidx.compose.material.icons.filled.SportsVolleyball
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.beldevel.beldevel.data.AnalyticsTracker
import com.beldevel.beldevel.data.ApiSnapshot
import com.beldevel.beldevel.data.BackgroundMatchNotificationMonitor
import com.beldevel.beldevel.data.ChannelItem
import com.beldevel.beldevel.data.ForumPost
import com.beldevel.beldevel.data.LoadState
import com.beldevel.beldevel.data.MatchDetailCache
import com.beldevel.beldevel.data.MatchItem
import com.beldevel.beldevel.data.MatchTracker
import com.beldevel.beldevel.data.NewsItem
import com.beldevel.beldevel.data.OneSignalSync
import com.beldevel.beldevel.data.ProfileState
import com.beldevel.beldevel.data.ProfileStore
import com.beldevel.beldevel.data.SnapshotCache
import com.beldevel.beldevel.data.TaraftarApi
import com.beldevel.beldevel.data.TimelineItem
import com.beldevel.beldevel.data.WorldCupSettings
import com.beldevel.beldevel.data.canPostNotifications
import com.beldevel.beldevel.data.channelsRequest
import com.beldevel.beldevel.data.emptySnapshot
import com.beldevel.beldevel.data.hasUsableContent
import com.beldevel.beldevel.data.isLiveMatch
import com.beldevel.beldevel.stubs.GoogleSignInStandIn
import com.beldevel.beldevel.ui.theme.BeldeVelTheme
import java.io.File
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : ComponentActivity() {
    /**
     * Held as Compose state, so assigning a new match recomposes TaraftarApp with it. The consumed
     * callback sets it back to null so a later recomposition does not open the same match again.
     */
    private var notificationMatch by mutableStateOf<MatchItem?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On a cold start from a notification, the launch intent is read before setContent, so the
        // first composition already sees the match.
        notificationMatch = intent.toNotificationMatch()
        enableEdgeToEdge()
        setContent {
            BeldeVelTheme {
                TaraftarApp(
                    openNotificationMatch = notificationMatch,
                    onNotificationMatchConsumed = { notificationMatch = null },
                )
            }
        }
    }

    /**
     * Receives intents delivered to the running activity. setIntent stores the newest one so later
     * reads of intent see it rather than the launch intent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // A new value re-keys TaraftarApp's LaunchedEffect(openNotificationMatch), which opens the
        // detail page for this match.
        notificationMatch = intent.toNotificationMatch()
    }
}

/**
 * Shared dark palette used by the composables below, written as opaque ARGB literals.
 */
val Gold = Color(0xFFF5C542)
val TextPrimary = Color(0xFFF3F5FA)
val TextMuted = Color(0xFF9BA4B5)
val CardBg = Color(0xFF171C28)
val MatchPanelBg = Color(0xFF0E121A)
val Purple = Color(0xFF8B5CF6)

// A fresh snapshot younger than this is shown at start without asking the server.
private const val SNAPSHOT_MAX_AGE_MS = 10 * 60_000L
/**
 * Polling period of MatchTrackerPanel's tracker loop, 5 seconds between requests.
 */
private const val TRACKER_REFRESH_MS = 5_000L
/**
 * SharedPreferences file and flag that remember the news swipe hint dialog was closed once.
 */
private const val UI_PREFS_NAME = "taraftar_ui"
private const val KEY_NEWS_HINT_SEEN = "news_hint_seen"
/**
 * Label of the extra World Cup chip. HomeScreen opens the World Cup page for a tap on this label
 * instead of using it as a sport filter.
 */
private const val WORLD_CUP_RAIL_LABEL = "D.Kupas\u0131"
/**
 * Filter value meaning no sport filter. It is also the first rail chip and the initial selection
 * on the home screen.
 */
private const val ALL_SPORTS = "Tümü"

/**
 * What MatchEmptyState's "Tekrar Dene" runs: each screen provides its own reload.
 */
internal val LocalRetryAction = staticCompositionLocalOf<() -> Unit> { {} }

/**
 * Rebuilds the match that BackgroundMatchNotificationMonitor put into its notification intent.
 */
internal fun Intent.toNotificationMatch(): MatchItem? {
    // Without a match id the intent did not come from a match notification, so null is returned
    // and nothing opens.
    val id = getStringExtra(BackgroundMatchNotificationMonitor.EXTRA_MATCH_ID) ?: return null
    // Every other extra falls back to an empty string, so a partial intent still builds a
    // MatchItem. The detail screen switches to the loaded detail's match once it is Ready.
    fun extra(name: String) = getStringExtra(name).orEmpty()
    return MatchItem(
        id = id,
        homeTeam = extra(BackgroundMatchNotificationMonitor.EXTRA_MATCH_HOME),
        awayTeam = extra(BackgroundMatchNotificationMonitor.EXTRA_MATCH_AWAY),
        homeLogoUrl = extra(BackgroundMatchNotificationMonitor.EXTRA_MATCH_HOME_LOGO),
        awayLogoUrl = extra(BackgroundMatchNotificationMonitor.EXTRA_MATCH_AWAY_LOGO),
        league = extra(BackgroundMatchNotificationMonitor.EXTRA_MATCH_LEAGUE),
        time = extra(BackgroundMatchNotificationMonitor.EXTRA_MATCH_TIME),
        status = extra(BackgroundMatchNotificationMonitor.EXTRA_MATCH_STATUS),
        score = extra(BackgroundMatchNotificationMonitor.EXTRA_MATCH_SCORE),
        sport = extra(BackgroundMatchNotificationMonitor.EXTRA_MATCH_SPORT),
        channel = extra(BackgroundMatchNotificationMonitor.EXTRA_MATCH_CHANNEL),
        minute = extra(BackgroundMatchNotificationMonitor.EXTRA_MATCH_MINUTE),
        leagueId = extra(BackgroundMatchNotificationMonitor.EXTRA_MATCH_LEAGUE_ID),
        matchDate = extra(BackgroundMatchNotificationMonitor.EXTRA_MATCH_DATE)
    )
}

/**
 * Root composable. It keeps all app-wide state in remembered holders and passes the MutableState
 * objects themselves down, so child screens and helpers such as toggleFavoriteMatch can change
 * them directly.
 */
@Composable
fun TaraftarApp(openNotificationMatch: MatchItem?, onNotificationMatchConsumed: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // remember keeps one instance of each helper across recompositions, and every screen below
    // shares these instances.
    val api = remember { TaraftarApi() }
    val analytics = remember { AnalyticsTracker(context) }
    val snapshotCache = remember { SnapshotCache(context) }
    val matchDetailCache = remember { MatchDetailCache(context) }
    val profileStore = remember { ProfileStore(context) }
    // The profile is read from disk once. Afterwards each change is written through ProfileStore
    // and assigned here so that readers recompose.
    val profileState = remember { mutableStateOf(profileStore.load()) }
    // A non-null detailMatch or detailNews means the match or news page covers the tabs. The when
    // below decides which page wins.
    val detailMatch = remember { mutableStateOf<MatchItem?>(null) }
    val detailState = remember { mutableStateOf<MatchDetailState>(MatchDetailState.Idle) }
    val detailNews = remember { mutableStateOf<NewsItem?>(null) }
    val showSearch = remember { mutableStateOf(false) }
    val showNotifications = remember { mutableStateOf(false) }
    val showWorldCupPage = remember { mutableStateOf(false) }
    val showProfile = remember { mutableStateOf(false) }
    // Search text and results are kept here rather than inside SearchScreen, so closing and
    // reopening search keeps the last query and list.
    val searchQuery = remember { mutableStateOf("") }
    val searchResults = remember { mutableStateOf<List<MatchItem>>(emptyList()) }
    val searchLoading = remember { mutableStateOf(false) }
    var selectedTab by remember { mutableStateOf(AppTab.Home) }

    // hasUsableContent rejects a saved snapshot with nothing to show, and a rejected snapshot
    // counts as no cache, so a network load starts at once.
    val cachedSnapshot = remember {
        snapshotCache.loadFreshSnapshot(SNAPSHOT_MAX_AGE_MS)?.takeIf { it.hasUsableContent() }
    }
    // Starts as Ready with the cached snapshot, or as Loading without one, so the first frame
    // already shows data or a spinner.
    var loadState by remember {
        mutableStateOf<LoadState>(cachedSnapshot?.let { LoadState.Ready(it) } ?: LoadState.Loading)
    }
    // 0 keeps the cached snapshot; every retry asks the server again.
    var loadRequest by remember { mutableIntStateOf(if (cachedSnapshot == null) 1 else 0) }
    // Keyed on the counter, so each increment cancels a running load and starts a new one.
    // Example: without a cache the counter starts at 1 and loads at once. With a cache it is 0,
    // and the first retry makes it 1 and fetches.
    LaunchedEffect(loadRequest) {
        if (loadRequest == 0) return@LaunchedEffect
        loadState = LoadState.Loading
        // Only a Ready result is saved, so a failed load does not overwrite the stored snapshot.
        // Failed carries its own fallback data for display.
        loadState = api.loadSnapshot().also { if (it is LoadState.Ready) snapshotCache.save(it.snapshot) }
    }
    // Also provided as LocalRetryAction, so empty states deep in any screen trigger this same
    // reload.
    val reload: () -> Unit = { loadRequest += 1 }
    // Screens always receive a snapshot. A failed load shows its fallback, and Loading shows
    // emptySnapshot, so lists render empty without null checks.
    val snapshot = when (val state = loadState) {
        is LoadState.Ready -> state.snapshot
        is LoadState.Failed -> state.fallback
        LoadState.Loading -> emptySnapshot
    }

    // A saved sign-in is renewed at start: a lost token through reauthenticate, else the server state.
    LaunchedEffect(Unit) {
        val account = profileState.value.account
        if (profileState.value.loggedIn && account != null) {
            if (account.authToken.isBlank()) {
                reauthenticate(api, account, analytics, profileStore, profileState, scope, context)
            } else {
                applyServerProfileState(scope, api, profileStore, profileState, account.authToken)
            }
        }
    }
    // Re-runs on every profile change and passes the new state to OneSignalSync, covering login,
    // logout, notification and favourite changes alike.
    LaunchedEffect(profileState.value) { OneSignalSync.sync(profileState.value) }

    // Shows the cached detail at once when MatchDetailCache has one, else a spinner. It then
    // launches OpenMatchDetailAction with that cached value on TaraftarApp's scope, so the work is
    // not tied to the detail screen's composition. source is the analytics tag for where the tap
    // came from.
    val openMatch: (MatchItem, String) -> Unit = { match, source ->
        analytics.matchOpen(match, source)
        val cached = matchDetailCache.load(match.id)
        detailMatch.value = match
        setDetailState(detailState, cached?.let { MatchDetailState.Ready(it) } ?: MatchDetailState.Loading)
        scope.launch { OpenMatchDetailAction(api, match, matchDetailCache, detailState, cached)() }
    }
    val openNews: (NewsItem, String) -> Unit = { news, source ->
        analytics.newsOpen(news, source)
        detailNews.value = news
    }
    val openSearch: () -> Unit = {
        analytics.searchOpen()
        showSearch.value = true
    }
    val openNotifications: () -> Unit = {
        analytics.notificationsOpen()
        showNotifications.value = true
    }
    val openWorldCup: (String) -> Unit = { source ->
        analytics.worldCupOpen(source)
        showWorldCupPage.value = true
    }
    // Created once. It receives the MutableState holders rather than their values, so the
    // remembered instance does not hold stale state.
    val onFavoriteToggle = remember {
        FavoriteMatchToggle(
            analytics, context, profileStore, scope, profileState, detailMatch, detailState, detailNews,
            showSearch, showNotifications, showWorldCupPage, showProfile, api
        )
    }
    val favoriteMatchIds = profileState.value.favoriteMatchIds

    // Re-runs whenever the activity supplies a new notification match. Calling the consumed
    // callback resets the activity's field to null, so later recompositions do not reopen it.
    LaunchedEffect(openNotificationMatch) {
        openNotificationMatch?.let {
            openMatch(it, "notification")
            onNotificationMatchConsumed()
        }
    }

    // Lists the same conditions as the page branches of the when below, so the bottom bar hides
    // whenever a full-screen page is drawn.
    val overlayShown = showProfile.value || detailMatch.value != null || detailNews.value != null ||
        showSearch.value || showNotifications.value || showWorldCupPage.value
    // Provides the snapshot reload as the default retry for every MatchEmptyState below. The
    // notifications branch overrides it with a wider retry.
    CompositionLocalProvider(LocalRetryAction provides reload) {
        Scaffold(
            bottomBar = {
                if (!overlayShown) {
                    // Tabs are drawn in enum order. Each tap records both a tab event and a screen
                    // view under the Turkish title.
                    NavigationBar(containerColor = CardBg) {
                        AppTab.entries.forEach { tab ->
                            NavigationBarItem(
                                selected = tab == selectedTab,
                                onClick = {
                                    selectedTab = tab
                                    analytics.tabOpen(tab.title)
                                    analytics.screen(tab.title)
                                },
                                icon = { Icon(tab.icon, contentDescription = null) },
                                label = { Text(tab.title, fontSize = 11.sp) }
                            )
                        }
                    }
                }
            }
        ) { padding ->
            Box(Modifier.padding(padding).fillMaxSize()) {
                val match = detailMatch.value
                val news = detailNews.value
                // The first true branch wins. Profile comes before match detail, then news detail,
                // search, notifications and the World Cup page, and the selected tab shows only
                // when none of them is open.
                when {
                    showProfile.value -> ProfileScreen(
                        api, analytics, profileStore, profileState, scope, showProfile
                    )
                    // onBack resets detailState to Idle together with the match, so no earlier
                    // detail remains after leaving.
                    match != null -> MatchDetailScreen(
                        match = match,
                        detailState = detailState.value,
                        api = api,
                        analytics = analytics,
                        profileStore = profileStore,
                        profileState = profileState,
                        onFavoriteToggle = onFavoriteToggle,
                        onLoginRequired = { showProfile.value = true },
                        onBack = {
                            detailMatch.value = null
                            setDetailState(detailState, MatchDetailState.Idle)
                        }
                    )
                    // Receives the snapshot's whole news list so swipes can move between
                    // neighbouring articles. onNewsChanged swaps the shown item in place.
                    news != null -> NewsDetailScreen(
                        news = news,
                        items = snapshot.news,
                        api = api,
                        analytics = analytics,
                        onNewsChanged = { detailNews.value = it },
                        onBack = { detailNews.value = null }
                    )
                    showSearch.value -> SearchScreen(
                        api, searchQuery, searchResults, searchLoading,
                        onMatchClick = { openMatch(it, "search") },
                        onClose = { showSearch.value = false }
                    )
                    // The retry here also reloads the server profile when a non-blank token
                    // exists, because server notifications come from the profile rather than the
                    // snapshot.
                    showNotifications.value -> CompositionLocalProvider(
                        LocalRetryAction provides {
                            reload()
                            profileState.value.account?.authToken?.takeIf { it.isNotBlank() }?.let {
                                applyServerProfileState(scope, api, profileStore, profileState, it)
                            }
                        }
                    ) {
                        NotificationsScreen(
                            snapshot, profileState.value, profileStore,
                            onMatchClick = {
                                analytics.notificationOpen(it)
                                openMatch(it, "notifications")
                            },
                            onNewsClick = { openNews(it, "notifications") },
                            onClose = { showNotifications.value = false }
                        )
                    }
                    showWorldCupPage.value -> WorldCupScreen(
                        settings = snapshot.worldCupSettings,
                        matches = snapshot.worldCupMatches,
                        favoriteMatchIds = favoriteMatchIds,
                        onFavoriteToggle = onFavoriteToggle,
                        onMatchClick = { openMatch(it, "world_cup") },
                        onBack = { showWorldCupPage.value = false }
                    )
                    else -> when (selectedTab) {
                        AppTab.Home -> HomeScreen(
                            snapshot, loadState, api, favoriteMatchIds,
                            onMatchClick = { openMatch(it, "home") },
                            onFavoriteToggle = onFavoriteToggle,
                            onNewsClick = { openNews(it, "home") },
                            onRetry = reload,
                            onWorldCupOpen = openWorldCup,
                            onSearchClick = openSearch,
                            onNotificationsClick = openNotifications
                        )
                        AppTab.Live -> LiveScreen(
                            snapshot.liveMatches, favoriteMatchIds, onFavoriteToggle, { openMatch(it, "live") }
                        )
                        // TvScreen loads its channel list itself. The snapshot supplies the guide
                        // and the fallback channels.
                        AppTab.Programs -> TvScreen(snapshot, api)
                        AppTab.News -> NewsScreen(snapshot.news) { openNews(it, "news") }
                        AppTab.More -> MoreScreen(
                            profileState.value,
                            snapshot.worldCupSettings,
                            onProfile = { showProfile.value = true },
                            onNotifications = openNotifications,
                            onSearch = openSearch,
                            onWorldCup = { openWorldCup("more") }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Stores a profile change. ProfileStore does not keep the server's notifications, so the shown ones
 * are carried over.
 */
private fun MutableState<ProfileState>.storeChange(profileStore: ProfileStore, change: ProfileStore.() -> ProfileState) {
    // change() runs with the store as receiver and returns the saved profile. The current value's
    // serverNotifications are then attached again before assignment. Example: toggling a favourite
    // keeps the three server notifications already listed.
    value = profileStore.withServerNotifications(profileStore.change(), value.serverNotifications)
}

/**
 * Each assignment notifies every composable that read the value.
 */
internal fun setProfileState(profileState: MutableState<ProfileState>, state: ProfileState) {
    profileState.value = state
}

internal fun setShowProfile(showProfile: MutableState<Boolean>, show: Boolean) {
    showProfile.value = show
}

internal fun setDetailState(detailState: MutableState<MatchDetailState>, state: MatchDetailState) {
    detailState.value = state
}

/**
 * Loads the signed-in user's favourites and notifications from the server into the profile.
 */
internal fun applyServerProfileState(
    scope: CoroutineScope,
    api: TaraftarApi,
    profileStore: ProfileStore,
    profileState: MutableState<ProfileState>,
    token: String,
) {
    // Launched on the caller's scope, so the update is lost if that scope is cancelled first.
    // replaceServerFavorites gets the server's favourite ids, and its result is given the server
    // notifications before it becomes the shown profile.
    scope.launch {
        val server = api.serverProfileState(token)
        val state = profileStore.replaceServerFavorites(server.favoriteMatchIds)
        profileState.value = profileStore.withServerNotifications(state, server.notifications)
    }
}

/**
 * Google's sign-in service hands back an ID token; the server turns it into this app's session.
 */
internal suspend fun signInWithGoogle(
    context: Context,
    api: TaraftarApi,
    profileStore: ProfileStore,
): Result<ProfileState> = runCatching {
    // Any exception from the token request, the server login or saving the session is caught by
    // runCatching and returned as a failed Result.
    val idToken = GoogleSignInStandIn.requestIdToken(context)
    val session = api.googleMobileLogin(idToken)
    profileStore.saveSession(session.user)
}

/**
 * Logged out, the profile screen opens in place of every other screen. Logged in, the change is
 * shown at once and undone when the server refuses it.
 */
internal fun toggleFavoriteMatch(
    analytics: AnalyticsTracker,
    context: Context,
    profileStore: ProfileStore,
    scope: CoroutineScope,
    profileState: MutableState<ProfileState>,
    detailMatch: MutableState<MatchItem?>,
    detailState: MutableState<MatchDetailState>,
    detailNews: MutableState<NewsItem?>,
    showSearch: MutableState<Boolean>,
    showNotifications: MutableState<Boolean>,
    showWorldCupPage: MutableState<Boolean>,
    showProfile: MutableState<Boolean>,
    api: TaraftarApi,
    match: MatchItem,
) {
    // The state is read once. Both the optimistic change and the rollback derive their direction
    // from this snapshot of the favourites.
    val state = profileState.value
    if (!state.loggedIn) {
        analytics.favoriteRequiresLogin(match)
        // Closes every other page so the profile screen shows the login form. detailState goes
        // back to Idle, as on the back path.
        detailMatch.value = null
        detailState.value = MatchDetailState.Idle
        detailNews.value = null
        showSearch.value = false
        showNotifications.value = false
        showWorldCupPage.value = false
        showProfile.value = true
        return
    }
    // added is true when the match was not yet a favourite. Example: with favourites {A}, tapping
    // B gives added = true and calls addFavorite, while tapping A gives added = false and calls
    // removeFavorite.
    val added = match.id !in state.favoriteMatchIds
    val token = state.account?.authToken.orEmpty()
    // The local change comes first, so the heart flips before the network call finishes.
    profileState.storeChange(profileStore) { setFavoriteMatch(match.id, added) }
    analytics.favoriteToggle(match, added)
    scope.launch {
        // runCatching sends any API exception to the rollback path. A successful call changes
        // nothing further.
        runCatching { if (added) api.addFavorite(match, token) else api.removeFavorite(match.id, token) }
            .onFailure { error ->
                analytics.favoriteSyncFailed(match, added, error.message.orEmpty())
                // The rollback writes the opposite of added for this one match id, which restores
                // its earlier membership while leaving other favourites as they are.
                profileState.storeChange(profileStore) { setFavoriteMatch(match.id, !added) }
                Toast.makeText(context, "Favori güncellenemedi", Toast.LENGTH_SHORT).show()
            }
    }
}

/**
 * Reads every page of the match's forum; force marks a refresh of a list already shown.
 */
internal suspend fun refreshPosts(
    postsState: MutableState<List<ForumPost>>,
    loading: MutableState<Boolean>,
    refreshing: MutableState<Boolean>,
    error: MutableState<String>,
    api: TaraftarApi,
    item: MatchItem,
    force: Boolean = false,
) {
    // force chooses the small refresh spinner for a list already shown, otherwise the first-load
    // flag. Both flags are cleared at the end whatever the outcome.
    if (force) refreshing.value = true else loading.value = true
    runCatching {
        // Page 1 reports totalPages. Pages 2..totalPages are then fetched one after another and
        // appended in order. Example: totalPages 3 makes two more calls, for pages 2 and 3. With
        // totalPages 1 or less the range is empty and only page 1's posts are kept.
        val first = api.forumPosts(item.id)
        (2..first.totalPages).fold(first.posts) { posts, page -> posts + api.forumPosts(item.id, page).posts }
    }.onSuccess {
        // The whole list is replaced only when every page succeeded. A failure on any page keeps
        // the previous posts on screen and only sets the error text.
        postsState.value = it
        error.value = ""
    }.onFailure {
        error.value = it.message ?: "Yorumlar alınamadı"
    }
    loading.value = false
    refreshing.value = false
}

/**
 * Downloads the image once and keeps it in the app's files under key.
 */
internal fun loadPersistedBitmap(context: Context, url: String, key: String): Bitmap? = runCatching {
    // The file name is the key's hashCode as unsigned hex, so the same key maps to the same file
    // each time. Example: a hashCode of -1 becomes ffffffff.
    val file = File(context.filesDir, "images/${key.hashCode().toUInt().toString(16)}")
    // A stored file is decoded without network access. decodeFile returns null when the file does
    // not decode.
    if (file.exists()) return@runCatching BitmapFactory.decodeFile(file.path)
    // This is a blocking network read, so it belongs off the main thread.
    val bytes = URL(url).openStream().use { it.readBytes() }
    // Bytes are written only after they decode into a bitmap, so a response that is not an image
    // is not stored. Any exception, including a failed download, becomes null through getOrNull.
    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.also {
        file.parentFile?.mkdirs()
        file.writeBytes(bytes)
    }
}.getOrNull()

/**
 * Hands the url to the system as ACTION_VIEW so another app opens it.
 */
private fun openUrl(context: Context, url: String) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}

@Composable
internal fun RemoteImage(url: String, modifier: Modifier = Modifier, fallback: @Composable () -> Unit = {}) {
    val context = LocalContext.current
    // The load re-runs whenever url changes and runs on the IO dispatcher. A blank url starts no
    // load. The fallback shows until a bitmap has arrived.
    val bitmap by produceState<Bitmap?>(null, url) {
        if (url.isNotBlank()) value = withContext(Dispatchers.IO) { loadRemoteImageBitmap(context, url) }
    }
    val image = bitmap
    if (image != null) {
        Image(image.asImageBitmap(), contentDescription = null, modifier = modifier, contentScale = ContentScale.Fit)
    } else {
        Box(modifier, contentAlignment = Alignment.Center) { fallback() }
    }
}

@Composable
internal fun SectionHeader(title: String, subtitle: String) {
    Row(
        Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp, top = 18.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1 on the title pushes the subtitle to the right edge.
        Text(title, color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Black, modifier = Modifier.weight(1f))
        Text(subtitle, color = Gold, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
internal fun MobileAppPromo() {
    Column(
        Modifier.fillMaxWidth().padding(16.dp).clip(RoundedCornerShape(14.dp))
            .background(Brush.linearGradient(listOf(Purple.copy(alpha = 0.35f), CardBg))).padding(18.dp)
    ) {
        Text("Hiçbir golü kaçırma", color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Black)
        Text(
            "Favori maçlarını kalple işaretle, bildirimleri aç; skor değişince haber verelim.",
            color = TextMuted, fontSize = 13.sp, modifier = Modifier.padding(top = 6.dp)
        )
    }
}

@Composable
internal fun MatchEmptyState(title: String, body: String, showRetry: Boolean = false) {
    // The retry comes from the nearest LocalRetryAction provider, so the same empty state reloads
    // the snapshot or, under notifications, the server profile as well. With no provider the
    // default lambda does nothing.
    val onRetry = LocalRetryAction.current
    Column(
        Modifier.fillMaxWidth().padding(16.dp).clip(RoundedCornerShape(12.dp)).background(CardBg).padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(title, color = TextPrimary, fontWeight = FontWeight.Bold, fontSize = 16.sp)
        Text(body, color = TextMuted, fontSize = 13.sp, textAlign = TextAlign.Center, modifier = Modifier.padding(top = 6.dp))
        if (showRetry) {
            TextButton(onClick = onRetry, content = ComposableSingletonsMainActivityKt.lambdaRetryApp)
        }
    }
}

@Composable
internal fun MatchCard(
    match: MatchItem,
    isFavorite: Boolean = false,
    onFavoriteToggle: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) {
    // With onClick null the click is disabled rather than ignored, so no ripple or click action is
    // exposed.
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp).clip(RoundedCornerShape(12.dp))
            .background(CardBg).clickable(enabled = onClick != null) { onClick?.invoke() }.padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(Modifier.weight(1f)) {
            Text(match.league, color = TextMuted, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // The home and away rows share one layout by iterating a two-element list of team and
            // logo pairs.
            listOf(match.homeTeam to match.homeLogoUrl, match.awayTeam to match.awayLogoUrl).forEach { (team, logo) ->
                Row(Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
                    RemoteImage(logo, Modifier.size(18.dp), ComposableSingletonsMainActivityKt.lambdaNoTeamLogoApp)
                    Text(team, color = TextPrimary, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(start = 6.dp))
                }
            }
        }
        Column(horizontalAlignment = Alignment.End) {
            // Shows the score once one is known, else the kickoff time.
            Text(match.score.ifBlank { match.time }, color = Gold, fontWeight = FontWeight.Black)
            // Joins status and minute with a space and drops blanks. Example: status "2Y" and
            // minute "67'" give "2Y 67'", and a blank minute leaves just "2Y".
            Text(listOf(match.status, match.minute).filter { it.isNotBlank() }.joinToString(" "), color = TextMuted, fontSize = 11.sp)
        }
        // The heart appears only when the caller passes a toggle handler.
        if (onFavoriteToggle != null) FavoriteHeart(isFavorite, onFavoriteToggle)
    }
}

@Composable
private fun FavoriteHeart(isFavorite: Boolean, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(
            if (isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
            contentDescription = if (isFavorite) "Favorilerden çıkar" else "Favorilere ekle",
            tint = if (isFavorite) Gold else TextMuted
        )
    }
}

@Composable
internal fun TvMatchCard(item: MatchItem) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp).clip(RoundedCornerShape(12.dp))
            .background(CardBg).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A fixed 86dp column keeps times and channels aligned down the list.
        Column(Modifier.width(86.dp)) {
            Text(item.time, color = Gold, fontWeight = FontWeight.Black)
            Text(item.channel, color = TextMuted, fontSize = 11.sp, maxLines = 2)
        }
        Column(Modifier.weight(1f)) {
            Text("${item.homeTeam} - ${item.awayTeam}", color = TextPrimary, fontWeight = FontWeight.SemiBold)
            Text(item.league, color = TextMuted, fontSize = 11.sp)
        }
    }
}

@Composable
internal fun NewsCard(item: NewsItem, onClick: () -> Unit) {
    Column(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp).clip(RoundedCornerShape(12.dp))
            .background(CardBg).clickable(onClick = onClick).padding(12.dp)
    ) {
        // A blank image url skips RemoteImage and draws the placeholder directly. A failed
        // download shows the same placeholder as fallback.
        if (item.imageUrl.isNotBlank()) {
            RemoteImage(
                item.imageUrl, Modifier.fillMaxWidth().height(120.dp).clip(RoundedCornerShape(12.dp)),
                ComposableSingletonsMainActivityKt.lambdaNewsCardImagePlaceholderApp
            )
        } else {
            ComposableSingletonsMainActivityKt.lambdaNewsCardImagePlaceholderApp()
        }
        Text(item.title, color = TextPrimary, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))
        Text(item.summary, color = TextMuted, fontSize = 13.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
        // Source and publish time are joined with a bullet after dropping blanks. With both blank
        // the line is empty.
        Text(listOf(item.source, item.publishedAt).filter { it.isNotBlank() }.joinToString(" • "), color = Gold, fontSize = 11.sp)
    }
}

@Composable
internal fun NotificationRow(notification: InAppNotification, onClick: () -> Unit) {
    // The when covers every NotificationKind, so the compiler requires an icon here for each new
    // kind.
    val icon = when (notification.kind) {
        NotificationKind.Favorite -> Icons.Default.Favorite
        NotificationKind.Live -> Icons.Default.LiveTv
        NotificationKind.League -> Icons.Default.EmojiEvents
        NotificationKind.News -> Icons.AutoMirrored.Filled.Article
        NotificationKind.System -> Icons.Default.Notifications
    }
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp).clip(RoundedCornerShape(12.dp))
            .background(CardBg).clickable(onClick = onClick).padding(12.dp)
    ) {
        // The enum name serves as the accessibility description.
        Icon(icon, contentDescription = notification.kind.name, tint = Gold)
        Column(Modifier.padding(start = 12.dp)) {
            Text(notification.title, color = TextPrimary, fontWeight = FontWeight.Bold)
            Text(notification.body, color = TextMuted, fontSize = 13.sp)
            Text(notification.time, color = TextMuted, fontSize = 11.sp)
        }
    }
}

@Composable
internal fun WorldCupHighlight(match: MatchItem, onClick: () -> Unit) {
    // A fixed width lets these cards sit side by side in a horizontal row.
    Column(
        Modifier.padding(end = 10.dp).width(210.dp).clip(RoundedCornerShape(12.dp))
            .background(Color.Black.copy(alpha = 0.28f)).clickable(onClick = onClick).padding(12.dp)
    ) {
        Text(match.time, color = Gold, fontSize = 11.sp, fontWeight = FontWeight.Bold)
        Text("${match.homeTeam} - ${match.awayTeam}", color = TextPrimary, fontWeight = FontWeight.Bold)
        // Shows the score once known, else the match status.
        Text(match.score.ifBlank { match.status }, color = TextMuted, fontSize = 12.sp)
    }
}

@Composable
private fun ChannelRow(channel: ChannelItem, onClick: () -> Unit) {
    // Logos are fetched through LogoDownloader on the IO dispatcher. The TV icon shows until a
    // bitmap has arrived, and the fetch re-runs when logoUrl changes.
    val logo by produceState<Bitmap?>(null, channel.logoUrl) {
        if (channel.logoUrl.isNotBlank()) value = withContext(Dispatchers.IO) { LogoDownloader(channel.logoUrl)() }
    }
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp).clip(RoundedCornerShape(12.dp))
            .background(CardBg).clickable(enabled = channel.webUrl.isNotBlank(), onClick = onClick).padding(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(Modifier.size(36.dp).clip(CircleShape).background(MatchPanelBg), contentAlignment = Alignment.Center) {
            val bitmap = logo
            if (bitmap != null) {
                Image(bitmap.asImageBitmap(), contentDescription = channel.name, modifier = Modifier.size(30.dp))
            } else {
                Icon(Icons.Default.LiveTv, contentDescription = null, tint = TextMuted)
            }
        }
        Column(Modifier.padding(start = 10.dp)) {
            Text(channel.name, color = TextPrimary, fontWeight = FontWeight.SemiBold)
            Text(listOf(channel.sport, channel.country).filter { it.isNotBlank() }.joinToString(" • "), color = TextMuted, fontSize = 11.sp)
        }
    }
}

/**
 * Starts from Idle, so a retry only has to put the state back to Idle.
 */
@Composable
private fun rememberChannelLoadState(key: Any, load: suspend () -> List<ChannelItem>): MutableState<ChannelLoadState> {
    // The state is recreated when key changes, so a new key, such as a new match detail, starts
    // over at Idle.
    val state = remember(key) { mutableStateOf<ChannelLoadState>(ChannelLoadState.Idle) }
    // snapshotFlow emits the current value first and then each change, and collect handles one
    // value at a time. So the initial Idle loads at once, and each later return to Idle runs
    // exactly one more load after the current one ends.
    LaunchedEffect(key) {
        snapshotFlow { state.value }.collect { current ->
            if (current != ChannelLoadState.Idle) return@collect
            state.value = ChannelLoadState.Loading
            // Any exception becomes Failed with its message, or a fixed Turkish text when the
            // message is null.
            state.value = runCatching { load() }.fold(
                { ChannelLoadState.Ready(it) },
                { ChannelLoadState.Failed(it.message ?: "Kanallar alınamadı") }
            )
        }
    }
    return state
}

/**
 * Emits the list rows for the current state. Idle is drawn like Loading because the collector
 * moves it to Loading right away.
 */
private fun LazyListScope.channelItems(state: MutableState<ChannelLoadState>, onChannelClick: (ChannelItem) -> Unit) {
    when (val channelState = state.value) {
        ChannelLoadState.Idle, ChannelLoadState.Loading -> item { LoadingRow() }
        is ChannelLoadState.Failed -> item {
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(channelState.message, color = TextMuted, fontSize = 13.sp, modifier = Modifier.weight(1f))
                TextButton(
                    onClick = { state.value = ChannelLoadState.Idle },
                    content = ComposableSingletonsMainActivityKt.lambdaChannelsRetryApp
                )
            }
        }
        is ChannelLoadState.Ready -> {
            val channels = channelState.channels
            items(
                channels.size,
                key = ItemKeyFunction({ index, _ -> "channel-$index" }, channels),
                contentType = NullItemContentTypeFunction(channels)
            ) { ChannelRow(channels[it]) { onChannelClick(channels[it]) } }
        }
    }
}

@Composable
private fun LoadingRow() {
    Box(Modifier.fillMaxWidth().padding(20.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(Modifier.size(22.dp), color = Gold, strokeWidth = 2.dp)
    }
}

@Composable
private fun BackRow(onBack: () -> Unit, trailing: @Composable RowScope.() -> Unit = {}) {
    // The trailing slot fills the right side after a weighted spacer, as in the detail page's
    // favourite heart.
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        TextButton(onClick = onBack, content = ComposableSingletonsMainActivityKt.lambdaBackApp)
        Spacer(Modifier.weight(1f))
        trailing()
    }
}

/**
 * Sport filter chips as label, icon and accent color. Except the first, a label filters by exact
 * equality with MatchItem.sport. The first disables filtering.
 */
private val sportsRail = listOf(
    Triple(ALL_SPORTS, Icons.Default.GridView, TextPrimary),
    Triple("Futbol", Icons.Default.SportsSoccer, Color(0xFF22C55E)),
    Triple("Basketbol", Icons.Default.SportsBasketball, Color(0xFFF97316)),
    Triple("Voleybol", Icons.Default.SportsVolleyball, Color(0xFF38BDF8)),
    Triple("Tenis", Icons.Default.SportsTennis, Color(0xFFEAB308)),
    Triple("Motor", Icons.Default.SportsMotorsports, Color(0xFFEF4444)),
)

/**
 * Yesterday to five days ahead; date is the form matches-by-date expects.
 */
internal fun dateRailItems(now: Calendar = Calendar.getInstance()): List<DateRailItem> {
    // The Turkish locale gives month and day names. The query date uses Locale.US so its digits
    // and form do not depend on the device locale.
    val turkish = Locale.forLanguageTag("tr")
    // Offsets -1..5 give seven items. Index 0 is yesterday and index 1 is today, which HomeScreen
    // relies on.
    return (-1..5).map { offset ->
        val day = (now.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, offset) }.time
        DateRailItem(
            date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day),
            label = when (offset) {
                -1 -> "Dün"
                0 -> "Bugün"
                1 -> "Yarın"
                else -> SimpleDateFormat("d MMM", turkish).format(day)
            },
            title = SimpleDateFormat("d MMMM EEEE", turkish).format(day)
        )
    }
}

@Composable
internal fun HomeScreen(
    snapshot: ApiSnapshot,
    loadState: LoadState,
    api: TaraftarApi,
    favoriteMatchIds: Set<String>,
    onMatchClick: (MatchItem) -> Unit,
    onFavoriteToggle: (MatchItem) -> Unit,
    onNewsClick: (NewsItem) -> Unit,
    onRetry: () -> Unit,
    onWorldCupOpen: (String) -> Unit = {},
    onSearchClick: () -> Unit = {},
    onNotificationsClick: () -> Unit = {},
) {
    val context = LocalContext.current
    // The dates are computed once per composition, so the rail keeps the days it started with even
    // after midnight.
    val dates = remember { dateRailItems() }
    // Index 1 is today because the rail starts at yesterday.
    val today = dates[1].date
    var selectedDate by remember { mutableStateOf(today) }
    var selectedSport by remember { mutableStateOf(ALL_SPORTS) }
    var dateMatches by remember { mutableStateOf<List<MatchItem>?>(null) }
    // Today's matches come from the snapshot, so only other days are fetched. null marks a fetch
    // in progress, and any error shows as an empty list.
    LaunchedEffect(selectedDate) {
        dateMatches = null
        if (selectedDate != today) {
            dateMatches = runCatching { api.matchesForDate(selectedDate) }.getOrDefault(emptyList())
        }
    }
    // The header logo reloads when the snapshot's dark logo url changes. A blank url sets null,
    // which draws the fallback header.
    val logo by produceState<Bitmap?>(null, snapshot.logoDarkUrl) {
        value = if (snapshot.logoDarkUrl.isBlank()) null else withContext(Dispatchers.IO) {
            loadHeaderLogoBitmap(context, snapshot.logoDarkUrl)
        }
    }
    val worldCup = snapshot.worldCupSettings
    // The World Cup chip is appended at the end only while the module is on.
    val rail = if (worldCup.showModule) {
        sportsRail + Triple(WORLD_CUP_RAIL_LABEL, Icons.Default.EmojiEvents, Gold)
    } else {
        sportsRail
    }
    val bySport: (MatchItem) -> Boolean = { selectedSport == ALL_SPORTS || it.sport == selectedSport }
    val isToday = selectedDate == today
    // Example: choosing Basketbol on tomorrow keeps only fetched matches whose sport is exactly
    // Basketbol. The list stays empty until the fetch ends.
    val matches = (if (isToday) snapshot.todayMatches else dateMatches.orEmpty()).filter(bySport)
    // The TV guide follows the sport filter but not the selected date.
    val tvGuide = snapshot.tvGuide.filter(bySport)
    val news = snapshot.news
    val tvItemContent = HomeScreenMatchItemsIndexed(tvGuide)
    val newsItemContent = HomeScreenNewsItemsIndexed(news, onNewsClick)
    // selectedDate must be one of the rail dates, because first throws when nothing matches. It
    // starts as today's item.
    val selectedDateItem = dates.first { it.date == selectedDate }

    LazyColumn(Modifier.fillMaxSize()) {
        item {
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                val bitmap = logo
                if (bitmap != null) {
                    Image(bitmap.asImageBitmap(), contentDescription = "Logo", modifier = Modifier.height(30.dp))
                } else {
                    ComposableSingletonsMainActivityKt.lambdaHeaderLogoFallbackApp()
                }
                Spacer(Modifier.weight(1f))
                IconButton(onClick = onSearchClick) { Icon(Icons.Default.Search, contentDescription = "Ara", tint = TextPrimary) }
                IconButton(onClick = onNotificationsClick) {
                    Icon(Icons.Default.Notifications, contentDescription = "Bildirimler", tint = TextPrimary)
                }
            }
        }
        // A failed load still shows fallback content below. This row only adds the error message
        // and a retry.
        if (loadState is LoadState.Failed) {
            item {
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 16.dp).clip(RoundedCornerShape(12.dp)).background(CardBg).padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(loadState.message, color = TextMuted, fontSize = 13.sp, modifier = Modifier.weight(1f))
                    TextButton(onClick = onRetry, content = ComposableSingletonsMainActivityKt.lambdaRetryApp)
                }
            }
        }
        item {
            LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Rail keys are the chip labels, so labels must be unique within the rail.
                items(
                    rail.size,
                    key = SportsRailKey({ it.first }, rail),
                    contentType = SportsRailContentType(SportsRailNoContentType, rail)
                ) {
                    // The World Cup chip opens the page and leaves the current sport filter as it
                    // is. Any other chip becomes the filter.
                    SportsRailItemContent(rail, selectedSport, { sport ->
                        if (sport == WORLD_CUP_RAIL_LABEL) onWorldCupOpen("sports_rail") else selectedSport = sport
                    }, worldCup)(this, it)
                }
            }
        }
        item {
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                items(
                    dates.size,
                    key = DateRailKey({ it.date }, dates),
                    contentType = DateRailContentType(DateRailNoContentType, dates)
                ) { DateRailItemContent(it, dates, selectedDate) { date -> selectedDate = date } }
            }
        }
        // The banner needs both the module switch and the banner switch.
        if (worldCup.showModule && worldCup.showHomeBanner) {
            item {
                Column(
                    Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp).clip(RoundedCornerShape(14.dp))
                        .background(Brush.linearGradient(listOf(Color(0xFF041F18), Color(0xFF16082A))))
                        .clickable { onWorldCupOpen("home_banner") }.padding(14.dp)
                ) {
                    Text(worldCup.title, color = Gold, fontWeight = FontWeight.Black)
                    Text(worldCup.subtitle, color = TextPrimary, fontSize = 13.sp)
                }
            }
        }
        item { SectionHeader(title = selectedDateItem.title, subtitle = selectedDateItem.label) }
        // Shows a spinner during the first snapshot load, or while another day's matches are being
        // fetched and dateMatches is still null.
        if (loadState is LoadState.Loading || (!isToday && dateMatches == null)) {
            item(content = ComposableSingletonsMainActivityKt.lambdaMatchesLoadingApp)
        }
        items(
            matches.size,
            key = HomeMatchKey({ index, match -> "match-$index-${match.id}" }, matches),
            contentType = HomeMatchType(matches)
        ) { HomeMatchItemContent(it, matches, favoriteMatchIds, onFavoriteToggle, onMatchClick) }
        item(content = ComposableSingletonsMainActivityKt.lambdaTvTodayHeaderApp)
        // The tv- and news- prefixes, like match- above, keep keys of the three lists in this one
        // LazyColumn from colliding.
        items(
            tvGuide.size,
            key = HomeScreenItemsKey({ index, match -> "tv-$index-${match.id}" }, tvGuide),
            contentType = HomeScreenItemsContentType(tvGuide),
            itemContent = tvItemContent
        )
        item(content = ComposableSingletonsMainActivityKt.lambdaLatestNewsHeaderApp)
        items(
            news.size,
            key = HomeScreenItemsKey({ index, item -> "news-$index-${item.id}" }, news),
            contentType = HomeScreenItemsContentType(news),
            itemContent = newsItemContent
        )
        // The promo closes the home list after the news.
        item(content = ComposableSingletonsMainActivityKt.lambdaMobileAppPromoApp)
    }
}

@Composable
internal fun LiveScreen(
    matches: List<MatchItem>,
    favoriteMatchIds: Set<String>,
    onFavoriteToggle: (MatchItem) -> Unit,
    onMatchClick: (MatchItem) -> Unit,
) {
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 12.dp)) {
        if (matches.isEmpty()) {
            // With no live matches the list holds a single placeholder item.
            item(content = ComposableSingletonsMainActivityKt.lambdaNoLiveBroadcastApp)
        } else {
            @Suppress("UNCHECKED_CAST")
            items(
                matches.size,
                key = MatchListItemKey({ index, _ -> "live-$index" }, matches) as (Int) -> Any,
                contentType = MatchListItemNone(matches)
            ) { MatchListItemContent(matches, favoriteMatchIds, onFavoriteToggle, onMatchClick)(this, it) }
        }
    }
}

@Composable
internal fun TvScreen(snapshot: ApiSnapshot, api: TaraftarApi) {
    val context = LocalContext.current
    val tvGuide = snapshot.tvGuide
    // Keyed on Unit, so channels load once per TvScreen composition, with the network call on the
    // IO dispatcher. An empty server list falls back to the snapshot's channels. A request failure
    // is thrown by getOrThrow and shows as Failed with a retry.
    val channelState = rememberChannelLoadState(Unit) {
        withContext(Dispatchers.IO) { api.channelsRequest().getOrThrow() }.ifEmpty { snapshot.channels }
    }
    LazyColumn(Modifier.fillMaxSize()) {
        item(content = ComposableSingletonsMainActivityKt.lambdaTvTodayHeaderApp)
        items(
            tvGuide.size,
            key = TvScreenMatchKey({ index, match -> "tv-$index-${match.id}" }, tvGuide),
            contentType = TvScreenMatchType(tvGuide)
        ) { TvScreenMatchItemContent(tvGuide)(this, it) }
        item { SectionHeader(title = "Kanallar", subtitle = "Yayıncılar") }
        // A channel tap opens that channel's web url.
        channelItems(channelState) { openUrl(context, it.webUrl) }
    }
}

@Composable
internal fun NewsScreen(news: List<NewsItem>, onNewsClick: (NewsItem) -> Unit) {
    LazyColumn(Modifier.fillMaxSize()) {
        item(content = ComposableSingletonsMainActivityKt.lambdaNewsHeaderApp)
        @Suppress("UNCHECKED_CAST")
        items(
            news.size,
            key = NewsItemKey({ index, _ -> "news-$index" }, news) as (Int) -> Any,
            contentType = NewsScreenContentType(news)
        ) { NewsScreenItemContent(news, onNewsClick).invoke(this, it) }
    }
}

@Composable
internal fun MoreScreen(
    profile: ProfileState,
    worldCup: WorldCupSettings,
    onProfile: () -> Unit,
    onNotifications: () -> Unit,
    onSearch: () -> Unit,
    onWorldCup: () -> Unit,
) {
    // A local composable shared by the menu entries below. It takes its click action as a
    // parameter.
    @Composable
    fun MenuRow(title: String, icon: ImageVector, onClick: () -> Unit) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp).clip(RoundedCornerShape(12.dp))
                .background(CardBg).clickable(onClick = onClick).padding(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(icon, contentDescription = null, tint = Gold)
            Text(title, color = TextPrimary, fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(start = 12.dp).weight(1f))
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = TextMuted)
        }
    }
    LazyColumn(Modifier.fillMaxSize()) {
        item(content = ComposableSingletonsMainActivityKt.lambdaMoreHeaderApp)
        item {
            val name = profile.account?.name.orEmpty()
            // Logged in, the row shows the account name, or "Profil" when the name is blank.
            // Logged out, it shows the sign-in and register label.
            MenuRow(if (profile.loggedIn) name.ifBlank { "Profil" } else "Giriş Yap / Kayıt Ol", Icons.Default.Person, onProfile)
        }
        item { MenuRow("Bildirimler", Icons.Default.Notifications, onNotifications) }
        item { MenuRow("Maç Ara", Icons.Default.Search, onSearch) }
        // The World Cup entry appears only while the module is on. A blank title falls back to a
        // fixed name.
        if (worldCup.showModule) item { MenuRow(worldCup.title.ifBlank { "Dünya Kupası" }, Icons.Default.EmojiEvents, onWorldCup) }
    }
}

@Composable
internal fun SearchScreen(
    api: TaraftarApi,
    query: MutableState<String>,
    results: MutableState<List<MatchItem>>,
    loading: MutableState<Boolean>,
    onMatchClick: (MatchItem) -> Unit,
    onClose: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Read at each recomposition. The list shows whatever the last search wrote into results.
    val items = results.value
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = query.value,
                onValueChange = { text ->
                    query.value = text
                    loading.value = true
                    scope.launch { searchMatches(api, text, query, results, loading) }
                },
                modifier = Modifier.weight(1f),
                singleLine = true,
                leadingIcon = ComposableSingletonsMainActivityKt.lambdaSearchIconApp,
                placeholder = ComposableSingletonsMainActivityKt.lambdaSearchPlaceholderApp
            )
            TextButton(onClick = onClose, content = ComposableSingletonsMainActivityKt.lambdaSearchCloseApp)
        }
        if (loading.value) LinearProgressIndicator(Modifier.fillMaxWidth(), color = Gold)
        LazyColumn(Modifier.fillMaxSize()) {
            // Keys use only the index, such as search-0 and search-1.
            items(
                items.size,
                key = SearchScreenKey({ index, _ -> "search-$index" }, items),
                contentType = SearchScreenContentType(items)
            ) { SearchScreenItemContent(items, onMatchClick).invoke(this, it) }
        }
    }
}

/**
 * The server's notifications first, then the app's own: favourites that are live or have a score,
 * other live matches, followed leagues' matches and the latest news.
 */
internal fun buildInAppNotifications(snapshot: ApiSnapshot, profile: ProfileState): List<InAppNotification> {
    // Live matches come first, and distinctBy keeps the first occurrence of each id, so a match in
    // both lists keeps its live version.
    val matches = (snapshot.liveMatches + snapshot.todayMatches).distinctBy { it.id }
    // A server notification gets a match only when its matchId is among today's or live matches.
    // Otherwise match stays null.
    val server = profile.serverNotifications.map { notification ->
        InAppNotification(
            "server-${notification.id}", notification.title, notification.body, notification.createdAt,
            NotificationKind.System, match = matches.firstOrNull { it.id == notification.matchId }
        )
    }
    val teams: (MatchItem) -> String = { "${it.homeTeam} - ${it.awayTeam}" }
    // A favourite produces a row only when it is live or has a score. Example: a favourite with
    // score "1-0" that is no longer live still appears, while one not started and without a score
    // does not.
    val favorites = matches.filter { it.id in profile.favoriteMatchIds && (it.isLiveMatch() || it.score.isNotBlank()) }
        .map { InAppNotification("favorite-${it.id}", teams(it), "${it.status} ${it.score}".trim(), it.time, NotificationKind.Favorite, match = it) }
    // Only live matches that are not favourites, so a live favourite is not listed here a second
    // time.
    val live = snapshot.liveMatches.filter { it.id !in profile.favoriteMatchIds }
        .map { InAppNotification("live-${it.id}", "Canlı: ${teams(it)}", it.score, it.time, NotificationKind.Live, match = it) }
    // A followed league's match can also appear as a favourite or live row. The different id
    // prefixes keep those rows apart.
    val league = matches.filter { it.league in profile.followedLeagues }
        .map { InAppNotification("league-${it.id}", it.league, teams(it), it.time, NotificationKind.League, match = it) }
    // Only the first three news items in snapshot order.
    val news = snapshot.news.take(3)
        .map { InAppNotification("news-${it.id}", it.title, it.summary, it.publishedAt, NotificationKind.News, news = it) }
    return server + favorites + live + league + news
}

@Composable
internal fun NotificationsScreen(
    snapshot: ApiSnapshot,
    profile: ProfileState,
    profileStore: ProfileStore,
    onMatchClick: (MatchItem) -> Unit,
    onNewsClick: (NewsItem) -> Unit,
    onClose: () -> Unit,
) {
    // Rebuilt only when the snapshot or profile changes.
    val items = remember(snapshot, profile) { buildInAppNotifications(snapshot, profile) }
    // League alerts once shown are kept, so they are known as seen on the next visit.
    LaunchedEffect(items) {
        val shown = items.filter { it.kind == NotificationKind.League }.map { it.id }
        // The stored set grows by union, so earlier ids stay. It is written only when at least one
        // league row exists, using the league-<matchId> ids built above.
        if (shown.isNotEmpty()) profileStore.saveLeagueNotificationKeys(profileStore.loadLeagueNotificationKeys() + shown)
    }
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Bildirimler", color = TextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Black, modifier = Modifier.weight(1f))
            TextButton(onClick = onClose, content = ComposableSingletonsMainActivityKt.lambdaNotificationsCloseApp)
        }
        LazyColumn(Modifier.fillMaxSize()) {
            if (items.isEmpty()) {
                item(content = ComposableSingletonsMainActivityKt.lambdaNoNotificationsApp)
            } else {
                items(
                    items.size,
                    key = NotificationsScreenKey({ index, item -> "$index-${(item as InAppNotification).id}" }, items),
                    contentType = NotificationsScreenContentType(items)
                ) { NotificationsScreenItemContent(items, onMatchClick, onNewsClick).invoke(this, it) }
            }
        }
    }
}

/**
 * "countdownLabel 3 gün 4 saat 5 dk" before kickoffAt, startedLabel after it.
 */
internal fun worldCupCountdown(settings: WorldCupSettings, now: Long): String {
    // Any parse error or null result returns the plain countdown label. kickoffAt must match
    // yyyy-MM-dd'T'HH:mm:ss followed by an offset such as +03:00 or Z.
    val kickoff = runCatching {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(settings.kickoffAt)?.time
    }.getOrNull() ?: return settings.countdownLabel
    // Integer division truncates toward zero. So for up to 59 seconds after kickoff, minutes is
    // still 0 and the countdown shows zeros rather than startedLabel.
    val minutes = (kickoff - now) / 60_000
    if (minutes < 0) return settings.startedLabel
    // Example: 4625 minutes gives 4625/1440 = 3 days, 4625/60 % 24 = 77 % 24 = 5 hours and 4625 %
    // 60 = 5 minutes. trim removes the leading space when countdownLabel is blank.
    return "${settings.countdownLabel} ${minutes / 1440} gün ${minutes / 60 % 24} saat ${minutes % 60} dk".trim()
}

@Composable
internal fun WorldCupScreen(
    settings: WorldCupSettings,
    matches: List<MatchItem>,
    favoriteMatchIds: Set<String>,
    onFavoriteToggle: (MatchItem) -> Unit,
    onMatchClick: (MatchItem) -> Unit,
    onBack: () -> Unit,
) {
    val listState = rememberLazyListState()
    val scope = rememberCoroutineScope()
    // The popup opens when the settings ask for it. Dismissing it hides it only for this
    // composition of the screen.
    var showPopup by remember { mutableStateOf(settings.showCountdownPopup) }
    // The initial text is computed synchronously, so the first frame already has a countdown. The
    // loop then recomputes once a minute, matching the minute resolution, and restarts when
    // settings change.
    val countdown by produceState(worldCupCountdown(settings, System.currentTimeMillis()), settings) {
        while (true) {
            value = worldCupCountdown(settings, System.currentTimeMillis())
            delay(60_000)
        }
    }
    // take returns the whole list when highlightLimit exceeds its size.
    val highlights = matches.take(settings.highlightLimit)
    val hosts = settings.hosts
    LazyColumn(Modifier.fillMaxSize(), state = listState) {
        item {
            Column(
                Modifier.fillMaxWidth()
                    .background(Brush.verticalGradient(listOf(Color(0xFF041F18), Color(0xFF0A1628), Color(0xFF16082A))))
                    .padding(bottom = 16.dp)
            ) {
                BackRow(onBack)
                Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    RemoteImage(settings.badgeLogoUrl, Modifier.size(48.dp), ComposableSingletonsMainActivityKt.lambdaNoWorldCupBadgeApp)
                    Column(Modifier.padding(start = 10.dp)) {
                        Text(settings.badgeLabel, color = Gold, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        Text(settings.seasonLabel, color = TextMuted, fontSize = 12.sp)
                    }
                }
                Column(Modifier.padding(horizontal = 16.dp, vertical = 10.dp)) {
                    Text(settings.title, color = TextPrimary, fontSize = 24.sp, fontWeight = FontWeight.Black)
                    Text(settings.subtitle, color = Gold, fontWeight = FontWeight.SemiBold)
                    Text(settings.description, color = TextMuted, fontSize = 13.sp, modifier = Modifier.padding(top = 6.dp))
                    Text(countdown, color = TextPrimary, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 10.dp))
                }
                BoxWithConstraints {
                    // Screens narrower than 360dp put the host chips into compact mode.
                    val compact = maxWidth < 360.dp
                    LazyRow(contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                        // Host chip keys join flag and label, so each pair must be unique.
                        items(
                            hosts.size,
                            key = WorldCupHostChipsKey({ it.flag + it.label }, hosts),
                            contentType = WorldCupHostChipsContentType(WorldCupHostChipsDefaultContentType, hosts)
                        ) { WorldCupHostChipsItemContent(hosts, compact)(this, it) }
                    }
                }
                if (settings.ctaText.isNotBlank()) {
                    Button(
                        onClick = { scope.launch { WorldCupScreenAnimateScroll(listState) } },
                        modifier = Modifier.padding(start = 16.dp, top = 12.dp)
                    ) { Text(settings.ctaText, fontWeight = FontWeight.Bold) }
                }
                LazyRow(contentPadding = PaddingValues(start = 16.dp, top = 12.dp)) {
                    items(
                        highlights.size,
                        key = WorldCupHeroKey({ "hero-${it.id}" }, highlights),
                        contentType = WorldCupHeroContentType(WorldCupHeroDefaultContentType, highlights)
                    ) { WorldCupHeroItemContent(highlights, onMatchClick)(this, it) }
                }
            }
        }
        if (matches.isEmpty()) {
            item(content = ComposableSingletonsMainActivityKt.lambdaNoWorldCupMatchesApp)
        } else {
            // The wc- keys include the index, so a repeated id in matches still gets distinct
            // keys.
            items(
                matches.size,
                key = WorldCupScreenKey({ index, match -> "wc-$index-${match.id}" }, matches),
                contentType = WorldCupScreenContentType(matches)
            ) { WorldCupItemContent(matches, favoriteMatchIds, onFavoriteToggle, onMatchClick)(this, it) }
        }
    }
    if (showPopup) {
        AlertDialog(
            onDismissRequest = { showPopup = false },
            confirmButton = {
                TextButton(onClick = { showPopup = false }, content = ComposableSingletonsMainActivityKt.lambdaWorldCupPopupCloseApp)
            },
            title = { Text(settings.title, color = TextPrimary, fontWeight = FontWeight.Black) },
            text = { Text(countdown, color = Gold) },
            containerColor = CardBg
        )
    }
}

@Composable
internal fun NewsDetailScreen(
    news: NewsItem,
    items: List<NewsItem>,
    api: TaraftarApi,
    analytics: AnalyticsTracker,
    onNewsChanged: (NewsItem) -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // The same preferences instance is kept across recompositions.
    val prefs = remember { context.getSharedPreferences(UI_PREFS_NAME, Context.MODE_PRIVATE) }
    var showHint by remember { mutableStateOf(!prefs.getBoolean(KEY_NEWS_HINT_SEEN, false)) }
    // Starts with the list item and switches to the fuller article when newsDetail succeeds. On
    // failure the list item stays. A new news item runs the load again.
    val detail by produceState(news, news) { value = runCatching { api.newsDetail(news) }.getOrDefault(news) }
    val dragOffset = remember { mutableStateOf(0f) }
    // Index of the open article in items, or -1 when it is not in the list. It is reset whenever
    // news changes.
    val currentIndex = remember(news) { mutableStateOf(items.indexOfFirst { it.id == news.id }) }
    // Recreated when the list or article changes, so the handler sees the current index and
    // neighbours. Each swipe logs its direction and switches the article through onNewsChanged.
    val dragHandler = remember(items, news) {
        NewsDetailDragHandler(dragOffset, items, { item, direction ->
            analytics.newsSwipe(direction, item)
            onNewsChanged(item)
        }, currentIndex)
    }
    // pointerInput is keyed on the handler, so gesture detection restarts with each new handler.
    LazyColumn(Modifier.fillMaxSize().pointerInput(dragHandler) { dragHandler.invoke(this) }) {
        item { BackRow(onBack) }
        item {
            Box(Modifier.padding(horizontal = 16.dp)) {
                if (detail.imageUrl.isNotBlank()) {
                    RemoteImage(
                        detail.imageUrl, Modifier.fillMaxWidth().height(180.dp).clip(RoundedCornerShape(10.dp)),
                        ComposableSingletonsMainActivityKt.lambdaNewsDetailImagePlaceholderApp
                    )
                } else {
                    ComposableSingletonsMainActivityKt.lambdaNewsDetailImagePlaceholderApp()
                }
            }
        }
        item {
            Column(Modifier.padding(16.dp)) {
                Text(detail.title, color = TextPrimary, fontSize = 22.sp, fontWeight = FontWeight.Black)
                Text(listOf(detail.source, detail.publishedAt).filter { it.isNotBlank() }.joinToString(" • "), color = Gold, fontSize = 12.sp)
                Text(detail.content.ifBlank { detail.summary }, color = TextPrimary, fontSize = 15.sp, modifier = Modifier.padding(top = 12.dp))
            }
        }
        if (detail.url.isNotBlank()) {
            item {
                TextButton(
                    onClick = { openUrl(context, detail.url) },
                    modifier = Modifier.padding(horizontal = 8.dp),
                    content = ComposableSingletonsMainActivityKt.lambdaOpenSourceApp
                )
            }
        }
    }
    if (showHint) {
        // Closing by the button or by tapping outside both save the flag, so the hint appears once
        // until the app's data is cleared.
        val close = {
            prefs.edit().putBoolean(KEY_NEWS_HINT_SEEN, true).apply()
            showHint = false
        }
        AlertDialog(
            onDismissRequest = close,
            confirmButton = { TextButton(onClick = close, content = ComposableSingletonsMainActivityKt.lambdaNewsHintConfirmApp) },
            title = ComposableSingletonsMainActivityKt.lambdaNewsHintTitleApp,
            text = ComposableSingletonsMainActivityKt.lambdaNewsHintTextApp,
            containerColor = CardBg
        )
    }
}

@Composable
internal fun ProfileScreen(
    api: TaraftarApi,
    analytics: AnalyticsTracker,
    profileStore: ProfileStore,
    profileState: MutableState<ProfileState>,
    scope: CoroutineScope,
    showProfile: MutableState<Boolean>,
) {
    val context = LocalContext.current
    val state = profileState.value
    // The setting is stored through storeChange so server notifications stay, and then logged.
    val setNotifications: (Boolean) -> Unit = { enabled ->
        profileState.storeChange(profileStore) { setNotificationsEnabled(enabled) }
        analytics.notificationToggle(enabled)
    }
    // The permission answer sets the switch: a denial stores notifications as off.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        analytics.notificationPermission(granted)
        setNotifications(granted)
    }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(bottom = 24.dp)) {
        BackRow({ showProfile.value = false })
        val account = state.account
        if (state.loggedIn && account != null) {
            Column(Modifier.padding(horizontal = 16.dp)) {
                Text(account.name, color = TextPrimary, fontSize = 22.sp, fontWeight = FontWeight.Black)
                Text(account.email, color = TextMuted)
                Text("Favori maç: ${state.favoriteMatchIds.size}", color = Gold, modifier = Modifier.padding(top = 8.dp))
                Row(Modifier.padding(top = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text("Bildirimler", color = TextPrimary, fontWeight = FontWeight.Bold)
                        ComposableSingletonsMainActivityKt.lambdaFavoriteAlertsInfoApp(this)
                    }
                    Switch(
                        checked = state.notificationsEnabled,
                        onCheckedChange = { enabled ->
                            if (enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !canPostNotifications(context)) {
                                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                            } else {
                                setNotifications(enabled)
                            }
                        }
                    )
                }
                TextButton(
                    onClick = {
                        profileState.value = profileStore.logout()
                        analytics.logout()
                    },
                    modifier = Modifier.padding(top = 12.dp),
                    content = ComposableSingletonsMainActivityKt.lambdaSignOutApp
                )
            }
        } else {
            // The form fields are remembered inside this branch only, so they start empty again
            // after the user logs in and then out.
            var registerMode by remember { mutableStateOf(true) }
            var name by remember { mutableStateOf("") }
            // The email starts from a stored account when one exists while the profile is not
            // logged in.
            var email by remember { mutableStateOf(account?.email.orEmpty()) }
            var password by remember { mutableStateOf("") }
            Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Text(if (registerMode) "Kayıt Ol" else "Giriş Yap", color = TextPrimary, fontSize = 22.sp, fontWeight = FontWeight.Black)
                if (registerMode) {
                    OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), label = ComposableSingletonsMainActivityKt.lambdaNameLabelApp, singleLine = true)
                }
                OutlinedTextField(email, { email = it }, Modifier.fillMaxWidth(), label = ComposableSingletonsMainActivityKt.lambdaEmailLabelApp, singleLine = true)
                OutlinedTextField(
                    password, { password = it }, Modifier.fillMaxWidth(),
                    label = ComposableSingletonsMainActivityKt.lambdaPasswordLabelApp,
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation()
                )
                Button(
                    onClick = {
                        scope.launch {
                            // Runs on TaraftarApp's scope passed in as scope, so the request
                            // continues even if this screen leaves composition.
                            if (registerMode) {
                                registerAndSignIn(api, name, email, password, analytics, profileStore, profileState, scope, context)
                            } else {
                                loginAndSignIn(api, email, password, analytics, profileStore, profileState, scope, context)
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth()
                ) { Text(if (registerMode) "Kayıt Ol" else "Giriş Yap", fontWeight = FontWeight.Bold) }
                // Switching mode keeps the typed email and password. The name field is hidden but
                // keeps its text.
                TextButton(onClick = { registerMode = !registerMode }) {
                    Text(if (registerMode) "Hesabın var mı? Giriş yap" else "Hesabın yok mu? Kayıt ol", color = Gold)
                }
                // The Google option runs GoogleSignInAction on the same outer scope as the form
                // buttons.
                Box(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(CardBg)
                        .clickable { scope.launch { GoogleSignInAction(context, api, profileStore, analytics, profileState, scope, showProfile)() } },
                    contentAlignment = Alignment.Center
                ) { ComposableSingletonsMainActivityKt.lambdaGoogleSignUpApp() }
            }
        }
    }
}

@Composable
internal fun MatchDetailScreen(
    match: MatchItem,
    detailState: MatchDetailState,
    api: TaraftarApi,
    analytics: AnalyticsTracker,
    profileStore: ProfileStore,
    profileState: MutableState<ProfileState>,
    onFavoriteToggle: (MatchItem) -> Unit,
    onLoginRequired: () -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val profile = profileState.value
    // The tab resets to Summary when a different match is opened.
    var selectedTab by remember(match.id) { mutableStateOf(MatchDetailTab.Summary) }
    val tabs = MatchDetailTab.entries
    val tabItemContent = MatchDetailTabItem(tabs, selectedTab) { selectedTab = it }
    val detail = (detailState as? MatchDetailState.Ready)?.detail
    // The header uses the loaded detail's match once Ready, else the tapped item. So a
    // notification match with blank fields fills in after loading.
    val shown = detail?.match ?: match
    // The forum state is keyed on match.id, so another match starts with an empty list and
    // composer.
    val posts = remember(match.id) { mutableStateOf<List<ForumPost>>(emptyList()) }
    val postsLoading = remember(match.id) { mutableStateOf(false) }
    val postsRefreshing = remember(match.id) { mutableStateOf(false) }
    val postsError = remember(match.id) { mutableStateOf("") }
    val message = remember(match.id) { mutableStateOf("") }
    val sending = remember(match.id) { mutableStateOf(false) }
    // These effects exist only while Forum is selected. Leaving the tab and coming back logs the
    // open and loads the posts again.
    if (selectedTab == MatchDetailTab.Forum) {
        LaunchedEffect(match.id, block = MatchDetailContentForumOpen { analytics.forumOpen(match) })
        LaunchedEffect(match.id) { refreshPosts(posts, postsLoading, postsRefreshing, postsError, api, match) }
    }
    // Channels load only once the detail is Ready. The detail's own channels are used first, and
    // matchChannels is called only when that list is empty. Keyed on the detail object, so a new
    // detail starts again at Idle.
    val channelState = detail?.let {
        rememberChannelLoadState(it) { it.channels.ifEmpty { api.matchChannels(match.id) } }
    }
    LazyColumn(Modifier.fillMaxSize()) {
        item {
            // The heart state comes from the profile's favourite ids, so it flips as soon as the
            // optimistic toggle stores its change.
            BackRow(onBack) { FavoriteHeart(match.id in profile.favoriteMatchIds) { onFavoriteToggle(match) } }
        }
        item {
            Column(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp).clip(RoundedCornerShape(14.dp)).background(CardBg).padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(shown.league, color = TextMuted, fontSize = 12.sp)
                Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(vertical = 8.dp)) {
                    Text(shown.homeTeam, color = TextPrimary, fontWeight = FontWeight.Bold, textAlign = TextAlign.End, modifier = Modifier.weight(1f))
                    Text(shown.score.ifBlank { "-" }, color = Gold, fontSize = 24.sp, fontWeight = FontWeight.Black, modifier = Modifier.padding(horizontal = 12.dp))
                    Text(shown.awayTeam, color = TextPrimary, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                }
                Text(listOf(shown.status, shown.minute, shown.time).filter { it.isNotBlank() }.joinToString(" • "), color = TextMuted, fontSize = 12.sp)
                val followed = shown.league in profile.followedLeagues
                // The follow toggle goes through storeChange, so the server notifications stay.
                // The label follows the updated followedLeagues.
                TextButton(onClick = {
                    profileState.storeChange(profileStore) { toggleFollowedLeague(shown.league) }
                }) { Text(if (followed) "Ligi takipten çık" else "Ligi takip et", color = Gold) }
            }
        }
        item {
            LazyRow(contentPadding = PaddingValues(horizontal = 8.dp)) {
                items(
                    tabs.size,
                    key = MatchDetailTabsKey({ it.name }, tabs),
                    contentType = MatchDetailTabsContentType(MatchDetailTabsNullContentType, tabs),
                    itemContent = tabItemContent
                )
            }
        }
        when {
            // Failed takes precedence over every tab. While the detail is missing, every tab shows
            // only a spinner.
            detailState is MatchDetailState.Failed -> item {
                Text(detailState.message, color = TextMuted, modifier = Modifier.padding(16.dp))
            }
            detail == null -> item { LoadingRow() }
            selectedTab == MatchDetailTab.Summary -> {
                item {
                    Column(Modifier.padding(16.dp)) {
                        Text(detail.venue, color = TextPrimary, fontWeight = FontWeight.SemiBold)
                        // The round is shown as a week number only when present.
                        if (detail.round.isNotBlank()) Text("${detail.round}. Hafta", color = TextMuted, fontSize = 13.sp)
                    }
                }
                items(detail.timeline.size) { TimelineRow(detail.timeline[it]) }
                item { SectionHeader(title = "Yayın Kanalları", subtitle = shown.channel) }
                // channelState is non-null in this branch, because it was built from the same
                // non-null detail.
                if (channelState != null) {
                    channelItems(channelState) { channel ->
                        analytics.channelOpen(shown, channel)
                        openUrl(context, channel.webUrl)
                    }
                }
            }
            // MatchTrackerPanel polls on its own while this tab is open.
            selectedTab == MatchDetailTab.LiveTracker -> item { MatchTrackerPanel(match, api) }
            selectedTab == MatchDetailTab.Forum -> {
                item {
                    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text("Forum", color = TextPrimary, fontWeight = FontWeight.Black, modifier = Modifier.weight(1f))
                        // One spinner covers both the first load and a forced refresh.
                        if (postsRefreshing.value || postsLoading.value) CircularProgressIndicator(Modifier.size(18.dp), color = Gold, strokeWidth = 2.dp)
                        IconButton(onClick = {
                            scope.launch { matchForumPanelForceRefresh(posts, postsLoading, postsRefreshing, postsError, api, match) }
                        }) { Icon(Icons.Default.Refresh, contentDescription = "Yenile", tint = TextMuted) }
                    }
                }
                if (postsError.value.isNotBlank()) {
                    item { Text(postsError.value, color = Color(0xFFF87171), fontSize = 13.sp, modifier = Modifier.padding(horizontal = 16.dp)) }
                }
                items(posts.value.size) { index ->
                    val post = posts.value[index]
                    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp).clip(RoundedCornerShape(10.dp)).background(CardBg).padding(10.dp)) {
                        Text(post.username, color = Gold, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        Text(post.content, color = TextPrimary)
                        Text(post.createdAt, color = TextMuted, fontSize = 11.sp)
                    }
                }
                item {
                    val account = profile.account
                    when {
                        // A logged-out profile, or one without an account, gets a login button. A
                        // banned account sees a notice instead of the composer.
                        !profile.loggedIn || account == null -> TextButton(onClick = onLoginRequired, modifier = Modifier.padding(horizontal = 8.dp)) {
                            Text("Yorum yazmak için giriş yap", color = Gold, fontWeight = FontWeight.Bold)
                        }
                        account.forumBanned -> Text("Forumda yorum yazman kısıtlandı", color = TextMuted, modifier = Modifier.padding(16.dp))
                        else -> Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                            OutlinedTextField(
                                message.value, { message.value = it }, Modifier.weight(1f),
                                placeholder = ComposableSingletonsMainActivityKt.lambdaForumMessagePlaceholderApp
                            )
                            // Send is disabled for blank text and while a send runs, so one
                            // message cannot be posted twice.
                            IconButton(
                                enabled = message.value.isNotBlank() && !sending.value,
                                onClick = {
                                    val content = message.value
                                    message.value = ""
                                    sending.value = true
                                    scope.launch {
                                        matchForumPanelSubmit(
                                            api, match, content, account.authToken, { analytics.forumPost(match) },
                                            posts, postsLoading, postsRefreshing, postsError, message, sending
                                        )
                                    }
                                }
                            ) { Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Gönder", tint = Gold) }
                        }
                    }
                }
            }
            selectedTab == MatchDetailTab.Lineup -> {
                // The same layout serves both lineups, pairing each team name with its player
                // list.
                listOf(shown.homeTeam to detail.homeLineup, shown.awayTeam to detail.awayLineup).forEach { (team, players) ->
                    item { SectionHeader(title = team, subtitle = "${players.size} oyuncu") }
                    items(players.size) { index ->
                        val player = players[index]
                        Text(
                            "${player.number}  ${player.name}  ${player.position}".trim(), color = TextPrimary,
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 3.dp)
                        )
                    }
                }
            }
            // Each stat row shows the home value left, the name centred and the away value right.
            selectedTab == MatchDetailTab.Stats -> items(detail.stats.size) { index ->
                val stat = detail.stats[index]
                Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)) {
                    Text(stat.home, color = Gold, fontWeight = FontWeight.Bold)
                    Text(stat.name, color = TextMuted, textAlign = TextAlign.Center, modifier = Modifier.weight(1f))
                    Text(stat.away, color = Gold, fontWeight = FontWeight.Bold)
                }
            }
            selectedTab == MatchDetailTab.Highlights -> item(content = ComposableSingletonsMainActivityKt.lambdaNoHighlightsApp)
            else -> item(content = ComposableSingletonsMainActivityKt.lambdaNoComparisonApp)
        }
    }
}

@Composable
private fun TimelineRow(event: TimelineItem) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 3.dp)) {
        Text(event.minute, color = Gold, fontWeight = FontWeight.Bold, modifier = Modifier.width(44.dp))
        Text(listOf(event.type, event.detail, event.team).filter { it.isNotBlank() }.joinToString(" • "), color = TextPrimary, fontSize = 13.sp)
    }
}

/**
 * Asks the tracker feed again every few seconds while the tab is open.
 */
@Composable
private fun MatchTrackerPanel(match: MatchItem, api: TaraftarApi) {
    // Keyed on match.id. The loop runs until the panel leaves composition, which cancels it. A
    // null response keeps the last tracker rather than clearing it.
    val tracker by produceState<MatchTracker?>(null, match.id) {
        while (true) {
            api.matchTracker(match.id)?.let { value = it }
            delay(TRACKER_REFRESH_MS)
        }
    }
    val current = tracker
    // The spinner shows until the first non-null response arrives.
    if (current == null) {
        LoadingRow()
        return
    }
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(current.status, color = Gold, fontWeight = FontWeight.Black, modifier = Modifier.weight(1f))
            Text(current.minute, color = TextPrimary, fontWeight = FontWeight.Black)
        }
        BoxWithConstraints(
            Modifier.padding(vertical = 10.dp).fillMaxWidth().aspectRatio(1.6f).clip(RoundedCornerShape(10.dp))
                .background(Color(0xFF14532D)).border(2.dp, Color.White.copy(alpha = 0.5f), RoundedCornerShape(10.dp))
        ) {
            Box(Modifier.align(Alignment.Center).fillMaxHeight().width(2.dp).background(Color.White.copy(alpha = 0.5f)))
            // Ball coordinates are percentages of the pitch. The 12dp dot is shifted back by 6dp
            // so its centre lands on the point. Example: ballX 50 on a 300dp wide pitch puts the
            // dot's left edge at 144dp.
            val ballX = current.ballX
            val ballY = current.ballY
            if (ballX != null && ballY != null) {
                Box(
                    Modifier.offset(maxWidth * (ballX / 100f) - 6.dp, maxHeight * (ballY / 100f) - 6.dp)
                        .size(12.dp).clip(CircleShape).background(Color.White)
                )
            }
        }
        if (current.ballX != null && current.ballY != null) {
            // The percent signs are literal text. roundToInt shows whole numbers, so 49.6 appears
            // as 50.
            Text("Top: %${current.ballX.roundToInt()} - %${current.ballY.roundToInt()}", color = TextMuted, fontSize = 12.sp)
        }
        if (current.possession.isNotBlank()) Text("Topa sahip: ${current.possession}", color = TextPrimary)
        // The attack label when present, else the attacking team's name.
        Text(current.attackLabel.ifBlank { current.attackingTeam }, color = TextMuted, fontSize = 13.sp)
        current.events.forEach { TimelineRow(it) }
    }
}
