/*
 * Reads every image and video row from the external MediaStore Files collection, sorted newest
 * first with ties broken by id, and maps each row to a `MediaItem`.
 */
package com.privetra.kool_swipe

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore.*
import android.provider.MediaStore.MediaColumns.*

private val files = Files.getContentUri(VOLUME_EXTERNAL)

/** The phone's images and videos from the MediaStore, newest first. */
fun queryMedia(context: Context) = context.contentResolver.query(
    files, arrayOf(_ID, DISPLAY_NAME, SIZE, DATE_ADDED, WIDTH, HEIGHT, BUCKET_DISPLAY_NAME, MIME_TYPE),
    "$MIME_TYPE LIKE ? OR $MIME_TYPE LIKE ?", arrayOf("image/%", "video/%"), "$DATE_ADDED DESC, $_ID DESC",
)!!.use { c ->
    List(c.count) {
        // The cursor starts before the first row, and `List` builds its elements in order, so each
        // element reads the next row.
        c.moveToNext()
        // The bucket name can be null, so it becomes an empty string.
        val folder = c.getString(6).orEmpty()
        // A folder name such as "Screenshots" matches "Screenshot" because the check ignores case
        // and looks for a substring.
        MediaItem(
            c.getLong(0), ContentUris.withAppendedId(files, c.getLong(0)), c.getString(1).orEmpty(), c.getLong(2),
            c.getLong(3), c.getInt(4), c.getInt(5), folder, c.getString(7).startsWith("video"),
            folder.contains("WhatsApp", true), folder.contains("Screenshot", true),
        )
    }
}
