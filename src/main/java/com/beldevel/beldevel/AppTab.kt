/*
 * Defines the five bottom-bar destinations, each pairing a Turkish label with its icon.
 * TaraftarApp walks the entries in declaration order to build the navigation bar and sends the
 * title to analytics on each tap.
 */
package com.beldevel.beldevel

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Article
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.ui.graphics.vector.ImageVector

enum class AppTab(val title: String, val icon: ImageVector) {
    Home("Anasayfa", Icons.Default.Home),
    Live("Canlı", Icons.Default.SportsSoccer),
    Programs("Programlar", Icons.Default.LiveTv),
    News("Haberler", Icons.AutoMirrored.Filled.Article),
    More("Daha Fazla", Icons.Default.Menu)
}
