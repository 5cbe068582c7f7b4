package com.privetra.kool_swipe

import android.content.Context
import android.graphics.BitmapFactory

/** Blur score (variance of the Laplacian) and 64-bit difference hash of an image; null if unreadable. */
internal fun computeEntry(context: Context, item: MediaItem): CacheEntry? {
    val bitmap = decodeSmall(context, item, 64) ?: return null
    // Grey (green) value at (x, y) of a w×h copy of the picture, from the nearest pixel.
    fun grey(x: Int, y: Int, w: Int = 64, h: Int = 64) = (bitmap.getPixel(x * bitmap.width / w, y * bitmap.height / h) shr 8 and 255).toFloat()
    val laplacian = (1..62).flatMap { y ->
        (1..62).map { x -> grey(x - 1, y) + grey(x + 1, y) + grey(x, y - 1) + grey(x, y + 1) - 4 * grey(x, y) }
    }
    val mean = laplacian.average()
    var hash = 0L
    for (i in 0..63) hash = hash shl 1 or if (grey(i % 8, i / 8, 9, 8) < grey(i % 8 + 1, i / 8, 9, 8)) 1L else 0L
    return CacheEntry(laplacian.sumOf { (it - mean) * (it - mean) }.toFloat() / laplacian.size, hash)
}

/** [item]'s picture, decoded at about [size] pixels a side; null if unreadable. */
internal fun decodeSmall(context: Context, item: MediaItem, size: Int) = runCatching {
    val options = BitmapFactory.Options().apply { inSampleSize = Integer.highestOneBit(maxOf(1, minOf(item.width, item.height) / size)) }
    context.contentResolver.openInputStream(item.uri)!!.use { BitmapFactory.decodeStream(it, null, options) }
}.getOrNull()
