package com.beldevel.beldevel

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.beldevel.beldevel.data.MatchItem
import com.beldevel.beldevel.ui.theme.BeldeVelTheme

class MainActivity : ComponentActivity() {
    /**
     * Kept in Compose state so that a new value recomposes TaraftarApp with that match.
     */
    private var notificationMatch by mutableStateOf<MatchItem?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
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

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return this newest intent instead of the launch intent.
        setIntent(intent)
        notificationMatch = intent.toNotificationMatch()
    }
}
