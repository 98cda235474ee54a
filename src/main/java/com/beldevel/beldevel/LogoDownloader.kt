/*
 * Fetches the URL and decodes it into a Bitmap. Any thrown exception, or data that cannot be
 * decoded, yields null.
 */
package com.beldevel.beldevel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.net.URL

internal class LogoDownloader(private val url: String) {
    suspend operator fun invoke(): Bitmap? = runCatching {
        URL(url).openStream().use { input -> BitmapFactory.decodeStream(input) }
    }.getOrNull()
}
