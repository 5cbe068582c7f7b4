/*
 * Hosts the app's Compose UI. It copies a non-blank token query parameter from the launching
 * intent, or any later one, into Compose state. That token goes to KoolAppGate along with fixed
 * strings and four colors, and HomeScreen is passed in as its content.
 */
package com.privetra.kool_swipe

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import com.privetra.core.KoolAppGate

class MainActivity : ComponentActivity() {
    // Token taken from a deep link's ?token= query parameter.
    private var deepLinkToken: String? by mutableStateOf(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so a launch token is already in state for the first composition.
        handleIntent(intent)
        setContent {
            KoolAppGate(
                "kool_swipe",
                "Deslimpia",
                "2,99 €/mes o las 10 apps KOOL por 10 €/mes",
                "YOUR_APP_ID",
                deepLinkToken,
                Color(0xFFFF4D6D),
                Color(0xFFFF8FA3),
                Color(0xFF12080D),
                Color(0xFF1F1017),
            ) {
                HomeScreen()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Later intents delivered to this existing activity can carry a new token, and setting the
        // state recomposes the gate with it.
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        // A missing or blank token keeps the earlier value; for example, "?token=" with nothing
        // after it changes nothing.
        intent?.data?.getQueryParameter("token")?.takeIf { it.isNotBlank() }
            ?.let { deepLinkToken = it }
    }
}
