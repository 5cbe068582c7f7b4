/*
 * Flags photos as blurry or as near-duplicates of recently seen photos, working in batches of
 * eight. Each batch computes missing entries in parallel and merges them with a file-backed cache.
 * It appends new entries to that file, then publishes the results and a progress count on the main
 * thread. Duplicate checks compare against the twelve most recent comparable hashes across
 * batches, so item order matters.
 */
package com.privetra.kool_swipe

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

suspend fun analyzeMedia(
    context: Context,
    items: List<MediaItem>,
    analysisCache: SnapshotStateMap<Long, Analysis>,
    analyzed: MutableIntState,
) {
    val diskCache = File(context.filesDir, "swipe_cache_v1.txt")
    val cache = loadCache(diskCache)
    val recentHashes = ArrayDeque<Pair<Long, Long>>()
    var done = 0
    items.chunked(8).forEach { batch ->
        val computed = coroutineScope {
            batch.map { item ->
                async {
                    // Videos and cached items give null, so only uncached photos are computed.
                    if (item.isVideo || cache.containsKey(item.id)) null
                    else computeEntry(context, item)
                }
            }.awaitAll()
        }
        val results = HashMap<Long, Analysis>()
        val appended = StringBuilder()
        batch.forEachIndexed { index, item ->
            if (item.isVideo) {
                results[item.id] = Analysis(false, false, 0f)
                return@forEachIndexed
            }
            // A cached entry wins; a new one is kept in memory and queued as an "id;blur;hash"
            // line.
            val entry = cache[item.id] ?: computed[index]?.also {
                cache[item.id] = it
                appended.append(item.id).append(';').append(it.blur).append(';').append(it.hash).append('\n')
            }
            // Null means no entry was produced, so the item gets a neutral result.
            if (entry == null) {
                results[item.id] = Analysis(false, false, 0f)
                return@forEachIndexed
            }
            val hash = entry.hash
            // A hash with fewer than 6 or more than 58 set bits is neither checked nor added to
            // the window.
            val isComparable = hash.countOneBits() in 6..58
            // For example, two hashes differing in 3 bits count as duplicates.
            val isDuplicate = isComparable && recentHashes.any { (_, recent) ->
                (recent xor hash).countOneBits() <= 5
            }
            if (isComparable) {
                recentHashes.addLast(item.id to hash)
                if (recentHashes.size > 12) recentHashes.removeFirst()
            }
            // Screenshots are never flagged as blurry.
            val isBlurry = !item.isScreenshot && entry.blur < 40f
            results[item.id] = Analysis(isBlurry, isDuplicate, entry.blur)
        }
        if (appended.isNotEmpty()) {
            // If the write fails, new entries stay in memory for this run only.
            runCatching { diskCache.appendText(appended.toString()) }
        }
        done += batch.size
        withContext(Dispatchers.Main) {
            analysisCache.putAll(results)
            analyzed.intValue = done
        }
    }
    Log.d("KoolSwipe", "Análisis terminado: ${items.size} elementos")
}
