/*
 * Fetches the header logo through loadPersistedBitmap under the fixed tag "header-logo".
 */
package com.beldevel.beldevel

import android.content.Context
import android.graphics.Bitmap

internal suspend fun loadHeaderLogoBitmap(context: Context, url: String): Bitmap? =
    loadPersistedBitmap(context, url, "header-logo")
