package com.privetra.kool_swipe

import java.io.File

/** The `id;blur;hash` lines that analyzeMedia appends, skipping those that don't parse. */
internal fun loadCache(file: File): MutableMap<Long, CacheEntry> = HashMap<Long, CacheEntry>().apply {
    if (file.exists()) file.forEachLine {
        val parts = it.split(';')
        runCatching { put(parts[0].toLong(), CacheEntry(parts[1].toFloat(), parts[2].toLong())) }
    }
}
