/*
 * Wraps content in a Material 3 theme built from darkColorScheme with the app's shared colors, so
 * every screen below reads primary, background, surface and their on-colors from one place. Only
 * these slots are set, and every other slot keeps darkColorScheme's default.
 */
package com.beldevel.beldevel.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.beldevel.beldevel.CardBg
import com.beldevel.beldevel.Gold
import com.beldevel.beldevel.MatchPanelBg
import com.beldevel.beldevel.Purple
import com.beldevel.beldevel.TextMuted
import com.beldevel.beldevel.TextPrimary

// The app is dark only: gold accents and light text on the match panel background.
@Composable
fun BeldeVelTheme(content: @Composable () -> Unit) {
    // Background and surface share the panel color, while surfaceVariant and surfaceContainer
    // share CardBg, so containers stand apart from plain surfaces.
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = Gold,
            onPrimary = Color.Black,
            secondary = Purple,
            background = MatchPanelBg,
            onBackground = TextPrimary,
            surface = MatchPanelBg,
            onSurface = TextPrimary,
            surfaceVariant = CardBg,
            onSurfaceVariant = TextMuted,
            surfaceContainer = CardBg
        ),
        content = content
    )
}
