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
 * Holds each stateless composable lambda in one shared instance, so callers get the same object on
 * every recomposition. Editing a lambda here changes every screen that reads its getter.
 */
internal object ComposableSingletonsMainActivityKt {
  /**
   * The RowScope receiver means this lambda fits only a slot that supplies a Row scope. The
   * identical "Tekrar Dene" lambda further down is a separate instance, so editing one leaves the
   * other unchanged.
   */
  private val lambda1943644549: @Composable RowScope.() -> Unit = {
    Text(text = "Anladım", color = Gold, fontWeight = FontWeight.Bold)
  }

  private val lambda260925790: @Composable () -> Unit = {
    Text(text = "Haberlerde hızlı gezin", color = TextPrimary, fontWeight = FontWeight.Black)
  }

  private val lambda1599689213: @Composable () -> Unit = {
    Text(text = "Bir haber detayındayken sağa veya sola kaydırarak diğer haberlere geçebilirsin.",
        color = TextMuted, fontSize = 14.sp)
  }

  private val lambda2139231842: @Composable RowScope.() -> Unit = {
    Text(text = "Tekrar Dene", color = Gold, fontWeight = FontWeight.Bold)
  }

  /**
   * The 22dp spinner with a 2dp stroke sits beside the text, centered as a group. The text's 10dp
   * start padding is the only gap between them.
   */
  private val lambda621240369: @Composable LazyItemScope.() -> Unit = {
    Row(modifier = Modifier.fillMaxWidth().padding(24.dp),
    horizontalArrangement = Arrangement.Center, verticalAlignment =
    Alignment.CenterVertically) {
      CircularProgressIndicator(modifier = Modifier.size(22.dp), color = Gold, strokeWidth =
          2.dp)
      Text(text = "Maç listeleri güncelleniyor", modifier = Modifier.padding(start = 10.dp), color = TextMuted)
    }
  }

  private val lambdaNeg1963076080: @Composable LazyItemScope.() -> Unit = {
    SectionHeader(title = "TV'de Bugün", subtitle = "Yayın Rehberi")
  }

  private val lambda1820430859: @Composable LazyItemScope.() -> Unit = {
    SectionHeader(title = "Son Haberler", subtitle = "Gündem")
  }

  private val lambdaNeg763885590: @Composable LazyItemScope.() -> Unit = {
    MobileAppPromo()
  }

  /**
   * A null contentDescription marks the icon as decorative, so accessibility services skip it. The
   * same holds for the other icons here that pass null.
   */
  private val lambdaNeg669303445: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.SportsSoccer, contentDescription = null, modifier =
        Modifier.size(30.dp), tint = Gold)
  }

  /**
   * The 6dp spacer separates the arrow from "Geri". Without it the text would touch the icon.
   */
  private val lambda1227330083: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint =
        TextPrimary)
    Spacer(modifier = Modifier.width(6.dp))
    Text(text = "Geri", color = TextPrimary, fontWeight = FontWeight.Bold)
  }

  /**
   * This placeholder differs from the one below in height (120dp against 110dp), corner radius
   * (12dp against 10dp) and background (CardBg against MatchPanelBg). Keep them separate when
   * restyling.
   */
  private val lambda2482132: @Composable () -> Unit = {
    Box(modifier =
        Modifier.fillMaxWidth().height(120.dp).clip(RoundedCornerShape(12.dp)).background(CardBg),
    contentAlignment = Alignment.Center) {
      Icon(imageVector = Icons.AutoMirrored.Filled.Article, contentDescription = null, tint =
          TextMuted)
    }
  }

  /**
   * The AutoMirrored arrow flips in right-to-left layouts, so it keeps pointing toward the text's
   * trailing side.
   */
  private val lambda2009267713: @Composable RowScope.() -> Unit = {
    Text(text = "Kaynağı Aç", color = Gold, fontWeight = FontWeight.Black)
    Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null,
        tint = Gold)
  }

  private val lambdaNeg382087123: @Composable () -> Unit = {
    Box(modifier =
        Modifier.fillMaxWidth().height(110.dp).clip(RoundedCornerShape(10.dp)).background(MatchPanelBg),
    contentAlignment = Alignment.Center) {
      Icon(imageVector = Icons.AutoMirrored.Filled.Article, contentDescription = null, tint =
          TextMuted)
    }
  }

  /**
   * Only this empty state and the ones for live broadcasts and notifications pass showRetry =
   * true. The Highlights and comparison states leave it at the default.
   */
  private val lambdaNeg546572642: @Composable LazyItemScope.() -> Unit = {
    MatchEmptyState(title = "Dünya Kupası Maçı Yok", body = "Şu anda bu turnuva için gösterilecek maç bulunamadı.",
        showRetry = true)
  }

  /**
   * This is one of three identical "Kapat" lambdas, each used on its own. Changing the color here
   * does not affect the other two.
   */
  private val lambdaNeg1006918273: @Composable RowScope.() -> Unit = {
    Text(text = "Kapat", color = Gold)
  }

  private val lambdaNeg1840448659: @Composable LazyItemScope.() -> Unit = {
    MatchEmptyState(title = "Highlights", body = "Maç özetleri henüz eklenmedi.")
  }

  private val lambdaNeg287361298: @Composable LazyItemScope.() -> Unit = {
    MatchEmptyState(title = "Karşılaştırma", body = "Kafa kafaya ve form verileri henüz gelmedi.")
  }

  // Intentionally empty content.
  private val lambda1464053234: @Composable () -> Unit = {
  }

  // Intentionally empty content.
  private val lambda413485161: @Composable () -> Unit = {
  }

  /**
   * The text carries no color or size, so its styling comes from whatever component hosts it. The
   * same is true of the other bare Text labels below.
   */
  private val lambda1804064482: @Composable () -> Unit = {
    Text(text = "Yorumunu yaz")
  }

  private val lambdaNeg417703998: @Composable RowScope.() -> Unit = {
    Text(text = "Tekrar Dene", color = Gold, fontWeight = FontWeight.Bold)
  }

  private val lambdaNeg1311349771: @Composable RowScope.() -> Unit = {
    Text(text = "Kapat", color = Gold)
  }

  private val lambda2080425897: @Composable LazyItemScope.() -> Unit = {
    MatchEmptyState(title = "Aktif Canlı Yayın Yok", body = "Şu anda yayın bilgisi olan aktif bir canlı yayın yok.",
        showRetry = true)
  }

  private val lambdaNeg1563157462: @Composable LazyItemScope.() -> Unit = {
    SectionHeader(title = "Haberler", subtitle = "Tümünü gör")
  }

  private val lambdaNeg680293444: @Composable () -> Unit = {
    Text(text = "Ad Soyad")
  }

  private val lambda2091109857: @Composable () -> Unit = {
    Text(text = "E-posta")
  }

  private val lambdaNeg139934312: @Composable () -> Unit = {
    Text(text = "Şifre")
  }

  /**
   * The 14dp padding applies on all four sides and wraps both the mark and the label.
   */
  private val lambdaNeg1028816622: @Composable () -> Unit = {
    Row(modifier = Modifier.padding(horizontal = 14.dp, vertical = 14.dp),
    horizontalArrangement = Arrangement.Center, verticalAlignment =
        Alignment.CenterVertically) {
      // The "G" mark is plain text, not an image, so its gold color and 18sp size come only from
      // these arguments.
      Text(text = "G", color = Gold, fontSize = 18.sp, fontWeight = FontWeight.Black)
      Text(text = "Google ile kayıt ol", modifier = Modifier.padding(start = 10.dp), color =
          TextPrimary, fontWeight = FontWeight.Bold)
    }
  }

  private val lambda1824516234: @Composable RowScope.() -> Unit = {
    Text(text = "Çıkış Yap", color = Gold, fontWeight = FontWeight.Bold)
  }

  /**
   * This lambda needs a ColumnScope receiver, so it can only be placed where a Column scope is
   * supplied.
   */
  private val lambda934526790: @Composable ColumnScope.() -> Unit = {
    Text(text = "Maç detayındaki kalp ikonuyla favori eklediğiniz maçlar burada arka planda takip edilir.",
        color = TextMuted, fontSize = 12.sp)
  }

  private val lambda1143932041: @Composable LazyItemScope.() -> Unit = {
    MatchEmptyState(title = "Bildirim Yok", body = "Favori maç, takip edilen lig veya son haber güncellemesi geldiğinde burada görünecek.",
        showRetry = true)
  }

  private val lambdaNeg1627874180: @Composable LazyItemScope.() -> Unit = {
    SectionHeader(title = "Daha Fazla", subtitle = "Menü")
  }

  private val lambda725990104: @Composable RowScope.() -> Unit = {
    Text(text = "Kapat", color = Gold)
  }

  /**
   * No tint is given, so the icon takes the content color provided by its surroundings.
   */
  private val lambdaNeg137291469: @Composable () -> Unit = {
    Icon(imageVector = Icons.Default.Search, contentDescription = null)
  }

  private val lambda1131378610: @Composable () -> Unit = {
    Text(text = "Takım, lig veya maç adı")
  }

  // Home screen with sample data and no-op callbacks.
  private val lambdaNeg120720263: @Composable () -> Unit = {
    val snapshot = sampleSnapshot
    val loadState = LoadState.Ready(sampleSnapshot);
    HomeScreen(snapshot, loadState, TaraftarApi(), emptySet(),
        {
    }, {
    }, {
    }, {
    })
  }

  /**
   * JvmName fixes the JVM getter name to getLambda1943644549, so renaming the Kotlin property does
   * not rename the method that JVM callers bind to. The same applies to every getter below.
   */
  internal val lambda1943644549App: @Composable RowScope.() -> Unit
    @JvmName("getLambda1943644549")
    get() = lambda1943644549

  internal val lambda260925790App: @Composable () -> Unit
    @JvmName("getLambda260925790")
    get() = lambda260925790

  internal val lambda1599689213App: @Composable () -> Unit
    @JvmName("getLambda1599689213")
    get() = lambda1599689213

  internal val lambda2139231842App: @Composable RowScope.() -> Unit
    @JvmName("getLambda2139231842")
    get() = lambda2139231842

  internal val lambda621240369App: @Composable LazyItemScope.() -> Unit
    @JvmName("getLambda621240369")
    get() = lambda621240369

  internal val lambdaNeg1963076080App: @Composable LazyItemScope.() -> Unit
    @JvmName("getLambdaNeg1963076080")
    get() = lambdaNeg1963076080

  internal val lambda1820430859App: @Composable LazyItemScope.() -> Unit
    @JvmName("getLambda1820430859")
    get() = lambda1820430859

  internal val lambdaNeg763885590App: @Composable LazyItemScope.() -> Unit
    @JvmName("getLambdaNeg763885590")
    get() = lambdaNeg763885590

  internal val lambdaNeg669303445App: @Composable () -> Unit
    @JvmName("getLambdaNeg669303445")
    get() = lambdaNeg669303445

  internal val lambda1227330083App: @Composable RowScope.() -> Unit
    @JvmName("getLambda1227330083")
    get() = lambda1227330083

  internal val lambda2482132App: @Composable () -> Unit
    @JvmName("getLambda2482132")
    get() = lambda2482132

  internal val lambda2009267713App: @Composable RowScope.() -> Unit
    @JvmName("getLambda2009267713")
    get() = lambda2009267713

  internal val lambdaNeg382087123App: @Composable () -> Unit
    @JvmName("getLambdaNeg382087123")
    get() = lambdaNeg382087123

  internal val lambdaNeg546572642App: @Composable LazyItemScope.() -> Unit
    @JvmName("getLambdaNeg546572642")
    get() = lambdaNeg546572642

  internal val lambdaNeg1006918273App: @Composable RowScope.() -> Unit
    @JvmName("getLambdaNeg1006918273")
    get() = lambdaNeg1006918273

  internal val lambdaNeg1840448659App: @Composable LazyItemScope.() -> Unit
    @JvmName("getLambdaNeg1840448659")
    get() = lambdaNeg1840448659

  internal val lambdaNeg287361298App: @Composable LazyItemScope.() -> Unit
    @JvmName("getLambdaNeg287361298")
    get() = lambdaNeg287361298

  internal val lambda1464053234App: @Composable () -> Unit
    @JvmName("getLambda1464053234")
    get() = lambda1464053234

  internal val lambda413485161App: @Composable () -> Unit
    @JvmName("getLambda413485161")
    get() = lambda413485161

  internal val lambda1804064482App: @Composable () -> Unit
    @JvmName("getLambda1804064482")
    get() = lambda1804064482

  internal val lambdaNeg417703998App: @Composable RowScope.() -> Unit
    @JvmName("getLambdaNeg417703998")
    get() = lambdaNeg417703998

  internal val lambdaNeg1311349771App: @Composable RowScope.() -> Unit
    @JvmName("getLambdaNeg1311349771")
    get() = lambdaNeg1311349771

  internal val lambda2080425897App: @Composable LazyItemScope.() -> Unit
    @JvmName("getLambda2080425897")
    get() = lambda2080425897

  internal val lambdaNeg1563157462App: @Composable LazyItemScope.() -> Unit
    @JvmName("getLambdaNeg1563157462")
    get() = lambdaNeg1563157462

  internal val lambdaNeg680293444App: @Composable () -> Unit
    @JvmName("getLambdaNeg680293444")
    get() = lambdaNeg680293444

  internal val lambda2091109857App: @Composable () -> Unit
    @JvmName("getLambda2091109857")
    get() = lambda2091109857

  internal val lambdaNeg139934312App: @Composable () -> Unit
    @JvmName("getLambdaNeg139934312")
    get() = lambdaNeg139934312

  internal val lambdaNeg1028816622App: @Composable () -> Unit
    @JvmName("getLambdaNeg1028816622")
    get() = lambdaNeg1028816622

  internal val lambda1824516234App: @Composable RowScope.() -> Unit
    @JvmName("getLambda1824516234")
    get() = lambda1824516234

  internal val lambda934526790App: @Composable ColumnScope.() -> Unit
    @JvmName("getLambda934526790")
    get() = lambda934526790

  internal val lambda1143932041App: @Composable LazyItemScope.() -> Unit
    @JvmName("getLambda1143932041")
    get() = lambda1143932041

  internal val lambdaNeg1627874180App: @Composable LazyItemScope.() -> Unit
    @JvmName("getLambdaNeg1627874180")
    get() = lambdaNeg1627874180

  internal val lambda725990104App: @Composable RowScope.() -> Unit
    @JvmName("getLambda725990104")
    get() = lambda725990104

  internal val lambda1131378610App: @Composable () -> Unit
    @JvmName("getLambda1131378610")
    get() = lambda1131378610

  internal val lambdaNeg137291469App: @Composable () -> Unit
    @JvmName("getLambdaNeg137291469")
    get() = lambdaNeg137291469

  internal val lambdaNeg120720263App: @Composable () -> Unit
    @JvmName("getLambdaNeg120720263")
    get() = lambdaNeg120720263
}
