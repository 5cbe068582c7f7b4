/*
 * Tests under Robolectric with a Compose UI test. One test covers the paywall and the refusal of
 * link tokens, and the other inserts rows into the MediaStore and walks through listing,
 * filtering, keeping and deleting.
 */
package com.privetra.kool_swipe

import android.content.*
import android.net.Uri
import android.provider.MediaStore.*
import androidx.compose.ui.test.*
import com.privetra.core.KoolBilling
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class DeslimpiaTest {
    private val app = RuntimeEnvironment.getApplication()

    // Inserts a row named `name` under `folder/` and copies the PNG resource into it when one is
    // given. Returns the row's content URI.
    private fun add(name: String, folder: String, png: String? = null) = app.contentResolver.run {
        val values = ContentValues().apply { put(MediaColumns.DISPLAY_NAME, name); put(MediaColumns.RELATIVE_PATH, "$folder/") }
        insert(Files.getContentUri("external"), values)!!.also {
            if (png != null) openOutputStream(it)!!.use { out -> javaClass.getResourceAsStream("/$png.png")!!.copyTo(out) }
        }
    }

    // Fails unless a node with this text exists.
    private fun ComposeUiTest.sees(text: String) = onNodeWithText(text).assertExists()

    // Clicks the chip labelled `label`, then expects `first` to be on screen.
    private fun ComposeUiTest.filter(label: String, first: String) = onNodeWithText(label).performClick().also { sees(first) }

    @Test fun paywallShowsAndLinkTokensAreRefused() = runEmptyComposeUiTest {
        KoolBilling.paid = false
        fun link(token: String) = Intent(Intent.ACTION_VIEW, Uri.parse("kool://kool_swipe?token=$token"))
        // The first launch carries a blank token, and the refusal text must stay absent after it.
        val activity = Robolectric.buildActivity(MainActivity::class.java, link(" ")).setup()
        sees("Deslimpia")
        sees("2,99 €/mes o las 10 apps KOOL por 10 €/mes")
        val refused = "Enlace rechazado: token no válido"
        onNodeWithText(refused).assertDoesNotExist()
        // Once the "abc" and empty tokens arrive as new intents, the refusal text must appear and
        // "Todas" must stay absent, because the user has not paid.
        activity.newIntent(link("abc")).newIntent(link(""))
        sees(refused)
        onNodeWithText("Todas").assertDoesNotExist()
    }

    @Test fun mediaAreListedAnalysedFilteredKeptAndDeleted() = runEmptyComposeUiTest {
        val cache = File(app.filesDir, "swipe_cache_v1.txt")
        // The URI's last path segment is the row id, which matches the `_ID` that `queryMedia`
        // reads.
        val nitida = add("nitida.png", "Camera", "noise2").lastPathSegment!!.toLong()
        // Gives `nitida` a cache line with blur 1 and hash 9 ahead of time. `loadCache` skips the
        // "x" line because it does not parse.
        cache.writeText("x\n$nitida;1;9\n")
        add("uno.png", "Camera", "noise1")
        add("dos.png", "Camera", "noise1")
        add("borrosa.png", "Camera", "flat")
        add("captura.png", "Screenshots", "flat")
        add("wa.png", "WhatsApp Images", "noise2")
        val video = add("video.mp4", "Movies")
        add("rota.png", "Camera")
        KoolBilling.paid = true
        Robolectric.setupActivity(MainActivity::class.java)
        // All eight rows count, including the video and `rota`, which has no content. The wait
        // lasts up to 9 s.
        waitUntilExactlyOneExists(hasText("Analizadas 8 de 8"), 9000)
        sees("rota.png")
        filter("WhatsApp", "wa.png")
        filter("Capturas", "captura.png")
        filter("Repetidas", "uno.png")
        filter("Borrosas", "borrosa.png")
        // An end point of 999 goes well past the 150 px keep threshold.
        onNodeWithText("borrosa.png").performTouchInput { swipeRight(endX = 999f) }
        sees("nitida.png")
        // `HomeScreen` stores the card's decoded bitmap under the item id.
        waitUntil { BitmapCache.has(nitida) }
        // 7 is the two lines written above plus one for each of the five other rows that have PNG
        // content.
        check(cache.readLines().size == 7)
        filter("Vídeos", "video.mp4")
        // An end point of -999 goes past the -150 px delete threshold.
        onNodeWithText("video.mp4").performTouchInput { swipeLeft(endX = -999f) }
        sees("No hay fotos ni vídeos que mostrar")
        // After the swipe-left delete, the video's URI must return no rows.
        check(app.contentResolver.query(video, null, null, null, null)!!.count == 0)
    }
}
