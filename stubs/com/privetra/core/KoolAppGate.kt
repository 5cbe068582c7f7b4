// Stand-in for the maker's gate library, whose billing and sign-in can't be had here: it answers
// unpaid and refuses every link token.
package com.privetra.core

import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** Billing stand-in: unpaid; only test code sets [paid]. */
object KoolBilling { var paid = false }

/** [content] for a paying user, else the paywall: [appName], [priceLine] and a refused [token]. */
@Composable
fun KoolAppGate(
    appKey: String, appName: String, priceLine: String, appId: String, token: String?,
    primary: Color, secondary: Color, background: Color, surface: Color, content: @Composable () -> Unit,
) = MaterialTheme(darkColorScheme(primary, secondary = secondary, background = background, surface = surface)) {
    Surface(Modifier.fillMaxSize()) {
        if (KoolBilling.paid) content() else Column {
            Text(appName)
            Text(priceLine)
            if (token != null) Text("Enlace rechazado: token no válido")
        }
    }
}
