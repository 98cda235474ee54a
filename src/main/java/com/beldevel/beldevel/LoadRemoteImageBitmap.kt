/*
 * Loads a bitmap through loadPersistedBitmap, passing the URL as both arguments.
 */
package com.beldevel.beldevel

import android.content.Context
import android.graphics.Bitmap

internal fun loadRemoteImageBitmap(context: Context, url: String): Bitmap? =
    loadPersistedBitmap(context, url, url)
