/*
 * Holds at most six decoded bitmaps by id, evicting the least recently used one; every call is
 * synchronized.
 */
package com.privetra.kool_swipe

import android.graphics.Bitmap

/** Tiny LRU cache of decoded bitmaps. */
internal object BitmapCache {
    private val map = object : LinkedHashMap<Long, Bitmap>(8, .75f, true) {
        // Checked after each insert, so adding a seventh id drops whichever entry was read or
        // written longest ago.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<Long, Bitmap>?) = size > 6
    }

    @Synchronized fun get(id: Long) = map[id]
    @Synchronized fun has(id: Long) = map.containsKey(id)
    @Synchronized fun put(id: Long, b: Bitmap) { map[id] = b }
}
