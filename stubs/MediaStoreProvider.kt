/*
 * Stand-in for two system parts that Robolectric lacks: Android's media store and the document
 * picker's provider. MediaStoreProvider, registered under the media store's authority, keeps each
 * inserted item as a file below the external storage folder, at RELATIVE_PATH/DISPLAY_NAME.
 * pickImage answers MainActivity's OpenDocument request with such an item, as the system picker would.
 */

package com.example.exifscanpro

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.widget.Button
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileNotFoundException

class MediaStoreProvider : ContentProvider() {

    private val files = mutableListOf<File>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val folder = File(
            Environment.getExternalStorageDirectory(),
            values?.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) ?: Environment.DIRECTORY_PICTURES
        )
        folder.mkdirs()
        val file = File(folder, values!!.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        file.writeBytes(ByteArray(0))
        files += file
        return ContentUris.withAppendedId(uri, files.size.toLong())
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor {
        val file = file(uri)
        val columns = projection ?: arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)
        return MatrixCursor(columns).apply {
            addRow(columns.map {
                when (it) {
                    OpenableColumns.DISPLAY_NAME -> file.name
                    OpenableColumns.SIZE -> file.length()
                    else -> null
                }
            })
        }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))

    override fun getType(uri: Uri): String? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

    private fun file(uri: Uri): File =
        files.getOrNull(ContentUris.parseId(uri).toInt() - 1) ?: throw FileNotFoundException(uri.toString())

    companion object {
        /** Registers the stand-in under the media store's authority. */
        fun register() {
            Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        }

        /**
         * Puts [image] into the stand-in, then taps "Bild wählen" and answers the picker's
         * request with the item's Uri.
         */
        fun pickImage(activity: Activity, image: File) {
            val resolver = activity.contentResolver
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, image.name)
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            }
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
            resolver.openOutputStream(uri)!!.use { it.write(image.readBytes()) }
            answerPicker(activity, uri)
        }

        /** Taps "Bild wählen" and answers the picker's OpenDocument request with [uri]. */
        fun answerPicker(activity: Activity, uri: Uri) {
            activity.findViewById<Button>(R.id.selectImageButton).performClick()
            val request = shadowOf(activity).nextStartedActivityForResult
            check(request.intent.action == Intent.ACTION_OPEN_DOCUMENT) { "kein Dateiauswahl-Aufruf" }
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
    }
}
