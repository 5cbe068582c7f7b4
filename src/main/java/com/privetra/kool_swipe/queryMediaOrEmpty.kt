/*
 * Returns queryMedia's list, or an empty list if it throws.
 */
package com.privetra.kool_swipe

import android.content.Context

suspend fun queryMediaOrEmpty(context: Context): List<MediaItem> =
    runCatching { queryMedia(context) }.getOrDefault(emptyList())
