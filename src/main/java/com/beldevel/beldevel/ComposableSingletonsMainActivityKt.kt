/*
 * Holds the fixed UI fragments of the main screens as lambdas that are built once and stored, so
 * every read returns the same object. Each private val is set when the object is first touched, in
 * declaration order. None of them reads state, so they capture nothing and need no inputs. The
 * receiver type of each lambda decides where it can be placed: RowScope or ColumnScope ones need a
 * Row or Column parent, LazyItemScope ones go inside lazy list items, and plain ones fit unscoped
 * slots. The internal getters at the end expose them under fixed JVM names.
 */
@file:Suppress("FunctionName", "ObjectLiteralToLambda", "RemoveExplicitTypeArguments", "RemoveRedundantQualifierName", "RemoveUnnecessaryLambda", "UNCHECKED_CAST")

package com.beldevel.beldevel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Article
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.beldevel.beldevel.data.LoadState
import com.beldevel.beldevel.data.TaraftarApi
import com.beldevel.beldevel.data.sampleSnapshot

/**
 * Gold, TextPrimary, TextMuted, CardBg, MatchPanelBg, SectionHeader, MatchEmptyState and
 * MobileAppPromo are used without imports, so they must live in this same package. Moving the
 * object elsewhere needs imports for them.
 */
internal object ComposableSingletonsMainActivityKt {
  /**
   * The RowScope receiver means this label can only be invoked where a Row-based content slot
   * supplies that scope.
   */
  private val lambdaNewsHintConfirm: @Composable RowScope.() -> Unit = {
    Text(text = "Anladım", color = Gold, fontWeight = FontWeight.Bold)
  }

  /**
   * Black weight with the primary text color sets this title apart from the 14 sp muted body text
   * that follows.
   */
  private val lambdaNewsHintTitle: @Composable () -> Unit = {
    Text(text = "Haberlerde hızlı gezin", color = TextPrimary, fontWeight = FontWeight.Black)
  }

  private val lambdaNewsHintText: @Composable () -> Unit = {
    Text(text = "Bir haber detayındayken sağa veya sola kaydırarak diğer haberlere geçebilirsin.",
        color = TextMuted, fontSize = 14.sp)
  }

  /**
   * Same content as lambdaChannelsRetry but a separate instance, so restyling one leaves the other
   * unchanged.
   */
  private val lambdaRetry: @Composable RowScope.() -> Unit = {
    Text(text = "Tekrar Dene", color = Gold, fontWeight = FontWeight.Bold)
  }

  /**
   * fillMaxWidth comes before padding, so the row spans the full item width and the 24 dp inset is
   * taken from inside it. Arrangement.Center then centers the 22 dp spinner and its label as one
   * group.
   */
  private val lambdaMatchesLoading: @Composable LazyItemScope.() -> Unit = {
    Row(modifier = Modifier.fillMaxWidth().padding(24.dp),
    horizontalArrangement = Arrangement.Center, verticalAlignment =
    Alignment.CenterVertically) {
      CircularProgressIndicator(modifier = Modifier.size(22.dp), color = Gold, strokeWidth =
          2.dp)
      // The 10 dp start padding is the only gap between spinner and label.
      Text(text = "Maç listeleri güncelleniyor", modifier = Modifier.padding(start = 10.dp), color = TextMuted)
    }
  }

  /**
   * Title and subtitle go to SectionHeader; the news and more-menu headers below follow the same
   * pattern.
   */
  private val lambdaTvTodayHeader: @Composable LazyItemScope.() -> Unit = {
    SectionHeader(title = "TV'de Bugün", subtitle = "Yayın Rehberi")
  }

  private val lambdaLatestNewsHeader: @Composable LazyItemScope.() -> Unit = {
    SectionHeader(title = "Son Haberler", subtitle = "Gündem")
  }

  /**
   * Wraps MobileAppPromo with no arguments so it can be dropped in directly as a lazy list item.
   */
  private val lambdaMobileAppPromo: @Composable LazyItemScope.() -> Unit = {
    MobileAppPromo()
  }

  /**
   * A null contentDescription marks this 30 dp Gold icon as decorative, so accessibility services
   * skip it.
   */
  private val lambdaHeaderLogoFallback: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.SportsSoccer, contentDescription = null, modifier =
        Modifier.size(30.dp), tint = Gold)
  }

  /**
   * Icon, 6 dp spacer, then label, placed in reading order by the row. The AutoMirrored arrow
   * flips in right-to-left layouts, so it keeps pointing backward.
   */
  private val lambdaBack: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint =
        TextPrimary)
    Spacer(modifier = Modifier.width(6.dp))
    Text(text = "Geri", color = TextPrimary, fontWeight = FontWeight.Bold)
  }

  /**
   * clip comes before background, so the CardBg fill is painted inside the 12 dp rounded corners;
   * swapping them would paint square corners. At 120 dp this box is 10 dp taller than the detail
   * placeholder below.
   */
  private val lambdaNewsCardImagePlaceholder: @Composable () -> Unit = {
    Box(modifier =
        Modifier.fillMaxWidth().height(120.dp).clip(RoundedCornerShape(12.dp)).background(CardBg),
    contentAlignment = Alignment.Center) {
      Icon(imageVector = Icons.AutoMirrored.Filled.Article, contentDescription = null, tint =
          TextMuted)
    }
  }

  private val lambdaOpenSource: @Composable RowScope.() -> Unit = {
    Text(text = "Kaynağı Aç", color = Gold, fontWeight = FontWeight.Black)
    Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null,
        tint = Gold)
  }

  /**
   * Same structure as the card placeholder but 110 dp tall with 10 dp corners and the MatchPanelBg
   * fill. The clip-then-background order matters here too.
   */
  private val lambdaNewsDetailImagePlaceholder: @Composable () -> Unit = {
    Box(modifier =
        Modifier.fillMaxWidth().height(110.dp).clip(RoundedCornerShape(10.dp)).background(MatchPanelBg),
    contentAlignment = Alignment.Center) {
      Icon(imageVector = Icons.AutoMirrored.Filled.Article, contentDescription = null, tint =
          TextMuted)
    }
  }

  /**
   * showRetry = true is passed here, while the highlights and comparison empty states below leave
   * it out and get MatchEmptyState's default.
   */
  private val lambdaNoWorldCupMatches: @Composable LazyItemScope.() -> Unit = {
    MatchEmptyState(title = "Dünya Kupası Maçı Yok", body = "Şu anda bu turnuva için gösterilecek maç bulunamadı.",
        showRetry = true)
  }

  /**
   * One of three close labels with identical content, the others being lambdaNotificationsClose
   * and lambdaSearchClose. Each is its own instance and can be changed without touching the rest.
   */
  private val lambdaWorldCupPopupClose: @Composable RowScope.() -> Unit = {
    Text(text = "Kapat", color = Gold)
  }

  private val lambdaNoHighlights: @Composable LazyItemScope.() -> Unit = {
    MatchEmptyState(title = "Highlights", body = "Maç özetleri henüz eklenmedi.")
  }

  private val lambdaNoComparison: @Composable LazyItemScope.() -> Unit = {
    MatchEmptyState(title = "Karşılaştırma", body = "Kafa kafaya ve form verileri henüz gelmedi.")
  }

  // Intentionally empty content.
  private val lambdaNoWorldCupBadge: @Composable () -> Unit = {
  }

  // Intentionally empty content.
  private val lambdaNoTeamLogo: @Composable () -> Unit = {
  }

  /**
   * No color or style is given, so the text takes LocalContentColor and LocalTextStyle from
   * whatever encloses it.
   */
  private val lambdaForumMessagePlaceholder: @Composable () -> Unit = {
    Text(text = "Yorumunu yaz")
  }

  private val lambdaChannelsRetry: @Composable RowScope.() -> Unit = {
    Text(text = "Tekrar Dene", color = Gold, fontWeight = FontWeight.Bold)
  }

  private val lambdaNotificationsClose: @Composable RowScope.() -> Unit = {
    Text(text = "Kapat", color = Gold)
  }

  private val lambdaNoLiveBroadcast: @Composable LazyItemScope.() -> Unit = {
    MatchEmptyState(title = "Aktif Canlı Yayın Yok", body = "Şu anda yayın bilgisi olan aktif bir canlı yayın yok.",
        showRetry = true)
  }

  private val lambdaNewsHeader: @Composable LazyItemScope.() -> Unit = {
    SectionHeader(title = "Haberler", subtitle = "Tümünü gör")
  }

  /**
   * The name, email and password labels set no color or size, so they follow the enclosing field's
   * label styling.
   */
  private val lambdaNameLabel: @Composable () -> Unit = {
    Text(text = "Ad Soyad")
  }

  private val lambdaEmailLabel: @Composable () -> Unit = {
    Text(text = "E-posta")
  }

  private val lambdaPasswordLabel: @Composable () -> Unit = {
    Text(text = "Şifre")
  }

  /**
   * The row carries its own 14 dp padding on every side, so its spacing does not depend on the
   * container.
   */
  private val lambdaGoogleSignUp: @Composable () -> Unit = {
    Row(modifier = Modifier.padding(horizontal = 14.dp, vertical = 14.dp),
    horizontalArrangement = Arrangement.Center, verticalAlignment =
        Alignment.CenterVertically) {
      // A single Gold letter at 18 sp serves as the mark, so no drawable is needed.
      Text(text = "G", color = Gold, fontSize = 18.sp, fontWeight = FontWeight.Black)
      Text(text = "Google ile kayıt ol", modifier = Modifier.padding(start = 10.dp), color =
          TextPrimary, fontWeight = FontWeight.Bold)
    }
  }

  private val lambdaSignOut: @Composable RowScope.() -> Unit = {
    Text(text = "Çıkış Yap", color = Gold, fontWeight = FontWeight.Bold)
  }

  /**
   * The ColumnScope receiver means this must sit directly under a Column. Its 12 sp muted text is
   * smaller than the 14 sp dialog body above.
   */
  private val lambdaFavoriteAlertsInfo: @Composable ColumnScope.() -> Unit = {
    Text(text = "Maç detayındaki kalp ikonuyla favori eklediğiniz maçlar burada arka planda takip edilir.",
        color = TextMuted, fontSize = 12.sp)
  }

  private val lambdaNoNotifications: @Composable LazyItemScope.() -> Unit = {
    MatchEmptyState(title = "Bildirim Yok", body = "Favori maç, takip edilen lig veya son haber güncellemesi geldiğinde burada görünecek.",
        showRetry = true)
  }

  private val lambdaMoreHeader: @Composable LazyItemScope.() -> Unit = {
    SectionHeader(title = "Daha Fazla", subtitle = "Menü")
  }

  private val lambdaSearchClose: @Composable RowScope.() -> Unit = {
    Text(text = "Kapat", color = Gold)
  }

  private val lambdaSearchIcon: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Search, contentDescription = null)
  }

  private val lambdaSearchPlaceholder: @Composable () -> Unit = {
    Text(text = "Takım, lig veya maç adı")
  }

  // Home screen with sample data and no-op callbacks.
  private val lambdaHomePreview: @Composable () -> Unit = {
    HomeScreen(sampleSnapshot, LoadState.Ready(sampleSnapshot), TaraftarApi(), emptySet(),
        {
    }, {
    }, {
    }, {
    })
  }

  /**
   * JvmName fixes the JVM getter name to getLambdaNewsHintConfirm, so renaming the Kotlin property does
   * not rename the method that JVM callers bind to. The same applies to every getter below.
   */
  internal val lambdaNewsHintConfirmApp: @Composable RowScope.() -> Unit
    /**
     * This does not clash with the private lambdaNewsHintConfirm, because a private property with
     * default accessors gets no JVM getter. The Kotlin name keeps the App suffix while the JVM
     * name drops it.
     */
    @JvmName("getLambdaNewsHintConfirm")
    get() = lambdaNewsHintConfirm

  internal val lambdaNewsHintTitleApp: @Composable () -> Unit
    @JvmName("getLambdaNewsHintTitle")
    get() = lambdaNewsHintTitle

  internal val lambdaNewsHintTextApp: @Composable () -> Unit
    @JvmName("getLambdaNewsHintText")
    get() = lambdaNewsHintText

  internal val lambdaRetryApp: @Composable RowScope.() -> Unit
    @JvmName("getLambdaRetry")
    get() = lambdaRetry

  internal val lambdaMatchesLoadingApp: @Composable LazyItemScope.() -> Unit
    @JvmName("getLambdaMatchesLoading")
    get() = lambdaMatchesLoading

  internal val lambdaTvTodayHeaderApp: @Composable LazyItemScope.() -> Unit
    @JvmName("getLambdaTvTodayHeader")
    get() = lambdaTvTodayHeader

  internal val lambdaLatestNewsHeaderApp: @Composable LazyItemScope.() -> Unit
    @JvmName("getLambdaLatestNewsHeader")
    get() = lambdaLatestNewsHeader

  internal val lambdaMobileAppPromoApp: @Composable LazyItemScope.() -> Unit
    @JvmName("getLambdaMobileAppPromo")
    get() = lambdaMobileAppPromo

  internal val lambdaHeaderLogoFallbackApp: @Composable () -> Unit
    @JvmName("getLambdaHeaderLogoFallback")
    get() = lambdaHeaderLogoFallback

  internal val lambdaBackApp: @Composable RowScope.() -> Unit
    @JvmName("getLambdaBack")
    get() = lambdaBack

  internal val lambdaNewsCardImagePlaceholderApp: @Composable () -> Unit
    @JvmName("getLambdaNewsCardImagePlaceholder")
    get() = lambdaNewsCardImagePlaceholder

  internal val lambdaOpenSourceApp: @Composable RowScope.() -> Unit
    @JvmName("getLambdaOpenSource")
    get() = lambdaOpenSource

  internal val lambdaNewsDetailImagePlaceholderApp: @Composable () -> Unit
    @JvmName("getLambdaNewsDetailImagePlaceholder")
    get() = lambdaNewsDetailImagePlaceholder

  internal val lambdaNoWorldCupMatchesApp: @Composable LazyItemScope.() -> Unit
    @JvmName("getLambdaNoWorldCupMatches")
    get() = lambdaNoWorldCupMatches

  internal val lambdaWorldCupPopupCloseApp: @Composable RowScope.() -> Unit
    @JvmName("getLambdaWorldCupPopupClose")
    get() = lambdaWorldCupPopupClose

  internal val lambdaNoHighlightsApp: @Composable LazyItemScope.() -> Unit
    @JvmName("getLambdaNoHighlights")
    get() = lambdaNoHighlights

  internal val lambdaNoComparisonApp: @Composable LazyItemScope.() -> Unit
    @JvmName("getLambdaNoComparison")
    get() = lambdaNoComparison

  /**
   * Returns a non-null lambda that emits nothing, so a caller can fill a required slot without
   * drawing anything.
   */
  internal val lambdaNoWorldCupBadgeApp: @Composable () -> Unit
    @JvmName("getLambdaNoWorldCupBadge")
    get() = lambdaNoWorldCupBadge

  /**
   * Like the badge getter above, this yields an empty but non-null composable.
   */
  internal val lambdaNoTeamLogoApp: @Composable () -> Unit
    @JvmName("getLambdaNoTeamLogo")
    get() = lambdaNoTeamLogo

  internal val lambdaForumMessagePlaceholderApp: @Composable () -> Unit
    @JvmName("getLambdaForumMessagePlaceholder")
    get() = lambdaForumMessagePlaceholder

  internal val lambdaChannelsRetryApp: @Composable RowScope.() -> Unit
    @JvmName("getLambdaChannelsRetry")
    get() = lambdaChannelsRetry

  internal val lambdaNotificationsCloseApp: @Composable RowScope.() -> Unit
    @JvmName("getLambdaNotificationsClose")
    get() = lambdaNotificationsClose

  internal val lambdaNoLiveBroadcastApp: @Composable LazyItemScope.() -> Unit
    @JvmName("getLambdaNoLiveBroadcast")
    get() = lambdaNoLiveBroadcast

  internal val lambdaNewsHeaderApp: @Composable LazyItemScope.() -> Unit
    @JvmName("getLambdaNewsHeader")
    get() = lambdaNewsHeader

  internal val lambdaNameLabelApp: @Composable () -> Unit
    @JvmName("getLambdaNameLabel")
    get() = lambdaNameLabel

  internal val lambdaEmailLabelApp: @Composable () -> Unit
    @JvmName("getLambdaEmailLabel")
    get() = lambdaEmailLabel

  internal val lambdaPasswordLabelApp: @Composable () -> Unit
    @JvmName("getLambdaPasswordLabel")
    get() = lambdaPasswordLabel

  internal val lambdaGoogleSignUpApp: @Composable () -> Unit
    @JvmName("getLambdaGoogleSignUp")
    get() = lambdaGoogleSignUp

  internal val lambdaSignOutApp: @Composable RowScope.() -> Unit
    @JvmName("getLambdaSignOut")
    get() = lambdaSignOut

  internal val lambdaFavoriteAlertsInfoApp: @Composable ColumnScope.() -> Unit
    @JvmName("getLambdaFavoriteAlertsInfo")
    get() = lambdaFavoriteAlertsInfo

  internal val lambdaNoNotificationsApp: @Composable LazyItemScope.() -> Unit
    @JvmName("getLambdaNoNotifications")
    get() = lambdaNoNotifications

  internal val lambdaMoreHeaderApp: @Composable LazyItemScope.() -> Unit
    @JvmName("getLambdaMoreHeader")
    get() = lambdaMoreHeader

  internal val lambdaSearchCloseApp: @Composable RowScope.() -> Unit
    @JvmName("getLambdaSearchClose")
    get() = lambdaSearchClose

  /**
   * These two getters are listed in the opposite order to their private fields. That has no
   * effect, since a getter only reads a field set when the object was first accessed.
   */
  internal val lambdaSearchPlaceholderApp: @Composable () -> Unit
    @JvmName("getLambdaSearchPlaceholder")
    get() = lambdaSearchPlaceholder

  internal val lambdaSearchIconApp: @Composable () -> Unit
    @JvmName("getLambdaSearchIcon")
    get() = lambdaSearchIcon

  /**
   * Each time the returned lambda runs, it builds a new TaraftarApi inside the call.
   * sampleSnapshot is passed both directly and wrapped in LoadState.Ready, so the two inputs
   * describe the same data.
   */
  internal val lambdaHomePreviewApp: @Composable () -> Unit
    @JvmName("getLambdaHomePreview")
    get() = lambdaHomePreview
}
