@file:JvmName("MainActivityKt")

package com.example.exifscanpro

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log
import java.io.InputStream

/**
 * Decodes in two passes: first only the dimensions, then a subsampled bitmap capped near 2048 px.
 * Any failure returns null.
 */
fun loadSafeBitmap(context: Context, uri: Uri): Bitmap? {
    val options = BitmapFactory.Options().apply {
        inJustDecodeBounds = true
    }

    try {
        context.contentResolver.openInputStream(uri)?.use { input: InputStream ->
            BitmapFactory.decodeStream(input, null, options)
        }
    } catch (e: Exception) {
        Log.e("Bitmap", "Fehler beim Laden: $uri", e)
        return null
    }

    // For example, 5000×3000 needs 4 (1250×750), since 2 still leaves 2500 > 2048.
    options.inSampleSize = calculateInSampleSize(options, 2048, 2048)
    options.inJustDecodeBounds = false

    return try {
        context.contentResolver.openInputStream(uri)?.use { input ->
            BitmapFactory.decodeStream(input, null, options)
        }
    } catch (e: Exception) {
        Log.e("Bitmap", "Fehler beim Laden: $uri", e)
        null
    }
}

private fun calculateInSampleSize(
    options: BitmapFactory.Options,
    reqWidth: Int,
    reqHeight: Int
): Int {
    val (height, width) = options.outHeight to options.outWidth
    var inSampleSize = 1

    // Only powers of two are produced. Unknown bounds of 0 keep the value at 1.
    while (height / inSampleSize > reqHeight || width / inSampleSize > reqWidth) {
        inSampleSize *= 2
    }

    return inSampleSize
}
