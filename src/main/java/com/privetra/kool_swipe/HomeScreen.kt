/*
 * Lists the phone's media, analyses it in the background and shows one draggable card at a time.
 * The query runs on the IO dispatcher and runs again whenever `listings` changes, which happens
 * after every permission result. Each new media list restarts `analyzeMedia`, which fills
 * `analysisCache` and `analyzed`. The card shown is the first media item that has not been swiped
 * and matches the chosen filter. A drag past 150 px to the right keeps the item, and a drag past
 * 150 px to the left deletes it, asking the user to confirm when the system requires it.
 */
package com.privetra.kool_swipe

import android.Manifest.permission.*
import android.app.Activity.RESULT_OK
import android.app.RecoverableSecurityException
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts.*
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.*
import androidx.compose.foundation.layout.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import com.privetra.kool_swipe.SwipeFilter.*
import kotlinx.coroutines.*

/** The phone's media, analysed and filtered; the card swiped right is kept, swiped left deleted. */
@Composable
fun HomeScreen() {
    val context = LocalContext.current
    // Serves only as a key for `produceState`, so each increment runs the media query again.
    var listings by remember { mutableIntStateOf(0) }
    // Starts as an empty list and is replaced by the query result once it arrives.
    val media by produceState(emptyList<MediaItem>(), listings) { value = withContext(Dispatchers.IO) { queryMediaOrEmpty(context) } }
    // Holds the ids of both kept and deleted items, so neither shows again in this composition.
    val swiped = remember { mutableStateListOf<Long>() }
    val analysisCache = remember { mutableStateMapOf<Long, Analysis>() }
    val analyzed = remember { mutableIntStateOf(0) }
    var filter by remember { mutableStateOf(ALL) }
    // Items come newest first. BLURRY and DUPLICATE match only ids that are already analysed,
    // because a missing cache entry compares as false.
    val item = media.firstOrNull {
        it.id !in swiped && when (filter) {
            ALL -> true
            BLURRY -> analysisCache[it.id]?.blurry == true
            DUPLICATE -> analysisCache[it.id]?.duplicate == true
            WHATSAPP -> it.isWhatsApp
            SCREENSHOT -> it.isScreenshot
            VIDEO -> it.isVideo
        }
    }
    // The query runs again whether the permissions were granted or refused.
    val permissions = rememberLauncherForActivityResult(RequestMultiplePermissions()) { listings++ }
    LaunchedEffect(Unit) { permissions.launch(arrayOf(READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, READ_EXTERNAL_STORAGE)) }
    // Cancels any analysis still running when `media` changes, then starts a new one with the new
    // list.
    LaunchedEffect(media) { withContext(Dispatchers.Default) { analyzeMedia(context, media, analysisCache, analyzed) } }
    // `swiped` is updated only when `delete` returns, so a thrown exception leaves the card on
    // screen.
    fun delete(item: MediaItem) = context.contentResolver.delete(item.uri, null, null).also { swiped += item.id }
    // Runs `delete` again once the user has approved the system prompt.
    val confirm = rememberLauncherForActivityResult(StartIntentSenderForResult()) { if (it.resultCode == RESULT_OK) item?.let(::delete) }
    Column {
        Text("Analizadas ${analyzed.intValue} de ${media.size}")
        FlowRow { SwipeFilter.entries.forEach { FilterChip(filter == it, { filter = it }, { Text(it.label) }) } }
        if (item == null) Text("No hay fotos ni vídeos que mostrar")
        else key(item.id) {
            var offset by remember { mutableFloatStateOf(0f) }
            val bitmap by produceState(BitmapCache.get(item.id)) {
                // Decodes at about 512 px only when `BitmapCache` holds nothing for this id, then
                // stores the result there.
                value = value ?: withContext(Dispatchers.IO) { decodeSmall(context, item, 512) }?.also { BitmapCache.put(item.id, it) }
            }
            // Drag deltas add up in `offset`, which returns to 0 after every drag. A total between
            // -150 and 150 does nothing.
            Column(Modifier.draggable(rememberDraggableState { offset += it }, Orientation.Horizontal, onDragStopped = {
                if (offset > 150) swiped += item.id
                if (offset < -150) try { delete(item) } catch (e: RecoverableSecurityException) {
                    // Deleting media the app does not own raises this exception, and its intent
                    // opens the system consent dialog.
                    confirm.launch(IntentSenderRequest.Builder(e.userAction.actionIntent).build())
                }
                offset = 0f
            })) {
                bitmap?.let { Image(it.asImageBitmap(), null) }
                Text(item.name)
                // Integer division rounds down, so 1536000 bytes shows as 1500 KB.
                Text("${item.folder} · ${item.sizeBytes / 1024} KB")
            }
        }
    }
}
