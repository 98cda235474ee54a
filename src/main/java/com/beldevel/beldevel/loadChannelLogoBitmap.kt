/*
 * Downloads and decodes an image from the URL, and any failure or data that cannot be decoded
 * yields null.
 */
package com.beldevel.beldevel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.net.URL

internal suspend fun loadChannelLogoBitmap(url: String): Bitmap? {
    return runCatching {
        URL(url).openStream().use { BitmapFactory.decodeStream(it) }
    }.getOrNull()
}
