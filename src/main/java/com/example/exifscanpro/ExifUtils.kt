package com.example.exifscanpro

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import java.io.File

/**
 * Reads the EXIF tags of ExifTags.ALL_TAGS from an image and writes copies of it into the media
 * store's Pictures/EXIFScan Pro.
 */
object ExifUtils {

    /**
     * Returns the raw map (tag -> ExifInterface's value) and the display map (German label ->
     * readable value, plus file name and size under the strings dateiname and dateigr_e).
     */
    fun readExifDual(context: Context, uri: Uri): Pair<Map<String, String>, Map<String, String>> {
        val raw = linkedMapOf<String, String>()
        try {
            context.contentResolver.openInputStream(uri)?.use { input ->
                val exif = ExifInterface(input)
                for (tag in ExifTags.ALL_TAGS) {
                    exif.getAttribute(tag)?.let { raw[tag] = it }
                }
            }
        } catch (e: Exception) {
            Log.e("ExifUtils", "EXIF nicht lesbar: $uri", e)
        }

        val display = ExifDisplayHelper.translateExifData(raw).toMutableMap()
        context.contentResolver.query(uri, null, null, null, null)?.use {
            val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
            if (it.moveToFirst()) {
                if (nameIndex != -1) display[context.getString(R.string.dateiname)] = it.getString(nameIndex)
                if (sizeIndex != -1) display[context.getString(R.string.dateigr_e)] = "${it.getLong(sizeIndex)} Bytes"
            }
        }
        return raw to display
    }

    /**
     * Writes a copy of the image whose EXIF holds exactly the tags of [exif]; every other tag of
     * ExifTags.ALL_TAGS is removed. Returns the copy's media store Uri, or null on failure.
     */
    fun saveImageWithExif(context: Context, uri: Uri, exif: Map<String, String>): Uri? {
        val resolver = context.contentResolver
        val temp = File.createTempFile("exif", null, context.cacheDir)
        return try {
            resolver.openInputStream(uri)!!.use { input -> temp.outputStream().use { input.copyTo(it) } }
            val exifInterface = ExifInterface(temp)
            for (tag in ExifTags.ALL_TAGS) {
                exifInterface.setAttribute(tag, exif[tag])
            }
            exifInterface.saveAttributes()

            val name = resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst()) it.getString(0) else null
            } ?: "${System.currentTimeMillis()}.jpg"
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, name)
                put(MediaStore.Images.Media.MIME_TYPE, resolver.getType(uri) ?: "image/jpeg")
                put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/EXIFScan Pro")
            }
            val newUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
            resolver.openOutputStream(newUri)!!.use { output -> temp.inputStream().use { it.copyTo(output) } }
            newUri
        } catch (e: Exception) {
            Log.e("ExifUtils", "Speichern fehlgeschlagen: $uri", e)
            null
        } finally {
            temp.delete()
        }
    }

    /** Writes a copy of the image with no EXIF tags and returns its Uri, or null on failure. */
    fun clearExif(context: Context, uri: Uri): Uri? = saveImageWithExif(context, uri, emptyMap())
}
