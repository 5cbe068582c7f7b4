/*
 * Immutable record of one photo or video, with folder and source flags used to group it.
 */
package com.privetra.kool_swipe

import android.net.Uri

data class MediaItem(
    val id: Long,
    val uri: Uri,
    val name: String,
    val sizeBytes: Long,
    val dateAdded: Long,
    val width: Int,
    val height: Int,
    val folder: String,
    val isVideo: Boolean,
    val isWhatsApp: Boolean,
    val isScreenshot: Boolean
)
